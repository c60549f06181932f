/*
 * Holds the editable settings of a ClickText script command and moves them between these fields
 * and a DataNode. The constructors either read settings from an existing script component or
 * element, or, given only the model, create a new element from the field defaults. fromDataNode
 * and the toDataNode overloads share one set of 23 string keys, so writing a node and reading it
 * back restores every field. containsVariable and renameVariable act on the result and fail
 * messages only. The overloads that take no node start a fresh "command" node named ClickText and
 * pass it to the node-filling forms.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ClickText
    extends ElementVisual {

/**
 * getVisisbleFields returns these names. Each one matches a DataNode key, but they are only five
 * of the 23 keys. Every ClickText instance shares this one static array.
 */
public static String[] s_visibleFields =  {"UseDescription", "HoldTime", "MarginPercent",
"CheckPoint", "Comment"};
/**
 * Field initializers run after the superclass constructor returns and before the rest of each
 * constructor body. These defaults are therefore in place before fromScriptElement or
 * toScriptElement runs.
 */
String m_textToClick = "";
boolean m_useDescription = false;
String m_objectToClick = "";
int m_xOffset = 0;
int m_yOffset = 0;
/**
 * A new command starts with a hold time of 50, and toScriptElement sees that value in the
 * model-only constructor.
 */
int m_holdTime = 50;
/**
 * Scroll settings are kept as the plain int values of the OnDeviceScroll enum constants, NONE and
 * SMALL by default. They are stored under ScrollDirection and ScrollSize with putInt.
 */
int m_scrollDirection = OnDeviceScroll.ScrollDirection.NONE.intVal;
int m_scrollSize = OnDeviceScroll.ScrollSize.SMALL.intVal;
String m_deviceXMLString = "";
int m_textIndex = 1;
String m_textIndexString = "";
/**
 * This is the only double field. It round-trips through getDouble and putDouble, and its default
 * is 30.0.
 */
double m_timeout = 30.0;
boolean m_failOnTimeout = true;
/**
 * The default of -1 is kept as is and written unchanged by toDataNode.
 */
int m_marginPercent = -1;
String m_mainCategory = "";
int m_errorCodeValue = 0;
String m_subCategory = "";
String m_errorType = "";
/**
 * A new command starts with the non-empty return code string Failure rather than an empty one.
 */
String m_scriptReturnCode = "Failure";
String m_resultMessage = "";
String m_failMessage = "";
boolean m_isCheckPoint = true;
String m_comment = "";

/**
 * When parseXMLData is true, fromScriptElement runs after the field defaults are set, so the
 * initializers cannot reset the values it loads. Display setup follows only if m_scriptDisplay is
 * non-null after that.
 */
public ClickText(MetaScriptModel smodel, ScriptComponent scriptComponent,
                                  boolean parseXMLData) {
    super(smodel, scriptComponent);
    if (parseXMLData) {
        fromScriptElement();
    }
    if (m_scriptDisplay != null) {
        initDisplayInfo(true);
    }
}

/**
 * Follows the same sequence as the ScriptComponent constructor, but starts from a ScriptElement.
 */
public ClickText(MetaScriptModel smodel, ScriptElement scriptElement,
                                  boolean parseXMLData) {
    super(smodel, scriptElement);
    if (parseXMLData) {
        fromScriptElement();
    }
    if (m_scriptDisplay != null) {
        initDisplayInfo(true);
    }
}

/**
 * Builds a new command named ClickText. toScriptElement runs after the field initializers, so it
 * sees the defaults, for example HoldTime 50 and Timeout 30.0.
 */
public ClickText(MetaScriptModel smodel) {
    super(smodel, "ClickText");
    toScriptElement();
}

/**
 * Returns false, as supportsReturn does: this command takes no child elements and supports no
 * return.
 */
public boolean supportsChildren() {
    return false;
}

public boolean supportsReturn() {
    return false;
}

