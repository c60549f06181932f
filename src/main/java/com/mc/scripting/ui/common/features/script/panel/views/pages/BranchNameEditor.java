/*
 * Table cell editor for a branch-name column that prompts for a new name and accepts it only when
 * no other branch of the element has it. The button listener reads the current name from the
 * editing row, or from the stored editor value when no row is editing, and snapshots the matching
 * branch. It then repeats an input dialog until a unique name is entered or the input is cancelled
 * or blank. A unique name becomes the editor value and stops editing; otherwise editing is
 * cancelled.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchCondition;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.Branch;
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

/**
 *
 * This class is a cell editor for the branches table name column.
 * It opens a popup dialog to enter the branch name and checks for duplicates.
 *
 */
@SuppressWarnings("serial")

class BranchNameEditor extends DefaultCellEditor {


    /**
     * Last accepted name, returned to the table by getCellEditorValue.
     */
    Object _editorValue;
    String _modifyMsg;
    /**
     * oldBranch is a detached copy built by a data-node round trip, while newBranch refers to the
     * live branch object.
     */
    BranchObject oldBranch;
    BranchObject newBranch;



    public BranchNameEditor(final JButton button, final JTable parentTable, final int column, final Branch waitEvent) {
        // The check box only satisfies the superclass constructor; the button replaces it as the
        // editor component.
        super(new JCheckBox());
        this._modifyMsg = "Editing..";

        oldBranch = null;
        newBranch = null;


        this.editorComponent = button;
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String branchName = "";
                boolean isUnique = true;
                int row = parentTable.getEditingRow();
                if (row >= 0) {
                    branchName = (String) parentTable.getModel().getValueAt(row, column);
                    IBranchLink[] branches = waitEvent.getElementBranches();
                    for (IBranchLink branch : branches) {
                        // When several branches share the name, the last match wins.
                        if (branch != null && ((BranchObject) branch).getName() != null && branchName != null) {
                            if (((BranchObject) branch).getName().equals(branchName)) {
                                newBranch = (BranchObject) branch;
                                DataNode dataNode = ((BranchObject) branch).toDataNode(true);
                                oldBranch = new BranchCondition(((BranchObject) branch).getElementVisual(), "", "");
                                oldBranch.fromDataNode(dataNode);
                            }
                        }
                    }
                } else {
                    branchName = (String) _editorValue;
                }

                // Display dialog and check for duplicates

                do {
                    isUnique = true;
                    final String input = JOptionPane.showInputDialog(button, "Enter Branch Name.", branchName);

                    // A cancelled or blank input leaves the loop and cancels editing.
                    if (input == null || input.trim().isEmpty()) {
                        break;
                    }

                    branchName = input;
                    int count = 0;
                    for (IBranchLink object : waitEvent.getElementBranches()) {
                        if (((BranchObject) object).getName().equals(input)) {
                            // A match at branch index row + 1 counts as the branch being edited
                            // and is skipped; for example editing row 2 skips index 3, and with no
                            // editing row (-1) index 0 is skipped.
                            if (count == row + 1) {
                                count++;
                                continue;
                            }

                            isUnique = false;
                            JOptionPane.showMessageDialog(button, "Branch Name already exists.", "Error", JOptionPane.WARNING_MESSAGE);
                            break;
                        }

                        count++;

                    }

                    if (isUnique) {
                        _editorValue = input;
                        fireEditingStopped();
                        return;
                    }
                } while (!isUnique);

                fireEditingCanceled();
            }
        });
    }

    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    /**
     * Reports success without firing an event; the stop event comes only from the dialog path.
     */
    @Override
    public boolean stopCellEditing() {
        return true;
    }

    public void setCellEditorValue(Object value) {
        this._editorValue = value;
    }

    @Override
    public Object getCellEditorValue() {
        return this._editorValue;
    }

    /**
     * The cell value is ignored; the button just shows the "Editing.." text while the dialog is
     * pending.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JButton button = (JButton) this.editorComponent;

        if (this._modifyMsg != null) {
            button.setText(this._modifyMsg);

        }
        return this.editorComponent;
    }
}
