/*
 * Holds the settings of one script step that waits for text and then touches it: timeout and
 * failure handling, touch offsets, return code, hold and delay times, a key string, error
 * classification, checkpoint and comment, plus three optional helper objects. Two constructors
 * wrap an existing component or element, optionally load the fields through fromScriptElement,
 * then build display info when a display is present; the third creates a fresh element named
 * FindTextAndTouch and pushes the field defaults into it. fromDataNode reads every parameter by
 * key and rebuilds or clears each helper from a child node tagged helper. Both toDataNode paths
 * write the same keys and append the non-null helpers as children. Variable search and rename
 * cover FailMessage, VkeyString and the helpers.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/** Visual Element FindTextAndTouch */
public class FindTextAndTouch extends ElementVisual {
    /**
     * Parameter names reported by getVisisbleFields. The array is static and returned as is, so
     * every instance shares this one array object.
     */
    public static String[] s_visibleFields = new String[] {
        "Timeout",
        "FailOnTimeout",
        "FailMessage",
        "TouchXOffset",
        "TouchYOffset",
        "ScriptReturnCode",
        "IsReturnCodeGlobal",
        "HoldTime",
        "DelayTime",
        "VkeyString",
        "KeyMode",
        "ErrorType",
        "MainCategory",
        "ErrorCodeValue",
        "SubCategory",
        "CheckPoint",
        "Comment",
    };

    /**
     * Field defaults are what the no-XML constructor saves into a new element; fromDataNode
     * overwrites every one of them, so none survive a load.
     */
    double m_timeout = 30.0;
    boolean m_failOnTimeout = true;
    String m_failMessage = "FindAndTouch failed to find text";
    int m_touchXOffset = 0;
    int m_touchYOffset = 0;
    String m_scriptReturnCode = "Failure";
    boolean m_isReturnCodeGlobal = true;
    int m_holdTime = 200;
    int m_delayTime = 1;
    /**
     * Along with m_failMessage, this is one of only two strings that containsVariable and
     * renameVariable scan directly.
     */
    String m_vkeyString = "[Touch(-1,-1)]";
    String m_keyMode = "Alpha";
    String m_errorType = "";
    String m_mainCategory = "";
    int m_errorCodeValue = 0;
    String m_subCategory = "";
    boolean m_isCheckPoint = true;
    String m_comment = "";

    /**
     * A null helper means absent: it is not written by toDataNode and is skipped by
     * containsVariable and renameVariable. Despite its name, m_helperWaitImage holds the
     * HelperWaitText helper.
     */
    HelperWaitText m_helperWaitImage = null;
    HelperWaitState m_helperWaitState = null;
    HelperResource m_helperResource = null;

    

