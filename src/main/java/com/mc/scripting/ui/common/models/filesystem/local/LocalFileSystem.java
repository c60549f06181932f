/*
 * Exposes an AFS project's root directory as a FileSystem, building folder objects, file
 * operations and listener registration on top of it. The constructor wires a FileEventBroadcaster,
 * which holds the listeners, and a LocalFileSystemPoller, which receives AFS callbacks and
 * forwards them to the broadcaster. The poller asks shouldTrack here before reporting an added
 * file. Listener paths are normalized here and again inside the broadcaster.
 */
package com.mc.scripting.ui.common.models.filesystem.local;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSUtilities;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.filesystem.FileSystem;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The local file system
 * 
 *
 */
public class LocalFileSystem extends FileSystem
{

	private AFSProject m_afsProject;
	private AFSDirectory m_afsRootDir;

	private final LocalFileSystemPoller m_poller;
	private final FileEventBroadcaster m_fileEventBroadcaster;

	/**
	 * Constructor
	 * 
	 * @param project
	 *            the AFS project providing the root directory
	 */
	public LocalFileSystem(AFSProject project)
	{
		super();

		m_afsProject = project;
		// The root directory is read once; getFolder, getAbsolutePath and getRoot all use this
		// cached value.
		m_afsRootDir = project.getRootDirectory();

		// The broadcaster must exist before the poller, whose constructor rejects a null listener
		// and registers with the project at once, so callbacks can arrive immediately.
		m_fileEventBroadcaster = new FileEventBroadcaster(this);
		m_poller = new LocalFileSystemPoller(project, this, m_fileEventBroadcaster);

	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileSystem
		 * #getFolder(java.lang.String)
		 */
	@Override
	public FolderObject getFolder(String relativePath)
	{
		// Returns null when the AFS root has no folder at the path; otherwise each call builds a
		// new LocalFolderObject.
		AFSDirectory afsFolder = m_afsRootDir.getFolder(relativePath);
		if (afsFolder != null)
			return new LocalFolderObject(afsFolder, this);
		return null;
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileSystem
		 * #stopFileSystem()
		 */
	@Override
	public void stopFileSystem()
	{
		// Only the poller's tracking state is cleared; listeners stay registered in the
		// broadcaster.
		m_poller.clearTrackedFiles();
	}

	@Override
	public void removeFileSystemListener(String relativePath,
			FileSystemEventListener listener)
	{
		m_fileEventBroadcaster.removeFileSystemListener(relativePath, listener);
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileSystem
		 * #createFileOperation(java.lang.String)
		 */
	@Override
	public FileOperation createFileOperation(String operationName)
	{
		return new LocalFileOperation(operationName, this);
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileSystem
		 * #getAbsolutePath()
		 */
	@Override
	public String getAbsolutePath()
	{
		return m_afsRootDir.getFileHandle().getAbsolutePath();
	}

	@Override
	public void addFileSystemListener(String relativePath,
			FileSystemEventListener listener)
	{
		// Checked here because the path is normalized before the broadcaster's own null check
		// runs.
		if (relativePath == null)
			throw new IllegalArgumentException("No relative path specified");
		String normalizedPath = NameUtils.getNormalizedPath(relativePath);
		m_fileEventBroadcaster.addFileSystemListener(normalizedPath, listener);
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileSystem #getRoot()
		 */
	@Override
	public AFSDirectory getRoot()
	{
		return m_afsRootDir;
	}

	// ************************************************************************
	// Package Access Methods
	// ************************************************************************

	/**
	 * Retrieve a collection of the tracked paths; currently always empty
	 * 
	 * @return the collection
	 */
	Collection<String> getTrackedPaths()
	{
		Collection<String> result = new ArrayList<String>();
		return result;
	}

	boolean shouldTrack(AFSFile file)
	{
		if (file == null)
			return false;
		String fileName = file.getFileName();
		String relativePath = file.getFullPath();
		// Names starting with a dot, such as ".settings", are never tracked; a null name counts as
		// not starting with a dot.
		boolean nameStartsWithDot = fileName != null ? fileName
				.startsWith(".") : false;
		if (nameStartsWithDot)
			return false;

		synchronized (m_trackedPaths)
		{
			// The loop walks a copy of m_trackedPaths, and the first normalized tracked path that
			// prefixes the file's full path makes the file tracked. For example, a tracked path
			// normalizing to "src" matches any full path beginning with those characters, such as
			// "src/main.js".
			for (String trackedPath : CollectionUtils
					.copySyncronous(m_trackedPaths))
			{
				if (relativePath.startsWith(AFSUtilities.normalizePath(trackedPath)))
				{
					return true;
				}
			}
		}
		return false;
	}

}
