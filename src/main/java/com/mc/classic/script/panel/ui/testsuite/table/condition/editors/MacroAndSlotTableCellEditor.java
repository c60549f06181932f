package com.mc.classic.script.panel.ui.testsuite.table.condition.editors;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.dialog.MacroAndSlotSelectDialog;
import com.mc.classic.script.panel.ui.testsuite.model.MacroAndSlot;
import com.mc.classic.script.panel.ui.testsuite.panels.ReturnCodePanel;
import com.mc.classic.ui.components.table.editor.ActionTableCellEditor;
import com.mc.common.resource.Messages;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A TableCellEditor for MacroAndSlot objects.
 */
public class MacroAndSlotTableCellEditor extends ActionTableCellEditor
{

	ICommonModel m_commonModel;
	
	ReturnCodePanel m_returnCodePanel;

	/**
	 * Sets up a TableCellEditor that allows for the editing of Macro and slot
	 * combinations.
	 */
	public MacroAndSlotTableCellEditor(ICommonModel commonModel,
			TableCellEditor editor, ReturnCodePanel returnCodePanel)
	{
		super(editor);
		m_commonModel = commonModel;
		m_returnCodePanel = returnCodePanel;
	}

	/**
	 * Opens a dialog to select or clear the macro and slot of the cell at the
	 * provided row and column, and stores the result in the table.
	 */
	protected void editCell(JTable table, int row, int column)
	{
		// Editing happens only through this dialog; the wrapped editor passed to the constructor
		// does not produce the value here.
		MacroAndSlotSelectDialog macroAndSlotDialog = new MacroAndSlotSelectDialog(
			m_commonModel, m_commonModel.getMainFrame(), Messages.MSG_COMPONENT_SELECT_OR_CLEAR_MACRO );

		// The cast fails with a ClassCastException if the cell holds something other than a
		// MacroAndSlot; null passes through.
		macroAndSlotDialog.setMacroAndSlot( (MacroAndSlot) table.getValueAt(row, column) );
		macroAndSlotDialog.setVisible( true );

		// Clearing stores the dummy marker instead of null. A cancelled dialog, or a selection
		// that is itself a dummy, leaves the cell unchanged.
		if( macroAndSlotDialog.isCleared() )
		{
			table.setValueAt(MacroAndSlot.DUMMY_MACRO_AND_SLOT, row, column);
		}
		else if( !macroAndSlotDialog.isCancelled() )
		{
			MacroAndSlot selectedMacroAndSlot = macroAndSlotDialog.getMacroSlotSelection();
			if( !selectedMacroAndSlot.isDummy() )
			{
				table.setValueAt( selectedMacroAndSlot, row, column );
			}
		}
	}
}
