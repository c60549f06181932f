/*
 * Provides the edit page for an EnterText script element. It holds the text to type, a variable
 * chooser, the target object ID, scroll direction and size, and a live device layout view when a
 * device is found. initData copies the element into the widgets between initializationStarted and
 * initializationDone, so the listeners' save(false) calls write nothing back. After that, each
 * user edit runs save(), which copies changed values into the element and fires change events.
 * Clicking a frame in the layout sets the object ID and saves the layout XML. xmlReceived stores
 * each arriving screen and ends initialization if it is still pending.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.EnterText;
import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class EnterTextPage extends ObjectScriptParent<EnterText> implements ComponentSupportsReadOnly {

	boolean m_readOnly = false ;

	/**
	 * save() stores the selected index directly as the scroll direction, and setReadOnly and the
	 * listeners compare that index with NONE.intVal, so this order has to follow the
	 * ScrollDirection int values.
	 */
	private final String[] m_scrollStringList = new String[]{
			OnDeviceScroll.ScrollDirection.NONE.toString(),
			OnDeviceScroll.ScrollDirection.DOWN.toString(),
			OnDeviceScroll.ScrollDirection.UP.toString(),
			OnDeviceScroll.ScrollDirection.LEFT.toString(),
			OnDeviceScroll.ScrollDirection.RIGHT.toString()
	};
	/**
	 * save() casts the selected item to OnDeviceScroll.ScrollSize, so this array must hold
	 * ScrollSize instances.
	 */
	private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes() ;

	private static final long serialVersionUID = 1L;
	private final EnterText m_enterText;
	private final JPanel m_panelBordered = new JPanel();
	private final JPanel m_panelScroll = new JPanel();

	private final JLabel m_labelTextToEnter = new JLabel("Text to Enter:");
	private final JTextField m_textFieldTextToEnter = new JTextField();

	private final JLabel m_labelErrorMessage = new JLabel();
	private final JButton m_updateScreen = new JButton();

	private final JLabel m_labelObjectId = new JLabel("Object ID:");
	/**
	 * Starts as "--" until initData fills it, and is disabled and non-editable below, so only a
	 * frame click or setChildData changes it.
	 */
	private final JTextArea m_idDescription = new JTextArea("--", 1, 100);

	private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);

	private final JButton m_buttonAddVariable = new RoundRectButton("Choose Variable...");

	private InsertVariableTooltip m_insertVariablePopup ;

	BusyPanel busyPanel = new BusyPanel(true);

	public EnterTextPage(EnterText instance, ScriptViewModel scriptModel) {
		super(instance, scriptModel);
		m_enterText = instance;
		initUI();
		initListeners();
	}

	private void initUI() {

		// Stays disabled until the layout view reports a received screen through xmlReceived.
		m_updateScreen.setEnabled(false) ;
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view") ;

		m_panelScroll.setLayout(new MigLayout("", "[][][]", "1[]1")) ;

		// buttonObjectTree comes from the parent class and heads the third row next to the scroll
		// controls.
		m_panelScroll.add(buttonObjectTree, "newline") ;
		m_panelScroll.add(m_updateScreen, "shrink, align left");
		m_panelScroll.add(m_comboBoxScrollDirection) ;
		m_panelScroll.add(m_comboBoxScrollSize, "gap right 7, gap left 5") ;

		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1")) ;
		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));

		// Line 1
		m_panelBordered.add(m_labelTextToEnter, "gap left 7") ;
		m_panelBordered.add(m_textFieldTextToEnter, "width 120!") ;
		m_panelBordered.add(m_buttonAddVariable, "align left, wrap") ;

		// Line 2
		m_panelBordered.add(m_labelObjectId, "gap left 7") ;
		m_panelBordered.add(m_idDescription, "span 2, wrap") ;

		// Line 3
		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");

		m_idDescription.setLineWrap(false) ;
		m_idDescription.setEnabled(false);
		m_idDescription.setEditable(false);

		setLayout(new MigLayout("", "[]", (deviceIF != null) ? "1[]1[][]" : "1[]1[]"));

		add(m_panelBordered, "newline, left, growx, wrap");
		ComponentUtils.makeWhiteRecurse(this);

		// With no device, no layout view is created and the red label explains why instead.
		deviceIF = getSelectedDeviceIF() ;

		if (deviceIF != null) {
			busyPanel.setBusyLabel("Loading") ;
			busyPanel.setBusy(true) ;
			m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(m_labelErrorMessage), busyPanel) ;
			add(m_viewDeviceLayout, "span 3, wrap");
		}
		else {
			m_labelErrorMessage.setText("Couldn't find device for this command in EnterTextPanel.java");
		}

		m_labelErrorMessage.setForeground(Color.red);

		add(m_labelErrorMessage, "center, span 3");

		m_insertVariablePopup = new InsertVariableTooltip(m_scriptModel) ;
		// The popup writes a chosen variable into the text field, whose document listener then
		// saves it.
		m_insertVariablePopup.setDestination(m_textFieldTextToEnter);

		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);
		}
	}

	@Override
	protected boolean isUsesDescription() {
		return this.m_enterText.getUseDescription();
	}

	/**
	 * Rebuilds the widgets from the element while the model reports this page as initializing,
	 * which makes every save() triggered by setText or setSelectedIndex return early.
	 */
	private void initData() {
		m_scriptModel.initializationStarted(this) ;

		m_idDescription.setText(m_enterText.getDeviceObjectId());
		m_idDescription.setToolTipText(m_enterText.getDeviceObjectId());
		m_textFieldTextToEnter.setText(m_enterText.getTextToEnter());
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);

			// A stored screen is shown as saved and its frame reselected; otherwise a live screen
			// is requested, and xmlReceived reports initialization done once it arrives.
			if ( m_enterText.getDeviceXMLString() != null
					&& !m_enterText.getDeviceXMLString().isEmpty()) {
				try {
					m_viewDeviceLayout.setXml(m_enterText.getDeviceXMLString());
				} catch(Exception e ) {
					// A failed XML load is only logged, and the stored object ID is still
					// selected.
					Log.error(e) ;
				}
				m_viewDeviceLayout.setSelectedLFrame(m_enterText.getDeviceObjectId());
			} else {
				m_scriptModel.initializationStarted(this) ;
				updateDeviceScreenUI() ;
			}
		}

		m_comboBoxScrollDirection.setSelectedIndex(m_enterText.getScrollDirection());
		// Maps the stored int to the matching display item, so setSelectedItem finds it in
		// m_bigSmallStringList.
		m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(m_enterText.getScrollSize()));
		// Scroll size means nothing without a direction, so it is disabled for NONE.
		if (m_enterText.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
			m_comboBoxScrollSize.setEnabled(false);
		}
		else {
			m_comboBoxScrollSize.setEnabled(true);
		}

		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.showDescription(m_enterText.getUseDescription()) ;
		}
		m_scriptModel.initializationDone(this) ;
	}

	@Override
	protected void domDialogInit() {
		// Prefers the screen XML stored in the element and falls back to what the layout view
		// currently shows. Any exception is logged rather than passed to the caller.
		try {
			String xml = this.m_enterText.getDeviceXMLString() ;

			if (xml == null || xml.isEmpty()) {
				xml = m_viewDeviceLayout.getXml() ;
			}
			createDOMDialog(xml, m_idDescription.getText(), 0);
		} catch(Exception e) {
			Log.error(e) ;
		}
	}

	/**
	 * Only changes how the layout view draws; the element's description flag is left as it is.
	 */
	public void setUseDescription(boolean use) {
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.showDescription(use) ;
			m_viewDeviceLayout.repaint();
		}
	}

	@Override
	protected void setChildData(String componentID, int choiceNum, String objectId) {
		this.m_idDescription.setText(objectId);
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		super.setReadOnly(isReadOnly);
		this.m_isReadOnly = isReadOnly ;
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setReadOnly(isReadOnly);
		}
		// Scroll size is editable only when a direction is chosen and the page is writable.
		m_comboBoxScrollSize.setEnabled(m_comboBoxScrollDirection.getSelectedIndex() != OnDeviceScroll.ScrollDirection.NONE.intVal && !isReadOnly) ;
	}

	/**
	 * Every combo change and every keystroke calls save(false), so the element follows the UI
	 * immediately without saving the layout XML.
	 */
	private void initListeners() {
		m_comboBoxScrollDirection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save(false) ;
			}
		});

		m_comboBoxScrollSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save(false) ;
			}
		});

		m_textFieldTextToEnter.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				save(false) ;
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				save(false) ;
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				save(false) ;
			}
		});

		m_updateScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Requests a fresh screen from the device and fires a NAME change for the element.
				updateDeviceScreenUI();
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}
		}) ;

		m_comboBoxScrollDirection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Mirrors the NONE check in initData and setReadOnly.
				if (m_comboBoxScrollDirection.getSelectedIndex() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
					m_comboBoxScrollSize.setEnabled(false);
				}
				else {
					m_comboBoxScrollSize.setEnabled(true);
				}
			}
		});

		m_buttonAddVariable.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_insertVariablePopup.refreshView() ;
				m_insertVariablePopup.showDialog(m_buttonAddVariable);
			}
		});
	}

	/**
	 * Clears any old error and disables the update button until xmlReceived runs.
	 * m_viewDeviceLayout must be non-null here.
	 */
	protected void updateDeviceScreenUI() {
		m_labelErrorMessage.setText(null) ;
		repaint() ;

		m_updateScreen.setEnabled(false); // it will be re-enabled when the screen finishes refreshing
		m_viewDeviceLayout.updateDeviceScreenUI();
	}

	/**
	 * Stores the layout view's XML only when it differs. It fires NAME after a user action and
	 * SAVE while the page is still initializing.
	 */
	protected void saveScreen() {
		String xml = this.m_viewDeviceLayout.getXml();
		// An element with no stored XML yet compares as different, so the received screen is stored.
		if (!xml.equals(this.m_enterText.getDeviceXMLString())) {
			this.m_enterText.setDeviceXMLString(xml);
			if (!m_scriptModel.isInitializing(this)) {
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			} else {
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.SAVE, this) ;
			}
		}
	}

	// Copies the UI state into the element; the device layout XML is stored only when requested
	private void save(boolean shouldSaveLayout) {
		if (!m_scriptModel.isInitializing(this) && !m_isReadOnly) {
			int scrollDirection = m_comboBoxScrollDirection.getSelectedIndex() ;
			if (scrollDirection != m_enterText.getScrollDirection()) {
				m_enterText.setScrollDirection(scrollDirection);
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}

			// The cast relies on the combo holding ScrollSize items, as set up from
			// m_bigSmallStringList.
			int scrollSize = ((OnDeviceScroll.ScrollSize) m_comboBoxScrollSize.getSelectedItem()).intVal ;
			if (scrollSize != m_enterText.getScrollSize()) {
				m_enterText.setScrollSize(scrollSize);
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}

			String text = m_textFieldTextToEnter.getText() ;
			// Compares with the stored text, so a document event that leaves the text unchanged
			// fires nothing.
			if (!text.contentEquals(m_enterText.getTextToEnter())) {
				m_enterText.setTextToEnter(text);
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}

			String objectId = m_idDescription.getText() ;
			if (!objectId.contentEquals(m_enterText.getDeviceObjectId())) {
				m_enterText.setDeviceObjectId(objectId);
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}

			if (shouldSaveLayout) {
				// Stored and fired without comparing, unlike the fields above.
				m_enterText.setDeviceXMLString(m_viewDeviceLayout.getXml());
				m_scriptModel.fireElementChanged(m_enterText, ElementInstanceChangeListener.ChangeType.NAME, this) ;
			}
		}
	}

	/**
	 * Receives events from the device layout view and writes them into this page's widgets and
	 * element.
	 */
	private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {
		private final JLabel errorLabel;

		public DeviceLayoutCallbacks(JLabel label) {
			this.errorLabel = label;
		}

		@Override
		public void calledOnErrorStateChange(String message) {
			errorLabel.setText(message) ;
		}
		@Override
		public void frameWasClicked(String fullPath, LFrame lFrame,	Vector<LFrame> errMsgs) {
			m_viewDeviceLayout.setPauseState(true) ;
			m_idDescription.setText(fullPath) ;
			m_idDescription.setToolTipText(fullPath) ;

			m_viewDeviceLayout.setSelectedLFrame(fullPath) ;
			save(true);
		}
		@Override
		public void xmlReceived() {
			m_updateScreen.setEnabled(true);
			saveScreen();
			if (m_scriptModel.isInitializing(EnterTextPage.this)) {
				m_scriptModel.initializationDone(EnterTextPage.this);
			}
		}
	}

	@Override
	protected void doUpdateViewFromObject(Object element, ElementInstanceChangeListener.ChangeType change) {
		initData();
	}

	@Override
	public String getPageName() {
		return "Choose" ;
	}
	@Override
	public void cleanup() {
		super.cleanup();
		if (m_viewDeviceLayout != null ) {
			m_viewDeviceLayout.cleanup();
		}
		if (m_insertVariablePopup != null ) {
			m_insertVariablePopup.cleanup();
		}
		busyPanel.cleanup() ;
	}
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(400, 600) ;
	}
}
