/*
 * Polls registered file models on a background thread and reloads any checked-out file whose
 * modification time on disk differs from the time last recorded for it. addFileMonitoring stores a
 * baseline time and starts the thread when it is not running. Each pass of run drops removed
 * models, reloads changed ones, notifies listeners and records the new time. shutdown ends the
 * loop after the current pass and sleep.
 */
package com.mc.scripting.ui.common.utils.filemonitor;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.models.FileModel;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class FileMonitorManager extends Thread
{
	private final long									m_monitorInterval;
	private final ConcurrentHashMap<FileModel, Date>	m_fileModels;
	private boolean										m_isShutdown;

	/**
	 * Set by the first constructor call, so a second construction throws
	 * ExceptionInInitializerError.
	 */
	private static boolean								isCreated	= false;

	public FileMonitorManager()
	{
		super("FileMonitor");
		if (isCreated)
			throw new ExceptionInInitializerError("File monitor manager already initialized");
		isCreated = true;

		m_fileModels = new ConcurrentHashMap<FileModel, Date>();
		// The configured interval is in seconds and is converted to milliseconds for sleep, e.g. 5
		// becomes 5000.
		m_monitorInterval = TimeUnit.SECONDS.toMillis(Config.get(	Defines.KEY_SCRIPTING_FILE_MONITOR_INTERVAL,
																	Defines.DEFAULT_SCRIPTING_FILE_MONITOR_INTERVAL_SEC));
		m_isShutdown = false;
	}

	@Override
	public void run()
	{
		while (!m_isShutdown)
		{
			try
			{
				// Iterates the map returned by copySyncronous rather than m_fileModels, while
				// removals and time updates inside the loop go to m_fileModels.
				Map<FileModel, Date> fileModels = CollectionUtils.copySyncronous(m_fileModels);
				for (Map.Entry<FileModel, Date> fileModelEntry : fileModels.entrySet())
				{
					FileModel fileModel = fileModelEntry.getKey();
					try
					{
						if (fileModel.isRemoved())
						{
							removeFileMonitoring(fileModel);
							continue;
						}
						// Only checked-out files are compared, and any difference counts as a
						// change: a stored 1000 ms against 2000 ms on disk triggers a reload, and
						// so would an earlier time.
						if (fileModel.isCheckedOutCascade() && fileModelEntry.getValue().compareTo(new Date(fileModel.getFile().getFileHandle().lastModified())) != 0) // check if the
																																																									// file has
																																																									// changed
						{
							fileModel.updateContent();
							fileModel.fireFileContentUpdate();
							// Stores the new disk time so the same change is not reloaded again on
							// the next pass.
							updateInfo(fileModel);
						}
					}
					catch (VersionControlException e)
					{
						Log.error("Unable to monitor file" + fileModel, e);
					}
					catch (IOException e)
					{
						Log.error("Unable to monitor file" + fileModel, e);
					}
					catch (RuntimeException e)
					{
						Log.error("Unable to monitor file" + fileModel, e);
					}
				}
				sleep(m_monitorInterval);
			}
			catch (InterruptedException e)
			{
				Log.error(" File monitoring stopped ", e);
			}
		}
		m_fileModels.clear();
	}

	public void removeFileMonitoring(FileModel fileModel)
	{
		synchronized (m_fileModels)
		{
			m_fileModels.remove(fileModel);
		}
	}

	public void addFileMonitoring(FileModel fileModel)
	{
		synchronized (m_fileModels)
		{
			m_fileModels.put(fileModel, fileModel.getLastModified());
		}

		if (!isAlive() && !m_isShutdown)
		{ // this case should never happen
			start();
			Log.error("FileMonitor had died. Restarting the process");
		}
	}

	public void shutdown()
	{
		m_isShutdown = true;
	}

	public void updateInfo(FileModel fileModel)
	{
		synchronized (m_fileModels)
		{
			// Only models that are still registered are updated, so a model removed during a pass
			// is not added back.
			if (m_fileModels.get(fileModel) != null)
				m_fileModels.put(fileModel, new Date(fileModel.getFile().getFileHandle().lastModified()));
		}
	}

}
