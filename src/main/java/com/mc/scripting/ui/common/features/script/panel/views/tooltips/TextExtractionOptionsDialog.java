/*
 * Lets the user choose how text pulled from a device is post-processed, and try that choice on
 * live text. A combo box of TextExtractionType values picks a card in a CardLayout of option
 * panels. Two WordPanel instances hold the start and end words, a third WordPanel and a spinner
 * hold the "after a word" settings, and a text field holds the regular expression.
 * updateViewFromHelper and populateHelperFromView copy all of these settings between the widgets
 * and a HelperExtractText. Extraction and processing share one single-thread executor, so an
 * extraction queues processing of its own result, and dispose shuts the executor down.
 */
package com.mc.scripting.ui.common.features.script.panel.views.tooltips;

import com.mc.api.util.TextUtils;
import com.mc.api.util.TextUtils.TextExtractionType;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.common.DataNode;
import com.mc.common.defines.Defines;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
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

import net.miginfocom.swing.MigLayout;

/**
 * Settings live only in the widgets; a HelperExtractText is filled or read on demand, so the
 * dialog holds no separate copy that could drift.
 */
public class TextExtractionOptionsDialog
	extends EditInstanceDialog
	{
	private static final long serialVersionUID = 1L;
	private final ScriptViewModel m_scriptModel;
	private final JTextField m_selectedVariable;
	private final BusyPanel m_processedPanel;
	private final JTextArea  m_processedTextArea;
	private final JTextArea  m_extractedTextArea;
	private final BusyPanel m_extractPanel;
	/**
	 * Its selected item decides both which options card is shown and the type string that
	 * populateHelperFromView writes to the helper.
	 */
	private final JComboBox  m_extractionType;
	/**
	 * Cards are keyed by TextExtractionType.toString(), so every card added below must use the
	 * same key that handleExtractionTypeSelected passes to CardLayout.show.
	 */
	private final JPanel m_extractionOptionsPanel;
		private final WordPanel m_startWordPanel;
		private final WordPanel m_endWordPanel;
		private final WordPanel m_includeAfterWordPanel;
		private final JSpinner  m_includeAfterCharCount;
		private final JTextField m_regexpTextField;

	/**
	 * One worker thread, so tasks run strictly in submission order: an extraction task and the
	 * processing task it queues never overlap.
	 */
	private ExecutorService m_processingExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Stays null until setTextExtractionProvider is called, and the extract panel stays disabled
	 * while it is null.
	 */
	private ComponentProvidesTextExtraction m_textExtractor = null;


	public TextExtractionOptionsDialog(ScriptViewModel scriptModel)
		{
		super("Text Extraction Options", false, scriptModel.getContext().getMainFrame());
		m_scriptModel = scriptModel;

		JLabel selectVariableLabel = new JLabel("Save processed text into variable:");
		m_selectedVariable = new JTextField(12);
		// Read-only, so the variable name changes only through the insert-variable tooltip or
		// updateViewFromHelper.
		m_selectedVariable.setEditable(false);

		final InsertVariableTooltip insertVariableController = new InsertVariableTooltip(scriptModel);
		insertVariableController.setDestination(m_selectedVariable, true, true);
		final JButton insertVariable = new RoundRectButton("Insert Variable...");
		insertVariable.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				insertVariableController.refreshView(); // refresh variable choices
				insertVariableController.showDialog(insertVariable); // displays relative to button
				}
			});

		Action editVariablesAction = scriptModel.getOptions().getVariableProvider().getEditVariablesAction();
		LinkLabel editVariablesLink = new LinkLabel(editVariablesAction);
		
		// EXTRACTION TYPE //////////////////////////////////////////////////////////////////////////////////////////
		m_extractionType = new JComboBox(TextExtractionType.values());
		// The renderer only changes the displayed label; the items stay enum values, which is why
		// the listener below can cast getSelectedItem back.
		m_extractionType.setRenderer(new TextExtractionTypeRenderer());
		// JComboBox.setSelectedItem fires this listener too, so updateViewFromHelper switches the
		// visible card as well. Until the first event, CardLayout shows the first card added, the
		// empty NONE panel.
		m_extractionType.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				handleExtractionTypeSelected((TextExtractionType)m_extractionType.getSelectedItem());
				}
			});
		// EXTRACTION OPTIONS ///////////////////////////////////////////////////////////////////////////////////////
		m_extractionOptionsPanel = new JPanel(new CardLayout());
	
		// 1 - EXTRACTED TEXT ///////////////////////////////////////////////////////////////////////////////////////
		
		m_extractedTextArea = new JTextArea();
		m_extractedTextArea.setLineWrap(true);
		m_extractedTextArea.setWrapStyleWord(true);
		JScrollPane extractedTextAreaWrapper = new JScrollPane(m_extractedTextArea);
		ComponentUtils.removeBorder(extractedTextAreaWrapper);
		extractedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		// 2 - PROCESSED TEXT --------------------------------------------------------------------------------------
		
		m_processedTextArea = new JTextArea();
		m_processedTextArea.setLineWrap(true);
		m_processedTextArea.setWrapStyleWord(true);
		JScrollPane processedTextAreaWrapper = new JScrollPane(m_processedTextArea);
		ComponentUtils.removeBorder(processedTextAreaWrapper);
		processedTextAreaWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		JButton processButton = new RoundRectButton("Process Extracted Text");
		processButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				// Processes whatever the extracted area holds right now, including text the user
				// typed or edited by hand.
				scheduleProcessing(m_extractedTextArea.getText());
				}
			});

		// Each half of the results area is its own BusyPanel, so extraction and processing show
		// separate busy labels.
		m_processedPanel = new BusyPanel();
		m_processedPanel.setBusy(false);
		m_processedPanel.setBusyLabel("Processing text...");
		m_processedPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		m_processedPanel.add(processedTextAreaWrapper, "grow, wrap");
		m_processedPanel.add(processButton, "align right");

		// 3 - EXTRACT TEXT -----------------------------------------------------------------------------------------
		
		JButton extractButton = new RoundRectButton("Extract Text");
		extractButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				scheduleExtraction();				
				}
			});

		m_extractPanel = new BusyPanel();
		m_extractPanel.setBusy(false);
		m_extractPanel.setBusyLabel("Extracting text...");
		m_extractPanel.setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		m_extractPanel.add(extractedTextAreaWrapper, "grow, wrap");
		m_extractPanel.add(extractButton, "align right");
		// Disabled until setTextExtractionProvider supplies a non-null provider.
		ComponentUtils.setEnabled(m_extractPanel, false); //allow button when the script has been connected
		
		// #### configure top panel (results) =================================================
		
		JPanel topPanel = new JPanel(new MigLayout("fill", "0[50%]9[50%]0", "0[]5[]0"));
		topPanel.add(createLabel("Text extracted from device:"), "");
		topPanel.add(createLabel("Processed text:"), "wrap");
		topPanel.add(m_extractPanel, "grow, hmin 100");
		topPanel.add(m_processedPanel, "grow, hmin 100");

		// 4 - NO EXTRACTION ---------------------------------------------------------------------------------------

		m_extractionOptionsPanel.add(new JPanel(), TextExtractionType.NONE.toString());

		// 5 - EXTRACT TEXT BETWEEN WORDS ---------------------------------------------------------------------------
		m_startWordPanel = new WordPanel(scriptModel);
		m_endWordPanel = new WordPanel(scriptModel);
		// build the extract between panel
		JPanel extractBetweenPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]11[]5[]0"));
		extractBetweenPanel.add(createBoldLabel("Start word:"), "wrap");
		extractBetweenPanel.add(m_startWordPanel, "gap 18, growx, wrap");
		extractBetweenPanel.add(createBoldLabel("End word:"), "wrap");
		extractBetweenPanel.add(m_endWordPanel, "gap 18, growx, wrap");
		// add the extract between panel to the options holder
		m_extractionOptionsPanel.add(extractBetweenPanel, TextExtractionType.TEXT_BETWEEN.toString());

		// 6 - EXTRACT TEXT AFTER A WORD ----------------------------------------------------------------------------
		m_includeAfterWordPanel = new WordPanel(scriptModel);
		// The default JSpinner model is an unbounded integer starting at 0, and its value is
		// stored in the helper as a string.
		m_includeAfterCharCount = new JSpinner();
		// build the extract after panel
		JPanel extractAfterPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
		extractAfterPanel.add(createBoldLabel("Include"), "split");
		extractAfterPanel.add(m_includeAfterCharCount, "w 40!, split");
		extractAfterPanel.add(createBoldLabel("characters after following word:"), "wrap");
		extractAfterPanel.add(m_includeAfterWordPanel, "gap 18, growx, wrap");
		// add the extract after panel to the options holder
		m_extractionOptionsPanel.add(extractAfterPanel, TextExtractionType.TEXT_AFTER.toString());

		// 7 - REGULAR EXPRESSION -----------------------------------------------------------------------------------
		m_regexpTextField = new JTextField(44);
        final InsertVariableTooltip insertVariableregExp = new InsertVariableTooltip(scriptModel);
        insertVariableregExp.setDestination(m_regexpTextField, true, true);
        final JButton insertVariableRegExp = new RoundRectButton("Insert Variable...");

        insertVariableRegExp.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                insertVariableregExp.refreshView(); // refresh variable choices
                insertVariableregExp.showDialog(insertVariableRegExp); // displays relative to button
                }
            });
        
		JPanel extractRegexpPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]5[]0"));
		extractRegexpPanel.add(createBoldLabel("Use regular expression:"),  "wrap");
		extractRegexpPanel.add(m_regexpTextField, "");
		extractRegexpPanel.add(insertVariableRegExp, "");
		
		// Default FlowLayout; this row is placed at the top of the dialog, above the results.
		JPanel insertVariablePanel = new JPanel();
        insertVariablePanel.add(selectVariableLabel);
        insertVariablePanel.add(m_selectedVariable);
        insertVariablePanel.add(insertVariable);
		insertVariablePanel.add(editVariablesLink);
		
		// add the regular expression panel to the options holder
		m_extractionOptionsPanel.add(extractRegexpPanel, TextExtractionType.TEXT_REGEXP.toString());

		// FINISH SETUP STUFF (post-config the layout, caption, help, etc...) ========================================
		m_contentPanel.setLayout(new MigLayout("fill", "9[]9", "9[]11[]7[]9"));
		m_contentPanel.add(insertVariablePanel, "growx, wrap");
		m_contentPanel.add(topPanel, "grow, wrap");
		m_contentPanel.add(createLabel("Process Extracted Text Options:"), "split ");
		m_contentPanel.add(m_extractionType, "growx, wrap");
		m_contentPanel.add(m_extractionOptionsPanel, "growx");

		setCaption("Text Extraction Options");
		setHelp("Specify how text should be processed after extraction.");

		// size and configure the dialog
		setPreferredSize(new Dimension(500, 500));
		setResizable(true);
		setModal(false);
		}

	public void updateViewFromHelper(final HelperExtractText helper)
		{
		// valueOf needs the exact constant name and throws on null or unknown text.
		// populateHelperFromView stores String.valueOf(item), so a round trip works only while
		// toString returns the constant name.
		TextExtractionType extractionType = TextExtractionType.valueOf(helper.getTextExtractionType());
		m_extractionType.setSelectedItem(extractionType);
		m_selectedVariable.setText(helper.getVariable());
		
		m_startWordPanel.setWord(helper.getStartWord());
		m_startWordPanel.setSkipCount(helper.getStartSkipWordOccurances());
		m_startWordPanel.setRegExp(helper.getStartWordRegularExp());

		m_endWordPanel.setWord(helper.getEndWord());
		m_endWordPanel.setSkipCount(helper.getEndSkipWordOccurances());
		m_endWordPanel.setRegExp(helper.getEndWordRegularExp());
				
		String charCount = helper.getIncludeAfterCharactersCount();
		// A blank or null count becomes 0, so "" gives 0 and "12" gives 12; non-numeric text
		// throws NumberFormatException.
		int count = StringUtil.isBlank(charCount) ? 0 : Integer.parseInt(charCount);
		m_includeAfterCharCount.setValue(count);
		
		m_includeAfterWordPanel.setWord(helper.getIncludeAfterWord());
		m_includeAfterWordPanel.setSkipCount(helper.getIncludeAfterSkipWordOccurances());
		m_includeAfterWordPanel.setRegExp(helper.getIncludeAfterWordRegularExp());
		
		m_regexpTextField.setText(helper.getExtractionRegExp());
		}
	
	/**
	 * Writes every mode's fields whatever type is selected, so settings for the modes not in use
	 * are kept as well.
	 */
	public void populateHelperFromView(final HelperExtractText helper)
		{
		helper.setVariable(m_selectedVariable.getText());
		helper.setTextExtractionType(String.valueOf(m_extractionType.getSelectedItem()));
		
		helper.setStartWord(m_startWordPanel.getWord());
		helper.setStartWordRegularExp(m_startWordPanel.isRegExp());
		helper.setStartSkipWordOccurances(m_startWordPanel.getSkipCount());

		helper.setEndWord(m_endWordPanel.getWord());
		helper.setEndWordRegularExp(m_endWordPanel.isRegExp());
		helper.setEndSkipWordOccurances(m_endWordPanel.getSkipCount());
		
		// The spinner's Integer becomes a decimal string, so 5 becomes "5", the form
		// updateViewFromHelper parses back.
		helper.setIncludeAfterCharactersCount(String.valueOf(m_includeAfterCharCount.getValue()));
		
		helper.setIncludeAfterWord(m_includeAfterWordPanel.getWord());
		helper.setIncludeAfterWordRegularExp(m_includeAfterWordPanel.isRegExp());
		helper.setIncludeAfterSkipWordOccurances(m_includeAfterWordPanel.getSkipCount());
		
		helper.setExtractionRegExp(m_regexpTextField.getText());
		}

	/**
	 * Passing null disables the extract panel again.
	 */
	public void setTextExtractionProvider(ComponentProvidesTextExtraction extractionProvider)
		{
		m_textExtractor = extractionProvider;
		ComponentUtils.setEnabled(m_extractPanel, m_textExtractor != null);
		}

	/**
	 * shutdown lets queued extraction and processing tasks finish, but accepts no new ones.
	 */
	@Override
	public void dispose()
		{
		super.dispose();
		m_processingExecutor.shutdown();
		}
	
	//$ HELPERS ========================================================================================================

	private void handleExtractionTypeSelected(TextExtractionType extractionType)
		{
		// Uses the same toString key that each card was registered under in the constructor.
		CardLayout cardLayout = (CardLayout)m_extractionOptionsPanel.getLayout();
		cardLayout.show(m_extractionOptionsPanel, extractionType.toString());
		}
	
	private void scheduleProcessing(final String extractedText)
		{
		// Busy is set before the task is queued. It is cleared in the task's finally block, so an
		// exception thrown while processing still clears the busy label.
		m_processedPanel.setBusy(true); // don't overlap processing			
		m_processingExecutor.execute(new Runnable()
			{
			public void run()
				{
				// The helper is built from the view when the task runs, not when the button was
				// clicked, so it uses the settings current at that moment.
				HelperExtractText helper = new HelperExtractText();
				populateHelperFromView(helper);
				
				try {
					// Serialises the dialog's helper to a DataNode and loads it into the
					// com.mc.script HelperExtractText, which is the type
					// TextUtils.processExtractedText takes.
					DataNode dataNode = helper.toDataNode(true);
					com.mc.script.commands.element.HelperExtractText extractText = 
							new com.mc.script.commands.element.HelperExtractText();
					extractText.fromDataNode(dataNode, true);
					String processedText = TextUtils.processExtractedText(extractedText, extractText);
					m_processedTextArea.setText(processedText);
				} finally {
					m_processedPanel.setBusy(false);
				}
				}
			});
		}
	
	private void scheduleExtraction()
		{
		m_extractPanel.setBusy(true); // don't overlap extracting
		m_processingExecutor.execute(new Runnable()
			{
			public void run()
				{
				// Starts as a message constant, so if extractText throws, that constant is what
				// gets shown and then processed.
				String extractedText = Messages.MSG_COMPONENT_ERROR_16;
				try
					{
					if (m_extractPanel != null)
						extractedText = m_textExtractor.extractText(); // may take a long time (if there is a lot of text)

					}
				catch (Exception e)
					{
					// The exception is reported, then the task continues to display the fallback
					// text and clear the busy state.
					m_scriptModel.getContext().reportException(Messages.MSG_COMPONENT_UNABLE_TO_EXTRACT_TEXT, e);
					}

				// display extracted text
				m_extractedTextArea.setText(extractedText);
				// The extract panel is cleared before processing is queued, so the two busy labels
				// do not show at once.
				m_extractPanel.setBusy(false);
				
				// process extracted text
				scheduleProcessing(extractedText);
				}
			});
		}
	
	//$ STATIC HELPERS =================================================================================================
	
	private static Component createLabel(String text)

		{
		return new JLabel(text);
		}
	
	private static Component createBoldLabel(String text)
		{
		JLabel result = new JLabel(text);
		ComponentUtils.makeBold(result);
		return result;
		}
	
	/**
	 * One word setting: the word, whether it is a regular expression, and how many leading
	 * occurrences to skip. Three instances serve the between and after modes.
	 */
	private static class WordPanel
		extends JPanel
		implements ComponentSupportsCleanup
		{
		private static final long serialVersionUID = 1L;
		private final JTextField m_word;
        private final JCheckBox m_isRegexp;
		private final JSpinner m_skipCount;
		private final InsertVariableTooltip m_insertVariableTooltip;
		
		private WordPanel(ScriptViewModel scriptModel)
			{
			final JLabel regexpNoteLabel = new JLabel(new ImageIcon(Defines.HELP_ICON));
	        regexpNoteLabel.setToolTipText("Note: RegEx does not allow variables.");
	        regexpNoteLabel.setForeground(Color.gray);
	        regexpNoteLabel.setVisible(false);

	        m_word = new JTextField(30);
	        m_insertVariableTooltip = new InsertVariableTooltip(scriptModel);
	        m_insertVariableTooltip.setDestination(m_word, true, true);
	        final JButton insertVariable = new RoundRectButton("Insert Variable...");
	        insertVariable.addActionListener(new ActionListener()
	            {
	            public void actionPerformed(ActionEvent e)
	                {
	                m_insertVariableTooltip.refreshView(); // refresh variable choices
	                m_insertVariableTooltip.showDialog(insertVariable); // displays relative to button
	                }
	            });

	        m_isRegexp = new JCheckBox("Is Regexp");
	        // Fires on user clicks only; setRegExp uses setSelected, which does not fire
	        // ActionListeners.
	        m_isRegexp.addActionListener(new ActionListener()
	            {
	            public void actionPerformed(ActionEvent e)
	                {
	                // Checking the box shows the note and disables variable insertion; unchecking
	                // hides the note and enables it again.
	                regexpNoteLabel.setVisible(m_isRegexp.isSelected());
	                insertVariable.setEnabled(!m_isRegexp.isSelected());
	                }
	            });
	        ComponentUtils.makeWhite(m_isRegexp);
	        
	        m_skipCount = new JSpinner();
			
			JPanel insertVariablePanel = new JPanel(new MigLayout("fillx", "0[left]push[right]0", "0[]0"));
			// With hidemode 2 the hidden note gets zero size and zero gaps, so it takes no room in
			// the row.
			insertVariablePanel.add(regexpNoteLabel, "hidemode 2");
			insertVariablePanel.add(insertVariable, "");
			
			JLabel wordLabel = new JLabel("Word:");
			JPanel wordRowPanel = new JPanel(new MigLayout("fillx", "0[]5[]5[]0", "0[]5[]0"));
			wordRowPanel.add(wordLabel, "");
			wordRowPanel.add(m_word, "growx");
			wordRowPanel.add(m_isRegexp, "");
			wordRowPanel.add(insertVariablePanel, "growx, wrap");
			
			JLabel skipLabel = new JLabel("Skip first");
			JLabel occurrencesLabel = new JLabel(" occurrences.");			
			JPanel skipRowPanel = new JPanel(new MigLayout("fillx", "0[]3[]0[]push", "0[]push"));
			skipRowPanel.add(skipLabel, "");
			skipRowPanel.add(m_skipCount, "w 40!");
			skipRowPanel.add(occurrencesLabel, "");
			
			setLayout(new MigLayout("fillx", "0[]0", "0[]5[]push"));
			add(wordRowPanel, "growx, wrap");
			add(skipRowPanel, "growx, wrap");
			}

		/**
		 * Releases the word field's insert-variable tooltip through ComponentUtils.
		 */
		public void cleanup()
			{
			ComponentUtils.cleanup(m_insertVariableTooltip);
			}

		String getWord()
			{
			return m_word.getText();
			}
		
		int getSkipCount()
			{
			// The cast relies on the default spinner model holding an Integer; any other number
			// type would throw ClassCastException.
			return (Integer)m_skipCount.getValue();
			}
		
		boolean isRegExp()
			{
			return m_isRegexp.isSelected();
			}
		
		void setWord(String word)
			{
			m_word.setText(word);
			}
		
		void setSkipCount(int count)
			{
			m_skipCount.setValue(count);
			}
		
		void setRegExp(boolean isRegExp)
			{
			m_isRegexp.setSelected(isRegExp);
			}
		}
	
	/**
	 * Maps each known TextExtractionType to a readable label and anything else to a message
	 * constant. It then hands the label, not the enum, to the default renderer.
	 */
	private static class TextExtractionTypeRenderer
		extends DefaultListCellRenderer
		{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
			String label = null;
			if (value == TextExtractionType.NONE)
				label = "Leave text as is";
			else if (value == TextExtractionType.TEXT_BETWEEN)
				label = "Extract text between two words";
			else if (value == TextExtractionType.TEXT_AFTER)
				label = "Extract characters after a word";
			else if (value == TextExtractionType.TEXT_REGEXP)
				label = "Use regular expression";
			else
				label = Messages.MSG_COMPONENT_UNKNOWN_3;
			
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		}
	
	}
