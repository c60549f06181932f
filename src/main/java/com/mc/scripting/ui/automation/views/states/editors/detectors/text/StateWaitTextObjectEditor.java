package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.classic.script.panel.ui.panels.property.VariableDialog;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitTextObject;
import com.mc.script.commands.element.WaitTextObject;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class StateWaitTextObjectEditor extends JPanel implements ComponentSupportsCleanup, ComponentSupportsReadOnly {
	private static final long serialVersionUID = 1L;

	private final DeviceProvider m_deviceProvider;
	private final ScriptingContext m_context;
	private final StateDetectorController m_controller;

	private static DataNode s_emptyTextNode;

	private boolean isReadOnly;

	private final Object[] m_scrollStringList = { OnDeviceScroll.ScrollDirection.NONE, OnDeviceScroll.ScrollDirection.DOWN,
			OnDeviceScroll.ScrollDirection.UP, OnDeviceScroll.ScrollDirection.LEFT, OnDeviceScroll.ScrollDirection.RIGHT };
	private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();

	static {
		// A parse failure here makes the class fail to load, so no editor can exist without the
		// template node.
		try {
			// initialize a node to be used for empty wait text objects
			s_emptyTextNode = DataNode.fromXML("<command name=\"WaitTextObject\"></command>");
		} catch (ParserException e) {
			throw new RuntimeException("Programming error: unable to parse default wait text object XML");
		}
	}
	private WaitTextObject m_waitTextObject;

	private final JPanel m_panelBordered = new JPanel();
	
	private final JLabel m_labelTextToClick = new JLabel("Wait for Text:");
	private final JTextField m_textFieldTextToClick = new JTextField();
	
	private final JLabel m_labelErrorMessage = new JLabel();
	private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);
	private final JButton m_updateScreen = new JButton();
	
	private final JLabel m_labelIndex = new JLabel("Index:");
	private final IntegerTextField m_textFieldIndex = new IntegerTextField(1, false);

	private ChangeListener m_listener = null;
	private DeviceLayoutView m_viewDeviceLayout = null;
	private DeviceIF deviceIF = null;

	/**
	 * Signal if the data is being initialized and change events should be ignored
	 */
	private boolean initializing = false;

	/**
	 * Helper property to avoid calling initData() again for the same wait text object
	 */
	private WaitTextObject m_waitTextObjectInitialized = null;
	
	BusyPanel busyPanel = new BusyPanel(true);
	/**
	 * Indicates if description should be used when determining if frame matches a user supplied text comparison.  
	 * If this is true the example would show "Start" as the final computed text.
	 * 	<Text id="1">Description</Text>
	 *	<Frame id="1">
	 *	<Img desc="Start"><Img>
	 *	</Frame>
	 */
	private boolean useDescription;

	/**
	 * Creates a new <code>StateWaitTextObjectEditor</code>.
	 */
	public StateWaitTextObjectEditor(final DeviceProvider deviceProvider, DeviceLayoutView deviceLayoutView,
			final StateDetectorController controller, final ScriptingContext context) {
		super();

		if (deviceProvider == null)
			throw new IllegalArgumentException("No device provider specified");

		if (context == null)
			throw new IllegalArgumentException("No context specified");
		
		if (controller == null)
			throw new IllegalArgumentException("No colntoller specified");

		m_deviceProvider = deviceProvider;
		m_viewDeviceLayout = deviceLayoutView;
		m_context = context;
		m_controller = controller;
		
		// The index field counts from one, which matches the fallback of 1 used in
		// updateDeviceView.
		m_textFieldIndex.setStartFromOne(true);
		
		initUI();
		initListeners();
	}

	/**
	 * Initialize the UI
	 */
	private void initUI() {
		
		JButton variableBtnText = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
		createVariableButton(variableBtnText, m_textFieldTextToClick);
		
		JButton variableBtnIndex = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
		createVariableButton(variableBtnIndex, m_textFieldIndex);
		
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");
		
		// add components to bordered panel
		m_panelBordered.setLayout(new MigLayout("", "0[]", "0[][]0"));
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));
		m_panelBordered.add(m_labelTextToClick, "newline, split 3");
		m_panelBordered.add(m_textFieldTextToClick, "width 175!");
		m_panelBordered.add(variableBtnText, "wrap");
		m_panelBordered.add(m_labelIndex, "gapleft 36, split 3");
		m_panelBordered.add(m_textFieldIndex, "width 175!");
		m_panelBordered.add(variableBtnIndex, "wrap");
		m_panelBordered.add(m_updateScreen, "newline, split 3");
		m_panelBordered.add(m_comboBoxScrollDirection, "width 150!");
		m_panelBordered.add(m_comboBoxScrollSize, "width 150!");

		boolean shouldShowDeviceModel = shouldShowDeviceLayout();
		
		// add components to content panel
		setLayout(new MigLayout("", "[]", shouldShowDeviceModel ? "1[][][]1" :"1[][]1"));
		add(m_panelBordered, "newline, center,  width 500!, wrap");
		ComponentUtils.makeWhiteRecurse(this);
		
		// now initialize the device layout if a device is available
		if (shouldShowDeviceModel) {
			deviceIF = m_deviceProvider.getSelectedDevice().getDeviceIF();
			busyPanel.setBusyLabel("Loading");
			busyPanel.setBusy(true);

			m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
			m_viewDeviceLayout.setPauseState(true);

			add(m_viewDeviceLayout, "growx, growy, align center, center, height 500:500:700, wrap");
		} else {
			m_labelErrorMessage.setText("Couldn't find device for this command in HelperWaitObjectPanel.java");
		}

		m_labelErrorMessage.setForeground(Color.RED);
		add(m_labelErrorMessage, "center");

	}

	/**
	 * Returns false when a layout view was passed to the constructor, so initUI builds a new view
	 * only when none was given and a device with a DeviceIF is selected.
	 */
	private boolean shouldShowDeviceLayout() {
		boolean shouldShowDeviceLayout = false;
		if (m_viewDeviceLayout == null){
			DeviceModel deviceModel = m_deviceProvider.getSelectedDevice();
			if (deviceModel != null){
				DeviceIF deviceIF = deviceModel.getDeviceIF();
				if (deviceIF != null){
					shouldShowDeviceLayout = true;
				}
			}
		}
		return shouldShowDeviceLayout;
	}
	
	/**
	 * Saving here stores the new flag and the current screen in the model.
	 */
	public void setDescription(boolean useDesc) {
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.showDescription(useDesc);
		}
		useDescription = useDesc;
		// update model to have new setting
		save(true);
	}

	public void setReadOnly(boolean readOnly) {
		isReadOnly = readOnly;
		m_textFieldTextToClick.setEditable(!readOnly);
		m_comboBoxScrollDirection.setEnabled(!readOnly);
		// Only enables the size combo when a real direction is chosen; leaving read-only with NONE
		// selected keeps its current state.
		if (!readOnly && !m_comboBoxScrollDirection.getSelectedItem().equals(OnDeviceScroll.ScrollDirection.NONE))
			m_comboBoxScrollSize.setEnabled(true);
		else if (readOnly)
			m_comboBoxScrollSize.setEnabled(false);
		m_updateScreen.setEnabled(!readOnly);
		m_textFieldIndex.setEditable(!readOnly);
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setEnabled(!readOnly);
		}
	}
	
	public boolean isReadOnly() {
		return isReadOnly;
	}

	private void createVariableButton(JButton variableButton, JTextField destinationField) {
		variableButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				VariableDialog dialog = new VariableDialog(m_context.getMainFrame(), m_controller.getProject().getModel());
				
				// The environment choice is turned off, so only the variable can be picked here.
				dialog.getM_comboEnv().setEnabled(false);

				dialog.setVisible(true);

				String result = dialog.getInsertVariable();
				int caretPosition = destinationField.getCaretPosition();
				String text = destinationField.getText();
				
				String selected = destinationField.getSelectedText();
				
				// With a selection, only the selected span is replaced.
				if (selected != null && selected.length() > 0) {
					text = text.substring(0, destinationField.getSelectionStart()) + result + text.substring(destinationField.getSelectionEnd());
				} else {
				
					StringBuffer buffer = new StringBuffer();
				
					// With the caret at 0 or at the end, the variable is appended to the end of
					// the text.
					if (caretPosition > 0 && caretPosition < text.length()) {
						buffer.append(text.substring(0, caretPosition));
						buffer.append(result);
						buffer.append(text.substring(caretPosition, text.length()));
					} else {
						buffer.append(text);
						buffer.append(result);
					}
					text = buffer.toString();
				}
				destinationField.setText(text);
			}
			
		});
	}
	
	/**
	 * Clears the old error message and disables the capture button until xmlReceived runs.
	 */
	private void updateDeviceScreenUI() {
		busyPanel.setBusy(true);
		m_labelErrorMessage.setText(null);
		m_updateScreen.setEnabled(false);
		m_viewDeviceLayout.updateDeviceScreenUI();
	}

	/**
	 * Initialize component listeners
	 */
	private void initListeners() {

		m_updateScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDeviceScreenUI();
			}
		});
		
		m_textFieldTextToClick.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}
		});

		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateDeviceView();
				save(true);
			}
		});

		// Adding a listener to the text field so that it will update while typing instead of
		// waiting until focus has been lost
		m_textFieldTextToClick.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// noop
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// noop
			}
		});

		// Adding a listener to the text field so that it will update while typing instead of
		// waiting until focus has been lost
		m_textFieldIndex.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// noop
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// noop
			}
		});

		m_comboBoxScrollDirection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selected position is compared with NONE.intVal, so NONE must stay at that
				// position in m_scrollStringList.
				if (m_comboBoxScrollDirection.getSelectedIndex() ==
						OnDeviceScroll.ScrollDirection.NONE.intVal) {
					m_comboBoxScrollSize.setEnabled(false);
				} else if (!isReadOnly) {
					m_comboBoxScrollSize.setEnabled(true);
				}
				save(false);
			}
		});

		m_comboBoxScrollSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save(false);
			}
		});
	}

	// Save all elements to the wait text object
	private void save(boolean shouldSaveScreen) {
		// only save if we should
		if (initializing)
			return;

		// Creates an empty wait text object on first use, so the helper calls below always have a
		// target.
		initiateWaitTextObject();

		String index = getTextIndex();
		if (this.m_waitTextObject.getAlwaysHelperWaitTextObject().getTextIndex() > 0 &&
				!index.equals(this.m_waitTextObject.getAlwaysHelperWaitTextObject().getTextIndex())) {
			// in some cases we don't save as string in <Index> but as an attribute instead
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setTextIndex(0);
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setTextIndexString(index);
			handleChangeMade();
		} else if (!index.equals(this.m_waitTextObject.getAlwaysHelperWaitTextObject().getTextIndexString())) {
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setTextIndexString(index);
			handleChangeMade();
		}

		String text = m_textFieldTextToClick.getText();

		if (!text.equals(this.m_waitTextObject.getAlwaysHelperWaitTextObject().getTextToClick())) {
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setTextToClick(text);
			handleChangeMade();
		}

		OnDeviceScroll.ScrollDirection dir =
				(OnDeviceScroll.ScrollDirection) m_comboBoxScrollDirection.getSelectedItem();

		if (dir.intVal != this.m_waitTextObject.getAlwaysHelperWaitTextObject().getScrollDirection()) {
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setScrollDirection(dir.intVal);
			handleChangeMade();
		}

		OnDeviceScroll.ScrollSize size =
				(OnDeviceScroll.ScrollSize) m_comboBoxScrollSize.getSelectedItem();

		if (size.intVal != this.m_waitTextObject.getAlwaysHelperWaitTextObject().getScrollSize()) {
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setScrollSize(size.intVal);
			handleChangeMade();
		}

		// The description flag is copied on every save and does not count as a change for the
		// listener.
		this.m_waitTextObject.getAlwaysHelperWaitTextObject().setUseDescription(useDescription);
		
		if (shouldSaveScreen) {
			saveScreen();
		}
	}

	private void initiateWaitTextObject() {
		if (this.m_waitTextObject == null) {
			// Built from the shared empty template with no text, index or device XML.
			this.m_waitTextObject = (WaitTextObject) ElementInstance.elementFactory(s_emptyTextNode, true);
		}
	}

	/**
	 * save the screen.
	 */
	private void saveScreen() {
		// now attempt to save the device layout if we have one
		if (this.m_viewDeviceLayout == null) {
			return;
		}
		String xml = this.m_viewDeviceLayout.getXml();

		// An empty layout XML never replaces a stored one, and an identical one is not reported as
		// a change.
		if (!xml.isEmpty() && !xml.contentEquals(this.m_waitTextObject.getAlwaysHelperWaitTextObject().getDeviceXMLString())) {
			this.m_waitTextObject.getAlwaysHelperWaitTextObject().setDeviceXMLString(xml);
			handleChangeMade();
		}
	}

	/**
	 * Set the element instance to initialize the panel with, as if it were a regular method
	 * @param waitText 
	 */
	public void setElementInstance(WaitTextObject waitText) {
		// if this is already set, don't bother doing it again
		if (m_waitTextObjectInitialized != waitText) {
			this.m_waitTextObject = waitText;
			this.initData(true);
			m_waitTextObjectInitialized = waitText;
		}
	}

	/**
	 * Method called from activate to set the text
	 * @param waitText 
	 */
	private void setElementInstanceInternal(WaitTextObject waitText) {
		// if this is already set, don't bother doing it again
		if (m_waitTextObjectInitialized != waitText) {
			this.m_waitTextObject = waitText;
			this.initData(false);
			m_waitTextObjectInitialized = waitText;
		}
	}

	/**
	 * @param markInitializing
	 *            - if true, then we're initializing the class and the resulting data should not be
	 *            marked as dirty. if false, we're not loading data and need to mark it as dirty to be
	 *            monitored. 
	 */
	private void initData(boolean markInitializing) {
		initiateWaitTextObject();
		HelperWaitTextObject waitTextHelper = this.m_waitTextObject.getAlwaysHelperWaitTextObject();

		// This runs before initializing is set, so a device XML copied back from the view here
		// notifies the listener even during the first load.
		initializeScreenUI(waitTextHelper);

		// pause until init is done
		initializing = markInitializing;

		m_textFieldTextToClick.setText(waitTextHelper.getTextToClick());
		
		if (waitTextHelper.getTextIndex() > 0) {
			m_textFieldIndex.setText(String.valueOf(waitTextHelper.getTextIndex()));
		} else {
			m_textFieldIndex.setText(waitTextHelper.getTextIndexString());
		}

		// The stored scroll direction is used as a combo index, so it relies on the list order
		// matching each direction's intVal.
		m_comboBoxScrollDirection.setSelectedIndex(waitTextHelper.getScrollDirection());

		if (waitTextHelper.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
			m_comboBoxScrollSize.setEnabled(false);
		}

		m_comboBoxScrollSize.setSelectedItem(
				OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(waitTextHelper.getScrollSize()));

		// pause to not redraw on each update
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);
		}
		// refresh if needed
		if (m_viewDeviceLayout != null) {
			try {
				m_viewDeviceLayout.setXml(waitTextHelper.getDeviceXMLString());
				m_viewDeviceLayout.showDescription(useDescription);
			} catch (Exception e) {
				Log.error(e);
			}
		}

		// Passes the numeric index, which is 0 when the index is stored as a string.
		if (m_viewDeviceLayout != null && !waitTextHelper.getTextToClick().isEmpty()) {
			m_viewDeviceLayout.setSelectedText(waitTextHelper.getTextToClick(), waitTextHelper.getTextIndex());
		}

		// ready
		initializing = false;
	}

	/**
	 * Initializes the screen UI and repairs a missing device xml string
	 * @param waitTextHelper
	 */
	private void initializeScreenUI(HelperWaitTextObject waitTextHelper) {
		if (m_viewDeviceLayout == null) {
			return;
		}
		if (!waitTextHelper.getDeviceXMLString().isEmpty()) {
			try {
				m_viewDeviceLayout.setXml(waitTextHelper.getDeviceXMLString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Three cases: the object has XML (loaded above), only the view has XML (copied back into
		// the object), or neither has it (a fresh screen capture is requested).
		if (waitTextHelper.getDeviceXMLString().isEmpty() &&
				!m_viewDeviceLayout.getXml().isEmpty()) {
			// the control has an xml string but the wait text object doesn't;
			// copy the xml string back from the control to the wait text object
			m_viewDeviceLayout.setPauseState(true);
			waitTextHelper.setDeviceXMLString(m_viewDeviceLayout.getXml());
			handleChangeMade();
		} else if (m_viewDeviceLayout.getXml().isEmpty() &&
				waitTextHelper.getDeviceXMLString().isEmpty()) {
			// if completely empty, attempt to load the device XML
			updateDeviceScreenUI();
		}
	}

	/**
	 * Set the event listener
	 * @param listener 
	 */
	public void setListener(final ChangeListener listener) {
		m_listener = listener;
	}

	void handleChangeMade() {
		// Changes made while initializing are never reported to the listener.
		if ((m_listener != null) && (!initializing))
			m_listener.stateChanged(new ChangeEvent(this));
	}

    /**
     * The raw field text is returned unparsed, so it may hold a variable reference instead of a
     * number.
     */
    private String getTextIndex(){
        try {
            return m_textFieldIndex.getText();
        }
        catch (NumberFormatException e) {
            return "1";
        }
    }

    private void updateDeviceView() {
        if (m_viewDeviceLayout != null) {
            // A blank or variable index, such as a ${name} entry, cannot be parsed, so the view
            // falls back to the first match.
            int index = 1;
            try {
                index =
                    Integer.parseInt(getTextIndex());
            } catch (NumberFormatException e) {
                index = 1;
            }
            m_viewDeviceLayout.setSelectedText(
                m_textFieldTextToClick.getText(), index);

            // pause to not redraw on each update
            m_viewDeviceLayout.setPauseState(true);
        }
    }

	/**
	 * Special implementation of the DeviceLayoutView callbacks so we can handle events
	 *
	 */
	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {
		// handle any error state change
		public void calledOnErrorStateChange(String errorMessage) {
			m_labelErrorMessage.setText(errorMessage);
		}
		// handle a frame that was clicked
		public void frameWasClicked(String lastFrameClickedString,
				LFrame lastFrameClicked,
				Vector<LFrame> layoutTreeList) {
			String text = lastFrameClicked.getTextForFrameMatching(
					m_waitTextObject.getAlwaysHelperWaitTextObject().getUseDescription());

			// The index counts frames with the same text, so identical labels on one screen can be
			// told apart.
			int index = OnDeviceLayoutService.
					indexOfFrameMatchingText(
							layoutTreeList, lastFrameClicked, text, 
							m_waitTextObject.getAlwaysHelperWaitTextObject().getUseDescription());

			// paused until all events processed
			m_viewDeviceLayout.setPauseState(true);
			// Setting both fields fires their document listeners, which save before the index is
			// set; the explicit save afterwards stores the final pair.
			m_textFieldTextToClick.setText(text);
			m_textFieldIndex.setText(index + "");
			updateDeviceView();
			save(true);
		}
		// handle an xml string received
		public void xmlReceived() {
			// A disabled button outside read-only means a capture was requested, so the new
			// screen is stored now.
			boolean awaitingCapture = !m_updateScreen.isEnabled() && !isReadOnly;
			m_updateScreen.setEnabled(true);
			if (awaitingCapture) {
				saveScreen();
			}
		}
	}

	/**
	 * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
	 */
	public void cleanup() {
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.cleanup();
		}
	}

	/**
	 * When the view has no XML, a screen refresh is requested, but the object is returned without
	 * waiting for it.
	 */
	public ElementInstance getCurrentProperties() {
		String xml = m_viewDeviceLayout.getXml();
		if (xml == null || xml.isEmpty()) {
			// update device layout
			m_viewDeviceLayout.updateDeviceScreenUI();
		}
		// When no object was loaded, one is built from the current field values.
		if (m_waitTextObject == null) {
			WaitTextObject waitTextObject = getWaitTextObject();
			m_waitTextObject = waitTextObject;
		}
		return this.m_waitTextObject;
	}

	/**
	 * Builds a new object from the widgets and the view's XML; the description flag is not copied.
	 */
	private WaitTextObject getWaitTextObject() {
		
		WaitTextObject waitTextObject = (WaitTextObject) ElementInstance.elementFactory(s_emptyTextNode, true);
		
		waitTextObject.getAlwaysHelperWaitTextObject().setTextIndexString(getTextIndex());
		
		String text = m_textFieldTextToClick.getText();
		waitTextObject.getAlwaysHelperWaitTextObject().setTextToClick(text);
		
		OnDeviceScroll.ScrollDirection dir = (OnDeviceScroll.ScrollDirection) m_comboBoxScrollDirection.getSelectedItem();
		waitTextObject.getAlwaysHelperWaitTextObject().setScrollDirection(dir.intVal);
		
		OnDeviceScroll.ScrollSize size = (OnDeviceScroll.ScrollSize) m_comboBoxScrollSize.getSelectedItem();
		waitTextObject.getAlwaysHelperWaitTextObject().setScrollSize(size.intVal);
		
		if (m_viewDeviceLayout != null) {
			String xml = m_viewDeviceLayout.getXml();
			waitTextObject.getAlwaysHelperWaitTextObject().setDeviceXMLString(xml);
		}
		
		return waitTextObject;
	}
	
	/**
	 * Creates the object from the UI when none exists, then loads it with change events
	 * suppressed.
	 */
	public void setupPanel() {
		if (m_waitTextObject == null) {
			m_waitTextObject = getWaitTextObject();
		}
		setElementInstance(m_waitTextObject);
	}
	
	public void activate() {
		// Reloads without the initializing guard, so the loaded values are treated as edits, and
		// the listener is always notified afterwards.
		setElementInstanceInternal(m_waitTextObject);
		handleChangeMade();
	}
}
