/*
 * Shows a MacroAndSlot cell inside a table as a panel with the macro icon and name on the left
 * and, when a slot is set, a slot icon on the right. getTableCellEditorComponent rebuilds the
 * shared panel on each call, records the value and copies selected-cell colours from a
 * DefaultTableCellRenderer. getCellEditorValue returns the value recorded by the last such call,
 * since nothing on the panel can change it.
 */
package com.mc.classic.script.panel.ui.testsuite.table.condition.editors;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.testsuite.model.MacroAndSlot;
import com.mc.classic.ui.components.icon.compound.BoxIcon;
import com.mc.classic.ui.components.icon.compound.CompositeIcon;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;
import com.mc.ui.framework.utils.DCSwingUtilities;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Used for displaying the contents of a MacroAndSlot object in a JPanel.
 */
public class MacroAndSlotEditor extends AbstractCellEditor implements TableCellEditor
{

	/**
	 * These icons are loaded once and shared by every instance: red diamond for a slot with no
	 * device model, black for one that has it.
	 */
	static ImageIcon MACRO_ICON = new ImageIcon( UIDefines.IMG_MACRO );
	private static ImageIcon m_diamondRed = new ImageIcon( UIDefines.URL_DIAMOND_RED );
	private static ImageIcon m_diamondBlack = new ImageIcon( UIDefines.URL_DIAMOND_BLACK );
	
	JPanel m_panel = new JPanel();

	JLabel m_macroNameLabel = new JLabel();

	JLabel m_macroSlotLabel = new JLabel();
	
	ICommonModel m_commonModel;
	
	/**
	 * Holds the last MacroAndSlot passed in, and keeps it when a later call gets null or another
	 * type.
	 */
	MacroAndSlot m_macroAndSlot;
	
	DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

	public MacroAndSlotEditor(ICommonModel commonModel)
	{
		m_commonModel = commonModel;
		m_panel.setOpaque(true);
		m_macroNameLabel.setOpaque(false);
		m_macroSlotLabel.setOpaque(false);
		// The name goes in column 0 and the slot label in column 2, with a fill column between
		// that pushes the slot label right; column 4 stays empty in this class.
		m_panel.setLayout( new TableLayout( new double[][] { { TableLayout.PREFERRED,
			TableLayout.FILL, TableLayout.PREFERRED,5, TableLayout.PREFERRED }, { TableLayout.PREFERRED } } ) );
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The labels and panel are reused for every cell, so old text, icons and children are
		// cleared first.
		m_macroNameLabel.setText( "" );
		m_macroNameLabel.setIcon( null );
		m_macroSlotLabel.setText("");
		m_macroSlotLabel.setIcon(null);
		m_panel.removeAll();
		if( value != null && value instanceof MacroAndSlot )
		{
			m_macroAndSlot = (MacroAndSlot) value;
			m_macroNameLabel.setText( m_macroAndSlot.getMacroName( m_commonModel.getDataAccess() ) );
			int slotIndex = m_macroAndSlot.getSlotNum();

			// A negative slot number skips the lookup and leaves the slot label blank.
			if (slotIndex >= 0){
				SlotConfigSlotModel slotConfigSlotModel = m_commonModel.getSlotConfigModel().
				  getSlotModel(slotIndex);
				
				LegacyDeviceModel legacyDeviceModel = slotConfigSlotModel.getSlotDeviceModel();
				
				
				m_macroSlotLabel.setIcon(new CompositeIcon(new Icon[] {(legacyDeviceModel==null?m_diamondRed:m_diamondBlack), new BoxIcon(10, 10, slotConfigSlotModel.getSlotColorModel().getColor() )} ));
			}
				
			// The name gets the column width less 40 pixels and the slot label width, so a
			// 200-pixel column with a 26-pixel slot label leaves 134 pixels.
			int availWidth = table.getColumnModel().getColumn( column ).getWidth() - ( 10 + 5 + 25 +(int)m_macroSlotLabel.getPreferredSize().getWidth() );
			String clippedString = DCSwingUtilities.clipStringIfNecessary( 
					m_macroNameLabel.getFontMetrics( m_macroNameLabel.getFont() ),
					m_macroAndSlot.getMacroName(m_commonModel.getDataAccess() ), availWidth );
			m_macroNameLabel.setText( clippedString  );
			m_macroNameLabel.setIcon( MACRO_ICON );

			m_panel.add( m_macroNameLabel, "0,0" );
			m_panel.add(m_macroSlotLabel,"2,0");
		}
		else
		{
			m_macroNameLabel.setText( Messages.MSG_COMPONENT__NONE_6 );
			m_panel.add( m_macroNameLabel, "0,0" );
			m_panel.add(m_macroSlotLabel, "2,0");
		}

		// With isSelected and hasFocus true, the default renderer yields the table's selection
		// colours, which the panel takes on; the labels are non-opaque, so this background shows
		// through them.
		Component comp = defaultRenderer.getTableCellRendererComponent( table, value, true, true, row, column );	
		
		m_panel.setForeground( comp.getForeground() );
		m_panel.setBackground( comp.getBackground() );
				
		return m_panel;
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue()
	{
		return m_macroAndSlot;
	}

}
