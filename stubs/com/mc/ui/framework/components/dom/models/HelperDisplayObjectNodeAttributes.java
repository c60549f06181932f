// Stand-in for the framework's display helper that shows an object node with all its attributes.
package com.mc.ui.framework.components.dom.models;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.mc.ui.framework.components.dom.html.IDisplayHelper;

/** Shows a node as its name followed by name='value' for each attribute. */
public abstract class HelperDisplayObjectNodeAttributes implements IDisplayHelper {

    @Override
    public String toDisplayString(Node node) {
        StringBuilder text = new StringBuilder(node.getNodeName());
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                text.append(' ').append(attribute.getNodeName()).append("='").append(attribute.getNodeValue()).append('\'');
            }
        }
        return text.toString();
    }
}