    /**
     * Loading runs before initDisplayInfo so the display is built from loaded values; with
     * parseXMLData false the field defaults remain.
     */
    public FindTextAndTouch(MetaScriptModel metaScriptModel, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(metaScriptModel, scriptComponent);
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    /**
     * Same order as the ScriptComponent constructor: optional load first, then display setup only
     * when m_scriptDisplay is non-null.
     */
    public FindTextAndTouch(MetaScriptModel metaScriptModel, ScriptElement scriptElement, boolean parseXMLData)
    {
        super(metaScriptModel, scriptElement);
        if (parseXMLData)
            fromScriptElement();
        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    /**
     * toScriptElement is called right after the base constructor so the new element carries the
     * defaults; all three helpers start null.
     */
    public FindTextAndTouch(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel, "FindTextAndTouch");
        toScriptElement();
    }

    /**
     * Together with supportsReturn and the empty getElementBranches, this marks the step as a leaf
     * with no children and no branches.
     */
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

/*****************************************************************************

CODE - Parameter definitions

*****************************************************************************/

    // Timeout - no user constraint - DefineParameterMethods
    public double getTimeout()
    {
        return m_timeout;
    }
    /**
     * Setters here and below store the value unchecked, so a zero or negative timeout or hold time
     * passes straight through to persistence.
     */
    public void setTimeout(double newValue)
    {
        m_timeout = newValue;
    }

    // FailOnTimeout - no user constraint - DefineParameterMethods
    public boolean getFailOnTimeout()
    {
        return m_failOnTimeout;
    }
    public void setFailOnTimeout(boolean newValue)
    {
        m_failOnTimeout = newValue;
    }

    // FailMessage - no user constraint - DefineParameterMethods
    public String getFailMessage()
    {
        return m_failMessage;
    }
    public void setFailMessage(String newValue)
    {
        m_failMessage = newValue;
    }

    // TouchXOffset - no user constraint - DefineParameterMethods
    public int getTouchXOffset()
    {
        return m_touchXOffset;
    }
    public void setTouchXOffset(int newValue)
    {
        m_touchXOffset = newValue;
    }

    // TouchYOffset - no user constraint - DefineParameterMethods
    public int getTouchYOffset()
    {
        return m_touchYOffset;
    }
    public void setTouchYOffset(int newValue)
    {
        m_touchYOffset = newValue;
    }

    // ScriptReturnCode - no user constraint - DefineParameterMethods
    public String getScriptReturnCode()
    {
        return m_scriptReturnCode;
    }
    public void setScriptReturnCode(String newValue)
    {
        m_scriptReturnCode = newValue;
    }

    // IsReturnCodeGlobal - no user constraint - DefineParameterMethods
    public boolean getIsReturnCodeGlobal()
    {
        return m_isReturnCodeGlobal;
    }
    public void setIsReturnCodeGlobal(boolean newValue)
    {
        m_isReturnCodeGlobal = newValue;
    }

    // HoldTime - no user constraint - DefineParameterMethods
    public int getHoldTime()
    {
        return m_holdTime;
    }
    public void setHoldTime(int newValue)
    {
        m_holdTime = newValue;
    }

    // DelayTime - no user constraint - DefineParameterMethods
    public int getDelayTime()
    {
        return m_delayTime;
    }
    public void setDelayTime(int newValue)
    {
        m_delayTime = newValue;
    }

    public String getVkeyString()
    {
        return m_vkeyString;
    }
    public void setVkeyString(String newValue)
    {
        m_vkeyString = newValue;
    }

    // KeyMode - no user constraint - DefineParameterMethods
    public String getKeyMode()
    {
        return m_keyMode;
    }
    public void setKeyMode(String newValue)
    {
        m_keyMode = newValue;
    }

    // ErrorType - no user constraint - DefineParameterMethods
    public String getErrorType()
    {
        return m_errorType;
    }
    public void setErrorType(String newValue)
    {
        m_errorType = newValue;
    }

    // MainCategory - no user constraint - DefineParameterMethods
    public String getMainCategory()
    {
        return m_mainCategory;
    }
    public void setMainCategory(String newValue)
    {
        m_mainCategory = newValue;
    }

    // ErrorCodeValue - no user constraint - DefineParameterMethods
    public int getErrorCodeValue()
    {
        return m_errorCodeValue;
    }
    public void setErrorCodeValue(int newValue)
    {
        m_errorCodeValue = newValue;
    }

    // SubCategory - no user constraint - DefineParameterMethods
    public String getSubCategory()
    {
        return m_subCategory;
    }
    public void setSubCategory(String newValue)
    {
        m_subCategory = newValue;
    }

    // CheckPoint - no user constraint - DefineParameterMethods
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

    // Comment - no user constraint - DefineParameterMethods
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

    /**
     * May return null; use getAlwaysHelperWaitText when an instance is required.
     */
    public HelperWaitText getHelperWaitText()
    {
        return m_helperWaitImage;
    }

    /**
     * Creates the helper on first call and keeps it, so from then on it is also saved by
     * toDataNode and searched for variables.
     */
    public HelperWaitText getAlwaysHelperWaitText()
    {
        if (m_helperWaitImage == null)
            m_helperWaitImage = new HelperWaitText();
        return m_helperWaitImage;
    }

    /**
     * Passing null removes the helper, so the next save writes no HelperWaitText child.
     */
    public void setHelperWaitText(HelperWaitText helper)
    {
        m_helperWaitImage = helper;
    }

    public HelperWaitState getHelperWaitState()
    {
        return m_helperWaitState;
    }

    public HelperWaitState getAlwaysHelperWaitState()
    {
        if (m_helperWaitState == null)
            m_helperWaitState = new HelperWaitState();
        return m_helperWaitState;
    }

    public void setHelperWaitState(HelperWaitState helper)
    {
        m_helperWaitState = helper;
    }

    public HelperResource getHelperResource()
    {
        return m_helperResource;
    }

    public HelperResource getAlwaysHelperResource()
    {
        if (m_helperResource == null)
            m_helperResource = new HelperResource();
        return m_helperResource;
    }

    public void setHelperResource(HelperResource helper)
    {
        m_helperResource = helper;
    }

    /**
     * Checks run in order FailMessage, VkeyString, then each non-null helper, stopping at the
     * first match. Other text fields such as Comment or ScriptReturnCode are never searched, so a
     * variable used only there reports false.
     */
    @Override
    public boolean containsVariable(String variable)
    {
        VariableUtil varUtil = new VariableUtil(m_failMessage);
        if (varUtil.contains(variable))
            return true;
        varUtil = new VariableUtil(m_vkeyString);
        if (varUtil.contains(variable))
            return true;
        if (m_helperWaitImage != null && m_helperWaitImage.containsVariable(variable))
            return true;
        if (m_helperWaitState != null && m_helperWaitState.containsVariable(variable))
            return true;
        if (m_helperResource != null && m_helperResource.containsVariable(variable))
            return true;
        return false;
    }

    @Override
    public void renameVariable(String variable, String replace)
    {
        // The rename goes through a fresh VariableUtil built around each string. The result is
        // assigned back to m_failMessage and m_vkeyString. The helpers receive the same
        // rename call as containsVariable checks.
        VariableUtil varUtil = new VariableUtil(m_failMessage);
        m_failMessage = varUtil.rename(variable, replace);
        varUtil = new VariableUtil(m_vkeyString);
        m_vkeyString = varUtil.rename(variable, replace);
        // Null helpers are skipped and never created by a rename.
        if (m_helperWaitImage != null)
            m_helperWaitImage.renameVariable(variable, replace);
        if (m_helperWaitState != null)
            m_helperWaitState.renameVariable(variable, replace);
        if (m_helperResource != null)
            m_helperResource.renameVariable(variable, replace);
    }

    /**
     * A new empty array on each call; this step has no branch links.
     */
    @Override
    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }

/*****************************************************************************

PERSISTANCE - Persistence

*****************************************************************************/

