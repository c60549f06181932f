package com.mc.scripting.ui.common.models.filesystem.local;

import com.mc.scripting.ui.common.models.filesystem.FileOperation;

/**
 * A local file operation
 * 
 *
 */
public class LocalFileOperation extends FileOperation
{

	/**
	* Constructor
	* 
	* @param operationName
	*                the operation name
	* @param fileSystem
	*                the file system owning the operation
	*/
	public LocalFileOperation(String operationName,
			LocalFileSystem fileSystem)
	{
		// The operation is bound to this local file system.
		super(operationName, fileSystem);
	}
}
