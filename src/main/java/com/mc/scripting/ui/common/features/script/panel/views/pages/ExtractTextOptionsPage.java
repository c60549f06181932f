/*
 * Swing options page that edits an Extract Text element's helper and previews its result on sample
 * text. initializeUI builds the controls and wires listeners that write each edit straight into
 * the model's helper and then call fireContentChanged. doUpdateViewFromObject copies the helper
 * back into the controls, raising m_isValueAdjusting so that guarded action listeners ignore those
 * programmatic changes. Text is fetched from the extraction provider and then processed with the
 * view's current settings on one shared single-thread executor, and every result is posted back to
 * the Swing event thread. cleanup detaches the listeners and the helper panels the page created or
 * received.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.ScriptParameter;
import com.mc.api.util.TextUtils;
import com.mc.api.util.TextUtils.TextExtractionType;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.common.DataNode;
import com.mc.common.defines.Defines;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 *
 * Options page for Extract Text element.
 *
 */
public class ExtractTextOptionsPage extends ElementInstancePageBase<ExtractText> {
    private static final long serialVersionUID =       1L;


    /**
     * Kept from initializeUI; supplies the variable provider and error reporting used by the
     * background tasks.
     */
    private ScriptViewModel           m_scriptModel;

    /**
     * Not editable by typing; it changes only through the insert-variable tooltip, and each change
     * is copied into the helper's variable.
     */
    private JTextField                m_selectedVariable;
    private BusyPanel                 m_processedPanel;
    private JTextArea                 m_processedTextArea;
    private JTextArea                 m_extractedTextArea;
    private BusyPanel                 m_extractPanel;

    /**
     * Lists every TextExtractionType constant; the selection picks which card
     * m_extractionOptionsPanel shows.
     */
    private JComboBox                 m_extractionType;
    private JPanel                    m_extractionOptionsPanel;
    private WordPanel                 m_startWordPanel;
    private WordPanel                 m_endWordPanel;
    private WordPanel                 m_includeAfterWordPanel;
    private JSpinner                  m_includeAfterCharCount;

    private JTextField                m_regexpTextField;

    /**
     * A single worker thread, so extraction and processing tasks run one at a time in the order
     * they are submitted. A processing task queued after an extraction therefore never overlaps
     * it.
     */
    private ExecutorService           m_processingExecutor = Executors.newSingleThreadExecutor();
    /**
     * Source of the sample text; while it is null, the extract panel stays disabled and extraction
     * yields an empty string.
     */
    private ComponentProvidesTextExtraction m_textExtractor = null;


    private InsertVariableTooltip     m_insertVariableController;
    private JButton            m_processButton;
    /**
     * Held in a field so cleanup can remove this exact listener from the variable field's
     * document.
     */
    private DocumentListenerAdapter   m_documentListenerAdapter;
    private JButton            m_insertVariable;
    private JButton            m_extractButton;



    /*************************************************************************
     *
     * Ctor.
     *
     *************************************************************************
     */
    public ExtractTextOptionsPage(ExtractText elementInstance, ScriptViewModel scriptModel, HelperWaitTextPanel waitTextPanel) {
        // The base class is set up first, because initializeUI's listeners use m_model and
        // m_isValueAdjusting.
        super(elementInstance, scriptModel);

        initializeUI(scriptModel);

        // Must follow initializeUI, which creates m_extractPanel disabled; this call enables it
        // when the panel passed in is not null.
        setTextExtractionProvider(waitTextPanel);
        // Starts a first extraction and preview as soon as the page is built, so the text areas
        // are filled without a button press.
        scheduleExtraction();
    }



