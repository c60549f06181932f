/*
 * Edits a capture-type field with a combo box of ScriptResultCaptureType constants, each shown
 * with a readable label. Picking an entry writes the constant's string form into the field through
 * setFieldValue. doUpdateViewFromObject reads that string back and selects the matching constant.
 * retrieveFieldEditor returns the combo box as the component that does the editing.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.api.script.result.ScriptResultCaptureDescriptor.ScriptResultCaptureType;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Class ProofTypeEditor.
 */
public class ProofTypeEditor extends FieldEditorBase {


	/** The capture types offered in the selection box. */
	private static final ScriptResultCaptureType[] s_captureTypes = new ScriptResultCaptureType[] { ScriptResultCaptureType.NONE, ScriptResultCaptureType.LAST_IMAGE, ScriptResultCaptureType.FIRST_LAST_IMAGE, ScriptResultCaptureType.INTERVAL_IMAGE, ScriptResultCaptureType.VIDEO };

	/** The m_captures box. */
	private final JComboBox m_capturesBox = new JComboBox(s_captureTypes);

	/**
	 * The Class ScriptResultCaptureTypeRenderer.
	 */
	public static class ScriptResultCaptureTypeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Passes a label string to the default renderer in place of the enum, so the list shows
		 * text while the combo box still holds the constant itself. SCROLLING_IMAGE gets a label
		 * here even though it is not in s_captureTypes, and any other value falls back to the
		 * unknown-component message.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			String name;
			if (value == ScriptResultCaptureType.NONE) {
				name = "Do not capture anything";
			} else if (value == ScriptResultCaptureType.VIDEO) {
				name = "Capture video";
			} else if (value == ScriptResultCaptureType.INTERVAL_IMAGE) {
				name = "Capture images at fixed interval";
			} else if (value == ScriptResultCaptureType.LAST_IMAGE) {
				name = "Capture last image";
			} else if (value == ScriptResultCaptureType.FIRST_LAST_IMAGE) {
				name = "Capture first and last images";
			} else if (value == ScriptResultCaptureType.SCROLLING_IMAGE) {
				name = "Capture whole page";
			} else {
				name = Messages.MSG_COMPONENT_UNKNOWN_3;
			}
			return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * Instantiates a new proof type editor.
	 *
	 * @param fieldName the field name
	 * @param objectWrapper the object wrapper
	 * @param scriptModel the script model
	 */
	public ProofTypeEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		m_capturesBox.setRenderer(new ScriptResultCaptureTypeRenderer());
		m_capturesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null selection is stored as NONE's string form, so the field is never set to
				// null from here.
				String value = m_capturesBox.getSelectedItem() != null ? m_capturesBox.getSelectedItem().toString() : ScriptResultCaptureType.NONE.toString();
				setFieldValue(value);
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
		return m_capturesBox;
	}


	/**
	 * Do update view from object.
	 */
	@Override
	protected void doUpdateViewFromObject() {
		String type = getFieldValue(String.class);
		// Enum.valueOf throws IllegalArgumentException when the stored string does not exactly
		// match a constant name, and NullPointerException when it is null, so the stored value
		// must be the constant name that the listener wrote.
		ScriptResultCaptureType captureType = ScriptResultCaptureType.valueOf(type);
		// JComboBox.setSelectedItem can notify the action listener, which then writes the same
		// selection back through setFieldValue.
		m_capturesBox.setSelectedItem(captureType);
	}
}
