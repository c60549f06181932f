/*
 * Shows and edits the retry and branching rules for each return code as a six-column table, with
 * the data held in ConditionTableModel. The constructor fixes the column widths and attaches
 * renderers and editors. getCellEditor builds new combo box editors for the next-step and
 * final-action columns each time editing starts, so their choices follow the current script list
 * and the row's retry count. One flag gates editing: setEnabled copies it into the model, which
 * refuses edits while it is false. prepareRenderer greys labels and spinners when the common model
 * reports that the user has not checked out.
 */
package com.mc.classic.script.panel.ui.testsuite.table.condition;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.list.renderer.ComboFailRenderer;
import com.mc.classic.script.panel.ui.testsuite.list.renderer.NextStepListCellRenderer;
import com.mc.classic.script.panel.ui.testsuite.model.ReturnErrorCode;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptControlLink;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.script.panel.ui.testsuite.table.condition.editors.MacroAndSlotEditor;
import com.mc.classic.script.panel.ui.testsuite.table.condition.editors.MacroAndSlotTableCellEditor;
import com.mc.classic.script.panel.ui.testsuite.table.condition.renderers.MacroAndSlotTableCellRenderer;
import com.mc.classic.script.panel.ui.testsuite.table.condition.renderers.NextStepTableCellRenderer;
import com.mc.classic.script.panel.ui.testsuite.table.fail.renderer.FailTableCellRenderer;
import com.mc.classic.ui.components.table.editor.SpinnerTableCellEditor;
import com.mc.classic.ui.components.table.renderer.SpinnerTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import org.jdesktop.swingx.JXTable;

public class ConditionTable extends JXTable {

	/**
	 * Supplies the checked-out state read by prepareRenderer and by the next-step editor's
	 * renderer.
	 */
	ICommonModel m_commonModel;
	/**
	 * Held by reference and read each time a next-step editor is built, so entries added to or
	 * removed from the caller's list appear the next time the dropdown is opened.
	 */
	ArrayList<ScriptEntity> m_scriptEntities;
	ConditionTableModel m_conditionTableModel;

	public ConditionTable(ICommonModel commonModel, ArrayList<ScriptEntity> scriptEntities, HashMap<String, ScriptControlLink> linksMap,
			TestSuitePanel testSuitePanel) {
		m_commonModel = commonModel;
		m_scriptEntities = scriptEntities;
		// Column reordering is disabled, so view column indices always equal model indices; the
		// hard-coded column numbers below and in getCellEditor rely on this.
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setAutoscrolls(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Visible height is fixed at 100 pixels, about five rows at the 20-pixel row height set
		// below; the width follows the table's current preferred width.
		setPreferredScrollableViewportSize(new Dimension((int) getPreferredSize().getWidth(), 100));
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		m_conditionTableModel = new ConditionTableModel(linksMap, testSuitePanel);
		// The model must be set before the column model is touched, because columns 0 to 5 only
		// exist once the model reports its six columns.
		setModel(m_conditionTableModel);

		rowHeight = 20;

		// Column 0 holds only the 1-based row number, so it is pinned to 30 pixels.
		getColumnModel().getColumn(0).setMinWidth(30);
		getColumnModel().getColumn(0).setMaxWidth(30);

		// Column 2 shows and edits the cleanup macro and slot stored on the row's link.
		getColumnModel().getColumn(2).setCellRenderer(new MacroAndSlotTableCellRenderer(m_commonModel));
		getColumnModel().getColumn(2).setCellEditor(
				new MacroAndSlotTableCellEditor(m_commonModel, new MacroAndSlotEditor(m_commonModel), testSuitePanel.getReturnCodePanel()));
		getColumnModel().getColumn(2).setMinWidth(150);

		getColumnModel().getColumn(3).setCellRenderer(new NextStepTableCellRenderer());

		// Column 4 holds the times-to-try count and is pinned to 60 pixels.
		getColumnModel().getColumn(4).setMinWidth(60);
		getColumnModel().getColumn(4).setMaxWidth(60);

		// The editor spinner accepts whole numbers from 0 to 100 in steps of 1, starting at 0.
		JSpinner timesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		timesSpinner.setBorder(null);
		SpinnerTableCellEditor timesEditor = new SpinnerTableCellEditor(timesSpinner);
		getColumnModel().getColumn(4).setCellEditor(timesEditor);
		// Reaches through the spinner's default editor to its text field formatter; with invalid
		// edits disallowed, keystrokes that would leave text the formatter cannot accept are
		// rejected as they are typed.
		NumberFormatter formatter = (NumberFormatter) ((JSpinner.DefaultEditor) timesSpinner.getEditor()).getTextField()
				.getFormatter();
		formatter.setAllowsInvalid(false);

		// A second spinner serves as the renderer, so painting other cells does not disturb the
		// component being edited.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		spinner.setBorder(null);
		getColumnModel().getColumn(4).setCellRenderer(new SpinnerTableCellRenderer(spinner));

		getColumnModel().getColumn(5).setCellRenderer(new FailTableCellRenderer());
		JComboBox failComboBox = new JComboBox();
		failComboBox.setRenderer(new ComboFailRenderer());
		getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(failComboBox));
		getColumnModel().getColumn(5).setCellRenderer(new FailTableCellRenderer());
		getColumnModel().getColumn(5).setMinWidth(85);
		getColumnModel().getColumn(5).setMaxWidth(85);
		setHorizontalScrollEnabled(true);
		setSortable(false);
	}

