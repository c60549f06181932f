/*
 * A table cell editor whose editor component is a button: clicking it opens an input dialog for a
 * branch name, rejects names used by another branch of the element, and commits the accepted name
 * as the cell value. Before prompting, it stores the matching branch in newBranch and, for
 * wait-event branches, a copy rebuilt from its data node in oldBranch, so listeners notified on
 * editing stopped can compare the pre-rename copy with the live branch. An empty or cancelled
 * dialog fires editingCanceled instead.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.branch.BranchWaitEvent;
import com.mc.classic.script.panel.commands.element.AdvancedWaitEvent;
import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

class ButtonEditor extends DefaultCellEditor {
    /**
     * Returned by getCellEditorValue; set on an accepted name or by setCellEditorValue, and used
     * as the dialog's starting text when no row is being edited.
     */
    Object _editorValue;

    String _modifyMsg = "Editing..";

    /**
     * Stays null unless the branch is a BranchWaitEvent; neither field is reset between edits, so
     * both keep earlier values when no branch matches.
     */
    BranchObject oldBranch = null;

    BranchObject newBranch = null;

    public ButtonEditor(JButton button, final JTable parentTable, final int column, AdvancedWaitEvent element) {
        // DefaultCellEditor has no button constructor, so it is built with a checkbox and
        // editorComponent is then replaced by the button.
        super(new JCheckBox());
        JButton jbutton = button;
        editorComponent = jbutton;
        jbutton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // Retrieve branch name
                int row = parentTable.getEditingRow();
                String value = null;
                if (row >= 0) {
                    value = (String) parentTable.getModel().getValueAt(row, column);
                    IBranchLink[] elementBranches = element.getElementBranches();
                    for (IBranchLink t : elementBranches) {
                        if ((t != null) && ((BranchObject) t).getName() != null && value != null) {
                            if (((BranchObject) t).getName().equals(value)) {
                                newBranch = (BranchObject) t;
                                // The live branch is serialized and a fresh BranchWaitEvent with
                                // the same visual is filled from it, giving a snapshot taken
                                // before the rename.
                                DataNode branchNode = ((BranchObject) t).toDataNode(true);
                                if (t instanceof BranchWaitEvent) {
                                    oldBranch = new BranchWaitEvent(((BranchObject) t).getElementVisual(), "", "");
                                    oldBranch.fromDataNode(branchNode);

                                }
                            }
                        }
                    }

                } else {
                    value = (String) _editorValue;
                }
                boolean valid = true;                
                // Prompts until a unique name is entered or the dialog is cancelled, e.g. with
                // branches A and B while editing row 0, entering B warns and asks again, while
                // entering A is accepted.
                do {
                    // Pop up the Modify value screen
                    valid = true;
                    String newValue = JOptionPane.showInputDialog(jbutton, "Enter Branch Name.", value);
                    if (newValue != null && !newValue.isEmpty()) { // If OK is pressed
                        value = newValue;
                        int currentRow = -1;
                        for (IBranchLink t : element.getElementBranches()) {
                            currentRow++;
                            // currentRow counts positions in getElementBranches, including null
                            // entries, and is compared with the table row so a branch may keep its
                            // own name.
                            if ((t != null) && newValue.equals(((BranchObject) t).getName()) && (currentRow != row)) {
                                valid = false;
                                JOptionPane.showMessageDialog(jbutton, "Branch Name already exists.", "Error", JOptionPane.WARNING_MESSAGE);
                                break;
                            }
                        }
                        if (valid) {
                        _editorValue = newValue;
                        fireEditingStopped();}
                        if (valid) break;
                    }
                    else {
                        //if New Value is null or empty, cancel editing
                        fireEditingCanceled();
                        break;
                    }
                } while (true);
            }          

        });

    }

    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();

    }

    // Always reports success without stopping the edit
    @Override
    public boolean stopCellEditing() {
        return true;
    }

    public void setCellEditorValue(Object value) {
        _editorValue = value;
    }

    public Object getCellEditorValue() {
        return _editorValue;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Display the Modify button
        JButton jbutton = (JButton) editorComponent;
        if (_modifyMsg != null)
            jbutton.setText(_modifyMsg);
        return editorComponent;
    }

}
