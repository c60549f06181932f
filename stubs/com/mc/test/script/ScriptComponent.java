// Stand-in for the maker's script runtime: one script command, backed by its data server ScriptElement or standing alone.
package com.mc.test.script;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataTable;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptElementThumbnails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A command of a script. When it wraps a persisted {@link ScriptElement} every value is read from
 * and written to that element; a standalone component (a command of a file based script, or one
 * not yet added to a script) keeps its values itself and writes them into its command node.
 */
public class ScriptComponent {
    public static final String ID_KEY = "ID";
    public static final String DESC_KEY = "desc";
    public static final String TYPE_KEY = "type";
    public static final String SLOT_KEY = "slot_num";
    public static final String XPOS_KEY = "xpos";
    public static final String YPOS_KEY = "ypos";
    public static final String ACTIVE_KEY = "isActive";
    public static final String START_KEY = "isStartNode";
    public static final String TIMESTAMP_KEY = "elementTimeStamp";
    public static final String RESOURCE_KEY = "resourceBundleId";
    public static final String IMAGE_HEADER_KEY = "ImageHeaderSID";

    private static final String COMMAND_CATEGORY = "command";
    private static final String BRANCH_CATEGORY = "branch";

    private final DataAccess m_dataAccess;
    private final ScriptElement m_scriptElement;

    // values of a standalone component
    private int m_id;
    private String m_name = "";
    private String m_description = "";
    private String m_scriptCommandID;
    private ScriptCommand m_scriptCommand;
    private int m_xPos;
    private int m_yPos;
    private int m_slotNum;
    private int m_timestamp;
    private boolean m_isActive = true;
    private boolean m_isStartNode;
    private String m_xmlData;
    private Script m_script;
    private Project m_project;
    private ResourceBundle m_resourceBundle;
    private int m_resourceBundleWID;
    private ImageHeader m_imageHeader;
    private String m_imageHeaderSID;
    private AudioHeader m_audioHeader;
    private DataTable m_dataTable;
    private final List<ScriptBranchComponent> m_branches = new ArrayList<ScriptBranchComponent>();
    private final List<Object> m_listeners = new ArrayList<Object>();
    private final Set<String> m_readKeys = new HashSet<String>();

    public ScriptComponent(ScriptElement scriptElement) {
        m_scriptElement = scriptElement;
        m_dataAccess = scriptElement.getDataAccess();
    }

    public ScriptComponent(DataAccess dataAccess, DataNode dataNode) {
        m_scriptElement = null;
        m_dataAccess = dataAccess;
        if (dataNode != null)
            fromDataNode(dataNode);
    }

    /**
     * Every command node of a script file, in document order, a command before the commands nested
     * in its branches.
     */
    public static DataNode[] getAllNodes(String content) {
        List<DataNode> result = new ArrayList<DataNode>();
        if (content == null || content.trim().length() == 0)
            return new DataNode[0];
        try {
            collectCommands(DataNode.fromXML(content), result);
        } catch (Exception ex) {
            Log.error("ScriptComponent, cannot parse script content: " + ex);
        }
        return result.toArray(new DataNode[result.size()]);
    }

    private static void collectCommands(DataNode node, List<DataNode> result) {
        if (COMMAND_CATEGORY.equals(node.getCategory()))
            result.add(node);
        for (DataNode child : node.getChildren())
            collectCommands(child, result);
    }

