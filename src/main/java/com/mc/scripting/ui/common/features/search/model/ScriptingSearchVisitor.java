/*
 * Collects the file models of visited projects whose text contains the search string. visit checks
 * a file collection's descriptor and each of its tracked files, or checks a plain file directly.
 * isSearchMatch skips ignored files and compares content according to the case option.
 */
package com.mc.scripting.ui.common.features.search.model;

import com.mc.scripting.ui.common.ModelVisitor;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;

import java.util.ArrayList;
import java.util.Collection;

class ScriptingSearchVisitor implements ModelVisitor {
	private final ScriptingSearchOptions m_searchOptions;
	/**
	 * Matches are kept in visit order. No duplicate check is made, so a file reached more than
	 * once is added each time.
	 */
	private final Collection<ContainerModel> m_matchedModels = new ArrayList<ContainerModel>();

	ScriptingSearchVisitor(final ScriptingSearchOptions searchOptions) {
		m_searchOptions = searchOptions;
	}

	public Collection<ContainerModel> getMatchedModels() {
		return m_matchedModels;
	}

	@Override
	public void visit(final ContainerModel model) {
		// Models that are neither file collections nor files add nothing.
		if (model instanceof FileCollectionModel) {
			final FileCollectionModel collection = (FileCollectionModel) model;
			final FileModel descriptor = collection.getDescriptorFile();
			if (isSearchMatch(descriptor)) {
				m_matchedModels.add(descriptor);
			}

			for (final FileModel child : collection.getTrackedFiles()) {
				if (isSearchMatch(child)) {
					m_matchedModels.add(child);
				}
			}
		}
		else if (model instanceof FileModel) {
			final FileModel fileModel = (FileModel) model;
			if (isSearchMatch(fileModel)) {
				m_matchedModels.add(fileModel);
			}
		}
	}

	private boolean isSearchMatch(final FileModel fileModel) {
		if (isIgnoredModel(fileModel)) {
			return false;
		}
		final String content = fileModel.getContent();
		// Null content never matches. Without case sensitivity both sides are lowercased, so
		// searching "Foo" matches the content "food".
		return (content != null) &&
						(m_searchOptions.isCaseSensitive() ? content.contains(m_searchOptions.getSearchString())
										: content.toLowerCase().contains(
										m_searchOptions.getSearchString().toLowerCase()));
	}

	// Missing models and project/build descriptor files are never searched.
	private boolean isIgnoredModel(final FileModel fileModel) {
		if (fileModel == null) {
			// Counting null as ignored lets isSearchMatch accept a missing descriptor or tracked
			// file without a null check of its own.
			return true;
		}
		final String filePath = fileModel.getRelativePath();
		return filePath.endsWith("project.xml") || filePath.endsWith("build.xml") ||
						filePath.endsWith("Project.java");
	}
}
