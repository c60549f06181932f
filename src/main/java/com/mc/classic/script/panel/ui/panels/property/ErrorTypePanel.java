/*
 * Edits which error category, error type and optional failure message a script element reports
 * when it fails. The constructor finds the element's concrete type and records it in one typed
 * field plus a numeric code. For a project script, meaning a meta script model with no script, all
 * work is handed to ProjectErrorTypePanel; otherwise the form is built and then filled from the
 * element by initData. Choosing a category in the combo reloads the error type list through
 * initErrorCodes, and choosing a list entry fills the read-only severity, code and description
 * fields through initDisplayField. saveData writes the choices back to the typed element. The
 * constructor brackets setup with the TimeoutPanel view model's initializationStarted and
 * initializationDone so that the listeners do not report loading as a METADATA change.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.AdvancedFindAndTouch;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Fail;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commands.element.WebClick;
import com.mc.classic.script.panel.commands.element.WebElement;
import com.mc.classic.script.panel.commands.element.WebFindAndClick;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.classic.script.panel.commands.element.WebWaitText;
import com.mc.classic.script.panel.errors.AddNewErrorTypePage;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ErrorCode;
import com.mc.obmodel.CustomerErrorCategory;
import com.mc.obmodel.CustomerErrorType;
import com.mc.obmodel.ErrorType;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.TimeoutPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.deprecated.VerticalLayout;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

public class ErrorTypePanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel m_lblSpacer; 	
	private JPanel m_panelReturn;    
	private JScrollPane m_scrollResult; 
	/**
	 * Backs m_listErrorType; initErrorCodes empties it and refills it with the error type names of
	 * the selected category, sorted.
	 */
	private DefaultListModel m_listModelErrorType;
	private JList m_listErrorType;
	/**
	 * Holds main category names, not IDs; its action listener maps the selected name back to an ID
	 * and reloads the error type list.
	 */
	private JComboBox m_cmbMainCats;
	private JLabel m_lblErrorCode;
	private JLabel m_lblMainCats;
	/**
	 * Holds the override message; initData reads it back to decide whether the override box starts
	 * checked, treating blank or whitespace-only text as no override.
	 */
	private JTextArea m_textResult;	
	private JCheckBox m_chkOverride;
	/**
	 * Built with its icon when the field is initialised; it stays disabled until the override box
	 * is checked or initData finds an existing override message.
	 */
	private JButton variableButton=new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
	private JLabel m_lblSeverity;
	private JLabel m_lblErrorCodeNo;
	private JLabel m_lblDescription;
	private JTextField m_txtSeverity;
	private JTextField m_txtErrorCodeNo;
	private JTextField m_txtDescription;
    /**
     * initComponents assigns a new labelled button to this field before it is placed in the form.
     */
    private JButton m_buttonAdd = new JButton();
    /**
     * Empty label in column 0 of grid row 2, beside the add button in column 2.
     */
    private JLabel m_addNew = new JLabel("");
    
    /**
     * The generic element supplies data access, the meta script model and the DataNode fallback,
     * and it is the source named in change events.
     */
    protected ElementVisual m_element;	
	/**
	 * The constructor sets at most one of these typed references: the first instanceof match.
	 * saveData and the variable button test them for null to tell which kind of element is being
	 * edited.
	 */
	protected WaitText m_waitText;
	protected WaitImage m_waitImage;
	protected FindAndTouch m_findAndTouch;
	protected FindTextAndTouch m_findTextAndTouch;
	protected WaitAudio m_waitAudio;
	protected SendKeys m_waitKeys;
	protected Fail m_fail;
	protected WaitState m_waitState;
	protected WebFindAndClick m_webFindAndClick;
	protected WebWaitText m_webWaitText;
	protected WebWait m_webWait;
	protected WebElement m_webElement;
	protected AdvancedFindAndTouch m_advFindAndTouch;
	protected WebForm m_webForm;
	protected WebClick m_webClick;
    
    protected JPanel m_container;
    
    /**
     * Codes stored in m_elementType, on which initData branches; when no type matches,
     * m_elementType keeps its default 0 and initData takes its DataNode branch.
     */
    protected static final int ELEMENT_WAITTEXT = 1;
    protected static final int ELEMENT_WAITIMAGE = 2;
    protected static final int ELEMENT_WAITAUDIO = 3;
    protected static final int ELEMENT_WAITKEYS = 4;
    protected static final int ELEMENT_FAIL = 5;
    protected static final int ELEMENT_FINDANDTOUCH = 6;
    protected static final int ELEMENT_WAITSTATE = 7;
    protected static final int ELEMENT_FINDTEXTANDTOUCH = 8;
    protected static final int ELEMENT_FINDANDCLICK = 9;
    protected static final int ELEMENT_WAITWEBTEXT = 10;
    protected static final int ELEMENT_WEBWAIT = 11;
    protected static final int ELEMENT_WEBELEMENT = 12;
    protected static final int ELEMENT_ADVFINDANDTOUCH = 13;
    protected static final int ELEMENT_WEBFORM=14;
    protected static final int ELEMENT_WEBCLICK=15;
    
	protected int m_elementType;
    
    /**
     * ID key and display name of the built-in category. initMainCategories adds it to every
     * category table, and initErrorCodes loads internal error types instead of customer types when
     * it sees this ID.
     */
    private static String m_mcInternalMainCategoryName = "DeviceAnywhere";
    private static String m_mcInternalMainCategoryID = "MC_INTERNAL_MAIN_CAT_ID";    
    
    /**
     * Placeholder shown as the first combo item outside MAM mode; getKeyFromHashtable maps it to
     * no category, so choosing it leaves the error type list empty.
     */
    private static final String COMBO_SELECT_MAIN_CATEGORY = Messages.MSG_COMPONENT_SELECT_A_CATEGORY;
    protected int m_mainCatID;
    protected int m_errorTypeID;
    /**
     * Both tables map an ID string to a display name; lookups by name scan the values, as
     * getKeyFromHashtable does.
     */
    protected Hashtable<String,String> m_mainCategories;
    protected Hashtable<String,String> m_errorCodes;
    /**
     * Created lazily by initData and replaced by refreshErrorType; initMainCategories,
     * initErrorCodes and initDisplayField all need it to be non-null.
     */
    protected ErrorCode m_errorCodeUtils = null;
    /**
     * Non-null only for project scripts. In that case the form fields are never created, so
     * saveData and handleDiscardForErrorCategory hand their work to this panel.
     */
    protected ProjectErrorTypePanel m_projectErrorTypePanel; 	          
    
    /**
     * The element decides both the typed field that is set and whether the form is local or
     * project based; the container is resized and, when it is a TimeoutPanel, supplies the view
     * model for change events.
     */
    public ErrorTypePanel(ElementVisual element, JPanel container) {
        m_element = element;
        m_container = container;
        
		// While the view model reports that this container is initialising, the combo, list,
		// checkbox and add-button handlers skip fireElementChanged, so filling the form does not
		// look like a user edit.
		if (m_container instanceof TimeoutPanel) {
			((TimeoutPanel)m_container).getScriptViewModel().initializationStarted(m_container);
		} 
                
        container.setSize(420,520);
                
        // The first matching instanceof test wins, so changing the order changes which typed field
        // is set for an element that matches more than one of these types.
        if(element instanceof WaitText){
            m_waitText=(WaitText)element;
            m_elementType=ELEMENT_WAITTEXT;
        }else if(element instanceof WaitImage){
            m_waitImage=(WaitImage)element;
            m_elementType=ELEMENT_WAITIMAGE;
        }else if(element instanceof FindAndTouch){
            m_findAndTouch = (FindAndTouch)element;
            m_elementType = ELEMENT_FINDANDTOUCH;
        }else if(element instanceof AdvancedFindAndTouch){
            m_advFindAndTouch=(AdvancedFindAndTouch)element;
            m_elementType=ELEMENT_ADVFINDANDTOUCH;
        }else if(element instanceof FindTextAndTouch){
            m_findTextAndTouch = (FindTextAndTouch)element;
            m_elementType = ELEMENT_FINDTEXTANDTOUCH;
        }else if(element instanceof WaitAudio){
            m_waitAudio=(WaitAudio)element;
            m_elementType=ELEMENT_WAITAUDIO;
        }else if(element instanceof SendKeys){
            m_waitKeys=(SendKeys)element;
            m_elementType=ELEMENT_WAITKEYS;
        }else if(element instanceof Fail){
            m_fail=(Fail)element;
            m_elementType=ELEMENT_FAIL;
        }else if(element instanceof WaitState){
            m_waitState=(WaitState)element;
            m_elementType=ELEMENT_WAITSTATE;
        }else if(element instanceof WebFindAndClick){
            m_webFindAndClick=(WebFindAndClick)element;
            m_elementType=ELEMENT_FINDANDCLICK;
        }else if(element instanceof WebWaitText){
            m_webWaitText=(WebWaitText)element;
            m_elementType=ELEMENT_WAITWEBTEXT;
        }else if(element instanceof WebWait){
            m_webWait=(WebWait)element;
            m_elementType=ELEMENT_WEBWAIT;
        }else if(element instanceof WebElement){
            m_webElement=(WebElement)element;
            m_elementType=ELEMENT_WEBELEMENT;
        }else if(element instanceof WebForm){
            m_webForm=(WebForm)element;
            m_elementType=ELEMENT_WEBFORM;
        }else if(element instanceof WebClick){
            m_webClick=(WebClick)element;
            m_elementType=ELEMENT_WEBCLICK;
       	}
        
        // Any exception while building or loading the form is logged and swallowed, leaving the
        // panel partly built; initializationDone still runs after the catch.
        try{
        	// a script model without a script means this is a project script
        	if(m_element.getMetaScriptModel() != null 
        			&& (m_element.getMetaScriptModel().getScript() == null)){
                //this is a project script
            	m_projectErrorTypePanel = new ProjectErrorTypePanel(element, 
            									container, 
            									m_element.getMetaScriptModel().getProjectController().getModel());	
            	// The project panel fills this panel, and the local form fields stay null.
            	this.setLayout(new BorderLayout());
            	this.add(m_projectErrorTypePanel, BorderLayout.CENTER);
            }else{//local script
                // initComponents must run before initData, because initData writes straight into
                // the text area, combo and list that initComponents creates.
                initComponents();
                initData();                                
            }        	

			// A display-only model turns off both this panel and its container after loading, so
			// no field can be edited.
			if(m_element.getMetaScriptModel()!=null && m_element.getMetaScriptModel().isDisplayOnly()) {
				ComponentUtils.setEnabled(this, false);
				ComponentUtils.setEnabled(m_container, false);		        
			}            			
        }catch(java.lang.Exception ex){
            Log.error("ResultPanel2, Error: "+ex);
            ex.printStackTrace();
        }
        
		// Closes the bracket opened at the start of the constructor; from here on, user actions in
		// the form fire METADATA change events.
		if (m_container instanceof TimeoutPanel) {
			((TimeoutPanel)m_container).getScriptViewModel().initializationDone(m_container);
		} 	                
    }

    /**
     * Icon the hosting panel can show for this property page.
     */
    public URL getIconPath(){
        return UIDefines.IMG_FAIL16;
    }
           
    /**
     * Accepts any state; no check runs before saveData.
     */
    public boolean validateData(MainFrame mainFrame){
        return true;
    }
    
    /**
     * Reloads the category combo, then reads the element's stored category, error type and message
     * for its type, falls back to a default where the type's branch provides one, and selects
     * those values in the form. It needs m_textResult, the combo and the list to exist, so it
     * works only after initComponents.
     */
    public void initData(){  
		// refreshErrorType replaces this object before it calls here, so only the first plain load
		// creates it.
		if (m_errorCodeUtils == null) {
			m_errorCodeUtils = new ErrorCode(m_element.getDataAccess());
		}
		
        initMainCategories();
        String sMainCat="", sSubCat="", sErrorType="";
        
        // Fail is read through its result message and script return code, the same two values
        // saveData writes into it.
        if(m_elementType==ELEMENT_FAIL){
            m_textResult.setText(m_fail.getResultMessage());
            sMainCat=m_fail.getMainCategory();
            sErrorType=m_fail.getScriptReturnCode();

            // Falls back to the built-in category and a fixed message when any value is null, or
            // when the category is the placeholder and the type is empty; for example, a
            // placeholder category with a non-empty type keeps the stored values.
            if(sMainCat==null || sSubCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sSubCat.equalsIgnoreCase("") && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sSubCat="DeviceAnywhere System";
                sErrorType=Messages.MSG_COMPONENT_FAILURE_8;
            }
            
        }else if(m_elementType==ELEMENT_WAITTEXT){
			// WaitText, WaitImage and WaitAudio each get their own default message when the
			// fallback applies.
			m_textResult.setText(m_waitText.getFailMessage());
            sMainCat=m_waitText.getMainCategory();
            Log.debug3("", "restore the ErrorCode name: "+m_waitText.getErrorType()); 
            sErrorType=m_waitText.getErrorType();

            if(sMainCat==null || sSubCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sSubCat.equalsIgnoreCase("") && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sSubCat="DeviceAnywhere System";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_3;
            }
        }else if(m_elementType==ELEMENT_WAITIMAGE){
			m_textResult.setText(m_waitImage.getFailMessage());
            sMainCat=m_waitImage.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_waitImage.getErrorType());
            sErrorType=m_waitImage.getErrorType();

            if(sMainCat==null || sSubCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sSubCat.equalsIgnoreCase("") && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sSubCat="DeviceAnywhere System";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_4;
            }
        }else if(m_elementType==ELEMENT_FINDANDTOUCH){
			m_textResult.setText(m_findAndTouch.getFailMessage());
            sMainCat=m_findAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_findAndTouch.getErrorType()); 
            sErrorType=m_findAndTouch.getErrorType();
            // The find-and-touch style branches test only category and type, and they share the
            // MSG_COMPONENT_TIMEOUT_5 default with WaitState, WebFindAndClick and the DataNode
            // branch.
            if(sMainCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }else if(m_elementType==ELEMENT_FINDTEXTANDTOUCH){
			m_textResult.setText(m_findTextAndTouch.getFailMessage());
            sMainCat=m_findTextAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_findTextAndTouch.getErrorType());
            sErrorType=m_findTextAndTouch.getErrorType();
            if(sMainCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }else if(m_elementType==ELEMENT_WAITAUDIO){
			m_textResult.setText(m_waitAudio.getFailMessage());
            sMainCat=m_waitAudio.getMainCategory();
            sErrorType=m_waitAudio.getErrorType();
            if(sMainCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_6;
            }
        }else if(m_elementType==ELEMENT_WAITKEYS){
			// SendKeys has no fallback, so null stored values reach the combo and list selections
			// unchanged; WebWait, WebElement, AdvancedFindAndTouch, WebForm and WebClick behave
			// the same way.
			m_textResult.setText(m_waitKeys.getFailMessage());
            sMainCat=m_waitKeys.getMainCategory();
            sErrorType=m_waitKeys.getErrorType();
        }else if(m_elementType==ELEMENT_WAITSTATE){
			m_textResult.setText(m_waitState.getFailMessage());
            sMainCat=m_waitState.getMainCategory();
            sErrorType=m_waitState.getErrorType();
            if(sMainCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_5;
            }     
        }else if(m_elementType==ELEMENT_FINDANDCLICK){
			m_textResult.setText(m_webFindAndClick.getFailMessage());
            sMainCat=m_webFindAndClick.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_webFindAndClick.getErrorType());
            sErrorType=m_webFindAndClick.getErrorType();            
            if(sMainCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }else if(m_elementType==ELEMENT_WEBWAIT){
			m_textResult.setText(m_webWait.getFailMessage());
            sMainCat=m_webWait.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_webWait.getErrorType());
            sErrorType=m_webWait.getErrorType();
        }else if(m_elementType==ELEMENT_WEBELEMENT){
			m_textResult.setText(m_webElement.getFailMessage());
            sMainCat=m_webElement.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_webElement.getErrorType());
            sErrorType=m_webElement.getErrorType();
        }else if(m_elementType==ELEMENT_ADVFINDANDTOUCH){
			m_textResult.setText(m_advFindAndTouch.getFailMessage());
            sMainCat=m_advFindAndTouch.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_advFindAndTouch.getErrorType());
            sErrorType=m_advFindAndTouch.getErrorType();
        }else if(m_elementType==ELEMENT_WEBFORM){
			m_textResult.setText(m_webForm.getFailMessage());
            sMainCat=m_webForm.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_webForm.getErrorType());
            sErrorType=m_webForm.getErrorType();
        }else if(m_elementType==ELEMENT_WEBCLICK){
			m_textResult.setText(m_webClick.getFailMessage());
            sMainCat=m_webClick.getMainCategory();
            Log.debug3("", "restore the ErrorCode name to UI: "+m_webClick.getErrorType());
            sErrorType=m_webClick.getErrorType();
        }else{
            // Reached for ELEMENT_WAITWEBTEXT, which has no branch of its own, and when no type
            // matched. Values come from the FailMessage, ErrorType and MainCategory keys of the
            // element's DataNode.
            DataNode dataNode=m_element.toDataNode();
            String failMessage = dataNode.getString("FailMessage");
            sErrorType = dataNode.getString("ErrorType");
            sMainCat = dataNode.getString("MainCategory");

            m_textResult.setText(failMessage);
            if(sMainCat==null || sSubCat==null || sErrorType==null ||
                    (sMainCat.equalsIgnoreCase(COMBO_SELECT_MAIN_CATEGORY) && sErrorType.equalsIgnoreCase(""))){
                sMainCat="DeviceAnywhere";
                sErrorType=Messages.MSG_COMPONENT_TIMEOUT_5;
            }
        }

        // The label, list and combo are switched on before selection so that the values below can
        // be chosen.
        m_lblErrorCode.setEnabled(true);
        m_listErrorType.setEnabled(true);
        m_lblMainCats.setEnabled(true);        
        m_cmbMainCats.setEnabled(true);

        // Selecting the category fires the combo action listener, which loads that category's
        // error types into the list. This must come before the list selection below, or the stored
        // type would not be in the list yet. If the name is not one of the combo items, the
        // earlier selection stays.
        m_cmbMainCats.setSelectedItem(sMainCat);
        getKeyFromHashtable(m_mainCategories, sMainCat);
        
        Log.debug3("", "restore the ErrorCode name to Fail element: "+sErrorType);
        // Passing true scrolls the list so the restored type is visible.
        m_listErrorType.setSelectedValue(sErrorType, true);

	    // Details are looked up by the stored name directly, so they show even when selecting it
	    // in the list triggered no refresh.
	    initDisplayField(sErrorType);
	    // Override state follows the stored message: blank or whitespace-only text unchecks the
	    // box and disables the text area, while any other text checks the box and turns on the
	    // variable button.
	    String overwriteStr = m_textResult.getText();
		if(overwriteStr==null || "".equalsIgnoreCase(overwriteStr.trim())){
		    m_chkOverride.setSelected(false);
		    m_textResult.setEnabled(false);
		}
		else
		{
		    m_chkOverride.setSelected(true);
		    variableButton.setEnabled(true);
		    m_textResult.setEnabled(true);
		}
    }

	/**
	 * Writes the selected error type and category back to the element, along with the override
	 * message or an empty one, and then calls toScriptElement. For project scripts the project
	 * panel saves instead.
	 */
	public void saveData() {
		if (m_projectErrorTypePanel != null)	{	//save data to project
    		m_projectErrorTypePanel.saveData();
        } else {
            String strErrorCode = (String) m_listErrorType.getSelectedValue();
            // No selection, for example when the chosen category has no error types, is saved as
            // an empty type name.
            if(strErrorCode==null){
                strErrorCode="";
            }
            Log.debug3("", "save the ErrorCode name: "+strErrorCode);

            // The branches test the typed fields in a fixed order, and exactly one of them is
            // non-null, set by the constructor.
            if(m_fail!=null){
                // Fail keeps the chosen type as both script return code and error type, and keeps
                // the override text only as its result message.
                m_fail.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_fail.setResultMessage(m_textResult.getText());
                }else{
					// An unchecked override saves an empty message, which initData later reads as
					// no override.
					m_fail.setResultMessage("");
                }

                m_fail.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_fail.setErrorType(strErrorCode);

                // toScriptElement is called after every setter for the element, so every value
                // above has been set on the element before it is called.
                m_fail.toScriptElement();
            }else if(m_waitText!=null){
                // WaitText, WaitImage and WaitAudio store the override text as both result message
                // and fail message; initData reads back the fail message.
                m_waitText.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_waitText.setResultMessage(m_textResult.getText());
					m_waitText.setFailMessage(m_textResult.getText());
			    }else{
					m_waitText.setResultMessage("");
					m_waitText.setFailMessage("");
				}

                m_waitText.setErrorType(strErrorCode);

                m_waitText.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_waitText.toScriptElement();
            }else if(m_waitImage!=null){
                m_waitImage.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_waitImage.setResultMessage(m_textResult.getText());
					m_waitImage.setFailMessage(m_textResult.getText());
                }else{
					m_waitImage.setResultMessage("");
					m_waitImage.setFailMessage("");
                }

                m_waitImage.setErrorType(strErrorCode);

                m_waitImage.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_waitImage.toScriptElement();
            }else if(m_findAndTouch!=null){
                // The find-and-touch and web variants store the override only as a fail message.
                m_findAndTouch.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_findAndTouch.setFailMessage(m_textResult.getText());
                }else{
					m_findAndTouch.setFailMessage("");
                }

                m_findAndTouch.setErrorType(strErrorCode);

                m_findAndTouch.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_findAndTouch.toScriptElement();
            }else if(m_findTextAndTouch!=null){
                m_findTextAndTouch.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_findTextAndTouch.setFailMessage(m_textResult.getText());
                }else{
					m_findTextAndTouch.setFailMessage("");
                }

                m_findTextAndTouch.setErrorType(strErrorCode);

                m_findTextAndTouch.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_findTextAndTouch.toScriptElement();
            }else if(m_waitAudio!=null){
                m_waitAudio.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
					m_waitAudio.setResultMessage(m_textResult.getText());
					m_waitAudio.setFailMessage(m_textResult.getText());
                }else{
					m_waitAudio.setResultMessage("");
					m_waitAudio.setFailMessage("");
                }

                m_waitAudio.setErrorType(strErrorCode);

                m_waitAudio.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_waitAudio.toScriptElement();
            }else if(m_waitKeys!=null){
                // SendKeys, WaitState, WebWaitText, WebForm and WebClick set no script return
                // code, only the error type, message and category.
                if(m_chkOverride.isSelected()){
					m_waitKeys.setFailMessage(m_textResult.getText());
                }else{
					m_waitKeys.setFailMessage("");
                }
                m_waitKeys.setErrorType(strErrorCode);
                m_waitKeys.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_waitKeys.toScriptElement();
            }else if(m_waitState!=null){
                if(m_chkOverride.isSelected()){
					m_waitState.setFailMessage(m_textResult.getText());
                }else{
					m_waitState.setFailMessage("");
                }
                m_waitState.setErrorType(strErrorCode);
                m_waitState.setMainCategory((String)m_cmbMainCats.getSelectedItem());
                m_waitState.toScriptElement();
            }else if(m_webFindAndClick != null){
            	m_webFindAndClick.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
                	m_webFindAndClick.setFailMessage(m_textResult.getText());
                }else{
                	m_webFindAndClick.setFailMessage("");
                }

                m_webFindAndClick.setErrorType(strErrorCode);

                m_webFindAndClick.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webFindAndClick.toScriptElement();
            }
            else if(m_webWait != null){
            	m_webWait.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
                	m_webWait.setFailMessage(m_textResult.getText());
                }else{
                	m_webWait.setFailMessage("");
                }

                m_webWait.setErrorType(strErrorCode);

                m_webWait.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webWait.toScriptElement();
            }
            else if(m_webElement != null){
            	m_webElement.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
                	m_webElement.setFailMessage(m_textResult.getText());
                }else{
                	m_webElement.setFailMessage("");
                }

                m_webElement.setErrorType(strErrorCode);

                m_webElement.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webElement.toScriptElement();
            }
            else if(m_advFindAndTouch != null){
            	m_advFindAndTouch.setScriptReturnCode(strErrorCode);
                if(m_chkOverride.isSelected()){
                	m_advFindAndTouch.setFailMessage(m_textResult.getText());
                }else{
                	m_advFindAndTouch.setFailMessage("");
                }

                m_advFindAndTouch.setErrorType(strErrorCode);

                m_advFindAndTouch.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_advFindAndTouch.toScriptElement();
            }
            else if(m_webWaitText != null){
                if(m_chkOverride.isSelected()){
                	m_webWaitText.setFailMessage(m_textResult.getText());
                }else{
                	m_webWaitText.setFailMessage("");
                }
                m_webWaitText.setErrorType(strErrorCode);
                m_webWaitText.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webWaitText.toScriptElement();
            }
            else if(m_webForm != null){
                if(m_chkOverride.isSelected()){
                	m_webForm.setFailMessage(m_textResult.getText());
                }else{
                	m_webForm.setFailMessage("");
                }
                m_webForm.setErrorType(strErrorCode);
                m_webForm.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webForm.toScriptElement();
            }
            else if(m_webClick != null){
                if(m_chkOverride.isSelected()){
                	m_webClick.setFailMessage(m_textResult.getText());
                }else{
                	m_webClick.setFailMessage("");
                }
                m_webClick.setErrorType(strErrorCode);
                m_webClick.setMainCategory((String)m_cmbMainCats.getSelectedItem());
				m_webClick.toScriptElement();
            }
        }        
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Creates the form: a spacer label above a titled, fixed-size GridBag panel. Labels sit in
        // column 0 and controls in column 2, each two cells wide. Rows hold, in turn, the category
        // combo, the add button, the error type list, severity, error code, description, and the
        // override box with its text area, which spans two rows. The variable button sits in
        // column 4. The combo, add button, list, checkbox and variable button listeners are
        // attached here.
        m_lblSpacer = new JLabel();
        m_panelReturn = new JPanel();       
        m_lblErrorCode = new JLabel();
        m_listModelErrorType = new DefaultListModel();
        m_listErrorType = new JList(m_listModelErrorType);
        m_cmbMainCats = new JComboBox();
        m_lblMainCats = new JLabel();
        m_scrollResult = new JScrollPane();
        m_textResult = new JTextArea();
        m_lblSeverity = new JLabel();
        m_lblErrorCodeNo = new JLabel();
        m_lblDescription = new JLabel();
        m_txtSeverity = new JTextField();
        m_txtErrorCodeNo = new JTextField();
        m_txtDescription = new JTextField();
       
        // Stacks the spacer and the grouped panel vertically.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        m_lblSpacer.setText("");
        add(m_lblSpacer);
        
        m_panelReturn.setLayout(new GridBagLayout());
        m_panelReturn.setBorder(new TitledBorder(new EtchedBorder(), Messages.MSG_COMPONENT_RETURN_FROM_SCRIPT, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new java.awt.Color(0, 0, 0)));
        // Maximum, minimum and preferred size are all 370 by 310, so the grouped panel does not
        // grow or shrink with the container.
        m_panelReturn.setMaximumSize(new java.awt.Dimension(370, 310));
        m_panelReturn.setMinimumSize(new java.awt.Dimension(370, 310));
        m_panelReturn.setPreferredSize(new java.awt.Dimension(370, 310));
        
        //Main category display
        m_lblMainCats.setText(Messages.MSG_COMPONENT_MAIN_CATEGORY);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_lblMainCats, gridBagConstraints);
        
        // the combo box
        m_cmbMainCats.setMaximumSize(new java.awt.Dimension(150, 20));
        m_cmbMainCats.setMinimumSize(new java.awt.Dimension(150, 20));
        m_cmbMainCats.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_cmbMainCats, gridBagConstraints);
        // Every change of combo selection, including programmatic ones in initData and
        // refreshErrorType, goes through m_cmbMainCats_actionPerformed and reloads the list.
        m_cmbMainCats.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                m_cmbMainCats_actionPerformed(e);
            }
        });
        
        // add a New button
        m_buttonAdd = new JButton(Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_);
        m_buttonAdd.setToolTipText("Add New Error Type");
        m_buttonAdd.addActionListener(
			new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                    m_addNewTypeButton_actionPerformed(e);
                }            
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_addNew, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_buttonAdd, gridBagConstraints);
        
        //Error display
        m_lblErrorCode.setText(Messages.MSG_COMPONENT_ERROR_TYPE);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_lblErrorCode, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        // Single selection, because saveData stores exactly one error type name.
        m_listErrorType.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        m_listErrorType.setBorder(BorderFactory.createEtchedBorder());
        m_listErrorType.setVisibleRowCount(4);   
        // The list sits in a scroll pane inside a VerticalLayout panel, which takes the list's
        // grid cell.
        JPanel slaListPanel = new JPanel(new VerticalLayout(2,2));
        slaListPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        JScrollPane slaListScrollPane = new JScrollPane(m_listErrorType);
        slaListScrollPane.setMaximumSize(new java.awt.Dimension(370, 200));
        slaListScrollPane.setMinimumSize(new java.awt.Dimension(350, 50));
        slaListScrollPane.setPreferredSize(new java.awt.Dimension(260, 100));
        slaListScrollPane.setBorder(null);    
        slaListPanel.add(slaListScrollPane);        
        m_panelReturn.add(slaListPanel, gridBagConstraints);
        
        // refresh the detail fields whenever the selected error type changes
        m_listErrorType.addListSelectionListener(
            new javax.swing.event.ListSelectionListener(){
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    m_listErrorType_selectionChange(e);
                }
        });
        
        //severity display : 
        m_lblSeverity.setText(Messages.MSG_COMPONENT_SEVERITY);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_lblSeverity, gridBagConstraints);
        
        m_txtSeverity.setPreferredSize(new java.awt.Dimension(150, 20));        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_txtSeverity, gridBagConstraints);
        // The severity, error code and description fields are read-only; only initDisplayField and
        // initErrorCodes set their text.
        m_txtSeverity.setEditable(false);
        
        // error code number
        m_lblErrorCodeNo.setText(Messages.MSG_COMPONENT_ERROR_CODE);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_lblErrorCodeNo, gridBagConstraints);
        
        m_txtErrorCodeNo.setPreferredSize(new java.awt.Dimension(150, 20));                
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_txtErrorCodeNo, gridBagConstraints);
        m_txtErrorCodeNo.setEditable(false);
        
        // add Description       
        m_lblDescription.setText(Messages.MSG_COMPONENT_DESCRIPTION_10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_lblDescription, gridBagConstraints);

        m_txtDescription.setPreferredSize(new java.awt.Dimension(300, 20));                        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_txtDescription, gridBagConstraints);
        m_txtDescription.setEditable(false);

        // The override box is created here rather than at the top of the method, just before it is
        // placed in row 7.
        m_chkOverride = new JCheckBox(Messages.MSG_COMPONENT_OVERWRITE);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        m_panelReturn.add(m_chkOverride, gridBagConstraints);
        m_chkOverride.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                m_chkOverride_actionPerformed(e);
            }
        });
        
        // second line text
        JLabel secondLine = new JLabel(Messages.MSG_COMPONENT_______DESCRIPTION); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        m_panelReturn.add(secondLine, gridBagConstraints);
        
        // overriding result message
        m_scrollResult.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        m_scrollResult.setAutoscrolls(true);
        m_scrollResult.setDoubleBuffered(true);
        m_scrollResult.setMaximumSize(new java.awt.Dimension(100, 200));
        m_scrollResult.setMinimumSize(new java.awt.Dimension(100, 50));
        m_scrollResult.setPreferredSize(new java.awt.Dimension(100, 50));
        m_textResult.setLineWrap(true);
        m_textResult.setMaximumSize(new java.awt.Dimension(0, 18));
        m_scrollResult.setViewportView(m_textResult);
    
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.ipady = 0;
        // weightx 1 lets the text area column share spare width with the variable button column.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        m_panelReturn.add(m_scrollResult, gridBagConstraints);		
		
		//Variable button
		variableButton.addActionListener(new ActionListener() {
		    // Takes the meta script model from the first non-null of seven typed fields; for any
		    // other element type, or a null model, the click does nothing. The insert-variable
		    // dialog opens only when the container is a TimeoutPanel, writes into m_textResult,
		    // and is disposed after showDialog returns.
		    public void actionPerformed(ActionEvent e) {		    	
		    	MetaScriptModel model=null;
		    		if(m_fail!=null){
		                model=m_fail.getMetaScriptModel();
		             }else if(m_waitText!=null){
		            	 model=m_waitText.getMetaScriptModel();
		             }else if(m_waitImage!=null){
		            	 model=m_waitImage.getMetaScriptModel();
		             }else if(m_waitState!=null){
		            	 model=m_waitState.getMetaScriptModel();
		             }else if(m_waitKeys!=null){
		            	 model=m_waitKeys.getMetaScriptModel();
		             }else if(m_findAndTouch!=null){
		            	 model=m_findAndTouch.getMetaScriptModel();
		             }else if(m_webFindAndClick!=null){
		            	 model=m_webFindAndClick.getMetaScriptModel();
		             }else{
		            	 model=null;
		             }

		    	
	    	  if(model==null){
	    		  return;
	    	  }
	    	  
			  	if(m_container instanceof TimeoutPanel){
			  		JFrame mainFrame = (DAStudioContext.getDefaultContext()).getMainFrame();
			  		ScriptViewModel scriptViewModel = ((TimeoutPanel)m_container).getScriptViewModel();
				    InsertVariableTooltip dialog = new InsertVariableTooltip(mainFrame, scriptViewModel);
				    dialog.setDestination(m_textResult ,true, false );
				    dialog.refreshView();
				    dialog.showDialog(m_textResult);
				    dialog.dispose();		   
			  	}	 
		    }
		});


    	// Starts disabled; m_chkOverride_actionPerformed and initData turn it on when an override
    	// message is in use.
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
		gridBagConstraints.weightx=1;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		m_panelReturn.add(variableButton, gridBagConstraints);		
        
        m_panelReturn.setAlignmentX(Component.LEFT_ALIGNMENT);
        m_panelReturn.setAlignmentY(Component.TOP_ALIGNMENT);
        add(m_panelReturn);
    }
    
    /**
     * Reverse lookup from display name to ID by a case-insensitive scan of the values. It returns
     * null for a null table, a null, empty or placeholder name, or no match; for example, the
     * built-in category name returns m_mcInternalMainCategoryID. When two IDs share a name,
     * Hashtable iteration order decides which one is returned.
     */
    private String getKeyFromHashtable(Hashtable<String,String> table, String value){
        if(table==null || value==null || "".equalsIgnoreCase(value) ||
                COMBO_SELECT_MAIN_CATEGORY.equalsIgnoreCase(value)){
            return null;
        }

        String key = null;
        Iterator<String> it = table.keySet().iterator();
        while (it.hasNext()){
            key = it.next();
            if(value.equalsIgnoreCase(table.get(key))){
                return key;
            }
        }        
        return null;
    }


    /**
     * Reports a metadata change unless initialising, then maps the selected category name to its
     * ID and reloads the error type list. The placeholder maps to null, so the list is emptied and
     * nothing else is loaded.
     */
    void m_cmbMainCats_actionPerformed(ActionEvent e) {
		if (m_container instanceof TimeoutPanel && !(((TimeoutPanel)m_container).getScriptViewModel()).isInitializing(m_container)) {
			((TimeoutPanel)m_container).getScriptViewModel().fireElementChanged(m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		} 

    	String catName = (String) m_cmbMainCats.getSelectedItem();
        // A null selection can occur while the combo is being cleared in initMainCategories.
        if(catName==null){
            return;
        }         
        
        String catID=getKeyFromHashtable(m_mainCategories, catName);
        initErrorCodes(catID);
    }

    /**
     * Reports a metadata change unless initialising, then refreshes the severity, code and
     * description for the new selection.
     */
    void m_listErrorType_selectionChange(ListSelectionEvent e) {
		if (m_container instanceof TimeoutPanel && !(((TimeoutPanel)m_container).getScriptViewModel()).isInitializing(m_container)) {
			((TimeoutPanel)m_container).getScriptViewModel().fireElementChanged(m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		}         
        
        String errorTypeDisplay = (String)m_listErrorType.getSelectedValue();
        // Clearing the list model also clears the selection; the early return leaves the detail
        // fields as they were.
        if(errorTypeDisplay==null){
            return;
        }

        Log.debug3("", "selected error type: "+errorTypeDisplay);
        initDisplayField(errorTypeDisplay);
    }
        
    /**
     * The first call creates the table; later calls clear both the table and the combo, so
     * repeated initData calls do not duplicate items. The placeholder is added first, outside MAM
     * mode, and stays ahead of the sorted names.
     */
    private void initMainCategories(){
        if(m_mainCategories==null){
            m_mainCategories = new Hashtable<String,String>();
        }else{
            m_mainCategories.clear();
            m_cmbMainCats.removeAllItems();
        }
		if (!CommonUtils.isMAMMode()) {
			m_cmbMainCats.addItem(COMBO_SELECT_MAIN_CATEGORY);
		}

        // default m_mainCategories
        m_mainCategories.put(m_mcInternalMainCategoryID,m_mcInternalMainCategoryName);
        
        //add DB main categories
        CustomerErrorCategory[] cats = m_errorCodeUtils.getRootErrorCategories();
        if(cats!=null){
            for(int i=0; i<cats.length; i++){
                // Categories are keyed by ID string, so an ID repeated in the result keeps only
                // its last name; different IDs with the same name both appear in the combo.
                m_mainCategories.put(cats[i].getID()+"",cats[i].getName());
            }
        }
        
        //sort the names
        List<String> mainCategories = new ArrayList<String>();
        mainCategories.addAll(m_mainCategories.values());
        Collections.sort(mainCategories);        
        
        Iterator<String> it = mainCategories.iterator();
        while (it.hasNext()){
            String categoryName = it.next();        	
            m_cmbMainCats.addItem(categoryName);
        }
    }

    /**
     * Rebuilds m_errorCodes and the list for one category ID. A null ID leaves both empty, except
     * on the first call, when nothing is cleared. The built-in ID loads internal error types, and
     * any other ID is parsed as an int to fetch that category's customer error types.
     */
    private void initErrorCodes(String parentID){
        if(m_errorCodes==null){
            m_errorCodes = new Hashtable<String,String>();
        }else{
            m_errorCodes.clear();
		    m_listModelErrorType.removeAllElements();            
        }
        
        if(parentID==null){
            // Returns before the default-selection step, so the detail fields keep their earlier
            // text.
            return;
        }
        
        if(m_mcInternalMainCategoryID.equalsIgnoreCase(parentID)==false){
            // IDs here come from getKeyFromHashtable, so every key other than the built-in one is
            // the string form of a numeric category ID.
            CustomerErrorType[] errors = m_errorCodeUtils.getCustomerErrorTypesUnderCategory(Integer.parseInt(parentID));
            if(errors!=null){
                for(int i=0; i<errors.length; i++){
                    // Keyed by error type ID, so one ID seen twice yields one list entry, while
                    // equal names under different IDs give repeated entries.
                    m_errorCodes.put(errors[i].getID()+"",errors[i].getName());
                }
            }
        }
    
        if(m_mcInternalMainCategoryID.equalsIgnoreCase(parentID)){
            //add MC_INTERNAL error codes
            ErrorType[] mcErrors = m_errorCodeUtils.getMCInternalErrorTypes();
            if(mcErrors!=null){
                for(int i=0; i<mcErrors.length; i++){
                    m_errorCodes.put(mcErrors[i].getID()+"",mcErrors[i].getName());
                }
            }
        }       
        List<String> error = new ArrayList<String>();        
        error.addAll(m_errorCodes.values());
        
        Collections.sort(error); //sort error types in list
        Iterator<String> it = error.iterator();
        while(it.hasNext()){
            String error_type_name = it.next();
           m_listModelErrorType.addElement(error_type_name);
        }

        // set the first one by default
        if(m_listModelErrorType.size()>1){
            m_listErrorType.setSelectedIndex(0);
        }else{
            m_txtSeverity.setText("");
            m_txtErrorCodeNo.setText("");
            m_txtDescription.setText("");
        }
    }
    
    /**
     * Fills severity, error code and description from the ErrorCode lookup of a type name. The map
     * counts only when its ERROR_TYPE or CUSTOMER_ERROR_TYPE entry is non-null; otherwise, or for
     * a null map, the three fields are cleared.
     */
    private void initDisplayField(String selectedErrorType){
		String errorTypeName = selectedErrorType;
		HashMap map = m_errorCodeUtils.lookupErrorType(errorTypeName);
		if (map != null && (map.get("ERROR_TYPE") != null || map.get("CUSTOMER_ERROR_TYPE") != null)) {
			String severity = (String) map.get("SEVERITY");
			// SEVERITY must be a numeric string; Integer.parseInt throws NumberFormatException on
			// null or non-numeric text, which is caught only in the constructor.
			m_txtSeverity.setText(m_errorCodeUtils.getSeverityName(Integer.parseInt(severity)));

			// String.valueOf renders a missing ERROR_ID as the text "null" rather than failing.
			m_txtErrorCodeNo.setText(String.valueOf(map.get("ERROR_ID")));

			String description = (String) map.get("DESCRIPTION");
			m_txtDescription.setText(description);
		} else {
			m_txtSeverity.setText("");
			m_txtErrorCodeNo.setText("");
			m_txtDescription.setText("");
		}
    }

    /**
     * Reports a metadata change unless initialising. Checking the box enables the text area;
     * unchecking it clears and disables the text, so saveData then writes an empty message. The
     * variable button follows the box either way.
     */
    private void m_chkOverride_actionPerformed(ActionEvent e) {
		if (m_container instanceof TimeoutPanel && !(((TimeoutPanel)m_container).getScriptViewModel()).isInitializing(m_container)) {
			((TimeoutPanel)m_container).getScriptViewModel().fireElementChanged(m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		}         
        
		if(m_chkOverride.isSelected()){
			m_textResult.setEnabled(true);
		}else{
			m_textResult.setText("");
			m_textResult.setEnabled(false);
		}

		if(variableButton!=null) {
			variableButton.setEnabled(m_chkOverride.isSelected());
		}
    }
    
    /**
     * Called after a new error type has been saved. It builds a fresh ErrorCode from the element's
     * data access and reloads everything through initData, then selects the given category and
     * type over the values stored in the element. The override box is unchecked and the text
     * disabled but not cleared, and saveData stores an empty message while the box stays
     * unchecked.
     */
    public void refreshErrorType(String mainCat, String sErrorType){
        m_errorCodeUtils = new ErrorCode(m_element.getDataAccess());
        initData();
        
        // The category must be selected first, so that its list contains sErrorType before the
        // list selection below.
        m_cmbMainCats.setSelectedItem(mainCat);
        Log.debug3("", Messages.MSG_COMPONENT_SET_NEW_THE_ERRORCODE+sErrorType);
        m_listErrorType.setSelectedValue(sErrorType, true);
        
        initDisplayField(sErrorType);
        m_chkOverride.setSelected(false);
        m_textResult.setEnabled(false);
    }

    /**
     * Reports a metadata change unless initialising, then opens the dialog for adding an error
     * type. Any exception from creating or showing the dialog is logged and swallowed.
     */
    private void m_addNewTypeButton_actionPerformed(ActionEvent e){
		if (m_container instanceof TimeoutPanel && !(((TimeoutPanel)m_container).getScriptViewModel()).isInitializing(m_container)) {
			((TimeoutPanel)m_container).getScriptViewModel().fireElementChanged(m_element, ElementInstanceChangeListener.ChangeType.METADATA, m_container);
		}         
        
        DialogBase newTypeDialog = null;
        try{
            // The dialog starts in the chosen category; its Save calls refreshErrorType, which reloads
            // this panel with the new type selected.
            newTypeDialog = new AddNewErrorTypePage(ObjectMother.getInstance().getMainFrame(), this, (String) m_cmbMainCats.getSelectedItem());
            // Fixed 300 by 420 size with resizing turned off.
            newTypeDialog.setSize(new Dimension(300, 420));
            newTypeDialog.setResizable(false);
            newTypeDialog.setVisible(true); 
        }catch(Exception ex){
            Log.error(Messages.MSG_COMPONENT_TIMEOUTPANEL_ERROR+ex);
            ex.printStackTrace();
        }
    }
    
	/*
	 * Reloads the project error type data when pending changes are discarded.
	 */	
    public void handleDiscardForErrorCategory() {
    	// Only the project panel keeps reloadable data here; for a local script nothing is
    	// reloaded.
    	if (m_projectErrorTypePanel != null) { // handle project script
    		m_projectErrorTypePanel.initData();
    	}
    }    
}
