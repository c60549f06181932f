package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/**
 * Class StringFieldEditor.
 */
public class StringFieldEditor extends FieldEditorBase {

	/** The m_editor field. */
	private final JTextField m_editorField = new JTextField();

	/**
	 * Instantiates a new string field editor.
	 *
	 * @param fieldName the field name
	 * @param objectWrapper the object wrapper
	 * @param scriptModel the script model
	 */
	public StringFieldEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		// Every keystroke writes the whole text back to the field, not only on focus loss or
		// Enter.
		m_editorField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void documentChanged(DocumentEvent e) {
				setFieldValue(m_editorField.getText());
			}
		});
	}

	/**
	 * Retrieve field editor.
	 *
	 * @return the j component
	 */
	@Override
	protected JComponent retrieveFieldEditor() {
		return m_editorField;
	}

	/**
	 * Do update view from object.
	 */
	@Override
	protected void doUpdateViewFromObject() {
		// Setting the text raises document events, so the listener above writes the same value
		// straight back to the field.
		m_editorField.setText(getFieldValue(String.class));
	}
}
