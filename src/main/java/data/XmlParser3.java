/*
 * Parses the per-ball hot/cold feed into DrawEntry2 entries, one for each child of the root, in
 * document order.
 */
package data;

import java.util.List;

import org.xml.sax.InputSource;

import feed.FeedXml;

public class XmlParser3 {

    public static List<DrawEntry2> parse(InputSource source) throws Exception {
        return FeedXml.read(source, DrawEntry2::new);
    }
}
