/*
 * Shows a list of script entities in three columns: a fixed-width row number, the entity name with
 * its own renderer, and an editable comment. The table and its model share one list instance, so a
 * row index means the same entry in both. Selection changes go to the TestSuitePanel, and the
 * panel's button states are refreshed after each one. Slot-config property changes trigger a
 * repaint so the name column shows new slot assignments. Calls to setEnabled are passed to the
 * model, which uses the flag to decide which cells can be edited.
 */
package com.mc.classic.script.panel.ui.testsuite.table.scriptentities;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.script.panel.ui.testsuite.panels.TestSuitePanel;
import com.mc.classic.script.panel.ui.testsuite.table.scriptentities.editors.SlotModelTableCellEditor;
import com.mc.classic.script.panel.ui.testsuite.table.scriptentities.renderers.ScriptEntityTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ScriptEntitiesTable extends JTable implements PropertyChangeListener
{
    private ICommonModel m_commonModel;
    /**
     * The same list is handed to the model, so selection indexes here can be used directly against
     * the model's rows.
     */
    private ArrayList<ScriptEntity> m_scriptEntities;
    private ScriptEntitiesTableModel m_scriptEntitiesTableModel;
    TestSuitePanel m_testSuitePanel;
    
    public ScriptEntitiesTable(ICommonModel commonModel, ArrayList<ScriptEntity> scriptEntities, TestSuitePanel testSuitePanel)
    {
        m_commonModel = commonModel;
        m_scriptEntities = scriptEntities;
        m_testSuitePanel = testSuitePanel;
        // Keeps the current preferred width and fixes the visible height at 130 pixels, about six
        // rows at the 21-pixel row height set next.
        setPreferredScrollableViewportSize(new Dimension((int)getPreferredSize().getWidth(), 130));
        setRowHeight(21);        
        
        m_scriptEntitiesTableModel = new ScriptEntitiesTableModel(m_scriptEntities, m_testSuitePanel);
        setModel(m_scriptEntitiesTableModel);
        getTableHeader().setReorderingAllowed(false);
        // Contiguous multi-row selections are allowed, but the listener below only passes a single
        // selected row on to the panel.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setBackground(Color.WHITE);
        
        getColumnModel().getColumn(0).setMinWidth(30);
        getColumnModel().getColumn(0).setMaxWidth(30);
        getColumnModel().getColumn(1).setCellRenderer(new ScriptEntityTableCellRenderer(m_commonModel));
        getColumnModel().getColumn(1).setMinWidth(150);
        getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JTextField()));
        
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {                
                // An empty selection clears the panel's entity; a selection of several rows leaves
                // it unchanged, and only the button states are refreshed.
                if (getSelectionModel().isSelectionEmpty())
                {
                    m_testSuitePanel.selectScriptEntity(null);
                }
                else if (getSelectedRows().length == 1)
                {
                    ScriptEntity scriptEntity = m_scriptEntities.get(getSelectedRow());
                    m_testSuitePanel.selectScriptEntity(scriptEntity);
                }
                m_testSuitePanel.updateButtonStates();
            }
        });

        // Registers this table with the slot-config model so propertyChange hears about slot model
        // changes.
        m_commonModel.getSlotConfigModel().addPropertyChangeListener(this);
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if ("SLOTCONFIG_MODELS_CHANGED".equals(evt.getPropertyName()))
        {
            // Only a repaint happens here; the renderer reads the current slot data again when
            // each cell is drawn.
            repaint();
        }
    }
    
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);

        if (c instanceof JLabel)
        {
            // Label renderers are enabled by the checked-out state of the common model, separately
            // from the table's own enabled flag.
            c.setEnabled(m_commonModel.isCheckedOutUser());
        }

        return c;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // This is how the model's isCellEditable learns whether editing is allowed; its flag stays
        // false until it is set.
        m_scriptEntitiesTableModel.setIsCheckedOutUser(enabled);
    }
    
    @Override
    public TableCellEditor getCellEditor(int row, int column)
    {        
        // Column 1 of a macro row gets a new slot editor each time an edit starts; every other
        // cell uses the column's configured editor.
        if (column == 1 && m_scriptEntities.get(row).isScriptMacro())
        {
            return new SlotModelTableCellEditor(m_commonModel);
        }
        
        return super.getCellEditor(row, column);
    }

    public int getNumRows()
    {
        // Returns 0 for a null list, the same as the model's getRowCount.
        return m_scriptEntities == null ? 0 : m_scriptEntities.size();
    }
}
