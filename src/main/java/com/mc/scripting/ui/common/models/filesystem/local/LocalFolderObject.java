package com.mc.scripting.ui.common.models.filesystem.local;

import com.mc.afsclient.AFSDirectory;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;

import java.io.IOException;

/**
 * The local folder object
 * 
 *
 */
public class LocalFolderObject extends FolderObject
{

	/**
	 * Never null; the constructor rejects a null folder.
	 */
	protected final AFSDirectory m_folder;
	protected final LocalFileSystem m_fileSystem;
	protected boolean m_listenerRegistered = false;

	/**
	* Constructor
	* 
	* @param folder
	*                the associated folder
	* @param fileSystem
	*                the file system that owns this folder
	*/
	public LocalFolderObject(AFSDirectory folder,
			LocalFileSystem fileSystem)
	{
		super(folder);
		if (folder == null)
			throw new IllegalArgumentException("No folder specified");
		m_folder = folder;
		m_fileSystem = fileSystem;
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FolderObject
		 * #getFirstChildByExtention(java.lang.String)
		 */
	@Override
	public FileObject getFirstChildByExtention(String extention)
	{
		for (FileObject child : getChildren())
		{
			// The argument is compared case-insensitively against each child; a null argument
			// throws.
			if (extention.equalsIgnoreCase(child.getExtention()))
				return child;
		}
		return null;
	}

	// Intentionally does nothing
	public void mkdirs() throws IOException
	{
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileObject #exists()
		 */
	@Override
	public boolean exists()
	{
		// Always reports the folder as existing, whatever the disk state.
		return true;
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileObject
		 * #getAbsolutePath()
		 */
	@Override
	public String getAbsolutePath()
	{
		return m_folder.getFullPath();
	}

	@Override
	protected String getDebugName()
	{
		return getAbsolutePath();
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FolderObject #getName()
		 */
	@Override
	public String getName()
	{
		return m_folder.getDirectoryName();
	}

	/*
		 * (non-Javadoc) @see
		 * com.mc.scripting.ui.common.models.filesystem.FileObject
		 * #getRelativePath()
		 */
	@Override
	public String getRelativePath()
	{
		// Returns the same full path as getAbsolutePath.
		return m_folder.getFullPath();
	}

}
