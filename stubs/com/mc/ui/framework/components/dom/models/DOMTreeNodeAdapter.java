// Stand-in for the framework's tree node over a DOM element.
package com.mc.ui.framework.components.dom.models;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.mc.ui.framework.components.dom.html.IDisplayHelper;

/** One element of the document; its children are the element's child elements. */
public class DOMTreeNodeAdapter {

    private final Node m_node;
    private final DOMTreeNodeAdapter m_parent;
    private final IDisplayHelper m_displayHelper;
    private List<DOMTreeNodeAdapter> m_children;

    DOMTreeNodeAdapter(Node node, DOMTreeNodeAdapter parent, IDisplayHelper displayHelper) {
        m_node = node;
        m_parent = parent;
        m_displayHelper = displayHelper;
    }

    public Node getNode() {
        return m_node;
    }

    public DOMTreeNodeAdapter parent() {
        return m_parent;
    }

    public int childCount() {
        return children().size();
    }

    public DOMTreeNodeAdapter child(int index) {
        return children().get(index);
    }

    int indexOf(DOMTreeNodeAdapter child) {
        return children().indexOf(child);
    }

    private synchronized List<DOMTreeNodeAdapter> children() {
        if (m_children == null) {
            m_children = new ArrayList<DOMTreeNodeAdapter>();
            NodeList nodes = m_node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    m_children.add(new DOMTreeNodeAdapter(nodes.item(i), this, m_displayHelper));
                }
            }
        }
        return m_children;
    }

    @Override
    public String toString() {
        return m_displayHelper.toDisplayString(m_node);
    }
}
