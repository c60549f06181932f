package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.combobox.DCDeviceModelComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** <p>This class provides the table cell editor for the device column of the
	slot table. If a valid user check-out state is required and it doesn't
	exist, then the method calls the parent class fireEditingCanceled method
	and returns a null <code>Component</code>.
	
	@see SlotConfigSlotModel
	@see DCSlotModelTableCellRenderer */

public class DCSlotModelTableCellEditor extends AbstractCellEditor 
	implements ActionListener, FocusListener, TableCellEditor {


	protected static final String s_EDIT = "edit";


	private ICommonModel m_commonModel;
	private SlotConfigSlotModel m_slotModel;
	private DCDeviceModelComboBox m_deviceModelComboBox;
	private boolean m_verifyCheckedOut;



	public DCSlotModelTableCellEditor(ICommonModel commonModel, DCDeviceModelComboBox deviceModelComboBox, 
		boolean verifyCheckedOut) {

		m_commonModel = commonModel;
		m_deviceModelComboBox = deviceModelComboBox;

		// The action command lets actionPerformed ignore combo box events that carry other
		// commands.
		m_deviceModelComboBox.setActionCommand(s_EDIT);
		m_deviceModelComboBox.addActionListener(this);

		// Placeholder model that receives the chosen device; getCellEditorValue returns this same
		// instance on every edit.
		m_slotModel = new SlotConfigSlotModel(null, null);
		m_verifyCheckedOut = verifyCheckedOut;

		// Map lost focus (tab or cursor movement) to cancel the editor.

		m_deviceModelComboBox.addFocusListener(this);
	}


	public void actionPerformed(ActionEvent anEvent) {

		String command = anEvent.getActionCommand();

		if (s_EDIT.equals (command)) { //The user has selected an item.		

			Object selectedItem = m_deviceModelComboBox.getSelectedItem();

			// An item that is not a device is a String, which stands for the "<None>" entry and
			// clears the device; any other type cancels the edit.
			if (selectedItem instanceof LegacyDeviceModel) {	// valid device

				m_slotModel.setSlotDeviceModel((LegacyDeviceModel) selectedItem);
				fireEditingStopped();

			} else if (selectedItem instanceof String) {			// "<None>"--set to null

				m_slotModel.setSlotDeviceModel((LegacyDeviceModel) null);
				fireEditingStopped();

			} else {																	// invalid entry

				m_slotModel.setSlotDeviceModel((LegacyDeviceModel) null);
				fireEditingCanceled();
			}
		}
	}


	public Object getCellEditorValue() {
		return m_slotModel;
	}

	
	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int col) {

		if (m_verifyCheckedOut) {					// make sure user is checked out

			if (!m_commonModel.isCheckedOutUser()) {				
				// Cancels the edit and returns null when a check-out is required and the user is
				// not checked out.
				fireEditingCanceled();
				return null;
			}
		}

		LegacyDeviceModel deviceModel = ((SlotConfigSlotModel)value).getSlotDeviceModel();

		if (deviceModel == null) {
			// Index 0 must be the "<None>" entry.
			m_deviceModelComboBox.setSelectedIndex(0);  // set to <None>
		} else {
			m_deviceModelComboBox.setSelectedItem(deviceModel);
		}

		return m_deviceModelComboBox;
	}


	public void focusGained (FocusEvent anEvent) {}

	public void focusLost (FocusEvent anEvent)  {
		// Losing focus cancels the edit, so a selection counts only through an action event.
		fireEditingCanceled();
	}


	/**
	 * Unhooks this editor from the shared combo box so it stops reacting to later events.
	 */
	public void cleanup() {

		if (m_deviceModelComboBox != null) {
			m_deviceModelComboBox.removeFocusListener(this);
			m_deviceModelComboBox.removeActionListener(this);
		}
	}


}
