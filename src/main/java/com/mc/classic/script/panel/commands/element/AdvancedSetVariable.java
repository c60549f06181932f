/*
 * Models a command that sets one script variable. It keeps the variable's name and type, the
 * active helper name, a checkpoint flag, a comment and an optional hardcoded-value helper. It has
 * no branches or children, so construction only loads stored data and sets up display info.
 * fromDataNode and toDataNode use the same keys, with the helper stored as a child node.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class AdvancedSetVariable extends ElementVisual {

	public static String[] s_visibleFields = new String[] {
			"CheckPoint",
			"Comment",
		};


	/**
	 * Name and type stay null until they are set or loaded, and toDataNode writes them as they
	 * are.
	 */
	String m_variableName = null;
	String m_variableType = null;
	/**
	 * Only stored and serialized here; it does not decide whether m_helperHardcodedValue exists.
	 */
	String m_activeVariableHelper = "HelperHardcodedValue";
	boolean m_isCheckPoint = false;

	String m_comment = "";


	/**
	 * Null until getAlwaysHelperHardcodedValue or fromDataNode creates it.
	 */
	HelperHardcodedValue m_helperHardcodedValue = null;


    public AdvancedSetVariable(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData) {

        super(metaScriptModel, scriptComponent);

        // Own fields are loaded from stored data only when asked; display info is set up only when
        // a display is present.
        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
                
    }


	public AdvancedSetVariable(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData) {
        
        super(metaScriptModel, scriptElement);

        if (parseXMLData) {
            fromScriptElement();
        }

        if (m_scriptDisplay != null) {
            initDisplayInfo(true);
        }
        
    }
	
	
	/**
	 * A brand-new element writes its stored form straight away, with the default field values.
	 */
	public AdvancedSetVariable(MetaScriptModel metaScriptModel) {

		super(metaScriptModel, "AdvancedSetVariable");

		toScriptElement();

	}




	/**
	 * No child branches, which matches the empty getElementBranches.
	 */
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


	public String getVariableType() {
		return m_variableType;
	}

	public void setVariableType(String newValue) {
		m_variableType = newValue;
	}


	public String getActiveVariableHelper() {
		return m_activeVariableHelper;
	}

	public void setActiveVariableHelper(String newValue) {
		m_activeVariableHelper = newValue;
	}


	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}

	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}


	public String getComment() {
		return m_comment;
	}

	public void setComment(String newValue) {
		m_comment = newValue;
	}


	public HelperHardcodedValue getHelperHardcodedValue() {
		return m_helperHardcodedValue;
	}

	/**
	 * Lazily creates the helper so fromDataNode and callers can fill it without a null check.
	 */
	public HelperHardcodedValue getAlwaysHelperHardcodedValue() {
		if (m_helperHardcodedValue == null) {
			m_helperHardcodedValue = new HelperHardcodedValue();
		}
		return m_helperHardcodedValue;
	}

	public void setHelperHardcodedValue(HelperHardcodedValue helper) {
		m_helperHardcodedValue = helper;
	}


	/**
	 * Only the hardcoded-value helper can hold variables, so the result is false whenever it is
	 * null.
	 */
	public boolean containsVariable(String variable) {

		boolean found = false;

        if (m_helperHardcodedValue != null) {
            found = m_helperHardcodedValue.containsVariable(variable);
            if (found) {
                return found;
            }            
        }

        return found;

	}


	public void renameVariable(String variable, String replace) {

        if (m_helperHardcodedValue != null) {
            m_helperHardcodedValue.renameVariable(variable, replace);
        }

	}


	/**
	 * A new empty array on each call.
	 */
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}


	/**
	 * A missing helper child sets the helper to null, so a reload drops any previous value.
	 */
	public void fromDataNode(DataNode dataNode) {

		m_variableName = dataNode.getString("VariableName");
		m_variableType = dataNode.getString("VariableType");
		m_activeVariableHelper = dataNode.getString("ActiveVariableHelper");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");

		DataNode helpHelperHardcodedValue = dataNode.findChild("helper", "HelperHardcodedValue");
		if (helpHelperHardcodedValue != null) {
			getAlwaysHelperHardcodedValue();
			m_helperHardcodedValue.fromDataNode(helpHelperHardcodedValue);
		} else {
			m_helperHardcodedValue = null;
		}

	}


    /**
     * recurse is ignored because there are no branches; own fields load before the backing script
     * element.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        fromDataNode(dataNode);
    	m_scriptElement.fromDataNode(dataNode);
    }

	public DataNode toDataNode() {

		DataNode dataNode = new DataNode("command");
		dataNode.setName("AdvancedSetVariable");

		return toDataNode(dataNode);

	}

	public DataNode toDataNode(DataNode dataNode) {

        // The wrapper's data is copied in only when no underlying stored element exists.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
            getScriptElement().toDataNode(dataNode);            
        }
        
		dataNode.putString("VariableName", m_variableName);
		dataNode.putString("VariableType", m_variableType);
		dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		if (m_helperHardcodedValue != null) {
			dataNode.addChild(m_helperHardcodedValue.toDataNode());
		}

		return dataNode;

	}
	
	
	public DataNode toDataNode(boolean recursive) {

		DataNode dataNode = new DataNode("command");
		dataNode.setName("AdvancedSetVariable");

		return toDataNode(dataNode, recursive);

	}

	/**
	 * Same as toDataNode(DataNode) except that the helper is written with the recursive flag.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {

        if (getScriptElement() != null && getScriptElement().getScriptElement() == null) {
            getScriptElement().toDataNode(dataNode);            
        }
        
		dataNode.putString("VariableName", m_variableName);
		dataNode.putString("VariableType", m_variableType);
		dataNode.putString("ActiveVariableHelper", m_activeVariableHelper);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

		if (m_helperHardcodedValue != null) {
			dataNode.addChild(m_helperHardcodedValue.toDataNode(recursive));
		}

		return dataNode;

	}
	
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
	

}
