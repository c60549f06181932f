/*
 * Shows a Swing form where the user picks an error category, an error type and an optional
 * override message for one script element, and writes that choice back into the element. The
 * constructor casts the element to one of seventeen element classes (or none) and records a
 * matching ELEMENT_* tag. It then builds the widgets in initComponents and calls initData, which
 * reads the stored category, type, message and numeric code and selects them in the combo box and
 * list. When CommonUtils.isMAMMode is true, categories and codes come from the
 * DapErrorCodesCollections singleton and the numeric code is shown; otherwise they come from
 * ErrorCodeUtils for the project model and the severity is shown. User edits report a METADATA
 * change to the container's ScriptViewModel unless it is initializing, and saveData copies the
 * widgets back into the element when the host calls it.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.classic.script.panel.commands.element.ExtractTextObject;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commands.element.WebClick;
import com.mc.classic.script.panel.commands.element.WebElement;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DapErrorCode;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeEvent;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorChangeListener;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesListenerSupport;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.TimeoutPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ErrorCodeUtils;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.LookAndFeelResources;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.deprecated.VerticalLayout;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays the available error types to the user and stores the selected
 * error type in the script element.
 */
public class ProjectErrorTypePanel extends JPanel implements ComponentSupportsCleanup, DapErrorChangeListener
{
	private static final long serialVersionUID = 1L;
	
    private JLabel m_spacerLabel;
    private JPanel m_returnPanel;
    private JScrollPane m_resultScrollPane;
    /**
     * Holds ErrorCode objects rather than strings; the selection handler, saveData,
     * setSavedErrorCode and the cell renderer all cast entries back to ErrorCode, so nothing else
     * may be added to it.
     */
    private DefaultListModel m_listModelErrorType;
    private JList m_listErrorType;
    /**
     * Items are category names as Strings, matching the keys of m_mainCategories; outside MAM mode
     * the first item is the COMBO_SELECT_MAIN_CATEGORY placeholder.
     */
    private JComboBox m_cmbMainCats;
    private JComboBox m_cmbSubCats;
    private JLabel m_lblErrorCode;
    private JLabel m_lblMainCats;
    private JLabel m_lblSubCats;
    /**
     * The override message; initData loads it from the element's fail or result message, and
     * saveData writes its text back whether or not the override box is ticked.
     */
    private JTextArea m_textResult;
    /**
     * Ticking it enables the message area and the variable button; unticking clears the message
     * text.
     */
    private JCheckBox m_chkOverride;
    /**
     * Opens the variable insertion dialog for the message area; it is only enabled while the
     * override box is ticked (or when initData finds a non-blank stored message).
     */
    private JButton variableButton = new JButton(new ImageIcon( UIDefines.IMG_VARIABLE ));
    private JLabel m_lblSeverity;
    private JLabel m_lblErrorCodeNo;
    private JLabel m_lblDescription;
    private JTextField m_txtSeverity;
    /**
     * Besides display, this field is the source of the numeric code that saveData parses and
     * stores and that dapErrorChanged reads, so its text must stay empty or a decimal integer;
     * initDisplayField fills it in both modes even though it is hidden outside MAM mode.
     */
    private JTextField m_txtErrorCodeNo;
    private JTextField m_txtDescription;
    private JButton m_buttonAdd = new JButton();

    /**
     * The element being edited; at most one of the typed fields below points at the same object,
     * set by the constructor's instanceof chain.
     */
    protected ElementVisual m_element;
    protected WaitText m_waitText;
    protected WaitImage m_waitImage;
    protected FindAndTouch m_findAndTouch;
    protected FindTextAndTouch m_findTextAndTouch;
    protected WaitAudio m_waitAudio;
    protected SendKeys m_waitKeys;
    protected Fail m_fail;
    protected WaitState m_waitState;
    protected WebWait m_webWait;
    
    protected WebElement m_webElement;
    protected AdvancedFindAndTouch m_advFindAndTouch;
    protected WebForm m_webForm;
    protected WebClick m_webClick;

    protected SimpleWaitEvent m_simpleWaitEvent;
    protected ClickText m_clickText;
    protected EnterText m_enterText;
    protected ExtractTextObject m_extractText;
    
    /**
     * Host panel; when it is a TimeoutPanel it supplies the ScriptViewModel used for
     * initialization bracketing and change notification, and its cleanup is chained from this
     * panel's cleanup.
     */
    protected JPanel m_container;
    
    /**
     * Tag values chosen by the constructor and used only to pick the read branch in initData;
     * saveData instead tests which typed field is non-null.
     */
    protected static final int ELEMENT_WAITTEXT = 1;
    protected static final int ELEMENT_WAITIMAGE = 2;
    protected static final int ELEMENT_WAITAUDIO = 3;
    protected static final int ELEMENT_WAITKEYS = 4;
    protected static final int ELEMENT_FAIL = 5;
    protected static final int ELEMENT_FINDANDTOUCH = 6;
    protected static final int ELEMENT_WAITSTATE = 7;
    protected static final int ELEMENT_FINDTEXTANDTOUCH = 8;
    protected static final int ELEMENT_WEBWAIT = 9;
    protected static final int ELEMENT_WEBELEMENT = 10;
    protected static final int ELEMENT_ADVFINDANDTOUCH = 11;
    protected static final int ELEMENT_WEBFORM = 12;
    protected static final int ELEMENT_WEBCLICK = 13;
    protected static final int ELEMENT_SIMPLE_WAITEVENT = 14;

    protected static final int ELEMENT_CLICK_TEXT = 15;
    protected static final int ELEMENT_ENTER_TEXT = 16;
    protected static final int ELEMENT_EXTRACT_TEXT = 17;
    
    /** One of the ELEMENT_* constants, according to the edited element. */
    protected int m_elementType;

    /**
     * Placeholder entry added first to the combo box outside MAM mode; initData treats this
     * category together with an empty error type as "nothing chosen yet" and substitutes a
     * default.
     */
    private static final String COMBO_SELECT_MAIN_CATEGORY =	Messages.MSG_COMPONENT_SELECT_A_CATEGORY;
    
    protected int m_mainCatID;

    /** The id of the Error Code Sub Category  */
    protected int m_subCatID;
    
    protected int m_errorTypeID;
    
    /** The main error categories by name. */
    protected Hashtable<String, ErrorCategory> m_mainCategories;
    
    protected Hashtable<String, ArrayList<String>> m_errorCodes;
    
    /**
     * Helper that looks up error categories and error types.
     */
    protected ErrorCodeUtils m_errorCodeUtils;
    
    /**
     * Passed to every ErrorCodeUtils lookup outside MAM mode and supplies the context for the
     * project-properties dialog.
     */
    protected ProjectModel m_projectModel;
    
    /**
     * Filled by initData in MAM mode before the categories are loaded; the loaders use it to pick
     * the user error codes whose customer ID matches.
     */
    private int m_customerId = 0;
    
    /**
     * Read once in the constructor from the container's versioning state; initData shows the
     * "removed from Database" warning only when it is true.
     */
    private boolean m_isCheckedIn = false;
    
    /**
     * Set while initErrorCodes rebuilds the list so that the selection events raised by clearing
     * and refilling the model are ignored by the listener, and so that a nested call to
     * initErrorCodes returns without doing anything.
     */
    private Boolean m_isInitializing = false;
    
    /**
     * The last selection seen by the selection handler; in MAM mode a new selection equal to it in
     * code, description and name does not count as a change.
     */
    private ErrorCode m_currErrorCode = null;
    
    private Boolean m_isLoading = false;
    
    /**
     * Ignores m_customerId and always asks StaticCustomerModel; initData calls it only in MAM
     * mode.
     */
    public int getCustomerId()
    {
        return StaticCustomerModel.getCustomerID();
    }
    
    
    /**
     * Forwards list selection events to the handler except while initErrorCodes is rebuilding the
     * model.
     */
    ListSelectionListener m_listSelectionListener = new ListSelectionListener() 
    {
        public void valueChanged(ListSelectionEvent e) 
        {
        	if( !m_isInitializing )
        		m_listErrorType_selectionChange(e);
        }
    };

