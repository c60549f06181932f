package com.mc.scripting.ui.common.views.components.buttons;

import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.RoundButton;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *	Lock button representing the device state to be locked, unlocked or waiting to be locked
 */
public class RoundDeviceLockButton extends RoundButton
{
	private static final long serialVersionUID = 1L;

	// --------------------------------------------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------------------------------------------

	/** Model to wrap the button logic */
	private final DeviceLockButtonModel m_model;

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	public RoundDeviceLockButton(DeviceModel deviceModel, ProjectModel project, ScriptingContext context)
	{
		super(CommonUIDefines.s_lockOpen24, CommonUIDefines.s_lockClosedGray24);

		m_model = new DeviceLockButtonModel(deviceModel, project, context);

		setModel(m_model);
		setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);
		setForeground(Color.lightGray);

		// The jumper position makes the component name unique per device, for example "Lock:3".
		setName("Lock:" + deviceModel.getDevice().getJumperPosition());

		// Adding this listener also starts the model listening to device lock updates.
		m_model.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				refreshIcons();
			}
		});
		refreshIcons();
	}

	private void refreshIcons()
	{
		// The order matters: a locked device shows the closed lock even while an operation is
		// pending, and the pending clock hides lockable and waitable.
		if (m_model.isLocked())
		{
			// the device is locked

			setIcon(CommonUIDefines.s_lockClosed24);
			setToolTipText(Messages.MSG_COMPONENT_RELEASE_THE_DEVICE);
		}
		else if (m_model.isWaiting())
		{
			// the model is waiting for some operation to be finished

			setIcon(CommonUIDefines.s_clock24);
			setToolTipText("Processing...");
		}
		else if (m_model.isLockable())
		{
			// show the icon for locking the device

			setIcon(CommonUIDefines.s_lockOpen24);
			setToolTipText(Messages.MSG_COMPONENT_ACQUIRE_THE_DEVICE);
		}
		else if (m_model.isWaitable())
		{
			// show icon for waiting for the device

			setIcon(CommonUIDefines.s_clock24);
			setToolTipText(Messages.MSG_COMPONENT_WAIT_FOR_THE_DEVICE);
		}
		else
		{
			// nothing can be done with the device, gray icon

			setIcon(CommonUIDefines.s_lockClosedGray24);
			setToolTipText(Messages.MSG_COMPONENT_DEVICE_NOT_AVAILABLE);
		}

		// Lock updates can arrive off the event thread, so the repaint is queued onto it.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				repaint();
			}
		});
	}
}
