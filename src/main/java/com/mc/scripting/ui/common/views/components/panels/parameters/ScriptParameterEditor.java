/*
 * Modal dialog that edits one script parameter's name, type and default value and hands back a new
 * parameter built from its fields. The type combo's index (0 text, 1 number, 2 boolean, 3 dataset)
 * picks the value card, the Class and how the default is read back, so these mappings must stay in
 * step. Each caret move in the name field checks the name against the collection given to
 * setKnownNames and turns the OK button on or off. That collection must be set before the user
 * edits the name, and getParameter returns a result only after OK.
 */
package com.mc.scripting.ui.common.views.components.panels.parameters;

import static com.mc.common.resource.Messages.*;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.utils.ScriptParameterUtils;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.text_inputs.LimitedIntegerField;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import net.miginfocom.swing.MigLayout;

public class ScriptParameterEditor extends EditInstanceDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField m_parameterName;
	private final JComboBox m_parameterType;
	private final JPanel m_defaultValuePanel;
	private final JTextField m_defaultTextValue;
	private final JComboBox m_defaultBooleanValue;
	private final LimitedIntegerField m_defaultIntegerValue;

	private DatasetEditor m_dataSetEditor;

	/**
	 * Starts at 0, and updateDefaultValuePanel sets it to 250 before any non-dataset resize. As
	 * nothing else assigns it, the height used for text, number and boolean cards is effectively
	 * 250.
	 */
	private int originalHeight;

	private ScriptParameter<?> originalParameter;
	private final JLabel m_defaultLabel;
	private Collection<String> m_knownNames;
	private boolean showDataSet = true;

	/**
	 * Constructor
	 * 
	 * @param caption the dialog caption
	 * @param isNew indicates that a new parameter is created, not edited
	 * @param parameter the parameter to edit, cannot be <code>null</code>
	 * @param context the scripting context
	 * @param parent the parent component
	 */
	ScriptParameterEditor(final String caption, final boolean isNew, final ScriptParameter<?> parameter,
			final ScriptingContext context, final Component parent) {
		this(caption, isNew, parameter, context, parent, true);
	}

	/**
	 * When showDataSet is false the dataset entry is removed, so the combo has three items and
	 * index 3 can never be selected.
	 */
	ScriptParameterEditor(final String caption, final boolean isNew, final ScriptParameter<?> parameter,
			final ScriptingContext context, final Component parent, boolean showDataSet) {
		super(caption, true);

		this.showDataSet = showDataSet;

		if (parameter == null) {
			throw new IllegalArgumentException("No parameter specified");
		}

		// Replaces the caption given to super with the parameter name. Valid name edits later keep
		// it in sync.
		setCaption(parameter.getName());
		setIcon(ScriptingUIDefines.s_parameterIcon24);

		setHelp("");
		m_okButton.setText(isNew ? MSG_COMPONENT_ADD_10 : MSG_COMPONENT_SAVE_9);

		// Create components
		m_parameterName = new JTextField(parameter.getName());
		// A caret listener fires on every cursor move as well as on typing, so the name is checked
		// again on each keystroke.
		m_parameterName.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(final CaretEvent e) {
				handleParameterNameChanged(m_parameterName.getText());
			}
		});

		m_parameterType = new JComboBox(new String[] { MSG_COMPONENT_TEXT_4, MSG_COMPONENT_NUMBER,
				MSG_COMPONENT_BOOLEAN, MSG_COMPONENT_DATASET });
		if (!showDataSet) {
			m_parameterType.removeItem(MSG_COMPONENT_DATASET);
		}

		// Picks the entry by its display text. The combo's item order is what ties that text to
		// the indices used below.
		m_parameterType.setSelectedItem(ScriptParameterUtils.getTypeName(parameter.getType()));
		m_parameterType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				updateDefaultValuePanel();
			}
		});

		m_defaultTextValue = new JTextField();
		// Only the card for the initial type is prefilled. The cast assumes the parameter's value
		// really has the class that its type name implies.
		if (m_parameterType.getSelectedIndex() == 0) {
			final String value = (String) parameter.getValue();
			m_defaultTextValue.setText(value);
		}

		m_defaultIntegerValue = new LimitedIntegerField.Builder().withMinFromLen(9, true).withMaxFromLen(9).build();
		if (m_parameterType.getSelectedIndex() == 1) {
			final Integer value = (Integer) parameter.getValue();
			m_defaultIntegerValue.setIntegerValue(value);
		}

		m_defaultBooleanValue = new JComboBox(new String[] { "true", "false" });
		if (m_parameterType.getSelectedIndex() == 2) {
			final Boolean value = (Boolean) parameter.getValue();
			// Boolean.toString yields "true" or "false", which are exactly the combo's two items.
			m_defaultBooleanValue.setSelectedItem(Boolean.toString(value));
		}

		m_dataSetEditor = new DatasetEditor();
		if (m_parameterType.getSelectedIndex() == 3) {
			// A dataset default is parsed from the parameter's string form, the same form
			// getDefaultValue later produces through saveData.
			m_dataSetEditor.setData(DatasetVariable.valueOf(parameter.getValueAsString()));
		}

		// Card names "0" to "3" equal the combo indices, so updateDefaultValuePanel can show a
		// card with String.valueOf(selectedIndex).
		m_defaultValuePanel = new JPanel(new CardLayout());
		m_defaultValuePanel.setMaximumSize(new Dimension(450, 100));
		m_defaultValuePanel.add(m_defaultTextValue, "0");
		m_defaultValuePanel.add(m_defaultIntegerValue, "1");
		m_defaultValuePanel.add(m_defaultBooleanValue, "2");
		m_defaultValuePanel.add(m_dataSetEditor, "3");

		final JLabel nameLabel = new JLabel(MSG_COMPONENT_NAME_13 + ":");
		final JLabel typeLabel = new JLabel(MSG_COMPONENT_TYPE_3 + ":");
		m_defaultLabel = new JLabel(MSG_COMPONENT_DEFAULT_4 + ":");

		m_contentPanel.setLayout(new MigLayout("fill", "11[right]5[left]11", "11[]11[]11[]11"));

		m_contentPanel.add(nameLabel);
		m_contentPanel.add(m_parameterName, "growx, wrap");

		m_contentPanel.add(typeLabel);
		m_contentPanel.add(m_parameterType, "growx, wrap");

		m_contentPanel.add(m_defaultLabel);
		m_contentPanel.add(m_defaultValuePanel, "wmin 500, growx, wrap");

		// Shows the card for the initial type and sizes the dialog to match.
		updateDefaultValuePanel();
	}

	/**
	 * Returns the edited parameter if the dialog was confirmed
	 * 
	 * @return the parameter or <code>null</code> if the dialog was cancelled
	 */
	public ScriptParameter<?> getParameter() {
		// Builds a fresh parameter instead of changing the one passed in. The name is read as
		// typed, and only validation trims it.
		if (m_okClicked) {
			final String name = m_parameterName.getText();
			final String value = getDefaultValue();
			final Class<?> type = getSelectedType();
			final ScriptParameter<?> parameter = ScriptParameter.create(name, type, value);
			return parameter;
		}

		return null;
	}

	/**
	 * Sets the known project names
	 * 
	 * @param names the known names, cannot be <code>null</code>
	 */
	public void setKnownNames(final Collection<String> names) {
		if (names == null) {
			throw new IllegalArgumentException("No names specified");
		}

		// Stored as given, so later changes to the caller's collection affect validation.
		m_knownNames = names;
	}

	/**
	 * Defines the default label text
	 * 
	 * @param defaultLabel the value
	 */
	void setDefaultLabel(String defaultLabel) {
		m_defaultLabel.setText(defaultLabel);
	}

	/**
	 * Updates the value panel according to the select parameter type
	 */
	private void updateDefaultValuePanel() {
		final CardLayout cardLayout = (CardLayout) m_defaultValuePanel.getLayout();
		if (m_parameterType.getSelectedIndex() == 3) {
			m_defaultValuePanel.setMaximumSize(new Dimension(500, 275));
			// In AWT, adding a child that is already present removes it first, so this call swaps
			// the panel's constraints. The dataset card gets at least 275 pixels of height, and
			// the dialog becomes 500 high while keeping its width.
			m_contentPanel.add(m_defaultValuePanel, "wmin 500, growx, wrap, hmin 275");

			final int w = getWidth();
			final int h = 500;
			setSize(new Dimension(w, h));

		} else {
			// 0 on the first call and 500 after leaving the dataset card both reset to 250.
			if (originalHeight == 0 || originalHeight == 500) {
				originalHeight = 250;
			}
			m_defaultValuePanel.setMaximumSize(new Dimension(500, 20));
			m_contentPanel.add(m_defaultValuePanel, "wmin 500, growx, wrap, hmax 20");

			final int w = getWidth();
			final int h = originalHeight;
			setSize(new Dimension(w, h));
		}

		cardLayout.show(m_defaultValuePanel, String.valueOf(m_parameterType.getSelectedIndex()));
	}

	/**
	 * Returns the parameter type matching the current combo box selection
	 * 
	 * @return the type
	 */
	private Class<?> getSelectedType() {
		final int selectedIndex = m_parameterType.getSelectedIndex();
		if (selectedIndex == 0) {
			return String.class;
		} else if (selectedIndex == 1) {
			return Integer.class;
		} else if (selectedIndex == 2) {
			return Boolean.class;
		} else if (selectedIndex == 3) {
			return DatasetVariable.class;
		}

		// Reached if the combo has no selection, i.e. index -1.
		throw new IllegalStateException("Programming error: unknown selected index " + selectedIndex);
	}

	/**
	 * Handles a parameter name change
	 * 
	 * @param newName the new name
	 */
	private void handleParameterNameChanged(String newName) {
		// Trimming makes a blank name such as "   " become "", which fails validation as no name.
		if (newName != null) {
			newName = newName.trim();
		}
		final String validationError = validateName(newName);
		if (validationError == null) {
			m_okButton.setEnabled(true);
			m_okButton.setToolTipText("");
			// The caption takes the untrimmed field text.
			setCaption(m_parameterName.getText());
		} else {
			m_okButton.setEnabled(false);
			m_okButton.setToolTipText(validationError);
		}

		// Gets null when the name is valid, or the same message shown in the OK button's tooltip.
		setError(validationError);
	}

	/**
	 * Validates the specified name and returns an error if there is one
	 * 
	 * @param name the name to validate
	 * @return the error message or <code>null</code> if the name is valid
	 */
	protected String validateName(final String name) {
		String result = null;

		if ((name == null) || (name.length() < 1)) {
			result = MSG_COMPONENT_NO_NAME_SPECIFIED;
		} else {
			// Letters, digits, spaces, hyphens and periods pass. For example, "speed-2" is
			// accepted, while "a_b" is rejected because of "_". The loop does not stop at the
			// first hit, but every hit sets the same message.
			final String[] special = new String[] { "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "=", "<",
					">", ",", "?", "/", "\\", "|", "[", "]", "{", "}", ";", ":", "`", "~", "'", "\"" };
			for (final String character : special) {
				if (name.contains(character)) {
					result = MSG_COMPONENT_PLEASE_SPECIFY_A_NAME_CONSISTING_OF_ALPHANUMERIC_CHARACTERS;
				}
			}

			if (result == null) {
				// Holds each known name plus, where the prefix pattern matches, the part of it
				// after that prefix.
				final ArrayList<String> allExistingNames = new ArrayList<>();
				for (String knownProjectName : m_knownNames) {
					// The message text goes into the regex unquoted, then any characters, a digit,
					// a literal dot and any further dots. ".*" is greedy, so the match runs to the
					// last digit followed by a dot. If PROJECT stands for the message text, then
					// "PROJECT12..x" matches "PROJECT12.." and adds "x".
					String expression = MSG_COMPONENT_PROJECT + ".*[0-9]\\." + "\\.*";
					Pattern pattern = Pattern.compile(expression);
					Matcher matcher = pattern.matcher(knownProjectName);
					if (matcher.find()) {
						String group = matcher.group();
						// Drops as many leading characters as the match is long. This gives the
						// remainder only when the match begins at index 0.
						allExistingNames.add(knownProjectName.substring(group.length(), knownProjectName.length()));
					}
					// The full name is always added as well, so both forms count as taken.
					allExistingNames.add(knownProjectName);
				}

				for (String knownProjectName : allExistingNames) {
					// Comparison is exact and case sensitive. Callers can leave the edited
					// parameter's own name out of the known names so that keeping it unchanged is
					// allowed.
					if (name.equals(knownProjectName)) {
						result = MSG_COMPONENT_THIS_NAME_IS_ALREADY_TAKEN;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the default value corresponding to the current combo box selection
	 * 
	 * @return the default value
	 */
	private String getDefaultValue() {
		final int selectedIndex = m_parameterType.getSelectedIndex();
		if (selectedIndex == 0) {
			final String value = m_defaultTextValue.getText();
			return value;
		} else if (selectedIndex == 1) {
			// The number is returned as the field's text, not as a parsed Integer.
			final String value = m_defaultIntegerValue.getText();
			return value;
		} else if (selectedIndex == 2) {
			final String value = (String) m_defaultBooleanValue.getSelectedItem();
			return value;
		} else if (selectedIndex == 3) {
			// The constructor always creates the dataset editor, so the empty-string branch is
			// only a guard.
			if (m_dataSetEditor != null) {
				final String csvData = m_dataSetEditor.saveData();
				return csvData;
			} else {
				return "";
			}
		}

		throw new IllegalStateException("Programming error: unknown selected index " + selectedIndex);
	}
}
