/*
 * Edits a language field with a combo box of display names. The map built by
 * LanguageExtractionHelper converts between a display name and the stored value. Selecting a name
 * stores its mapped value, and refreshing the view maps the stored value back to a display name
 * and selects it.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.common.util.LanguageExtractionHelper;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class WaitTextLanguageEditor extends FieldEditorBase {

	private final HashMap<String, String> m_languageMappings = LanguageExtractionHelper.buildLanguageMapping();

	private final JComboBox m_languagesBox = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);

	public WaitTextLanguageEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);

		m_languagesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// HashMap.get returns null for a name with no mapping, so the field is set to null
				// in that case.
				setFieldValue(m_languageMappings.get(m_languagesBox.getSelectedItem()));
			}
		});
	}

	@Override
	protected JComponent retrieveFieldEditor() {
		return m_languagesBox;
	}

	@Override
	protected void doUpdateViewFromObject() {
		String language = getFieldValue(String.class);

		String externalAbbyyString = LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languageMappings, language);

		m_languagesBox.setSelectedItem(externalAbbyyString);
	}

}