public String getTextToClick() {
    return m_textToClick;
}
public void setTextToClick(String newValue) {
    m_textToClick = newValue;
}

public boolean getUseDescription() {
    return m_useDescription;
}
public void setUseDescription(boolean newValue) {
    m_useDescription = newValue;
}

public String getObjectToClick() {
    return m_objectToClick;
}
public void setObjectToClick(String newValue) {
    m_objectToClick = newValue;
}

public int getXOffset() {
    return m_xOffset;
}
public void setXOffset(int newValue) {
    m_xOffset = newValue;
}

public int getYOffset() {
    return m_yOffset;
}
public void setYOffset(int newValue) {
    m_yOffset = newValue;
}

public int getHoldTime() {
    return m_holdTime;
}
public void setHoldTime(int newValue) {
    m_holdTime = newValue;
}

public int getScrollDirection() {
    return m_scrollDirection;
}

public void setScrollDirection(int newValue) {
    m_scrollDirection = newValue;
}

public int getScrollSize() {
    return m_scrollSize;
}

public void setScrollSize(int newValue) {
    m_scrollSize = newValue;
}

public String getDeviceXMLString() {
    return m_deviceXMLString;
}

public void setDeviceXMLString(String newValue) {
    m_deviceXMLString = newValue;
}

public int getTextIndex() {
    return m_textIndex;
}
public void setTextIndex(int newValue) {
    m_textIndex = newValue;
}

