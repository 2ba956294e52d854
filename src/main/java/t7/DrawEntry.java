/*
 * Exposes one past-draw feed entry through named getters. Each getter returns the trimmed feed
 * text, or null when the entry has no element of that name.
 */
package t7;

import java.util.Map;

import feed.FeedEntry;

/**
 * One past draw: date as yyyy-MM-dd, six balls and the bonus (1..49), powerball 0..9.
 */
public class DrawEntry extends FeedEntry {

    /**
     * The constructor is package-private, so entries are built within package t7, as XmlParser
     * does.
     */
    DrawEntry(Map<String, String> fields) {
        super(fields);
    }

    public String getDate() { return get("date"); }
    public String getBall1() { return get("ball1"); }
    public String getBall2() { return get("ball2"); }
    public String getBall3() { return get("ball3"); }
    public String getBall4() { return get("ball4"); }
    public String getBall5() { return get("ball5"); }
    public String getBall6() { return get("ball6"); }
    public String getBonus() { return get("bonus"); }
    /**
     * The ranges in the class comment are not checked. Each value is returned exactly as the feed
     * gave it.
     */
    public String getPowerball() { return get("powerball"); }
}
