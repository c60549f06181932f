/*
 * Draws the cell for a script entity in a table column. A script gets a new panel holding its
 * clipped name and, when its first device has a slot from 0 to 9, a square in that slot's colour.
 * A macro gets one shared combo box whose nested list renderer draws the clipped name plus a
 * diamond-and-colour slot marker. Labels and the combo box are reused across calls, so each call
 * resets them first. Enabled state follows the common model's checked-out flag, and colours follow
 * the table's selection colours.
 */
package com.mc.classic.script.panel.ui.testsuite.table.scriptentities.renderers;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.classic.ui.components.icon.compound.BoxIcon;
import com.mc.classic.ui.components.icon.compound.CompositeIcon;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;
import com.mc.ui.framework.utils.DCSwingUtilities;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ScriptEntityTableCellRenderer implements TableCellRenderer
{
    /**
     * Shared by every instance; SCRIPT_ICON is set on script rows and MACRO_ICON is read by the
     * nested macro renderer.
     */
    static ImageIcon MACRO_ICON = new ImageIcon(UIDefines.IMG_MACRO);
    static ImageIcon SCRIPT_ICON = new ImageIcon(UIDefines.IMG_SCRIPT);
    
    /**
     * Supplies the checked-out flag for the enabled state and the slot configuration that slot
     * colours are read from.
     */
    ICommonModel m_commonModel;
    /**
     * Reused for every call, so its text and icon are cleared at the start of each render.
     */
    JLabel       m_scriptEntityLabel = new JLabel();
    JLabel       m_slotLabel         = new JLabel();
    
    // Macro component
    JComboBox    m_macroComboBox = new JComboBox();
    
    public ScriptEntityTableCellRenderer(ICommonModel commonModel)
    {
        m_commonModel = commonModel;
    }
    
    public Component getTableCellRendererComponent(
            JTable table, 
            Object value, 
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column)
    {
        // Since we re-use the component, we need to first clean it out
        m_scriptEntityLabel.setText("");
        m_scriptEntityLabel.setIcon(null);
        m_slotLabel.setText("");
        // Clearing the slot icon matters because it is set again only when the first device has a
        // slot from 0 to 9; otherwise the previous row's square would carry over.
        m_slotLabel.setIcon(null);
        
        // A null value or any non-ScriptEntity skips both branches and gets the cleared name label
        // back.
        if ((value != null) && (value instanceof ScriptEntity))
        {
            ScriptEntity scriptEntity = (ScriptEntity)value;
            
            if (scriptEntity.isScript())
            {
                // Double Column rendering
                double[][] size = {
                        {-1.0, 5, 15},
                        {-1.0}
                    };
                
                // A new panel is built on every call while the two labels inside it are reused.
                // Column 0 takes the name, column 1 is a 5-wide column left empty, and column 2 is
                // 15 wide for the slot label.
                JPanel panel = new JPanel();
                panel.setLayout(new TableLayout(size));
                
                // Clip the name to the column width - 45 so it does not run underneath the slot icon
                int availWidth = table.getColumnModel().getColumn(column).getWidth() - 45;
                
                // Determine if we need to clip the string so an elipsis is displayed
                String clippedString = DCSwingUtilities.clipStringIfNecessary(
                        m_scriptEntityLabel.getFontMetrics(m_scriptEntityLabel.getFont()), 
                        scriptEntity.getName(),
                        availWidth);
                
                // Opaque so the selection or normal background set below is actually painted
                // behind the label.
                m_scriptEntityLabel.setOpaque(true);
                m_scriptEntityLabel.setText(clippedString);
                m_scriptEntityLabel.setIcon(SCRIPT_ICON);
                // The label is drawn disabled whenever isCheckedOutUser() returns false.
                m_scriptEntityLabel.setEnabled(m_commonModel.isCheckedOutUser());
                m_scriptEntityLabel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                m_scriptEntityLabel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                
                m_slotLabel.setOpaque(true);
                
                Script myScript = scriptEntity.getScript();
                ScriptDevice[] entityDevices = myScript.getScriptDevices();
        
                // A script with no devices shows no slot square, since the icon stays cleared from
                // the top of the method.
                if (entityDevices.length > 0)
                {
                    // Show the slot color of the first device
                    int slotNum = entityDevices[0].getSlotNum();
            
                    // Only slots 0 to 9 are looked up; a first device on slot 12, for example,
                    // leaves the slot label blank.
                    if (slotNum >= 0 && slotNum < 10)
                    {
                        SlotConfigSlotModel slotConfigSlotModel = m_commonModel.getSlotConfigModel().getSlotModel(slotNum);
                        // A 10 by 10 square filled with the slot's configured colour.
                        m_slotLabel.setIcon(new BoxIcon(10, 10, slotConfigSlotModel.getSlotColorModel().getColor()));
                        m_slotLabel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                        m_slotLabel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                    }                    
                }
                
                panel.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                // Constraints are "column,row", matching the column sizes above.
                panel.add("0,0", m_scriptEntityLabel);
                panel.add("2,0", m_slotLabel);
                
                return panel;
            }
            else if (scriptEntity.isScriptMacro())
            {
                // A new list renderer is installed on every call, capturing this entity, the full
                // column width and the table's selection flag. The renderer draws from the
                // captured entity, not from the value the combo box passes it, and this code adds
                // no items to the box.
                m_macroComboBox.setRenderer(new MacroNameRenderer(m_commonModel, scriptEntity, table.getColumnModel().getColumn(column).getWidth(), isSelected));   
                m_macroComboBox.setBorder(null);
                m_macroComboBox.setEnabled(m_commonModel.isCheckedOutUser());
                m_macroComboBox.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
                m_macroComboBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                // The same combo box instance is returned for every macro row; only its renderer
                // and colours change between calls.
                return m_macroComboBox;
            }
            else
            {
                // Neither script nor macro: return an empty label
                return new JLabel("");
            }
        }
        
        // If there's no value, fall back to the cleared label
        return m_scriptEntityLabel;
    }

    
    /**
     * Macro name renderer implementation
     *
     */
    private static class MacroNameRenderer extends JPanel implements ListCellRenderer
    {
        /**
         * Red is used when the slot index is negative or the slot has no device model; black is
         * used when a device model is present.
         */
        private static ImageIcon m_diamondRed   = new ImageIcon(UIDefines.URL_DIAMOND_RED);
        private static ImageIcon m_diamondBlack = new ImageIcon(UIDefines.URL_DIAMOND_BLACK);
        
        ICommonModel m_commonModel;
        ScriptEntity m_scriptEntity;
        int          m_columnWidth;
        JLabel       m_macroLabel = new JLabel();
        JLabel       m_slotLabel = new JLabel();
        /**
         * Table selection state captured at construction; it decides the colours instead of the
         * list's own isSelected argument.
         */
        boolean      m_isSelected;
        
        /**
         * Fields are fixed for this renderer's lifetime. The layout has four columns: the macro
         * label goes in column 0 and the slot label in column 2, with column 1 between them and a
         * 5-wide column 3 at the end.
         */
        public MacroNameRenderer(ICommonModel commonModel, ScriptEntity scriptEntity, int columnWidth, boolean isSelected)
        {
            m_scriptEntity = scriptEntity;
            m_commonModel = commonModel;
            m_columnWidth = columnWidth;
            m_isSelected = isSelected;
            
            // Default layout
            setLayout(new TableLayout(new double[][] 
                      {{-2.0, -1.0, -2.0, 5},
                       {-2.0}}));
        }

        /**
         * The slot label's preferred width is read before its icon is set below, so it reflects
         * the icon from the previous call on this renderer, and no icon on the first call.
         * Example: a column width of 200 and a slot label 22 wide give 200 - 10 - 5 - 25 - 22 =
         * 138 for the name.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Clip the name to the column width minus fixed margins and the slot label width
            int availWidth = m_columnWidth - 10 - 5 - 25 - (int)m_slotLabel.getPreferredSize().getWidth();
            
            // Determine if we need to clip the string so an elipsis is displayed
            String clippedString = DCSwingUtilities.clipStringIfNecessary(
                    m_macroLabel.getFontMetrics(getFont()), 
                    m_scriptEntity.getName(),
                    availWidth);

            m_macroLabel.setText(clippedString);
            m_macroLabel.setIcon(MACRO_ICON);
            
            // Show the slot color
            int slotIndex = m_scriptEntity.getSlotIndex();
            
            // A negative slot index means no slot was found; otherwise the marker combines the
            // diamond with a 10 by 10 slot-colour square.
            if (slotIndex >= 0)
            {
                SlotConfigSlotModel slotConfigSlotModel = m_commonModel.getSlotConfigModel().getSlotModel(slotIndex);
                LegacyDeviceModel legacyDeviceModel = slotConfigSlotModel.getSlotDeviceModel();
                m_slotLabel.setIcon(
                        new CompositeIcon(new Icon[] 
                                {legacyDeviceModel == null? m_diamondRed : m_diamondBlack,
                                new BoxIcon(10, 10, slotConfigSlotModel.getSlotColorModel().getColor())}));
            }
            else
            {
                // For when we can't find the slot
                m_slotLabel.setIcon(m_diamondRed); 
            }
            
            boolean enabled = m_commonModel.isCheckedOutUser();
            m_macroLabel.setEnabled(enabled);
            m_slotLabel.setEnabled(enabled);
            
            // Adding a component that is already in this panel first removes it in Swing, so
            // repeated calls do not pile up duplicate labels.
            add(m_macroLabel, "0,0");
            add(m_slotLabel, "2,0");
            
            // Uses the table selection captured at construction, so the box is drawn with list
            // selection colours exactly when its table row is selected.
            if (m_isSelected)
            {
                setForeground(list.getSelectionForeground());
                setBackground(list.getSelectionBackground());
                m_macroLabel.setForeground(list.getSelectionForeground());
                m_slotLabel.setForeground(list.getSelectionForeground());
            } 
            else
            {
                setForeground(list.getForeground());
                setBackground(list.getBackground());
                m_macroLabel.setForeground(list.getForeground());
                m_slotLabel.setForeground(list.getForeground());
            }
            
            return this;
        }
    }
}
