/*
 * Edits a SendKeys element: the text to send, the input mode, and the text captured by recording.
 * The text area and the input-mode combo box write their values back to the element only when the
 * script model reports that initialization is done. Each programmatic refresh
 * (doUpdateViewFromObject, handleDeviceChanged) is wrapped in
 * initializationStarted/initializationDone, so values the page sets on itself are not stored
 * again. The input-mode list is rebuilt from the selected device and shown only when that device
 * offers more than one mode. The page registers itself as a script change listener in the
 * constructor and removes itself in cleanup, and it uses only the recording start and stop events
 * to enable or disable the record button.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.common.ensemble.InputModeSupport;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.RecordInteractionButton;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class SendKeysPage extends ElementInstancePageBase<SendKeys> implements FocusListener, ElementInstanceChangeListener {

	private static final long serialVersionUID = 1L;

	private final JTextArea m_keysArea;
	private final JLabel m_inputModesLabel;
	/**
	 * A raw combo box whose model is replaced whenever the device's set of input modes differs
	 * from the one shown.
	 */
	private final JComboBox m_inputModeSelector;
	private final RecordInteractionButton m_recordButton;
	
	public SendKeysPage(final SendKeys sendKeys, ScriptViewModel scriptModel) {
		super(sendKeys, scriptModel);
		
		JLabel keyAreaLabel = new JLabel("Text to send:");
		m_keysArea = new JTextArea();
		m_keysArea.setLineWrap(true);
		m_keysArea.setWrapStyleWord(true);
		m_keysArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Any manual edit clears the use-recorded flag before the new text is stored; text
				// set while the page fills itself (doUpdateViewFromObject) is not written back.
				if (m_scriptModel.isAllInitializationDone()) {
					m_model.setUseRecorded(false);
					m_model.setVkeyString(m_keysArea.getText());
					fireElementMetadataChanged(m_keysArea);
				}
			}
		});
		
		m_inputModesLabel = new JLabel("Input mode:");
		m_inputModeSelector = new JComboBox();
		m_inputModeSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This check skips the model replacement and setSelectedItem calls made inside
				// initKeyModes, which also fire action events.
				if (m_scriptModel.isAllInitializationDone()) {
					sendKeys.setKeyMode((String)m_inputModeSelector.getSelectedItem());
					fireElementMetadataChanged();
				}
			}
		});

		// The record button gets the text area as its destination, the same component that the
		// insert-variable tooltip writes into.
		m_recordButton = new RecordInteractionButton(m_keysArea, m_model, m_scriptModel);
		// The starting state matches the recording state, because recordingStarted only covers
		// recordings that begin after this page exists.
		m_recordButton.setEnabled(!m_scriptModel.isRecordingOn());
		
		final JButton addVariable = new RoundRectButton("Insert Variable...");
		addVariable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
				insertVariableTooltip.setDestination(m_keysArea);
				insertVariableTooltip.refreshView();
				insertVariableTooltip.showDialog(addVariable);
			}
		});
		
		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "0[]push[]0", "0[]0"));
		buttonPanel.add(m_recordButton);
		buttonPanel.add(addVariable);
		
		ComponentUtils.makeWhite(buttonPanel);
		
		JScrollPane textAreaWrapper = new JScrollPane(m_keysArea);
		ComponentUtils.removeBorder(textAreaWrapper);
		textAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		setLayout(new MigLayout("fill", "9[]9", "9[]5[]11[]5[]5[]push"));
		ComponentUtils.makeWhite(this);
		add(m_inputModesLabel, "hidemode 2, wrap");
		add(m_inputModeSelector, "gap 18, hidemode 2, growx, wrap");
		add(keyAreaLabel, "wrap");
		add(textAreaWrapper, "gap 18, growx, h 100!, wrap");
		add(buttonPanel, "gap 18, growx, wrap");
		
		// The listener receives recordingStarted and recordingStopped; cleanup must remove it.
		m_scriptModel.addChangeListener(this);
		setPreferredSize(new Dimension(300, 400));
	}

	@Override
	public String getPageName() {
		return "Send";
	}
	
	@Override
	public void focusGained(FocusEvent focusEvent) {
		
		if (focusEvent.getSource() instanceof JTextField) {
			JTextField field = (JTextField)focusEvent.getSource();
			
			// If the text is null or empty, nothing is done. Otherwise the selection start moves
			// to the end, for example to 3 for "abc".
			if (field.getText() != null && !field.getText().isEmpty()) {
				field.setSelectionStart(field.getText().length());
			}
		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
	}
	
	@Override
	public void setReadOnly(boolean b){
		super.setReadOnly(b);
		// The button stays disabled during recording whatever read-only state is applied.
		if(m_scriptModel.isRecordingOn()){
			m_recordButton.setEnabled(false);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		
		m_scriptModel.removeChangeListener(this);
	}
	
	@Override
	protected void handleDeviceChanged(DeviceModel device) {
		// The bracket makes the listeners ignore combo and text changes caused by switching
		// devices.
		m_scriptModel.initializationStarted(this);
		super.handleDeviceChanged(device);
		
		initKeyModes(device);
		
		m_scriptModel.initializationDone(this);
	}
	
	private void initKeyModes(DeviceModel device) {
		if (device != null) {
			InputModeSupport inputModeSupport = new InputModeSupport(device.getDevice());
			Collection<String> newModes = inputModeSupport.getAvailableInputModes();
			// A device with one mode or none hides the selector, because there is nothing to
			// choose.
			boolean hasInputModes = newModes.size() > 1;
			
			// The model is rebuilt only when the set of modes differs, so an unchanged list keeps
			// its current selection.
			if (keyModesChanged(newModes)) {
				m_inputModeSelector.setModel(new DefaultComboBoxModel(newModes.toArray()));
				m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
			}
			m_inputModesLabel.setVisible(hasInputModes);
			m_inputModeSelector.setVisible(hasInputModes);
			
		} else {
			m_inputModesLabel.setVisible(false);
			m_inputModeSelector.setVisible(false);
		}
		
		// initKeyModes can run while a recording is active, so it disables the button again.
		if(m_scriptModel.isRecordingOn()) {
			m_recordButton.setEnabled(false);
		}
	}
	
	private boolean keyModesChanged(Collection<String> newModes) {
		
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_inputModeSelector.getModel();
		// The comparison ignores order. For example, a shown list of ["A","B"] and new modes
		// ["B","A"] pass the size check and every membership check, so the method returns false.
		if (comboBoxModel.getSize() != newModes.size()) {
			return true;
		}
		
		for (String mode : newModes) {
			if (comboBoxModel.getIndexOf(mode) < 0) {
				return true;
			}

		}
		
		return false;
	}
	
	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType) {
		m_scriptModel.initializationStarted(this);
		// The device is looked up per element through the script model, so a refresh also
		// refreshes the list of input modes.
		initKeyModes(m_scriptModel.getSelectedDevice(m_model));
		m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
		m_keysArea.setText(m_model.getVkeyString());
		// The caret is put at the end of the loaded text. The call to length() requires
		// getVkeyString to be non-null.
		m_keysArea.setCaretPosition(m_model.getVkeyString().length());
		m_scriptModel.initializationDone(this);
	}

	/**
	 * Element, branch and slot changes need no handling here, because recording events are the
	 * only ones used.
	 */
	@Override
	public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source) {
	}

	@Override
	public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source, 
			BranchObject oldBranch, BranchObject newBranch) {
	}

	@Override
	public void slotChanged(ElementVisual elementInstance) {
	}

	@Override
	public void recordingStarted() {
		// Any recording started from this page's button is stopped first, and then the button is
		// locked until recordingStopped.
		m_recordButton.stopRecording();
		m_recordButton.setEnabled(false);
	}

	@Override
	public void recordingStopped() {
		m_recordButton.setEnabled(true);
	}

	@Override
	public ElementVisual getElementVisual() {
		return m_model;
	}
}