	/**
	 * Empties the model, which also clears the shared links map and the return code list, and
	 * resets the background to the look-and-feel color stored under "Panel.Background".
	 */
	public void clear() {
		m_conditionTableModel.clear();
		this.setBackground(UIManager.getColor("Panel.Background"));
	}

	/**
	 * Columns 3 and 5 get a new combo box editor on every call, so their choices are rebuilt from
	 * current data; every other column uses the editor set on its column model.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		if (col == 3) {
			JComboBox comboBox = new JComboBox();
			comboBox.setBorder(null);
			comboBox.setOpaque(true);// otherwise background color won't be
										// shown
			comboBox.setRenderer(new NextStepListCellRenderer(m_commonModel.isCheckedOutUser()));
			comboBox.removeAllItems();
			// The dummy entry comes first so the user can choose no target; the model's setValueAt
			// stores target ID 0 for it.
			comboBox.addItem(ScriptEntity.DUMMY_SCRIPT_ENTITY);
			for (ScriptEntity scriptEntity : m_scriptEntities) {
				comboBox.addItem(scriptEntity);

			}
			final DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);
			// Only cancellation is handled: closing the popup without a choice ends editing
			// without writing a value, so the row keeps its old target.
			comboBox.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
				}

				@Override
				public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
					cellEditor.cancelCellEditing();
				}
			});

			return cellEditor;
		} else if (col == 5) {
			JComboBox comboBox = new JComboBox();
			comboBox.setBorder(null);
			comboBox.setRenderer(new ComboFailRenderer());
			comboBox.removeAllItems();
			// The choices depend on the row's times-to-try value in column 4: with 0 only continue
			// and abort are offered, and with, say, 3 only the retry-and-continue and
			// retry-and-abort variants appear, which matches how the model derives this column.
			Integer times = (Integer) getValueAt(row, 4);
			if (times.intValue() == 0){
				comboBox.addItem(ScriptControlLink.NEXT_STEP_POLICY_CONTINUE);
				comboBox.addItem(ScriptControlLink.NEXT_STEP_POLICY_ABORT);
			}else{
				comboBox.addItem(ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_CONTINUE);
				comboBox.addItem(ScriptControlLink.NEXT_STEP_POLICY_RETRY_AND_ABORT);
			}
				
			final DefaultCellEditor cellEditor = new DefaultCellEditor(comboBox);
			// Same cancel handling as the next-step editor: a dismissed popup leaves the final
			// action unchanged.
			comboBox.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
				}

				@Override
				public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
					cellEditor.cancelCellEditing();
				}
			});
			return cellEditor;
		} else {
			return super.getCellEditor(row, col);
		}
	}

	public ICommonModel getCommonModel() {
		return m_commonModel;
	}

	public List<ScriptEntity> getScriptEntities() {
		return m_scriptEntities;
	}

	/**
	 * Each rendered label or spinner is enabled only while the common model says the user has
	 * checked out, so read-only cells appear greyed; other component types keep their default
	 * state.
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);

		if (c instanceof JLabel || c instanceof JSpinner) {
			c.setEnabled(m_commonModel.isCheckedOutUser());
		}

		return c;
	}

	/**
	 * Besides enabling the component, passes the same flag to the model as its checked-out state,
	 * so disabling the table also makes every cell non-editable through isCellEditable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_conditionTableModel.setIsCheckedOutUser(enabled);
	}

	/**
	 * Switches to a white background to mark the table as populated, then hands the list to the
	 * model, which fires a full data change.
	 */
	public void setReturnErrorCodes(ArrayList<ReturnErrorCode> returnErrorCodes) {
		setBackground(Color.WHITE);
		((ConditionTableModel) getModel()).setReturnErrorCodes(returnErrorCodes);

	}
}
