/*
 * Provides the property-page tab where a text-extraction script element is set up in one of three
 * modes: text after and/or before words, a number of characters after a word, or a whole regular
 * expression match. It also shows a live preview of the result. initData copies the element's
 * settings into the Swing controls, and the listeners keep the enabled states in line with the
 * chosen mode. validateData checks the input and saveData writes it back, wrapping variable names
 * in % delimiters. A worker thread, started by the first "OCRUpdated" event from a sibling
 * ExtractTextPanel, waits for notifications from the listeners, pauses, recomputes the preview
 * through TextUtils and posts it to the event thread.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.script.ScriptParameter;
import com.mc.api.util.TextUtils;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ScriptVariable;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.SetVariable;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.views.components.dialogs.EditVariablesDialog;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * Acts as its own action, key, component and property-change listener and as the Runnable of the
 * preview worker, so the monitor of this one object carries the wait/notify handshake between the
 * UI and that worker.
 */
public class TextExtractionPanel extends JPanel implements IPropertyPage, ActionListener,PropertyChangeListener, Runnable, ComponentListener, KeyListener {
	

	/**
	 * Title of the border around the read-only sample text area that every preview extracts from.
	 */
	private static final String EXTRACTED_TEXT_SAMPLE = "Text Extracted by OCR";
	/** Image icon to indicate insert variable button */
	private static final ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);
	/** Font for buttons/dialog */
	final static Font BUTTON_FONT = new Font("SansSerif", Font.PLAIN, 12);
	/** Font for dialog */
	final static Font DIALOG_FONT = new Font("SansSerif", Font.ITALIC, 12);
	


	/** Select Text Between option */
	protected JRadioButton m_selectTextWordsBtn = new JRadioButton("Select text after/before a word");	
	/** Select Text After checkbox */
	protected JCheckBox m_checkBoxselectTextAfter = new JCheckBox("Select text after");

	/** Start word textfield */
	protected JTextField m_startWord = new JTextField(32);
	/** Start Word by parameter */
	protected JTextField m_startWordParam = new JTextField(32);
	/** Start word const radio*/
	protected JRadioButton m_startWordBtnConst = new JRadioButton("Word");
	/** Start word by parameter radio */
	protected JRadioButton m_startWordBtnParam = new JRadioButton("Parameter");
	/** Insert variable button for start word */
	protected JButton m_btnStartWordVariable = new JButton(IMG_VARIABLE);	
	/** Start word occurances */
	protected JCheckBox m_startOccuranceBox = new JCheckBox("Skipping  ");
	/** Start word occurances label */
	protected JLabel	m_occuranceLabel1 = new JLabel("occurance(s) of start word");
	/** Nos of start word occurances */
	protected IntegerTextField m_startOccurancesField = new IntegerTextField();
	/** Select Text Before checkbox */
	protected JCheckBox m_checkBoxSelectTextBefore = new JCheckBox("Select text before");
	/** Text field for end word */
	protected JTextField	 m_endWord = new JTextField(32);
	/** Parameter option for End word */	
	protected JTextField	 m_endWordParam = new JTextField(32);
	/** Constant for end word */
	protected JRadioButton	 m_endWordBtnConst = new JRadioButton("Word");
	/** Parameter for end word */
	protected JRadioButton	 m_endWordBtnParam = new JRadioButton("Parameter");
	/** Insert variable button */
	protected JButton m_btnEndWordVariable = new JButton(IMG_VARIABLE);
	/** Option for including 1 or more occurance(s) of the end word */
	protected JCheckBox m_endOccuranceBox = new JCheckBox("After Including");	
	/** Label for ending number of end word occurances */
	protected JLabel	m_occuranceLabel2 = new JLabel("occurance(s) from beginning or from start word");
	/** textfield containing number of occurances */
	protected IntegerTextField m_endOccurancesField = new IntegerTextField();
	/** Button to choose variable */
	protected JButton m_btnChooseVariable = new JButton(IMG_VARIABLE);
	/** Button to add a new variable */
	protected JButton m_btnDefineNewVariable = new JButton(Messages.MSG_COMPONENT_ADD_7);
	/** Third choice */
	protected JRadioButton m_selectTextCharsBtn = new JRadioButton("Extract # of characters after a word");
	/** label of nos of characters */
	protected JLabel 		nCharsLabel = new JLabel("# of Characters ");
	/** nos of characters */
	protected JFormattedTextField 	m_nCharsField = new JFormattedTextField(NumberFormat.getNumberInstance());
		
	/**
	 * Selects the mode where a whole regular expression is matched against the sample; the
	 * expression is kept in the element's start word property.
	 */
	protected JRadioButton m_extractMatchedTextBtn = new JRadioButton("Extract Using Regular Expressions");
	protected JTextField m_regExpFieldForMatch = new JTextField();
	/** start word after which we read chars */	
	protected JTextField 	m_startWordChars = new JTextField();
	/** Const start word radio */
	protected JRadioButton	m_startWordCharsBtnConst = new JRadioButton("Word");
	/** start word radio by parameter */
	protected JRadioButton m_startWordBtnCharsParam = new JRadioButton("Parameter");
	/** parameter to read start word */
	protected JTextField 	m_startWordCharsParameter = new JTextField();
	/** start word insert variable button */
	protected JButton m_btnStartWordCharsVariable = new JButton(IMG_VARIABLE);
	/** startins occurances */
	protected JCheckBox m_startOccurancesCharsBox = new JCheckBox("Skipping  ");
	protected JLabel	m_occuranceCharsLabel = new JLabel("occurance(s) of start word");
	protected JFormattedTextField	m_startOccurancesCharsField = new JFormattedTextField(NumberFormat.getNumberInstance());
	
	/**
	 * Regular expression flags for, in order, the start word, the end word and the start word of
	 * the characters mode; the first and third are written to the element's start word flag, the
	 * second to its end word flag.
	 */
	protected JCheckBox regularExpression1 = new JCheckBox("Use Regular Expressions");
	protected JCheckBox regularExpression2 = new JCheckBox("Use Regular Expressions");
	protected JCheckBox regularExpression3 = new JCheckBox("Use Regular Expressions");
	
	/**
	 * Recorded by setReadOnly; the disabling of controls happens there, not through this flag.
	 */
	protected boolean readOnly = false;
	/**
	 * Shown in the result pane while the worker waits before recomputing; updateResult swaps the
	 * result text area back in.
	 */
	protected JPanel loadingPanel;
	protected JXBusyLabel busyLabel = new JXBusyLabel();
	/** The visual component that displays sample text panel to be extracted from OCR */
	protected JScrollPane extractSampleScrollPane;
	/** Text Area displaying text for sample text to be extracted from */
	protected JTextArea m_ocrExtractSample = new JTextArea();

	/** The meta script model */
	protected MetaScriptModel model;
	/** The extract text element */
	protected ExtractText m_extractText;
	/** Text Area displaying the extracted result text */
	protected JTextArea m_extractedText = new JTextArea();
	/** Label for the selected variable */
	protected JLabel	m_labelSelectedVariable = new JLabel("Select into Variable");
	/** Name of selected variable */
	protected JTextField	m_selectedVariable = new JTextField(10);
	/** Reference to the parent dialog for button listener */
	protected IPropertyPeer	m_parentDialog = null;	
	/** Meta metaScriptModel for editing Extract Text element tab */
	protected MetaScriptModel m_metaScriptModel;
	/**
	 * The first ExtractTextPanel found among the parent dialog's pages in componentShown; its
	 * "OCRUpdated" events feed the sample text, and saveData unregisters from it.
	 */
	protected Component	m_textExtractPanel;
	/** Thread to update text extracted */
	protected Thread updateThread;
	/**
	 * Set by cleanup and saveData; the worker checks it around each one-second sleep and returns
	 * from run once it sees it after waking.
	 */
	protected boolean m_done = false;
	/**
	 * Guards the one-time start of updateThread in propertyChange, since a Thread can be started
	 * only once.
	 */
	protected boolean isStarted = false;
	/**
	 * False only while the worker is about to block or blocked in waitForSignal; it starts true so
	 * propertyChange can wait until the worker first reaches that point. Volatile because the
	 * event thread polls it while the worker writes it.
	 */
	protected volatile boolean isAwake = true;
	/**
	 * Captured at the end of initPanel so updateResult can restore the normal look after showing
	 * the red error text in errorFont.
	 */
	protected Color normalTextColor;
	protected Font normalFont;
	protected Font errorFont = new Font("Dialog", Font.PLAIN, 14);
	/** The visual component that displays the result text panel */
	protected JScrollPane extractedTextScrollPane;
	/** The Map of all the new variables with the localVariables buffer */
	protected HashMap<ScriptVariable, SetVariable> variableMap = new HashMap<ScriptVariable, SetVariable>();
	/** Array to hold list of newly added variables */
	protected ArrayList<SetVariable> newVariables = new ArrayList<SetVariable>();
	/** Array to hold list of newly changed variables */
	protected ArrayList<SetVariable> changedVariables = new ArrayList<SetVariable>();

	/**
	 * Keeps the element and its model before initPanel and initData run; the worker thread is only
	 * created here and is started by the first propertyChange.
	 */
	public TextExtractionPanel(ExtractText waitText) {
		extractedTextScrollPane = new JScrollPane();
		m_extractText = waitText;
		m_metaScriptModel = waitText.getMetaScriptModel();
		updateThread = new Thread(this);
		// initData runs after initPanel's disableAll, so its enable calls decide the final states
		// of the controls.
		initPanel();
		initData();
		addComponentListener(this);
		// A display-only model disables every non-label control after loading.
		if (waitText.getMetaScriptModel() != null && waitText.getMetaScriptModel().isDisplayOnly()) {
			setReadOnly(true);
		}
	}

	/**
	 * Initialize the element's data
	 */
	public void initData() {
		// Word mode: each side is restored only when it has a non-empty constant word or a
		// parameter longer than two characters, the shortest text that wraps a name in two %
		// delimiters, e.g. "%x%".
		if (m_extractText.getTextExtractionType() == TextUtils.SELECT_TEXT_BETWEEN) {
			m_selectTextWordsBtn.setSelected(true);
			if ((m_extractText.getStartWord() != null && m_extractText.getStartWord().length() > 0)
					|| (m_extractText.getStartWordParameter() != null && m_extractText.getStartWordParameter().length() > 2)) {
				setupDataForStartWordCase();
			}
			if ((m_extractText.getEndWord() != null && m_extractText.getEndWord().length() > 0)
					|| (m_extractText.getEndWordParameter() != null && m_extractText.getEndWordParameter().length() > 2)) {
				setupDataForEndWordCase();
			}
			// The checkboxes ticked by the setup helpers decide which side's controls become
			// usable; all characters mode controls are switched off.
			enableFirstCaseItems(m_checkBoxselectTextAfter.isSelected());
			enableThirdCaseItems(m_checkBoxSelectTextBefore.isSelected());
			handleAllCharsItems(false);
		} else if (m_extractText.getTextExtractionType() == TextUtils.SELECT_TEXT_MATCHED_BY_REGEXP) {
			handleAllWordItems(false);
			enableThirdCaseItems(false);
			m_extractMatchedTextBtn.setSelected(true);
			m_regExpFieldForMatch.setText(m_extractText.getStartWord());
		} else { 
			handleAllWordItems(false);
			setupDataForCharsFieldCase();
		}
		
		// The target variable is stored as %name%, and getVariable strips the delimiters for
		// display, e.g. "%result%" becomes "result"; getVariable calls length() on it, so a null
		// variable would throw.
		String paramValue = getVariable(m_extractText.getVariable());
		m_selectedVariable.setText(paramValue);
	
		enableButtons();
	}
	
	/**
	 * Ticks "Select text after" and restores the start side; a trimmed parameter longer than two
	 * characters wins over the constant word. The skip count is shown only when positive, so a
	 * stored 0 leaves the box unticked and the field empty.
	 */
	private void setupDataForStartWordCase() {
		String paramValue;
		m_checkBoxselectTextAfter.setSelected(true);
		if (m_extractText.getStartWordParameter() != null
				&& m_extractText.getStartWordParameter().trim().length() > 2) {
			paramValue = getVariable(m_extractText.getStartWordParameter());
			m_startWordParam.setText(paramValue);
			m_startWordBtnParam.setSelected(true);
		} else {
			m_startWord.setText(m_extractText.getStartWord());
			m_startWordBtnConst.setSelected(true);
		}
		if (m_extractText.getSkipStartWordOccurances() > 0) {
			m_startOccuranceBox.setSelected(true);
			m_startOccurancesField.setText(Integer.toString( m_extractText.getSkipStartWordOccurances(), 10 ));
		}
		if (m_extractText.getStartWordRegularExp()) {
			regularExpression1.setSelected(true);
		}
	}

	/**
	 * Same restore as setupDataForStartWordCase for the end side, using the end word, end
	 * parameter, end skip count and regularExpression2.
	 */
	private void setupDataForEndWordCase() {
		String paramValue;
		m_checkBoxSelectTextBefore.setSelected(true);
		if (m_extractText.getEndWordParameter() != null && m_extractText.getEndWordParameter().trim().length() > 2) {
			paramValue = getVariable(m_extractText.getEndWordParameter());
			m_endWordParam.setText(paramValue);
			m_endWordBtnParam.setSelected(true);
		} else {
			m_endWord.setText(m_extractText.getEndWord());
			m_endWordBtnConst.setSelected(true);
		}
		if (m_extractText.getSkipEndWordOccurances() > 0) {
			m_endOccuranceBox.setSelected(true);
			m_endOccurancesField.setText(Integer.toString( m_extractText.getSkipEndWordOccurances(), 10 )) ;
		}
		if (m_extractText.getEndWordRegularExp()) {
			regularExpression2.setSelected(true);
		}
	}

	/**
	 * Restores the characters mode; unlike the word mode, any non-empty parameter selects the
	 * Parameter radio here, and only a positive skip count ticks the skipping box.
	 */
	private void setupDataForCharsFieldCase() {
		m_selectTextCharsBtn.setSelected(true);
		m_nCharsField.setText(m_extractText.getnChars());
		if (m_extractText.getStartWordParameter() != null && m_extractText.getStartWordParameter().length() != 0 ) {
			m_startWordBtnCharsParam.setSelected(true);
			m_startWordCharsParameter.setText(getVariable(m_extractText.getStartWordParameter()));
		} else {
			m_startWordChars.setText(m_extractText.getStartWord());
			m_startWordCharsBtnConst.setSelected(true);
		}
		if (m_extractText.getSkipStartWordOccurances() > 0) {	
			m_startOccurancesCharsBox.setSelected(true);
			// An exception while setting the formatted field's text is ignored, leaving the field
			// as it was.
			try {
				m_startOccurancesCharsField.setText(Integer.toString( m_extractText.getSkipStartWordOccurances(), 10 )) ;
			} catch (Exception e) {
				
			}
		}
		if (m_extractText.getStartWordRegularExp()) {
			regularExpression3.setSelected(true);
		}
	}

	/**
	 * Builds the controls, listeners and MigLayout rows; it ends by recording the result area's
	 * default colour and font, so changes to those defaults must come before that step.
	 */
	public void initPanel() {
		JLabel label = new JLabel(Messages.MSG_COMPONENT_EXTRACTING);
		// Busy indicator panel that setExtractedTextPanel puts into the result pane while the
		// worker waits.
		loadingPanel = new JPanel();
		loadingPanel.setLayout(new BoxLayout(loadingPanel, BoxLayout.Y_AXIS));
		loadingPanel.add(label);
		loadingPanel.add(busyLabel);
		
		m_btnStartWordVariable.addActionListener(this);
		m_btnStartWordVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		m_btnEndWordVariable.addActionListener(this);
		m_btnEndWordVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		m_btnChooseVariable.addActionListener(this);
		m_btnDefineNewVariable.addActionListener(this);
		// Typing into a parameter field wakes the preview worker through keyTyped, like typing
		// into the word fields.
		m_startWordParam.addKeyListener(this);
		m_endWordParam.addKeyListener(this);
		// Each ButtonGroup keeps its radios mutually exclusive: constant or parameter start word,
		// constant or parameter end word, and the three extraction modes.
		ButtonGroup btnGroup1 = new ButtonGroup();
		btnGroup1.add(m_startWordBtnConst);
		btnGroup1.add(m_startWordBtnParam);
		
		ButtonGroup btnGroup2 = new ButtonGroup();
		btnGroup2.add(m_endWordBtnConst);
		btnGroup2.add(m_endWordBtnParam);
		
		ButtonGroup btnGroup3 = new ButtonGroup();
		btnGroup3.add(m_selectTextWordsBtn);
		btnGroup3.add(m_selectTextCharsBtn);
		btnGroup3.add(m_extractMatchedTextBtn);
		
		m_extractMatchedTextBtn.setFont(BUTTON_FONT);
		m_regExpFieldForMatch.setFont(BUTTON_FONT);
		m_regExpFieldForMatch.addKeyListener(this);
		m_selectTextWordsBtn.setFont(BUTTON_FONT);
		
		// Switching to word mode disables the characters controls, enables the word controls and
		// asks the worker for a new preview.
		m_selectTextWordsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = m_selectTextWordsBtn.isSelected();
				handleAllCharsItems(!b);	
				handleAllWordItems(b);
				wakeup();
			}
		});
		
		// Ticking or unticking "Select text after" resets the start side to a constant word; the
		// panel's own actionPerformed, also registered further down, then enables or disables that
		// side.
		m_checkBoxselectTextAfter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_startWordBtnConst.setSelected(true);
				wakeup();
			}
		});

		m_checkBoxSelectTextBefore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_endWordBtnConst.setSelected(true);
				wakeup();
			}
		});
		
		regularExpression1.setFont(BUTTON_FONT);
		regularExpression2.setFont(BUTTON_FONT);
		regularExpression3.setFont(BUTTON_FONT);
		regularExpression1.addActionListener(this);
		regularExpression2.addActionListener(this);
		regularExpression3.addActionListener(this);
	
		m_checkBoxselectTextAfter.setFont(BUTTON_FONT);
		m_checkBoxSelectTextBefore.setFont(BUTTON_FONT);
		m_startWord.setFont(BUTTON_FONT);
		m_endWord.setFont(BUTTON_FONT);
		m_selectedVariable.setFont(BUTTON_FONT);
		m_labelSelectedVariable.setFont(BUTTON_FONT);
		
		m_startWordParam.setFont(BUTTON_FONT);
		m_endWordParam.setFont(BUTTON_FONT);
		// Parameter fields are not typed into; they are filled from the variable dialog in
		// m_btnAddVariable_actionPerformed.
		m_startWordParam.setEditable(false);
		m_endWordParam.setEditable(false);
		
		m_startOccuranceBox.setFont(BUTTON_FONT);
		m_occuranceLabel1.setFont(BUTTON_FONT);
		m_endOccuranceBox.setFont(BUTTON_FONT);
		m_occuranceLabel2.setFont(BUTTON_FONT);
		
		m_startOccurancesField.addKeyListener(this);
		m_endOccurancesField.addKeyListener(this);
		
		m_startOccuranceBox.addKeyListener(this);
		m_endOccuranceBox.addKeyListener(this);
		m_startOccuranceBox.addActionListener(this);
		m_endOccuranceBox.addActionListener(this);
		
		initCharsFields();
	
		// Starts with almost everything disabled; initData and the listeners enable what the
		// chosen mode needs, apart from the two variable buttons re-enabled just below.
		disableAll();

		m_btnDefineNewVariable.setEnabled(true);
		m_btnChooseVariable.setEnabled(true);
		m_btnChooseVariable.setEnabled(true);
		
		extractedTextScrollPane = new JScrollPane(m_extractedText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );	
		extractedTextScrollPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Result Text",
				TitledBorder.LEFT,
				TitledBorder.TOP));

		// One column and twelve rows separated by 2px gaps; the add calls below place controls
		// with newline, split and wrap constraints.
		setLayout(new MigLayout("","[]","[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]"));

		// The sample area is grey, read-only and word-wrapped; propertyChange replaces its text on
		// each "OCRUpdated" event.
		m_ocrExtractSample.setBackground(new Color(225, 225, 225));
		m_extractedText.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_ocrExtractSample.setFont(new Font("SansSerif", Font.PLAIN, 12));
		m_ocrExtractSample.setBorder(BorderFactory.createLoweredBevelBorder());
		m_ocrExtractSample.setToolTipText(Messages.MSG_COMPONENT_THIS_IS_SAMPLE_TEXT_EXTRACTED_FROM_THE_IMAGE_AT_THE_LEFT_USING_THE_SELECTED_FOREGROUND_COL_2);
		m_ocrExtractSample.setEditable(false);
		m_ocrExtractSample.setText(Messages.MSG_COMPONENT_TEXT_SAMPLE);
		m_ocrExtractSample.setLineWrap(true);
		m_ocrExtractSample.setWrapStyleWord(true);
		extractSampleScrollPane = new JScrollPane (m_ocrExtractSample, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		extractSampleScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				EXTRACTED_TEXT_SAMPLE, TitledBorder.LEFT, TitledBorder.TOP));
		
		// Target variable row: label, name field, choose button and add button split into one
		// cell.
		add(m_labelSelectedVariable,"align left, newline, split 4");
		add(m_selectedVariable, "wmin 100, wmax 100");
		add(m_btnChooseVariable, "");	
		add(m_btnDefineNewVariable, "");
		// The sample and result panes sit side by side, each between 225x145 and 225x150 pixels.
		add(extractSampleScrollPane, "newline, growy, spany 2, wmin 225, hmin 145, split 2, wmax 225, hmax 150");
		add(extractedTextScrollPane, "aligny, spany 2, wmin 225, hmin 145, wrap, wmax 225, hmax 150");
		add(m_selectTextWordsBtn, "newline, wrap");
		add(m_checkBoxselectTextAfter, "gapleft 20, newline");
		add(m_startOccuranceBox, "gapleft 30, newline, split 3");
		add(m_startOccurancesField, "wmax 50, wmin 50");
		add(m_occuranceLabel1, "align center");
		add(m_startWordBtnConst, "gapleft 30, newline, split 5, align left");
		add(m_startWord, "wmin 100, wmax 100");
		add(m_startWordBtnParam, "");
		add(m_startWordParam, "wmin 100, wmax 100");
		add(m_btnStartWordVariable, "");
		add(regularExpression1, "gapleft 30, newline");
		add(m_checkBoxSelectTextBefore, "gapleft 20, newline, gaptop 5");
		add(m_endWordBtnConst, "gapleft 30, newline, split 5");
		add(m_endWord, "wmin 100, wmax 100");
		add(m_endWordBtnParam, "");
		add(m_endWordParam, "wmin 100, wmax 100");
		add(m_btnEndWordVariable, "");
		add(regularExpression2, "gapleft 30, newline, wrap");
		add(m_endOccuranceBox, "spany 1, gaptop 2, gapleft 30, split 3");
		add(m_endOccurancesField, "gaptop 2, wmax 50, wmin 50");
		add(m_occuranceLabel2, "align center, gaptop 2, wrap");

		//third case
		add(m_selectTextCharsBtn, "newline");
		add(m_startWordCharsBtnConst, "newline, gapleft 20, split 5");
		add(m_startWordChars, "wmax 100, wmin 100");
		add(m_startWordBtnCharsParam, "gapleft 5");
		add(m_startWordCharsParameter, "align left, wmin 100, wmax 100");
		add(m_btnStartWordCharsVariable, "align left");
		add(regularExpression3, "gapleft 20, newline");
		
		add(nCharsLabel, "newline, gapleft 20, split 5");
		add(m_nCharsField, "wmin 50, wmax 50");
		add(m_startOccurancesCharsBox, "gapleft 10");
		add(m_startOccurancesCharsField, "wmin 50, wmax 50");
		add(m_occuranceCharsLabel, "");
		
		add(m_extractMatchedTextBtn, "newline, split 2");
		add(m_regExpFieldForMatch, "wmin 200, wmax 250");


		//handle ALL the listeners
		m_extractMatchedTextBtn.addActionListener(this);
		// These are registered in addition to the anonymous listeners above, so the two checkboxes
		// run both their anonymous handler and actionPerformed on each click.
		m_checkBoxselectTextAfter.addActionListener(this);
		m_checkBoxSelectTextBefore.addActionListener(this);
		m_startWordBtnParam.addActionListener(this);
		m_startWordBtnConst.addActionListener(this);
		m_endWordBtnParam.addActionListener(this);
		m_endWordBtnConst.addActionListener(this);
		
		m_startWord.addKeyListener(this);
		m_endWord.addKeyListener(this);
		
		// Baseline look that updateResult restores after an error message.
		normalTextColor = m_extractedText.getForeground();
		normalFont = m_extractedText.getFont();
	}
	
	/**
	 * Sets up the characters mode controls and their listeners; initPanel calls it before
	 * disableAll, which then turns them off through handleAllCharsItems.
	 */
	private void initCharsFields() {

		m_selectTextCharsBtn.setFont(BUTTON_FONT);
		nCharsLabel.setFont(BUTTON_FONT);
		m_nCharsField.setFont(BUTTON_FONT);
		
		m_startWordChars.setFont(BUTTON_FONT);
		m_startWordCharsBtnConst.setFont(BUTTON_FONT);
		m_startWordBtnCharsParam.setFont(BUTTON_FONT);
		m_startWordCharsParameter.setFont(BUTTON_FONT);
		m_startOccurancesCharsBox.setFont(BUTTON_FONT);
		m_occuranceCharsLabel.setFont(BUTTON_FONT);
		m_startOccurancesCharsField.setFont(BUTTON_FONT);
		
		m_startWordCharsParameter.setEnabled(false);
		m_startWordCharsParameter.setEditable(false);
		m_btnStartWordCharsVariable.setFont(BUTTON_FONT);
		m_btnStartWordCharsVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_4);
		
		// On focus loss the field commits valid numeric text and otherwise reverts to its last
		// valid value.
		m_nCharsField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(m_startWordCharsBtnConst);
		btnGroup.add(m_startWordBtnCharsParam);
		
		m_startOccurancesCharsField.addKeyListener(this);
		
		// Selecting the characters mode disables the word controls and the regular expression
		// field, and starts from a constant start word.
		m_selectTextCharsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = m_selectTextCharsBtn.isSelected();
				handleAllCharsItems(b);
				handleAllWordItems(!b);
				m_selectTextCharsBtn.setEnabled(true);
				m_startWordCharsBtnConst.setSelected(true);
				m_regExpFieldForMatch.setEnabled(false);
				wakeup();
			}
		});
		
		// Unticking the skip box also clears its count, so no stale number stays in the field.
		m_startOccurancesCharsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = m_startOccurancesCharsBox.isSelected();
				m_startOccurancesCharsField.setEnabled(b);
				if (!b)
					m_startOccurancesCharsField.setText("");
				wakeup();
			}
		});
		
		m_extractMatchedTextBtn.addKeyListener(this);
		
		m_startWordChars.addKeyListener(this);
		m_nCharsField.addKeyListener(this);
				
		// Choosing a constant start word clears and locks the parameter field and disables its
		// variable button.
		m_startWordCharsBtnConst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_startWordCharsParameter.setText("");
				m_startWordCharsParameter.setEnabled(false);
				m_startWordCharsParameter.setEditable(false);
				m_startWordChars.setEnabled(true);
				m_startWordChars.setEditable(true);
				m_btnStartWordCharsVariable.setEnabled(false);
				wakeup();
			}
		});
		
		// Choosing Parameter clears the constant word and enables the variable button; the
		// parameter field stays non-editable and is filled by the dialog below.
		m_startWordBtnCharsParam.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_startWordChars.setText("");
				m_startWordChars.setEnabled(false);
				m_startWordChars.setEditable(false);
				m_btnStartWordCharsVariable.setEnabled(true);
				wakeup();
			}
		});

		// The dialog's environment selector is disabled when the element's script set is a macro;
		// after a cancel nothing changes, otherwise the chosen %name% is stripped and shown in the
		// parameter field.
		m_btnStartWordCharsVariable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VariableDialog dialog = new VariableDialog(m_extractText.getMetaScriptModel());
				if (m_extractText.getMetaScriptModel().getScript() != null && ResourceUtil.isMacro(m_extractText.getScriptElement().getScript().getScriptset())) {
					dialog.getM_comboEnv().setEnabled(false);
				}
				dialog.setVisible(true);
				if (dialog.isCancelPressed())
					return;
				String result = dialog.getInsertVariable();
				String paramValue = getVariable(result);
				m_startWordCharsParameter.setText(paramValue);
			}
		});
	}

	/**
	 * Enables or disables every characters mode control together; disabling also unticks
	 * regularExpression3.
	 */
	private void handleAllCharsItems(boolean b) {
		m_nCharsField.setEnabled(b);
		m_startWordChars.setEnabled(b);
		m_startWordCharsBtnConst.setEnabled(b);
		m_startWordBtnCharsParam.setEnabled(b);
		m_btnStartWordCharsVariable.setEnabled(b);
		m_startWordCharsParameter.setEnabled(b);
		m_startOccurancesCharsBox.setEnabled(b);
		m_occuranceCharsLabel.setEnabled(b);
		m_startOccurancesCharsField.setEnabled(b);
		
		if (!b)
			regularExpression3.setSelected(b);		
		regularExpression3.setEnabled(b);
	}
	
	/**
	 * Every action first refreshes the enabled states and wakes the preview worker, then the
	 * source-specific branch below adjusts the controls; because the branches run after
	 * enableButtons, their settings win.
	 */
	public void actionPerformed(ActionEvent e) {
		enableButtons();
		wakeup();

		// The skip count fields follow their boxes, e.g. unticking "Skipping" disables the start
		// count field.
		if (e.getSource() == m_startOccuranceBox) {
			m_startOccurancesField.setEnabled(m_startOccuranceBox.isSelected());
			return;
		}
		if (e.getSource() == m_endOccuranceBox) {
			m_endOccurancesField.setEnabled(m_endOccuranceBox.isSelected());
			return;
		}
		
		if (e.getSource() == m_checkBoxselectTextAfter) {
			enableFirstCaseItems(m_checkBoxselectTextAfter.isSelected());
			return;
		} else if (e.getSource() == m_checkBoxSelectTextBefore) {
			enableThirdCaseItems(m_checkBoxSelectTextBefore.isSelected());
			return;
		} else if (e.getSource() == m_startWordBtnParam) {
			m_startWord.setText("");
			m_btnStartWordVariable.setEnabled(m_startWordBtnParam.isSelected());
			m_startWord.setEnabled(!(m_startWordBtnParam.isSelected()));
			m_startWordParam.setEnabled(m_startWordBtnParam.isSelected());
			return;
		} else if (e.getSource() == m_startWordBtnConst) {
			m_startWordParam.setText("");
			m_btnStartWordVariable.setEnabled(m_startWordBtnParam.isSelected());
			m_startWordParam.setEnabled(m_startWordBtnParam.isSelected());
			m_startWord.setEnabled(!(m_startWordBtnParam.isSelected()));
			return;
		} else if (e.getSource() == m_endWordBtnParam) {
			m_endWord.setText("");
			m_btnEndWordVariable.setEnabled(m_endWordBtnParam.isSelected());
			m_endWordParam.setEnabled(m_endWordBtnParam.isSelected());
			m_endWord.setEnabled(!(m_endWordBtnParam.isSelected()));
			return;
		} else if (e.getSource() == m_endWordBtnConst) {
			m_endWordParam.setText("");
			m_btnEndWordVariable.setEnabled(m_endWordBtnParam.isSelected());
			m_endWordParam.setEnabled(m_endWordBtnParam.isSelected());
			m_endWord.setEnabled(!(m_endWordBtnParam.isSelected()));
			return;
		} else if (e.getSource() == m_btnDefineNewVariable) {
			m_btnNewVariable_actionPerformed();
			return;
		} else if (e.getSource() == m_extractMatchedTextBtn) {
			if (m_extractMatchedTextBtn.isSelected()) {
				handleAllWordItems(false);
				handleAllCharsItems(false);
				m_regExpFieldForMatch.setEnabled(m_extractMatchedTextBtn.isSelected());
			} 
			return;
		} else if (e.getSource() == m_btnChooseVariable ||
				e.getSource() == m_btnStartWordVariable ||
				e.getSource() == m_btnEndWordVariable) {
			m_btnAddVariable_actionPerformed(e);
			return;
		}
		
	}

	/**
	 * Enables or disables all word mode controls; disabling also unticks both side checkboxes and
	 * both regular expression boxes, so saveData then writes neither side and getTextFirstCase
	 * passes empty words.
	 */
	private void handleAllWordItems(boolean b){
		m_checkBoxselectTextAfter.setEnabled(b);
		m_startWord.setEnabled(b);
		m_startWordBtnParam.setEnabled(b);
		m_btnStartWordVariable.setEnabled(b);
		m_startWordBtnConst.setEnabled(b);
		m_startWordBtnParam.setEnabled(b);
		m_checkBoxSelectTextBefore.setEnabled(b);
		m_startOccuranceBox.setEnabled(b);
		m_startOccurancesField.setEnabled(b);
		m_endWord.setEnabled(b);
		m_endWordBtnParam.setEnabled(b);
		m_btnEndWordVariable.setEnabled(b);
		m_endWordBtnConst.setEnabled(b);
		m_endWordBtnParam.setEnabled(b);
		m_endOccuranceBox.setEnabled(b);
		m_endOccurancesField.setEnabled(b);
		if (!b) {
			regularExpression1.setSelected(false);
			regularExpression2.setSelected(false);
			m_checkBoxselectTextAfter.setSelected(b);
			m_checkBoxSelectTextBefore.setSelected(b);
		}
		regularExpression1.setEnabled(b);
		regularExpression2.setEnabled(b);
		
		// Enabling word mode leaves the regular expression field unusable.
		if (b)
			m_regExpFieldForMatch.setEnabled(false);
	}
	
	/**
	 * The start radios and skip box follow b, the skip field follows its box, the constant word
	 * follows its radio's new enabled state (so b), and the variable button follows the Parameter
	 * radio; disabling also unticks regularExpression1.
	 */
	private  void enableFirstCaseItems(boolean b) {
		m_startWordBtnParam.setEnabled(b);
		m_startWordBtnConst.setEnabled(b);
		m_startWordBtnParam.setEnabled(b);
		m_startOccuranceBox.setEnabled(b);
		m_startOccurancesField.setEnabled(m_startOccuranceBox.isSelected());
		m_startWord.setEnabled(m_startWordBtnConst.isEnabled());
		m_startWord.setEditable(m_startWordBtnConst.isEnabled());
		m_btnStartWordVariable.setEnabled(m_startWordBtnParam.isSelected());
		regularExpression1.setEnabled(b);
		if (!b)
			regularExpression1.setSelected(false);
		else 
			m_regExpFieldForMatch.setEnabled(false);
	}

	/**
	 * Same as enableFirstCaseItems for the end side, with regularExpression2.
	 */
	private void enableThirdCaseItems(boolean b) {
		m_endWordBtnParam.setEnabled(b);
		m_endWordBtnConst.setEnabled(b);
		m_endWordBtnParam.setEnabled(b);
		m_endOccuranceBox.setEnabled(b);
		m_endOccurancesField.setEnabled(m_endOccuranceBox.isSelected());
		m_endWord.setEnabled(m_endWordBtnConst.isEnabled());
		m_endWord.setEditable(m_endWordBtnConst.isEnabled());
		m_btnEndWordVariable.setEnabled(m_endWordBtnParam.isSelected());
		if (!b) {
			regularExpression2.setSelected(false);
			regularExpression2.setEnabled(false);
		} else {
			regularExpression2.setEnabled(b);
			m_regExpFieldForMatch.setEnabled(false);
		}
	}

	/**
	 * Without a script, runs the background EditScriptVariables action and puts the name of the
	 * last newly defined variable into the target field. With a script, wraps each script variable
	 * in a SetVariable element for AddVariableDialog and writes its new and changed lists back.
	 */
	public void m_btnNewVariable_actionPerformed() {

		if (m_metaScriptModel.getScript() == null) {
			BackgroundActionBase action = new EditScriptVariables((ParametrizedInstanceContainer)m_metaScriptModel.getScriptingController().getModel(), (VersionedScriptingController)m_metaScriptModel.getScriptingController(), m_metaScriptModel.getScriptContext()) {
	
				protected void handleDialogDisposed(EditInstanceDialog dialog) {
					if (dialog.isOkClicked()) {
						Collection<ScriptParameter<?>> newVariables = ((EditVariablesDialog)dialog).getNewVariables();
						if (!(newVariables.isEmpty())) {
							// Takes the last element of the collection's array form; with a single
							// new variable this is that variable.
							ScriptParameter<?> parameter = newVariables.toArray(new ScriptParameter[newVariables.size()])[newVariables.size() - 1];
							if (parameter != null) {
								m_selectedVariable.setText(parameter.getName());
							}
						}
					}
					super.handleDialogDisposed(dialog);
				}
			};
			
			action.runInBackground();
		} else {
			ArrayList<SetVariable> valueList = new ArrayList<SetVariable>();
			// Elements are cached in variableMap per script variable, so reopening the dialog
			// reuses the same objects; createUpdateScriptVariables relies on that identity to find
			// the variable behind a changed element.
			for (ScriptVariable variable : m_metaScriptModel.getScript().getScriptVariables()) {
				SetVariable element = null;
				if (variableMap.get(variable) == null) {
					DataNode dataNode = new DataNode("command", "SetVariable");
					element = (SetVariable)ElementInstance.elementFactory(dataNode, false);
					// create associated helper variable;
					element.getAlwaysHelperVariable();
					element.setVariableName(variable.getName());
					
					// copy the variable type flags
					element.getHelperVariable().setBooleanTrue(false);
					element.getHelperVariable().setTextValue(false);
					element.getHelperVariable().setNumericValue(false);
					if (variable.getIsBoolean())
						element.getHelperVariable().setBooleanTrue(true);
					if (variable.getIsText())
						element.getHelperVariable().setTextValue(true);
					if (variable.getIsNumeric())
						element.getHelperVariable().setNumericValue(true);
					
					variableMap.put(variable, element);
				} else {
					element = variableMap.get(variable);
				}	
				valueList.add(element);
			}
			
			AddVariableDialog addVariablesDialog = new AddVariableDialog("Add new variable", m_metaScriptModel.getMainFrame(), valueList, true);
			addVariablesDialog.setVisible(true);
			
			// Results are read right after setVisible returns; without OK the previous lists and
			// the script stay as they were.
			if (addVariablesDialog.isOKPressed()) {
				newVariables = addVariablesDialog.getNewVariableList();
				changedVariables = addVariablesDialog.getChangedVariableList();
				createUpdateScriptVariables();
			}
		}
	}
	
	/**
	 * Recomputes enabled states from the selected mode and checkboxes. For example, in word mode
	 * with only "Select text after" ticked and a constant word, the start word is editable, while
	 * the end word, its skip box and regularExpression2 are disabled.
	 */
	private void enableButtons(){
		if(m_selectTextWordsBtn.isSelected()) {
			regularExpression1.setEnabled(m_checkBoxselectTextAfter.isSelected());
			regularExpression2.setEnabled(true);
			m_btnStartWordVariable.setEnabled(m_checkBoxselectTextAfter.isSelected());
			m_startOccuranceBox.setEnabled(m_checkBoxselectTextAfter.isSelected());
			m_endOccuranceBox.setEnabled(m_checkBoxSelectTextBefore.isSelected());
			m_startOccurancesField.setEnabled(m_checkBoxselectTextAfter.isSelected());
			m_endOccurancesField.setEnabled(m_checkBoxSelectTextBefore.isSelected());
			m_startWord.setEnabled(m_checkBoxselectTextAfter.isSelected() && m_startWordBtnConst.isSelected());
			m_startWord.setEditable(m_checkBoxselectTextAfter.isSelected() && m_startWordBtnConst.isSelected());
		
			m_endWord.setEditable(m_checkBoxSelectTextBefore.isSelected() && m_endWordBtnConst.isSelected());
			m_endWord.setEnabled(m_checkBoxSelectTextBefore.isSelected());
			regularExpression2.setEnabled(m_checkBoxSelectTextBefore.isSelected());
			
			// These three lines run in order, so the last two decide the variable buttons: each
			// follows its own Parameter radio.
			m_btnEndWordVariable.setEnabled(m_checkBoxselectTextAfter.isSelected());
			m_btnStartWordVariable.setEnabled(m_startWordBtnParam.isSelected());
			m_btnEndWordVariable.setEnabled(m_endWordBtnParam.isSelected());
		}
		// Characters mode: the parameter field ends disabled and read-only here even when
		// Parameter is chosen, since it is filled only from the variable dialog.
		if(m_selectTextCharsBtn.isSelected()) {
			m_selectTextCharsBtn.setEnabled(true);
			m_nCharsField.setEnabled(true);
			m_startWordChars.setEnabled( m_startWordCharsBtnConst.isSelected());
			m_startWordCharsBtnConst.setEnabled(true);
			m_startWordBtnCharsParam.setEnabled(true);
			m_startWordCharsParameter.setEnabled(m_startWordBtnCharsParam.isSelected());
			m_btnStartWordCharsVariable.setEnabled(m_startWordBtnCharsParam.isSelected());
			m_startOccurancesCharsBox.setEnabled(true);
			m_occuranceCharsLabel.setEnabled(true);
			m_startOccurancesCharsField.setEnabled(m_startOccurancesCharsBox.isSelected());
			m_startWordCharsParameter.setEnabled(false);
			m_startWordCharsParameter.setEditable(false);
			regularExpression3.setEnabled(true);
		}

		if(m_extractMatchedTextBtn.isSelected()) {
			m_regExpFieldForMatch.setEnabled(true);
		}
	}

	/**
	 * Locks the word fields, variable buttons, skip controls, regular expression boxes and the
	 * expression field, and makes the result area and target variable field read-only.
	 */
	private void disableAll() {
		m_startWord.setEditable(false);
		m_startWord.setEnabled(false);
		m_endWord.setEditable(false);
		m_endWord.setEnabled(false);
		m_btnStartWordVariable.setEnabled(false);
		m_btnEndWordVariable.setEnabled(false);
		m_btnChooseVariable.setEnabled(false);
		m_extractedText.setEditable(false);
		m_btnDefineNewVariable.setEnabled(false);
		m_selectedVariable.setEditable(false);
		m_startOccuranceBox.setEnabled(false);
		m_endOccuranceBox.setEnabled(false);
		m_startOccurancesField.setEnabled(false);		
		m_endOccurancesField.setEnabled(false);
		
		regularExpression1.setEnabled(false);
		regularExpression2.setEnabled(false);	
		regularExpression3.setEnabled(false);
		
		m_regExpFieldForMatch.setEnabled(false);

		handleAllCharsItems(false);
	}

	/**
	 * Notifies the worker, then sets m_done so the worker loop ends.
	 */
	public void cleanup() {
		wakeup();
		m_done = true;
	}

	/**
	 * Must be called before the tab is shown, because componentShown reads the parent's pages
	 * through this reference.
	 */
	public void setPropertyPeer(IPropertyPeer dialog) {
		// Reference to the parent dialog for button listener
		m_parentDialog = dialog;
	}

	public JPanel getJPanel() {
		return this;
	}

	public URL getIconPath() {
		return UIDefines.IMG_WAIT_TEXT16;
	}

	public String getTabName() {
		return "Text Extraction Rules";
	}
	
	/**
	 * Compiles with MULTILINE and CASE_INSENSITIVE only to check the syntax; on failure the
	 * exception message is appended to errorMsg for the warning.
	 */
	private boolean checkRegExp(String str, StringBuffer errorMsg) {
		try {
			 Pattern.compile(str, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		} catch (Exception e) {
			errorMsg.append(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Checks the input in a fixed order (regular expression, start side, end side, characters
	 * mode, target variable) and stops at the first problem with a warning dialog and false.
	 */
	public boolean validateData(MainFrame mainFrame) {
		StringBuffer errorMsg = new StringBuffer();
		
		/* Regular expression case */
		if (m_extractMatchedTextBtn.isSelected()) {
			if (m_regExpFieldForMatch.getText().length() == 0) {
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), 
						"You have chosen to extract text using Regular Expression. Please enter valid regular expression for this field. ", 
						Messages.MSG_COMPONENT_WARNING_7,
						JOptionPane.WARNING_MESSAGE);
				m_regExpFieldForMatch.requestFocus();
				return false;
			}
			String regExpr = m_regExpFieldForMatch.getText();
			if (!checkRegExp(regExpr, errorMsg)) {
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), 
						"You have chosen to extract text using Regular Expression. Please enter valid regular expression for this field. \n" + errorMsg.toString(),
						Messages.MSG_COMPONENT_WARNING_7,
						JOptionPane.WARNING_MESSAGE);
				m_regExpFieldForMatch.requestFocus();
				return false;
			}
		}
		
		/* First Case */
		if (m_checkBoxselectTextAfter.isSelected()) {
			// A parameter start word needs a non-blank chosen parameter.
			if (m_startWordBtnParam.isSelected() && (m_startWordParam.getText() == null || m_startWordParam.getText().trim().length() == 0)) {
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), 
						"You have chosen to extract text after a word, whose value is determined by a parameter. Please select a parameter for this field. ", 
						Messages.MSG_COMPONENT_WARNING_7,
						JOptionPane.WARNING_MESSAGE);
				m_startWordParam.requestFocus();
				return false;
			}
			// The skip count must parse as an int and be non-negative; 0 is accepted, e.g. "2"
			// passes while "-1" and "two" are rejected.
			if (m_startOccuranceBox.isSelected()) {
				int startOccurences = 0;
				try {
					startOccurences = Integer.parseInt(m_startOccurancesField.getText());
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(m_metaScriptModel
							.getMainFrame(), 
							"You have chosen to start extracting text ignoring the selected word. Please enter how many occurances of this word to ignore ", 
							Messages.MSG_COMPONENT_WARNING_7,
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (startOccurences < 0) {
					JOptionPane.showMessageDialog(m_metaScriptModel
							.getMainFrame(), 
							"You have chosen to start extracting text ignoring the selected word. Please enter a valid number for this field.", 
							Messages.MSG_COMPONENT_WARNING_7,
							JOptionPane.WARNING_MESSAGE);
					m_startOccurancesField.requestFocus();
					return false;
				}
			}
		}
		/* First Case */

		/* third Case */
		if (m_checkBoxSelectTextBefore.isSelected()) {
			if (m_endWordBtnConst.isSelected() && m_endWord.getText() == null) {
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), 
						"You have chosen to extract text before a pre-selected word. Please enter valid text for this field. ", 
						Messages.MSG_COMPONENT_WARNING_7,
						JOptionPane.WARNING_MESSAGE);
				m_endWord.requestFocus();
				return false;				
			}
			
			// A parameter end word needs a non-blank chosen parameter.
			if (m_endWordBtnParam.isSelected() && (m_endWordParam.getText() == null || m_endWordParam.getText().trim().length() == 0)) {
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), 
						"You have chosen to extract text after a word, whose value is determined by a parameter. Please select a parameter for this field. ", 
						Messages.MSG_COMPONENT_WARNING_7,
						JOptionPane.WARNING_MESSAGE);
				m_endWordParam.requestFocus();
				return false;
			}
			// The end count follows the same rule as the start count: an int of 0 or more.
			if (m_endOccuranceBox.isSelected()) {
				int endOccurences = 0;
				try {
					endOccurences = Integer.parseInt(m_endOccurancesField.getText());
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(m_metaScriptModel
							.getMainFrame(), 
							"You have chosen to start extracting text including the selected word, a certian number of times. Please enter how many occurances of this word to include ", 
							Messages.MSG_COMPONENT_WARNING_7,
							JOptionPane.WARNING_MESSAGE);
					m_endOccurancesField.requestFocus();
					return false;

				}
				if (endOccurences < 0) {
					JOptionPane.showMessageDialog(m_metaScriptModel
							.getMainFrame(), 
							"You have chosen to start extracting text including the selected word, a certian number of times. Please enter how many occurances of this word to include ", 
							Messages.MSG_COMPONENT_WARNING_7,
							JOptionPane.WARNING_MESSAGE);
					m_endOccurancesField.requestFocus();
					return false;
				}
			}
		}
		/* third Case */
		if (!validateCharsFields()) return false;
		//Rest of the code is same for all cases.
		
		if (m_selectedVariable.getText() == null || m_selectedVariable.getText().length() == 0) {
			m_selectedVariable.requestFocus();
			JOptionPane.showMessageDialog(m_metaScriptModel.getMainFrame(), "Variable to save extracted data not chosen.", 
					Messages.MSG_COMPONENT_WARNING_7, JOptionPane.WARNING_MESSAGE);
			return false;
		}
 		return true;
	}

	/**
	 * Returns true at once outside the characters mode. Otherwise the character count must be
	 * non-blank, a parameter start word needs a chosen parameter, and a ticked skip box needs a
	 * non-blank count; whether these texts are numbers is not checked here.
	 */
	private boolean validateCharsFields() {
		boolean result = m_selectTextCharsBtn.isSelected();
		if (result) {
			result = (m_nCharsField.getText() != null && m_nCharsField.getText().trim().length() > 0);
			if (result) { 
				if (m_startWordBtnCharsParam.isSelected()) {	
					result = (m_startWordCharsParameter.getText() != null && m_startWordCharsParameter.getText().trim().length() > 0);
					if (!result) {
						JOptionPane.showMessageDialog(m_metaScriptModel
								.getMainFrame(), "You have not selected any parameter for start word", 
								Messages.MSG_COMPONENT_WARNING_7, JOptionPane.WARNING_MESSAGE);
						m_startWordCharsParameter.requestFocus();
					}
				}
				if (result && m_startOccurancesCharsBox.isSelected()) {
					result = (m_startOccurancesCharsField.getText() != null && m_startOccurancesCharsField.getText().trim().length() > 0);
					if (!result) {
						JOptionPane.showMessageDialog(m_metaScriptModel
								.getMainFrame(), "Please enter a valid entry for number of occurances field.", 
								Messages.MSG_COMPONENT_WARNING_7, JOptionPane.WARNING_MESSAGE);
					}
				}
			} else {		
				JOptionPane.showMessageDialog(m_metaScriptModel
						.getMainFrame(), "Please enter a valid entry for # characters", 
						Messages.MSG_COMPONENT_WARNING_7, JOptionPane.WARNING_MESSAGE);
				m_nCharsField.requestFocus();
			}
			return result;
		}
		return true;
	}

	/**
	 * Clears every property first so values from a mode that is no longer selected are not kept,
	 * then writes the selected mode's values.
	 */
	public void saveData() {
		m_extractText.setStartWord( "");
		m_extractText.setStartWordParameter( "");
		m_extractText.setSkipStartWordOccurances( 0);	
		m_extractText.setEndWord( "");
		m_extractText.setEndWordParameter( "");
		m_extractText.setSkipEndWordOccurances( 0);
		m_extractText.setStartWordRegularExp( false);
		m_extractText.setEndWordRegularExp( false);	
		m_extractText.setnChars( "");
		
		if(m_selectTextWordsBtn.isSelected()) {
			m_extractText.setTextExtractionType(1);
			if (m_checkBoxselectTextAfter.isSelected()) {
				if (m_startWordBtnConst.isSelected()) {
					m_extractText.setStartWord(m_startWord.getText());
					m_extractText.setStartWordParameter("");
				} else {
					m_extractText.setStartWord("");
					// Parameters are stored wrapped in % delimiters, e.g. field text "city" is
					// stored as "%city%".
					m_extractText.setStartWordParameter(addVariable(m_startWordParam.getText()));
				}
				if (regularExpression1.isSelected())
					m_extractText.setStartWordRegularExp(true);
				
				// A count that does not parse is ignored, keeping the 0 from the reset.
				if (m_startOccuranceBox.isSelected()) {
					try {
						int skip= Integer.parseInt(m_startOccurancesField.getText().trim(), 10);
						m_extractText.setSkipStartWordOccurances(skip);
					} catch (Exception ex) {
						
					}
				} else {
					m_extractText.setSkipStartWordOccurances(0);
				}
			}
			
			if (m_checkBoxSelectTextBefore.isSelected()) {
				m_extractText.setEndWord(m_endWord.getText());
				if (m_endWordBtnConst.isSelected()) {
					m_extractText.setEndWord(m_endWord.getText());
					m_extractText.setEndWordParameter("");
				} else {
					m_extractText.setEndWord("");
					m_extractText.setEndWordParameter(addVariable(m_endWordParam.getText()));
				}
				if (regularExpression2.isSelected())
					m_extractText.setEndWordRegularExp(true);
				
				if (m_endOccuranceBox.isSelected()) {
					
					try {
						int skip= Integer.parseInt(m_endOccurancesField.getText().trim(), 10);
						m_extractText.setSkipEndWordOccurances(skip);
					} catch (Exception ex) {
						
					}
				} else {
					m_extractText.setSkipEndWordOccurances(0);
				}
			}
		} else if (m_extractMatchedTextBtn.isSelected()){
			// The expression goes into the start word property with its regular expression flag
			// set, the form initData reads back.
			m_extractText.setTextExtractionType(TextUtils.SELECT_TEXT_MATCHED_BY_REGEXP);
			m_extractText.setStartWord( m_regExpFieldForMatch.getText());
			m_extractText.setStartWordRegularExp(true);
		} else {
			saveDataChars();
		}
		
		// The target variable is stored wrapped, e.g. "total" becomes "%total%".
		m_extractText.setVariable(addVariable(m_selectedVariable.getText()));
		
		// Stops receiving sample updates and marks the worker loop as done.
		if (m_textExtractPanel != null)
			m_textExtractPanel.removePropertyChangeListener("OCRUpdated", this);
		m_done = true;
	}

	/**
	 * Writes the characters mode; the constant and parameter start words are exclusive, with the
	 * unused one set to null.
	 */
	private void saveDataChars() {
		boolean result = m_selectTextCharsBtn.isSelected();
		if (result) {
			if (regularExpression3.isSelected())
				m_extractText.setStartWordRegularExp(true);			
			m_extractText.setTextExtractionType(2);
			m_extractText.setnChars(m_nCharsField.getText());
			m_extractText.setStartWord(m_startWordChars.getText());
			if (m_startWordBtnCharsParam.isSelected()) {
				m_extractText.setStartWordParameter(addVariable(m_startWordCharsParameter.getText()));
				m_extractText.setStartWord(null);
			} else {
				m_extractText.setStartWordParameter(null);
			}
			if (m_startOccurancesCharsBox.isSelected()) {
				// validateCharsFields only checks that the field is not blank, so a count that does
				// not parse keeps the 0 set by the reset.
				try {
					int occurrences = Integer.parseInt(m_startOccurancesCharsField.getText().trim(), 10);
					m_extractText.setSkipStartWordOccurances(occurrences);
				} catch (Exception ex) {
					
				}
			}
		}
	}

	/**
	 * Builds the characters mode preview from the sample. The count text is parsed only to reject
	 * non-numbers, which are logged and give an empty string; the unparsed text is what goes to
	 * TextUtils. The skip count is parsed only when its box is ticked, else 0.
	 */
	private String getTextThirdCase() {
		String startWord = m_startWordChars.getText();
		String nChars = m_nCharsField.getText();
		String occurences = m_startOccurancesCharsField.getText().trim();
		String text = m_ocrExtractSample.getText();
		int occurences1 = 0, nChars1 = 0;
		
		try {
			nChars1 = Integer.parseInt(nChars, 10);
		} catch (Exception ex) {
			Log.debug2("ExtractText", "Invalid strings passed " + m_ocrExtractSample.getText() + " " + startWord + " " + nChars);
			return "";
		}
		
		if (m_startOccurancesCharsBox.isSelected()) {
			try {
				occurences1 = Integer.parseInt(occurences, 10);
			} catch (Exception ex) {
				Log.debug2("ExtractText", "Invalid strings passed " + m_ocrExtractSample.getText() + " " + startWord + " " + nChars);
				return "";
			}
		}
		return TextUtils.getTextThirdCase(text, startWord, nChars, occurences1, regularExpression3.isSelected());
	}

	/**
	 * Runs inside one "Save Variables" transaction. New elements become new script variables with
	 * the element's name and type flags, and each changed element is matched by identity against
	 * variableMap's values to update its variable. The colour flag is always cleared, and the
	 * commit also happens when there is no script.
	 */
	private void createUpdateScriptVariables() {
		m_extractText.getDataAccess().beginTransaction("Save Variables");
		if (m_metaScriptModel.getScript() != null) {
			for (SetVariable element : newVariables) {
				ScriptVariable variable = m_metaScriptModel.getScript().newScriptVariable();
				variable.setName(element.getHelperVariable().getVariableName());
				variable.setIsBoolean(element.getHelperVariable().getBooleanTrue());
				variable.setIsColor(false);
				variable.setIsNumeric(element.getHelperVariable().getNumericValue());
				variable.setIsText(element.getHelperVariable().getTextValue());
			}
			for (SetVariable element : changedVariables) {
				for (ScriptVariable variable : variableMap.keySet()) {
					if (variableMap.get(variable) == element) {
						variable.setName(element.getHelperVariable().getVariableName());
						variable.setIsBoolean(element.getHelperVariable().getBooleanTrue());
						variable.setIsColor(false);
						variable.setIsNumeric(element.getHelperVariable().getNumericValue());
						variable.setIsText(element.getHelperVariable().getTextValue());
						break;
					}
				}
				
			}
		}
		m_extractText.getDataAccess().commit();
	}
	
	/**
	 * Disables every direct child except labels; passing false only records the flag and enables
	 * nothing.
	 */
	public void setReadOnly(boolean readOnly) {
		if (readOnly) {
			for (int i = 0; i < getComponentCount(); i++)
				if (!(getComponent(i) instanceof JLabel))
					getComponent(i).setEnabled(false);
		}
		this.readOnly = readOnly;
	}
	
	public boolean isReadOnly() {
		return this.readOnly;
		
	}
	
	/**
	 * After a cancel nothing changes; otherwise the %name% result is stripped and put into the
	 * start parameter, end parameter or target variable field that matches the button in e.
	 */
	protected void m_btnAddVariable_actionPerformed(ActionEvent e) {
		VariableDialog dialog = new VariableDialog(m_extractText.getMetaScriptModel());
		if (m_extractText.getMetaScriptModel().getScript() != null && ResourceUtil.isMacro(m_extractText.getScriptElement().getScript().getScriptset())) {
			dialog.getM_comboEnv().setEnabled(false);
		}
		dialog.setVisible(true);
		if (dialog.isCancelPressed())
			return;
		String result = dialog.getInsertVariable();
		
		if (e.getSource() == m_btnStartWordVariable) {
			String paramValue = getVariable(result);
			m_startWordParam.setText(paramValue);
		}
		if (e.getSource() == m_btnEndWordVariable) {
			String paramValue = getVariable(result);
			m_endWordParam.setText(paramValue);
		}
		if (e.getSource() == m_btnChooseVariable) {
			m_selectedVariable.setText(getVariable(result));
		}
	}

	/**
	 * Takes the OCR text of an "OCRUpdated" event as the new sample. The first event starts the
	 * worker and then, on the calling thread, polls every second until the worker has cleared
	 * isAwake, so the following wakeup has a waiting thread to notify. Later events wake the
	 * worker only when it is idle.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String text = (String)evt.getNewValue();
		m_ocrExtractSample.setText(text);
		if (!isStarted)  {
			isStarted = true;
			updateThread.start();
			while (isAwake) {
				try {
					synchronized (this) {
						wait(1000);
					}
				} catch (Exception ex) {}
			}
		}
		if (!isAwake)
			wakeup();
	}
	
	  /**
	   * Worker loop: mark idle, block until notified, show the busy panel, wait five one-second
	   * steps while watching m_done, then compute the preview for the selected mode and post it. A
	   * notify sent while the worker is not waiting is not queued; changes during the delay still
	   * show because the fields are read after it.
	   */
	  public void run() {
	    while (!m_done) { 
	    	try {
	    		isAwake = false;
	    		waitForSignal(); 
	    		isAwake = true;
	    		int i = 0;
	    		setExtractedTextPanel();
	    		while (i < 5 && !m_done) {
	    			try {
	    				Thread.sleep(1000);
	    				i++;
	    			} catch (Exception ex) {
	    				
	    			}
	    		}
	    		if (!m_done) {
	    			String result = "";
	    			if (m_selectTextCharsBtn.isSelected())
	    				result = getTextThirdCase();
	    			else if (m_extractMatchedTextBtn.isSelected())
	    				result = getMatchedText();
	    			else 
	    				result = getTextFirstCase();
	    			updateResult(result);
	    		} else
	    			return;
			} catch (Exception ex) {
				// An exception in one pass is logged and the loop goes back to waiting.
				Log.error(ex);
			}
	    }
	  }

	/**
	 * Posted to the event thread, where Swing components are changed.
	 */
	private void setExtractedTextPanel() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				extractedTextScrollPane.setViewportView(loadingPanel);
			}
		});
	}

	/**
	 * Shows the result on the event thread. A null result, or an empty one while both start and
	 * end radios are on Word, shows a red error message; otherwise the normal font and colour are
	 * restored.
	 */
	private void updateResult(final String result) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				extractedTextScrollPane.setViewportView(m_extractedText);
				m_extractedText.setText(null);
				if (result == null || (result.length() == 0 && m_startWordBtnConst.isSelected() && m_endWordBtnConst.isSelected())) {
					m_extractedText.setForeground(Color.red);
					m_extractedText.setFont(errorFont);
					m_extractedText.setText("Could not extract text");
				} else {	
					m_extractedText.setFont(normalFont);
					m_extractedText.setForeground(normalTextColor);
					m_extractedText.setText(null);
					m_extractedText.setText(result);
				}
			}
		});
	}
	
	/**
	 * Drops the first and last characters when the text is longer than two, e.g. "%total%" gives
	 * "total"; two or fewer characters give "". A null argument throws.
	 */
	private String getVariable(String str) { 
		String temp = "";
		if (str.length() > 2)
			temp = str.substring(1, str.length() - 1);
		return temp;
	}
	
	/**
	 * Reverse of getVariable, e.g. "total" becomes "%total%".
	 */
	private String addVariable(String str) {
		return "%" + str + "%";
	}
	
	/**
	 * Regular expression mode preview: TextUtils applies the field's expression to the current
	 * sample text.
	 */
	private String getMatchedText() {
		String regExp = m_regExpFieldForMatch.getText();
		String text = m_ocrExtractSample.getText();
		return TextUtils.extractMatchedText(text, regExp);
	}
	/**
	 * Extracts text between the start and end words, honoring the skip counts of both words.
	 * @return  The extracted text  
	 */
	private String getTextFirstCase(){
			String startWord = m_startWord.getText();
			String endWord = m_endWord.getText();
			int nChars = 0, occurances = 0;
			// No preview is computed when a ticked side takes its word from a parameter, since the
			// panel holds only the parameter's name.
			if ((m_checkBoxselectTextAfter.isSelected() && !m_startWordBtnConst.isSelected()) || (m_checkBoxSelectTextBefore.isSelected() && !m_endWordBtnConst.isSelected() )) 
				return "";
			// Here nChars carries the start word skip count and occurances the end word count; a
			// blank or unparseable count stays 0, and an unticked side passes an empty word.
			if (m_checkBoxselectTextAfter.isSelected()) {
				if (m_startOccuranceBox.isSelected() && m_startOccurancesField.getText().trim().length() > 0) {
					try {	
						nChars = Integer.parseInt(m_startOccurancesField.getText().trim());
					} catch (Exception ex) {	
					}
				}
			} else {
				startWord = "";
			}
			if (m_checkBoxSelectTextBefore.isSelected()) {
				if (m_endOccuranceBox.isSelected() && m_endOccurancesField.getText().trim().length() > 0) {		
					try {
						occurances = Integer.parseInt(m_endOccurancesField.getText().trim());
					} catch (Exception ex) {
					}
				}
			} else {
				endWord = "";
			}
			String ocrText = m_ocrExtractSample.getText();
			return TextUtils.getTextFirstCase(ocrText, startWord, regularExpression1.isSelected(), endWord, regularExpression2.isSelected(), nChars, occurances);
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Each time the tab is shown, registers for "OCRUpdated" on the first ExtractTextPanel among
	 * the parent dialog's pages; m_parentDialog must already be set.
	 */
	public void componentShown(ComponentEvent e) {
		for (int i = 0; i < m_parentDialog.getPanels().size(); i++) {
			if (m_parentDialog.getPanels().get(i) instanceof ExtractTextPanel) {
				m_textExtractPanel = (ExtractTextPanel)m_parentDialog.getPanels().get(i);
				break;
			}
		}
		if (m_textExtractPanel != null)
			m_textExtractPanel.addPropertyChangeListener("OCRUpdated", this);
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Wakes the worker only while it is idle, so typing during a pass does not queue another one.
	 */
	public void keyTyped(KeyEvent e) {
		if (!isAwake)
			wakeup();
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * notify wakes the single waiting worker; with none waiting it does nothing.
	 */
	synchronized void wakeup() {
		notify();
	}

	/**
	 * Blocks the worker until notified; an interrupt is swallowed and the run loop continues.
	 */
	synchronized void waitForSignal()
	{
		try {
		  wait();
		} catch(Exception ex){
		}
	}
}
