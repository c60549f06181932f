// Stand-in for the framework's HTML display helper: shows an element as its tag with id and class.
package com.mc.ui.framework.components.dom.html;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HtmlDisplayHelper implements IDisplayHelper {

    /** The element's position path, such as /html[1]/body[1]/div[2]. */
    @Override
    public String toXPath(Node node) {
        StringBuilder path = new StringBuilder();
        for (Node current = node; current != null && current.getNodeType() == Node.ELEMENT_NODE;
                current = current.getParentNode()) {
            int index = 1;
            for (Node sibling = current.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling()) {
                if (sibling.getNodeType() == Node.ELEMENT_NODE && sibling.getNodeName().equals(current.getNodeName())) {
                    index++;
                }
            }
            path.insert(0, "/" + current.getNodeName().toLowerCase() + "[" + index + "]");
        }
        return path.toString();
    }

    @Override
    public String toDisplayString(Node node) {
        if (!(node instanceof Element)) {
            return node.getNodeName();
        }
        Element element = (Element) node;
        StringBuilder text = new StringBuilder("<").append(element.getTagName().toLowerCase());
        if (element.hasAttribute("id")) {
            text.append(" id=\"").append(element.getAttribute("id")).append('"');
        }
        if (element.hasAttribute("class")) {
            text.append(" class=\"").append(element.getAttribute("class")).append('"');
        }
        return text.append('>').toString();
    }
}
