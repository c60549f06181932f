package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.DCDeviceModelIcon;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** <p>This renderer displays the model information for each
	slot context. As such, the method does not rely upon the
	slot context access control. The purpose of this method
	is to display information to potentially any user whereas
	the manipulation of the information has varying access
	capabilities.
	
	@see SlotConfigSlotModel
	@see DCSlotModelTableCellEditor */

public class DCSlotModelTableCellRenderer implements TableCellRenderer {


	/**
	 * A single static label serves every cell and every instance of this renderer.
	 */
	private static final JLabel s_NONE = 
		new JLabel(" <None>");

	private DCDeviceModelIcon m_deviceModelIcon;

	private static final boolean s_DEFAULT_ANTIALIAS = false;



	public DCSlotModelTableCellRenderer() {

		m_deviceModelIcon = new DCDeviceModelIcon(0, s_DEFAULT_ANTIALIAS);
		
		m_deviceModelIcon.setHorizontalAlignment(SwingConstants.LEFT);
		m_deviceModelIcon.setVerticalAlignment(SwingConstants.CENTER);
	}


	/**
	 * The value must be a non-null SlotConfigSlotModel, or the cast fails.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int col) {

		LegacyDeviceModel deviceModel = ((SlotConfigSlotModel)value).getSlotDeviceModel();

		if (deviceModel != null) {
			// The icon component is reused; each call replaces its device model.
			m_deviceModelIcon.setDeviceModel(deviceModel);
    	return m_deviceModelIcon;

		} else {
			return s_NONE;
		}
	}


}
