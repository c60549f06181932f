/*
 * Base for editors that choose a field value from a combo box. Subclasses fill the choices through
 * setValues and can turn on autocompletion. initialize wires each selection to setFieldValue and
 * then refreshes the view from the object.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;
import com.mc.ui.framework.utils.AutoCompletion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class MultipleSelectFieldEditor extends FieldEditorBase {

	protected final JComboBox m_valuesCombobox;
	
	public MultipleSelectFieldEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		this.m_valuesCombobox = new JComboBox<>();
	}
	
	protected void setValues(Collection<?> values) {
		Object selected = getValue();
		// The current value is read before the model is replaced and selected in the new one.
		// DefaultComboBoxModel accepts a selected item even when it is not in the list.
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(values.toArray());
		model.setSelectedItem(selected);
		m_valuesCombobox.setModel(model);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		// The write-back listener is attached only here. setValues or setSelectedValue calls made
		// before initialize do not change the field, while later ones that fire an action event
		// do.
		m_valuesCombobox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setFieldValue(m_valuesCombobox.getSelectedItem());
			}
		});
		
		updateViewFromObject(null);
	}
	
	protected void enableAutocompletion() {
		AutoCompletion.enable(this.m_valuesCombobox);
	}
	
	protected void setSelectedValue(Object value) {
		m_valuesCombobox.setSelectedItem(value);
	}
	
	@Override
	protected JComponent retrieveFieldEditor() {
		return this.m_valuesCombobox;
	}

	public void setChangeListener(final ChangeListener changeListener){
		// Each call adds another listener, and earlier ones stay registered. Every combo action
		// passes a ChangeEvent whose source is the combo box.
		this.m_valuesCombobox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeListener.stateChanged(new ChangeEvent(m_valuesCombobox));
			}
		});
	}
}
