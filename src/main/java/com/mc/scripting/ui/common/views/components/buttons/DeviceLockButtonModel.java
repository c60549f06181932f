package com.mc.scripting.ui.common.views.components.buttons;

import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.models.listeners.DeviceModelEventListener;
import com.mc.device.access.utils.DeviceModelEventListenerAdapter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.event.ChangeListener;

/**
 *	Model for the button that represents the lock/waiting state of the device.
 */
public class DeviceLockButtonModel extends DefaultButtonModel
{
	private static final long serialVersionUID = 5985818185428666284L;

	// --------------------------------------------------------------------------------------
	// PROTECTED MEMBERS
	// --------------------------------------------------------------------------------------

	/** The device model which state is represented on the button */
	protected final DeviceModel m_deviceModel;
	/** Project in which the lock state is toggled */
	protected final ProjectModel m_project;
	/** Current screen context */
	protected final ScriptingContext m_context;

	/** The listener of the device model */
	protected final transient DeviceModelEventListener m_deviceModelListener;

	/** Flag to inform listeners, that is waiting for some operation to be finished */
	protected volatile boolean m_isWaiting = false;
	/** Flag to inform listeners, that the device is locked */
	protected volatile boolean m_isLocked = false;
	/** Flag to inform listeners, that the device is not locked and can be locked */
	protected volatile boolean m_isLockable = false;
	/** Flag to inform listeners, that the lock can not be acquired, but it will be when current process finished */
	protected volatile boolean m_isWaitable = false;

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	public DeviceLockButtonModel(DeviceModel deviceModel, ProjectModel project, ScriptingContext context)
	{
		if (deviceModel == null)
		{
			throw new IllegalArgumentException("No device model specified");
		}
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		m_deviceModel = deviceModel;
		m_project = project;
		m_context = context;

		// This listener is registered with the device only while the model has change listeners,
		// see addChangeListener and removeChangeListener.
		m_deviceModelListener = new DeviceModelEventListenerAdapter()
		{
			@Override
			public void deviceLockUpdated(DeviceLockState lockState)
			{
				refreshState();
			}
		};
		// The initial flags are read from the device so the button is correct before any lock
		// event arrives.
		refreshState();
	}

	// --------------------------------------------------------------------------------------
	// METHODS TO BE IMPLEMENTED
	// --------------------------------------------------------------------------------------

	@Override
	protected void fireActionPerformed(ActionEvent e)
	{
		// trigger the requested action based on the current state of the button

		if (m_isLocked)
		{
			// the device is already locked, unlock it
			unlockDevice(e);
		}
		else if (m_isLockable)
		{
			// nobody locked the device, try to lock it

			lockDevice(e);
		}
		else if (m_isWaitable)
		{
			// the device can not be locked right now, try waiting for the unlock
			waitForDevice(e);
		}
		// The lock action handlers run before the action listeners are notified, so those
		// listeners already see the waiting state.
		super.fireActionPerformed(e);
	}

	@Override
	public boolean isEnabled()
	{
		// the button can be pressed only when there is nothing else happening at the moment.
		if (m_isWaiting)
		{
			return false;
		}
		// With no flag set, the device cannot be locked, unlocked or waited for, so the button is
		// disabled.
		return (m_isLockable || m_isLocked || m_isWaitable);
	}

	// --------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------------------------------------------

	/**
	 * @return true, if the device is locked
	 */
	public boolean isLocked()
	{
		return m_isLocked;
	}

	/**
	 * @return true, if the button is waiting for some requested operation to be finished
	 */
	public boolean isWaiting()
	{
		return m_isWaiting;
	}

	/**
	 * @return true, if the device can be locked
	 */
	public boolean isLockable()
	{
		return m_isLockable;
	}

	/**
	 * @return true, if the device can be waited for
	 */
	public boolean isWaitable()
	{
		return m_isWaitable;
	}

	@Override
	public void addChangeListener(ChangeListener l)
	{
		super.addChangeListener(l);

		// Registration happens on every add; the count is always at least one after super adds a
		// listener.
		if (listenerList.getListenerCount() > 0)
		{
			m_deviceModel.addDeviceEventListener(m_deviceModelListener);
		}
	}

	@Override
	public void removeChangeListener(ChangeListener l)
	{
		super.removeChangeListener(l);

		// stop listening to the device once nobody listens to this model anymore
		if (listenerList.getListenerCount() == 0)
		{
			m_deviceModel.removeDeviceEventListener(m_deviceModelListener);
		}
	}

	// --------------------------------------------------------------------------------------
	// PROTECTED METHODS
	// --------------------------------------------------------------------------------------

	protected void lockDevice(ActionEvent e)
	{
		// Only the waiting flag is set here; it is cleared by the next device lock update in
		// refreshState.
		m_isWaiting = true;

		fireStateChanged();
	}

	protected void waitForDevice(ActionEvent e)
	{
		m_isWaiting = true;

		fireStateChanged();
	}

	protected void unlockDevice(ActionEvent e)
	{
		m_isWaiting = true;

		fireStateChanged();
	}

	protected void refreshState()
	{
		boolean oldWaitingState = m_isWaiting;
		// Any lock update ends the waiting state, even one not caused by this button.
		if (m_isWaiting)
		{
			// a task was finished, that button was waiting for.
			m_isWaiting = false;
		}
		boolean oldLockedState = m_isLocked;
		boolean oldLocableState = m_isLockable;
		boolean oldWaitableState = m_isWaitable;

		m_isLocked = m_deviceModel.isLocked();

		m_isLockable = m_deviceModel.isLockable();

		m_isWaitable = m_deviceModel.isWaitable();

		// Listeners are only notified when one of the three device flags or the waiting flag
		// changed.
		if ((oldWaitingState != m_isWaiting) || (oldLocableState != m_isLockable) || (oldLockedState != m_isLocked) || (oldWaitableState != m_isWaitable))
		{
			fireStateChanged();
		}
	}
}
