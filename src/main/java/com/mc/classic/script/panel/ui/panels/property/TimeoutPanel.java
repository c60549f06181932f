/*
 * Builds the Timeout property tab for a script command element. It has a wait-time field with
 * up/down buttons, a continue-or-fail choice, and an error-type panel that is shown only when
 * failing is chosen. The constructor stores the element in the typed field of the first type it
 * matches. For other types it reads the "Timeout" and "FailOnTimeout" entries of the element's
 * DataNode instead. jbInit lays out the controls and initData copies the element's values into
 * them. validateData rejects negative times, and saveData writes the values back through the same
 * type checks before letting the error-type panel save its own part.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.FindStateAndTouch;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commands.element.WebFindAndClick;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.classic.script.panel.commands.element.WebWaitText;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ErrorCode;
import com.mc.common.util.NumberUtils;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class TimeoutPanel extends JPanel implements IPropertyPage {

	XYLayout xYLayout1 = new XYLayout();
	JLabel m_labelWaitTimeSeconds = new JLabel();
	IntegerTextField m_editWait = new IntegerTextField();
	/**
	 * The constructor sets at most one of the typed fields below, and initData and saveData choose
	 * their branch by which one is non-null.
	 */
	protected ElementVisual m_element;
	protected WaitText m_waitText;
	protected WaitImage m_waitImage;
	protected WaitAudio m_waitAudio;
	protected SendKeys m_waitKeys;
	protected JavaCommand m_javaCommand;
	protected FindAndTouch m_findAndTouch;
	protected FindTextAndTouch m_findAndTouchText;
	protected FindStateAndTouch m_findStateAndTouch;
	protected WaitState m_waitState;
	protected WebFindAndClick m_webFindAndClick;
	protected WebWaitText m_webWaitText;
	protected WebWait m_webWait;

	protected Hashtable m_htErrorCodeNames;
	protected Hashtable m_htErrorCodeIDs;
	protected Hashtable m_htErrorCodeGlobals;

	JButton m_btnTimeUp = new JButton();
	JButton m_btnTimeDown = new JButton();
	JLabel m_labelUpperFrame = new JLabel();
	JLabel m_labelTimeoutEvent = new JLabel();
	JRadioButton m_radioContinue = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();
	JLabel m_labelTimeoutAction = new JLabel();
	JLabel m_lblErrorCode = new JLabel();
	JLabel m_lblMainCats = new JLabel();
	JLabel m_lblSubCats = new JLabel();
	JComboBox m_cmbErrorCodes = new JComboBox();
	JComboBox m_cmbMainCats = new JComboBox();
	JComboBox m_cmbSubCats = new JComboBox();
	JTextArea m_textFail = new JTextArea();
	JLabel m_labelDetail = new JLabel();
	JLabel m_labelDetail1 = new JLabel();

	ErrorTypePanel m_errorTypePanel = null;

	private static String m_mcInternalCategoryName = "DeviceAnywhere";
	private static String m_mcInternalCategoryID = "MC_INTERNAL_CAT_ID";

	protected int m_mainCatID;
	protected int m_subCatID;
	protected int m_errorTypeID;
	protected Hashtable<String, String> m_mainCategories;
	protected Hashtable<String, String> m_subCategories;
	protected Hashtable<String, String> m_errorCodes;
	protected ErrorCode m_errorCodeUtils =null;
	
	private boolean m_isReadOnly;
	
	/**
	 * Used only for elements that match none of the typed fields; the constructor fills these from
	 * the DataNode and initData displays them.
	 */
	protected int timeOutValue = 0;
	protected boolean failOnTimeout;

	private static final ImageIcon IMG_UP   	= new ImageIcon(UIDefines.IMG_UP);
	private static final ImageIcon IMG_DOWN     = new ImageIcon(UIDefines.IMG_DOWN);

	public TimeoutPanel(ElementVisual element) {
		m_element = element;

		// The order of these tests matters because the element lands in the field of the first
		// type it matches.
		if(element instanceof  WaitText)
			m_waitText = (WaitText) element;
		else if(element instanceof  SendKeys)
			m_waitKeys = (SendKeys) element;
		else if(element instanceof WaitImage)
			m_waitImage = (WaitImage) element;
		else if(element instanceof WaitAudio)
			m_waitAudio = (WaitAudio) element;
		else if(element instanceof JavaCommand)
			m_javaCommand = (JavaCommand) element;
		else if(element instanceof FindAndTouch)
			m_findAndTouch = (FindAndTouch) element;
		else if(element instanceof WaitState)
			m_waitState = (WaitState) element;
		else if(element instanceof FindTextAndTouch)
			m_findAndTouchText = (FindTextAndTouch) element;
		else if(element instanceof FindStateAndTouch)
			m_findStateAndTouch = (FindStateAndTouch) element;
		else if(element instanceof WebFindAndClick)
			m_webFindAndClick = (WebFindAndClick) element;
		else if(element instanceof WebWait)
			m_webWait = (WebWait) element;
		else {
			// WebWaitText is remembered here, but like any unlisted type its values come from the
			// generic DataNode keys.
			if(element instanceof WebWaitText)
				m_webWaitText = (WebWaitText) element;
			DataNode dataNode = element.toDataNode();
			String timeOutVal = dataNode.get("Timeout");
			if(timeOutVal != null && !timeOutVal.isEmpty()) {
				try {
					// The stored text is parsed as a double and truncated, so "12.7" becomes 12.
					// On a parse failure the error is logged and the value stays 0.
					timeOutValue = (int) Double.parseDouble(timeOutVal);
				} catch (Exception e) {
					Log.error(e);
				}
			}
			
			String fail = dataNode.get("FailOnTimeout");
			if(fail != null && !fail.isEmpty()) {
				try {
					// Boolean.parseBoolean does not throw; any text other than "true", in any
					// letter case, gives false.
					failOnTimeout = Boolean.parseBoolean(fail);
				} catch (Exception e) {
					Log.error(e);
				}
			}			
		}
		
		try
		{
			// jbInit must run before initData, because initData fills in the controls and the
			// error-type panel that jbInit creates. Read-only is applied last so the controls are
			// disabled after their values are loaded.
			jbInit();
			initData();
			if(m_element != null && m_element.getMetaScriptModel() != null && m_element.getMetaScriptModel().isDisplayOnly())
				setReadOnly(true);			
		}
		catch (Exception ex) {
			// A failure here is logged and not rethrown, which can leave the panel only partly
			// built.
			Log.error("TimeoutPanel, Error: " + ex);
			ex.printStackTrace();
		}

	}

	void jbInit() throws Exception {
		m_labelWaitTimeSeconds.setOpaque(true);
		m_labelWaitTimeSeconds.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelWaitTimeSeconds.setText(Messages.MSG_COMPONENT_WAIT_TIME_SECONDS_2); // Wait time &(seconds)
		// This fixed size holds the upper frame plus the error-type panel placed under it.
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);

		setLayout(xYLayout1);

		// This default shows only until initData replaces it with the element's own timeout.
		m_editWait.setText("30");

		m_btnTimeUp.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnTimeUp_actionPerformed(e);
			}
		});

		m_btnTimeDown.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_btnTimeDown_actionPerformed(e);
			}
		});

		m_labelUpperFrame.setBorder(BorderFactory.createEtchedBorder());

		m_labelTimeoutEvent.setText(Messages.MSG_COMPONENT_TIMEOUT_EVENT_2); // Timeout event

		m_labelTimeoutEvent.setOpaque(true);

		m_radioContinue.setText(Messages.MSG_COMPONENT_CONTINUE_WITH_SCRIPT);// Continue with script
		m_radioContinue.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_radioContinue_actionPerformed(e);
			}//end actionPerformed()
		});

		m_radioFail.setText(Messages.MSG_COMPONENT_RETURN_FAILURE_IMMEDIATELY_3);// Return failure immediately
		m_radioFail.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_radioFail_actionPerformed(e);
			}//end actionPerformed()
		});

		m_labelTimeoutAction.setText(Messages.MSG_COMPONENT_TIMEOUT_ACTION_6); // Timeout action:
		m_labelTimeoutAction.setOpaque(true);

		// Grouping makes the two radios mutually exclusive, so saveData can read the choice from
		// m_radioFail alone.
		ButtonGroup grp1 = new ButtonGroup();
		grp1.add(m_radioContinue);
		grp1.add(m_radioFail);

		add(m_labelTimeoutEvent, new XYConstraints(28, 9, -1, -1));
		add(m_labelWaitTimeSeconds, new XYConstraints(40, 30, -1, -1));
		add(m_editWait, new XYConstraints(150, 30, 40, 22));
		// The two arrow buttons, each 13 high, are stacked at y 28 and 41 just right of the field,
		// which ends at x 190.
		add(m_btnTimeUp, new XYConstraints(191, 28, 15, 13));
		add(m_btnTimeDown, new XYConstraints(191, 41, 15, 13));
		add(m_labelTimeoutAction, new XYConstraints(40, 60, -1, -1));
		add(m_radioContinue, new XYConstraints(150, 60, -1, -1));
		add(m_radioFail, new XYConstraints(150, 80, -1, -1));
		// The framing label is added last because Swing paints later-added children beneath
		// earlier ones. Its etched border, starting at 20,15 and sized 370 by 90, therefore sits
		// behind the controls instead of covering them.
		add(m_labelUpperFrame, new XYConstraints(20, 15, 370, 90));

		m_errorTypePanel = new ErrorTypePanel(m_element,this);
		// It is placed at y 108, just under the frame's bottom edge at 15 + 90 = 105.
		add(m_errorTypePanel, new XYConstraints(20, 88+20, -1, -1));

	}

	//Empty implementation
	public void cleanup()
	{

	}

	public void setPropertyPeer(IPropertyPeer dialog) {
	}

	public JPanel getJPanel() {
		return this;
	}

	@Override
	public String getTabName() {
		return Messages.MSG_COMPONENT_TIMEOUT_12; // "Timeout"
	}

	public URL getIconPath() {
		return UIDefines.IMG_WAIT16;
	}

	/**
	 * The field is read as a double and only negative values are rejected: an error dialog is
	 * shown, focus returns to the field and false is returned. Zero and positive values pass.
	 */
	public boolean validateData(MainFrame mainFrame) {
		double val = NumberUtils.doubleValue(m_editWait.getText());
		if(val < 0.0) {
			JOptionPane.showMessageDialog(this, Messages.MSG_COMPONENT_INVALID_TIMEOUT_VALUE, Messages.MSG_COMPONENT_ERROR_15, JOptionPane.ERROR_MESSAGE);
			m_editWait.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Shows the element's timeout truncated to whole seconds and sets the two radios as opposites
	 * from its fail-on-timeout flag. A JavaCommand always shows 30 with Fail selected. Only the
	 * WaitState, WaitText and SendKeys branches copy a fail message.
	 */
	public void initData(){
		if(m_waitState != null) {
			int p = (int) m_waitState.getTimeout();
			m_editWait.setText(Integer.toString(p, 10));
			m_radioFail.setSelected(m_waitState.getFailOnTimeout());
			m_radioContinue.setSelected(!m_waitState.getFailOnTimeout());
			m_textFail.setText(m_waitState.getFailMessage());
		} else if(m_waitText != null) {
			int p = (int) m_waitText.getTimeout();
			m_editWait.setText( Integer.toString(p,10));
			m_editWait.setText( Integer.toString(p));
			m_radioFail.setSelected(m_waitText.getFailOnTimeout());
			m_radioContinue.setSelected(!m_waitText.getFailOnTimeout());
			m_textFail.setText(m_waitText.getFailMessage());
		} else if(m_waitKeys != null) {
			int p = (int) m_waitKeys.getTimeout();
			m_editWait.setText( Integer.toString(p,10));
			m_radioFail.setSelected(m_waitKeys.getFailOnTimeout());
			m_radioContinue.setSelected(!m_waitKeys.getFailOnTimeout());
			m_textFail.setText(m_waitKeys.getFailMessage());
		} else if(m_javaCommand != null) {
			m_editWait.setText( "30");
			m_radioFail.setSelected(true);
			m_radioContinue.setSelected(false);
			m_textFail.setText(Messages.MSG_COMPONENT_JAVA_COMMAND_FAILED);
		} else
			if(m_waitImage != null) {

				m_editWait.setText( Integer.toString((int) m_waitImage.getTimeout(),10) );
				m_radioFail.setSelected(m_waitImage.getFailOnTimeout());
				m_radioContinue.setSelected(!m_waitImage.getFailOnTimeout());
			} else if(m_findAndTouch != null) {
				m_editWait.setText( Integer.toString((int) m_findAndTouch.getTimeout(),10) );
				m_radioFail.setSelected(m_findAndTouch.getFailOnTimeout());
				m_radioContinue.setSelected(!m_findAndTouch.getFailOnTimeout());
			} else if(m_waitAudio != null) {
				m_editWait.setText( Integer.toString((int) m_waitAudio.getTimeout(),10) );
				m_radioFail.setSelected(m_waitAudio.getFailOnTimeout());
				m_radioContinue.setSelected(!m_waitAudio.getFailOnTimeout());
			} else if(m_findAndTouchText != null) {
				m_editWait.setText( Integer.toString((int) m_findAndTouchText.getTimeout(),10) );
				m_radioFail.setSelected(m_findAndTouchText.getFailOnTimeout());
				m_radioContinue.setSelected(!m_findAndTouchText.getFailOnTimeout());
			} else if(m_findStateAndTouch != null) {
				m_editWait.setText( Integer.toString((int) m_findStateAndTouch.getTimeout(),10) );
				m_radioFail.setSelected(m_findStateAndTouch.getFailOnTimeout());
				m_radioContinue.setSelected(!m_findStateAndTouch.getFailOnTimeout());
			} else if(m_webFindAndClick != null) {
				m_editWait.setText( Integer.toString((int) m_webFindAndClick.getTimeout(),10) );
				m_radioFail.setSelected(m_webFindAndClick.getFailOnTimeout());
				m_radioContinue.setSelected(!m_webFindAndClick.getFailOnTimeout());
			}else if(m_webWait != null) {
				m_editWait.setText( Integer.toString(m_webWait.getTimeout(),10) );
				m_radioFail.setSelected(m_webWait.getFailOnTimeout());
				m_radioContinue.setSelected(!m_webWait.getFailOnTimeout());
			} else {
				// This is the fallback for types that match no typed field, using the values the
				// constructor read from the DataNode.
				m_editWait.setText( Integer.toString(timeOutValue,10) );
				m_radioFail.setSelected(failOnTimeout);
				m_radioContinue.setSelected(!failOnTimeout);
			}


		m_btnTimeUp.setIcon(IMG_UP);
		m_btnTimeDown.setIcon(IMG_DOWN);
		// Brings the error-type panel's visibility into line with the radios just set; the event
		// argument is unused, so null is passed.
		m_radioContinue_actionPerformed(null);
	}

	/**
	 * Takes the first branch whose typed field is non-null. Each branch stores the field as a
	 * double timeout and sets fail-on-timeout true when m_radioFail is selected;
	 * getSelectedObjects returns null for an unselected button. It then rebuilds the script
	 * element and saves the script XML only when that element's inner script element is null. The
	 * error-type panel always saves last.
	 */
	public void saveData() {
		if(m_waitText != null){
			m_waitText.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_waitText.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_waitText.toScriptElement();
			if(m_waitText.getScriptElement().getScriptElement()==null){
				m_waitText.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		}else if(m_waitKeys != null){
			m_waitKeys.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_waitKeys.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			// Only the SendKeys branch writes the fail message back to the element.
			m_waitKeys.setFailMessage(m_textFail.getText());
			m_waitKeys.toScriptElement();
			if(m_waitKeys.getScriptElement().getScriptElement()==null){
				m_waitKeys.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_waitImage != null) {
			m_waitImage.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_waitImage.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_waitImage.toScriptElement();
			if(m_waitImage.getScriptElement().getScriptElement()==null){
				m_waitImage.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_findAndTouch != null) {
			m_findAndTouch.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_findAndTouch.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_findAndTouch.toScriptElement();
			if(m_findAndTouch.getScriptElement().getScriptElement()==null){
				m_findAndTouch.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_findAndTouchText != null) {
			m_findAndTouchText.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_findAndTouchText.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_findAndTouchText.toScriptElement();
			if(m_findAndTouchText.getScriptElement().getScriptElement()==null){
				m_findAndTouchText.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_findStateAndTouch != null) {
			m_findStateAndTouch.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_findStateAndTouch.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_findStateAndTouch.toScriptElement();
			if(m_findStateAndTouch.getScriptElement().getScriptElement()==null){
				m_findStateAndTouch.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_waitAudio != null) {
			m_waitAudio.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_waitAudio.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_waitAudio.toScriptElement();
			if(m_waitAudio.getScriptElement().getScriptElement()==null){
				m_waitAudio.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else if(m_webFindAndClick != null) {
			m_webFindAndClick.setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			m_webFindAndClick.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_webFindAndClick.toScriptElement();
			if(m_webFindAndClick.getScriptElement().getScriptElement()==null){
				m_webFindAndClick.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		}

		// These branches run only when the first chain matched nothing. WaitState is tested through
		// m_element rather than m_waitState.
		else if(m_element instanceof WaitState) {
			((WaitState)m_element).setTimeout(NumberUtils.doubleValue(m_editWait.getText()));
			((WaitState)m_element).setFailOnTimeout(m_radioFail.getSelectedObjects() != null);
			m_element.toScriptElement();
			if(((WaitState)m_element).getScriptElement().getScriptElement()==null){
				m_element.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		}else if(m_webWait != null) {
			// WebWait takes a whole number, so 12.7 is saved as 12.
			m_webWait.setTimeout((int) NumberUtils.doubleValue(m_editWait.getText()));
			m_webWait.setFailOnTimeout(m_radioFail.getSelectedObjects() != null);

			m_webWait.toScriptElement();
			if(m_webWait.getScriptElement().getScriptElement()==null){
				m_webWait.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		} else {
			// Elements that reach here include JavaCommand and WebWaitText, whose typed fields no
			// branch above tests, unless they are also WaitState instances. The timeout is stored
			// as an int, the node is loaded back into the element, and the script XML is always
			// saved.
			DataNode dataNode = m_element.toDataNode();
			dataNode.putInt("Timeout", NumberUtils.intValue(m_editWait.getText()));
			dataNode.putBool("FailOnTimeout", (m_radioFail.getSelectedObjects() != null));
			m_element.fromDataNode(dataNode);
			m_element.toScriptElement();
			m_element.getMetaScriptModel().getMetaControl().saveScriptXML();
		}

		if(m_errorTypePanel != null)
			m_errorTypePanel.saveData();
	}

	void m_btnTimeUp_actionPerformed(ActionEvent e)
	{
		// The field is stepped through PropertyDialog's shared helper, and the down button below
		// uses the matching helper.
		PropertyDialog.incControl(m_editWait);
	}

	void m_btnTimeDown_actionPerformed(ActionEvent e)
	{
		PropertyDialog.decControl(m_editWait);
	}

	/**
	 * Hides and disables the error-type panel while Continue is selected and shows and enables it
	 * otherwise, so error details are offered only when a timeout fails the step. The Fail radio
	 * and initData also call this method.
	 */
	void m_radioContinue_actionPerformed(ActionEvent e){

		if(m_radioContinue.getSelectedObjects() != null) {
			if(m_errorTypePanel != null) {
				m_errorTypePanel.setEnabled(false);
				m_errorTypePanel.setVisible(false);
			}
		}
		else {
			if(m_errorTypePanel != null) {
				m_errorTypePanel.setEnabled(true);
				m_errorTypePanel.setVisible(true);
			}
		}
	}

	void m_radioFail_actionPerformed(ActionEvent e) {
		m_radioContinue_actionPerformed(null);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The constructor reaches this override through setReadOnly when the script model is
		// display-only.
		ComponentUtils.setEnabled(this, enabled);
	}

	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	
	public void setReadOnly(boolean readOnly) {
		// The flag is kept for isReadOnly and is also applied as the panel's disabled state.
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}    
}