    @Override
    public void fromDataNode(DataNode dataNode)
    {
        // Each key is read unconditionally, so the node must carry all seventeen parameters
        // written by toDataNode.
        m_timeout = dataNode.getDouble("Timeout");
        m_failOnTimeout = dataNode.getBool("FailOnTimeout");
        m_failMessage = dataNode.getString("FailMessage");
        m_touchXOffset = dataNode.getInt("TouchXOffset");
        m_touchYOffset = dataNode.getInt("TouchYOffset");
        m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
        m_isReturnCodeGlobal = dataNode.getBool("IsReturnCodeGlobal");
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

        // A helper child is looked up by tag helper and its type name. When found, the existing
        // helper is reused or created and then filled; when missing, the field is set to null so a
        // helper from earlier state is dropped. Example: an element holding a HelperResource
        // reloaded from a node without one ends with m_helperResource null and stops saving it.
        DataNode helpHelperWaitText = dataNode.findChild("helper", "HelperWaitText");
        if (helpHelperWaitText != null)
        {
            // Called only to make sure m_helperWaitImage exists before the next line uses it; its
            // return value is ignored.
            getAlwaysHelperWaitText();
            m_helperWaitImage.fromDataNode(helpHelperWaitText);
        } else
        {
            m_helperWaitImage = null;
        }

        DataNode helpHelperWaitState = dataNode.findChild("helper", "HelperWaitState");
        if (helpHelperWaitState != null)
        {
            getAlwaysHelperWaitState();
            m_helperWaitState.fromDataNode(helpHelperWaitState);
        } else
        {
            m_helperWaitState = null;
        }

        DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
        if (helpHelperResource != null)
        {
            getAlwaysHelperResource();
            m_helperResource.fromDataNode(helpHelperResource);
        } else
        {
            m_helperResource = null;
        }

    }

    /**
     * The recurse flag is not used: this loads the parameters, then hands the same node to
     * m_scriptElement.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }

    @Override
    public DataNode toDataNode()
    {
        // Builds a fresh command node named after the step type, then fills it through
        // toDataNode(DataNode).
        DataNode dataNode = new DataNode("command");
        dataNode.setName("FindTextAndTouch");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode)
    {
        // The script element's own data goes into the node first, and only when that element
        // exists and has no nested element of its own; the parameters are then added to the same
        // node.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putDouble("Timeout", m_timeout);
        dataNode.putBool("FailOnTimeout", m_failOnTimeout);
        dataNode.putString("FailMessage", m_failMessage);
        dataNode.putInt("TouchXOffset", m_touchXOffset);
        dataNode.putInt("TouchYOffset", m_touchYOffset);
        dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
        dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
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

        // Helpers are appended in the order WaitText, WaitState, Resource; fromDataNode finds each
        // by type, so loading does not depend on this order.
        if (m_helperWaitImage != null)
            dataNode.addChild(m_helperWaitImage.toDataNode());
        if (m_helperWaitState != null)
            dataNode.addChild(m_helperWaitState.toDataNode());
        if (m_helperResource != null)
            dataNode.addChild(m_helperResource.toDataNode());
        return dataNode;
    }

    /**
     * Differs from toDataNode() only in passing recursive on to the helpers.
     */
    @Override
    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("FindTextAndTouch");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Must write exactly the same keys as toDataNode(DataNode); a key added to only one of the two
     * would be lost on the other save path.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);
        dataNode.putDouble("Timeout", m_timeout);
        dataNode.putBool("FailOnTimeout", m_failOnTimeout);
        dataNode.putString("FailMessage", m_failMessage);
        dataNode.putInt("TouchXOffset", m_touchXOffset);
        dataNode.putInt("TouchYOffset", m_touchYOffset);
        dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
        dataNode.putBool("IsReturnCodeGlobal", m_isReturnCodeGlobal);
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

        if (m_helperWaitImage != null)
            dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
        if (m_helperWaitState != null)
            dataNode.addChild(m_helperWaitState.toDataNode(recursive));
        if (m_helperResource != null)
            dataNode.addChild(m_helperResource.toDataNode(recursive));
        return dataNode;
    }

    /**
     * Returns the shared static array, not a copy.
     */
    @Override
    public String[] getVisisbleFields()
    {
        return s_visibleFields;
    }
}
