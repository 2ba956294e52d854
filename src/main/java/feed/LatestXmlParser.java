/*
 * Parses the latest-draw feed into LatestResult entries, one for each root child.
 */
package feed;

import java.util.List;

import org.xml.sax.InputSource;

public class LatestXmlParser {

    public static List<LatestResult> parse(InputSource source) throws Exception {
        return FeedXml.read(source, LatestResult::new);
    }
}
