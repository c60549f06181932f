// Stand-in for the maker's HTML helpers: the texts of a select element's option tags as one comma-separated line.
package com.mc.util.html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HtmlOptionTagCSVCreator {

    private final NodeList m_nodes;

    public HtmlOptionTagCSVCreator(NodeList nodes) {
        m_nodes = nodes;
    }

    /** The trimmed text of every option element among the nodes, in order; a text holding a comma or quote is quoted. */
    public String toCSV() {
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < m_nodes.getLength(); i++) {
            Node node = m_nodes.item(i);
            if (node instanceof Element && "option".equals(HtmlUtil.getTagName((Element) node))) {
                String text = node.getTextContent().trim();
                if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0) {
                    text = '"' + text.replace("\"", "\"\"") + '"';
                }
                if (csv.length() > 0) {
                    csv.append(',');
                }
                csv.append(text);
            }
        }
        return csv.toString();
    }
}
