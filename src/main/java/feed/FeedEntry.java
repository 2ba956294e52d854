package feed;

import java.util.Map;

/**
 * One feed entry; subclasses name its fields through getters. A missing field reads as null.
 */
public abstract class FeedEntry {
    private final Map<String, String> fields;

    protected FeedEntry(Map<String, String> fields) {
        this.fields = fields;
    }

    protected String get(String field) {
        return fields.get(field);
    }
}