public String getTextIndexString() {
    return m_textIndexString;
}
public void setTextIndexString(String newValue) {
    m_textIndexString = newValue;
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

public int getMarginPercent() {
    return m_marginPercent;
  }
 public void setMarginPercent(int newValue) {
      m_marginPercent = newValue;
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

public String getErrorType() {
    return m_errorType;
}
public void setErrorType(String newValue) {
    m_errorType = newValue;
}

public String getScriptReturnCode() {
    return m_scriptReturnCode;
}
public void setScriptReturnCode(String newValue) {
    m_scriptReturnCode = newValue;
}

public String getResultMessage() {
    return m_resultMessage;
}
public void setResultMessage(String newValue) {
    m_resultMessage = newValue;
}

public String getFailMessage() {
    return m_failMessage;
}
public void setFailMessage(String newValue) {
    m_failMessage = newValue;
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

/**
 * Only the result message and then the fail message are scanned, and the method returns true on
 * the first match. A variable that appears only in TextToClick or ObjectToClick gives false.
 */
public boolean containsVariable(String variable) {
    VariableUtil varUtil = new VariableUtil(m_resultMessage);
    if (varUtil.contains(variable)) {
      return true;
    }
    varUtil = new VariableUtil(m_failMessage);
    if (varUtil.contains(variable)) {
      return true;
    }
    return false;
  }

  /**
   * Both messages are reassigned to whatever VariableUtil.rename returns, including a message that
   * does not contain the variable.
   */
  public void renameVariable(String variable, String replace) {
    VariableUtil varUtil = new VariableUtil(m_resultMessage);
    m_resultMessage = varUtil.rename(variable, replace);
    varUtil = new VariableUtil(m_failMessage);
    m_failMessage = varUtil.rename(variable, replace);
  }

  /**
   * Returns an empty array: this command has no branch links.
   */
  public IBranchLink[] getElementBranches() {
    return new IBranchLink[0];
  }

  /**
   * Overwrites every field from the key of the same name that toDataNode writes. Reading a node
   * produced by toDataNode(DataNode) therefore restores all 23 fields, with Timeout read back as a
   * double.
   */
  public void fromDataNode(DataNode dataNode) {
      m_textToClick = dataNode.getString("TextToClick");
      m_useDescription = dataNode.getBool("UseDescription");
      m_objectToClick = dataNode.getString("ObjectToClick");
      m_xOffset = dataNode.getInt("XOffset");
      m_yOffset = dataNode.getInt("YOffset");
      m_holdTime = dataNode.getInt("HoldTime");
      m_scrollDirection = dataNode.getInt("ScrollDirection");
      m_scrollSize = dataNode.getInt("ScrollSize");
      m_deviceXMLString = dataNode.getString("DeviceXMLString");
      m_textIndex = dataNode.getInt("TextIndex");
      m_textIndexString = dataNode.getString("TextIndexString");
      m_timeout = dataNode.getDouble("Timeout");
      m_failOnTimeout = dataNode.getBool("FailOnTimeout");
      m_marginPercent = dataNode.getInt("MarginPercent");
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

    /**
     * Loads this command's fields first, then passes the same node to m_scriptElement.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse) {
      fromDataNode(dataNode);
      m_scriptElement.fromDataNode(dataNode);
    }

    /**
     * Starts a fresh node tagged command and named ClickText, then fills it through
     * toDataNode(DataNode).
     */
    public DataNode toDataNode() {
      DataNode dataNode = new DataNode("command");
      dataNode.setName("ClickText");
      return toDataNode(dataNode);
    }

    /**
     * If getScriptElement() is non-null and its own getScriptElement() is null, that element
     * writes into the node first. The 23 command keys are put after it, in the same order
     * fromDataNode reads them.
     */
    public DataNode toDataNode(DataNode dataNode) {
      if (getScriptElement() != null) {
        if (getScriptElement().getScriptElement() == null) {
          getScriptElement().toDataNode(dataNode);
        }
      }
          dataNode.putString("TextToClick", m_textToClick);
          dataNode.putBool("UseDescription", m_useDescription);
          dataNode.putString("ObjectToClick", m_objectToClick);
          dataNode.putInt("XOffset", m_xOffset);
          dataNode.putInt("YOffset", m_yOffset);
          dataNode.putInt("HoldTime", m_holdTime);
          dataNode.putInt("ScrollDirection", m_scrollDirection);
          dataNode.putInt("ScrollSize", m_scrollSize);
          dataNode.putString("DeviceXMLString", m_deviceXMLString);
          dataNode.putInt("TextIndex", m_textIndex);
          dataNode.putString("TextIndexString", m_textIndexString);
          dataNode.putDouble("Timeout", m_timeout);
          dataNode.putBool("FailOnTimeout", m_failOnTimeout);
          dataNode.putInt("MarginPercent", m_marginPercent);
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

    /**
     * Creates the same fresh command node as toDataNode() and passes it to the two-argument form.
     */
    public DataNode toDataNode(boolean recursive) {
      DataNode dataNode = new DataNode("command");
      dataNode.setName("ClickText");
      return toDataNode(dataNode, recursive);
    }

    /**
     * Writes the same element data and the same 23 keys, in the same order, as
     * toDataNode(DataNode).
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
          if (this.getScriptElement() != null) {
            if (this.getScriptElement().getScriptElement() == null) {
              this.getScriptElement().toDataNode(dataNode);
            }
          }

              dataNode.putString("TextToClick", m_textToClick);
              dataNode.putBool("UseDescription", m_useDescription);
              dataNode.putString("ObjectToClick", m_objectToClick);
              dataNode.putInt("XOffset", m_xOffset);
              dataNode.putInt("YOffset", m_yOffset);
              dataNode.putInt("HoldTime", m_holdTime);
              dataNode.putInt("ScrollDirection", m_scrollDirection);
              dataNode.putInt("ScrollSize", m_scrollSize);
              dataNode.putString("DeviceXMLString", m_deviceXMLString);
              dataNode.putInt("TextIndex", m_textIndex);
              dataNode.putString("TextIndexString", m_textIndexString);
              dataNode.putDouble("Timeout", m_timeout);
              dataNode.putBool("FailOnTimeout", m_failOnTimeout);
              dataNode.putInt("MarginPercent", m_marginPercent);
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

/**
 * Returns the shared static array itself, not a copy.
 */
public String[] getVisisbleFields() {
    return s_visibleFields;
  }

}
