// Stand-in for the maker's classic script command model: a branch of a command (its name, type, position and settings).
package com.mc.script.commands.branch;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ElementSettings;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

/**
 * A branch: its values ("Name", "Type", "Position" and the branch's own settings) are those of its
 * "branch" node, named by the branch class. A persisted branch keeps its node as the XML data of
 * its script branch.
 */
public abstract class BranchObject extends ElementSettings implements IBranchLink {
    private static final String BRANCH_PACKAGE = "com.mc.script.commands.branch.";

    protected ElementInstance m_parent;
    protected ScriptBranchComponent m_scriptBranch;

    public BranchObject(ElementInstance parent, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
        super(BRANCH_CATEGORY, null);
        m_values.setName(getClass().getSimpleName());
        m_parent = parent;
        m_scriptBranch = scriptBranch;
        if (scriptBranch != null) {
            putString("Name", scriptBranch.getName());
            putString("Type", scriptBranch.getType());
            putInt("Position", scriptBranch.getBranchPosition());
            if (parseXMLData)
                fromScriptBranch();
        }
    }

    /** The branch of the class a branch type names, for a command's script branch. */
    public static BranchObject branchFactory(ElementInstance parent, ScriptBranchComponent scriptBranch) {
        return newBranch(branchClass(scriptBranch.getType()), parent, scriptBranch);
    }

    /** The branch a branch node describes, read from that node. */
    public static BranchObject branchFactory(ElementInstance parent, DataNode branchNode) {
        String type = branchNode.getName();
        if (type == null || type.length() == 0)
            type = branchNode.get("Type");
        BranchObject branch = newBranch(branchClass(type), parent, (ScriptBranchComponent) null);
        branch.fromDataNode(branchNode);
        return branch;
    }

    /** A new branch of the type for a command, with the given name. */
    public static <T extends BranchObject> T newBranch(Class<T> type, ElementInstance parent, String branchName) {
        T branch = newBranch(type, parent, (ScriptBranchComponent) null);
        branch.setType(type.getSimpleName());
        branch.setName(branchName);
        ScriptComponent component = parent != null ? parent.getScriptElement() : null;
        if (component != null && component.getScriptElement() == null) {
            branch.m_scriptBranch = new ScriptBranchComponent(component);
            branch.toScriptBranch();
        }
        return branch;
    }

    private static <T extends BranchObject> T newBranch(Class<T> type, ElementInstance parent,
            ScriptBranchComponent scriptBranch) {
        try {
            return type.getConstructor(ElementInstance.class, ScriptBranchComponent.class, boolean.class)
                    .newInstance(parent, scriptBranch, Boolean.TRUE);
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create branch " + type.getName(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BranchObject> branchClass(String type) {
        if (type != null && type.length() > 0) {
            try {
                Class<?> found = Class.forName(BRANCH_PACKAGE + type);
                if (BranchObject.class.isAssignableFrom(found)
                        && !java.lang.reflect.Modifier.isAbstract(found.getModifiers()))
                    return (Class<? extends BranchObject>) found;
            } catch (ClassNotFoundException ex) {
                // a branch without a class of its own is kept as a plain branch
            }
        }
        return PlainBranch.class;
    }

    // ----------------------------------------------------------------------------------------

    public ElementInstance getParent() {
        return m_parent;
    }

    public ScriptBranchComponent getScriptBranch() {
        return m_scriptBranch;
    }

    public String getName() {
        return getString("Name");
    }

    public void setName(String name) {
        putString("Name", name);
        if (m_scriptBranch != null)
            m_scriptBranch.setName(name);
    }

    public String getType() {
        return getString("Type");
    }

    public void setType(String type) {
        putString("Type", type);
        if (m_scriptBranch != null)
            m_scriptBranch.setType(type);
    }

    public int getPosition() {
        return getInt("Position");
    }

    public void setPosition(int position) {
        putInt("Position", position);
        if (m_scriptBranch != null)
            m_scriptBranch.setBranchPosition(position);
    }

    /** The first command of this branch: the parent's nested command linked to this branch. */
    public ElementInstance getRootChild() {
        if (m_parent == null)
            return null;
        int index = 0;
        for (IElementLink child = m_parent.getNestedLink(); child != null; child = child.getNextSiblingLink()) {
            boolean match = m_scriptBranch != null && m_scriptBranch.equals(child.getBranch())
                    || child.getBranch() == null && getName().equals(child.getBranchName())
                    || child.getBranch() == null && child.getBranchName() == null && index == getPosition();
            if (match)
                return child instanceof ElementInstance ? (ElementInstance) child : null;
            index++;
        }
        return null;
    }

    /** Reads the settings from the XML data of the script branch. */
    public void fromScriptBranch() {
        String xmlData = m_scriptBranch.getXmlData();
        if (xmlData == null || xmlData.length() == 0)
            return;
        try {
            fromDataNode(DataNode.fromXML(xmlData));
        } catch (Exception ex) {
            Log.error("BranchObject, cannot read branch " + getName() + ": " + ex);
        }
    }

    /** Stores the settings as the XML data of the script branch. */
    public void toScriptBranch() {
        if (m_scriptBranch == null)
            return;
        m_scriptBranch.setXmlData(toDataNode().toXML());
        m_scriptBranch.setName(getName());
        m_scriptBranch.setType(getType());
        m_scriptBranch.setBranchPosition(getPosition());
    }

    @Override
    public void fromDataNode(DataNode dataNode) {
        super.fromDataNode(dataNode);
        m_values.setName(getClass() == PlainBranch.class ? dataNode.getName() : getClass().getSimpleName());
    }

    @Override
    protected void addChildFromDataNode(DataNode child) {
        // the commands nested in a written branch belong to the script, not to the branch
        if (!"command".equals(child.getCategory()))
            super.addChildFromDataNode(child);
    }

    @Override
    public DataNode toDataNode() {
        return toDataNode(false);
    }

    /** Writes the branch; recursive also writes the commands of the branch. */
    @Override
    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = writeTo(new DataNode(BRANCH_CATEGORY, m_values.getName()), false);
        if (recursive) {
            int guard = 0;
            for (IElementLink child = getRootChild(); child != null && guard < 100000; child = child.getNextLink(), guard++) {
                if (child instanceof ElementInstance)
                    dataNode.addChild(((ElementInstance) child).toDataNode(true));
                else
                    dataNode.addChild(child.toDataNode());
            }
        }
        return dataNode;
    }

    @Override
    public String toString() {
        return getName();
    }
}
