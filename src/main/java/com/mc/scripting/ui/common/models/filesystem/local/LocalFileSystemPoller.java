/*
 * Receives AFS file and directory change callbacks for a project and turns them into
 * FileSystemEventListener calls on one listener, which LocalFileSystem sets to its
 * FileEventBroadcaster. It registers itself in the constructor, so callbacks may start before the
 * constructor returns. Deletes and renames map directly to removed and changed events,
 * subdirectory creation and directory deletion map to directory events, and top-level directory
 * additions and renames are only logged. Added files go through processFile, which asks the file
 * system whether to track the file and compares FileProperties snapshots to choose between a
 * created event, a changed event or none.
 */
package com.mc.scripting.ui.common.models.filesystem.local;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.callback.AFSNotificationTypes;
import com.mc.afsclient.callback.IAFSDirectoryChangeEvent;
import com.mc.afsclient.callback.IAFSFileChangeEvent;
import com.mc.api.versioncontrol.callback.FileSystemEventListener;
import com.mc.common.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The file system poller
 * 
 *
 */
class LocalFileSystemPoller implements IAFSFileChangeEvent,
		IAFSDirectoryChangeEvent
{

	// ************************************************************************
	// Private Properties
	// ************************************************************************

	private final LocalFileSystem m_fileSystem;
	private final FileSystemEventListener m_listener;
	/**
	 * Only emptied, by clearTrackedFiles.
	 */
	private Set<AFSFile> m_modifiedFiles = new HashSet<AFSFile>();
	/**
	 * Keyed by a file's full path; processFile removes an entry when it looks one up, and
	 * clearTrackedFiles empties the map.
	 */
	private Map<String, FileProperties> m_trackedFiles = new HashMap<String, FileProperties>();
	private AFSProject m_AfsProject;

	// ************************************************************************
	// Constructors
	// ************************************************************************

	/**
	* Constructor
	* 
	* @param project
	*                the AFS project to register the callbacks with
	* @param fileSystem
	*                the file system
	* @param listener
	*                the listener receiving the file events
	*/
	LocalFileSystemPoller(AFSProject project, LocalFileSystem fileSystem,
			FileSystemEventListener listener)
	{

		if (fileSystem == null)
			throw new IllegalArgumentException("No file system specified");
		if (listener == null)
			throw new IllegalArgumentException("No listener specified");
		m_fileSystem = fileSystem;
		m_listener = listener;
		m_AfsProject = project;
		// Both registrations come after the field assignments, so m_listener and m_fileSystem are
		// set before any callback can arrive.
		m_AfsProject.registerFileCallback(this);
		m_AfsProject.registerDirectoryCallback(this);
	}

	// ********************************************************************
	// Callback methods for AFS changes
	// ********************************************************************

	public void afsEventDirectoryAdded(AFSProject rootProject,
			AFSDirectory directoryInitialized,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("Directory added: " + directoryInitialized);

	}

	public void afsEventSubDirectoryAdded(AFSProject rootProject,
			AFSDirectory directoryParent,
			AFSDirectory directoryInitialized,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("Directory created: " + directoryInitialized);
		// Directory events go straight to the listener, without the shouldTrack filter that
		// processFile applies to added files.
		m_listener.eventDirectoryCreated(directoryInitialized);

	}

	public void afsEventDirectoryDeleted(AFSProject rootProject,
			AFSDirectory directoryDeleted,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("Directory deleted: " + directoryDeleted);
		m_listener.eventDirectoryRemoved(directoryDeleted);

	}

	public void afsEventDirectoryRenamed(AFSProject rootProject,
			AFSDirectory directoryRenamed,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("Directory renamed: " + directoryRenamed);

	}

	public void afsEventDirectoryFileAdded(AFSProject rootProject,
			AFSDirectory directoryParent, AFSFile newFileAdded,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("File created " + newFileAdded);
		// Exceptions from processFile, including any from shouldTrack or the listener, are logged
		// rather than thrown back into the AFS callback.
		try {
		processFile(newFileAdded);
		}
		catch (Exception e) {
			Log.error(e);
		}
	}

	public void afsEventDirectoryFileDeleted(AFSProject rootProject,
			AFSDirectory directoryParent, AFSFile oldFileDeleted,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("File deleted: " + oldFileDeleted);
		m_listener.eventFileRemoved(oldFileDeleted);
	}

	public void afsEventDirectoryFileRenamed(AFSProject rootProject,
			AFSDirectory directoryParent, AFSFile fileRenamed,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("Directory file renamed: " + fileRenamed);
		// A renamed file is reported as changed, not as removed and then created.
		m_listener.eventFileChanged(fileRenamed);
	}

	public void afsEventFileDeleted(AFSProject rootProject,
			AFSFile oldFileDeleted, AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("File deleted: " + oldFileDeleted);
		m_listener.eventFileRemoved(oldFileDeleted);
	}

	public void afsEventFileRenamed(AFSProject rootProject, AFSFile fileRenamed,
			AFSNotificationTypes.NotificationReason reason)
	{
		Log.info("File renamed: " + fileRenamed);
		m_listener.eventFileChanged(fileRenamed);
	}

	public void afsEventFileStateChanged(AFSProject rootProject,
			AFSFile fileRenamed, FileChangeReasons reason)
	{
		Log.info("File State Change: " + fileRenamed);

		// Only the FILE_DELETED_USER reason is reported as a removal; every other state change
		// reason is reported as changed.
		if (reason.equals(FileChangeReasons.FILE_DELETED_USER)) {
			m_listener.eventFileRemoved(fileRenamed);
		}
		else {
			m_listener.eventFileChanged(fileRenamed);
		}
	}

	// ********************************************************************
	// Actions
	// ********************************************************************

	/**
	* Clear the tracked files
	*/
	void clearTrackedFiles()
	{
		// Both collections are emptied; the project registrations made in the constructor are left
		// in place.
		m_trackedFiles.clear();
		m_modifiedFiles.clear();
	}

	// ************************************************************************
	// Private Methods
	// ************************************************************************

	// ********************************************************************
	// File Methods
	// ********************************************************************

	private void processFile(AFSFile file)
	{
		String absolutePath = file.getFullPath();
		FileProperties newProperties = new FileProperties(file);
		if (m_fileSystem.shouldTrack(file))
		{
			// Removing rather than reading means a later lookup of the same path finds no entry.
			// With no stored entry a created event is sent; a stored snapshot differing in size,
			// timestamp or checked-out state gives a changed event; an equal snapshot gives no
			// event.
			FileProperties trackedProperties = m_trackedFiles
					.remove(absolutePath);
			if (trackedProperties == null)
			{
				Log.debug3("FileSystemPoller", "File \""
						+ file.getFullPath() + "\" created");
				m_listener.eventFileCreated(file);
			}
			else if (!newProperties.equals(trackedProperties))
			{
				Log.debug3("FileSystemPoller", "File \""
						+ file.getFullPath() + "\" changed");
				m_listener.eventFileChanged(file);
			}
		}
		else
		{

			// Files rejected by shouldTrack, such as dot-named ones or ones under no tracked path,
			// produce no event.
			Log.info(getClass(), "Ignore file: " + file);
		}
	}

	// ************************************************************************
	// Private Static Classes
	// ************************************************************************

	/**
	 * The file properties
	 * 
	 *
	 */
	private static class FileProperties
	{

		private final long m_fileSize;
		private final long m_lastModified;
		/**
		 * True when the file is checked out to the user or when getCheckedOutOtherID is positive,
		 * so a change in check-out state alone makes two snapshots unequal.
		 */
		private final boolean isCheckedOut;

		/**
		 * Constructor
		 * 
		 * @param file
		 *            the file to analyze
		 */
		private FileProperties(AFSFile file)
		{
			m_fileSize = file.getSize();
			m_lastModified = file.getLocalTimestamp();
			isCheckedOut = file.getIsCheckedOutToUser() || file.getCheckedOutOtherID() > 0;

		}

		/**
		 * Overriden to return true if the files are equal
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof FileProperties)
			{
				FileProperties other = (FileProperties) obj;
				// All three fields must match. For example, a file with unchanged size and
				// timestamp that has been checked out since the last snapshot compares unequal.
				return (this.m_fileSize == other.m_fileSize)
						&& (this.m_lastModified == other.m_lastModified) && this.isCheckedOut == other.isCheckedOut;
			}
			return false;
		}

		/**
		 * Overriden to return the hash code for these file properties
		 */
		@Override
		public int hashCode()
		{
			// The checked-out flag maps to 1 or 2 so both states add to the hash; equal snapshots
			// give equal hashes, as equals requires.
			int checkedOutCode = isCheckedOut ? 1 : 2;

			// Example: size 10, timestamp 100 and checked out give 13*10 + 23*100 + 33*1 = 2463.
			// The cast keeps only the low 32 bits of the long sum.
			return (int) (13 * this.m_fileSize + 23 * this.m_lastModified + 33 * checkedOutCode);
		}
	}

}
