/*
 * Edits a ClickText script element. The user chooses either text with an occurrence index or an
 * object ID, plus an optional scroll direction and size, and can click a frame in a captured
 * device layout to fill these fields. Edits flow from document, key and action listeners into
 * save, which writes them to the element and fires change events on the script model. initData
 * loads the element back into the controls between initializationStarted and initializationDone,
 * so the saves that its setText calls trigger return early. When a device is found, a
 * DeviceLayoutView shows either the saved screen XML or a fresh capture, and its callbacks send
 * clicks, errors and newly received XML back to the page.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.script.DatasetVariable;
import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.device.commands.service.OnDeviceScroll.ScrollDirection;
import com.mc.device.commands.service.OnDeviceScroll.ScrollSize;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.device.commands.views.DeviceLayoutView.DeviceLayoutViewCallbacks;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener.ChangeType;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one ClickText for its lifetime; the controls are the editing copy, and save pushes their
 * state into it.
 */
public class ClickTextPage extends ObjectScriptParent<ClickText> implements ComponentSupportsReadOnly {

	private static final long serialVersionUID = 1L;

	/**
	 * The code compares the selected index with ScrollDirection.intVal and selects by
	 * getScrollDirection(), so each entry's position must equal its intVal.
	 */
	private final Object[] m_scrollStringList = new Object[] {
			ScrollDirection.NONE
			, ScrollDirection.DOWN
			, ScrollDirection.UP
			, ScrollDirection.LEFT
			, ScrollDirection.RIGHT };

	/**
	 * save casts the selected item back to ScrollSize, so every entry must be of that type.
	 */
	private final Object[] m_bigSmallStringList = ScrollSize.getDisplaySizes();

	/**
	 * The text and index buttons get a reused chooser from configureInsertVariable; the object ID
	 * button builds a new chooser on each click and saves afterwards.
	 */
	private final JButton m_buttonAddVariableForText = new RoundRectButton("Choose Variable...");
	private final JButton m_buttonAddVariableForIndex = new RoundRectButton("Choose Variable...");
	private final JButton m_buttonAddVariableForObjectID = new RoundRectButton("Choose Variable...");

	private final ClickText m_clickText;

	private final JPanel m_panelBordered = new JPanel();
	private final JPanel m_panelScroll = new JPanel();

	private final JLabel m_labelTextToClick = new JLabel("Click this Text");

	private final JTextField m_textFieldTextToClick = new JTextField();

	/**
	 * The ButtonGroup in initUI makes these two exclusive; the selected one decides whether save
	 * stores an object ID or text and index.
	 */
	private JRadioButton m_useObjectID = new JRadioButton("Use Object ID");
	private JRadioButton m_useText = new JRadioButton("Use Text");