	/**
	 * Creates the panel for the given element.
	 * @param element
	 * @param container
	 */
	public ProjectErrorTypePanel(ElementVisual element, JPanel container, ProjectModel projectModel){
		
		// The project model is stored before initComponents and initData run because both load
		// categories and codes through it.
		m_projectModel = projectModel;
		
	    m_element = element;
	    m_container = container;
	    
	    // Construction is bracketed by initializationStarted and initializationDone, so the combo,
	    // list and document events raised while filling the widgets see isInitializing and do not
	    // mark the element as changed.
	    if( m_container instanceof TimeoutPanel){
			( (TimeoutPanel) m_container).getScriptViewModel().initializationStarted(this.m_container);
			
			if( CommonUtils.isMAMMode() ) {			
				// Registration is keyed by the element; cleanup removes it under the same key in
				// MAM mode.
				DapErrorCodesListenerSupport.getInstance().addDapErrorCodeListener(m_element, this);
				try {
					// Any exception anywhere in this chain is logged and leaves m_isCheckedIn
					// false.
					m_isCheckedIn = ((TimeoutPanel)m_container).getScriptViewModel().getOptions().getContainer().getVersioning().isCheckedIn();
				} catch (Exception e) {
					Log.info( "Exception in InitData(): " + e.getMessage() );
				}			
			}
			
	    }

	    container.setSize(420, 520);
	    
	    // The first matching instanceof wins and sets exactly one typed field and the tag; an
	    // element of none of these classes keeps tag 0, which makes initData and saveData go
	    // through the element's DataNode.
	    if ( element instanceof WaitText ) {
	        m_waitText = (WaitText) element;
	        m_elementType = ELEMENT_WAITTEXT;
	    }
	    else if ( element instanceof WaitImage ) {
	        m_waitImage = (WaitImage) element;
	        m_elementType = ELEMENT_WAITIMAGE;
	    }
	    else if ( element instanceof FindAndTouch ) {
	        m_findAndTouch = (FindAndTouch) element;
	        m_elementType = ELEMENT_FINDANDTOUCH;
	    }
	    else if ( element instanceof FindTextAndTouch ) {
	        m_findTextAndTouch = (FindTextAndTouch) element;
	        m_elementType = ELEMENT_FINDTEXTANDTOUCH;
	    }
	    else if ( element instanceof WaitAudio ) {
	        m_waitAudio = (WaitAudio) element;
	        m_elementType = ELEMENT_WAITAUDIO;
	    }
	    else if ( element instanceof SendKeys ) {
	        m_waitKeys = (SendKeys) element;
	        m_elementType = ELEMENT_WAITKEYS;
	    }
	    else if ( element instanceof Fail ) {
	        m_fail = (Fail) element;
	        m_elementType = ELEMENT_FAIL;
	    }
	    else if ( element instanceof WaitState ) {
	        m_waitState = (WaitState) element;
	        m_elementType = ELEMENT_WAITSTATE;
	    }	    
	    else if ( element instanceof WebWait ) {
	        m_webWait = (WebWait) element;
	        m_elementType = ELEMENT_WEBWAIT;
	    }	    
	    else if ( element instanceof WebElement ) {
	        m_webElement = (WebElement) element;
	        m_elementType = ELEMENT_WEBELEMENT;
	    }
	    else if ( element instanceof AdvancedFindAndTouch ) {
	        m_advFindAndTouch = (AdvancedFindAndTouch) element;
	        m_elementType = ELEMENT_ADVFINDANDTOUCH;
	    }	    
	    else if ( element instanceof WebForm ) {
	        m_webForm = (WebForm) element;
	        m_elementType = ELEMENT_WEBFORM;
	    }
	    else if ( element instanceof WebClick ) {
	        m_webClick = (WebClick) element;
	        m_elementType = ELEMENT_WEBCLICK;
	    }
	    else if ( element instanceof SimpleWaitEvent ) {
	        m_simpleWaitEvent = (SimpleWaitEvent) element;
	        m_elementType = ELEMENT_SIMPLE_WAITEVENT;
	    }
	    else if ( element instanceof ClickText ) {
	        m_clickText = (ClickText) element;
	        m_elementType = ELEMENT_CLICK_TEXT;
	    }
	    else if ( element instanceof EnterText ) {
	        m_enterText = (EnterText) element;
	        m_elementType = ELEMENT_ENTER_TEXT;
	    }
	    else if ( element instanceof ExtractTextObject ) {
	        m_extractText = (ExtractTextObject) element;
	        m_elementType = ELEMENT_EXTRACT_TEXT;
	    }

	    // initComponents must run first because initData writes straight into the widgets it
	    // creates.
	    try {
	        initComponents();
	        initData();

	        
	        // A display-only script model disables every control in this panel and in the
	        // container.
	        if ( m_element.getMetaScriptModel() != null && m_element.getMetaScriptModel().isDisplayOnly() ) {
	            ComponentUtils.setEnabled( this, false );
	            ComponentUtils.setEnabled( m_container, false );
	        }
	    }
	    catch (Exception ex) {
	        Log.error("ResultPanel2, Error: " + ex);
	        ex.printStackTrace();
	    }

	    // Ends the bracket opened above, so only later user edits report changes.
	    if ( m_container instanceof TimeoutPanel ) {
			((TimeoutPanel)m_container).getScriptViewModel().initializationDone(this.m_container);
	    }
	
	}

	/**
	 * The listener removal mirrors the constructor, which registers only for a TimeoutPanel
	 * container in MAM mode.
	 */
	public void cleanup()
	{
		if( m_container instanceof TimeoutPanel)
		{
			( (TimeoutPanel) m_container ).cleanup();
			if( CommonUtils.isMAMMode() ) {			
				DapErrorCodesListenerSupport.getInstance().deleteDapErrorCodeListener(this.m_element);
			}

		}
	}

