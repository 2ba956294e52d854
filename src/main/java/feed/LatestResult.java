/*
 * Exposes one latest-draw feed entry through named getters. Each getter returns the trimmed text
 * that FeedXml stored for that element name, or null when the entry had no such element.
 */
package feed;

import java.util.Map;

/**
 * The latest draw. Prizes and winners hold one value per prize group, split by '|'.
 */
public class LatestResult extends FeedEntry {

    /**
     * The constructor is package-private, so entries are built inside package feed, as
     * LatestXmlParser does through a constructor reference.
     */
    LatestResult(Map<String, String> fields) {
        super(fields);
    }

    /**
     * Values stay strings as the feed gave them. No date, number or status parsing happens in this
     * class.
     */
    public String getDate() { return get("date"); }
    public String getDraw() { return get("draw"); }
    public String getStatus() { return get("status"); }
    public String getBall1() { return get("ball1"); }
    public String getBall2() { return get("ball2"); }
    public String getBall3() { return get("ball3"); }
    public String getBall4() { return get("ball4"); }
    public String getBall5() { return get("ball5"); }
    public String getBall6() { return get("ball6"); }
    public String getComplementary() { return get("complementary"); }
    public String getReintegro() { return get("reintegro"); }
    public String getPrizes() { return get("prizes"); }
    public String getWinners() { return get("winners"); }
}
