/*
 * Edits a slot's device location in a table cell through a shared device-location combo box. When
 * editing starts, getTableCellEditorComponent binds the cell's slot model to the combo box. If
 * verification is on and the user is not checked out, it refuses the edit; otherwise it reloads
 * the location list and preselects the stored location. Choosing an entry fires the combo box's
 * "edit" action, which writes the location id into that same slot model and stops editing, so the
 * table reads it back through getCellEditorValue. Losing focus cancels the edit.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.component.DSDeviceLocationComboBox;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.common.resource.Messages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DSSlotLocationTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, FocusListener {
    /**
     * Action command set on the combo box, so actionPerformed reacts only to events that carry it.
     */
    private static final String s_EDIT = "edit";

    private ICommonModel m_commonModel;
    private SlotConfigSlotModel m_slotModel;

    /**
     * When true, an edit is refused unless the common model reports the current user as checked
     * out.
     */
    private boolean m_verifyCheckedOut;

    private DSDeviceLocationComboBox m_deviceLocationComboBox;

    public DSSlotLocationTableCellEditor(boolean verifyCheckedOut) {
        m_verifyCheckedOut = verifyCheckedOut;
    }

    public DSSlotLocationTableCellEditor(ICommonModel commonModel, boolean verifyCheckedOut) {
        this(verifyCheckedOut);
        m_commonModel = commonModel;
    }

    public DSSlotLocationTableCellEditor(ICommonModel commonModel, boolean verifyCheckedOut, DSDeviceLocationComboBox deviceLocationComboBox) {
        this(commonModel, verifyCheckedOut);
        m_deviceLocationComboBox = deviceLocationComboBox;
        m_deviceLocationComboBox.setActionCommand(s_EDIT);
        m_deviceLocationComboBox.addActionListener(this);
        // Gives the combo box and getCellEditorValue an empty slot model to work with until the
        // first edit binds the cell's own model.
        m_deviceLocationComboBox.setSlotConfigSlotModel(m_slotModel = new SlotConfigSlotModel(null, null, null, null));
        m_deviceLocationComboBox.addFocusListener(this);
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the slot model itself, already updated by actionPerformed, rather than the
        // selected string.
        return (m_slotModel);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object model, final boolean isSelected,
            final int row, final int column) {
        // The model is bound before the checkout check, so it stays bound even when the edit is
        // refused just below.
        m_deviceLocationComboBox.setSlotConfigSlotModel(m_slotModel = (SlotConfigSlotModel)model);
        if(m_verifyCheckedOut && !m_commonModel.isCheckedOutUser()) {
            fireEditingCanceled();
            return (null);
        }

        m_deviceLocationComboBox.updateDeviceLocationList();
        // With two entries or fewer the user is shown an error saying no monitoring devices were
        // found, but the edit still goes on.
        if(m_deviceLocationComboBox.getItemCount() <= 2) {
            JOptionPane.showMessageDialog(m_deviceLocationComboBox,
                Messages.MSG_COMPONENT_NO_MONITORING_DEVICES_FOUND_FOR_THIS_DEVICERN + Messages.MSG_COMPONENT_MAKE_SURE_YOU_HAVE_A_VALID_MONITORING_PACKAGE_ASSIGNED,
                Messages.MSG_COMPONENT_ERROR_NO_ASSOCIATED_DEVICES,
                JOptionPane.ERROR_MESSAGE);
        }

        String locationId = m_slotModel.getLocationId();
        // A stored location is reselected only when the slot also has a device; otherwise the
        // first entry is selected.
        if(locationId != null && m_slotModel.getSlotDeviceModel() != null) {
            m_deviceLocationComboBox.setSelectedItem(locationId);
        } else {
            m_deviceLocationComboBox.setSelectedIndex(0);
        }

        fireEditingCanceled();
        return (m_deviceLocationComboBox);
    }

    @Override
    public void focusGained(final FocusEvent p_e) {
    }

    @Override
    public void focusLost(final FocusEvent p_e) {
        fireEditingCanceled();
    }

    @Override
    public void actionPerformed(final ActionEvent p_event) {
        String actionCommand = p_event.getActionCommand();
        if(s_EDIT.equals(actionCommand)) {
            Object selectedObject = m_deviceLocationComboBox.getSelectedItem();
            if(selectedObject instanceof String) {            
                // This text matches the renderer's label for a null location, so picking it clears
                // the id instead of storing the label text.
                if(" <None> ".equals(selectedObject)) {
                    m_slotModel.setLocationId(null);
                    // Stopping the edit lets the table read the updated model and pass its
                    // location on.
                    fireEditingStopped();
                } else {
                    m_slotModel.setLocationId((String)selectedObject);
                    fireEditingStopped();
                }
            } else {
                // Any selection that is not a string, including no selection at all, clears the
                // location and cancels rather than commits.
                m_slotModel.setLocationId(null);
                fireEditingCanceled();
            }
        }
    }
}
