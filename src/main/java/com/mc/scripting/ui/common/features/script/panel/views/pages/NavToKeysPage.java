/*
 * Edits the key-sending part of a navigate-to element: the key sequence, an optional input mode,
 * the repeat count and the timeout, plus links that ask the host to show the condition page. Edits
 * in the controls are written straight to the model and fire metadata changes. Each listener is
 * guarded by the adjusting flag or by the script model's initialization state, so programmatic
 * refreshes in doUpdateViewFromObject are not written back. The page registers as a change
 * listener on the script model when it is built and unregisters in cleanup. Of those events, only
 * the start and stop of recording affect it, through the record button.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.common.ensemble.InputModeSupport;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.RecordInteractionButton;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class NavToKeysPage extends ElementInstancePageBase<NavTo> implements ElementInstanceChangeListener {
	private static final long serialVersionUID = 1L;
	private final JTextArea m_keysArea;
	private final JLabel m_inputModesLabel;
	private final JComboBox m_inputModeSelector;

	/**
	 * The loop count field and the timeout field below each get a pair of arrow buttons that step
	 * the value.
	 */
	IntegerTextField m_repeat = new IntegerTextField(5, false);
	JButton m_btnRepeatUp = new JButton();
	JButton m_btnRepeatDown = new JButton();

	IntegerTextField m_editWait = new IntegerTextField(5, false);
	JButton m_btnTimeUp = new JButton();
	JButton m_btnTimeDown = new JButton();
	
	private final RecordInteractionButton m_recordButton;

	/**
	 * Supplied by the host; while it is null, both condition links do nothing.
	 */
	private Runnable m_showConditionCallback = null;
	private static final ImageIcon IMG_UP = new ImageIcon(UIDefines.IMG_UP);
	private static final ImageIcon IMG_DOWN = new ImageIcon(UIDefines.IMG_DOWN);

	public NavToKeysPage(NavTo elementInstance, ScriptViewModel scriptModel) {
		super(elementInstance, scriptModel);

		JLabel keyAreaLabel = new JLabel("Key Sequence:");
		m_keysArea = new JTextArea();
		m_keysArea.setLineWrap(true);
		m_keysArea.setWrapStyleWord(true);
		m_keysArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Skipped while values are being adjusted, so text set from code is not copied
				// back. A typed edit also clears the recorded flag, so the typed sequence replaces
				// a recorded one.
				if (!m_isValueAdjusting) {
					m_model.setVkeyString(m_keysArea.getText());
					m_model.setUseRecorded(false);
					fireElementMetadataChanged(m_keysArea);
				}
			}
		});
		m_inputModesLabel = new JLabel("Input mode:");
		m_inputModeSelector = new JComboBox<>();
		m_inputModeSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!m_isValueAdjusting) {
					// The combo items are the device's input-mode strings, so the cast to String
					// holds for the models built in handleDeviceChanged.
					m_model.setKeyMode((String) m_inputModeSelector.getSelectedItem());
					fireElementMetadataChanged(m_inputModeSelector);
				}
			}
		});
		// The key area is the target the record button works with. The button starts disabled if
		// recording is already on when the page is built.
		m_recordButton = new RecordInteractionButton(m_keysArea, (ElementVisual) m_model, m_scriptModel);
		m_recordButton.setEnabled(!m_scriptModel.isRecordingOn());

		JButton addVariable = new RoundRectButton("Insert Variable...");
		addVariable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new tooltip is built on each click and inserts the chosen variable into the
				// key area.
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

		JPanel keyPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]11[]5[]5[]3[]0"));
		ComponentUtils.makeWhite(keyPanel);
		keyPanel.add(m_inputModesLabel, "hidemode 2, wrap");
		keyPanel.add(m_inputModeSelector, "gap 18, hidemode 2, growx, wrap");
		keyPanel.add(keyAreaLabel, "wrap");
		keyPanel.add(textAreaWrapper, "gap 18, growx, h 100!, wrap");
		keyPanel.add(buttonPanel, "gap 18, growx, wrap");

		LinkLabel conditionLink = new LinkLabel("condition");
		conditionLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleConditionRequested();
			}
		});

		// A second link is needed because a Swing component can have only one parent, and the
		// sentence names the condition twice.
		LinkLabel conditionLink2 = new LinkLabel("condition");
		conditionLink2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleConditionRequested();
			}
		});

		LinkLabel keySequenceLink = new LinkLabel("key sequence");
		keySequenceLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_keysArea.requestFocusInWindow();
			}
		});

		m_repeat.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Writes only after all initialization is done, so text set while the page is
				// being built or refreshed does not reach the model.
				if (m_scriptModel.isAllInitializationDone()) {
					m_model.setLoopCount(m_repeat.intValue());
					fireElementMetadataChanged(m_repeat);
				}
			}
		});
		// Lets only digits through and drops a '0' typed into an empty field. For example, typing
		// "0" into an empty field does nothing, while typing "1" then "0" gives "10".
		m_repeat.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				if (m_scriptModel.isInitializing(this)) {
					return;
				}

				Character c = keyEvent.getKeyChar();
				if ((c >= '0') && (c <= '9')) {
					if (m_repeat.getText() != null) {
						String s1 = m_repeat.getText();
						if (s1.length() <= 0) {
							if (c == '0') {
								keyEvent.consume();
							}
						}
					}
				} else {
					keyEvent.consume();
				}
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}

			@Override
			public void keyReleased(KeyEvent keyEvent) {
			}
		});
		m_btnRepeatUp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_btnRepeatUp_actionPerformed(e);
			}
		});
		m_btnRepeatDown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_btnRepeatDown_actionPerformed(e);
			}
		});

		m_editWait.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Same guard as the repeat field: timeout edits reach the model only after
				// initialization.
				if (m_scriptModel.isAllInitializationDone()) {
					m_model.setTimeout(m_editWait.intValue());
					fireElementMetadataChanged(m_editWait);
				}
			}
		});
		// Same digit-only filter as the repeat field, including dropping a leading zero typed into
		// an empty field.
		m_editWait.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				if (m_scriptModel.isInitializing(this)) {
					return;
				}

				Character c = keyEvent.getKeyChar();
				if ((c >= '0') && (c <= '9')) {
					if (m_editWait.getText() != null) {
						String s1 = m_editWait.getText();
						if (s1.length() <= 0) {
							if (c == '0') {
								keyEvent.consume();
							}
						}
					}
				} else {
					keyEvent.consume();
				}
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}

			@Override
			public void keyReleased(KeyEvent keyEvent) {
			}
		});
		m_btnTimeUp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_btnTimeUp_actionPerformed(e);
			}
		});
		m_btnTimeDown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_btnTimeDown_actionPerformed(e);
			}
		});

		// Registered here and removed in cleanup; without that call the script model would keep a
		// reference to this page.
		m_scriptModel.addChangeListener(this);

		JLabel logicCaption = new JLabel("Navigate to logic:");
		ComponentUtils.makeBold(logicCaption);

		JPanel repeatControl = new JPanel(new MigLayout("", "0", "0"));
		m_repeat.setPreferredSize(new Dimension(50, 25));
		repeatControl.add(m_btnRepeatUp, "dock north");
		repeatControl.add(m_btnRepeatDown, "dock south");
		ComponentUtils.makeWhite(repeatControl);

		JPanel timeOutControl = new JPanel(new MigLayout("", "0", "0"));
		m_editWait.setPreferredSize(new Dimension(50, 25));
		timeOutControl.add(m_btnTimeUp, "dock north");
		timeOutControl.add(m_btnTimeDown, "dock south");
		ComponentUtils.makeWhite(timeOutControl);

		// The labels and links read as one sentence: "Send key sequence while condition is not
		// matched", then the repeat and timeout lines.
		JPanel logicPanel = new JPanel(new MigLayout("nogrid, fillx", "0[]0", "0[]7[]11[]11[]3[]"));
		ComponentUtils.makeWhite(logicPanel);
		logicPanel.add(logicCaption, "wrap");
		logicPanel.add(l("Send"), "gap 18");
		logicPanel.add(keySequenceLink, "gap 3");
		logicPanel.add(l("while"), "gap 3");
		logicPanel.add(conditionLink, "gap 3");
		logicPanel.add(l("is not matched."), "");
		logicPanel.add(l("Repeat no more than"), "gap 18, newline");
		logicPanel.add(m_repeat, "");
		logicPanel.add(repeatControl, "gap left 0");
		logicPanel.add(l("times."), "gap 3");
		logicPanel.add(l("Timeout after"), "gap 18, newline");
		logicPanel.add(m_editWait, "");
		logicPanel.add(timeOutControl, "gap left 0");
		logicPanel.add(l("seconds if"), "gap 3");
		logicPanel.add(conditionLink2, "gap 3");
		logicPanel.add(l("can not be matched."), "gap 18, newline");

		setLayout(new MigLayout("fill", "9[]9", "9[]9[]push"));
		ComponentUtils.makeWhite(this);
		add(keyPanel, "growx, wrap");
		add(logicPanel, "growx, wrap");

		// The device refresh is bracketed as initialization, so listeners that check the
		// initialization state treat it as setup and not as a user edit.
		m_scriptModel.initializationStarted(this);
		handleDeviceChanged(m_scriptModel.getSelectedDevice((ElementVisual) m_model));
		m_scriptModel.initializationDone(this);

		m_btnTimeUp.setIcon(IMG_UP);
		m_btnTimeDown.setIcon(IMG_DOWN);
		m_btnRepeatUp.setIcon(IMG_UP);
		m_btnRepeatDown.setIcon(IMG_DOWN);
	}

	// --- Internal event handling part --------------------------------------------------

	void m_btnTimeUp_actionPerformed(ActionEvent e) {
		if (m_scriptModel.isInitializing(this)) {
			return;
		}

		// The field text is stepped and then parsed back into the model. The timeout is parsed as
		// a double and the loop count, below, as an int.
		PropertyDialog.incControl(m_editWait);
		m_model.setTimeout(Double.parseDouble(m_editWait.getText()));
	}

	void m_btnTimeDown_actionPerformed(ActionEvent e) {
		if (m_scriptModel.isInitializing(this)) {
			return;
		}

		PropertyDialog.decControl(m_editWait);
		m_model.setTimeout(Double.parseDouble(m_editWait.getText()));
	}

	void m_btnRepeatUp_actionPerformed(ActionEvent e) {
		if (m_scriptModel.isInitializing(this)) {
			return;
		}

		PropertyDialog.incControl(m_repeat);
		m_model.setLoopCount(Integer.parseInt(m_repeat.getText()));
	}

	void m_btnRepeatDown_actionPerformed(ActionEvent e) {
		if (m_scriptModel.isInitializing(this)) {
			return;
		}

		PropertyDialog.decControl(m_repeat);
		m_model.setLoopCount(Integer.parseInt(m_repeat.getText()));
	}

	// --- Public access part -------------------------------------------------

	public void setShowConditionCallback(Runnable callback) {
		m_showConditionCallback = callback;
	}

	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);

		// Recording overrides the read-only state: the record button stays disabled while
		// recording is on, whatever the base class set.
		if (m_scriptModel.isRecordingOn()) {
			// When recording, we can not do anything.
			m_recordButton.setEnabled(false);
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();

		m_scriptModel.removeChangeListener(this);
	}

	// --- Internal helper part --------------------------------------------------

	@Override
	protected void handleDeviceChanged(DeviceModel device) {
		super.handleDeviceChanged(device);

		if (device != null) {
			InputModeSupport inputModeSupport = new InputModeSupport(device.getDevice());
			Collection<String> newModes = inputModeSupport.getAvailableInputModes();
			// A single mode is not worth a choice. For example, a device with one mode hides both
			// the label and the combo, and the model's key mode is left untouched.
			boolean hasInputModes = newModes.size() > 1;
			// The combo model is rebuilt only when the set of modes differs, so repeated device
			// events with the same modes keep the user's selection.
			if (keyModesChanged(newModes)) {
				m_inputModeSelector.setModel(new DefaultComboBoxModel<>(newModes.toArray()));
				m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
			}
			m_inputModesLabel.setVisible(hasInputModes);
			m_inputModeSelector.setVisible(hasInputModes);
		} else {
			// With no device, the input mode controls are hidden entirely.
			m_inputModesLabel.setVisible(false);
			m_inputModeSelector.setVisible(false);
		}
	}

	/**
	 * Compares the size first, then checks that each new mode is present, so order does not
	 * matter. For example, [A, B] against [B, A] gives false, and [A] against [A, B] gives true on
	 * size.
	 */
	private boolean keyModesChanged(Collection<String> newModes) {
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel) m_inputModeSelector.getModel();
		if (comboBoxModel.getSize() != newModes.size()) {
			return true;
		}

		for (String mode : newModes) {
			if (comboBoxModel.getIndexOf(mode) < 0) {
				return true;
			}
		}

		// Same everywhere
		return false;
	}

	private void handleConditionRequested() {
		if (m_showConditionCallback != null) {
			m_showConditionCallback.run();
		}
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType) {
		// Bracketed as initialization so the guarded field listeners skip these setText calls.
		m_scriptModel.initializationStarted(this);
		m_inputModeSelector.setSelectedItem(m_model.getKeyMode());
		m_keysArea.setText(m_model.getVkeyString());
		m_repeat.setText(Integer.toString(m_model.getLoopCount(), 10));
		// The timeout is truncated for display: a model value of 2.7 shows as "2".
		m_editWait.setText(Integer.toString((int) m_model.getTimeout(), 10));
		m_scriptModel.initializationDone(this);
	}

	// --- Change listener handling part --------------------------------------------------

	@Override
	public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source) {
	}

	/**
	 * Element, branch and slot changes need no reaction on this page.
	 */
	@Override
	public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source,
			BranchObject oldBranch, BranchObject newBranch) {
	}

	@Override
	public void slotChanged(ElementVisual elementInstance) {
	}

	@Override
	public void recordingStarted() {
		// The button's recording state is toggled, and it stays disabled until recordingStopped
		// enables it again.
		m_recordButton.toggleRecording();
		m_recordButton.setEnabled(false);
	}

	@Override
	public void recordingStopped() {
		m_recordButton.setEnabled(true);
	}

	@Override
	public ElementVisual getElementVisual() {
		// The same cast of the model that the constructor uses for the record button and device
		// lookup.
		return (ElementVisual) m_model;
	}
}
