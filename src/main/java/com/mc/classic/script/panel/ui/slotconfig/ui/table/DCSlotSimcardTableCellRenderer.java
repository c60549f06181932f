/*
 * Renders a slot's SIM card column as text taken from the slot model. The text is empty when there
 * is no device, a local-SIM message when the device has its own SIM, and otherwise the SIM card's
 * name and phone number joined by a colon. The label itself is the returned component, and it
 * shows the table's focus border only on the focused cell.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.obmodel.SimCard;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class DCSlotSimcardTableCellRenderer extends JLabel implements
TableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		LegacyDeviceModel deviceModel = ((SlotConfigSlotModel)value).getSlotDeviceModel();
		SimCard simc = ((SlotConfigSlotModel)value).getSimcard();
		
		// The border is set or cleared on every call because the same label instance may paint
		// more than one cell.
		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));   // NOI18N
		} else {
			setBorder(null);
		}
		// The text is empty when there is no device, or when there is no local SIM and no SIM
		// card.
		this.setText("");
		if ( deviceModel != null  ) {		
			// A local SIM takes precedence over any SIM card assigned to the slot.
			if( deviceModel.getDeviceIF().isLocalSimPresent() ) {
				this.setText(Messages.MSG_COMPONENT_LOCAL_SIM_PRESENT);
			}else if ( simc != null ) {
				// For example, a card named Work with number 555 shows as Work:555.
				this.setText(simc.getName()+":"+simc.getPhoneNum());
			}
		}
		return this;
	}
}
