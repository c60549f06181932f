// Stand-in for the maker's common library: a named XML tree of string values and child nodes.
package com.mc.common;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node has a category (its XML tag), an optional name (its name attribute), string values in
 * order (leaf elements: {@code <Key>value</Key>}) and child nodes in order. In XML a child node
 * always has a name attribute or content of its own, so it is told apart from a value.
 */
public class DataNode {

    private static final String NAME_ATTRIBUTE = "name";

    private String m_category;
    private String m_name;
    private final Stringtable m_variables = new Stringtable();
    private final List<DataNode> m_children = new ArrayList<DataNode>();

    public DataNode(String category) {
        m_category = category;
    }

    public DataNode(String category, String name) {
        m_category = category;
        m_name = name;
    }

    public String getCategory() {
        return m_category;
    }

    public void setCategory(String category) {
        m_category = category;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /** The values of this node itself, by key in insertion order. */
    public Stringtable getVariables() {
        return m_variables;
    }

    /** The value, or null when the key is absent. */
    public String get(String key) {
        return m_variables.get(key);
    }

    /** Puts a value; null is kept as an empty string. */
    public void put(String key, String value) {
        m_variables.put(key, value == null ? "" : value);
    }

    /** The value, or an empty string when the key is absent. */
    public String getString(String key) {
        String value = m_variables.get(key);
        return value == null ? "" : value;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /** True only for "true", ignoring case; false when absent. */
    public boolean getBool(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    public void putBool(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    /** The number, or 0 when absent or not a number. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    /** The number, or 0 when absent or not a number. */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putDouble(String key, double value) {
        put(key, Double.toString(value));
    }

    public void addChild(DataNode child) {
        m_children.add(child);
    }

    public void removeChild(DataNode child) {
        for (int i = 0; i < m_children.size(); i++) {
            if (m_children.get(i) == child) {
                m_children.remove(i);
                return;
            }
        }
    }

    /** Adds and returns a new child of the category and name. */
    public DataNode newChild(String category, String name) {
        DataNode child = new DataNode(category, name);
        m_children.add(child);
        return child;
    }

    /** The children in order. */
    public DataNode[] getChildren() {
        return m_children.toArray(new DataNode[0]);
    }

    /** The first child of the category and name, or null. */
    public DataNode findChild(String category, String name) {
        for (DataNode child : m_children) {
            if (same(category, child.m_category) && same(name, child.m_name)) {
                return child;
            }
        }
        return null;
    }

    /** The children of the category, in order. */
    public DataNode[] findChildren(String category) {
        List<DataNode> found = new ArrayList<DataNode>();
        for (DataNode child : m_children) {
            if (same(category, child.m_category)) {
                found.add(child);
            }
        }
        return found.toArray(new DataNode[0]);
    }

    /** The children of the category and name, in order. */
    public DataNode[] findChildren(String category, String name) {
        List<DataNode> found = new ArrayList<DataNode>();
        for (DataNode child : m_children) {
            if (same(category, child.m_category) && same(name, child.m_name)) {
                found.add(child);
            }
        }
        return found.toArray(new DataNode[0]);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The node and everything below it as XML text, without an XML declaration. */
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        write(xml, "");
        return xml.toString();
    }

    private void write(StringBuilder xml, String indent) {
        xml.append(indent).append('<').append(m_category);
        if (m_name != null) {
            xml.append(' ').append(NAME_ATTRIBUTE).append("=\"").append(escape(m_name, true)).append('"');
        }
        xml.append(">\n");
        String inner = indent + "  ";
        String[] keys = m_variables.keys();
        String[] values = m_variables.values();
        for (int i = 0; i < keys.length; i++) {
            xml.append(inner).append('<').append(keys[i]).append('>').append(escape(values[i], false))
                    .append("</").append(keys[i]).append(">\n");
        }
        for (DataNode child : m_children) {
            child.write(xml, inner);
        }
        xml.append(indent).append("</").append(m_category).append(">\n");
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append(attribute ? "&quot;" : "\"");
                break;
            case '\r':
                out.append("&#13;");
                break;
            case '\n':
                out.append(attribute ? "&#10;" : "\n");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Reads a node written by toXML (or any XML of the same shape). */
    public static DataNode fromXML(String xml) throws ParserException {
        return read(XMLUtil.parseXML(xml));
    }

    private static DataNode read(Element element) {
        DataNode node = new DataNode(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (NAME_ATTRIBUTE.equals(attribute.getName())) {
                node.m_name = attribute.getValue();
            } else {
                node.put(attribute.getName(), attribute.getValue());
            }
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element childElement = (Element) child;
            if (isValue(childElement)) {
                node.put(childElement.getTagName(), childElement.getTextContent());
            } else {
                node.m_children.add(read(childElement));
            }
        }
        return node;
    }

    private static boolean isValue(Element element) {
        if (element.hasAttributes()) {
            return false;
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return false;
            }
        }
        // An empty child node is written with only its line break and indent inside.
        String text = element.getTextContent();
        return !(text.indexOf('\n') >= 0 && text.trim().isEmpty());
    }

    @Override
    public String toString() {
        return toXML();
    }
}