    /*************************************************************************
     *
     * Sets whether the page is read-only.
     *
     *************************************************************************
     */
    @Override public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
    }



    /*************************************************************************
     *
     * Causes the page to clean up its references to any objects which are listening.
     *
     *************************************************************************
     */
    @Override public void cleanup() {
        // The variable field's tooltip is disposed, and the field's document listener is removed
        // so the document no longer calls back into this page.
        if (m_insertVariableController != null) {
            m_insertVariableController.dispose();
        }

        if (m_selectedVariable != null) {
            m_selectedVariable.getDocument().removeDocumentListener(m_documentListenerAdapter);
        }

        // Strips the button and combo-box listeners set up in initializeUI, so those anonymous
        // listeners no longer hold a reference to the page.
        ComponentUtils.removeAllActionListeners(m_processButton);
        ComponentUtils.removeAllActionListeners(m_extractButton);
        ComponentUtils.removeAllActionListeners(m_insertVariable);
        ComponentUtils.cleanComboBox(m_extractionType);

        // Assumes initializeUI has run, since both busy panels are dereferenced without a null
        // check.
        m_processedPanel.cleanup();
        m_extractPanel  .cleanup();


        // The provider is cleaned up only when it is the HelperWaitTextPanel type that the
        // constructor passes in.
        if (m_textExtractor instanceof HelperWaitTextPanel) {
            ((HelperWaitTextPanel)m_textExtractor).cleanup();
        }

        // Base cleanup runs last, after this page has released what it created.
        super.cleanup();
    }



    /*************************************************************************
     *
     * Performs one time initialization.
     *
     *************************************************************************
     */
    @Override public void initialize() {
        super.initialize();
    }



    /*************************************************************************
     *
     * Called to update the view anytime the model object backing the view changes.
     *
     *************************************************************************
     */
    @Override protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // The helper is pushed into the view between the script model's initializationStarted and
        // initializationDone calls for this page.
        m_scriptModel.initializationStarted(this);
        updateViewFromHelper(m_model.getAlwaysHelperExtractText());
        m_scriptModel.initializationDone(this);
    }




    /*************************************************************************
     *
     * Initializes the UI.  Any changes made by the UI are automatically applied
     * to the appropriate field in the model.
     *
     *************************************************************************
     */
    @SuppressWarnings ("unchecked")
    public void initializeUI(final ScriptViewModel scriptModel) {
        // Stored before any listener is created, because the background tasks read it later.
        m_scriptModel = scriptModel;



        // ----------------------------------------------
        // Controls used to set variable
        // ----------------------------------------------

        JLabel selectVariableLabel = new JLabel("Save processed text into variable:");

        // Twelve columns wide. It is read-only, so the only way to set the variable is the Insert
        // Variable button.
        m_selectedVariable = new JTextField(12);
        m_selectedVariable.setEditable(false);

        // Binds the tooltip to the variable field so that a chosen variable is written into that
        // field.
        m_insertVariableController = new InsertVariableTooltip(scriptModel);
        m_insertVariableController.setDestination(m_selectedVariable, true, true);

        // Each reported change copies the field text into the helper's variable and signals a
        // content change. Unlike the action listeners, this one does not check m_isValueAdjusting.
        m_documentListenerAdapter = new DocumentListenerAdapter() { public void documentChanged(DocumentEvent e) {
            m_model.getAlwaysHelperExtractText().setVariable(m_selectedVariable.getText());
            fireContentChanged(m_model);
        }};
        m_selectedVariable.getDocument().addDocumentListener(m_documentListenerAdapter);

        m_insertVariable = new RoundRectButton("Insert Variable...");
        // Opens the variable picker for the result variable, offering only String and Integer
        // variables.
        m_insertVariable.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Ignored while updateViewFromHelper is copying model values into the view.
                if (m_isValueAdjusting) { return; }

                m_insertVariableController.refreshView();
                m_insertVariableController.showType(String.class, Integer.class);
                m_insertVariableController.showDialog(m_insertVariable);
                // The tooltip is disposed as soon as showDialog returns; the next click calls
                // refreshView on the same object again.
                m_insertVariableController.dispose();
            }
        });



        // ----------------------------------------------
        // Process extracted text options
        // ----------------------------------------------

        m_extractionType = new JComboBox(TextUtils.TextExtractionType.values());
        m_extractionType.setRenderer(new TextExtractionTypeRenderer());
        // JComboBox also fires action events when setSelectedItem is called in code; the
        // m_isValueAdjusting check skips those during updateViewFromHelper.
        m_extractionType.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                // The options card is switched first, and then the choice is stored as
                // String.valueOf of the selected constant, which updateViewFromHelper later reads
                // back with valueOf.
                handleExtractionTypeSelected((TextExtractionType) m_extractionType.getSelectedItem());
                m_model.getAlwaysHelperExtractText().setTextExtractionType(String.valueOf(m_extractionType.getSelectedItem()));
                fireContentChanged(m_model);
            }
        });

        // One card per extraction type. Each card's name is the type's toString value, and
        // handleExtractionTypeSelected shows cards by that same string.
        m_extractionOptionsPanel = new JPanel(new CardLayout());



        // ----------------------------------------------
        // Text extracted from script component
        // ----------------------------------------------

        m_extractedTextArea = new JTextArea();
        m_extractedTextArea.setLineWrap(true);
        m_extractedTextArea.setWrapStyleWord(true);

        JScrollPane extractedTextAreaWrapper = new JScrollPane(m_extractedTextArea);
        ComponentUtils.removeBorder(extractedTextAreaWrapper);
        extractedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        m_processedTextArea = new JTextArea();
        m_processedTextArea.setLineWrap(true);
        m_processedTextArea.setWrapStyleWord(true);

        JScrollPane processedTextAreaWrapper = new JScrollPane(m_processedTextArea);
        ComponentUtils.removeBorder(processedTextAreaWrapper);
        processedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        // Re-runs processing on whatever the extracted-text area holds now, so the user can edit
        // the sample text and preview it again without fetching it from the device.
        m_processButton = new RoundRectButton("Process Extracted Text");
        m_processButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                scheduleProcessing(m_extractedTextArea.getText());
            }
        });

        // Busy while a processing task is pending; scheduleProcessing sets it and clears it again.
        m_processedPanel = new BusyPanel();
        m_processedPanel.setBusy(false);
        m_processedPanel.setBusyLabel("Processing text...");
        m_processedPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
        m_processedPanel.add(m_processButton, "align left, wrap");
        m_processedPanel.add(l("Processed text:"), "wrap");
        m_processedPanel.add(processedTextAreaWrapper, "grow, wrap");
        ComponentUtils.makeWhite(m_processedPanel);


        // Fetches fresh text from the provider, which then triggers processing automatically.
        m_extractButton = new RoundRectButton("Extract Text");
        m_extractButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                scheduleExtraction();
            }
        });

        m_extractPanel = new BusyPanel();
        m_extractPanel.setBusy(false);
        m_extractPanel.setBusyLabel("Extracting text...");
        m_extractPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
        m_extractPanel.add(m_extractButton, "align left, wrap");
        m_extractPanel.add(l("Text extracted from device:"), "wrap");
        m_extractPanel.add(extractedTextAreaWrapper, "grow, wrap");
        // Starts disabled; setTextExtractionProvider enables it only when a provider is present.
        ComponentUtils.setEnabled(m_extractPanel, false);
        ComponentUtils.makeWhite(m_extractPanel);



        // ----------------------------------------------
        // Extracts text between two words
        // ----------------------------------------------

        m_extractionOptionsPanel.add(new JPanel(), TextUtils.TextExtractionType.NONE.toString());


        // Each WordPanel field is wired to its own helper setter: the word text, the regex flag
        // and the skip count of the start word.
        m_startWordPanel = new WordPanel(scriptModel);
        // A document listener with no m_isValueAdjusting check, so it also fires when
        // updateViewFromHelper sets the word.
        m_startWordPanel.m_word.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                m_model.getAlwaysHelperExtractText().setStartWord(m_startWordPanel.getWord());
                fireContentChanged(m_model);
            }
        });
        m_startWordPanel.m_isRegexp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                m_model.getAlwaysHelperExtractText().setStartWordRegularExp(m_startWordPanel.isRegExp());
                fireContentChanged(m_model);
            }
        });
        // A spinner change listener, so it also runs when updateViewFromHelper sets the skip
        // count.
        m_startWordPanel.m_skipCount.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                m_model.getAlwaysHelperExtractText().setStartSkipWordOccurances(m_startWordPanel.getSkipCount());
                fireContentChanged(m_model);
            }
        });


        m_endWordPanel = new WordPanel(scriptModel);
        m_endWordPanel.m_word.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                m_model.getAlwaysHelperExtractText().setEndWord(m_endWordPanel.getWord());
                fireContentChanged(m_model);
            }
        });
        m_endWordPanel.m_isRegexp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                m_model.getAlwaysHelperExtractText().setEndWordRegularExp(m_endWordPanel.isRegExp());
                fireContentChanged(m_model);
            }
        });
        m_endWordPanel.m_skipCount.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                m_model.getAlwaysHelperExtractText().setEndSkipWordOccurances(m_endWordPanel.getSkipCount());
                fireContentChanged(m_model);
            }
        });


        // Card for TEXT_BETWEEN: a start-word panel and an end-word panel, each under a bold label
        // and indented by 18.
        JPanel extractBetweenPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]11[]5[]0"));
        ComponentUtils.makeWhite(extractBetweenPanel);
        extractBetweenPanel.add(boldLabel("Start word:"), "wrap");
        extractBetweenPanel.add(m_startWordPanel, "gap 18, growx, wrap");
        extractBetweenPanel.add(boldLabel("End word:"), "wrap");
        extractBetweenPanel.add(m_endWordPanel, "gap 18, growx, wrap");

        m_extractionOptionsPanel.add(extractBetweenPanel, TextUtils.TextExtractionType.TEXT_BETWEEN.toString());



        // ----------------------------------------------
        // Extracts characters after a word
        // ----------------------------------------------


        m_includeAfterWordPanel = new WordPanel(scriptModel);
        m_includeAfterWordPanel.m_word.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                m_model.getAlwaysHelperExtractText().setIncludeAfterWord(m_includeAfterWordPanel.getWord());
                fireContentChanged(m_model);
            }
        });
        m_includeAfterWordPanel.m_isRegexp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                m_model.getAlwaysHelperExtractText().setIncludeAfterWordRegularExp(m_includeAfterWordPanel.isRegExp());
                fireContentChanged(m_model);
            }
        });
        m_includeAfterWordPanel.m_skipCount.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                m_model.getAlwaysHelperExtractText().setIncludeAfterSkipWordOccurances(m_includeAfterWordPanel.getSkipCount());
                fireContentChanged(m_model);
            }
        });

        // The default JSpinner model is an unbounded integer model that starts at 0. Its value is
        // stored in the helper as a string, such as 5 becoming "5".
        m_includeAfterCharCount = new JSpinner();
        m_includeAfterCharCount.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                m_model.getAlwaysHelperExtractText().setIncludeAfterCharactersCount(String.valueOf(m_includeAfterCharCount.getValue()));
                fireContentChanged(m_model);
            }
        });


        JPanel extractAfterPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
        extractAfterPanel.add(boldLabel("Include"), "split");
        extractAfterPanel.add(m_includeAfterCharCount, "w 80!, split");
        extractAfterPanel.add(boldLabel("characters after following word:"), "wrap");
        extractAfterPanel.add(m_includeAfterWordPanel, "gap 18, growx, wrap");
        ComponentUtils.makeWhite(extractAfterPanel);

        m_extractionOptionsPanel.add(extractAfterPanel, TextUtils.TextExtractionType.TEXT_AFTER.toString());



        // ----------------------------------------------
        // Extracts text which matches a regular expression
        // ----------------------------------------------

        m_regexpTextField = new JTextField(44);
        // Copies the regular expression into the helper on each text change.
        m_regexpTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void documentChanged(DocumentEvent e) {
                m_model.getAlwaysHelperExtractText().setExtractionRegExp(m_regexpTextField.getText());
                fireContentChanged(m_model);
            }
        });

        // A second tooltip bound to the regex field. Unlike the variable field's tooltip, it is
        // not disposed in cleanup.
        final InsertVariableTooltip insertVariableregExp = new InsertVariableTooltip(scriptModel);
        insertVariableregExp.setDestination(m_regexpTextField, true, true);

        final JButton insertVariableRegExp = new RoundRectButton("Insert Variable...");
        insertVariableRegExp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                if (m_isValueAdjusting) { return; }
                insertVariableregExp.refreshView();
                insertVariableregExp.showDialog(insertVariableRegExp);
            }
        });


        JPanel extractRegexpPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(extractRegexpPanel);
        extractRegexpPanel.add(boldLabel("Use regular expression:"), "wrap");
        extractRegexpPanel.add(m_regexpTextField, "");
        extractRegexpPanel.add(insertVariableRegExp, "");



        // ----------------------------------------------
        // Insert variable section
        // ----------------------------------------------

        JPanel insertVariablePanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
        // Top row of the page: the label, the read-only variable field and its Insert Variable
        // button.
        insertVariablePanel.add(selectVariableLabel, "align left");
        insertVariablePanel.add(m_selectedVariable);
        insertVariablePanel.add(m_insertVariable);

        // The TEXT_REGEXP card is added here, after the other three cards.
        m_extractionOptionsPanel.add(extractRegexpPanel, TextUtils.TextExtractionType.TEXT_REGEXP.toString());


        ComponentUtils.makeWhite(insertVariablePanel);
        ComponentUtils.makeWhite(m_extractionOptionsPanel);



        // ----------------------------------------------
        // Main container
        // ----------------------------------------------

        setLayout(new MigLayout("fill", "9[]9", "6[]11[]7[]9"));
        // The rows run top to bottom: variable row, extracted-text panel, processed-text panel,
        // type selector, then the options card area.
        add(insertVariablePanel, "growx, wrap");
        add(m_extractPanel, "grow, wrap");
        add(m_processedPanel, "grow, wrap");
        add(l("Process Extracted Text Options:"), "split ");
        add(m_extractionType, "growx, wrap");
        add(m_extractionOptionsPanel, "growx");


        ComponentUtils.makeWhite(this);
    }



    /*************************************************************************
     *
     * Updates the view from the given helper object.
     *
     *************************************************************************
     */
    private void updateViewFromHelper(HelperExtractText helper) {
        // Raised so that guarded action listeners skip the programmatic changes below. Document
        // and spinner listeners still fire and write the same values back into the helper.
        m_isValueAdjusting = true;

        // The stored string must exactly match a TextExtractionType constant name; otherwise
        // valueOf throws and the flag is left raised.
        TextExtractionType extractionType = TextExtractionType.valueOf(helper.getTextExtractionType());
        m_extractionType.setSelectedItem(extractionType);
        // The card is switched explicitly, because the combo listener returns early while
        // adjusting.
        handleExtractionTypeSelected(extractionType);

        m_selectedVariable.setText(helper.getVariable());

        m_startWordPanel.setWord(helper.getStartWord());
        m_startWordPanel.setSkipCount(helper.getStartSkipWordOccurances());
        m_startWordPanel.setRegExp(helper.getStartWordRegularExp());

        m_endWordPanel.setWord(helper.getEndWord());
        m_endWordPanel.setSkipCount(helper.getEndSkipWordOccurances());
        m_endWordPanel.setRegExp(helper.getEndWordRegularExp());

        // A blank stored count becomes 0, and "12" becomes 12; any other non-numeric text makes
        // parseInt throw.
        String charCount = helper.getIncludeAfterCharactersCount();
        int count = StringUtil.isBlank(charCount) ? 0 : Integer.parseInt(charCount);
        m_includeAfterCharCount.setValue(count);

        m_includeAfterWordPanel.setWord(helper.getIncludeAfterWord());
        m_includeAfterWordPanel.setSkipCount(helper.getIncludeAfterSkipWordOccurances());
        m_includeAfterWordPanel.setRegExp(helper.getIncludeAfterWordRegularExp());

        m_regexpTextField.setText(helper.getExtractionRegExp());

        // Cleared only on the normal path; no finally block resets it.
        m_isValueAdjusting = false;
    }



    /*************************************************************************
     *
     * Populates the extract text helper with data from the view.
     *
     *************************************************************************
     */
    public void populateHelperFromView(com.mc.script.commands.element.HelperExtractText helper) {
        // Writes every field to the given helper, whichever extraction type is selected, so
        // settings for types that are not selected are copied too.
        helper.setVariable(m_selectedVariable.getText());
        helper.setTextExtractionType(String.valueOf(m_extractionType.getSelectedItem()));

        helper.setStartWord(m_startWordPanel.getWord());
        helper.setStartWordRegularExp(m_startWordPanel.isRegExp());
        helper.setStartSkipWordOccurances(m_startWordPanel.getSkipCount());

        helper.setEndWord(m_endWordPanel.getWord());
        helper.setEndWordRegularExp(m_endWordPanel.isRegExp());
        helper.setEndSkipWordOccurances(m_endWordPanel.getSkipCount());

        // The spinner value is stored as a string, matching how updateViewFromHelper parses it
        // back.
        helper.setIncludeAfterCharactersCount(String.valueOf(m_includeAfterCharCount.getValue()));
        helper.setIncludeAfterWord(m_includeAfterWordPanel.getWord());
        helper.setIncludeAfterWordRegularExp(m_includeAfterWordPanel.isRegExp());
        helper.setIncludeAfterSkipWordOccurances(m_includeAfterWordPanel.getSkipCount());

        helper.setExtractionRegExp(m_regexpTextField.getText());
    }



    /*************************************************************************
     *
     * Called to set the text extraction object.  The text extraction object is
     * generally a parent page which implements the ComponentProvidesTextExtraction
     * interface.
     *
     *************************************************************************
     */
    public void setTextExtractionProvider(ComponentProvidesTextExtraction extractionProvider) {
        // Can be called after construction to swap the provider; the extract panel's enabled state
        // follows whether it is null.
        m_textExtractor = extractionProvider;
        ComponentUtils.setEnabled(m_extractPanel, m_textExtractor != null);
    }



    /*************************************************************************
     *
     * Called when the user selects a text extraction type.  Shows the right card
     * for the selected extraction type.
     *
     *************************************************************************
     */
    private void handleExtractionTypeSelected(TextExtractionType extractionType) {
        // If the type has no card with that name, CardLayout leaves the current card showing.
        CardLayout cardLayout = (CardLayout) m_extractionOptionsPanel.getLayout();
        cardLayout.show(m_extractionOptionsPanel, extractionType.toString());
    }





    /*************************************************************************
     *
     * Processes the given text in the background using the settings currently
     * shown in the view, with variable names replaced by their values.
     *
     *************************************************************************
     */
    private void scheduleProcessing(final String extractedText) {
        // Set on the calling thread, and cleared in the task's finally block so a failure cannot
        // leave the panel stuck busy.
        m_processedPanel.setBusy(true);

        // Runs on the single processing thread and reads the view's current settings into a new
        // helper.
        m_processingExecutor.execute(new Runnable() { @Override public void run() {
            com.mc.script.commands.element.HelperExtractText helper = new com.mc.script.commands.element.HelperExtractText();
            populateHelperFromView(helper);

            try {
                // The helper is written to a DataNode and rebuilt into a second helper; the
                // variable replacements below change only this rebuilt copy.
                DataNode dataNode = helper.toDataNode(true);

                com.mc.script.commands.element.HelperExtractText extractText = new com.mc.script.commands.element.HelperExtractText();
                extractText.fromDataNode(dataNode, true);

                // Script and project variables are merged into one collection, script variables
                // first.
                Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variableMap = m_scriptModel.getOptions().getVariableProvider().getVariables();
                TextExtractionType textExtractionType = TextUtils.TextExtractionType.valueOf(extractText.getTextExtractionType());
                Collection<ScriptParameter<?>> variables = variableMap.get(ScriptVariableProvider.VariableType.SCRIPT);
                // addAll is called on the collection returned for SCRIPT, so the project variables
                // are appended to that collection.
                variables.addAll(variableMap.get(ScriptVariableProvider.VariableType.PROJECT));
                // Only TEXT_BETWEEN and TEXT_AFTER words are replaced; the regex and other types
                // are used as typed.
                replaceVariableNames(extractText, variables, textExtractionType);

                // The raw extracted text and the resolved settings go to TextUtils, which produces
                // the preview string.
                final String processedText = TextUtils.processExtractedText(extractedText, extractText);

                // The text area is updated on the event thread, since this code runs on the
                // executor thread.
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                    m_processedTextArea.setText(processedText);
                }});
            } finally {
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                    m_processedPanel.setBusy(false);
                }});
            }
        }
            // Replaces a word with a variable's value when the word, after replacePrefix strips
            // its percent marks, equals that variable's name. For example, a start word "%count%"
            // with a variable named count whose value is 3 becomes "3".
            private void replaceVariableNames(
                    com.mc.script.commands.element.HelperExtractText helper,
                    Collection<ScriptParameter<?>> variables,
                    TextExtractionType textExtractionType) {
                for (ScriptParameter<?> variable : variables) {
                    // For TEXT_BETWEEN every variable is checked against both words. Once a word
                    // is replaced, later comparisons use the value, not the original name.
                    if (textExtractionType == TextExtractionType.TEXT_BETWEEN) {
                        if (replacePrefix(helper.getStartWord()).equals(variable.getName())) {
                            helper.setStartWord(variable.getValue().toString());
                        }
                        if (replacePrefix(helper.getEndWord()).equals(variable.getName())) {
                            helper.setEndWord(variable.getValue().toString());
                        }
                    } else if (textExtractionType == TextExtractionType.TEXT_AFTER) {
                        if (replacePrefix(helper.getIncludeAfterWord()).equals(variable.getName())) {
                            helper.setIncludeAfterWord(variable.getValue().toString());
                            // For TEXT_AFTER only one word can match, so the loop stops at the
                            // first hit.
                            break;
                        }
                    }
                }
            }

            // Unwraps percent-delimited tokens: each "%x%" found in the string is replaced by x.
            private String replacePrefix(String variableName) {
                // The pattern matches a percent-delimited token that starts with the project
                // prefix from Messages, followed by any further characters up to a closing percent
                // sign.
                String expression = "%" + Messages.MSG_COMPONENT_PROJECT + "\\.*..*%";
                Pattern pattern = Pattern.compile(expression);
                Matcher matcher = pattern.matcher(variableName);
                // For a project-prefixed token, the matched text is split on "%" and each
                // non-blank piece has its surrounding percent signs removed.
                if (matcher.find()) {
                    String group = matcher.group();
                    String[] data = group.split("%");
                    if (data != null) {
                        for (int i = 0; i < data.length; i++) {
                            if (data[i].trim().length() == 0) {
                                continue;
                            }
                            variableName = variableName.replace("%" + data[i] + "%", data[i]);
                        }
                    }
                }
                // A second pass over the whole name does the same for any token. For "%abc%",
                // split gives "" and "abc", and the blank piece is skipped, so the result is
                // "abc".
                if (variableName != null) {
                    String[] data = variableName.split("%");
                    if (data != null) {
                        for (int i = 0; i < data.length; i++) {
                            if (data[i].trim().length() == 0) {
                                continue;
                            }
                            // A piece not enclosed on both sides by percent signs in the current
                            // string is left unchanged, so "abc" with no percent signs comes back
                            // as is.
                            variableName = variableName.replace("%" + data[i] + "%", data[i]);
                        }
                    }
                }
                return variableName;
            }
        });

    }



    /*************************************************************************
     *
     * Extracts the text from the extraction provider in the background and
     * then processes it.
     *
     *************************************************************************
     */
    private void scheduleExtraction() {
        // The busy state is set immediately on the caller's thread, before the work is queued.
        m_extractPanel.setBusy(true);

        // The executor submission is deferred to the event thread; this also applies when this
        // method is called from the constructor before the page is shown.
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {

            m_processingExecutor.execute(new Runnable() { @Override public void run() {
                // Stays empty when there is no provider or extraction throws, so processing then
                // runs on an empty string.
                String extractedText = "";

                try {
                    if (m_textExtractor != null) {
                        extractedText = m_textExtractor.extractText();
                    }
                } catch (Exception e) {
                    // Failures are reported through the script context instead of propagating, so
                    // the task still goes on to post the result.
                    m_scriptModel.getContext().reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, e);
                }

                // The text is handed to the Swing event thread, where it is shown and processing
                // is scheduled.
                final String text = extractedText;
                // Shows the text, clears the busy state and queues processing, all on the event
                // thread, so processing always follows each extraction.
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                    m_extractedTextArea.setText(text);
                    m_extractPanel.setBusy(false);

                    scheduleProcessing(text);
                }});

            }});
        }});
    }



    /*************************************************************************
     *
     * Creates a bold label.
     *
     *************************************************************************
     */
    private static Component boldLabel(String text) {
        // Creates a plain JLabel and makes its font bold through ComponentUtils.
        JLabel result = new JLabel(text);
        ComponentUtils.makeBold(result);
        return result;
    }



    /*************************************************************************
     *
     * Panel for entering a word, whether it is a regular expression and how
     * many of its occurrences to skip.
     *
     *************************************************************************
     */
    private static class WordPanel extends JPanel implements ComponentSupportsCleanup {
        private static final long serialVersionUID =       1L;


        /**
         * Exposed directly to the enclosing page, which attaches its own listeners to these three
         * controls.
         */
        private final JTextField          m_word;
        private final JCheckBox           m_isRegexp;
        private final JSpinner            m_skipCount;
        private final InsertVariableTooltip m_insertVariableTooltip;



        /**
         * Builds two rows: the word field with its regex box and insert button, then a "Skip first
         * N occurrences" spinner.
         */
        private WordPanel(ScriptViewModel scriptModel) {
            JLabel regexpNoteLabel = new JLabel(new ImageIcon(Defines.HELP_ICON));
            regexpNoteLabel.setToolTipText("Note: RegEx does not allow variables.");
            regexpNoteLabel.setForeground(Color.gray);
            // The help icon starts hidden and appears only while the regex box is checked.
            regexpNoteLabel.setVisible(false);

            m_word = new JTextField(30);
            m_insertVariableTooltip = new InsertVariableTooltip(scriptModel);
            m_insertVariableTooltip.setDestination(m_word, true, true);

            // Inserts a variable name into this panel's own word field.
            final JButton insertVariable = new RoundRectButton("Insert Variable...");
            insertVariable.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    m_insertVariableTooltip.refreshView();
                    m_insertVariableTooltip.showDialog(insertVariable);
                }
            });

            m_isRegexp = new JCheckBox("Is Regexp");
            // Checking the regex box shows the help note and disables variable insertion. Setting
            // the box from code with setRegExp does not fire this listener.
            m_isRegexp.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    regexpNoteLabel.setVisible(m_isRegexp.isSelected());
                    insertVariable.setEnabled(!m_isRegexp.isSelected());
                }
            });
            ComponentUtils.makeWhite(m_isRegexp);

            // Default integer spinner starting at 0, so getSkipCount's Integer cast holds.
            m_skipCount = new JSpinner();

            JPanel insertVariablePanel = new JPanel(new MigLayout("fillx", "0[left]push[right]0", "0[]0"));
            ComponentUtils.makeWhite(insertVariablePanel);
            insertVariablePanel.add(regexpNoteLabel, "hidemode 2");
            insertVariablePanel.add(insertVariable, "");

            JLabel wordLabel = new JLabel("Word:");

            JPanel wordRowPanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]0", "0[]5[]0"));
            ComponentUtils.makeWhite(wordRowPanel);
            wordRowPanel.add(wordLabel, "");
            wordRowPanel.add(m_word, "growx");
            wordRowPanel.add(m_isRegexp, "");
            wordRowPanel.add(insertVariablePanel, "growx, wrap");

            JLabel skipLabel = new JLabel("Skip first");
            JLabel occurrencesLabel = new JLabel(" occurrences.");

            JPanel skipRowPanel = new JPanel(new MigLayout("fillx", "0[]3[]0[]push", "0[]push"));
            ComponentUtils.makeWhite(skipRowPanel);
            skipRowPanel.add(skipLabel, "");
            skipRowPanel.add(m_skipCount, "w 80!");
            skipRowPanel.add(occurrencesLabel, "");

            setLayout(new MigLayout("fillx", "0[]0", "0[]5[]push"));
            add(wordRowPanel, "growx, wrap");
            add(skipRowPanel, "growx, wrap");

            ComponentUtils.makeWhite(this);
        }

        /**
         * Disposes only this panel's tooltip. The enclosing page's cleanup shown here does not
         * call it for its three word panels.
         */
        @Override public void cleanup() {
            m_insertVariableTooltip.dispose();
        }

        String getWord() {
            return m_word.getText();
        }

        int getSkipCount() {
            return (Integer) m_skipCount.getValue();
        }

        boolean isRegExp() {
            return m_isRegexp.isSelected();
        }

        void setWord(String word) {
            m_word.setText(word);
        }

        void setSkipCount(int count) {
            m_skipCount.setValue(count);
        }

        void setRegExp(boolean isRegExp) {
            m_isRegexp.setSelected(isRegExp);
        }
    }



    /**
     * Renders each extraction type in the combo box with a readable label instead of its toString
     * value.
     */
    private static class TextExtractionTypeRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID =      1L;


        @Override public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String label;

            // Constants are compared by identity, which is reliable for enum values.
            if (value == TextExtractionType.NONE) {
                label = "Leave text as is";
            } else if (value == TextExtractionType.TEXT_BETWEEN) {
                label = "Extract text between two words";
            } else if (value == TextExtractionType.TEXT_AFTER) {
                label = "Extract characters after a word";
            } else if (value == TextExtractionType.TEXT_REGEXP) {
                label = "Use regular expression";
            } else {
                // Any value other than the four known types shows a generic message.
                label = Messages.MSG_COMPONENT_UNKNOWN_3;
            }

            // Only the display text is replaced; all other rendering is left to
            // DefaultListCellRenderer.
            return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
        }
    }

}
