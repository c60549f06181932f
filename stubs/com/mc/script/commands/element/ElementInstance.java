// Stand-in for the maker's classic script command model: a script command with its settings, helpers, branches and flow links.
package com.mc.script.commands.element;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.script.IElementLink;
import com.mc.script.comparator.IElementLinkYComparator;
import com.mc.script.ScriptLinkDefaults;
import com.mc.script.commands.branch.BranchObject;
import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A command: its settings are the values of its "command" node (named by the command type), its
 * helpers and other parts are the node's children. Its branches come from its script component
 * (persisted branches) and are written into the node only when writing recursively.
 */
public abstract class ElementInstance extends ElementSettings implements IElementLink {
    private static final String COMMAND_CATEGORY = "command";
    private static final String COMMAND_PACKAGE = "com.mc.script.commands.element.";
    private static final String[] BASE_KEYS = { ScriptComponent.ID_KEY, ScriptComponent.DESC_KEY,
            ScriptComponent.TYPE_KEY, ScriptComponent.SLOT_KEY, ScriptComponent.XPOS_KEY, ScriptComponent.YPOS_KEY,
            ScriptComponent.ACTIVE_KEY, ScriptComponent.START_KEY, ScriptComponent.TIMESTAMP_KEY,
            ScriptComponent.RESOURCE_KEY, ScriptComponent.IMAGE_HEADER_KEY };

    protected ScriptComponent m_scriptElement;
    protected List<BranchObject> m_branches = new ArrayList<BranchObject>();
    protected int m_slotIndex;
    protected int m_sortIndex;
    protected boolean m_traversed;
    protected String m_branchName;
    protected ScriptBranchComponent m_branch;
    protected IElementLink m_previousLink;
    protected IElementLink m_nextLink;
    protected IElementLink m_returnLink;
    protected IElementLink m_nestedLink;
    protected IElementLink m_parentLink;
    protected IElementLink m_previousSiblingLink;
    protected IElementLink m_nextSiblingLink;
    protected int m_maxXExtent;
    protected int m_maxYExtent;
    /** The command node the command was made from, which takes its places too. */
    protected DataNode m_dataNode;

    /** A command of the given persisted element (or a new standalone one for null). */
    protected ElementInstance(ScriptElement scriptElement, boolean parseXMLData) {
        this(scriptElement != null ? new ScriptComponent(scriptElement) : null, parseXMLData);
    }

    protected ElementInstance(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(COMMAND_CATEGORY, null);
        m_values.setName(getCommandType());
        m_scriptElement = scriptComponent != null ? scriptComponent
                : new ScriptComponent(ScriptLinkDefaults.getDefaultDataAccess(), (DataNode) null);
        if (m_scriptElement.getScriptCommandID() == null)
            m_scriptElement.setScriptCommandID(getCommandType());
        m_slotIndex = m_scriptElement.getSlotNum();
        initDefaults();
        loadBranches();
        if (parseXMLData)
            fromScriptElement();
    }

    /** The command type: the name of the command class (an adapter's is its command's), also the command node's name. */
    protected String getCommandType() {
        Class<?> type = getClass();
        while (!type.getName().equals(COMMAND_PACKAGE + type.getSimpleName()))
            type = type.getSuperclass();
        return type.getSimpleName();
    }

    /** Puts the settings a new command starts with. */
    protected void initDefaults() {
    }

    // ----------------------------------------------------------------------------------------
    // factories

    /** The command of a persisted element, of the class its command type names. */
    public static ElementInstance elementFactory(ScriptElement scriptElement, boolean parseXMLData) {
        return elementFactory(new ScriptComponent(scriptElement), parseXMLData);
    }

    /** The command of a script component, of the class its command type names. */
    public static ElementInstance elementFactory(ScriptComponent scriptComponent, boolean parseXMLData) {
        String commandType = scriptComponent.getScriptCommandID();
        ElementInstance result = null;
        Class<? extends ElementInstance> type = commandClass(commandType);
        if (type != null) {
            try {
                java.lang.reflect.Constructor<? extends ElementInstance> constructor =
                        type.getDeclaredConstructor(ScriptComponent.class, boolean.class);
                constructor.setAccessible(true);
                result = constructor.newInstance(scriptComponent, Boolean.valueOf(parseXMLData));
            } catch (Exception ex) {
                Log.error("ElementInstance, cannot create command " + commandType + ": " + ex);
            }
        }
        if (result == null)
            result = new PlainCommand(commandType, scriptComponent, parseXMLData);
        return result;
    }

