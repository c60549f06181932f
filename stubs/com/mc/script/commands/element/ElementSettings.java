// Stand-in for the maker's classic script command model: the settings of a command, helper or branch, kept as named values and child parts.
package com.mc.script.commands.element;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.Stringtable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The common shape of commands, helpers and branches: the values of their XML node, by key and in
 * order, and their child parts in order (helpers as objects, other children as they were read).
 * Reading a node and writing it back gives the same node.
 */
public abstract class ElementSettings {
    protected static final String HELPER_CATEGORY = "helper";
    protected static final String BRANCH_CATEGORY = "branch";
    private static final String HELPER_PACKAGE = "com.mc.script.commands.element.";

    protected DataNode m_values;
    protected List<Object> m_children = new ArrayList<Object>();

    protected ElementSettings(String category, String name) {
        m_values = new DataNode(category, name);
    }

    /** The XML name of this part (command type, helper class or branch class). */
    public String getNodeName() {
        return m_values.getName();
    }

    // ----------------------------------------------------------------------------------------
    // values

    protected String getString(String key) {
        return m_values.getString(key);
    }

    protected void putString(String key, String value) {
        m_values.putString(key, value);
    }

    protected int getInt(String key) {
        return m_values.getInt(key);
    }

    protected void putInt(String key, int value) {
        m_values.putInt(key, value);
    }

    protected boolean getBool(String key) {
        return m_values.getBool(key);
    }

    protected void putBool(String key, boolean value) {
        m_values.putBool(key, value);
    }

    protected double getDouble(String key) {
        return m_values.getDouble(key);
    }

    protected void putDouble(String key, double value) {
        m_values.putDouble(key, value);
    }

    // ----------------------------------------------------------------------------------------
    // helpers

    /** The first helper of the type, or null. */
    protected <T extends ElementHelper> T getHelper(Class<T> type) {
        for (Object child : m_children) {
            if (child.getClass() == type)
                return type.cast(child);
        }
        return null;
    }

    /** The first helper of the type, made and added when there is none. */
    protected <T extends ElementHelper> T getAlwaysHelper(Class<T> type) {
        T helper = getHelper(type);
        if (helper == null) {
            helper = newHelper(type);
            m_children.add(helper);
        }
        return helper;
    }

    /** Replaces the first helper of the type (or adds it); null removes it. */
    protected <T extends ElementHelper> void setHelper(Class<T> type, T helper) {
        for (int i = 0; i < m_children.size(); i++) {
            if (m_children.get(i).getClass() == type) {
                if (helper == null)
                    m_children.remove(i);
                else
                    m_children.set(i, helper);
                return;
            }
        }
        if (helper != null)
            m_children.add(helper);
    }

    /** Adds a new helper of the type after the others. */
    protected <T extends ElementHelper> T growHelper(Class<T> type) {
        T helper = newHelper(type);
        m_children.add(helper);
        return helper;
    }

    /** All helpers of the type, in order. */
    @SuppressWarnings("unchecked")
    protected <T extends ElementHelper> T[] getHelpers(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object child : m_children) {
            if (child.getClass() == type)
                result.add(type.cast(child));
        }
        return result.toArray((T[]) Array.newInstance(type, result.size()));
    }

    /** All helpers, whatever their type, in order. */
    protected List<ElementHelper> getAllHelpers() {
        List<ElementHelper> result = new ArrayList<ElementHelper>();
        for (Object child : m_children) {
            if (child instanceof ElementHelper)
                result.add((ElementHelper) child);
        }
        return result;
    }

    private static <T extends ElementHelper> T newHelper(Class<T> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create helper " + type.getName(), ex);
        }
    }

    /** A helper read from a helper node: of the class the node names when there is one. */
    static ElementHelper helperFromDataNode(DataNode node) {
        ElementHelper helper = null;
        try {
            Class<?> type = Class.forName(HELPER_PACKAGE + node.getName());
            if (ElementHelper.class.isAssignableFrom(type))
                helper = (ElementHelper) type.getConstructor().newInstance();
        } catch (ClassNotFoundException ex) {
            // a helper without a class of its own is kept as a plain helper
        } catch (Exception ex) {
            Log.error("ElementSettings, cannot create helper " + node.getName() + ": " + ex);
        }
        if (helper == null)
            helper = new PlainHelper(node.getName());
        helper.fromDataNode(node);
        return helper;
    }

    // ----------------------------------------------------------------------------------------
    // data nodes

    /** Takes all values and child parts of the node. */
    public void fromDataNode(DataNode dataNode) {
        Stringtable values = m_values.getVariables();
        for (String key : values.keys())
            values.remove(key);
        Stringtable source = dataNode.getVariables();
        for (String key : source.keys())
            values.put(key, source.get(key));
        m_children = new ArrayList<Object>();
        for (DataNode child : dataNode.getChildren())
            addChildFromDataNode(child);
    }

    /** Reads the node; parts read their own children either way. */
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    /** Keeps a child of a read node: helpers become helper objects, the rest stays as read. */
    protected void addChildFromDataNode(DataNode child) {
        if (HELPER_CATEGORY.equals(child.getCategory()))
            m_children.add(helperFromDataNode(child));
        else
            m_children.add(child);
    }

    /** Writes all values and child parts into the node. */
    protected DataNode writeTo(DataNode dataNode, boolean recursive) {
        Stringtable values = m_values.getVariables();
        for (String key : values.keys())
            dataNode.put(key, values.get(key));
        for (Object child : m_children) {
            if (child instanceof ElementSettings)
                dataNode.addChild(((ElementSettings) child).toDataNode(recursive));
            else
                dataNode.addChild((DataNode) child);
        }
        return dataNode;
    }

    public DataNode toDataNode() {
        return toDataNode(false);
    }

    public DataNode toDataNode(boolean recursive) {
        return writeTo(new DataNode(m_values.getCategory(), m_values.getName()), recursive);
    }

    /** Writes this part's values and children into the given node. */
    public DataNode toDataNode(DataNode dataNode) {
        return writeTo(dataNode, false);
    }

    /** Another view of the same values and children, as the given type. */
    protected static <T extends ElementSettings> T sharing(ElementSettings owner, T view) {
        view.m_values = owner.m_values;
        view.m_children = owner.m_children;
        return view;
    }

    // ----------------------------------------------------------------------------------------
    // variables

    /** True when a text value refers to ${variable}. */
    public boolean containsVariable(String variable) {
        String reference = "${" + variable + "}";
        Stringtable values = m_values.getVariables();
        for (String key : values.keys()) {
            String value = values.get(key);
            if (value != null && (value.contains(reference) || value.equals(variable) && key.startsWith("Variable")))
                return true;
        }
        for (ElementHelper helper : getAllHelpers()) {
            if (helper.containsVariable(variable))
                return true;
        }
        return false;
    }

    /** Renames references ${oldName} to ${newName} in all values. */
    public void renameVariable(String oldName, String newName) {
        Stringtable values = m_values.getVariables();
        for (String key : values.keys()) {
            String value = values.get(key);
            if (value == null)
                continue;
            if (value.equals(oldName) && key.startsWith("Variable"))
                values.put(key, newName);
            else if (value.contains("${" + oldName + "}"))
                values.put(key, value.replace("${" + oldName + "}", "${" + newName + "}"));
        }
        for (ElementHelper helper : getAllHelpers())
            helper.renameVariable(oldName, newName);
    }
}
