/*
 * Holds the settings of a script step that pairs a find action with a touch action. Its state is
 * two strings naming the active find and touch helpers, a double timeout, error-report and message
 * fields, and up to five helper objects: image wait, state wait, text wait, regular touch and
 * swipe. A helper stays null until it is set, created on demand by its getAlways method, or loaded
 * by fromDataNode. Writing stores the scalar fields as keys and each non-null helper as a child
 * node. Loading reads the keys back and, for each helper type, either loads the matching child or
 * clears that helper to null. Variable search and rename cover the two message fields and every
 * helper that exists.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class AdvancedFindAndTouch extends ElementVisual
{
    /**
     * Lists only CheckPoint and Comment, while toDataNode writes thirteen scalar keys. The array
     * is static and shared by every instance.
     */
    public static String[] s_visibleFields = new String[]{"CheckPoint","Comment"};

    /**
     * The defaults are the same type names fromDataNode uses to find helper children. They are
     * kept as plain strings and set independently of the helper fields below.
     */
    String m_activeFindHelper = "HelperWaitImage";
    String m_activeTouchHelper = "HelperRegularTouch";
    /**
     * The timeout is a double here, read with getDouble and written with putDouble, so the default
     * 30 is held as 30.0.
     */
    double m_timeout = 30;
    boolean m_failOnTimeout = true;
    /**
     * The error-report fields are only stored and serialized by this class. They take no part in
     * variable search or rename.
     */
    String m_mainCategory = "";
    int    m_errorCodeValue = 0;
    String m_subCategory = "";
    String m_errorType = "";
    boolean m_isCheckPoint = true;
    String m_comment = "";
    /**
     * Of the text fields, only ResultMessage and FailMessage are searched and renamed.
     * ScriptReturnCode and Comment are written out unchanged.
     */
    String m_scriptReturnCode = "Failure";
    String m_resultMessage = "";
    String m_failMessage = "";
    
    /**
     * Each helper starts null. A null helper is skipped by variable search, rename and both
     * toDataNode writers, and fromDataNode sets a helper back to null when the node has no child
     * for it.
     */
    HelperWaitImage    m_helperWaitImage    = null;
    HelperWaitState    m_helperWaitState    = null;
    HelperWaitText     m_helperWaitText     = null;
    HelperRegularTouch m_helperRegularTouch = null;
    HelperSwipe        m_helperSwipe        = null;
    
    /**
     * Initializers, including the null helpers, are in place before fromScriptElement runs, so
     * parsed values are not overwritten afterwards. Display setup needs m_scriptDisplay to be set.
     */
    public AdvancedFindAndTouch(MetaScriptModel metaScriptModel,ScriptComponent scriptComponent,boolean parseXMLData)
    {
        super(metaScriptModel,scriptComponent);
        if( parseXMLData )	fromScriptElement();    	
        if( m_scriptDisplay != null )
            initDisplayInfo(true);
    }
    
    /**
     * Follows the same order as the ScriptComponent constructor: it parses only when parseXMLData
     * is true, then sets up display only if m_scriptDisplay is non-null.
     */
    public AdvancedFindAndTouch(MetaScriptModel metaScriptModel,ScriptElement scriptElement,boolean parseXMLData)
    {
        super(metaScriptModel,scriptElement);
        if( parseXMLData )	fromScriptElement();
        if( m_scriptDisplay != null )
            initDisplayInfo(true);
    }

    /**
     * Builds a new step under the type name AdvancedFindAndTouch; toScriptElement runs while all
     * five helpers are still null.
     */
    public AdvancedFindAndTouch(MetaScriptModel metaScriptModel)
    {
        super(metaScriptModel,"AdvancedFindAndTouch");
        toScriptElement();
    }

    @Override public boolean supportsChildren()
    {
        return false;
    }

    @Override
    public boolean supportsReturn() 
    {
        return false;
    }
    
    /**
     * Returns a helper type name such as HelperWaitImage. Setting it does not create or clear any
     * helper field.
     */
    public String getActiveFindHelper()
    {
        return m_activeFindHelper;
    }

    public void setActiveFindHelper(String newValue)
    {
        m_activeFindHelper = newValue;
    }

    public String getActiveTouchHelper()
    {
        return m_activeTouchHelper;
    }

    public void setActiveTouchHelper(String newValue)
    {
        m_activeTouchHelper = newValue;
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

    @Override public boolean getCheckPoint() 
    {
        return m_isCheckPoint;
    }

    @Override public void setCheckPoint(boolean newValue) 
    {
        m_isCheckPoint = newValue;
    }

    @Override public String getComment() 
    {
        return m_comment;
    }

    @Override public void setComment(String newValue) 
    {
        m_comment = newValue;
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

    /**
     * May return null; use getAlwaysHelperWaitImage when an instance is required.
     */
    public HelperWaitImage getHelperWaitImage()
    {
        return m_helperWaitImage;
    }
    
    /**
     * Returns the existing helper, or on first call creates one and stores it, so repeated calls
     * yield the same object.
     */
    public HelperWaitImage getAlwaysHelperWaitImage()
    {
        if( m_helperWaitImage == null )
        {
            m_helperWaitImage = new HelperWaitImage();
        }
        return m_helperWaitImage;
    }

    /**
     * Replaces the helper. Passing null drops it from search, rename and both writers.
     */
    public void setHelperWaitImage(HelperWaitImage helper)
    {
        m_helperWaitImage = helper;
    }

    public HelperWaitState getHelperWaitState()
    {
        return m_helperWaitState;
    }
    
    /**
     * Uses the same lazy creation as getAlwaysHelperWaitImage, applied to the state helper.
     */
    public HelperWaitState getAlwaysHelperWaitState()
    {
        if( m_helperWaitState == null )
        {
            m_helperWaitState = new HelperWaitState();
        }
        return m_helperWaitState;
    }

    public void setHelperWaitState(HelperWaitState helper)
    {
        m_helperWaitState = helper;
    }

    public HelperWaitText getHelperWaitText()
    {
        return m_helperWaitText;
    }
    
    /**
     * Uses the same lazy creation, applied to the text helper; later calls return the stored
     * instance.
     */
    public HelperWaitText getAlwaysHelperWaitText()
    {
        if( m_helperWaitText == null )
        {
            m_helperWaitText = new HelperWaitText();
        }
        return m_helperWaitText;
    }

    public void setHelperWaitText(HelperWaitText helper)
    {
        m_helperWaitText = helper;
    }

    public HelperRegularTouch getHelperRegularTouch()
    {
        return m_helperRegularTouch;
    }
    
    /**
     * Uses the same lazy creation, applied to the regular touch helper.
     */
    public HelperRegularTouch getAlwaysHelperRegularTouch()
    {
        if( m_helperRegularTouch == null )
        {
            m_helperRegularTouch = new HelperRegularTouch();
        }
        return m_helperRegularTouch;
    }

    public void setHelperRegularTouch(HelperRegularTouch helper)
    {
        m_helperRegularTouch = helper;
    }

    public HelperSwipe getHelperSwipe()
    {
        return m_helperSwipe;
    }
    
    /**
     * Uses the same lazy creation, applied to the swipe helper.
     */
    public HelperSwipe getAlwaysHelperSwipe()
    {
        if( m_helperSwipe == null )
        {
            m_helperSwipe = new HelperSwipe();
        }
        return m_helperSwipe;
    }

    public void setHelperSwipe(HelperSwipe helper)
    {
        m_helperSwipe = helper;
    }

    /**
     * Checks the result message and fail message first, then each helper in the order image,
     * state, text, touch, swipe. Null helpers are skipped, and the method returns true at the
     * first hit.
     */
    @Override
    public boolean containsVariable(String variable) 
    {
        VariableUtil varUtil = new VariableUtil(m_resultMessage);
        if( varUtil.contains(variable) )
            return true;

        varUtil = new VariableUtil(m_failMessage);
        if( varUtil.contains(variable) )
            return true;
        
        if( m_helperWaitImage != null && m_helperWaitImage.containsVariable(variable) )
            return true;
        if( m_helperWaitState != null && m_helperWaitState.containsVariable(variable) )
            return true;
        if( m_helperWaitText != null && m_helperWaitText.containsVariable(variable) )
            return true;
        if( m_helperRegularTouch != null && m_helperRegularTouch.containsVariable(variable) )
            return true;
        if( m_helperSwipe != null && m_helperSwipe.containsVariable(variable) )
            return true;
            
        return false;
    }
        
    /**
     * Renames in the same places containsVariable searches. Both message strings are rebuilt and
     * reassigned, and each non-null helper renames in place.
     */
    @Override
    public void renameVariable(String variable,String replace) 
    {
        VariableUtil varUtil = new VariableUtil(m_resultMessage);
        m_resultMessage = varUtil.rename(variable,replace);
        varUtil = new VariableUtil(m_failMessage);
        m_failMessage = varUtil.rename(variable,replace);

        if( m_helperWaitImage != null )
            m_helperWaitImage.renameVariable(variable, replace);
        if( m_helperWaitState != null )
            m_helperWaitState.renameVariable(variable, replace);
        if( m_helperWaitText != null )
            m_helperWaitText.renameVariable(variable, replace);
        if( m_helperRegularTouch != null )
            m_helperRegularTouch.renameVariable(variable, replace);
        if( m_helperSwipe != null )
            m_helperSwipe.renameVariable(variable, replace);
    }

    /**
     * Returns a new empty array on every call, because this step has no outgoing branches.
     */
    @Override public IBranchLink[] getElementBranches()
    {
    	return new IBranchLink[0];
    }
    
    /**
     * Every scalar key is assigned first, then each helper is resolved on its own. For example, a
     * node whose only helper child is named HelperWaitText leaves m_helperWaitText loaded and the
     * other four null, whatever they held before.
     */
    @Override public void fromDataNode(DataNode dataNode) 
    {
        m_activeFindHelper = dataNode.getString("ActiveFindHelper");
        m_activeTouchHelper = dataNode.getString("ActiveTouchHelper");
        m_timeout = dataNode.getDouble("Timeout");
        m_failOnTimeout = dataNode.getBool("FailOnTimeout");
		m_mainCategory = dataNode.getString("MainCategory");
		m_errorCodeValue = dataNode.getInt("ErrorCodeValue");
        m_subCategory = dataNode.getString("SubCategory");
        m_errorType = dataNode.getString("ErrorType");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_comment = dataNode.getString("Comment");
        m_scriptReturnCode = dataNode.getString("ScriptReturnCode");
        m_resultMessage = dataNode.getString("ResultMessage");
        m_failMessage = dataNode.getString("FailMessage");
		
        // The getAlways call is made for its side effect: it reuses any helper already held, so
        // the child is loaded into that existing object instead of a new one.
        DataNode helpHelperWaitImage = dataNode.findChild("helper","HelperWaitImage");
        if( helpHelperWaitImage != null )
        {
            getAlwaysHelperWaitImage();
            m_helperWaitImage.fromDataNode(helpHelperWaitImage);
        }
        else
        {
            // Clearing here keeps the helpers matching the node, so a helper absent from the saved
            // data does not linger from an earlier state.
            m_helperWaitImage = null;
        }

        DataNode helpHelperWaitState = dataNode.findChild("helper","HelperWaitState");
        if( helpHelperWaitState != null )
        {
            getAlwaysHelperWaitState();
            m_helperWaitState.fromDataNode(helpHelperWaitState);
        }
        else
        {
            // Applies the same clear-on-absence rule to the state helper.
            m_helperWaitState = null;
        }

        DataNode helpHelperWaitText = dataNode.findChild("helper","HelperWaitText");
        if( helpHelperWaitText != null )
        {
            getAlwaysHelperWaitText();
            m_helperWaitText.fromDataNode(helpHelperWaitText);
        }
        else
        {
            // Applies the same clear-on-absence rule to the text helper.
            m_helperWaitText = null;
        }

        DataNode helpHelperRegularTouch = dataNode.findChild("helper","HelperRegularTouch");
        if( helpHelperRegularTouch != null )
        {
            getAlwaysHelperRegularTouch();
            m_helperRegularTouch.fromDataNode(helpHelperRegularTouch);
        }
        else
        {
            // Applies the same clear-on-absence rule to the regular touch helper.
            m_helperRegularTouch = null;
        }

        DataNode helpHelperSwipe = dataNode.findChild("helper","HelperSwipe");
        if( helpHelperSwipe != null )
        {
            getAlwaysHelperSwipe();
            m_helperSwipe.fromDataNode(helpHelperSwipe);
        }
        else
        {
            // Applies the same clear-on-absence rule to the swipe helper.
            m_helperSwipe = null;
        }
    }

    /**
     * Loads this object's fields and helpers, then passes the same node to the script element.
     */
    @Override public void fromDataNode(DataNode dataNode,boolean recurse)
    {
    	fromDataNode(dataNode);
		m_scriptElement.fromDataNode(dataNode);
    }
    
    /**
     * Creates a node tagged command and named AdvancedFindAndTouch, then fills it through
     * toDataNode(DataNode).
     */
    @Override public DataNode toDataNode() 
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("AdvancedFindAndTouch");
        return toDataNode(dataNode);
    }
    
    /**
     * The script element writes first, but only when it exists and its getScriptElement() returns
     * null. Then come the thirteen scalar keys, and last one child per non-null helper.
     * fromDataNode finds helpers by the tag helper and the type name, so each helper's own node
     * must carry those for a reload to find it.
     */
    public DataNode toDataNode(DataNode dataNode) 
    {
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
			getScriptElement().toDataNode(dataNode);
		
		dataNode.putString("ActiveFindHelper", m_activeFindHelper);
		dataNode.putString("ActiveTouchHelper", m_activeTouchHelper);
		dataNode.putDouble("Timeout",m_timeout);
		dataNode.putBool("FailOnTimeout",m_failOnTimeout);
		dataNode.putString("MainCategory", m_mainCategory);
		dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
		dataNode.putString("SubCategory", m_subCategory);
        dataNode.putString("ErrorType", m_errorType);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
		dataNode.putString("Comment", m_comment);
        dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
        dataNode.putString("ResultMessage", m_resultMessage);
        dataNode.putString("FailMessage", m_failMessage);
		
        // A null helper adds no child, and fromDataNode reads that absence back as null. With all
        // five helpers null, the node has no helper children.
        if( m_helperWaitImage != null )
            dataNode.addChild(m_helperWaitImage.toDataNode());
        if( m_helperWaitState != null )
            dataNode.addChild(m_helperWaitState.toDataNode());
        if( m_helperWaitText != null )
            dataNode.addChild(m_helperWaitText.toDataNode());
        if( m_helperRegularTouch != null )
            dataNode.addChild(m_helperRegularTouch.toDataNode());
        if( m_helperSwipe != null )
            dataNode.addChild(m_helperSwipe.toDataNode());
	
		return dataNode;
    }

    /**
     * Uses the same tag and name as toDataNode(), routed through the two-argument form.
     */
    @Override
    public DataNode toDataNode(boolean recursive) 
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("AdvancedFindAndTouch");
        return toDataNode(dataNode,recursive);
    }
    
    /**
     * Writes the same keys in the same order as toDataNode(DataNode), but passes recursive on to
     * each helper's toDataNode(boolean). A field added to one writer must be added to the other
     * and to fromDataNode.
     */
    public DataNode toDataNode(DataNode dataNode,boolean recursive) 
    {
        if( getScriptElement() != null && getScriptElement().getScriptElement() == null )
            getScriptElement().toDataNode(dataNode);
        
        dataNode.putString("ActiveFindHelper", m_activeFindHelper);
        dataNode.putString("ActiveTouchHelper", m_activeTouchHelper);
        dataNode.putDouble("Timeout",m_timeout);
        dataNode.putBool("FailOnTimeout",m_failOnTimeout);
        dataNode.putString("MainCategory", m_mainCategory);
        dataNode.putInt("ErrorCodeValue",m_errorCodeValue);
        dataNode.putString("SubCategory", m_subCategory);
        dataNode.putString("ErrorType", m_errorType);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putString("Comment", m_comment);
        dataNode.putString("ScriptReturnCode", m_scriptReturnCode);
        dataNode.putString("ResultMessage", m_resultMessage);
        dataNode.putString("FailMessage", m_failMessage);
        
        if( m_helperWaitImage != null )
            dataNode.addChild(m_helperWaitImage.toDataNode(recursive));
        if( m_helperWaitState != null )
            dataNode.addChild(m_helperWaitState.toDataNode(recursive));
        if( m_helperWaitText != null )
            dataNode.addChild(m_helperWaitText.toDataNode(recursive));
        if( m_helperRegularTouch != null )
            dataNode.addChild(m_helperRegularTouch.toDataNode(recursive));
        if( m_helperSwipe != null )
            dataNode.addChild(m_helperSwipe.toDataNode(recursive));
        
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
