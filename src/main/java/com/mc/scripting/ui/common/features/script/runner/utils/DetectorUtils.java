package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceAsynchronousException;
import com.mc.api.device.exception.DeviceExecutionException;
import com.mc.api.device.exception.DeviceInterruptedException;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.device.helper.DeviceControlHelper;
import com.mc.api.script.Script;
import com.mc.api.script.StopInformer;
import com.mc.api.script.exception.AsynchronousUserException;
import com.mc.api.state.State;
import com.mc.api.state.helper.StateHelper;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.StateContainer;

import java.util.Collection;
import java.util.HashSet;

/**
 * Static helpers that evaluate State detection on a device and load script classes by name.
 */
public class DetectorUtils
{
	/**
	 * Static worker method to run {@link State#getIsCurrentState} for a state on a {@link Device}.
	 *
	 * @param stateClass Class of the State to resolve.
	 * @param deviceModel Device model of the device on which to run the state.
	 * @param si StopInformer that allows the calling method to stop the state execution.
	 *
	 * @return <code>true</code> if the {@link Device} is in the {@link State} specified by the parameters.
	 *         <p>
	 *
	 * @throws DeviceExecutionException Exception thrown if the specified state was not present or if any error occurs
	 *             during execution of the detection code on the actual hardware.
	 * @throws NoSuchDeviceException Exception thrown if the MCD for the device could not be resolved to a device instance.
	 */
	static boolean isCurrentState(Class<?> stateClass, DeviceModel deviceModel, StopInformer si) throws DeviceExecutionException, NoSuchDeviceException
	{
		int mcd = deviceModel.getMCD();

		Device device = Device.get(mcd);
		return isCurrentState(stateClass, device, si);
	}

	/**
	 * Static worker method to resolve a {@link State} configuration class.
	 * 
	 * @param stateClass State configuration class to resolve.
	 * @return Resolved instance of State.
	 */
	static State resolveState(Class<?> stateClass)
	{
		State state = null;

		if (State.class.isAssignableFrom(stateClass))
		{
			// The else branch throws, so this method never returns null; the null checks in the
			// callers can never fail.
			state = State.get(stateClass.getName());
		}
		else
		{
			throw new IllegalArgumentException("Provided class is not a state: " + stateClass);
		}

		return state;
	}

	/**
	 * Static worker method to run {@link State#getIsCurrentState} for a state on a {@link Device}.
	 *
	 *
	 * @param stateClass Class of the State to resolve.
	 * @param device The device on which to run the state.
	 * @param si StopInformer that allows the calling method to stop the state execution.
	 *
	 * @return <code>true</code> if the {@link Device} is in the {@link State} specified by the parameters.
	 *         <p>
	 *
	 * @throws DeviceExecutionException Exception thrown if the specified state was not present or if any error occurs
	 *             during execution of the detection code on the actual hardware.
	 */
	public static boolean isCurrentState(Class<?> stateClass, Device device, StopInformer si) throws DeviceExecutionException
	{
		State state = resolveState(stateClass);

		boolean val = false;

		if (state != null)
		{
			StateHelper helper = new StateHelper(device);
			// The timeout is in milliseconds, so 5000L is five seconds. Note that the helper is
			// not passed to getIsCurrentState.
			helper.setTimeout(5000L);
			helper.setDeviceControlHelper(new DeviceControlHelper()
			{
				@Override
				public boolean waitForDevice(Device device)
				{
					return false;
				}
			});

			try
			{
				// The context is set up before detection and flushed in finally, so an exception
				// cannot leave a stale script context on this thread.
				Script.initContext(stateClass.getCanonicalName(), state.getProject());

				val = state.getIsCurrentState(device);
			}
			catch (AsynchronousUserException e)
			{
				// User and interrupt exceptions are converted into device exceptions so that
				// callers only need to handle DeviceExecutionException.
				throw new DeviceAsynchronousException(device, e);
			}
			catch (InterruptedException e)
			{
				throw new DeviceInterruptedException(device, e);
			}
			finally
			{
				Script.flushContext();
			}
		}
		else
		{
			throw new IllegalArgumentException("State not resolved: " + stateClass);
		}

		return val;
	}

	/**
	 * Same as the overload above, except that the caller supplies and configures the StateHelper,
	 * including its timeout.
	 */
	public static boolean isCurrentState(Class<?> stateClass, Device device, StateHelper stateHelper, StopInformer si) throws DeviceExecutionException
	{
		State state = resolveState(stateClass);

		boolean val = false;

		if (state != null)
		{
			stateHelper.setDeviceControlHelper(new DeviceControlHelper()
			{
				@Override
				public boolean waitForDevice(Device device)
				{
					return false;
				}
			});

			try
			{
				Script.initContext(stateClass.getCanonicalName(), state.getProject());

				val = state.getIsCurrentState(device);
			}
			catch (AsynchronousUserException e)
			{
				throw new DeviceAsynchronousException(device, e);
			}
			catch (InterruptedException e)
			{
				throw new DeviceInterruptedException(device, e);
			}
			finally
			{
				Script.flushContext();
			}
		}
		else
		{
			throw new IllegalArgumentException("State not resolved: " + stateClass);
		}

		return val;
	}

	public static Collection<Class<?>> retrieveActionClasses(Collection<ActionContainer> actionContainers)
	{
		// A HashSet is used, so containers that point to the same class produce a single entry.
		Collection<Class<?>> result = new HashSet<>();
		for (ActionContainer actionContainer : actionContainers)
		{
			result.add(retrieveClass(actionContainer.getScriptClass()));
		}

		return result;
	}

	public static Collection<Class<?>> retrieveStateClasses(Collection<? extends StateContainer> stateContainers)
	{
		Collection<Class<?>> result = new HashSet<>();
		for (StateContainer interpretedStateModel : stateContainers)
		{
			result.add(retrieveClass(interpretedStateModel.getStateClass()));
		}

		return result;
	}

	static Class<?> retrieveClass(String classname)
	{
		try
		{
			// Load through the current thread's context class loader
			return Thread.currentThread().getContextClassLoader().loadClass(classname);
		}
		catch (Throwable e)
		{
			// Throwable is caught so that linkage errors also surface as IllegalArgumentException.
			throw new IllegalArgumentException("Unable to find class for: " + classname, e);
		}
	}

}
