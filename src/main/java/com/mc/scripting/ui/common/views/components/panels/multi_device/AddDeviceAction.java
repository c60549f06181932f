/*
 * A Swing action that opens a modal dialog for naming a new device slot. Once the user confirms
 * with OK, it asks the owning MultiDevicePanel to add a slot under the chosen name.
 */
package com.mc.scripting.ui.common.views.components.panels.multi_device;

import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

class AddDeviceAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final MultiDevicePanel m_sender;

	AddDeviceAction(MultiDevicePanel sender) {
		super("Add device...");

		m_sender = sender;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog receives the panel's current slot names as its known names. No help topic is
		// set, and the dialog disposes itself on OK.
		NewNamedInstanceDialog newDeviceDialog = new NewNamedInstanceDialog("Add device", null, retrieveKnownNames());

		newDeviceDialog.setModal(true);
		newDeviceDialog.setHelp(null);
		newDeviceDialog.setDisposeOnOK(true);
		newDeviceDialog.showDialog();

		if (newDeviceDialog.isOkClicked()) {
			String selectedName = newDeviceDialog.getSelectedName();
			m_sender.addDevice(selectedName);
		}
	}

	private Collection<String> retrieveKnownNames() {
		return m_sender.getSlots().values();
	}
}
