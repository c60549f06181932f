/*
 * Regenerates a file-based model's content on disk as a refactoring step. It runs only when a
 * model is present. shouldChangeFile selects the descriptor file by relative path, so
 * RefactoringManager checks that file out and back in, and changesMainModel adds the model itself
 * to the change list. The nested CheckinListener waits for an added model whose relative path is a
 * prefix of a given path. It then detaches and, if asked, checks that model in on a background
 * task.
 */
package com.mc.scripting.ui.common.models.refactoring;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FixFileRefactoring extends AbstractRefactoring {

	protected final FileBasedModel m_model;

	public FixFileRefactoring(FileBasedModel model) {
		super(model);
		m_model = model;
	}

	@Override
	public boolean shouldRunRefactoring() {
		return m_model != null;
	}

	@Override
	public Map<ContainerModel, String> runMainRefactoring() throws IOException {
		m_model.generateToDisk();
		return new HashMap<>();
	}

	@Override
	public boolean shouldChangeFile(FileObject file) {
		return file.getRelativePath().equals(m_model.getDescriptorFile().getRelativePath());
	}

	@Override
	public void updateFile(FileObject file) throws IOException {

	}

	@Override
	protected String getDebugName() {
		return "fix file";
	}

	@Override
	protected boolean changesMainModel() {
		return true;
	}

	protected static class CheckinListener extends ProjectListenerAdapter {

		private final String m_path;
		private final boolean m_shouldCheckIn;
		private final ProjectModel m_project;

		protected CheckinListener(String path, boolean shouldCheckIn, ProjectModel project) {
			m_path = path;
			m_shouldCheckIn = shouldCheckIn;
			m_project = project;
		}

		@Override
		public void modelAdded(ContainerModel model) {
			// The listener removes itself on the first matching model, so it acts at most once.
			if (m_path.startsWith(model.getRelativePath())) {
				m_project.removeListener(this);
				if (m_shouldCheckIn) {
					scheduleCheckIn(model);
				}
			}
		}

		private void scheduleCheckIn(final ContainerModel model) {
			m_project.getContext().getBackgroundTaskManager().executeTask("checking model", new Runnable() {
				public void run() {
					try {
						// This runs on a background task, so a version-control failure is logged
						// rather than thrown.
						model.getVersioning().checkInCascade("");
					} catch (VersionControlException e) {
						Log.error("Unable to check in " + model, e);
					}
				}
			});
		}
	}

}
