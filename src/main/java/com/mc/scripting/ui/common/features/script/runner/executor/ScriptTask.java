package com.mc.scripting.ui.common.features.script.runner.executor;

import com.mc.api.device.Device;
import com.mc.common.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Superclass of all specific tasks the ExecutorScript should run.
 * <p>
 * The Executor script runs all tasks on the execution thread such that they block however this task does not.
 * */
public abstract class ScriptTask <ReturnType> implements Runnable
{
	/**
	 * Released exactly once, after doRun either returns or throws.
	 */
	private final CountDownLatch m_completionLatch = new CountDownLatch (1);
	private final AtomicReference <ReturnType> m_result = new AtomicReference <ReturnType> ();
	private final AtomicReference <Throwable> m_exception = new AtomicReference <Throwable> ();
	private Device m_device;
	
	/**
	 * Wait for the task to completed.
	 * 
	 * @throws RuntimeException the thread calling wait was broken.
	 * */
	public void waitForCompletion ()
	{
		try
		{
			m_completionLatch.await ();
		}
		catch (final InterruptedException e)
		{
			throw new RuntimeException ("Wait for task completion broken", e);
		}
	}
	
	/**
	 * Stores the device before running so doRun can reach it through getPrimaryDevice.
	 */
	public void run (Device primaryDevice)
	{
		m_device = primaryDevice;
		run();
	}
	
	public Device getPrimaryDevice()
	{
		return m_device;
	}
	
	/**
	 * Wait for either the task to complete or the timeout period to elapse. Errors out if the thread is broken.
	 * */
	public void waitForCompletion (final long timeout) throws InterruptedException
	{
		// Returns silently when the timeout elapses; check getResult or getException to tell
		// completion from timeout.
		m_completionLatch.await (timeout, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * @return the result from the executed task.
	 * */
	public ReturnType getResult ()
	{
		return m_result.get ();
	}
	
	/**
	 * @return the exception, if any, that prevented the task from executing correctly.
	 * */
	public Throwable getException ()
	{
		return m_exception.get (); 
	}
	
	/**
	 * Runs the script in the current thread.
	 * */
	@Override
	public void run ()
	{
		try
		{
			// Any Throwable is logged and kept for getException instead of being rethrown, and the
			// result then stays null.
			final ReturnType result = doRun ();
			m_result.set (result);
		}
		catch (final Throwable e)
		{
			Log.error ("Unable to execute script task \"" + getClass ().getName () + "\"", e);
			m_exception.set (e);
		}
		finally
		{
			m_completionLatch.countDown ();
		}
			
	}
	
	/**
	 * @return the return from the task execution.
	 * */
	protected abstract ReturnType doRun () throws Exception;
}
