/*
 * Describes a variable setting: a name, four flags for which kinds of value apply, a separate
 * boolean flag, and three text fields for numeric, text and colour values. containsVariable and
 * renameVariable work only on the three text fields, each through its own VariableUtil, and never
 * consult the kind flags or the name. All nine fields are copied to and from a DataNode, and both
 * toDataNode forms build a "helper" node named "HelperVariable". The four kind flags start true,
 * so a new instance has every kind set until told otherwise.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

public class HelperVariable extends ElementHelper { 
	public static String[] s_visibleFields = {};

	String m_variableName = "";
	/**
	 * The kind flags are independent and all start true; nothing here requires exactly one of them
	 * to be set.
	 */
	boolean m_booleanValue = true;
	boolean m_numericValue = true;
	boolean m_colorValue = true;
	boolean m_textValue = true;
	/**
	 * Saved under its own key, "BooleanTrue", and not linked to m_booleanValue anywhere in this
	 * class.
	 */
	boolean m_booleanTrue = true;
	/**
	 * The three text fields are the only fields scanned by containsVariable and rewritten by
	 * renameVariable.
	 */
	String m_numericText = "";
	String m_textText = "";
	String m_colorText = "";

	public HelperVariable() {
		super();
	}

	public boolean supportsChildren() {
		return false;
	}

	public boolean supportsReturn() {
		return false;
	}

	public String getVariableName() {
		return m_variableName;
	}

	public void setVariableName(String newValue) {
		m_variableName = newValue;
	}

	public boolean getBooleanValue() {
		return m_booleanValue;
	}

	public void setBooleanValue(boolean newValue) {
		m_booleanValue = newValue;
	}

	public boolean getNumericValue() {
		return m_numericValue;
	}

	public void setNumericValue(boolean newValue) {
		m_numericValue = newValue;
	}

	public boolean getColorValue() {
		return m_colorValue;
	}

	public void setColorValue(boolean newValue) {
		m_colorValue = newValue;
	}

	public boolean getTextValue() {
		return m_textValue;
	}

	public void setTextValue(boolean newValue) {
		m_textValue = newValue;
	}

	public boolean getBooleanTrue() {
		return m_booleanTrue;
	}

	public void setBooleanTrue(boolean newValue) {
		m_booleanTrue = newValue;
	}

	public String getNumericText() {
		return m_numericText;
	}

	public void setNumericText(String newValue) {
		m_numericText = newValue;
	}

	public String getTextText() {
		return m_textText;
	}

	public void setTextText(String newValue) {
		m_textText = newValue;
	}

	public String getColorText() {
		return m_colorText;
	}

	public void setColorText(String newValue) {
		m_colorText = newValue;
	}

	/**
	 * Checks numeric, then text, then colour, and returns at the first hit, so a match in
	 * m_numericText skips the other two. It returns false only when none of the three contains the
	 * variable. Text in a field whose kind flag is off still counts.
	 */
	public boolean containsVariable(String variable) {
		VariableUtil varUtil = new VariableUtil(m_numericText);
		if (varUtil.contains(variable)) {
			return true;
		}
		varUtil = new VariableUtil(m_textText);
		if (varUtil.contains(variable)) {
			return true;
		}
		varUtil = new VariableUtil(m_colorText);
		if (varUtil.contains(variable)) {
			return true;
		}
		return false;
	}

	/**
	 * Rewrites all three text fields whatever the kind flags say, each from its own VariableUtil,
	 * so one field's result never feeds another. m_variableName is left unchanged.
	 */
	public void renameVariable(String variable, String replace) {
		VariableUtil varUtil = new VariableUtil(m_numericText);
		m_numericText = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_textText);
		m_textText = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_colorText);
		m_colorText = varUtil.rename(variable, replace);
	}

	public IBranchLink[] getElementBranches() {
	    return new IBranchLink[0];
	}

    /**
     * Reads nine keys, and the node's values replace the true defaults of the flags.
     */
    public void fromDataNode(DataNode dataNode) {
        m_variableName = dataNode.getString("VariableName");
        m_booleanValue = dataNode.getBool("BooleanValue");
        m_numericValue = dataNode.getBool("NumericValue");
        m_colorValue = dataNode.getBool("ColorValue");
        m_textValue = dataNode.getBool("TextValue");
        m_booleanTrue = dataNode.getBool("BooleanTrue");
        m_numericText = dataNode.getString("NumericText");
        m_textText = dataNode.getString("TextText");
        m_colorText = dataNode.getString("ColorText");
    }

    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    }

    public DataNode toDataNode() {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperVariable");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode) {
        dataNode.putString("VariableName", m_variableName);
        dataNode.putBool("BooleanValue", m_booleanValue);
        dataNode.putBool("NumericValue", m_numericValue);
        dataNode.putBool("ColorValue", m_colorValue);
        dataNode.putBool("TextValue", m_textValue);
        dataNode.putBool("BooleanTrue", m_booleanTrue);
        dataNode.putString("NumericText", m_numericText);
        dataNode.putString("TextText", m_textText);
        dataNode.putString("ColorText", m_colorText);
        return dataNode;    
    }

    public DataNode toDataNode(boolean recursive) {
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperVariable");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Same nine keys as the other overload; recursive is not read, so a new field must be added
     * here, in the other overload and in fromDataNode.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        dataNode.putString("VariableName", m_variableName);
        dataNode.putBool("BooleanValue", m_booleanValue);
        dataNode.putBool("NumericValue", m_numericValue);
        dataNode.putBool("ColorValue", m_colorValue);
        dataNode.putBool("TextValue", m_textValue);
        dataNode.putBool("BooleanTrue", m_booleanTrue);
        dataNode.putString("NumericText", m_numericText);
        dataNode.putString("TextText", m_textText);
        dataNode.putString("ColorText", m_colorText);
        return dataNode;    
    }

    public String[] getVisisbleFields() {
        return s_visibleFields;
    }
}
