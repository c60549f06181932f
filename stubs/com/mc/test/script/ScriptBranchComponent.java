// Stand-in for the maker's script runtime: one branch of a command, backed by its data server ScriptBranch or standing alone.
package com.mc.test.script;

import com.mc.common.DataNode;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;

/**
 * A branch of a command. Wrapping a persisted {@link ScriptBranch}, values go to that branch;
 * a standalone branch belongs to a standalone {@link ScriptComponent} and keeps its values itself.
 */
public class ScriptBranchComponent {
    private final DataAccess m_dataAccess;
    private final ScriptBranch m_scriptBranch;
    private ScriptComponent m_scriptComponent;
    private Script m_script;

    // values of a standalone branch
    private String m_name;
    private String m_type;
    private int m_branchPosition;
    private String m_xmlData;
    private ImageHeader m_imageHeader;
    private String m_imageHeaderSID;

    public ScriptBranchComponent(ScriptBranch scriptBranch) {
        m_scriptBranch = scriptBranch;
        m_dataAccess = scriptBranch.getDataAccess();
    }

    /** A new standalone branch of the given command. */
    public ScriptBranchComponent(ScriptComponent scriptComponent) {
        m_scriptBranch = null;
        m_scriptComponent = scriptComponent;
        m_dataAccess = scriptComponent.getDataAccess();
        m_script = scriptComponent.getScript();
        scriptComponent.addBranch(this);
    }

    /** A new persisted branch in the given script. */
    public ScriptBranchComponent(DataAccess dataAccess, Script script, boolean isNew) {
        m_scriptBranch = new ScriptBranch(dataAccess, script, isNew);
        m_dataAccess = dataAccess;
        m_script = script;
    }

    /** A standalone branch of the given command read from its branch node. */
    ScriptBranchComponent(ScriptComponent scriptComponent, DataNode branchNode) {
        m_scriptBranch = null;
        m_scriptComponent = scriptComponent;
        m_dataAccess = scriptComponent.getDataAccess();
        m_name = branchNode.get("Name");
        m_type = branchNode.get("Type");
        m_branchPosition = branchNode.getInt("Position");
        m_xmlData = branchNode.toXML();
    }

    /** Takes the name, type and position of a branch node. */
    public void fromDataNode(DataNode branchNode) {
        if (branchNode.get("Name") != null)
            setName(branchNode.get("Name"));
        if (branchNode.get("Type") != null)
            setType(branchNode.get("Type"));
        else if (branchNode.getName() != null)
            setType(branchNode.getName());
        if (branchNode.get("Position") != null)
            setBranchPosition(branchNode.getInt("Position"));
    }

    public ScriptBranch getScriptBranch() {
        return m_scriptBranch;
    }

    public ScriptComponent getScriptComponent() {
        return m_scriptComponent;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public int getID() {
        return m_scriptBranch != null ? m_scriptBranch.getObjectID() : 0;
    }

    public String getName() {
        return m_scriptBranch != null ? m_scriptBranch.getName() : m_name;
    }

    public void setName(String name) {
        if (m_scriptBranch != null)
            m_scriptBranch.setName(name);
        else
            m_name = name;
    }

    public String getType() {
        return m_scriptBranch != null ? m_scriptBranch.getType() : m_type;
    }

    public void setType(String type) {
        if (m_scriptBranch != null)
            m_scriptBranch.setType(type);
        else
            m_type = type;
    }

    public int getBranchPosition() {
        if (m_scriptBranch != null) {
            Integer position = m_scriptBranch.getBranchPosition();
            return position != null ? position.intValue() : 0;
        }
        return m_branchPosition;
    }

    public void setBranchPosition(int position) {
        if (m_scriptBranch != null)
            m_scriptBranch.setBranchPosition(Integer.valueOf(position));
        else
            m_branchPosition = position;
    }

    public String getXmlData() {
        return m_scriptBranch != null ? m_scriptBranch.getXmlData() : m_xmlData;
    }

    public void setXmlData(String xmlData) {
        if (m_scriptBranch != null)
            m_scriptBranch.setXmlData(xmlData);
        else
            m_xmlData = xmlData;
    }

    public Script getScript() {
        return m_script;
    }

    public void setScript(Script script) {
        m_script = script;
        if (m_scriptBranch != null)
            m_scriptBranch.setScript(script);
    }

    public void setScriptElement(ScriptElement scriptElement) {
        if (m_scriptBranch != null)
            m_scriptBranch.setScriptElement(scriptElement);
        if (scriptElement != null)
            m_scriptComponent = new ScriptComponent(scriptElement);
    }

    public ImageHeader getImageHeader() {
        return m_scriptBranch != null ? m_scriptBranch.getImageHeader() : m_imageHeader;
    }

    public void setImageHeader(ImageHeader imageHeader) {
        if (m_scriptBranch != null)
            m_scriptBranch.setImageHeader(imageHeader);
        m_imageHeader = imageHeader;
    }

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

    public void delete() {
        if (m_scriptBranch != null)
            m_scriptBranch.delete();
        if (m_scriptComponent != null)
            m_scriptComponent.removeBranch(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (m_scriptBranch == null || !(obj instanceof ScriptBranchComponent))
            return false;
        return m_scriptBranch == ((ScriptBranchComponent) obj).m_scriptBranch;
    }

    @Override
    public int hashCode() {
        return m_scriptBranch != null ? System.identityHashCode(m_scriptBranch) : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
