/*
 * Edits a numeric field through a five-column DoubleTextField. Every document change parses the
 * text and writes the double back through setFieldValue. doUpdateViewFromObject copies the
 * object's Double into the field. The base class raises its adjusting flag during a refresh, so
 * the document events caused by setDoubleValue are not written back to the object.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;
import com.mc.ui.framework.components.text_inputs.DoubleTextField;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;

public class DoubleValueChanger extends FieldEditorBase
	{
	protected DoubleTextField m_editorField;

	public DoubleValueChanger(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel)
		{
		super(fieldName, objectWrapper, scriptModel);

		m_editorField = new DoubleTextField();
		m_editorField.setColumns(5);
		m_editorField.getDocument().addDocumentListener(new DocumentListenerAdapter()
			{
			@Override
			public void documentChanged(DocumentEvent e)
				{
				// Runs on every insert, remove or change, so each keystroke updates the wrapped
				// object, not only a finished entry.
				setFieldValue(m_editorField.doubleValue());
				}
			});
		}

	@Override
	protected JComponent retrieveFieldEditor()
		{
		return m_editorField;
		}

	@Override
	protected void doUpdateViewFromObject()
		{
		m_editorField.setDoubleValue(getFieldValue(Double.class));
		}
	}
