/*
 * Swing editor for one hardcoded helper value, held as a value string plus a type name on the
 * HelperHardcodedValue model. A CardLayout holds a Boolean combo box, a numeric field, a string
 * field and a blank page. setValueType picks the page and seeds that editor from the model when
 * the stored type matches. From then on, each editor's listener writes its text or selection and
 * its type name back to the model. The element-metadata event is raised only once the script model
 * reports that initialization is done.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperHardcodedValue;
import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class HelperHardcodedValuePanel extends HelperPanelBase<HelperHardcodedValue>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Card names, reused as the control-kind keys that addChangeListner switches on.
	 */
	private static final String PAGE_BOOL   = "page_bool";
	private static final String PAGE_INT    = "page_int";
	private static final String PAGE_STRING = "page_string";
	private static final String PAGE_EMPTY  = "page_empty";

	private final JComboBox m_booleanSetter;

	private final IntegerVariableField m_numericSetter;
	private final JScrollPane m_numericSetterWrapper;

	private final JTextField m_stringSetter;
	private final JScrollPane m_stringSetterWrapper;

	private final JPanel m_variableEditorPanel;
	private final HelperHardcodedValue m_helperHardcodedValue;

	public HelperHardcodedValuePanel(HelperHardcodedValue model, ElementVisual parentElement, ScriptViewModel scriptModel)
	{
		super(model, parentElement, scriptModel);

		m_helperHardcodedValue = model;

		// Create Boolean editor
		m_booleanSetter = new JComboBox(new String[] { Messages.MSG_COMPONENT_FALSE, Messages.MSG_COMPONENT_TRUE_2 });
		// Combo index 0 is the false label and index 1 the true label; the listener and
		// setValueType both rely on this order.
		addChangeListner(m_booleanSetter, PAGE_BOOL);

		// Create Numeric editor...
		m_numericSetter = new IntegerVariableField(false);
		addChangeListner(m_numericSetter, PAGE_INT);

		m_numericSetterWrapper = new JScrollPane(m_numericSetter);
		ComponentUtils.removeBorder(m_numericSetterWrapper);
		m_numericSetterWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		final JButton insertNumericVariable = new RoundRectButton("Insert Variable...");
		// Text chosen in the tooltip goes into the field's document, so it passes through the
		// IntegerDocument filter and the document listener like typed text.
		insertNumericVariable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showVariableDialogue(m_numericSetter, Integer.class, insertNumericVariable);
			}
		});

		// Create String editor...
		m_stringSetter = new JTextField();
		addChangeListner(m_stringSetter, PAGE_STRING);

		m_stringSetterWrapper = new JScrollPane(m_stringSetter);
		ComponentUtils.removeBorder(m_stringSetterWrapper);
		m_stringSetterWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

		final JButton insertVariable = new RoundRectButton("Insert Variable...");
		insertVariable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showVariableDialogue(m_stringSetter, String.class, insertVariable);
			}
		});

		// Set String Pane
		JPanel stringValuePanel = new JPanel(new MigLayout("", "0[]5[]0", "0[]5[]push"));
		ComponentUtils.makeWhite(stringValuePanel);
		stringValuePanel.add(l("Set String Value:"), "align right");
		stringValuePanel.add(m_stringSetter, "growx, wmin 110, h 24!");
		stringValuePanel.add(insertVariable, "skip, align right");

		// Set Numeric Pane
		JPanel numbericValuePanel = new JPanel(new MigLayout("", "0[]5[]0", "0[]5[]push"));
		ComponentUtils.makeWhite(numbericValuePanel);
		numbericValuePanel.add(l("Set Numeric Value:"), "align right");
		numbericValuePanel.add(m_numericSetter, "growx, wmin 110, h 24!");
		numbericValuePanel.add(insertNumericVariable, "skip, align right");

		// Set Boolean Pane
		JPanel booleanValuePanel = new JPanel(new MigLayout("", "0[]0", "0[]push"));
		ComponentUtils.makeWhite(booleanValuePanel);
		booleanValuePanel.add(l("Set Boolean Value:"), "align left, gapright 0px");
		booleanValuePanel.add(m_booleanSetter, "align left, gapleft 10px");

		// Blank Panel
		JPanel emptyPanel = new JPanel();
		ComponentUtils.makeWhite(emptyPanel);

		// Create the layout containing all three editors, and swap them as necessary
		m_variableEditorPanel = new JPanel(new CardLayout());
		m_variableEditorPanel.add(stringValuePanel, PAGE_STRING);
		m_variableEditorPanel.add(booleanValuePanel, PAGE_BOOL);
		m_variableEditorPanel.add(numbericValuePanel, PAGE_INT);
		m_variableEditorPanel.add(emptyPanel, PAGE_EMPTY);

		/*
		 * Create our main panel using a nice big BorderLayout...
		 */
		setLayout(new BorderLayout());
		ComponentUtils.makeWhite(this);

		add(m_variableEditorPanel, BorderLayout.CENTER);
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
	}

	/**
	 * Left empty: editors are seeded only by setValueType, not by this refresh hook.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source)
	{
	}

	@Override
	public void initialize()
	{
		super.initialize();
	}

	/**
	 * A null model falls through to the else branch, as does a null type or any type other than
	 * Boolean, Integer or String. A non-null type's simple name is then written as the model type,
	 * after the branch has run.
	 */
	public void setValueType(Class<?> type)
	{
		String pageName;

		if (type == Boolean.class && m_helperHardcodedValue != null)
		{
			// The stored value seeds the combo only if it matches one of the two labels, ignoring
			// case, and the stored type is "Boolean".
			if (!StringUtil.isBlank(m_helperHardcodedValue.getValue()) && (m_helperHardcodedValue.getValue().equalsIgnoreCase(Messages.MSG_COMPONENT_FALSE) || m_helperHardcodedValue.getValue().equalsIgnoreCase(Messages.MSG_COMPONENT_TRUE_2)) && (m_helperHardcodedValue.getType().equalsIgnoreCase(Boolean.class.getSimpleName())))
			{
				// parseBoolean yields true only for "true", ignoring case, and false for every
				// other string.
				boolean value = Boolean.parseBoolean(m_helperHardcodedValue.getValue());
				m_booleanSetter.setSelectedIndex(value ? 1 : 0);
			}
			pageName = PAGE_BOOL;
		}
		else if (type == Integer.class && m_helperHardcodedValue != null)
		{
			// Seeds the numeric field only from a value stored as "Integer" that is not a Boolean
			// label and differs from the string field's text. Any other stored text would be
			// pushed through the digit filter.
			if (!StringUtil.isBlank(m_helperHardcodedValue.getValue()) && !m_helperHardcodedValue.getValue().equalsIgnoreCase(Messages.MSG_COMPONENT_FALSE) && !m_helperHardcodedValue.getValue().equalsIgnoreCase(Messages.MSG_COMPONENT_TRUE_2) && !m_stringSetter.getText().equals(m_helperHardcodedValue.getValue()) && (m_helperHardcodedValue.getType().equalsIgnoreCase(Integer.class.getSimpleName())))
			{
				m_numericSetter.setText(m_helperHardcodedValue.getValue());
			}
			pageName = PAGE_INT;
		}
		else if (type == String.class && m_helperHardcodedValue != null)
		{
			// Only a non-blank value stored as "String" is copied; otherwise the field keeps its
			// current text.
			if (!StringUtil.isBlank(m_helperHardcodedValue.getValue()) && (m_helperHardcodedValue.getType().equalsIgnoreCase(String.class.getSimpleName())))
			{
				m_stringSetter.setText(m_helperHardcodedValue.getValue());
			}

			pageName = PAGE_STRING;
			m_helperHardcodedValue.setType(type.getSimpleName());
		}
		else
		{
			// In all other cases, hide the active panel
			pageName = PAGE_EMPTY;
			// Resetting the editors can fire their listeners, which write to the model, so the
			// model value is cleared last to leave it blank.
			m_booleanSetter.setSelectedIndex(0);
			m_stringSetter.setText("");
			m_numericSetter.setText("");
			m_helperHardcodedValue.setValue("");
		}

		if (type != null)
			m_helperHardcodedValue.setType(type.getSimpleName());

		CardLayout cardLayout = (CardLayout) m_variableEditorPanel.getLayout();
		cardLayout.show(m_variableEditorPanel, pageName);
	}

	/**
	 * A fresh tooltip is built on each click, aimed at the target field, filtered to the given
	 * type and shown anchored to the button that opened it.
	 */
	private void showVariableDialogue(final JTextComponent target, final Class<?> type, final JComponent initiator)
	{
		final InsertVariableTooltip insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
		insertVariableTooltip.setDestination(target);
		insertVariableTooltip.refreshView();
		insertVariableTooltip.showType(type);
		insertVariableTooltip.showDialog(initiator);
	}

	/**
	 * ctrl must be a JTextField for the string and integer pages and a JComboBox for the Boolean
	 * page. Any other page name attaches nothing.
	 */
	@SuppressWarnings("unchecked")
	private void addChangeListner(final Object ctrl, final String ctrlType)
	{
		if (ctrlType.equals(PAGE_STRING) || ctrlType.equals(PAGE_INT))
		{

			((JTextField) ctrl).getDocument().addDocumentListener(new DocumentListenerAdapter()
			{

				@Override
				public void documentChanged(@SuppressWarnings("unused") DocumentEvent e)
				{
					// The type name is rewritten on every edit, so typing into either field also
					// sets which kind of value the model holds.
					m_helperHardcodedValue.setValue(((JTextField) ctrl).getText());

					if (ctrlType.equals(PAGE_STRING))
					{
						m_helperHardcodedValue.setType(String.class.getSimpleName());
					}
					else if (ctrlType.equals(PAGE_INT))
					{
						m_helperHardcodedValue.setType(Integer.class.getSimpleName());
					}

					// Keeps programmatic seeding during script initialization from raising change
					// events.
					if (m_scriptModel.isAllInitializationDone())
					{
						fireElementMetadataChanged();
					}
				}
			});
		}
		else if (ctrlType.equals(PAGE_BOOL))
		{
			((JComboBox) ctrl).addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
				{
					// Stores "true" or "false" from the combo position, not the label text.
					m_helperHardcodedValue.setValue(String.valueOf(((JComboBox) ctrl).getSelectedIndex() == 1));
					m_helperHardcodedValue.setType(Boolean.class.getSimpleName());

					if (m_scriptModel.isAllInitializationDone())
					{
						fireElementMetadataChanged();
					}
				}
			});
		}
	}

	/**
	 * Editor for an integer value.  Can optionally accept negative values.
	 */
	private class IntegerVariableField extends IntegerTextField
	{

		/**
		 * The 0 passed up together with the negative flag configures the IntegerTextField base.
		 */
		public IntegerVariableField(boolean allowsNegative)
		{
			super(0, allowsNegative);
		}

		@Override
		protected Document createDefaultModel()
		{
			// Swapping in IntegerDocument makes every insertion, whether typed, pasted or set with
			// setText, go through its filter.
			return new IntegerDocument();
		}

		class IntegerDocument extends PlainDocument
		{
			@Override
			public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
			{
				// maxDigits becomes the digit count of Integer.MAX_VALUE, 10 for "2147483647". Any
				// insert starting past offset 10 is dropped.
				maxDigits = String.valueOf(Integer.MAX_VALUE).length();

				if (offs > maxDigits)
				{
					return;
				}

				if (str == null)
				{
					return;
				}

				// Only the text before the insertion point is examined; text after the caret does
				// not affect the filter.
				String previousText = super.getText(0, offs);

				int previousPrefixCount = StringUtils.countMatches(previousText, "%");
				int currentPrefixCount = StringUtils.countMatches(str, "%");

				StringBuffer buffer = new StringBuffer();

				// The insert is kept unfiltered if the text before the caret has an odd number of
				// '%'. It is also kept if that text has none and the insert itself holds an even,
				// non-zero count. For example, "%x%" inserted into an empty field is kept, and "a"
				// typed right after a lone "%" is kept.
				if ((previousText.contains("%") && previousPrefixCount % 2 != 0) || (previousPrefixCount == 0 && currentPrefixCount % 2 == 0 && currentPrefixCount > 0))
				{
					buffer.append(str);
				}
				else
				{
					// Keep only digits, plus a leading '-' or '%'
					char[] instr = str.toCharArray();
					// Otherwise the insert keeps only digits, plus a '-' or '%' that would land at
					// document offset 0. Pasting "12ab3" at offset 0 gives "123". "-5" with
					// negatives off gives nothing, because the loop stops at the minus.
					for (int i = 0; i < instr.length; i++)
					{
						if (i + offs == 0 && instr[i] == '-')
						{
							if (m_allowsNegative)
							{
								buffer.append('-');
							}
							else
							{
								// No negatives allowed; ignore the rest of the string
								break;
							}
						}
						else if (instr[i] >= '0' && instr[i] <= '9')
						{
							buffer.append(instr[i]);
						}
						else if (i + offs == 0 && instr[i] == '%')
						{
							buffer.append('%');
						}
					}
				}

				// An insert filtered down to nothing leaves the document unchanged.
				if (buffer.length() > 0)
				{
					super.insertString(offs, buffer.toString(), attributes);
				}
			}
		}
	}
}
