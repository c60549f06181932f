/*
 * Fans file and directory events out to listeners registered per path, keeping a map from a
 * normalized listener path to a set of listeners and synchronizing on that map for every access.
 * LocalFileSystemPoller calls the FileSystemEventListener methods here. File events reach only the
 * listeners whose path equals the file's full path or is a prefix ending in a slash. Directory
 * created and removed events reach every registered listener. Each listener call is wrapped, so a
 * failing listener is logged and the others are still notified.
 */
package com.mc.scripting.ui.common.models.filesystem.local;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Broadcasts file system events to the listeners registered for a path
 * 
 *
 */
class FileEventBroadcaster implements FileSystemEventListener
{
	/**
	 * Event codes passed from the three file callbacks to fireEvent and switched on in
	 * notifyListener; any other value notifies nobody.
	 */
	private static final int CHANGED = 1;
	private static final int CREATED = 2;
	private static final int REMOVED = 3;

	private final Map<String, Set<FileSystemEventListener>> m_fileListeners = new HashMap<String, Set<FileSystemEventListener>>();
	private final LocalFileSystem m_fileSystem;

	FileEventBroadcaster(LocalFileSystem fileSystem)
	{
		// Required because retrieveListenerPath resolves every registered path against this file
		// system's root.
		if (fileSystem == null)
			throw new IllegalArgumentException("No file system specified");
		m_fileSystem = fileSystem;

	}

	@Override
	public void eventFileChanged(AFSFile file)
	{
		fireEvent(file, CHANGED);
	}

	@Override
	public void eventDirectoryCreated(AFSDirectory file)
	{
		synchronized (m_fileListeners)
		{
			// Directory events ignore the registered path, so a listener registered under two
			// paths is called once for each path's set.
			for (String s : CollectionUtils.copyKeysSyncronous(m_fileListeners))
			{
				for (FileSystemEventListener listener : m_fileListeners.get(s))
				{
					try
					{
						listener.eventDirectoryCreated(file);
					}
					catch (Exception e)
					{
						Log.error(e);
					}
				}
			}
		}
	}

	@Override
	public void eventDirectoryRemoved(AFSDirectory file)
	{
		synchronized (m_fileListeners)
		{
			for (String s : CollectionUtils.copyKeysSyncronous(m_fileListeners))
			{
				for (FileSystemEventListener listener : m_fileListeners.get(s))
				{
					try
					{
						listener.eventDirectoryRemoved(file);
					}
					catch (Exception e)
					{
						Log.error(e);
					}
				}
			}
		}
	}

	/**
	 * Directory changes are not forwarded to any listener.
	 */
	public void eventDirectoryChanged(AFSDirectory file)
	{
	};

	@Override
	public void eventFileCreated(AFSFile file)
	{
		fireEvent(file, CREATED);
	}

	@Override
	public void eventFileRemoved(AFSFile file)
	{
		fireEvent(file, REMOVED);
	}

	void addFileSystemListener(String relativePath,
			FileSystemEventListener listener)
	{
		if (relativePath == null)
			throw new IllegalArgumentException("No relative path specified");
		if (listener == null)
			throw new IllegalArgumentException("No listener specified");
		String listenerPath = retrieveListenerPath(relativePath);
		synchronized (m_fileListeners)
		{
			// A first listener on a path gets a new set, which the put below stores; a listener
			// already in the set is not added twice.
			Set<FileSystemEventListener> listeners = m_fileListeners
					.get(listenerPath);
			if (listeners == null)
				listeners = new HashSet<FileSystemEventListener>();
			if (!listeners.contains(listener))
				listeners.add(listener);
			m_fileListeners.put(listenerPath, listeners);
		}

	}

	void removeFileSystemListener(String relativePath,
			FileSystemEventListener listener)
	{
		if (relativePath == null)
			throw new IllegalArgumentException("No relative path specified");
		synchronized (m_fileListeners)
		{
			String listenerPath = retrieveListenerPath(relativePath);
			Set<FileSystemEventListener> listeners = m_fileListeners
					.get(listenerPath);
			// A null listener or an unregistered path is ignored, and the path's set stays in the
			// map even when it becomes empty.
			if (listeners != null && listener != null)
				listeners.remove(listener);
		}
	}

	private void fireEvent(AFSFile file, int eventType)
	{

		synchronized (m_fileListeners)
		{
			// Entries and each listener set are copied, so a listener that adds or removes
			// listeners during its callback does not disturb this iteration. Such a call runs on
			// this thread and can re-enter the lock because Java monitors are reentrant.
			Set<Map.Entry<String, Set<FileSystemEventListener>>> entrySet = new HashSet<Map.Entry<String, Set<FileSystemEventListener>>>(
					m_fileListeners.entrySet());

			String fullPath = file.getFullPath();
			for (Map.Entry<String, Set<FileSystemEventListener>> entry : entrySet)
			{
				String listenerPath = entry.getKey();
				// Example: with a listener on "scripts/", a file "scripts/a.js" matches by prefix
				// and "scriptsold/a.js" does not. The equals test covers a listener registered on
				// the file's own path.
				if (fullPath.startsWith(AFSUtilities.ensureEndsWithSlash(listenerPath))
						|| fullPath.equals(listenerPath))
				{
					for (FileSystemEventListener listener : new HashSet<FileSystemEventListener>(entry.getValue()))
					{
						Log.trace(getClass(), "Event", "path:" + listenerPath
								+ " event:" + eventType + " file:" + file
								+ " listener:" + listener);
						notifyListener(listener, eventType, file);
					}
				}
			}
		}
	}

	private void notifyListener(FileSystemEventListener listener,
			int eventType, AFSFile file)
	{
		try
		{
			switch (eventType)
			{
				case CHANGED:
					listener.eventFileChanged(file);
					break;
				case CREATED:
					listener.eventFileCreated(file);
					break;
				case REMOVED:
					listener.eventFileRemoved(file);
					break;
			}
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed so fireEvent goes on to the remaining
			// listeners.
			Log.error("Unable to notify listener of file changed event", e);
		}

	}

	// Directories get a trailing slash so that only their contents match
	private String retrieveListenerPath(String relativePath)
	{
		// The directory check resolves the raw relative path against the root's file handle on
		// disk, so a path that does not exist yet gets no trailing slash. For example, an existing
		// directory "lib" is stored as "lib/".
		String normalizedPath = NameUtils.getNormalizedPath(relativePath);
		File file = new File(m_fileSystem.getRoot().getFileHandle(),
				relativePath);
		if (file.isDirectory() && !normalizedPath.endsWith("/"))
			return normalizedPath += "/";
		return normalizedPath;
	}

}
