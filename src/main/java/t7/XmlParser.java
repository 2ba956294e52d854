/*
 * Parses the past-draw feed into DrawEntry objects, one for each child of the root, in document
 * order.
 */
package t7;

import java.util.List;

import org.xml.sax.InputSource;

import feed.FeedXml;

public class XmlParser {

    public static List<DrawEntry> parse(InputSource source) throws Exception {
        return FeedXml.read(source, DrawEntry::new);
    }
}
