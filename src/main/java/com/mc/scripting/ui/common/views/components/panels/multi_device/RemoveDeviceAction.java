package com.mc.scripting.ui.common.views.components.panels.multi_device;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.DialogUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.eclipse.osgi.util.NLS;

/**
 * A {@link AbstractAction} implementation that removes a device from a multi device panel
 */
class RemoveDeviceAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Integer m_slotNumber;
	private final MultiDevicePanel m_sender;

	/**
	 * Initialize a new {@link RemoveDeviceAction}
	 *
	 * @param slotNumber	The slot to remove.
	 * @param sender		The sending {@link MultiDevicePanel}.
	 */
	RemoveDeviceAction(Integer slotNumber, MultiDevicePanel sender) {
		// The label shows the slot number, not the slot name.
		super(NLS.bind("Remove device \"{0}\"", slotNumber));

		m_slotNumber = slotNumber;
		m_sender = sender;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String caption = NLS.bind("Remove device \"{0}\"", m_slotNumber);
		String question = NLS.bind("Are you sure you want to remove device \"{0}\"?", m_slotNumber);

		if (DialogUtils.confirmWithUser(caption, question, Context.getDefaultContext().getMainFrame())) {
			// Declining the dialog leaves the slot in place.
			m_sender.removeDevice(m_slotNumber);
		}
	}
}