	/**
	 * Loads the element's stored error settings into the widgets. It also reruns from
	 * refreshErrorType and after the project-properties dialog completes, so each call refills
	 * categories and codes from scratch instead of adding to them.
	 */
	public void initData(){

		if ( m_errorCodeUtils == null )
        {
          m_errorCodeUtils = new ErrorCodeUtils();
        }
        
		// The customer ID must be known before initMainCategories, because the MAM category and
		// code loaders filter user errors by it.
		if( CommonUtils.isMAMMode() ) {
 			m_customerId = getCustomerId();
		}
		
		// Stays 0 outside MAM mode; 0 is also excluded from the later removal check, which needs a
		// positive code.
		int errorCodeValue = 0;
		
		initMainCategories();
        String sMainCat = "";
        String sSubCat = "";
        String sErrorType  = "";
        
        // Each branch reads message, category and type from the typed element, and some substitute
        // a fixed category and a message-resource type when nothing usable is stored. For example
        // a new Fail element whose category is the placeholder and whose type is "" gets the fixed
        // default category and MSG_COMPONENT_FAILURE_8. The Fail branch reads the script return
        // code as its type, which saveData also writes.
        if (m_elementType == ELEMENT_FAIL){
        	
            m_textResult.setText(m_fail.getResultMessage());
            sMainCat = m_fail.getMainCategory();
            sErrorType = m_fail.getScriptReturnCode();
            if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_fail.getErrorCodeValue();
            // The default applies when the category or type is null, or when the category is the
            // placeholder (ignoring case) and the type is empty.
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_FAILURE_8;
            }
        }
        else if (m_elementType == ELEMENT_WAITTEXT){
            m_textResult.setText(m_waitText.getFailMessage());
            if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_waitText.getErrorCodeValue();
            sMainCat = m_waitText.getMainCategory();
            Log.debug3("", "restore the ErrorCode name: " + m_waitText.getErrorType());
            sErrorType = m_waitText.getErrorType();
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_3;
            }
        }
        else if (m_elementType == ELEMENT_WAITIMAGE){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_waitImage.getErrorCodeValue();
            m_textResult.setText(m_waitImage.getFailMessage());
            sMainCat = m_waitImage.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_waitImage.getErrorType());
            sErrorType = m_waitImage.getErrorType();
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_4;
            }
        }
        else if (m_elementType == ELEMENT_FINDANDTOUCH){
            if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_findAndTouch.getErrorCodeValue();
        	m_textResult.setText(m_findAndTouch.getFailMessage());
            sMainCat = m_findAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_findAndTouch.getErrorType());
            sErrorType = m_findAndTouch.getErrorType();
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
            	// Only this branch picks its default category by mode, using the global MAM
            	// category name in MAM mode.
            	if( CommonUtils.isMAMMode() )
            		sMainCat = "MAM Global Errors";
            	else    
            		sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }
        else if (m_elementType == ELEMENT_FINDTEXTANDTOUCH){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_findTextAndTouch.getErrorCodeValue();
            m_textResult.setText(m_findTextAndTouch.getFailMessage());
            sMainCat = m_findTextAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_findTextAndTouch.getErrorType());
            sErrorType = m_findTextAndTouch.getErrorType();
            if(sMainCat == null  || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_5;
            }
       }
        else if (m_elementType == ELEMENT_WAITAUDIO){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_waitAudio.getErrorCodeValue();
            m_textResult.setText(m_waitAudio.getFailMessage());
            sMainCat = m_waitAudio.getMainCategory();
            sErrorType = m_waitAudio.getErrorType();
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_6;
            }
        }
        else if (m_elementType == ELEMENT_WAITKEYS){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_waitKeys.getErrorCodeValue();
            m_textResult.setText(m_waitKeys.getFailMessage());
            sMainCat = m_waitKeys.getMainCategory();
            sErrorType = m_waitKeys.getErrorType();
        }
        else if (m_elementType == ELEMENT_WAITSTATE){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_waitState.getErrorCodeValue();
            m_textResult.setText(m_waitState.getFailMessage());
            sMainCat = m_waitState.getMainCategory();
            sErrorType = m_waitState.getErrorType();
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }        
        else if (m_elementType == ELEMENT_WEBWAIT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_webWait.getErrorCodeValue();
            m_textResult.setText(m_webWait.getFailMessage());
            sMainCat = m_webWait.getMainCategory();
            sErrorType = m_webWait.getErrorType();
            
        }
        
        else if (m_elementType == ELEMENT_WEBELEMENT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_webElement.getErrorCodeValue();
            m_textResult.setText(m_webElement.getFailMessage());
            sMainCat = m_webElement.getMainCategory();
            sErrorType = m_webElement.getErrorType();
        }

        else if (m_elementType == ELEMENT_ADVFINDANDTOUCH){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_advFindAndTouch.getErrorCodeValue();
        	m_textResult.setText(m_advFindAndTouch.getFailMessage());
            sMainCat = m_advFindAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_advFindAndTouch.getErrorType());
            sErrorType = m_advFindAndTouch.getErrorType();
        }
        else if (m_elementType == ELEMENT_WEBFORM){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_webForm.getErrorCodeValue();
        	m_textResult.setText(m_webForm.getFailMessage());
            sMainCat = m_webForm.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_webForm.getErrorType());
            sErrorType = m_webForm.getErrorType();
        }
        else if (m_elementType == ELEMENT_WEBCLICK){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_webClick.getErrorCodeValue();
        	m_textResult.setText(m_webClick.getFailMessage());
            sMainCat = m_webClick.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_webClick.getErrorType());
            sErrorType = m_webClick.getErrorType();
        }
        else if (m_elementType == ELEMENT_SIMPLE_WAITEVENT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_simpleWaitEvent.getErrorCodeValue();
        	m_textResult.setText(m_simpleWaitEvent.getFailMessage());
            sMainCat = m_simpleWaitEvent.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_simpleWaitEvent.getErrorType());
            sErrorType = m_simpleWaitEvent.getErrorType();
        }
        else if (m_elementType == ELEMENT_CLICK_TEXT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_clickText.getErrorCodeValue();
        	m_textResult.setText(m_clickText.getFailMessage());
            sMainCat = m_clickText.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_clickText.getErrorType());
            sErrorType = m_clickText.getErrorType();
        }
        else if (m_elementType == ELEMENT_ENTER_TEXT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_enterText.getErrorCodeValue();
        	m_textResult.setText(m_enterText.getFailMessage());
            sMainCat = m_enterText.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_enterText.getErrorType());
            sErrorType = m_enterText.getErrorType();
        }
        else if (m_elementType == ELEMENT_EXTRACT_TEXT){
        	if( CommonUtils.isMAMMode() )
            	errorCodeValue = m_extractText.getErrorCodeValue();
        	m_textResult.setText(m_extractText.getFailMessage());
            sMainCat = m_extractText.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: " + m_extractText.getErrorType());
            sErrorType = m_extractText.getErrorType();
        }
        
        else{
            DataNode dataNode = m_element.toDataNode();
            String failMessage = dataNode.getString("FailMessage");
            sErrorType = dataNode.getString("ErrorType");
            sMainCat = dataNode.getString("MainCategory");
            m_textResult.setText(failMessage);
            if(sMainCat == null || sSubCat == null || sErrorType == null || (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase("")) ){
                sMainCat = "DeviceAnywhere";
                sErrorType = com.mc.common.resource.Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }

        // The list and combo boxes are enabled here on every load, independent of the defaults
        // chosen above.
        m_lblErrorCode.setEnabled(true);
        m_listErrorType.setEnabled(true);
        m_lblMainCats.setEnabled(true);
        m_cmbMainCats.setEnabled(true);
        m_lblSubCats.setEnabled(true);
        m_cmbSubCats.setEnabled(true);

        if (CommonUtils.isMAMMode()) {
        	// sMainCat can still be null here for element types whose branch has no default
        	// fallback, such as SendKeys or WebWait. A null name is treated like an empty one.
        	if (sMainCat != null && sMainCat.length() > 0 ) 
        	{
        		// In MAM mode a stored category other than the two MAM names is moved onto one of
        		// them, so the combo box can select it.
        		sMainCat = checkForUnknownCategory(sMainCat, errorCodeValue);
        		m_cmbMainCats.setSelectedItem(sMainCat);
        		initErrorCodes(sMainCat);
        	}
       }
        else
        {
        	// Selecting the name fires the combo listener, which already loads the codes; the
        	// explicit initErrorCodes call repeats that load so it also happens when the selection
        	// did not change.
        	m_cmbMainCats.setSelectedItem(sMainCat);
        	initErrorCodes(sMainCat);
        }

	    Log.debug3("", "restore the ErrorCode name to Fail element: " + sErrorType);       

        // In MAM mode the stored code is matched by its numeric value, not by name; the first list
        // entry with that code is selected and its details shown.
        if( CommonUtils.isMAMMode() ) {
			if( sErrorType != "" && m_listErrorType != null && !m_listModelErrorType.isEmpty()  ){
				int size = m_listModelErrorType.size();
				for( int i = 0; i < size; ++i ){
					ErrorCode errorCode = (ErrorCode)m_listModelErrorType.getElementAt( i );
					if(  errorCode.getCode() == errorCodeValue ){
						m_listErrorType.setSelectedValue(errorCode, true);
						initDisplayField(errorCode);
						break;
					}
				}
			}
				
			//now Determine if saved Error Code has been removed from DB or not...
			if( 0 < errorCodeValue && !DapErrorCodesCollections.getInstance().isErrorAvailableInDB(errorCodeValue) && m_isCheckedIn ) { 
				
				m_txtDescription.setDisabledTextColor(Color.red);
				m_txtDescription.setText("Selected Error Code removed from Database");
				m_txtErrorCodeNo.setText(Integer.toString(errorCodeValue));
				
			}
					
        } else {
        	// Outside MAM mode the stored name is looked up as an ErrorCode;
        	// JList.setSelectedValue matches with equals, so nothing is selected if the looked-up
        	// object equals no list entry.
        	ErrorCode errorCode = m_errorCodeUtils.lookupErrorType( sErrorType, m_projectModel);
    		if( errorCode != null ){
    			m_listErrorType.setSelectedValue(errorCode, true);
    			if (errorCode != null)
    				initDisplayField(errorCode);
    		}
        }

	    // The override state follows the loaded message: any non-blank text ticks the box and
	    // enables the area and variable button, while "" or "   " unticks it and disables the
	    // area.
	    String overwriteStr = m_textResult.getText();
	    if ( overwriteStr != null && !"".equalsIgnoreCase(overwriteStr.trim())){
	        m_chkOverride.setSelected(true);
	        variableButton.setEnabled(true);
	        m_textResult.setEnabled(true);
	    }
	    else{
	        m_chkOverride.setSelected(false);
	        m_textResult.setEnabled(false);
	    }
	}

	/**
	 * Returns "MAM User Errors" or "MAM Global Errors" unchanged; any other name is replaced using
	 * the code's DapErrorCode type, "Global" or "User". An unknown code or any other type gives
	 * "MAM Global Errors". For example a category "Legacy" with a code whose type is "User"
	 * becomes "MAM User Errors". The name must not be null.
	 */
	public String checkForUnknownCategory(String categoryName, int errorCodeValue)
	{
		String newCategoryName = categoryName;
		if( (!categoryName.equals("MAM User Errors") && !categoryName.equals("MAM Global Errors")) ) 
		{
			DapErrorCode dapErrorCode = DapErrorCodesCollections.getInstance().getDapErrorCode(errorCodeValue);
			
						
			if( dapErrorCode != null )
			{
				if( dapErrorCode.getErrorType().equals("Global") )
					newCategoryName = "MAM Global Errors";
				
				else if( dapErrorCode.getErrorType().equals("User") )
					newCategoryName = "MAM User Errors";
			}
			
			if( !newCategoryName.equals("MAM User Errors") && !newCategoryName.equals("MAM Global Errors") )
				newCategoryName = "MAM Global Errors";
		}
		
		return newCategoryName;
	}

	/**
	* This method is called from within the constructor to initialize the
	* form.
	*/

    private void initComponents() {
        // Grid rows are: 0 category combo, 2 add button, 3 error type list, 4 severity, 5 code
        // number, 6 description, and 7 to 8 the override box and its second label beside the
        // message area, with the variable button in column 4.
        GridBagConstraints gridBagConstraints;

        m_spacerLabel = new JLabel();
        m_returnPanel = new JPanel();
        m_lblErrorCode = new JLabel();
        
        // The list renderer shows each ErrorCode's text and, in MAM mode, a flag icon for codes
        // missing from the database.
        m_listModelErrorType = new DefaultListModel<Object>();       
        m_listErrorType = new JList<Object>( m_listModelErrorType );
        m_listErrorType.setCellRenderer(new MyListSelectionRenderer());
        
        m_cmbMainCats = new JComboBox<String>();
        m_cmbSubCats = new JComboBox<String>();
        m_lblMainCats = new JLabel();
        m_lblSubCats = new JLabel();
        m_resultScrollPane = new JScrollPane();
        m_textResult = new JTextArea();
        m_lblSeverity = new JLabel();
        m_lblErrorCodeNo = new JLabel();
        m_lblDescription = new JLabel();
        m_txtSeverity = new JTextField();
        m_txtErrorCodeNo = new JTextField();
        m_txtDescription = new JTextField();
        // Severity and description are display-only; the description being disabled is why
        // initData sets its disabled text colour for the removal warning.
        m_txtSeverity.setEnabled(false);
        m_txtDescription.setEnabled(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        m_spacerLabel.setText("");
        add(m_spacerLabel);
        m_returnPanel.setLayout( new GridBagLayout() );
        m_returnPanel.setBorder( new TitledBorder( new EtchedBorder(),
                Messages.MSG_COMPONENT_RETURN_FROM_SCRIPT,
                TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION,
                new java.awt.Font( "Microsoft Sans Serif", java.awt.Font.PLAIN, 11 ),
                new java.awt.Color( 0, 0, 0 ) ) );
        // Minimum, maximum and preferred sizes are all 410 by 310, so the box layout keeps the
        // group at that size.
        m_returnPanel.setMaximumSize( new Dimension( 410, 310 ) );
        m_returnPanel.setMinimumSize( new Dimension( 410, 310 ) );
        m_returnPanel.setPreferredSize( new Dimension( 410, 310 ) );
        m_lblMainCats.setText(Messages.MSG_COMPONENT_MAIN_CATEGORY);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_lblMainCats, gridBagConstraints );
        m_cmbMainCats.setMaximumSize( new Dimension( 150, 20 ) );
        m_cmbMainCats.setMinimumSize( new Dimension( 150, 20 ) );
        m_cmbMainCats.setPreferredSize( new Dimension( 150, 20 ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_cmbMainCats, gridBagConstraints );
        // Fires for programmatic selections too, including items added or removed in
        // initMainCategories and setSelectedItem in initData, so each of those reloads the error
        // code list.
        m_cmbMainCats.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                m_cmbMainCats_actionPerformed( e );
            }
        } );
        // The labelled button created here replaces the one assigned in the field initializer.
        m_buttonAdd = new JButton(Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_);
        m_buttonAdd.setToolTipText( "Add New Error Type" );
        m_buttonAdd.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                m_addNewTypeButton_actionPerformed( e );
            }
        } );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_buttonAdd, gridBagConstraints );
        m_lblErrorCode.setText( Messages.MSG_COMPONENT_ERROR_TYPE );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_lblErrorCode, gridBagConstraints );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets( 1, 1, 1, 1 );
        // Single selection matches saveData and the handlers, which read only getSelectedValue.
        m_listErrorType.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        m_listErrorType.setBorder( BorderFactory.createEtchedBorder() );
        m_listErrorType.setVisibleRowCount( 4 );
        final JPanel slaListPanel = new JPanel(new VerticalLayout(2,2));
        slaListPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        final JScrollPane slaListScrollPane = new JScrollPane(m_listErrorType);
        
        slaListScrollPane.setMaximumSize( new java.awt.Dimension( 300, 200));
        slaListScrollPane.setMinimumSize(new java.awt.Dimension(270, 50)); 
        slaListScrollPane.setPreferredSize(new java.awt.Dimension(280,100));
        slaListScrollPane.setBorder(null); 
        slaListPanel.add(slaListScrollPane);
        
        
        // Pins the list panel to 300 pixels wide while keeping the heights the layout computed.
        slaListPanel.setMinimumSize(new Dimension(300,(int)slaListPanel.getMinimumSize().getHeight()));
        slaListPanel.setPreferredSize(new Dimension(300,(int)slaListPanel.getPreferredSize().getHeight()));
        slaListPanel.setSize(new Dimension(300,(int)slaListPanel.getSize().getHeight()));
        slaListPanel.setMaximumSize(new Dimension(300,(int)slaListPanel.getMaximumSize().getHeight()));
         
        m_returnPanel.add(slaListPanel,gridBagConstraints);
        
        // Registered after the model is attached; events raised while initErrorCodes rebuilds the
        // model are filtered by m_isInitializing.
        m_listErrorType.addListSelectionListener( m_listSelectionListener );

        m_lblSeverity.setText(Messages.MSG_COMPONENT_SEVERITY);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_lblSeverity, gridBagConstraints );
        m_txtSeverity.setPreferredSize( new Dimension( 150, 20 ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_txtSeverity, gridBagConstraints );
        m_txtSeverity.setEditable( false );
        
        // MAM mode hides severity, and the block below hides the code number outside MAM mode, so
        // each mode shows one of the two.
        if(CommonUtils.isMAMMode()){
        	m_txtSeverity.setVisible(false);
        	m_lblSeverity.setVisible(false);
        }
        
        m_lblErrorCodeNo.setText(Messages.MSG_COMPONENT_ERROR_CODE);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_lblErrorCodeNo, gridBagConstraints );
        m_txtErrorCodeNo.setPreferredSize( new Dimension( 150, 20 ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_txtErrorCodeNo, gridBagConstraints );
        m_txtErrorCodeNo.setEditable( false );
        
        if ( !CommonUtils.isMAMMode() ) {
        	m_lblErrorCodeNo.setVisible(false);
        	m_txtErrorCodeNo.setVisible( false );
        }
        
        m_lblDescription.setText(Messages.MSG_COMPONENT_DESCRIPTION_10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_lblDescription, gridBagConstraints );
        m_txtDescription.setPreferredSize( new Dimension( 300, 20 ) );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_txtDescription, gridBagConstraints );
        m_txtDescription.setEditable( false );
        m_chkOverride = new JCheckBox(Messages.MSG_COMPONENT_OVERWRITE);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        m_returnPanel.add( m_chkOverride, gridBagConstraints );
        // The handler reports a change and toggles the message area and variable button.
        m_chkOverride.addActionListener( new java.awt.event.ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                m_chkOverride_actionPerformed( e );
            }
        } );
        JLabel secondLine = new JLabel(Messages.MSG_COMPONENT_______DESCRIPTION);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        m_returnPanel.add( secondLine, gridBagConstraints );

        m_resultScrollPane.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        m_resultScrollPane.setAutoscrolls( true );
        m_resultScrollPane.setDoubleBuffered( true );
        m_resultScrollPane.setMaximumSize( new Dimension( 100, 200 ) );
        m_resultScrollPane.setMinimumSize( new Dimension( 100, 50 ) );
        m_resultScrollPane.setPreferredSize( new Dimension( 100, 50 ) );
        m_textResult.setLineWrap( true );
        m_textResult.setMaximumSize( new Dimension( 0, 18 ) );
		// Every document change, including setText calls from initData and the override handler,
		// reports a METADATA change unless the view model is initializing.
		m_textResult.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			public void documentChanged(DocumentEvent e)
			{
				ProjectErrorTypePanel.this.m_textResult_documentChanged(e);
			}
		});

        m_resultScrollPane.setViewportView( m_textResult );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets( 2, 2, 2, 2 );
        m_returnPanel.add( m_resultScrollPane, gridBagConstraints );
        // Does nothing without a script model or a TimeoutPanel container; otherwise the dialog is
        // aimed at the message area and disposed right after showDialog returns.
        variableButton.addActionListener(new ActionListener(){
		        	public void actionPerformed(ActionEvent e){
		        	    MetaScriptModel model = null;
		        	    if (m_element != null){
		        	        model = m_element.getMetaScriptModel();
		        	    }
		        		if ( model == null ){
		        			return;
		        		}
		        		if (m_container instanceof TimeoutPanel ) {
			        		JFrame mainFrame = DAStudioContext.getDefaultContext().getMainFrame();
			        		ScriptViewModel scriptViewModel =
			        						((TimeoutPanel) m_container).getScriptViewModel();
							InsertVariableTooltip dialog = new InsertVariableTooltip(mainFrame, scriptViewModel );
							
				            dialog.setDestination(m_textResult,true,true);
				            dialog.refreshView();
		
				            dialog.showDialog(m_textResult);
				            dialog.dispose();
		        	    }
		        	}
	        });
	        // Starts disabled; the override handler and initData enable it when a message is in
	        // use.
	        variableButton.setEnabled(false);
	        variableButton.setToolTipText("Select Variable:");
	        
		    gridBagConstraints = new GridBagConstraints();
	        gridBagConstraints.gridx = 4;
	        gridBagConstraints.gridy = 7;
	        gridBagConstraints.gridwidth = 2;
	        gridBagConstraints.gridheight = 1;
	        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	        gridBagConstraints.ipadx = 5;
	        gridBagConstraints.ipady = 0;
	        gridBagConstraints.weightx = 1;
	        gridBagConstraints.insets = new Insets( 1, 1, 1, 1 );
	        m_returnPanel.add( variableButton, gridBagConstraints);
        m_returnPanel.setAlignmentX( 0 );
        m_returnPanel.setAlignmentY( 0 );
        
        add( m_returnPanel );
    }

    /**
     * Reports a change only outside initialization, then reloads codes for the newly selected
     * name; after the combo is emptied the name is null and initErrorCodes just clears the list.
     */
    void m_cmbMainCats_actionPerformed( ActionEvent e ) {

		if( m_container instanceof TimeoutPanel && 
			!((TimeoutPanel) m_container).getScriptViewModel().isInitializing(m_container))
		{
			((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		}
    	
    	String catName = (String) m_cmbMainCats.getSelectedItem();
        initErrorCodes(catName);
    }

    /**
     * Outside MAM mode every selection event reports a change. In MAM mode it reports only when
     * the code, description or name differs from the previous selection, so reselecting code 42
     * with the same texts after a rebuild changes nothing. A null selection is remembered but
     * leaves the detail fields untouched.
     */
    void m_listErrorType_selectionChange( ListSelectionEvent e ) {
    	
    	ErrorCode errorTypeDisplay = (ErrorCode) m_listErrorType.getSelectedValue();
    	
		if( m_container instanceof TimeoutPanel )
		{
			if( !((TimeoutPanel) m_container).getScriptViewModel().isInitializing(m_container))
			{
		    	if( CommonUtils.isMAMMode() ){
					
		    		if( m_currErrorCode == null || errorTypeDisplay == null ||
		    		   (m_currErrorCode.getCode() != errorTypeDisplay.getCode()
		    				|| !m_currErrorCode.getDescription().equals(errorTypeDisplay.getDescription())
		    				|| !m_currErrorCode.getName().equals(errorTypeDisplay.getName()) ) )
		    		{
		    			((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element,ElementInstanceChangeListener.ChangeType.METADATA,m_container);
		    		}
		    	} else {
					((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		    	}
			}
	    }

    	m_currErrorCode = errorTypeDisplay;

    	if ( errorTypeDisplay == null)
    		return;
    		    	
	    Log.debug3("", "selected error type: " + errorTypeDisplay);

        initDisplayField(errorTypeDisplay);
    }

    /**
     * Fills the main category combo box with the known error categories.
     */
    private void initMainCategories() {
        // Emptying the combo box changes its selection to null, so the combo listener runs and
        // clears the code list before the new items are added.
        if (m_mainCategories == null){
            m_mainCategories = new Hashtable<String, ErrorCategory>();
        }else{ 
            m_mainCategories.clear();
            m_cmbMainCats.removeAllItems();
        }
        
        Collection<ErrorCategory> cats = null;
        
        // The placeholder is added before the sorted names, so it stays first outside MAM mode.
        if( !CommonUtils.isMAMMode() )
        {
            m_cmbMainCats.addItem(COMBO_SELECT_MAIN_CATEGORY);
        	cats = m_errorCodeUtils.findAllErrorCategories(m_projectModel);
        }
        else
        	cats = getAllKeynoteErrorCategory();
        
        if (cats != null) {
	        for (ErrorCategory errorCategory : cats) {
	        	// Categories without a name are skipped; a repeated name overwrites the earlier
	        	// entry, which merges the per-code category objects produced in MAM mode.
	        	if (errorCategory.getName() != null){
	        		Log.info("Category " + errorCategory.getName());
	                m_mainCategories.put(errorCategory.getName(), errorCategory);
	        	}
	        }
        }
        
        
        List<String> mainCategories = new ArrayList<String>();
        mainCategories.addAll(m_mainCategories.keySet());
        // Names are listed in String order, e.g. "B", "a", "c" becomes "B", "a", "c" since
        // uppercase sorts first.
        Collections.sort(mainCategories);
        
        for (Iterator<String> it = mainCategories.iterator(); it.hasNext(); ) {
            m_cmbMainCats.addItem(it.next());        	
        }
    }

    
    /**
    * Loads the error codes of the given main category into the list.
    */
    
    private void initErrorCodes(String parentID){
    	
      // The flag makes the method non-reentrant and silences the selection listener while the
      // model is cleared and refilled.
      if ( !m_isInitializing ) {
    	
        m_isInitializing = true;
        try {
        	
          if (m_errorCodes == null) 
  		  {
  		  	m_errorCodes = new Hashtable<String, ArrayList<String>>();
  		  }
  		  else 
  		  {  
        	m_errorCodes.clear();
              m_listModelErrorType.removeAllElements();
              Log.info("TestLog: removeAllElements");
          }

          // A null category, e.g. after the combo box was emptied, leaves the list empty.
          if ( parentID == null )
          	return;
          
          List<ErrorCode> errorCodes = null;
          // The category object is fetched by name from m_mainCategories, so the name must be one
          // initMainCategories loaded.
          if( CommonUtils.isMAMMode() )
        	  errorCodes = new ArrayList<ErrorCode>( loadKeynoteErrorCodes( m_mainCategories.get(parentID) ) );
          else
        	  errorCodes = new ArrayList<ErrorCode>( m_errorCodeUtils.findAllErrorCodes( m_projectModel, m_mainCategories.get(parentID) ) );          
          
          Log.info("TestLog: errorCodes.size: " + errorCodes.size());
          
          sortErrorCodes(errorCodes);
          
          //To Set Blank Values
          m_txtSeverity.setText("");
          m_txtErrorCodeNo.setText("");
          m_txtDescription.setText("");
          
          if ( errorCodes.size() > 0 ) {
          	
          	for (Iterator<ErrorCode> it = errorCodes.iterator(); it.hasNext(); ) {
              	
               ErrorCode errorCode = it.next();  
               
               // Null entries are skipped, so the list only holds ErrorCode objects.
               if( errorCode != null )
               {
				m_listModelErrorType.addElement( errorCode );
               } 				
           }
          	
          	Log.info("TestLog: m_listModelErrorType.size: " + m_listModelErrorType.size());
          	// The flag is cleared before the default selection so the listener handles it and
          	// fills the detail fields. Outside MAM mode the first entry is selected only when
          	// there are at least two; with 3 codes index 0 is chosen, with 1 code nothing is.
          	m_isInitializing = false;
          	if(!CommonUtils.isMAMMode() && m_listModelErrorType.size() > 1) 
          		m_listErrorType.setSelectedIndex(0);
           }
        }
        catch (Exception ex) {
        	// Any failure while loading is logged and leaves the list with whatever was added so
        	// far.
        	Log.info("TestLog: " + ex.getStackTrace());
        }
        finally
    		{
    		  // Clearing the flag in finally keeps the early return for a null category and any
    		  // exception from leaving the listener silenced.
    		  m_isInitializing = false;
    		}
      }
    }

	/**
	 * Builds the list for one MAM category from every DapErrorCode in the collection. "MAM User
	 * Errors" takes codes whose customer ID equals m_customerId, and "MAM Global Errors" takes
	 * codes of type "Global"; any other name gives an empty list. A code of customer 7 with type
	 * "Global" appears in both lists when the customer ID is 7.
	 */
	private Collection<ErrorCode> loadKeynoteErrorCodes( ErrorCategory category )
	{
		List<ErrorCode> codes = new ArrayList<ErrorCode>();

		DapErrorCode[] dapErrorCodes = DapErrorCodesCollections.getInstance().getAllErrorCode();
		ErrorCode errorCode = null;

		for (DapErrorCode dapErrorCode : dapErrorCodes) 
        {
			errorCode = null;
			if( category.getName().equals("MAM User Errors") && dapErrorCode.getCustomerID() == m_customerId ) 
			{
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(),
											dapErrorCode.getID(),
											0,
											"MAM User Errors",
											dapErrorCode.getErrorDescription(),
											m_customerId
										);
				codes.add( errorCode );
			}
			
			if( category.getName().equals("MAM Global Errors") && dapErrorCode.getErrorType().equals("Global") )
			{	
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(),
											dapErrorCode.getID(),
											0,
										    "MAM Global Errors",
										    dapErrorCode.getErrorDescription(),
										    0
										    );
				codes.add( errorCode );
			}
		}
		
		return codes;
	}
	
	/**
	 * Produces one category object per matching code, built through a temporary ErrorCode, and
	 * then adds the two fixed MAM categories so both exist even when no code matches;
	 * initMainCategories merges entries with equal names.
	 */
	private Collection<ErrorCategory> getAllKeynoteErrorCategory() 
	{
		List<ErrorCategory> categories = new ArrayList<ErrorCategory>();

		DapErrorCode[] dapErrorCodes = DapErrorCodesCollections.getInstance().getAllErrorCode();
		ErrorCode errorCode = null;

		for (DapErrorCode dapErrorCode : dapErrorCodes) 
        {
			errorCode = null;
			if( dapErrorCode.getCustomerID() == m_customerId )
			{
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(),
											dapErrorCode.getID(),
											0,
											"MAM User Errors",
											dapErrorCode.getErrorDescription(),
											m_customerId
										);
				categories.add( errorCode.getCategory() );
			}
			if( dapErrorCode.getErrorType().equals("Global") )
			{	
				errorCode = new ErrorCode(dapErrorCode.getErrorLabel(),
											dapErrorCode.getID(),
											0,
										    "MAM Global Errors",
										    dapErrorCode.getErrorDescription(),
										    0
										    );
				categories.add( errorCode.getCategory() );
			}
		}
			
		categories.add(ErrorCode.MamGlobalErrorCategory);
		categories.add(ErrorCode.MamUserErrorCategory);
	
		return categories;
	}

	 	/**
	 	 * Sorts by name ascending with null codes and null names last; names "Timeout", "Abort"
	 	 * and null come out as "Abort", "Timeout", null.
	 	 */
	 	private void sortErrorCodes(List<ErrorCode> errorCodes){
	 	  Collections.sort(errorCodes, new Comparator<ErrorCode>() {
				@Override
				public int compare(ErrorCode errorCode, ErrorCode errorCode2) {
					  if (errorCode == errorCode2)
					    {
					      return 0;
					    }

					    if (errorCode == null)
					    {
					      return 1;
					    }

					    if (errorCode2 == null)
					    {
					      return -1;
					    }

					    if ( ((Object) errorCode).equals(errorCode2) )
					    {
					      return 0;
					    }

					    if ( errorCode.getName() == errorCode2.getName() )
					    {
					      return 0;
					    }

					    if (errorCode.getName() == null)
					    {
					      return 1;
					    }

					    if (errorCode2.getName() == null)
					    {
					      return -1;
					    }

					    return errorCode.getName().compareTo(errorCode2.getName());
					  }
			});
	 	}	
	
	
    /**
     * Fills severity name, decimal code and description from one ErrorCode, or blanks all three
     * for null; the code text written here is what saveData and dapErrorChanged parse back.
     */
    private void initDisplayField(ErrorCode sErrorType){
      
      if( sErrorType != null ) { 
      	
   	  	String severity = Integer.toString(sErrorType.getSeverity());
		m_txtSeverity.setText(m_errorCodeUtils.getSeverityName(Integer.parseInt(severity)));

  			m_txtErrorCodeNo.setText(String.valueOf(sErrorType.getCode()));
      
		String description = sErrorType.getDescription();
		m_txtDescription.setText(description);
		// Moving the caret to 0 shows the start of a description longer than the field.
		m_txtDescription.setCaretPosition(0);
		Log.info("TestLog: initDisplayField");
      }
      else {
    	  m_txtSeverity.setText("");
    	  m_txtErrorCodeNo.setText("");
    	  m_txtDescription.setText("");
      }
        
    }

    /**
     * Unticking clears the message; that setText also fires the document listener, so the stored
     * message becomes empty on the next saveData.
     */
    private void m_chkOverride_actionPerformed( ActionEvent e ) {
    	
		if( m_container instanceof TimeoutPanel && 
			!((TimeoutPanel) m_container).getScriptViewModel().isInitializing(m_container))
		{
			((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		}
		
        if ( m_chkOverride.isSelected() ) {
            m_textResult.setEnabled( true );
        }
        else {
            m_textResult.setText( "" );
            m_textResult.setEnabled( false );
        }
        if (variableButton!=null){
        	variableButton.setEnabled(m_chkOverride.isSelected());
        }
    }

    /**
     * Reloads the data and selects the given error type in the given
     * category, with the overwrite text disabled.
     * 
     * @param mainCat
     *            The ErrorType category
     * 
     * @param sErrorType
     *            The ErrorType name
     */
    public void refreshErrorType(String mainCat, String sErrorType) {
      // A new ErrorCodeUtils is created before initData, which only creates one when the field is
      // null.
      m_errorCodeUtils = new ErrorCodeUtils();

      // Refresh the data
      initData();
      // Set in the right category and the right errortype
      m_cmbMainCats.setSelectedItem(mainCat);

      Log.debug3("", Messages.MSG_COMPONENT_SET_NEW_THE_ERRORCODE + sErrorType);
      // The list holds ErrorCode objects, so the name is first looked up as an ErrorCode and
      // that object is selected. The detail fields are then filled from the same lookup.
      ErrorCode errorCode = m_errorCodeUtils.lookupErrorType( sErrorType, m_projectModel);
      m_listErrorType.setSelectedValue(errorCode, true);
      if (errorCode != null)
    	  initDisplayField(errorCode);
      // Only the box and the area are reset; the message text itself is left as initData loaded
      // it.
      m_chkOverride.setSelected( false );
      m_textResult.setEnabled( false );
    }

    /**
     * Opens the project-properties dialog on its error types page; needs the element's script
     * model to be non-null.
     */
    private void m_addNewTypeButton_actionPerformed( ActionEvent e ) {
		if (m_container instanceof TimeoutPanel)
		{
			if( !((TimeoutPanel) m_container).getScriptViewModel().isInitializing(m_container)){
				((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element, 
						ElementInstanceChangeListener.ChangeType.METADATA, m_container);
			}
		}
		
    	EditProjectProperties editProjectDialog = new EditProjectProperties(
    			m_element.getMetaScriptModel().getProjectController() , 
    			EditProjectProperties.ProjectPropertyPage.ERROR_TYPES,
    			m_projectModel.getContext());
		ActionExecutionListener listener = new ActionExecutionListener() 
			{
		    	public void executionStarted() { }
		    	// When the dialog's action completes, initData reruns later on the event thread so
		    	// newly added error types appear; start and failure are ignored.
		    	public void executionCompleted() {
		    		SwingUtilities.invokeLater(new Runnable() { @Override
					public void run() { initData(); } });
					}
		    	public void executionFailed(Throwable th){ }
			}; //end new ActionExecutionListener
		editProjectDialog.addActionExecutionListener(listener);

		editProjectDialog.actionPerformed(e);
    }

    private void m_textResult_documentChanged( DocumentEvent event ) {
		if (m_container instanceof TimeoutPanel)
		{
			if( !((TimeoutPanel) m_container).getScriptViewModel().isInitializing(m_container)){
				((TimeoutPanel) m_container).getScriptViewModel().fireElementChanged(this.m_element, 
						ElementInstanceChangeListener.ChangeType.METADATA, m_container);
			}
		}
    }

    /**
     * Writes the widgets into the element. The selected code's name, or "" when nothing is
     * selected, is stored as error type and, for most classes, as script return code. The category
     * comes from the combo box and the numeric code is parsed only when the code field has text.
     * Each branch ends with toScriptElement.
     */
    public void saveData() 
    {
		ErrorCode errorCode = (ErrorCode) m_listErrorType.getSelectedValue();
		
		String strErrorCode = "";
		if ( errorCode != null )
		{	  
			strErrorCode = errorCode.getName();
		}
		
		Log.debug3("", "save the ErrorCode name: " + strErrorCode);
		
		// Branches are tried in this order and only the first non-null typed field is written; the
		// constructor sets at most one.
		if (m_fail != null)
		{
			  m_fail.setScriptReturnCode(strErrorCode);
			  m_fail.setResultMessage( m_textResult.getText() );
			  m_fail.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  // The code field is empty with no selection or after a category switch, so every
			  // branch parses it only when it holds text.
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_fail.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_fail.setErrorType(strErrorCode);
			  m_fail.toScriptElement();
		}
		else if ( m_waitText != null )
			{
			  // WaitText, WaitImage and WaitAudio store the message both as result and as fail
			  // message, while Fail stores it only as result message.
			  m_waitText.setScriptReturnCode(strErrorCode);
			  m_waitText.setResultMessage(m_textResult.getText());
			  m_waitText.setFailMessage(m_textResult.getText());
			  m_waitText.setErrorType(strErrorCode);
			  m_waitText.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_waitText.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_waitText.toScriptElement();
			
			}
		else if ( m_waitImage != null ) {
			  m_waitImage.setScriptReturnCode(strErrorCode);
			  m_waitImage.setResultMessage(m_textResult.getText());
			  m_waitImage.setFailMessage(m_textResult.getText());
			  m_waitImage.setErrorType(strErrorCode);
			  m_waitImage.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_waitImage.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_waitImage.toScriptElement();
		}
		else if ( m_findAndTouch != null ) {
			  m_findAndTouch.setScriptReturnCode(strErrorCode);
			  m_findAndTouch.setFailMessage(m_textResult.getText());
			  m_findAndTouch.setErrorType(strErrorCode);
			  m_findAndTouch.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_findAndTouch.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_findAndTouch.toScriptElement();
		}
		else if ( m_waitAudio != null ) {
			  m_waitAudio.setScriptReturnCode(strErrorCode);
			  m_waitAudio.setResultMessage(m_textResult.getText());
			  m_waitAudio.setFailMessage(m_textResult.getText());
			  m_waitAudio.setErrorType(strErrorCode);
			  m_waitAudio.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_waitAudio.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_waitAudio.toScriptElement();
		}
		else if ( m_waitKeys != null ) {
				  // SendKeys, WaitState, WebWait and WebElement do not set a script return code.
				  m_waitKeys.setFailMessage(m_textResult.getText());
				  m_waitKeys.setErrorType(strErrorCode);
				  m_waitKeys.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
				  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
					  m_waitKeys.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
				  m_waitKeys.toScriptElement();
		}
		else if ( m_waitState != null ) {
			  m_waitState.setFailMessage(m_textResult.getText());
			  m_waitState.setErrorType(strErrorCode);
			  m_waitState.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_waitState.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_waitState.toScriptElement();
		}
		else if ( m_webWait != null ) {
			m_webWait.setFailMessage(m_textResult.getText());
			m_webWait.setErrorType(strErrorCode);
			m_webWait.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			// Here any text that does not parse as a base-10 integer, including an empty field, is
			// caught and logged and the stored code is left as it was.
			if( m_txtErrorCodeNo.getText()!=null ){
				try{
					int valueErrCode = Integer.parseInt(m_txtErrorCodeNo.getText(), 10);
					m_webWait.setErrorCodeValue( valueErrCode );
				}
				catch(Exception e){
					Log.error( e );
				}
			}
			
			m_webWait.toScriptElement();
		}
		else if ( m_webElement != null ) {
			m_webElement.setFailMessage(m_textResult.getText());
			m_webElement.setErrorType(strErrorCode);
			m_webElement.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			// This branch also accepts a null field text, skipping the code in that case.
			if( !( m_txtErrorCodeNo.getText()==null || m_txtErrorCodeNo.getText().isEmpty() ) ){
				m_webElement.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			}
			m_webElement.toScriptElement();
		}
		else if ( m_advFindAndTouch != null ) {
			  m_advFindAndTouch.setScriptReturnCode(strErrorCode);
			  m_advFindAndTouch.setFailMessage(m_textResult.getText());
			  m_advFindAndTouch.setErrorType(strErrorCode);
			  m_advFindAndTouch.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_advFindAndTouch.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_advFindAndTouch.toScriptElement();
		}
		else if ( m_clickText != null ) {
			  m_clickText.setScriptReturnCode(strErrorCode);
			  m_clickText.setFailMessage(m_textResult.getText());
			  m_clickText.setErrorType(strErrorCode);
			  m_clickText.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_clickText.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_clickText.toScriptElement();
		}
		else if ( m_enterText != null ) {
			  m_enterText.setScriptReturnCode(strErrorCode);
			  m_enterText.setFailMessage(m_textResult.getText());
			  m_enterText.setErrorType(strErrorCode);
			  m_enterText.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_enterText.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_enterText.toScriptElement();
		}
		else if ( m_extractText != null ) {
			  m_extractText.setScriptReturnCode(strErrorCode);
			  m_extractText.setFailMessage(m_textResult.getText());
			  m_extractText.setErrorType(strErrorCode);
			  m_extractText.setMainCategory( (String) m_cmbMainCats.getSelectedItem() );
			  if( !m_txtErrorCodeNo.getText().isEmpty() ) 
				  m_extractText.setErrorCodeValue( Integer.parseInt( m_txtErrorCodeNo.getText() ));
			  m_extractText.toScriptElement();
		}
		
		else{
		        // Reached for elements of no known class and also for WebForm and SimpleWaitEvent,
		        // which have no branch above; the values go through a DataNode round trip into
		        // fromDataNode.
		        DataNode dataNode = m_element.toDataNode();
	
		        dataNode.putString("FailMessage", m_textResult.getText());
			    dataNode.putString("ErrorType", strErrorCode);
			    dataNode.putString("MainCategory", (String) m_cmbMainCats.getSelectedItem() );
			    if( !m_txtErrorCodeNo.getText().isEmpty() ) 
			    	dataNode.putInt("ErrorCodeValue", Integer.parseInt( m_txtErrorCodeNo.getText() ));
	
			    m_element.fromDataNode( dataNode );
			    m_element.toScriptElement();
		}
    }

	/**
	 * Called by the error code listener support when a DapErrorCode changes. For a checked-in
	 * script it only marks a saved positive code that is missing from the database. Otherwise it
	 * remembers the selected code, reloads the current category and reselects that code.
	 */
	@Override
	public void dapErrorChanged(DapErrorChangeEvent event, DapErrorCode dapErrorCode) {		
		boolean isCheckedIn = false;
		Log.info("Dap Error Changed handler in Timeout Panel ");
		try {
			// If the container is not a TimeoutPanel or any part of this chain fails, the
			// exception is logged and the script is treated as not checked in, taking the rebuild
			// path.
			isCheckedIn = ((TimeoutPanel)m_container).getScriptViewModel().getOptions().getContainer().getVersioning().isCheckedIn();
			Log.info("ProjectErrorTypePanelProjectErrorTypePanelProjectErrorTypePanelProjectErrorTypePanel: " + isCheckedIn);
		} catch (Exception e) {
			Log.info("Exception in getVersioning dapErrorChanged");
		}
		if( isCheckedIn )				
		{			
			
			int errorCode = ( m_txtErrorCodeNo.getText().length() > 0 ) ? Integer.parseInt( m_txtErrorCodeNo.getText() ) : 0;
			
			if( 0 < errorCode && !DapErrorCodesCollections.getInstance().isErrorAvailableInDB( errorCode ) )
			{ 
				m_txtDescription.setText("Selected Error Code removed from Database");
			}
		}
		else 
		{		
			Log.info("TestLog: Updating UI");
			
			// The code is captured before initErrorCodes clears the list; a missing selection
			// gives 0, which setSavedErrorCode ignores.
			ErrorCode errorCode = (ErrorCode) m_listErrorType.getSelectedValue();
			int errorCodeValue = 0;
			if(errorCode != null)
				errorCodeValue = errorCode.getCode();
			
			Log.info("TestLog: before initErrorCodes");
			String catName = (String) m_cmbMainCats.getSelectedItem();
	        initErrorCodes(catName);
	        Log.info("TestLog: after initErrorCodes");
	        setSavedErrorCode(errorCodeValue);
		}
	}

	/**
	 * Only positive codes are handled: the first entry with that code is selected and shown,
	 * otherwise the first entry is selected. For example 42 reselects code 42 if still listed, and
	 * 0 leaves the list unselected.
	 */
	public void setSavedErrorCode(int errorCodeValue) 
	{
		boolean isErrorCodeSelected = false;
		if( 0 < errorCodeValue && m_listErrorType != null && !m_listModelErrorType.isEmpty() ){
			int size = m_listModelErrorType.size();
			for( int i = 0; i < size; ++i ){
				ErrorCode errorCode = (ErrorCode)m_listModelErrorType.getElementAt( i );
				if(  errorCode.getCode() == errorCodeValue ){
					m_listErrorType.setSelectedValue(errorCode, true);
					Log.info("TestLog: setSavedErrorCode");
					initDisplayField(errorCode);
					isErrorCodeSelected = true;
					break;
				}
			}
						
			if( !isErrorCodeSelected )
				m_listErrorType.setSelectedIndex(0);
		    
		}
		
	}

}


	
	/**
	 * Renders ErrorCode entries with their text and, in MAM mode, a flag icon for codes the
	 * collection reports as no longer in the database.
	 */
	class MyListSelectionRenderer extends DefaultListCellRenderer {

	    private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index,
	            boolean isSelected, boolean cellHasFocus) {
	        // DefaultListCellRenderer returns itself and has already set the text and cleared the
	        // icon for non-Icon values, so the setIcon calls below change the returned component
	        // and outside MAM mode no icon is shown.
	        Component c = super.getListCellRendererComponent(list, value, index,
	                isSelected, cellHasFocus);
	        BufferedImage img = null;
	        ImageIcon ico = null;

	        try {
	        	// The icon is loaded on every render call; a load failure is logged and img stays
	        	// null.
	        	img = LookAndFeelResources.getImage(LookAndFeelResources.COMBO_ERROR_ICON);
	        }catch(Exception e) {
	        	Log.error("Error cannot load : "+  LookAndFeelResources.COMBO_ERROR_ICON);
	        }

	        ImageIcon flagIcon = new ImageIcon(img);

	        if (value != null)
	        {
	        	ErrorCode selectedValue = (ErrorCode) value;		
	            if ( null != selectedValue && CommonUtils.isMAMMode() )		
				{
	            	// Codes reported as user errors of another party never get the flag; other
	            	// codes get it only when they are not available in the database.
	            	if( DapErrorCodesCollections.getInstance().isUserErrorand3rdParty( selectedValue.getCode() ) )
	            		setIcon( null );
					else
					{
						if( !DapErrorCodesCollections.getInstance().isErrorAvailableInDB( selectedValue.getCode() ) )
							setIcon( flagIcon );
						else
							setIcon( null );
					}
				}
	        }
	        else
	        	setIcon(null);

	        return c;

	    }

	}