	/**
	 * Shows the missing-device message or errors reported by the layout view; it is cleared when
	 * the screen is refreshed.
	 */
	private final JLabel m_labelErrorMessage = new JLabel();
	private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);

	protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);

	/**
	 * Refresh button; it starts disabled and only xmlReceived enables it, so it can be pressed
	 * only after a layout view has delivered XML.
	 */
	private final JButton m_updateScreen = new JButton();

	private final JLabel m_labelIndex = new JLabel("Index");
	/**
	 * Holds either a number or a variable reference, which is why it is read as text and parsed
	 * leniently.
	 */
	private final IntegerTextField m_textFieldIndex;

	/**
	 * Handed to the layout view, which shows the Loading state while a capture is pending; cleanup
	 * releases it.
	 */
	BusyPanel busyPanel = new BusyPanel(true);
	/**
	 * Not editable; it is filled only by the variable chooser, a frame click or setChildData.
	 */
	private JTextField textFieldObjectID = new JTextField();

	public ClickTextPage(final ClickText clickText, final ScriptViewModel scriptModel) {
		super(clickText, scriptModel);

		m_clickText = clickText;

		// Created before initUI, because initUI lays it out and attaches a variable chooser to it.
		m_textFieldIndex = new IntegerTextField(1, false);

		initUI();
		initListeners();

		m_textFieldIndex.setStartFromOne(true);
	}

	public BufferedImage getBufferedImage() {
		return m_viewDeviceLayout.getBufferedImage();
	}

	public Rectangle getSelectedFrameRect() {
		return m_viewDeviceLayout.getSelectedFrameRect();
	}

	/**
	 * A non-positive scale falls back to 1: a scale of 0 or -1 yields 1, while 0.5 is returned as
	 * is.
	 */
	public float getScreenScale() {
		if (m_viewDeviceLayout.getScreenScale() > 0) {
			return m_viewDeviceLayout.getScreenScale();
		}

		return 1;
	}

	public Rectangle getFrameMinMax() {
		return m_viewDeviceLayout.getFrameMinMax();
	}

	public Rectangle getDeviceLayoutRect() {
		return m_viewDeviceLayout.getDeviceLayoutRect();
	}

	private void initUI() {
		final ButtonGroup buttonGroup = new ButtonGroup();

		buttonGroup.add(m_useObjectID);
		buttonGroup.add(m_useText);

		// The text field accepts string, integer, boolean or dataset variables; the index accepts
		// only integer or dataset ones.
		configureInsertVariable(m_buttonAddVariableForText, m_textFieldTextToClick, String.class, Integer.class, Boolean.class, DatasetVariable.class);
		configureInsertVariable(m_buttonAddVariableForIndex, m_textFieldIndex, Integer.class, DatasetVariable.class);

		m_updateScreen.setEnabled(false);
		m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_updateScreen.setToolTipText("Update object view");

		m_panelScroll.setLayout(new MigLayout("", "[][][][]", "1[]1"));

		m_panelScroll.add(buttonObjectTree, "newline");
		m_panelScroll.add(m_updateScreen, "shrink, align left");
		m_panelScroll.add(m_comboBoxScrollDirection);
		m_panelScroll.add(m_comboBoxScrollSize, "gap right 7, gap left 5");

		m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));

		m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));


		m_panelBordered.add(m_useText, "gap left 7");
		m_panelBordered.add(m_textFieldTextToClick, "width 135!");
		m_panelBordered.add(m_buttonAddVariableForText, "wrap");

		m_panelBordered.add(m_labelIndex, "gap left 40");
		m_panelBordered.add(m_textFieldIndex, "width 135!");
		m_panelBordered.add(m_buttonAddVariableForIndex, "wrap");

		Box textDealyBox = Box.createHorizontalBox();
		textDealyBox.add(m_useObjectID);
		textDealyBox.add(Box.createHorizontalStrut(28));
		textFieldObjectID.setPreferredSize(new Dimension(137, 30));
		textDealyBox.add(textFieldObjectID);
		textDealyBox.add(Box.createHorizontalStrut(5));
		textDealyBox.add(m_buttonAddVariableForObjectID);

		m_panelBordered.add(textDealyBox, "gap left 7, wrap, span 3");

		m_panelBordered.add(m_panelScroll, "span 3, align left, wrap");

		// A third row is added only if deviceIF is already set at this point, which is before the
		// lookup below assigns it.
		setLayout(new MigLayout("", "[]",
				deviceIF != null
				? "1[]1[][]"
						: "1[]1[]"));

		add(m_panelBordered, "newline, left, growx, wrap");

		ComponentUtils.makeWhiteRecurse(this);

		// Without a device, no layout view exists. Every later use of m_viewDeviceLayout in this
		// class checks for null, except saveScreen, getXml and the getters.
		deviceIF = super.getSelectedDeviceIF();

		if (deviceIF != null) {
			busyPanel.setBusyLabel("Loading");
			busyPanel.setBusy(true);
			// DeviceLayoutCallbacks is created only here, so every view event reaches the page
			// through this instance.
			m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(), busyPanel);
			m_viewDeviceLayout.setAlignmentX(Component.LEFT_ALIGNMENT);

			JScrollPane scroll = new JScrollPane(m_viewDeviceLayout);
			scroll.setAlignmentX(Component.LEFT_ALIGNMENT);

			add(m_viewDeviceLayout, "span 3, wrap");
		} else {
			m_labelErrorMessage.setText("Couldn't find device for this command in ClickTextPage.java");
		}

		m_labelErrorMessage.setForeground(Color.red);
		m_labelErrorMessage.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(m_labelErrorMessage, "center, span 3");

		if (m_viewDeviceLayout != null) {
			// Paused right after creation; frameWasClicked and initData pause it again.
			m_viewDeviceLayout.setPauseState(true);
		}

		m_useText.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleRadioButtons();
			}

		});

		m_useObjectID.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleRadioButtons();
			}
		});

		// Limited to string and dataset variables. It saves without screen XML afterwards because
		// the object ID field has no document listener that would save it.
		m_buttonAddVariableForObjectID.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				if (m_isValueAdjusting) {
					return;
				}
				final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(m_scriptModel);
				insertVariableController.setDestination(textFieldObjectID, true, true);
				insertVariableController.refreshView();
				insertVariableController.showType(String.class, DatasetVariable.class);
				insertVariableController.showDialog(m_buttonAddVariableForObjectID);
				insertVariableController.dispose();
				save(false);
			}
		});
		textFieldObjectID.setEditable(false);

	}

	@Override
	protected boolean isUsesDescription() {
		return m_clickText.getUseDescription();
	}

	private void handleRadioButtons() {
		// Clearing text and index fires their document listeners, and save, seeing object ID mode,
		// writes the ID and blanks the stored text.
		if (m_useObjectID.isSelected()) {
			m_textFieldTextToClick.setText("");
			m_textFieldIndex.setText("");
			m_textFieldIndex.setEnabled(false);
			m_textFieldTextToClick.setEnabled(false);
			m_buttonAddVariableForText.setEnabled(false);
			m_buttonAddVariableForIndex.setEnabled(false);
			m_buttonAddVariableForObjectID.setEnabled(true);
		} else {
			m_textFieldIndex.setEnabled(true);
			m_textFieldTextToClick.setEnabled(true);
			m_buttonAddVariableForText.setEnabled(true);
			m_buttonAddVariableForIndex.setEnabled(true);
			m_buttonAddVariableForObjectID.setEnabled(false);
		}

		// The mode is not stored on its own; initData infers it from whether objectToClick is
		// blank.
		m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);

	}

	private void initData() {
		// Marks this page as initializing, so save returns early for every listener fired by the
		// setText and setSelected calls below.
		m_scriptModel.initializationStarted(this);

		m_textFieldTextToClick.setText(m_clickText.getTextToClick());

		if (StringUtils.isNotBlank(m_clickText.getObjectToClick())) {
			m_useObjectID.setSelected(true);
			m_textFieldIndex.setEnabled(false);
			m_textFieldTextToClick.setEnabled(false);
			textFieldObjectID.setText(m_clickText.getObjectToClick());
			m_useObjectID.setSelected(true);
		} else {
			m_useText.setSelected(true);
			m_buttonAddVariableForObjectID.setEnabled(false);
		}

		// A positive numeric index is shown as a number; otherwise the string form is shown, which
		// save fills with the field's raw text, such as a variable reference.
		if (m_clickText.getTextIndex() > 0) {
			m_textFieldIndex.setText(m_clickText.getTextIndex() + "");
		} else {
			m_textFieldIndex.setText(m_clickText.getTextIndexString());
		}

		// Selects by position, so it relies on the list order matching intVal.
		m_comboBoxScrollDirection.setSelectedIndex(m_clickText.getScrollDirection());


		// This only disables the size combo; setReadOnly and the direction listener enable it for
		// other directions.
		if (m_clickText.getScrollDirection() == ScrollDirection.NONE.intVal) {
			m_comboBoxScrollSize.setEnabled(false);
		}

		// The combo selects by item, not by index, so the stored int is first converted to a
		// ScrollSize.
		m_comboBoxScrollSize.setSelectedItem(ScrollSize.fromIntDisplayCompatible(m_clickText.getScrollSize()));

		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.setPauseState(true);

			// Saved screen XML takes priority, so reopening the page shows the screen stored with
			// the element rather than a new capture.
			if (!m_clickText.getDeviceXMLString().isEmpty()) {
				try {
					m_viewDeviceLayout.setXml(m_clickText.getDeviceXMLString());

				} catch (final Exception e) {
					Log.error(e);
				}
			} else {
				try {
					// A live capture is requested instead; xmlReceived later stores its XML
					// through saveScreen and ends initialization if it is still open.
					m_scriptModel.initializationStarted(this);

					m_viewDeviceLayout.updateDeviceScreenUI();
				} catch (final Exception e) {
					Log.error(e);
				}
			}

			m_viewDeviceLayout.showDescription(m_clickText.getUseDescription());
		}

		m_scriptModel.initializationDone(this);
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// Stored here because save checks this flag before writing anything.
		m_isReadOnly = readOnly;

		// The combo is enabled only when a scroll direction is chosen and the page is writable.
		m_comboBoxScrollSize.setEnabled(m_comboBoxScrollDirection.getSelectedIndex() != ScrollDirection.NONE.intVal && !readOnly);
		// A writable page in object mode keeps text, index and their choosers off, as
		// handleRadioButtons does.
		if (!readOnly && m_useObjectID.isSelected()) {
			m_textFieldIndex.setEnabled(false);
			m_textFieldTextToClick.setEnabled(false);
			m_buttonAddVariableForText.setEnabled(false);
			m_buttonAddVariableForIndex.setEnabled(false);
		} else {
			// the object ID variable button stays disabled here
			m_buttonAddVariableForObjectID.setEnabled(false);
		}
		textFieldObjectID.setEditable(false);

	}

	@Override
	protected void domDialogInit() {

		try {
			// Prefers the element's stored XML and falls back to the view's current XML when none
			// is saved; with no view, that fallback throws and the outer catch logs it.
			String xml = m_clickText.getDeviceXMLString();
			if (xml == null || xml.isEmpty()) {
				xml = m_viewDeviceLayout.getXml();
			}

			try {
				// The mode is taken from the element's objectToClick, not from the radio buttons.
				if (StringUtils.isBlank(m_clickText.getObjectToClick())) {
					int index = 0;
					// An empty index means 0; non-numeric text such as a variable throws
					// NumberFormatException, which is logged, and no dialog opens.
					if (!m_textFieldIndex.getText().isEmpty()) {
						index = Integer.parseInt(m_textFieldIndex.getText());
					}

					createDOMDialog(xml, m_textFieldTextToClick.getText(), index);
				} else {
					// Object mode passes the ID as the search value with index 0.
					createDOMDialog(xml, textFieldObjectID.getText(), 0);
				}
			} catch (Exception ex) {
				Log.error(ex);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	protected void setChildData(final String textToClick, final int textIndex, final String LFrameID) {
		// Each setText fires that field's listeners, so text and index are saved at once; the
		// object ID field has no listener and waits for a later save.
		m_textFieldTextToClick.setText(textToClick);
		m_textFieldIndex.setText(textIndex + "");
		textFieldObjectID.setText(LFrameID);
	}

	protected void saveScreen() {
		// Its caller in this class, xmlReceived, runs only from the callbacks given to the layout
		// view, so the view exists here.
		String viewXml = m_viewDeviceLayout.getXml();

		if (!viewXml.contentEquals(m_clickText.getDeviceXMLString())) {
			m_clickText.setDeviceXMLString(viewXml);

			// Once all initialization is done, a new screen is reported as a NAME change; before
			// that, it is reported as SAVE.
			if (m_scriptModel.isAllInitializationDone()) {
				m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
			} else {
				m_scriptModel.fireElementChanged(m_clickText, ChangeType.SAVE, this);
			}
		}
	}

	private void resetControls() {
		m_textFieldTextToClick.setText("");

		m_textFieldIndex.setText("");

	}

	private void initListeners() {
		m_updateScreen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Clears the error label and disables this button until the next XML arrives.
				updateDeviceScreenUI();
				m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);

			}
		});

		// Every edit of the text moves the highlight in the layout view and saves, including the
		// screen XML.
		m_textFieldTextToClick.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void insertUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);

			}

			@Override
			public void removeUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);

			}
		});

		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);

			}

			@Override
			public void insertUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void removeUpdate(final DocumentEvent arg0) {
				updateDeviceView();
				save(true);
			}
		});

		// keyTyped listeners run before Swing inserts the typed character, so this pass sees the
		// previous text; the document listener above then handles the new text.
		m_textFieldTextToClick.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				save(true);
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});

		m_textFieldIndex.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				updateDeviceView();
				save(true);

			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});



		m_comboBoxScrollDirection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				// The size matters only when a direction is chosen, so it is disabled for NONE.
				if (m_comboBoxScrollDirection.getSelectedIndex() == ScrollDirection.NONE.intVal) {
					m_comboBoxScrollSize.setEnabled(false);
				} else {
					m_comboBoxScrollSize.setEnabled(true);
				}
				save(false);
			}
		});

		m_comboBoxScrollSize.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				save(false);

			}
		});

		// A second listener on the index document, so each index edit also saves once without
		// screen XML.
		m_textFieldIndex.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent arg0) {
				save(false);

			}

			@Override
			public void insertUpdate(final DocumentEvent arg0) {
				save(false);

			}

			@Override
			public void changedUpdate(final DocumentEvent arg0) {
				save(false);

			}
		});
	}

	private void updateDeviceScreenUI() {
		m_labelErrorMessage.setText("");
		repaint();

		// xmlReceived enables the button again once the new capture arrives.
		m_updateScreen.setEnabled(false);
		m_viewDeviceLayout.updateDeviceScreenUI();
	}

	private void configureInsertVariable(final JButton controlButton, final JTextComponent textComponent,
			final Class<?>... classes) {
		// Each button gets one chooser, created here and reused on every click; clicks are ignored
		// while m_isValueAdjusting is set.
		final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(m_scriptModel);
		insertVariableController.setDestination(textComponent, true, true);

		controlButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				if (m_isValueAdjusting) {
					return;
				}
				insertVariableController.refreshView();
				insertVariableController.showType(classes);
				insertVariableController.showDialog(controlButton);
				insertVariableController.dispose();
			}
		});
	}

	private void save(boolean shouldSaveScreen) {
		// don't save while initializing or read-only
		if (m_scriptModel.isInitializing(this) || m_isReadOnly) {
			return;
		}

		// In object mode the element is notified even if the ID is unchanged, and the text is
		// blanked, so after a save only one of the two holds a value.
		if (m_useObjectID.isSelected()) {
			m_clickText.setObjectToClick(textFieldObjectID.getText());
			m_clickText.setTextToClick("");
			m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
		} else {
			m_clickText.setObjectToClick("");
			final String newTextToClick = m_textFieldTextToClick.getText();
			// Text mode clears the object ID and notifies only when the text actually changed.
			if (!newTextToClick.contentEquals(m_clickText.getTextToClick())) {
				m_clickText.setTextToClick(newTextToClick);
				m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
			}
		}

		// Each scroll setting is copied and announced only when it differs from the element.
		final ScrollDirection scrollDirection = (ScrollDirection) m_comboBoxScrollDirection.getSelectedItem();
		if (scrollDirection.intVal != m_clickText.getScrollDirection()) {
			m_clickText.setScrollDirection(scrollDirection.intVal);
			m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
		}

		final ScrollSize scrollSize = (ScrollSize) m_comboBoxScrollSize.getSelectedItem();
		if (scrollSize.intVal != m_clickText.getScrollSize()) {
			m_clickText.setScrollSize(scrollSize.intVal);
			m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
		}

		// Both branches zero the numeric index and store the field's raw text. For example, field
		// "3" is saved as index string "3" with textIndex 0, and initData then shows that string
		// because 0 is not positive.
		if (getTextIndex() > 0 && !m_textFieldIndex.getText().equals(String.valueOf(m_clickText.getTextIndex()))) {
			m_clickText.setTextIndex(0);
			m_clickText.setTextIndexString(m_textFieldIndex.getText());
			m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
		} else if (!m_textFieldIndex.getText().equals(m_clickText.getTextIndexString())) {
			m_clickText.setTextIndex(0);
			m_clickText.setTextIndexString(m_textFieldIndex.getText());
			m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
		}

		// Screen XML is stored only when the caller asks for it and a layout view exists.
		if (shouldSaveScreen && m_viewDeviceLayout != null) {
			String viewXml = m_viewDeviceLayout.getXml();

			if (!viewXml.contentEquals(m_clickText.getDeviceXMLString())) {
				m_clickText.setDeviceXMLString(viewXml);

				m_scriptModel.fireElementChanged(m_clickText, ChangeType.NAME, this);
			}
		}
	}

	/**
	 * Empty or non-numeric text, such as a variable reference, falls back to 1: "2" gives 2, while
	 * "" and "abc" give 1.
	 */
	private int getTextIndex() {
		try {
			return Integer.parseInt(m_textFieldIndex.getText());
		} catch (NumberFormatException nfe) {
			return 1;
		}
	}

	private void updateDeviceView() {

		if (m_viewDeviceLayout != null) {
			// Object mode highlights by the element's stored ID, which still holds the previous
			// save, because the listeners call save after this method.
			if (StringUtils.isNotBlank(m_clickText.getObjectToClick())) {
				// these use the values of the element...
				final String objectToClick = m_clickText.getObjectToClick();
				m_viewDeviceLayout.setSelectedLFrame(objectToClick);
			} else {
				// Text mode highlights the indexed occurrence of the field's text.
				m_viewDeviceLayout.setSelectedText(
						m_textFieldTextToClick.getText(),
						getTextIndex());
			}
		}
	}

	/**
	 * Receives the layout view's events: error changes, frame clicks and newly received XML.
	 */
	private class DeviceLayoutCallbacks implements DeviceLayoutViewCallbacks {

		@Override
		public void calledOnErrorStateChange(final String errorMessage) {
			m_labelErrorMessage.setText(errorMessage);
			repaint();
		}

		@Override
		public void frameWasClicked(final String xPathFrameID, final LFrame frameClicked, final Vector<LFrame> frames) {
			// The frame text follows the description setting, and the index counts this frame
			// among the frames matching that same text.
			final String frameText = frameClicked.getTextForFrameMatching(m_clickText.getUseDescription());
			final int index = OnDeviceLayoutService.indexOfFrameMatchingText(frames, frameClicked, frameText, m_clickText.getUseDescription());

			m_viewDeviceLayout.setPauseState(true);
			// Each setText below fires that field's listeners and saves. The ID field has none, so
			// the ID reaches the element through the save triggered by the index update that
			// follows.
			m_textFieldTextToClick.setText(frameText);
			m_viewDeviceLayout.setSelectedLFrame(xPathFrameID);
			textFieldObjectID.setText(xPathFrameID);
			m_textFieldIndex.setText(index + "");
			updateDeviceView();
		}

		@Override
		public void xmlReceived() {
			// Enabling the refresh button here means updateDeviceScreenUI can be reached only
			// after a view has produced XML.
			m_updateScreen.setEnabled(true);
			saveScreen();
			// Closes initialization if it is still open when the XML arrives.
			if (m_scriptModel.isInitializing(ClickTextPage.this)) {
				m_scriptModel.initializationDone(ClickTextPage.this);
			}
		}
	}

	public void setUseDescription(boolean useDescription) {
		if (m_viewDeviceLayout != null) {
			// Toggles the description display of the view; it does nothing without a device.
			m_viewDeviceLayout.showDescription(useDescription);
			m_viewDeviceLayout.repaint();
		}

	}

	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType) {
		// Any model change reloads every control from the element.
		initData();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Releases the layout view when one exists, then the busy panel.
		if (m_viewDeviceLayout != null) {
			m_viewDeviceLayout.cleanup();
		}
		busyPanel.cleanup();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// A fixed size, independent of the content and of whether a layout view is shown.
		return new Dimension(400,600);
	}
}
