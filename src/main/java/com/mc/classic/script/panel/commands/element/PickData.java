/*
 * Holds the settings of one PickData script command and copies them between its fields and a
 * DataNode, keyed by fixed names such as "DeviceObjectId" and "Timeout". The constructors either
 * take an existing script component or element and optionally load the fields from it, or start
 * from the declared defaults and call toScriptElement. fromDataNode and the toDataNode overloads
 * read and write the same fourteen keys. Only the two message strings take part in variable lookup
 * and renaming. The command reports no children, no return and no branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
 * Container for the command PickData
 *
 */
public class PickData extends ElementVisual
{
	/**
	 * Only these two names are listed as visible fields.
	 */
	public static String[] s_visibleFields = {"CheckPoint", "Comment" };

	String m_deviceObjectId = "";
	String m_deviceXMLString = "";
	String m_pickerWheelValues = "";
	/**
	 * A new element, or one built with parseXMLData false, keeps these defaults: a 30.0 timeout,
	 * failing on timeout, a "Failure" return code and checkpoint on.
	 */
	double m_timeout = 30.0;
	boolean m_failOnTimeout = true;
	String m_mainCategory = "";
	int m_errorCodeValue = 0;
	String m_subCategory = "";
	String m_errorType = "";
	String m_scriptReturnCode = "Failure";
	String m_resultMessage = "";
	String m_failMessage = "";
	boolean m_isCheckPoint = true;
	String m_comment = "";

