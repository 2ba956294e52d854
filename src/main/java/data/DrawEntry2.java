package data;

import java.util.Map;

import feed.FeedEntry;

/**
 * Hot/cold statistics of one ball (1..49): integer open and close values, flags "Yes" or "No".
 */
public class DrawEntry2 extends FeedEntry {

    DrawEntry2(Map<String, String> fields) {
        super(fields);
    }

    public String getNumber() { return get("number"); }
    public String getOpenValue() { return get("openValue"); }
    public String getCloseValue() { return get("closeValue"); }
    public String getOpenFlag() { return get("openFlag"); }
    public String getCloseFlag() { return get("closeFlag"); }
}
