/*
 * Edits the slot assignment of a script macro through a combo box of device models.
 * getTableCellEditorComponent preselects the entry that matches the entity's current slot. Picking
 * an entry fires an action event, which writes the new slot index straight into the entity and
 * then stops editing. The table then passes getCellEditorValue, the slot model, on to setValueAt.
 * Editing is cancelled when the popup is cancelled, on focus loss, or at start when checkout is
 * required and the user is not the checked-out user.
 */
package com.mc.classic.script.panel.ui.testsuite.table.scriptentities.editors;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.combobox.DCDeviceModelMacroFilterComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

public class SlotModelTableCellEditor extends AbstractCellEditor implements ActionListener, FocusListener, TableCellEditor
{
    /**
     * Set as the combo's action command so actionPerformed reacts only to events carrying it.
     */
    protected static final String s_EDIT = "edit";
    private ICommonModel m_commonModel;
    /**
     * Built with null arguments; only its device model is ever set, and it is returned as the
     * editor value.
     */
    private SlotConfigSlotModel m_slotModel;
    private ScriptEntity m_scriptEntity;
    private DCDeviceModelMacroFilterComboBox m_deviceModelComboBox;
    private boolean m_verifyCheckedOut;

    public SlotModelTableCellEditor(ICommonModel commonModel)
    {
        m_commonModel = commonModel;
        m_deviceModelComboBox = new DCDeviceModelMacroFilterComboBox(m_commonModel.getDeviceTracker());
        m_deviceModelComboBox.setActionCommand(s_EDIT);
        m_deviceModelComboBox.addActionListener(this);
        m_slotModel = new SlotConfigSlotModel(null, null);
        // Read once when the editor is built; the table creates a new editor for each edit, so
        // this reflects the setting at that moment.
        m_verifyCheckedOut = m_commonModel.getSlotConfigModel().getVerifyCheckedOut();

        m_deviceModelComboBox.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {
                // Closing the list without choosing an item ends the edit with no change.
                cancelCellEditing();
            }
        });
    }

    @Override
    public Object getCellEditorValue()
    {
        return m_slotModel;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object model, boolean isSelected, int row, int column)
    {
        // When checkout is required and the user is not the checked-out user, the edit is
        // cancelled and null is returned instead of a component.
        if (m_verifyCheckedOut && !m_commonModel.isCheckedOutUser())
        {
            fireEditingCanceled();
            return null;
        }

        // The value is the ScriptEntity that the model returns for column 1.
        m_scriptEntity = (ScriptEntity) model;
        int slotIndex = m_scriptEntity.getSlotIndex();
        m_deviceModelComboBox.setResourceBundle(m_scriptEntity.getResourceBundle());

        // A negative slot index means no slot is assigned, so the first combo entry is selected.
        if (slotIndex < 0)
        {
            m_deviceModelComboBox.setSelectedIndex(0);
        }
        else
        {
            // Looks up the slot's current device model to preselect it in the combo.
            LegacyDeviceModel legacyDeviceModel = m_commonModel.getSlotConfigModel().getSlotModel(slotIndex).getSlotDeviceModel();
            //-- no device model assigned to the slot
            if (legacyDeviceModel == null)
            {
                m_deviceModelComboBox.setSelectedIndex(0);
            }
            else
            {
                m_deviceModelComboBox.setSelectedItem(legacyDeviceModel);
            }
        }

        return m_deviceModelComboBox;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        //-- a device model selects its slot, a string entry clears the slot, anything else cancels the edit
        String actionCommand = e.getActionCommand();
        if (s_EDIT.equals(actionCommand))
        {
            Object selectedObject = m_deviceModelComboBox.getSelectedItem();
            if (selectedObject instanceof LegacyDeviceModel)
            {
                LegacyDeviceModel legacyDeviceModel = (LegacyDeviceModel) selectedObject;
                m_slotModel.setSlotDeviceModel(legacyDeviceModel);
                // The entity is updated before fireEditingStopped, so the model's setValueAt
                // already sees the new slot when it refreshes the row.
                m_scriptEntity.setSlotIndex(legacyDeviceModel.getSlotIndex());
                fireEditingStopped();
            }
            else if (selectedObject instanceof String)
            {
                m_slotModel.setSlotDeviceModel(null);
                // -1 marks "no slot", matching the slotIndex < 0 check used when editing starts.
                m_scriptEntity.setSlotIndex(-1);
                fireEditingStopped();
            }
            else
            {
                // Any other selection, such as null, cancels the edit and leaves the entity's slot
                // unchanged.
                m_slotModel.setSlotDeviceModel(null);
                fireEditingCanceled();
            }
        }
    }

    @Override
    public void focusGained(FocusEvent event)
    {
        //	nop
    }

    @Override
    public void focusLost(FocusEvent event)
    {
        // Losing focus abandons the edit without applying the combo selection.
        fireEditingCanceled();
    }
}
