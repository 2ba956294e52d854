package feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads the feed format shared by all parsers: the root element holds one child element per entry,
 * and each entry holds one child element per field, e.g.
 * {@code <results><result><date>2025-03-15</date>...</result></results>}.
 */
public final class FeedXml {

    private FeedXml() {
    }

    /**
     * Returns one entry per child of the root, in document order, each built from a map of field
     * name to trimmed text.
     */
    public static <T> List<T> read(InputSource source, Function<Map<String, String>, T> entry) throws Exception {
        Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
        List<T> entries = new ArrayList<>();
        for (Node item = root.getFirstChild(); item != null; item = item.getNextSibling()) {
            if (item.getNodeType() != Node.ELEMENT_NODE) continue;
            Map<String, String> fields = new HashMap<>();
            for (Node field = item.getFirstChild(); field != null; field = field.getNextSibling()) {
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    fields.put(field.getNodeName(), field.getTextContent().trim());
                }
            }
            entries.add(entry.apply(fields));
        }
        return entries;
    }
}