    public ScriptElement getScriptElement() {
        return m_scriptElement;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    // ----------------------------------------------------------------------------------------
    // values

    public int getID() {
        return m_scriptElement != null ? m_scriptElement.getID() : m_id;
    }

    public String getName() {
        return m_scriptElement != null ? m_scriptElement.getName() : m_name;
    }

    public void setName(String name) {
        if (m_scriptElement != null)
            m_scriptElement.setName(name);
        else
            m_name = name;
    }

    public String getDescription() {
        return m_scriptElement != null ? m_scriptElement.getName() : m_description;
    }

    public String getScriptCommandID() {
        return m_scriptElement != null ? m_scriptElement.getScriptCommandID() : m_scriptCommandID;
    }

    public void setScriptCommandID(String commandID) {
        if (m_scriptElement != null)
            m_scriptElement.setScriptCommandID(commandID);
        else
            m_scriptCommandID = commandID;
    }

    public ScriptCommand getScriptCommand() {
        if (m_scriptElement != null)
            return m_scriptElement.getScriptCommand();
        if (m_scriptCommand == null && m_dataAccess != null && m_scriptCommandID != null)
            m_scriptCommand = m_dataAccess.findObject(ScriptCommand.class, m_scriptCommandID);
        return m_scriptCommand;
    }

    public void setScriptCommand(ScriptCommand command) {
        m_scriptCommand = command;
        if (command != null)
            setScriptCommandID(command.getID());
    }

    public int getXPos() {
        return m_scriptElement != null ? m_scriptElement.getXPos() : m_xPos;
    }

    public void setXPos(int xPos) {
        if (m_scriptElement != null)
            m_scriptElement.setXPos(xPos);
        else
            m_xPos = xPos;
    }

    public int getYPos() {
        return m_scriptElement != null ? m_scriptElement.getYPos() : m_yPos;
    }

    public void setYPos(int yPos) {
        if (m_scriptElement != null)
            m_scriptElement.setYPos(yPos);
        else
            m_yPos = yPos;
    }

    public int getSlotNum() {
        return m_scriptElement != null ? m_scriptElement.getSlotNum() : m_slotNum;
    }

    public void setSlotNum(int slotNum) {
        if (m_scriptElement != null)
            m_scriptElement.setSlotNum(slotNum);
        else
            m_slotNum = slotNum;
    }

    /** The device slot the command starts on. */
    public int getStartPhoneNum() {
        return getSlotNum();
    }

    public int getScriptElementTimestamp() {
        return m_scriptElement != null ? m_scriptElement.getScriptElementTimestamp() : m_timestamp;
    }

    public void setScriptElementTimestamp(int timestamp) {
        if (m_scriptElement != null)
            m_scriptElement.setScriptElementTimestamp(timestamp);
        else
            m_timestamp = timestamp;
    }

    public boolean getIsActive() {
        return m_scriptElement != null ? m_scriptElement.getIsActive() : m_isActive;
    }

    public void setIsActive(boolean isActive) {
        if (m_scriptElement != null) {
            if (m_scriptElement.getIsActive() != isActive)
                m_scriptElement.setIsActive(isActive);
        } else {
            m_isActive = isActive;
        }
    }

    public boolean getIsStartNode() {
        return m_scriptElement != null ? m_scriptElement.getIsStartNode() : m_isStartNode;
    }

    public void setIsStartNode(boolean isStartNode) {
        if (m_scriptElement != null) {
            if (m_scriptElement.getIsStartNode() != isStartNode)
                m_scriptElement.setIsStartNode(isStartNode);
        } else {
            m_isStartNode = isStartNode;
        }
    }

    public String getXmlData() {
        return m_scriptElement != null ? m_scriptElement.getXmlData() : m_xmlData;
    }

    public void setXmlData(String xmlData) {
        if (m_scriptElement != null)
            m_scriptElement.setXmlData(xmlData);
        else
            m_xmlData = xmlData;
    }

    public Script getScript() {
        return m_scriptElement != null ? m_scriptElement.getScript() : m_script;
    }

    public void setScript(Script script) {
        if (m_scriptElement != null)
            m_scriptElement.setScript(script);
        else
            m_script = script;
    }

    public Project getProject() {
        Script script = getScript();
        if (script != null)
            return script.getProject();
        return m_project;
    }

    public void setProject(Project project) {
        m_project = project;
    }

    public ResourceBundle getResourceBundle() {
        if (m_scriptElement != null)
            return m_scriptElement.getResourceBundle();
        if (m_resourceBundle == null && m_resourceBundleWID > 0 && m_dataAccess != null)
            m_resourceBundle = m_dataAccess.findObject(ResourceBundle.class, m_resourceBundleWID);
        return m_resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        setResourceBundleWID(resourceBundle != null ? resourceBundle.getID() : 0);
        m_resourceBundle = resourceBundle;
    }

    public void setResourceBundleWID(int resourceBundleWID) {
        if (m_scriptElement != null)
            m_scriptElement.setResourceBundleWID(resourceBundleWID);
        m_resourceBundleWID = resourceBundleWID;
        m_resourceBundle = null;
    }

    public DataTable getDataTable() {
        return m_scriptElement != null ? m_scriptElement.getDataTable() : m_dataTable;
    }

    public void setDataTable(DataTable dataTable) {
        if (m_scriptElement != null)
            m_scriptElement.setDataTable(dataTable);
        else
            m_dataTable = dataTable;
    }

    public ScriptElementThumbnails getScriptElementThumbnails() {
        return m_scriptElement != null ? m_scriptElement.getScriptElementThumbnails() : null;
    }

    // ----------------------------------------------------------------------------------------
    // image and audio headers

    public ImageHeader getImageHeader() {
        return m_scriptElement != null ? m_scriptElement.getImageHeader() : m_imageHeader;
    }

    public void setImageHeader(ImageHeader imageHeader) {
        if (m_scriptElement != null)
            m_scriptElement.setImageHeader(imageHeader);
        m_imageHeader = imageHeader;
    }

    /** A new image header owned by this command's data access; it becomes the command's header. */
    public ImageHeader newImageHeader() {
        ImageHeader header = new ImageHeader(m_dataAccess, true);
        setImageHeader(header);
        return header;
    }

    public String getImageHeaderSID() {
        return m_imageHeaderSID;
    }

    public void setImageHeaderSID(String imageHeaderSID) {
        m_imageHeaderSID = imageHeaderSID;
    }

    /** The image header id written into the command's XML by the command, or null. */
    public String getImageHeaderIDFromXML() {
        String xmlData = getXmlData();
        if (xmlData == null || xmlData.length() == 0)
            return null;
        try {
            return findValue(DataNode.fromXML(xmlData), "ImageHeaderId");
        } catch (Exception ex) {
            Log.error("ScriptComponent, cannot read image header id: " + ex);
            return null;
        }
    }

    private static String findValue(DataNode node, String key) {
        String value = node.get(key);
        if (value != null && value.length() > 0)
            return value;
        for (DataNode child : node.getChildren()) {
            value = findValue(child, key);
            if (value != null)
                return value;
        }
        return null;
    }

    /** Looks up the image header named by the header SID, else the one the element holds. */
    public ImageHeader loadImageHeader() {
        if (m_imageHeaderSID != null && m_dataAccess != null) {
            ImageHeader header = m_dataAccess.findObject(ImageHeader.class, m_imageHeaderSID);
            if (header != null)
                return header;
        }
        return getImageHeader();
    }

    public AudioHeader getAudioHeader() {
        return m_scriptElement != null ? m_scriptElement.getAudioHeader() : m_audioHeader;
    }

    public void setAudioHeader(AudioHeader audioHeader) {
        if (m_scriptElement != null)
            m_scriptElement.setAudioHeader(audioHeader);
        m_audioHeader = audioHeader;
    }

    public AudioHeader newAudioHeader() {
        AudioHeader header = new AudioHeader(m_dataAccess, true);
        setAudioHeader(header);
        return header;
    }

    // ----------------------------------------------------------------------------------------
    // branches

    public ScriptBranchComponent[] getScriptBranchs() {
        if (m_scriptElement != null) {
            ScriptBranch[] branches = m_scriptElement.getScriptBranchs();
            if (branches == null)
                return new ScriptBranchComponent[0];
            ScriptBranchComponent[] result = new ScriptBranchComponent[branches.length];
            for (int i = 0; i < branches.length; i++)
                result[i] = new ScriptBranchComponent(branches[i]);
            return result;
        }
        return m_branches.toArray(new ScriptBranchComponent[m_branches.size()]);
    }

    public void setScriptBranches(ScriptBranchComponent[] branches) {
        m_branches.clear();
        for (ScriptBranchComponent branch : branches)
            if (branch != null)
                m_branches.add(branch);
    }

    void addBranch(ScriptBranchComponent branch) {
        if (!m_branches.contains(branch))
            m_branches.add(branch);
    }

    void removeBranch(ScriptBranchComponent branch) {
        m_branches.remove(branch);
    }

    // ----------------------------------------------------------------------------------------
    // listeners, save and delete

    /** Registers a data listener on the underlying script element. */
    public void addListener(Object listener) {
        if (!m_listeners.contains(listener))
            m_listeners.add(listener);
        if (m_scriptElement != null)
            m_scriptElement.addListener(listener);
    }

    public void removeListener(Object listener) {
        m_listeners.remove(listener);
        if (m_scriptElement != null)
            m_scriptElement.removeListener(listener);
    }

    /** Writes the standalone values into the backing element, if there is one. */
    public void saveToScriptElement() {
        if (m_scriptElement == null)
            return;
        if (m_resourceBundleWID != m_scriptElement.getResourceBundleWID() && m_resourceBundleWID != 0)
            m_scriptElement.setResourceBundleWID(m_resourceBundleWID);
        if (m_imageHeader != null && m_scriptElement.getImageHeader() != m_imageHeader)
            m_scriptElement.setImageHeader(m_imageHeader);
        if (m_audioHeader != null && m_scriptElement.getAudioHeader() != m_audioHeader)
            m_scriptElement.setAudioHeader(m_audioHeader);
    }

    public void delete() {
        for (Object listener : new ArrayList<Object>(m_listeners))
            removeListener(listener);
        if (m_scriptElement != null)
            m_scriptElement.delete();
        for (ScriptBranchComponent branch : new ArrayList<ScriptBranchComponent>(m_branches))
            branch.delete();
    }

    // ----------------------------------------------------------------------------------------
    // data nodes

    /** A new command node with this command's own values. */
    public DataNode toDataNode() {
        DataNode dataNode = new DataNode(COMMAND_CATEGORY);
        dataNode.setName(getScriptCommandID());
        return toDataNode(dataNode);
    }

    /**
     * Writes this command's own values into the node: name, type and position always, the other
     * values when they were read or differ from their defaults.
     */
    public DataNode toDataNode(DataNode dataNode) {
        if (getID() != 0 || m_readKeys.contains(ID_KEY))
            dataNode.putInt(ID_KEY, getID());
        dataNode.putString(DESC_KEY, getName());
        if (getScriptCommandID() != null)
            dataNode.putString(TYPE_KEY, getScriptCommandID());
        if (getSlotNum() != 0 || m_readKeys.contains(SLOT_KEY))
            dataNode.putInt(SLOT_KEY, getSlotNum());
        dataNode.putInt(XPOS_KEY, getXPos());
        dataNode.putInt(YPOS_KEY, getYPos());
        if (!getIsActive() || m_readKeys.contains(ACTIVE_KEY))
            dataNode.putBool(ACTIVE_KEY, getIsActive());
        if (getIsStartNode() || m_readKeys.contains(START_KEY))
            dataNode.putBool(START_KEY, getIsStartNode());
        if (getScriptElementTimestamp() != 0 || m_readKeys.contains(TIMESTAMP_KEY))
            dataNode.putInt(TIMESTAMP_KEY, getScriptElementTimestamp());
        int resourceBundleWID = m_scriptElement != null ? m_scriptElement.getResourceBundleWID() : m_resourceBundleWID;
        if (resourceBundleWID != 0)
            dataNode.putInt(RESOURCE_KEY, resourceBundleWID);
        if (m_imageHeaderSID != null)
            dataNode.putString(IMAGE_HEADER_KEY, m_imageHeaderSID);
        return dataNode;
    }

    /** Reads this command's own values from a command node; the node itself becomes its XML data. */
    public void fromDataNode(DataNode dataNode) {
        for (String key : new String[] { ID_KEY, SLOT_KEY, ACTIVE_KEY, START_KEY, TIMESTAMP_KEY }) {
            if (dataNode.get(key) != null)
                m_readKeys.add(key);
        }
        if (dataNode.get(ID_KEY) != null)
            m_id = dataNode.getInt(ID_KEY);
        if (dataNode.get(DESC_KEY) != null) {
            setName(dataNode.getString(DESC_KEY));
            m_description = dataNode.getString(DESC_KEY);
        }
        String type = dataNode.get(TYPE_KEY);
        setScriptCommandID(type != null && type.length() > 0 ? type : dataNode.getName());
        if (dataNode.get(SLOT_KEY) != null)
            setSlotNum(dataNode.getInt(SLOT_KEY));
        if (dataNode.get(XPOS_KEY) != null)
            setXPos(dataNode.getInt(XPOS_KEY));
        if (dataNode.get(YPOS_KEY) != null)
            setYPos(dataNode.getInt(YPOS_KEY));
        if (dataNode.get(ACTIVE_KEY) != null && m_scriptElement == null)
            m_isActive = dataNode.getBool(ACTIVE_KEY);
        if (dataNode.get(START_KEY) != null)
            setIsStartNode(dataNode.getBool(START_KEY));
        if (dataNode.get(TIMESTAMP_KEY) != null)
            setScriptElementTimestamp(dataNode.getInt(TIMESTAMP_KEY));
        if (dataNode.get(RESOURCE_KEY) != null)
            setResourceBundleWID(dataNode.getInt(RESOURCE_KEY));
        if (dataNode.get(IMAGE_HEADER_KEY) != null)
            m_imageHeaderSID = dataNode.getString(IMAGE_HEADER_KEY);
        if (m_scriptElement == null) {
            m_xmlData = dataNode.toXML();
            m_branches.clear();
            for (DataNode child : dataNode.getChildren()) {
                if (BRANCH_CATEGORY.equals(child.getCategory()))
                    m_branches.add(new ScriptBranchComponent(this, child));
            }
        }
    }

    // ----------------------------------------------------------------------------------------

    /** Components wrapping the same persisted element are the same command. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (m_scriptElement == null || !(obj instanceof ScriptComponent))
            return false;
        return m_scriptElement == ((ScriptComponent) obj).m_scriptElement;
    }

    @Override
    public int hashCode() {
        return m_scriptElement != null ? System.identityHashCode(m_scriptElement) : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
