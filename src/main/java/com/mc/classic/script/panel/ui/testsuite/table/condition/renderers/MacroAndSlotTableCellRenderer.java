/*
 * Draws a MacroAndSlot cell as a panel with the macro icon and clipped name on the left, then a
 * slot icon and a small "..." label on the right. A null or non-MacroAndSlot value shows a none
 * message instead. The class extends DefaultTableCellRenderer only as a source of colours: each
 * call rebuilds the shared panel, runs the superclass for the selection state, then returns the
 * panel rather than itself.
 */
package com.mc.classic.script.panel.ui.testsuite.table.condition.renderers;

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
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Used for displaying the contents of a MacroAndSlot object in a JPanel.
 */
public class MacroAndSlotTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * These icons are shared by all instances: red diamond for a slot without a device model,
	 * black for one with it.
	 */
	private static ImageIcon MACRO_ICON = new ImageIcon( UIDefines.IMG_MACRO );
	private static ImageIcon m_diamondRed = new ImageIcon( UIDefines.URL_DIAMOND_RED );
	private static ImageIcon m_diamondBlack = new ImageIcon( UIDefines.URL_DIAMOND_BLACK );
	
	JLabel m_macroNameLabel = new JLabel();

	JLabel m_macroSlotLabel = new JLabel();
	
	/**
	 * This label is drawn as an etched box that marks the cell as editable; nothing here listens
	 * to it.
	 */
	JLabel m_editButton = new JLabel( "..." );

	JPanel m_panel = new JPanel();

	ICommonModel m_commonModel;
	
	/**
	 * Sets up a TableCellRenderer for displaying Macro and slot combinations.
	 */
	public MacroAndSlotTableCellRenderer(ICommonModel commonModel) {
		m_commonModel = commonModel;
		
		this.setOpaque( true );
		// The layout matches the editor's, except that the "..." label also fills column 4 after a
		// 5-pixel gap.
		m_panel.setLayout( new TableLayout( new double[][] { { TableLayout.PREFERRED,
					TableLayout.FILL, TableLayout.PREFERRED,5, TableLayout.PREFERRED }, { TableLayout.PREFERRED } } ) );
		m_editButton.setBorder( BorderFactory.createEtchedBorder() );
		// Keeps the label's natural width but fixes its height at 12 pixels.
		m_editButton.setPreferredSize( new Dimension( (int)m_editButton.getPreferredSize().getWidth(), 12 ));
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// All cells share these components, so text, icons and children from the previous cell are
		// cleared first.
		m_macroNameLabel.setText( "" );
		m_macroNameLabel.setIcon(null);
		m_macroSlotLabel.setText("");
		m_macroSlotLabel.setIcon(null);
		m_panel.removeAll();
		if( value == null || !( value instanceof MacroAndSlot ) ) {
			m_macroNameLabel.setText( Messages.MSG_COMPONENT__NONE_7 );
			m_panel.add( m_macroNameLabel, "0,0" );
			m_panel.add(m_macroSlotLabel, "2,0");
			m_panel.add(m_editButton, "4,0");
		} else {
			MacroAndSlot macroAndSlot = (MacroAndSlot) value;
			
			int slotIndex = macroAndSlot.getSlotNum();

			// Only a non-negative slot number looks up the slot model; otherwise the slot label
			// has no icon and takes no width.
			if (slotIndex >= 0){
				SlotConfigSlotModel slotConfigSlotModel = m_commonModel.getSlotConfigModel().
				  getSlotModel(slotIndex);
				
				LegacyDeviceModel legacyDeviceModel = slotConfigSlotModel.getSlotDeviceModel();
				
				
				m_macroSlotLabel.setIcon(new CompositeIcon(new Icon[] {(legacyDeviceModel==null?m_diamondRed:m_diamondBlack), new BoxIcon(10, 10, slotConfigSlotModel.getSlotColorModel().getColor() )} ));
			}
				
			// The name gets the column width less 40 pixels and the slot label width, e.g. 150 -
			// 40 - 26 = 84 pixels, measured with this renderer's font.
			int availWidth = table.getColumnModel().getColumn( column ).getWidth() - ( 10 + 5 + 25 +(int)m_macroSlotLabel.getPreferredSize().getWidth() );
			String clippedString = DCSwingUtilities.clipStringIfNecessary( 
					m_macroNameLabel.getFontMetrics( this.getFont() ),
					macroAndSlot.getMacroName(m_commonModel.getDataAccess() ), availWidth );
			m_macroNameLabel.setText( clippedString  );
			m_macroNameLabel.setIcon( MACRO_ICON );
			// A disabled table greys out the name, the slot icon and the "..." label.
			m_macroNameLabel.setEnabled( table.isEnabled() );
			m_macroSlotLabel.setEnabled(table.isEnabled());
			m_editButton.setEnabled( table.isEnabled() );

			m_panel.add( m_macroNameLabel, "0,0" );
			m_panel.add(m_macroSlotLabel,"2,0");
			m_panel.add(m_editButton, "4,0");
		}

		// The superclass sets this renderer's colours for the selection state, and the branches
		// below overwrite them; the panel then copies them from comp, which is this renderer.
		Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		if( isSelected ) {
			this.setForeground( table.getSelectionForeground() );
			this.setBackground( table.getSelectionBackground() );
			m_macroNameLabel.setForeground( table.getSelectionForeground() );
			m_macroSlotLabel.setForeground(  table.getSelectionForeground() );
		} else {
			this.setForeground( table.getForeground() );
			this.setBackground( table.getBackground() );
			m_macroNameLabel.setForeground( table.getForeground() );
			m_macroSlotLabel.setForeground(  table.getForeground() );
		}
		m_panel.setForeground( comp.getForeground() );
		m_panel.setBackground( comp.getBackground() );
				
		return m_panel;
	}
}
