/*
 * Holds the settings of a script command named "FindAndTouch" and moves them between plain fields
 * and a DataNode tree. The constructors either read the fields from an existing element when
 * parseXMLData is true, or, for a brand-new command, push the field defaults out through
 * toScriptElement. fromDataNode reads every key, then rebuilds or drops each of three optional
 * helper objects depending on whether a matching child node exists. toDataNode writes the same
 * keys and adds one child per non-null helper, so a helper that is absent on save is absent again
 * after load. containsVariable and renameVariable cover the failure message, the key string and
 * whichever helpers exist.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class FindAndTouch extends ElementVisual {
	/**
	 * Names returned by getVisisbleFields; "SubCategory" is saved and loaded by the DataNode
	 * methods but does not appear in this list.
	 */
	public static String[] s_visibleFields = { "Timeout", "FailOnTimeout",
			"FailMessage", "ScriptReturnCode", "IsReturnCodeGlobal",
			"TouchXOffset", "TouchYOffset", "HoldTime", "DelayTime",
			"VkeyString", "KeyMode", "ErrorType", "MainCategory",
			"ErrorCodeValue", "CheckPoint", "Comment" };

	/**
	 * These initial values only survive on a command built with the single-argument constructor;
	 * fromDataNode overwrites every one of them with whatever the DataNode getters return.
	 */
	double m_timeout = 30.00;
	boolean m_failOnTimeout = true;
	String m_failMessage = "FindAndTouch failed to match image";
	String m_scriptReturnCode = "Failure";
	boolean m_isReturnCodeGlobal = true;
	int m_touchXOffset = 0;
	int m_touchYOffset = 0;
	int m_holdTime = 200;
	int m_delayTime = 1;
	String m_vkeyString = "[Touch(-1,-1)]";
	String m_keyMode = "Alpha";
	String m_errorType = "";
	String m_mainCategory = "";
	int m_errorCodeValue = 1;
	String m_subCategory = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";

	/**
	 * Each helper stays null until a loaded node carries a matching child or a getAlways method
	 * creates it; null means no child node is written on save.
	 */
	HelperWaitImage m_helperWaitImage = null;
	HelperWaitState m_helperWaitState = null;
	HelperResource m_helperResource = null;

	/**
	 * When parseXMLData is true, the fields are filled from the attached element before the
	 * display is set up. initDisplayInfo only runs if the inherited m_scriptDisplay is already
	 * set.
	 */
	public FindAndTouch(MetaScriptModel metaScriptModel,
			ScriptComponent scriptComponent, boolean parseXMLData) {
		super(metaScriptModel, scriptComponent);

		// parse the xml on the elist.
		if (parseXMLData) {
			fromScriptElement();
		}
		if (null != m_scriptDisplay) {
			initDisplayInfo(true);
		}
	}

	/**
	 * Same sequence as the ScriptComponent constructor, but the element comes from the object
	 * model.
	 */
	public FindAndTouch(MetaScriptModel metaScriptModel,
			ScriptElement scriptElement, boolean parseXMLData) {
		super(metaScriptModel, scriptElement);

		// parse the xml on the object model referered.
		if (parseXMLData) {
			fromScriptElement();
		}
		if (null != m_scriptDisplay) {
			initDisplayInfo(true);
		}
	}

	/**
	 * Used for a new command: the base is created with the command name, then toScriptElement
	 * copies the field defaults into the element so both start out in agreement.
	 */
	public FindAndTouch(MetaScriptModel metaScriptModel) {
		super(metaScriptModel, "FindAndTouch");
		toScriptElement();
	}

	/**
	 * Leaf command: it takes no children, has no return, and getElementBranches below yields an
	 * empty array.
	 */
	@Override
	public boolean supportsChildren() {
		return false;
	}

	@Override
	public boolean supportsReturn() {
		return false;
	}

	public double getTimeout() {
		return m_timeout;
	}

	public void setTimeout(double newValue) {
		m_timeout = newValue;
	}

	public boolean getFailOnTimeout() {
		return m_failOnTimeout;
	}

	public void setFailOnTimeout(boolean newValue) {
		m_failOnTimeout = newValue;
	}

	public String getFailMessage() {
		return m_failMessage;
	}

	public void setFailMessage(String newValue) {
		m_failMessage = newValue;
	}

	public String getScriptReturnCode() {
		return m_scriptReturnCode;
	}

	public void setScriptReturnCode(String newValue) {
		m_scriptReturnCode = newValue;
	}

	public boolean getIsReturnCodeGlobal() {
		return m_isReturnCodeGlobal;
	}

	public void setIsReturnCodeGlobal(boolean newValue) {
		m_isReturnCodeGlobal = newValue;
	}

	public int getTouchXOffset() {
		return m_touchXOffset;
	}

	public void setTouchXOffset(int newValue) {
		m_touchXOffset = newValue;
	}

	public int getTouchYOffset() {
		return m_touchYOffset;
	}

	public void setTouchYOffset(int newValue) {
		m_touchYOffset = newValue;
	}

	public int getHoldTime() {
		return m_holdTime;
	}

	public void setHoldTime(int newValue) {
		m_holdTime = newValue;
	}

	public int getDelayTime() {
		return m_delayTime;
	}

	public void setDelayTime(int newValue) {
		m_delayTime = newValue;
	}

	public String getVkeyString() {
		return m_vkeyString;
	}

	public void setVkeyString(String newValue) {
		m_vkeyString = newValue;
	}

	public String getKeyMode() {
		return m_keyMode;
	}

	public void setKeyMode(String newValue) {
		m_keyMode = newValue;
	}

	public String getErrorType() {
		return m_errorType;
	}

	public void setErrorType(String newValue) {
		m_errorType = newValue;
	}

	public String getMainCategory() {
		return m_mainCategory;
	}

	public void setMainCategory(String newValue) {
		m_mainCategory = newValue;
	}

	public int getErrorCodeValue() {
		return m_errorCodeValue;
	}

	public void setErrorCodeValue(int newValue) {
		m_errorCodeValue = newValue;
	}

	public String getSubCategory() {
		return m_subCategory;
	}

	public void setSubCategory(String newValue) {
		m_subCategory = newValue;
	}

	@Override
	public boolean getCheckPoint() {
		return m_isCheckPoint;
	}

	@Override
	public void setCheckPoint(boolean newValue) {
		m_isCheckPoint = newValue;
	}

	@Override
	public String getComment() {
		return m_comment;
	}

	@Override
	public void setComment(String newValue) {
		m_comment = newValue;
	}

	public HelperWaitImage getHelperWaitImage() {
		return m_helperWaitImage;
	}

	/**
	 * Creates the helper on first call and reuses it afterwards; fromDataNode relies on this so it
	 * can fill an existing instance instead of replacing it.
	 */
	public HelperWaitImage getAlwaysHelperWaitImage() {
		if (null == m_helperWaitImage)
			m_helperWaitImage = new HelperWaitImage();
		return m_helperWaitImage;
	}

	public void setHelperWaitImage(HelperWaitImage helper) {
		m_helperWaitImage = helper;
	}

	public HelperWaitState getHelperWaitState() {
		return m_helperWaitState;
	}

	public HelperWaitState getAlwaysHelperWaitState() {
		if (null == m_helperWaitState)
			m_helperWaitState = new HelperWaitState();
		return m_helperWaitState;
	}

	public void setHelperWaitState(HelperWaitState helper) {
		m_helperWaitState = helper;
	}

	public HelperResource getHelperResource() {
		return m_helperResource;
	}

	public HelperResource getAlwaysHelperResource() {
		if (null == m_helperResource)
			m_helperResource = new HelperResource();
		return m_helperResource;
	}

	public void setHelperResource(HelperResource helper) {
		m_helperResource = helper;
	}

	/**
	 * Only the failure message and the key string are scanned here, each wrapped in a new
	 * VariableUtil; the comment, return code and category strings are not. The first match
	 * short-circuits, and null helpers are skipped.
	 */
	@Override
	public boolean containsVariable(String variable) {

		VariableUtil varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable)) {
			return true;
		}
		varUtil = new VariableUtil(m_vkeyString);
		if (varUtil.contains(variable)) {
			return true;
		}
		if (null != m_helperWaitImage && m_helperWaitImage.containsVariable(variable))
			return true;
		if (null != m_helperWaitState && m_helperWaitState.containsVariable(variable))
			return true;
		if (null != m_helperResource && m_helperResource.containsVariable(variable))
			return true;

		return false;
	}

	/**
	 * Rewrites both strings in place with VariableUtil.rename, then delegates to each helper that
	 * exists. It must touch the same fields as containsVariable, or a found variable could survive
	 * a rename.
	 */
	@Override
	public void renameVariable(String variable, String replace) {

		VariableUtil varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_vkeyString);
		m_vkeyString = varUtil.rename(variable, replace);
		if (null != m_helperWaitImage)
			m_helperWaitImage.renameVariable(variable, replace);
		if (null != m_helperWaitState)
			m_helperWaitState.renameVariable(variable, replace);
		if (null != m_helperResource)
			m_helperResource.renameVariable(variable, replace);
	}

	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}

	/**
	 * Every key is read unconditionally, so a node that lacks a key leaves that field holding
	 * whatever the getter returns for a missing entry, not the initial default.
	 */
	@Override
	public void fromDataNode(DataNode dataNode) {
		m_timeout = dataNode.getDouble("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_failMessage = dataNode.getString("FailMessage");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
		m_touchXOffset = dataNode.getInt("TouchXOffset");
		m_touchYOffset = dataNode.getInt("TouchYOffset");
		m_holdTime = dataNode.getInt("HoldTime");
		m_delayTime = dataNode.getInt("DelayTime");
		m_vkeyString = dataNode.getString("VkeyString");
		m_keyMode = dataNode.getString("KeyMode");
		m_errorType = dataNode.getString("ErrorType");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");

		// The same local variable is reused for all three helper lookups.
		DataNode helpHelperWaitImage;
		helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitImage");
		// A found child fills the helper through getAlwaysHelperWaitImage, reusing any existing
		// instance. A missing child sets the field to null, so a helper left from earlier state is
		// discarded rather than kept.
		if (null != helpHelperWaitImage) {
			getAlwaysHelperWaitImage();
			m_helperWaitImage.fromDataNode(helpHelperWaitImage);
		} else {
			m_helperWaitImage = null;
		}

		helpHelperWaitImage = dataNode.findChild("helper", "HelperWaitState");
		if (null != helpHelperWaitImage) {
			getAlwaysHelperWaitState();
			m_helperWaitState.fromDataNode(helpHelperWaitImage);
		} else {
			m_helperWaitState = null;
		}
		
		helpHelperWaitImage = dataNode.findChild("helper", "HelperResource");
		if (null != helpHelperWaitImage) {
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperWaitImage);
		} else {
			m_helperResource = null;
		}		
	}

	/**
	 * The recurse flag is not used. The fields are read first, then the same node is handed to the
	 * underlying script element.
	 */
	@Override
	public void fromDataNode(DataNode dataNode, boolean recurse) {
		fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
	}

	/**
	 * Builds a "command" node named after this command and fills it through the overload below.
	 */
	@Override
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("FindAndTouch");
		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode) {
		// The script element writes its own data into the node first, but only when it wraps no
		// further element of its own.
		if ((null != getScriptElement()) && (null == getScriptElement().getScriptElement())) {
			getScriptElement().toDataNode(dataNode);
		}
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putInt("TouchXOffset", m_touchXOffset);
		dataNode.putInt("TouchYOffset", m_touchYOffset);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		// Each non-null helper adds one child after the fields. A null helper adds nothing, which
		// is what makes fromDataNode reset that helper to null on reload.
		if (null != m_helperWaitImage) {
			dataNode.addChild(m_helperWaitImage.toDataNode());
		}
		if (null != m_helperWaitState) {
			dataNode.addChild(m_helperWaitState.toDataNode());
		}
		if (null != m_helperResource) {
			dataNode.addChild(m_helperResource.toDataNode());
		}
		return dataNode;
	}

	/**
	 * Same as toDataNode() but forwards the recursive flag to the helpers.
	 */
	@Override
	public DataNode toDataNode(boolean recursive) {
		DataNode dataNode = new DataNode("command");
		dataNode.setName("FindAndTouch");
		return toDataNode(dataNode, recursive);
	}

	/**
	 * Repeats the key list of toDataNode(DataNode) and differs only in passing recursive to each
	 * helper. A new field must be added here, there, and in fromDataNode to round-trip.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive) {
		if ((null != getScriptElement()) && (null == getScriptElement().getScriptElement())) {
			getScriptElement().toDataNode(dataNode);
		}
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
		dataNode.putInt("TouchXOffset", m_touchXOffset);
		dataNode.putInt("TouchYOffset", m_touchYOffset);
		dataNode.putInt("HoldTime", m_holdTime);
		dataNode.putInt("DelayTime", m_delayTime);
		dataNode.putString("VkeyString", m_vkeyString);
		dataNode.putString("KeyMode", m_keyMode);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		if (null != m_helperWaitImage) {
			dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
		}
		if (null != m_helperWaitState) {
			dataNode.addChild(m_helperWaitState.toDataNode(recursive));
		}
		if (null != m_helperResource) {
			dataNode.addChild(m_helperResource.toDataNode(recursive));
		}
		return dataNode;
	}

	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
}