    /** The command a command node describes, read from that node. */
    public static ElementInstance elementFactory(DataNode dataNode, boolean parseXMLData) {
        ScriptComponent component = new ScriptComponent(ScriptLinkDefaults.getDefaultDataAccess(), dataNode);
        ElementInstance result = elementFactory(component, false);
        if (parseXMLData)
            result.fromDataNode(dataNode);
        result.m_dataNode = dataNode;
        return result;
    }

    public static ElementInstance elementFactory(DataNode dataNode) {
        return elementFactory(dataNode, true);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends ElementInstance> commandClass(String commandType) {
        if (commandType == null || commandType.length() == 0)
            return null;
        try {
            Class<?> type = Class.forName(COMMAND_PACKAGE + commandType);
            if (ElementInstance.class.isAssignableFrom(type)
                    && !java.lang.reflect.Modifier.isAbstract(type.getModifiers()))
                return (Class<? extends ElementInstance>) type;
        } catch (ClassNotFoundException ex) {
            // a command without a class of its own is kept as a plain command
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------
    // reading and writing

    /** Reads the settings from the XML data of the script element. */
    public void fromScriptElement() {
        String xmlData = m_scriptElement.getXmlData();
        if (xmlData == null || xmlData.length() == 0)
            return;
        try {
            fromDataNode(DataNode.fromXML(xmlData));
        } catch (Exception ex) {
            Log.error("ElementInstance, cannot read " + getCommandType() + ": " + ex);
        }
    }

    /** Stores the settings as the XML data of the script element. */
    public void toScriptElement() {
        m_scriptElement.setXmlData(toDataNode().toXML());
        for (BranchObject branch : m_branches)
            branch.toScriptBranch();
    }

    @Override
    public void fromDataNode(DataNode dataNode) {
        super.fromDataNode(dataNode);
        // the script element's own values are kept by the script element; a standalone one reads them, keeping this type
        if (m_scriptElement.getScriptElement() == null) {
            m_scriptElement.fromDataNode(dataNode);
            m_scriptElement.setScriptCommandID(getCommandType());
        }
        Stringtable values = m_values.getVariables();
        for (String key : BASE_KEYS)
            values.remove(key);
        m_values.setName(getCommandType());
        List<DataNode> branchNodes = new ArrayList<DataNode>();
        for (DataNode child : dataNode.getChildren()) {
            if (BRANCH_CATEGORY.equals(child.getCategory()))
                branchNodes.add(child);
        }
        if (!branchNodes.isEmpty()) {
            m_branches.clear();
            for (DataNode branchNode : branchNodes) {
                BranchObject branch = BranchObject.branchFactory(this, branchNode);
                if (branch != null)
                    m_branches.add(branch);
            }
        }
    }

    /** Reads the settings; recurse also reads the command's own values into a standalone script element. */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
        if (recurse && m_scriptElement.getScriptElement() == null)
            m_scriptElement.fromDataNode(dataNode);
    }

    @Override
    protected void addChildFromDataNode(DataNode child) {
        // branches are kept as branch objects; nested commands belong to the branches
        if (!BRANCH_CATEGORY.equals(child.getCategory()))
            super.addChildFromDataNode(child);
    }

    @Override
    public DataNode toDataNode() {
        return toDataNode(false);
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        return toDataNode(new DataNode(COMMAND_CATEGORY, getCommandType()), recursive);
    }

    @Override
    public DataNode toDataNode(DataNode dataNode) {
        return toDataNode(dataNode, false);
    }

    /** Writes the settings; a standalone command also writes its own values, recursive its branches. */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        if (m_scriptElement.getScriptElement() == null)
            m_scriptElement.toDataNode(dataNode);
        writeTo(dataNode, recursive);
        if (recursive) {
            for (BranchObject branch : m_branches)
                dataNode.addChild(branch.toDataNode(true));
        }
        return dataNode;
    }

    // ----------------------------------------------------------------------------------------
    // branches

    private void loadBranches() {
        m_branches.clear();
        for (ScriptBranchComponent scriptBranch : m_scriptElement.getScriptBranchs()) {
            BranchObject branch = BranchObject.branchFactory(this, scriptBranch);
            if (branch != null)
                m_branches.add(branch);
        }
    }

    /** The first branch of the type, made and added when there is none. */
    protected <T extends BranchObject> T getAlwaysBranch(Class<T> type, String branchName) {
        for (BranchObject branch : m_branches) {
            if (branch.getClass() == type)
                return type.cast(branch);
        }
        T branch = BranchObject.newBranch(type, this, branchName);
        branch.setPosition(m_branches.size());
        m_branches.add(branch);
        return branch;
    }

    public BranchObject[] getElementBranches() {
        return m_branches.toArray(new BranchObject[m_branches.size()]);
    }

    // ----------------------------------------------------------------------------------------
    // element values

    public ScriptComponent getScriptElement() {
        return m_scriptElement;
    }

    public String getDesc() {
        return m_scriptElement.getName();
    }

    public void setDesc(String desc) {
        m_scriptElement.setName(desc);
    }

    public int getID() {
        return m_scriptElement.getID();
    }

    public int getSlotIndex() {
        return m_slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        m_slotIndex = slotIndex;
        m_scriptElement.setSlotNum(slotIndex);
    }

    public int getXPos() {
        return m_scriptElement.getXPos();
    }

    public void setXPos(int xPos) {
        m_scriptElement.setXPos(xPos);
        if (m_dataNode != null)
            m_dataNode.putInt(ScriptComponent.XPOS_KEY, xPos);
    }

    public int getYPos() {
        return m_scriptElement.getYPos();
    }

    public void setYPos(int yPos) {
        m_scriptElement.setYPos(yPos);
        if (m_dataNode != null)
            m_dataNode.putInt(ScriptComponent.YPOS_KEY, yPos);
    }

    public boolean supportsChildren() {
        return false;
    }

    public boolean supportsReturn() {
        return false;
    }

    /** Drops the flow links of this command. */
    public void cleanup() {
        m_previousLink = null;
        m_nextLink = null;
        m_returnLink = null;
        m_nestedLink = null;
        m_parentLink = null;
        m_previousSiblingLink = null;
        m_nextSiblingLink = null;
    }

    // ----------------------------------------------------------------------------------------
    // flow links

    public int getSortIndex() {
        return m_sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        m_sortIndex = sortIndex;
    }

    public boolean getTraversed() {
        return m_traversed;
    }

    public void setTraversed(boolean value) {
        m_traversed = value;
    }

    public IElementLink getPreviousLink() {
        return m_previousLink;
    }

    public void setPreviousLink(IElementLink prevNode) {
        m_previousLink = prevNode;
    }

    public IElementLink getNextLink() {
        return m_nextLink;
    }

    public void setNextLink(IElementLink nextNode) {
        m_nextLink = nextNode;
    }

    public IElementLink getReturnLink() {
        return m_returnLink;
    }

    public void setReturnLink(IElementLink returnNode) {
        m_returnLink = returnNode;
    }

    public IElementLink getNestedLink() {
        return m_nestedLink;
    }

    public void setNestedLink(IElementLink nestedNode) {
        m_nestedLink = nestedNode;
    }

    public IElementLink getParentLink() {
        return m_parentLink;
    }

    public void setParentLink(IElementLink parentNode) {
        m_parentLink = parentNode;
    }

    public IElementLink getPreviousSiblingLink() {
        return m_previousSiblingLink;
    }

    public void setPreviousSiblingLink(IElementLink siblingNode) {
        m_previousSiblingLink = siblingNode;
    }

    public IElementLink getNextSiblingLink() {
        return m_nextSiblingLink;
    }

    public void setNextSiblingLink(IElementLink siblingNode) {
        m_nextSiblingLink = siblingNode;
    }

    public String getBranchName() {
        return m_branchName;
    }

    public void setBranchName(String branchName) {
        m_branchName = branchName;
    }

    public ScriptBranchComponent getBranch() {
        return m_branch;
    }

    public void setBranch(ScriptBranchComponent branch) {
        m_branch = branch;
    }

    public int getMaxXExtent() {
        return m_maxXExtent;
    }

    public void setMaxXExtent(int maxXExtent) {
        m_maxXExtent = maxXExtent;
    }

    public int getMaxYExtent() {
        return m_maxYExtent;
    }

    public void setMaxYExtent(int maxYExtent) {
        m_maxYExtent = maxYExtent;
    }

    @Override
    public String toString() {
        return getDesc() != null && getDesc().length() > 0 ? getDesc() : getCommandType();
    }

    public int compareTo(Object obj) {
        return new IElementLinkYComparator().compare(this, obj);
    }
}
