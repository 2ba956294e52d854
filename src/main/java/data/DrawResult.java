package data;

import java.util.Map;

import feed.FeedEntry;

/**
 * One odd/even (or combination) pattern: ball counts as "odd|even"; lastOccur "0" is the current
 * draw and "-1" never drawn.
 */
public class DrawResult extends FeedEntry {

    DrawResult(Map<String, String> fields) {
        super(fields);
    }

    public String getBallCounts() { return get("ballCounts"); }
    public String getProperty() { return get("property"); }
    public String getFrequency() { return get("frequency"); }
    public String getActualFrequency() { return get("actualFrequency"); }
    public String getLastOccur() { return get("lastOccur"); }
}
