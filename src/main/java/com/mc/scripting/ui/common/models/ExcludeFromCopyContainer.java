package com.mc.scripting.ui.common.models;

import java.util.Collection;

/**
 * Interface common for the group of classes that
 * can exclude some of parts while copying the script 
 */
public interface ExcludeFromCopyContainer extends ContainerModel {

	/**
	 * Get collection of models that should be excluded for the paste operation
	 * @return collection of exclusions
	 */
	Collection<? extends FileModel> getCopyExclusions();

}
