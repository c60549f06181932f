/*
 * Base thread for work that needs the API's global context. run initializes the context, calls the
 * subclass's doRun, then unlocks the subclass's devices and flushes the context. Results and
 * failures go into atomic references that callers read once waitUntilComplete returns. A one-count
 * latch, released in the finally block, marks the end of the run.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.common.GlobalContext;
import com.mc.api.device.Device;
import com.mc.api.device.helper.LockHelper;
import com.mc.api.device.helper.UnlockHelper;
import com.mc.common.Log;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ApiThread<ReturnType> extends Thread
{
	private final DataAccess			m_dataAccess;
	private final EnsembleManager		m_ensembleManager;
	protected final AtomicReference<ReturnType>		m_result = new AtomicReference<ReturnType>(null);
	protected final AtomicReference<Exception>		m_exception = new AtomicReference<Exception>(null);
	private final CountDownLatch			m_runLatch = new CountDownLatch(1);

	public ApiThread(String threadName, DataAccess dataAccess, EnsembleManager ensembleManager)
	{
		super(threadName);
		
		// Both are required because initializeApi passes them to the global context on the new
		// thread.
		if (dataAccess == null)
		{
			throw new IllegalArgumentException("No data access specified");
		}
		else if (ensembleManager == null)
		{
			throw new IllegalArgumentException("No ensemble manager specified");
		}

		m_dataAccess = dataAccess;		
		m_ensembleManager = ensembleManager;
	}

	@Override
	public void run()
	{
		// Init API
		try
		{
			initializeApi();
		
			// Run thread
			doRun();
		}
		catch (java.lang.Throwable e)
		{
			// Errors are caught as well as exceptions, and a non-Exception throwable is wrapped so
			// that getException and waitUntilComplete can hand it back as an Exception.
			Log.error("Caught API exception", e);
			if(e instanceof java.lang.Exception) {
				m_exception.set((Exception) e);
			} else {
				m_exception.set(new Exception(e));
			}
		}
		finally
		{
			uninitializeApi();
			// Released only after cleanup, so a returning waiter sees the stored result or
			// exception.
			m_runLatch.countDown();
		}
	}

	public ReturnType getResult()
	{
		return m_result.get();
	}

	public Exception getException()
	{
		return m_exception.get();
	}

	public void waitUntilComplete() throws Exception
	{
		try
		{
			m_runLatch.await();
		}
		catch (InterruptedException e)
		{
			// An interrupted waiter records the interruption as the failure and interrupts this
			// worker thread; the exception is then thrown below.
			m_exception.set(e);
			interrupt();
		}

		// Rethrow the exception if run was unsuccessful
		if (m_exception.get() != null)
		{
			throw m_exception.get();
		}
	}

	protected abstract void doRun() throws Exception;

	protected void initializeApi()
	{
		GlobalContext.initContext(m_dataAccess, m_ensembleManager);
	}

	protected abstract Collection<Device> getDevices();
	
	protected void uninitializeApi()
	{
		/* Unlock all resources */
		UnlockHelper helper = new UnlockHelper();
		// Test and monitor locks are released on each device the subclass reports, while the
		// ensemble connection is kept.
		helper.addLockType(LockHelper.LockType.TEST);
		helper.addLockType(LockHelper.LockType.MONITOR);
		helper.setDisconnectFromEnsemble(false);

		Collection<Device> devices = getDevices();
		for (Device device : devices)
		{
			device.unlock(helper);
		}

		// Flush the global context state now
		GlobalContext.getGlobalContext().flush();
	}
}
