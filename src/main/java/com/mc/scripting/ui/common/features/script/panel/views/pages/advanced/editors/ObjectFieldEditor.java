/*
 * Shows a field's current value as text in a read-only text field that is refreshed from the
 * object.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ObjectFieldEditor extends FieldEditorBase {

	private final JTextField m_editorField = new JTextField();
	
	public ObjectFieldEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		m_editorField.setEditable(false);
	}

	@Override
	protected JComponent retrieveFieldEditor() {
		return m_editorField;
	}
	
	@Override
	protected void doUpdateViewFromObject() {
		// String.valueOf turns a null field value into the text "null".
		m_editorField.setText(String.valueOf(getFieldValue(Object.class)));
	}
}
