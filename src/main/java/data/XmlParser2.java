/*
 * Parses an odd/even or combination feed into DrawResult entries by way of the shared FeedXml
 * reader.
 */
package data;

import java.util.List;

import org.xml.sax.InputSource;

import feed.FeedXml;

public class XmlParser2 {

    public static List<DrawResult> parse(InputSource source) throws Exception {
        return FeedXml.read(source, DrawResult::new);
    }
}