	/**
	 * Constructor for creating from an existing script component
	 * @param metaScriptModel
	 * @param scriptComponent
	 * @param parseXMLData
	 */
	public PickData(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
	{
		// Field initializers run only after this super call returns, so loading the fields must
		// come after it, or the declared defaults would overwrite the loaded values.
		super(metaScriptModel, scriptComponent);

		if (parseXMLData)
			fromScriptElement();

		// Display setup runs only when a display object exists, and after loading, so it sees the
		// parsed values.
		if (m_scriptDisplay != null)
            initDisplayInfo(true);
	}

	/**
	 * Constructor for creating from an existing scriptelement object
	 * @param metaScriptModel
	 * @param scriptElement
	 * @param parseXMLData
	 */
	public PickData(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
	{
        super(metaScriptModel, scriptElement);

		if (parseXMLData)
			fromScriptElement();

		if (m_scriptDisplay != null)
            initDisplayInfo(true);
	}

	/**
	 * Constructor for creating a new script element.
	 * @param metaScriptModel
	 */
	public PickData(MetaScriptModel metaScriptModel)
	{
		super(metaScriptModel, "PickData");

		// The fields still hold their declared defaults here, so the new element starts from those
		// values; unlike the other constructors, no display setup is run.
		toScriptElement();
	}

	@Override
    public boolean supportsChildren()
	{
		return false;
	}

	@Override
    public boolean supportsReturn()
	{
		return false;
	}

	public String getDeviceObjectId()
	{
		return m_deviceObjectId;
	}

	public void setDeviceObjectId(String newValue)
	{
		m_deviceObjectId = newValue;
	}

	public String getDeviceXMLString()
	{
		return m_deviceXMLString;
	}

	public void setDeviceXMLString(String newValue)
	{
		m_deviceXMLString = newValue;
	}

	public String getPickerWheelValues()
	{
		return m_pickerWheelValues;
	}

	public void setPickerWheelValues(String newValue)
	{
		m_pickerWheelValues = newValue;
	}

	public double getTimeout()
	{
		return m_timeout;
	}

	public void setTimeout(double newValue)
	{
		m_timeout = newValue;
	}

	public boolean getFailOnTimeout()
	{
		return m_failOnTimeout;
	}

	public void setFailOnTimeout(boolean newValue)
	{
		m_failOnTimeout = newValue;
	}

	public String getMainCategory()
	{
		return m_mainCategory;
	}

	public void setMainCategory(String newValue)
	{
		m_mainCategory = newValue;
	}

	public int getErrorCodeValue()
	{
		return m_errorCodeValue;
	}

	public void setErrorCodeValue(int newValue)
	{
		m_errorCodeValue = newValue;
	}

	public String getSubCategory()
	{
		return m_subCategory;
	}

	public void setSubCategory(String newValue)
	{
		m_subCategory = newValue;
	}

	public String getErrorType()
	{
		return m_errorType;
	}

	public void setErrorType(String newValue)
	{
		m_errorType = newValue;
	}

	public String getScriptReturnCode()
	{
		return m_scriptReturnCode;
	}

	public void setScriptReturnCode(String newValue)
	{
		m_scriptReturnCode = newValue;
	}

	public String getResultMessage()
	{
		return m_resultMessage;
	}

	public void setResultMessage(String newValue)
	{
		m_resultMessage = newValue;
	}

	public String getFailMessage()
	{
		return m_failMessage;
	}

	public void setFailMessage(String newValue)
	{
		m_failMessage = newValue;
	}

	@Override
    public boolean getCheckPoint()
	{
		return m_isCheckPoint;
	}

	@Override
    public void setCheckPoint(boolean newValue)
	{
		m_isCheckPoint = newValue;
	}

	@Override
    public String getComment()
	{
		return m_comment;
	}

	@Override
    public void setComment(String newValue)
	{
		m_comment = newValue;
	}

	@Override
    public boolean containsVariable(String variable)
	{
		// Only the result and fail messages are scanned; a variable named in any other field, such
		// as the picker wheel values, is not reported.
		VariableUtil varUtil = new VariableUtil(m_resultMessage);
		if (varUtil.contains(variable))
			return true;
		varUtil = new VariableUtil(m_failMessage);
		if (varUtil.contains(variable))
			return true;

		return false;
	}

	@Override
    public void renameVariable(String variable, String replace)
	{
		VariableUtil varUtil = new VariableUtil(m_resultMessage);
		// VariableUtil returns the rewritten text, which replaces each message, so renaming covers
		// the same two strings that containsVariable checks.
		m_resultMessage = varUtil.rename(variable, replace);
		varUtil = new VariableUtil(m_failMessage);
		m_failMessage = varUtil.rename(variable, replace);
	}

	@Override
    public IBranchLink[] getElementBranches()
	{
		// Builds a fresh empty array on each call, since this command has no branch links.
		return new IBranchLink[] {};
	}

	@Override
    public void fromDataNode(DataNode dataNode)
	{
		// Every field is overwritten from the node in turn; the keys must match those written by
		// toDataNode for a round trip to restore the same values.
		m_deviceObjectId = dataNode.getString("DeviceObjectId");
		m_deviceXMLString = dataNode.getString("DeviceXMLString");
		m_pickerWheelValues = dataNode.getString("PickerWheelValues");
		m_timeout = dataNode.getDouble("Timeout");
		m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
		m_subCategory = dataNode.getString("SubCategory");
		m_errorType = dataNode.getString("ErrorType");
		m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
		m_resultMessage = dataNode.getString("ResultMessage");
		m_failMessage = dataNode.getString("FailMessage");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");
	}

	@Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		// Loads this command's fields first, then hands the same node to the wrapped script
		// element; m_scriptElement must be non-null here or a NullPointerException is thrown.
		fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
	}

	@Override
    public DataNode toDataNode()
	{
		// Builds a fresh "command" node named "PickData" and fills it through the one-argument
		// overload.
		DataNode dataNode = new DataNode("command");
		dataNode.setName("PickData");
		return toDataNode(dataNode);
	}

	public DataNode toDataNode(DataNode dataNode)
	{
		// The script element's own data goes into the node first, and only when an element exists
		// and its getScriptElement() returns null; the command's keys are put afterwards.
		if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
			getScriptElement().toDataNode(dataNode);

		dataNode.putString("DeviceObjectId", m_deviceObjectId);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putString("PickerWheelValues", m_pickerWheelValues);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
		return dataNode;
	}


    @Override
    public DataNode toDataNode(boolean recursive)
    {
        // Uses the same node type and name as toDataNode(), then passes the node on with the
        // recursive flag.
        DataNode dataNode = new DataNode("command");
        dataNode.setName("PickData");
        return toDataNode(dataNode, recursive);
    }

    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        // Writes the same keys in the same order as toDataNode(DataNode), so both paths give this
        // command the same layout.
        if ((getScriptElement() != null) && (getScriptElement().getScriptElement() == null))
            getScriptElement().toDataNode(dataNode);

		dataNode.putString("DeviceObjectId", m_deviceObjectId);
		dataNode.putString("DeviceXMLString", m_deviceXMLString);
		dataNode.putString("PickerWheelValues", m_pickerWheelValues);
		dataNode.putDouble("Timeout", m_timeout);
		dataNode.putBool("FailOnTimeout", m_failOnTimeout);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue", m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
		dataNode.putString("ErrorType", m_errorType);
		dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
		dataNode.putString("ResultMessage", m_resultMessage);
		dataNode.putString("FailMessage", m_failMessage);
		dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);

        return dataNode;
    }

	@Override
    public String[] getVisisbleFields()
	{
		// Returns the shared static array, not a copy, so a change made through one element alters
		// what every PickData reports.
		return s_visibleFields;
	}
}
