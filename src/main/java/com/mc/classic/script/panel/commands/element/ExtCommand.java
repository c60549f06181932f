/*
 * Stores and serializes the settings of a script command element built from a binary path and its
 * arguments, plus a wait-for-completion flag, a store-result flag with its result variable, a
 * checkpoint flag and a comment. The constructors either load these settings from an existing
 * script component or element, or create a fresh element once the field defaults are in place.
 * fromDataNode and toDataNode read and write the same seven keys. containsVariable and
 * renameVariable look only at the path and argument text. The element reports no children, no
 * return and no branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ExtCommand extends ElementVisual
{
    /**
     * Java runs the field initializers below only after super() returns. Calling fromScriptElement
     * here, after them, keeps loaded values from being reset to those defaults. Display setup is
     * skipped when no display is attached.
     */
    public ExtCommand(MetaScriptModel script, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(script, scriptComponent);

        if (parseXMLData)
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo(true);
    }

    public ExtCommand(MetaScriptModel script, ScriptElement scriptElement, boolean parseXMLData)
    {
        super(script, scriptElement);

        if (parseXMLData)
            fromScriptElement();

        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    /**
     * By the time toScriptElement runs, every field holds its declared default: empty strings,
     * WaitComplete true, StoreResult and CheckPoint false.
     */
    public ExtCommand(MetaScriptModel script)
    {
        super( script, "ExtCommand");
        toScriptElement();
    }

    /**
     * Property names returned by getVisisbleFields. Each one is also a key that toDataNode writes
     * and fromDataNode reads, so renaming a key means changing it in all three places.
     */
    public static String [] s_visibleFields = { "BinaryPath", "Arguments", "WaitComplete", "StoreResult", "ResultVariable", "CheckPoint", "Comment" };

    String m_binaryPath = "";
    String m_arguments = "";
    boolean m_waitComplete = true;

    boolean m_storeResult = false;
    String m_resultVariable = "";

    boolean m_isCheckPoint = false;
    String m_comment = "";

    public boolean supportsChildren()
    {
        return false;
    }

    public boolean supportsReturn()
    {
        return false;
    }

    public String getBinaryPath()
    {
        return m_binaryPath;
    }

    public void setBinaryPath(String newValue)
    {
        m_binaryPath = newValue;
    }

    public String getArguments()
    {
        return m_arguments;
    }

    public void setArguments(String newValue)
    {
        m_arguments = newValue;
    }

    public boolean getWaitComplete()
    {
        return m_waitComplete;
    }

    public void setWaitComplete(boolean newValue)
    {
        m_waitComplete = newValue;
    }

    public boolean getStoreResult()
    {
        return m_storeResult;
    }

    public void setStoreResult(boolean newValue)
    {
        m_storeResult = newValue;
    }

    public String getResultVariable()
    {
        return m_resultVariable;
    }

    public void setResultVariable(String newValue)
    {
        m_resultVariable = newValue;
    }

    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }

    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }

    public String getComment()
    {
        return m_comment;
    }

    public void setComment(String newValue)
    {
        m_comment = newValue;
    }

    /**
     * Only the path and argument text are searched, so a variable named solely in ResultVariable
     * or Comment is not reported. The path is checked first, and a match there returns true
     * without scanning the arguments.
     */
    public boolean containsVariable(String variable)
    {
        VariableUtil varUtil = new VariableUtil(m_binaryPath);
        if (varUtil.contains(variable))
            return true;

        varUtil = new VariableUtil(m_arguments);
        if (varUtil.contains(variable))
            return true;

        return false;
    }

    /**
     * Each rename works on a VariableUtil built from a field value, and the result is assigned
     * back to the field.
     */
    public void renameVariable(String variable, String replace)
    {
        VariableUtil varUtil;

        // This must cover the same fields as containsVariable. Otherwise a renamed variable could
        // still be reported under its old name.
        varUtil = new VariableUtil(m_binaryPath);
        m_binaryPath = varUtil.rename(variable, replace);

        varUtil = new VariableUtil(m_arguments);
        m_arguments = varUtil.rename(variable, replace);
    }

    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }

    public void fromDataNode(DataNode dataNode)
    {
        m_binaryPath = dataNode.getString("BinaryPath");
        m_arguments = dataNode.getString("Arguments");
        m_waitComplete = dataNode.getBool("WaitComplete");
        m_storeResult = dataNode.getBool("StoreResult");
        m_resultVariable = dataNode.getString("ResultVariable");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");
    }

    /**
     * The recurse flag is not read. The node is loaded into this object's fields first and then
     * handed whole to the script element.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }

    public DataNode toDataNode()
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExtCommand");
        return toDataNode(dataNode);
    }

    /**
     * The script element writes into the node only when it exists and has no script element of its
     * own. The seven command keys are put after that.
     */
    public DataNode toDataNode(DataNode dataNode)
    {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putString("BinaryPath", m_binaryPath);
        dataNode.putString("Arguments", m_arguments);
        dataNode.putBool("WaitComplete", m_waitComplete);
        dataNode.putBool("StoreResult", m_storeResult);
        dataNode.putString("ResultVariable", m_resultVariable);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);

        return dataNode;
    }

    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExtCommand");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Produces the same output as toDataNode(DataNode); the recursive flag is not read, since this
     * command adds no child nodes.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putString("BinaryPath", m_binaryPath);
        dataNode.putString("Arguments", m_arguments);
        dataNode.putBool("WaitComplete", m_waitComplete);
        dataNode.putBool("StoreResult", m_storeResult);
        dataNode.putString("ResultVariable", m_resultVariable);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);

        return dataNode;
    }

    public String[] getVisisbleFields()
    {
        return s_visibleFields;
    }
}
