/*
 * Chooses a FieldEditor implementation for one field of an ObjectWrapper. Four field names get
 * dedicated editors whatever their type. Other fields are matched on the type the wrapper reports,
 * treating boxed and primitive forms alike, and anything unmatched gets an ObjectFieldEditor. Only
 * the script model is kept, and ElementInstanceAdvancedPage creates a new factory on each
 * addFields call.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.BooleanFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.DoubleValueChanger;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.ImageFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.ObjectFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.PositiveIntegerFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.ProofTypeEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.StringFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.VideoFormatEditor;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.WaitTextLanguageEditor;
import com.mc.ui.framework.components.editors.FieldEditor;

import javax.swing.JComponent;

public class FieldEditorFactory {

	private final ScriptViewModel m_scriptModel;
	
	public FieldEditorFactory(JComponent parentPanel, ScriptViewModel scriptModel) {
		if (scriptModel == null) {
			throw new IllegalArgumentException("No script model specified");
		}
		m_scriptModel = scriptModel;
	}

	public FieldEditor createFieldEditor(String fieldName, ObjectWrapper wrapper) {
		// Looked up for every field, including the name-matched ones that ignore it.
		Class<?> fieldType = wrapper.getFieldType(fieldName);
		FieldEditor editor;
	
		// Name checks come before type checks, so a field named TextToWaitLanguage gets
		// WaitTextLanguageEditor even if its type is String. ImageFieldEditor is the only editor
		// not given the field name.
		if ("ImageHeaderId".equals(fieldName)) {
			editor = new ImageFieldEditor(wrapper, m_scriptModel);
		} else if("TextToWaitLanguage".equals(fieldName)) {
			editor = new WaitTextLanguageEditor(fieldName, wrapper, m_scriptModel);	
		} else if("ProofType".equals(fieldName)) {
			editor = new ProofTypeEditor(fieldName, wrapper, m_scriptModel);	
		} else if("VideoFormat".equals(fieldName)) {
			editor = new VideoFormatEditor(fieldName, wrapper, m_scriptModel);	
		}else if (fieldType == String.class) {
			editor = new StringFieldEditor(fieldName, wrapper, m_scriptModel);
		} else if (fieldType == Boolean.class || fieldType == boolean.class) {
			editor = new BooleanFieldEditor(fieldName, wrapper, m_scriptModel);
		} else if (fieldType == Integer.class || fieldType == int.class) {
			// Only int and double numbers have dedicated editors here; a long or float field, or a
			// null type, falls through to ObjectFieldEditor.
			editor = new PositiveIntegerFieldEditor(fieldName, wrapper, m_scriptModel);
		} else if (fieldType == Double.class || fieldType == double.class) {
			editor = new DoubleValueChanger(fieldName, wrapper, m_scriptModel);
		} else {
			editor = new ObjectFieldEditor(fieldName, wrapper, m_scriptModel);
		}
		
		return editor;
	}

}
