/*
 * Edits a field as an integer in a five-column IntegerTextField. Every document change writes the
 * field's intValue back to the object, and doUpdateViewFromObject loads the stored Integer into
 * the field.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;

public class PositiveIntegerFieldEditor extends FieldEditorBase {

	protected IntegerTextField m_editorField = new IntegerTextField(false);

	protected boolean m_required;

	public PositiveIntegerFieldEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		m_editorField.setColumns(5);
		// The value is written on each document change, so typing "42" writes 4 and then 42 rather
		// than one final value.
		m_editorField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				PositiveIntegerFieldEditor.this.setFieldValue(m_editorField.intValue());
			}
		});
	}

	@Override
	protected JComponent retrieveFieldEditor() {
		return this.m_editorField;
	}

	@Override
	protected void doUpdateViewFromObject() {
		m_editorField.setIntegerValue(getFieldValue(Integer.class));
	}

}
