package com.mc.scripting.ui.common.models.refactoring;

import com.mc.scripting.ui.common.models.filesystem.FileObject;

/**
 *  Implemented by components that need ability to control which connection points
 *  get overridden.
 */
public interface OverriddeDependencyCallback {
	
	/*
	 * Check if we should override given connection point, or add it as is. 
	 */
	public boolean overrideDependency(FileObject connectionPoint);
}
