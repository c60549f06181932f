package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.ui.framework.UIDefines;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** <p>This renderer displays a suitable icon with the slot number. The 
	background color of the icon is dependent upon whether or not a device
	association is defined. If a device model is defined, a black background
	colored diamond is used, otherwise a red diamond is used. Invalid slots
	get no icon. */

public class DCSlotIntegerTableCellRenderer implements TableCellRenderer {

	private JLabel m_slotLabel;
	private ICommonModel m_commonModel;
	private SlotConfigModel m_slotConfigModel;

	private ImageIcon m_diamondRed = 
		new ImageIcon(UIDefines.URL_DIAMOND_RED);

	private ImageIcon m_diamondBlack = 
		new ImageIcon(UIDefines.URL_DIAMOND_BLACK);


	public DCSlotIntegerTableCellRenderer(ICommonModel commonModel, SlotConfigModel slotConfigModel) {

		m_commonModel = commonModel;
		m_slotConfigModel = slotConfigModel;

		m_slotLabel = new JLabel();
		m_slotLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int col) {

		// The value must be a non-null Integer slot index counting from 0; any other value fails
		// on the cast.
		int slot = ((Integer) value).intValue();

		// Index 0 is shown as 1.
		m_slotLabel.setText(Integer.toString(slot + 1));   // remember--slot numbers start at 1

		// An invalid slot gets no icon, and getSlotModel is never called for it.
		if (m_commonModel.isValidSlot(slot)) {

			if (m_slotConfigModel.getSlotModel(slot).getSlotDeviceModel() != null) {
				m_slotLabel.setIcon(m_diamondBlack);
			} else {
				m_slotLabel.setIcon(m_diamondRed);
			}
		} else {
			m_slotLabel.setIcon(null);
		}

		// One label is shared by every cell, so text and icon must be set again on each call.
		return m_slotLabel;
	}
}
