/*
 * Holds one script parameter as a name, a string value and three flags marking it as boolean,
 * numeric or text, and copies all five to and from a DataNode. Variable lookup and renaming look
 * only at the value string, through VariableUtil, so the name is never scanned or rewritten. The
 * element reports no children, no return and no branches. Both toDataNode entry points build a
 * "helper" node named after the class and fill the same five keys; the recursive flag has no
 * effect.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

public class HelperScriptParam extends ElementHelper { 
    /**
     * Empty, so getVisisbleFields reports no fields for this helper; being static, the one array
     * is shared by every instance.
     */
    public static String[] s_visibleFields = {};

	String m_variableName = "";
	String m_variableValue = "";
	/**
	 * The three type flags are stored and restored separately; nothing in this class keeps exactly
	 * one of them set.
	 */
	boolean m_isBoolean = false;
	boolean m_isNumeric = false;
	boolean m_isText = false;

	public HelperScriptParam() {
		super();
	}

	public boolean supportsChildren() {
		return false;
	}

	public boolean supportsReturn() {
		return false;
	}

	public String getName() {
		return m_variableName;
	}

	public void setName(String newValue) {
		m_variableName = newValue;
	}

	public String getValue() {
		return m_variableValue;
	}

	public void setValue(String newValue) {
		m_variableValue = newValue;
	}

	public boolean getIsBoolean() {
		return m_isBoolean;
	}

	public void setIsBoolean(boolean newValue) {
		m_isBoolean = newValue;
	}

    public boolean getIsNumeric() {
        return m_isNumeric;
    }

    public void setIsNumeric(boolean newValue) {
        m_isNumeric = newValue;
    }

    public boolean getIsText() {
        return m_isText;
    }

    public void setIsText(boolean newValue) {
        m_isText = newValue;
    }

	/**
	 * Only m_variableValue is scanned; a match inside m_variableName is not reported. A new
	 * VariableUtil is built from the current value on each call.
	 */
	public boolean containsVariable(String variable) {
	    VariableUtil varUtil = new VariableUtil(m_variableValue);
	    if (varUtil.contains(variable)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Replaces the value with VariableUtil's rewritten string, while m_variableName keeps whatever
	 * it held before.
	 */
	public void renameVariable(String variable, String replace) {
	    VariableUtil varUtil = new VariableUtil(m_variableValue);
	    m_variableValue = varUtil.rename(variable, replace);
	}

	public IBranchLink[] getElementBranches() {
	    return new IBranchLink[0];
	}

    /**
     * Reads back the five keys written by toDataNode, so key spelling must match on both sides;
     * what a missing key yields depends on DataNode.
     */
    public void fromDataNode(DataNode dataNode) {
        m_variableName = dataNode.getString("Name");
        m_variableValue = dataNode.getString("Value");
        m_isBoolean = dataNode.getBool("IsBoolean");
        m_isNumeric = dataNode.getBool("IsNumeric");
        m_isText = dataNode.getBool("IsText");
    }

    /**
     * recurse is ignored because this helper has no children to load.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperScriptParam");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("Name", m_variableName);
        dataNode.putString("Value", m_variableValue);
        dataNode.putBool("IsBoolean", m_isBoolean);
        dataNode.putBool("IsNumeric", m_isNumeric);
        dataNode.putBool("IsText", m_isText);
        return dataNode;
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperScriptParam");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same keys as the one-argument overload and never reads recursive, so a new field
     * has to be added to both overloads and to fromDataNode.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("Name", m_variableName);
        dataNode.putString("Value", m_variableValue);
        dataNode.putBool("IsBoolean", m_isBoolean);
        dataNode.putBool("IsNumeric", m_isNumeric);
        dataNode.putBool("IsText", m_isText);
        return dataNode;
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
