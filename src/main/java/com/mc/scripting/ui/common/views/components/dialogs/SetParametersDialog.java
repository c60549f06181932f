/*
 * Builds one labelled input per script parameter, sorted by name, and blocks the calling thread in
 * promptParameters until the user confirms or cancels. The constructor keys parameters by name and
 * seeds m_updatedParameters with each current value. On OK, handleOKRequested overwrites every
 * entry with the text read back from its field. promptParameters then hands back that map on OK,
 * or null otherwise.
 */
package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that prompts user for script parameter overriding values
 */
public class SetParametersDialog extends AskConfirmationDialog {
	
	private static final long serialVersionUID = -9047869557525914603L;
	
	/**
	 * Maps each parameter name to the input created for it; handleOKRequested reads these to build
	 * the result.
	 */
	private final Map<String, JComponent> m_parameterFields;
	/**
	 * Maps each name to a string value. It is filled with starting values in the constructor,
	 * replaced by field contents on OK, and returned as is by promptParameters.
	 */
	private final Map<String, String> m_updatedParameters = new HashMap<>();
	
	//
	// Constructors
	//

	public SetParametersDialog(Collection<ScriptParameter<?>> parameters) {
		super(Messages.MSG_COMPONENT_SET_PARAMETERS, Context.getDefaultContext().getMainFrame());

		//
		// sanity check
		//
		if (parameters == null) {
			throw new IllegalArgumentException("No parameters specified");
		}
		
		//
		// setup dialog
		//
		setModal(true);
		setCaptionMessage("Enter script parameters");
		setCaptionIcon(CommonUIDefines.s_questionIcon32);
		
		//
		// sort
		//
		Map<String, ScriptParameter<?>> parameterMap = new HashMap<>();
		for (final ScriptParameter<?> param : parameters) {
			// Parameters sharing a name collapse to the last one seen, both in this map and in
			// m_updatedParameters.
			parameterMap.put(param.getName(), param);
			
			m_updatedParameters.put(param.getName(), param.getValueAsString());
		}
		
		List<String> parameterNames = new ArrayList<>(parameterMap.keySet());
		// Uses natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(parameterNames);
		
		//
		// create fields
		//
		final JPanel parametersPanel = new JPanel(new MigLayout("fill", "0[left]0", "0[]0"));
		
		m_parameterFields = new HashMap<>();
		
		for (int i=0; i<parameterNames.size(); i++) {
			String name = parameterNames.get(i);
			
			JLabel label = createLabel(parameterMap.get(name));
			JComponent field = createField(parameterMap.get(name));
			
			// With dock north, each label and its field stack top to bottom in sorted order, and
			// the fields stretch to the panel width.
			parametersPanel.add(label,				"gapbottom 5, dock north, newline");
			parametersPanel.add(field,				"gapbottom 11, growx, dock north, newline");
			
			m_parameterFields.put(name, field);
		}
		
		//
		// populate dialog
		//
		m_content.setLayout(new BorderLayout());
		m_content.add(parametersPanel, BorderLayout.CENTER);
	}
	
	//
	// Public methods
	//

	/**
	 * executes dialog modally and waits until user makes 
	 * choice; OK will produce map of parameters and values to assign,
	 * Cancel will return null
	 */
	public Map<String, String> promptParameters() throws InterruptedException {
		showDialog();
		boolean selectionConfirmed = waitUntilDisposeRequested();
		// The returned map is the dialog's own map, not a copy.
		return selectionConfirmed ? m_updatedParameters : null;
	}
	
	//
	// Protected methods
	//
	
	/*
	 * @see com.mc.ui.framework.components.dialogs.AskConfirmationDialog#handleOKRequested()
	 */
	@Override
	protected void handleOKRequested() {
		// copy field values to local parameters map
		for (Map.Entry<String, JComponent> entry : m_parameterFields.entrySet()) {
			// Every field is read, so the result holds one entry per distinct parameter name even
			// when a value was not changed.
			m_updatedParameters.put(entry.getKey(), getFieldValue(entry.getValue()));
		}
		
		super.handleOKRequested();
	}

	//
	// Private methods
	//

	private JComponent createField(ScriptParameter<?> parameter) {
		Class<?> type = parameter.getType();
		String value = parameter.getValueAsString();
		
		JComponent result;
		
		// Integer parameters get an IntegerTextField seeded from the parsed string value, or 0
		// when the value is null.
		if (type == Integer.class) {
			IntegerTextField resultField = new IntegerTextField();
			resultField.setIntegerValue(value != null ? Integer.valueOf(value).intValue() : 0);

			result = resultField;
		} else if (type == Boolean.class) {
			JComboBox resultBox = new JComboBox(new String[] { "true", "false" });
			// Index 0 is "true" and index 1 is "false", so a true value selects the first entry;
			// getFieldValue later returns the chosen string.
			resultBox.setSelectedIndex(((Boolean) parameter.getValue()).booleanValue() ? 0 : 1);
			
			result = resultBox;
		} else {
			// Any other type falls back to a free-text field holding the string value, or empty
			// text for null.
			result = new JTextField(value != null ? value : "");
			result.setMinimumSize(new Dimension(200, 10));
		}
		
		return result;
	}
	
	private JLabel createLabel(ScriptParameter<?> parameter) {
		JLabel result = new JLabel(parameter.getName() + ":");
		return result;
	}
	
	/**
	 * Turns an input back into a string according to its Swing type. Any component that is not a
	 * text field, text area or combo box raises a RuntimeException.
	 */
	private final String getFieldValue(JComponent field) {
		if (field instanceof JTextField) {
			return ((JTextField) field).getText();
		} else if (field instanceof JTextArea) {
			return ((JTextArea) field).getText();
		} else if (field instanceof JComboBox) {
			return (String) ((JComboBox) field).getSelectedItem();
		} else {
			throw new RuntimeException("Unknown field type: " + field);
		}
	}
}
