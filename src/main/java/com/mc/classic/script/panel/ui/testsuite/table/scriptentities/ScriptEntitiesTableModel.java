/*
 * Backs the script-entities table with a live ScriptEntity list instead of DefaultTableModel's own
 * storage. Each value is read from the list on every call. Editing is allowed only while the
 * checked-out flag set by the table is true. For column 1, the slot editor has already written the
 * new slot index into the entity before setValueAt runs, so setValueAt only refreshes the row and
 * tells the panel. For column 2, setValueAt stores the new comment text.
 */
package com.mc.classic.script.panel.ui.testsuite.table.scriptentities;

import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.common.resource.Messages;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class ScriptEntitiesTableModel extends DefaultTableModel
{
    private ArrayList<ScriptEntity> m_scriptEntities;
    private TestSuitePanel m_testSuitePanel;
    /**
     * Starts false, so every cell is read-only until setIsCheckedOutUser(true) is called.
     */
    private boolean m_isCheckedOutUser;

    public ScriptEntitiesTableModel(ArrayList<ScriptEntity> scriptEntities, TestSuitePanel testSuitePanel)
    {
        m_scriptEntities = scriptEntities;
        m_testSuitePanel = testSuitePanel;
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    public void setIsCheckedOutUser(boolean isCheckedOutUser)
    {
        m_isCheckedOutUser = isCheckedOutUser;
    }

    public boolean isCheckedOutUser()
    {
        return m_isCheckedOutUser;
    }

    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
            case 0:
                return "#";
            case 1:
                return Messages.MSG_COMPONENT_SCRIPTMACRO_NAME;
            case 2:
                return Messages.MSG_COMPONENT_COMMENT;
        }
        // Any column outside 0 to 2 throws, with the bad column number added to the message.
        throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER_4 + column);
    }

    @Override
    public int getRowCount()
    {
        return m_scriptEntities != null ? m_scriptEntities.size() : 0;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        switch (column)
        {
            case 0:
                // Row numbers start at 1: row 0 shows 1.
                return row + 1;
            case 1:
                // Returns the entity itself rather than a string, because the renderer and the
                // slot editor both need the object; the editor casts this value back to
                // ScriptEntity.
                return m_scriptEntities.get(row);
            case 2:
                return m_scriptEntities.get(row).getComment();
        }

        throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER_4 + column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        if (!isCheckedOutUser())
        {
            return false;
        }

        switch (column)
        {
            case 0:
                return false;
            case 1:
                // Only script macros can have their slot edited; other entity names stay
                // read-only.
                return m_scriptEntities.get(row).isScriptMacro();
            case 2:
                return true;
        }

        throw new RuntimeException(Messages.MSG_COMPONENT_INVALID_COLUMN_NUMBER_4 + column);
    }

    @Override
    public void setValueAt(Object aValue, int row, int column)
    {
        // Rows out of range are ignored without error: with 3 entries, row 3 returns here, and
        // with an empty list every row returns.
        if (row < 0 || row > m_scriptEntities.size() - 1)
        {
            return;
        }

        switch (column)
        {
            case 1:
                //-- the slot assignment has changed, refresh the row
                fireTableRowsUpdated(row, row);
                ScriptEntity scriptEntity = m_scriptEntities.get(row);
                if (scriptEntity.isScriptMacro())
                {
                    // Selecting the macro again makes the panel pick up its new slot.
                    m_testSuitePanel.selectScriptEntity(m_scriptEntities.get(row));
                }

                // Revalidates execution in the background after any slot change in this column.
                m_testSuitePanel.getTestSuiteModel().getTestSuiteExecutionControl().validateBackground();
                break;
            case 2:
                // The comment column uses a JTextField editor, so the value arrives as a String;
                // other columns have no case and are ignored.
                m_scriptEntities.get(row).setComment((String)aValue);
                fireTableRowsUpdated(row, row);
                break;
        }
    }
}
