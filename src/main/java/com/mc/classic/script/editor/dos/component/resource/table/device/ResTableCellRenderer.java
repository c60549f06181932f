package com.mc.classic.script.editor.dos.component.resource.table.device;

import com.mc.common.resource.Messages;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * One JLabel is shared by every cell, so each call must reset every property it may have changed,
 * such as the icon and text, before returning the label.
 */
public class ResTableCellRenderer implements TableCellRenderer {

	private static final ImageIcon s_IMG_IMAGE 			= new ImageIcon(UIDefines.IMG_IMAGE);
	private static final ImageIcon s_IMG_KEY 			= new ImageIcon(UIDefines.IMG_KEY);
	private static final ImageIcon s_IMG_VARIABLE		= new ImageIcon(UIDefines.IMG_VARIABLE);
	private static final ImageIcon s_IMG_MACRO			= new ImageIcon(UIDefines.IMG_MACRO);
	private static final ImageIcon s_IMG_MACRO_LOCKED	= new ImageIcon(UIDefines.IMG_MACRO_LOCKED);
	private static final ImageIcon s_IMG_TEXT			= new ImageIcon(UIDefines.IMG_TEXT);
	private static final ImageIcon s_IMG_DEC_TICK 		= new ImageIcon(UIDefines.IMG_DEC_TICK);
	private static final ImageIcon s_IMG_DEC_WARNING 	= new ImageIcon(UIDefines.IMG_DEC_WARNING);

	private static final String s_STR_IMAGE				= "Image";
	private static final String s_STR_KEY				= "Key";
	private static final String s_STR_VARIABLE 			= "Variable";
	private static final String s_STR_MACRO 			= "Macro";
	private static final String s_STR_MACRO_LOCKED	 	= "MacroLocked";
	
	private static final String s_STR_TEXT 				= Messages.MSG_COMPONENT_TEXT_3;

	private static final String s_STR_IMPLEMENTED		= "Implemented";
	private static final String s_STR_NOTIMPLEMENTED	= "Not Implemented";

	private JLabel m_label = new JLabel();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected,boolean hasFocus,int rowIndex,int vColIndex) {

		//If selected, we select the selected color.  If not selected, we 
		//paint alternating row colors.
		if(isSelected) {
			m_label.setBackground(UIDefines.COLOR_TABLE_CELL_SELECTED_BACKGROUND);
			m_label.setForeground(UIDefines.COLOR_TABLE_CELL_SELECTED_FOREGROUND);
			m_label.setOpaque(true);
		} else {
			// Even and odd view rows alternate between the two background colours, for example row
			// 0 gets the first colour and row 1 the second.
			m_label.setBackground(rowIndex % 2 == 0 ? UIDefines.COLOR_TABLE_CELL_ALT_BACKGROUND1 : UIDefines.COLOR_TABLE_CELL_ALT_BACKGROUND2);
			m_label.setForeground(UIDefines.COLOR_TABLE_CELL_ALT_FOREGROUND);
			m_label.setOpaque(true);
		}

		//We assume all cells in the resource table will have left alignment.  
		//If this changes the condition here will have to be placed in the column 
		//index case then this line of code will have to be removed from here.
		m_label.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Clears any icon left from the last cell painted, since the label is reused.
		m_label.setIcon(null);
		// A null value throws NullPointerException here. Columns 0 and 2 also cast the value to
		// String, so a value of another type in those columns throws ClassCastException.
		m_label.setText(value.toString());

		switch(vColIndex) {
		case 0:
			//Resource type column: implement the icon paint.
			if(s_STR_IMAGE.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_IMAGE);
			else if(s_STR_KEY.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_KEY);
			else if(s_STR_VARIABLE.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_VARIABLE);
			else if(s_STR_MACRO.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_MACRO);
			else if(s_STR_MACRO_LOCKED.equalsIgnoreCase((String)value)) {
				// The locked macro uses its own icon but shows the same "Macro" text as an
				// unlocked one.
				m_label.setIcon(s_IMG_MACRO_LOCKED);
				m_label.setText(s_STR_MACRO);
			}
			else if(s_STR_TEXT.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_TEXT);
			break;
		case 2:
			//Implementation status column: implement the icon paint.
			if(s_STR_IMPLEMENTED.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_DEC_TICK);
			else if(s_STR_NOTIMPLEMENTED.equalsIgnoreCase((String)value))
				m_label.setIcon(s_IMG_DEC_WARNING);
			break;
		default: break;
		}

		//Return the customized label.
		return m_label;
	}
}
