/*
 * Editor page for an ExtractTextObject: the user types the name of the variable that receives the
 * text and picks a screen object, either by clicking a frame in a device layout view or through a
 * DOM dialog. Every edit is written back into the element and reported to the script model. While
 * the model marks this page as initializing, save and saveScreen return at once, so filling the
 * fields from the element does not write them straight back. The constructor builds the widgets
 * and listeners, doUpdateViewFromObject reloads the fields, and DeviceLayoutCallbacks passes
 * clicks and arriving screen XML back into the page.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ExtractTextObject;
import com.mc.common.Log;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class ExtractTextObjectPage extends ObjectScriptParent<ExtractTextObject> {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The element passed to the superclass, edited in place by every save.
	 */
	private final ExtractTextObject m_extractText;
	
	private final JPanel m_panelBordered = new JPanel();
	private final JLabel m_labelVariable = new JLabel("Save into variable:");

	private final JTextField m_textFieldVariable = new JTextField();

	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	/**
	 * Disabled and read-only, so only code sets it: a frame click, the DOM dialog or initData.
	 */
	private final JTextArea m_changingObjectId = new JTextArea("", 1, 100);
	private final JButton m_updateScreen = new JButton();
	private final JLabel m_labelErrorMessage = new JLabel();
	private final JButton m_buttonAddVariable = new JButton("Choose Variable...");
	private InsertVariableTooltip m_insertVariablePopup;
	/**
	 * Given to the device layout view to show while a screen loads.
	 */
	BusyPanel busyPanel = new BusyPanel(true);
	
	/**
	 * constructor
	 * @param elementInstance
	 * @param scriptModel
	 */
	public ExtractTextObjectPage(ExtractTextObject elementInstance,
 ScriptViewModel scriptModel)
	{
		super(elementInstance, scriptModel);
		m_extractText = elementInstance;
		initUI();
		initListeners();
	}
	
	/**
	 * Opens the DOM dialog on the stored screen XML, or on the layout view's current XML when
	 * nothing is stored (null or empty), with the current object ID; any exception is only logged.
	 */
	@Override
	protected void domDialogInit()
	{
		try {
			String xml = m_extractText.getDeviceXMLString();
			if(xml == null || xml.isEmpty()){
				xml = m_viewDeviceLayout.getXml();
			}
			createDOMDialog(xml,  m_changingObjectId.getText(), 0);
		} catch (Exception e) {
			Log.error(e);
		}
		
	}
	
	@Override
	protected void setChildData(String xmlString, int leadingDirectoryCount,
			String frameAsStringArray) {
		// The frame string chosen in the dialog becomes the object ID; save(true) then stores it
		// together with the layout XML.
		m_changingObjectId.setText(frameAsStringArray);
		save(true);					
	}
	
	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.common.features.script.panel.views.panels.ObjectScriptParent#isUsesDescription()
	 */
	@Override
	protected boolean isUsesDescription() {
		return m_extractText.getUseDescription();
	}
	
	
	/**
	 * initialize UI components including device layout view.
	 */
	private void initUI()
	{
		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		m_panelBordered.add(m_labelVariable, "");
		m_panelBordered.add(m_textFieldVariable, "width 120!");
		m_insertVariablePopup = new InsertVariableTooltip(m_scriptModel);
		m_insertVariablePopup.refreshView();
		m_insertVariablePopup.showType(java.lang.String.class);
		m_insertVariablePopup.setDestination(m_textFieldVariable, true, true);
		m_panelBordered.add(m_buttonAddVariable, "wrap");
		m_changingObjectId.setLineWrap(false);
		m_changingObjectId.setEditable(false);
		m_changingObjectId.setEnabled(false);
		m_panelBordered.add(m_labelObjectId, "");
		m_panelBordered.add(m_changingObjectId, "span 2, wrap");
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");
		m_panelBordered.add(buttonObjectTree, "newline");
		m_panelBordered.add(m_updateScreen, "span 2, wrap");

		// The row template adds one more row when a device interface is present.
		setLayout(new MigLayout("", "[]", deviceIF != null ? "1[]1[][]" : "1[]1[]"));
		add(m_panelBordered, "newline, left, width 450!, growx, wrap");

		// m_viewDeviceLayout is created only when a device is found; every later use of it checks
		// for null.
		deviceIF = super.getSelectedDeviceIF();
		if (deviceIF != null) 
		{
			// The busy state and label are set before the layout view is built, so the view starts
			// out showing "Loading".
			busyPanel.setBusy(true);
			busyPanel.setBusyLabel("Loading");
			m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(m_labelErrorMessage), busyPanel);
			add(m_viewDeviceLayout, "wrap");
		}
		else
		{
			m_labelErrorMessage.setText("Couldn't find device for this command in EnterTextPanel.java");
		}

		m_labelErrorMessage.setForeground(Color.red);
		add(m_labelErrorMessage, "center");
		// Runs after all children have been added, so every one of them is whitened.
		ComponentUtils.makeWhiteRecurse(this);

		if (m_viewDeviceLayout != null)
		{
			// The view starts paused; initData and each frame click set the paused state again.
			m_viewDeviceLayout.setPauseState(true);
		}
	}

	/**
	 * Initialize all the listeners.
	 */
	private void initListeners()
	{
		// Each insert, remove or attribute change in the variable field triggers a save; save
		// returns at once during initialization.
		m_textFieldVariable.getDocument().addDocumentListener(new DocumentListener(){
			@Override
            public void removeUpdate(DocumentEvent e) {
				save(true);
            }
            
			@Override
			public void insertUpdate(DocumentEvent e) {
				save(true);
			}
            
			@Override
            public void changedUpdate(DocumentEvent e) {
				save(true);
            }
		});

		m_textFieldVariable.getDocument().addDocumentListener(new DocumentListener(){
			@Override
            public void removeUpdate(DocumentEvent e) {
				save(true);
            }
            
			@Override
			public void insertUpdate(DocumentEvent e) {
				save(true);
			}
            
			@Override
            public void changedUpdate(DocumentEvent e) {
				save(true);
            }
		});

		// Typed keys also save; because save compares values before setting them, repeated calls
		// fire a change only when the text really differs.
		m_textFieldVariable.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				save(true);
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		m_textFieldVariable.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				save(true);
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		// The update button requests a new screen, stores any changed XML, then reports a metadata
		// change.
		m_updateScreen.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateDeviceScreenUI();
				saveScreen();
				fireElementMetadataChanged();
			}
		});

		m_buttonAddVariable.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				m_insertVariablePopup.refreshView();
				m_insertVariablePopup.showType(java.lang.String.class);
				m_insertVariablePopup.showDialog(m_buttonAddVariable);
			}
		});
	}

	/**
	 * Does nothing without a layout view; the button stays disabled until xmlReceived enables it
	 * again.
	 */
	private void updateDeviceScreenUI()
	{
		if (m_viewDeviceLayout == null)
			return;
		m_updateScreen.setEnabled(false);
		m_labelErrorMessage.setText("");
		m_viewDeviceLayout.updateDeviceScreenUI();
	}


	/**
	 * @param b
	 * void
	 */
	public void setUseDescription(boolean b) {
		if(m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.showDescription(b);
			m_viewDeviceLayout.repaint();
		}
	}
	
	/**
	 * Writes the layout XML into the element only when it differs from the stored string, then
	 * notifies the model.
	 */
	protected void saveScreen()
	{
		// don't save if we are still initializing the view
		if (m_scriptModel.isInitializing(this) || m_viewDeviceLayout == null)
			return;

		String xml = m_viewDeviceLayout.getXml();
		if(!xml.contentEquals(m_extractText.getDeviceXMLString()) )
		{
			m_extractText.setDeviceXMLString( xml );
			if (m_scriptModel.isInitializing(this))
				m_scriptModel.fireElementChanged(m_extractText, ElementInstanceChangeListener.ChangeType.NAME, this);
			else
				m_scriptModel.fireElementChanged(m_extractText, ElementInstanceChangeListener.ChangeType.SAVE, this);
		}
	}

	/**
	 * Initializes the view from the data that came in at construction time.
	 */
	private void initData()
	{
		// Loads the element into the widgets between initializationStarted and initializationDone,
		// so the listener-driven saves return early.
		m_scriptModel.initializationStarted(this);

		m_textFieldVariable.setText(m_extractText.getVariableToFill());
		m_changingObjectId.setText(m_extractText.getDeviceObjectId());
		m_changingObjectId.setToolTipText(m_extractText.getDeviceObjectId());

		try
		{


			if (m_viewDeviceLayout != null)
			{
				// An empty stored string means no screen has been captured; in that case a fresh
				// screen is requested instead of reusing the stored XML and selection.
				if(!m_extractText.getDeviceXMLString().equals(""))
				{
					m_viewDeviceLayout.setXml(m_extractText.getDeviceXMLString());
					m_viewDeviceLayout.setSelectedLFrame(m_extractText.getDeviceObjectId());
				}
				else
				{
					m_scriptModel.initializationStarted(this);
					updateDeviceScreenUI();
				}

				m_viewDeviceLayout.setPauseState(true);
			}


		}catch(Exception e){
			Log.error(e);
		}
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.showDescription(m_extractText.getUseDescription());
		}
		m_scriptModel.initializationDone(this);        
	}

	/**
	 * Saves the data to the command object, but only if something has changed.
	 * @param shouldSaveXmlString
	 */
	private void save(boolean shouldSaveXmlString)
	{
		// Nothing is saved while the model is initializing this page.
		if (m_scriptModel.isInitializing(this))
			return;

		// Each field is compared before it is set, so a change event fires only for a value that
		// really changed.
		if(!m_textFieldVariable.getText().contentEquals(m_extractText.getVariableToFill()))
		{
			m_extractText.setVariableToFill(m_textFieldVariable.getText());
			m_scriptModel.fireElementChanged(m_extractText, ElementInstanceChangeListener.ChangeType.NAME, this);
		}
		
		// The XML and the object ID are stored only when the flag is set and a layout view exists;
		// every caller in this class passes true.
		if(shouldSaveXmlString && m_viewDeviceLayout != null)
		{
			if(!m_viewDeviceLayout.getXml().contentEquals(m_extractText.getDeviceXMLString()) )
			{
				m_extractText.setDeviceXMLString(m_viewDeviceLayout.getXml());
				m_scriptModel.fireElementChanged(m_extractText, ElementInstanceChangeListener.ChangeType.NAME, this);
			}
			
			if(!m_changingObjectId.getText().contentEquals(m_extractText.getDeviceObjectId()))
			{
				m_extractText.setDeviceObjectId(m_changingObjectId.getText());
				m_scriptModel.fireElementChanged(m_extractText, ElementInstanceChangeListener.ChangeType.NAME, this);
			}		
		}
	}


	/**
	 * Receives events from the device layout view and passes them back into the page's fields and
	 * save logic.
	 */
	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {


		private final JLabel errorLabel;

		/**
		 * @param errorLabel
		 */
		public DeviceLayoutCallbacks(JLabel errorLabel) {
			this.errorLabel = errorLabel;
		}


		/* (non-Javadoc)
		 * @see com.mc.device.commands.views.DeviceLayoutView.DeviceLayoutViewCallbacks#calledOnErrorStateChange(java.lang.String)
		 */
		public void calledOnErrorStateChange(String errorMessage) {
			errorLabel.setText(errorMessage);
		}


		/* (non-Javadoc)
		 * @see com.mc.device.commands.views.DeviceLayoutView.DeviceLayoutViewCallbacks#frameWasClicked(java.lang.String, com.mc.device.commands.service.LFrame, java.util.Vector)
		 */
		public void frameWasClicked(String frameAsStringArray, LFrame lFrame,
				Vector<LFrame> frameHier) {

			// Pauses the view, shows the clicked frame as the object ID and its tooltip,
			// highlights it, and saves.
			m_viewDeviceLayout.setPauseState( true );
			m_changingObjectId.setText(frameAsStringArray);
			m_changingObjectId.setToolTipText(frameAsStringArray);
			m_viewDeviceLayout.setSelectedLFrame(frameAsStringArray);
			save(true);
			
		}


		/* (non-Javadoc)
		 * @see com.mc.device.commands.views.DeviceLayoutView.DeviceLayoutViewCallbacks#xmlReceived()
		 */
		public void xmlReceived() {
			// Enables the update button again after a screen arrives and stores the new XML; it
			// ends initialization if it is still open, which matches the initializationStarted in
			// initData's branch with no stored XML.
			m_updateScreen.setEnabled(true);
			saveScreen();
			if (m_scriptModel.isInitializing(ExtractTextObjectPage.this))
				m_scriptModel.initializationDone(ExtractTextObjectPage.this);
		}
	}
	@Override
	protected void doUpdateViewFromObject( Object source, ElementInstanceChangeListener.ChangeType changeType)
	{
		// Any change to the element, whatever its type, reloads every field.
		initData();
	}

	@Override
	public void cleanup() {	
		// Also releases the layout view, if one was created, and the busy panel.
		super.cleanup();
		if (m_viewDeviceLayout != null)
		{
			m_viewDeviceLayout.cleanup();
		}
		busyPanel.cleanup();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(400, 600);
	}

}
