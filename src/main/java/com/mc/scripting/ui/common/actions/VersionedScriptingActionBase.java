/*
 * Abstract base for scripting actions that need version-control checks and operations. Its
 * writability and modify checks delegate to the project's or model's versioning support, and its
 * check-in and undo-checkout wrappers do nothing for unversioned models. A recursive probe,
 * hasCheckedOutChildren, feeds three folder-scoped queries over the models that retrieveModels
 * selects by path prefix. The implicit-checkout helpers all forward to VersionControlUtils and
 * pass null for the operation kind they do not use.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.utils.VersionControlUtils;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;

public abstract class VersionedScriptingActionBase
	extends ScriptingActionBase {

	private static final long serialVersionUID = 1L;

	protected VersionedScriptingActionBase(ScriptingContext context, String name) {
		super(context, name);
	}

	protected VersionedScriptingActionBase(ScriptingContext context, String name, Icon icon) {
		super(context, name, icon);
	}

	protected boolean projectWrittable(VersionedScriptingController<?> controller) {
		return projectWrittable(controller.getProject());
	}

	protected boolean projectWrittable(ProjectController controller) {
		return controller.getModel().isProjectWritable();
	}

	protected boolean canModify(VersionedScriptingController<?> controller) {
		return canModify(controller, false);
	}

	protected boolean canModifyCascade(VersionedScriptingController<?> controller) {
		return canModifyCascade(controller.getModel(), false);
	}

	protected boolean canModify(VersionedScriptingController<?> controller, boolean implicitCheckout) {
		return canModify(controller.getModel(), implicitCheckout);
	}

	/**
	 * Passes the shared context and the model's own project; the implicitCheckout flag is
	 * forwarded unchanged.
	 */
	protected boolean canModify(ContainerModel model, boolean implicitCheckout) {
		return model.getVersioning().canModify(m_context, model.getProject(), implicitCheckout);
	}

	protected boolean canModifyCascade(ContainerModel model, boolean implicitCheckout) {
		return model.getVersioning().canModifyCascade(m_context, implicitCheckout);
	}

	protected boolean canModify(ProjectController project) {
		return canModify(project.getModel());
	}

	protected boolean canModify(ProjectModel project) {
		return project.getVersioning().isProjectWritable();
	}

	/**
	 * Does nothing for an unversioned model; a check-in failure propagates to the caller.
	 */
	protected void checkIn(ContainerModel model, String commnet)
			throws VersionControlException {
			VersioningSupport versioningSupport = model.getVersioning();
		if (versioningSupport.isVersioned()) {
			versioningSupport.checkIn(commnet);
		}
	}

	/**
	 * Unlike checkIn, a failure here is only logged and is not thrown.
	 */
	protected void uncheckOut(ContainerModel model) {
		VersioningSupport versioningSupport = model.getVersioning();
		if (versioningSupport.isVersioned()) {
			try {
				versioningSupport.uncheckOut();
			} catch (VersionControlException e1) {
				Log.error(getClass(), e1);
			}
		}
	}

	/**
	 * Returns true when the model itself is checked out; otherwise it searches the tracked files
	 * of a collection depth-first and stops at the first hit. Other model types that are not
	 * checked out give false.
	 */
	protected boolean hasCheckedOutChildren(ContainerModel model)
			throws VersionControlException {
		VersioningSupport versioning = model.getVersioning();
		if (versioning.isCheckedOut()) {
			return true;
		} else if (model instanceof FileCollectionModel) {
			FileCollectionModel collection = (FileCollectionModel) model;
			for (ContainerModel child : collection.getTrackedFiles()) {
				if (hasCheckedOutChildren(child)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns false at the first versioned model that has nothing checked out. Unversioned models
	 * and models whose check throws are skipped, so an empty folder gives true. For example, an
	 * unversioned model A with a checked-out model B gives true, but adding a versioned model C
	 * with nothing checked out gives false.
	 */
	public  boolean hasCascadeCheckedOutModels(ProjectModel project, String folderPath) {
		for (ContainerModel model : retrieveModels(project, folderPath)) {
			try {
				if (!model.getVersioning().isVersioned() || hasCheckedOutChildren(model)) {
					continue;
				} else {
					return false;
				}
			} catch (VersionControlException e) {
				Log.error("Unable to check versioning state of " + model, e);
			}
		}

		return true;
	}

	/**
	 * Returns true at the first versioned model with something checked out, and false otherwise,
	 * including for an empty folder.
	 */
	public  boolean hasCheckedOutModels(ProjectModel project, String folderPath) {
		for (ContainerModel model : retrieveModels(project, folderPath)) {
			try {
				if (!model.getVersioning().isVersioned() || !hasCheckedOutChildren(model)) {
					continue;
				} else {
					return true;
				}
			} catch (VersionControlException e) {
				Log.error("Unable to check versioning state of " + model, e);
			}
		}

		return false;
	}

	public Collection<ContainerModel> retrieveCheckedOutModels(ProjectModel project, String folderPath) {
		// A HashSet, so a model that is returned twice is kept only once; models whose check
		// throws are logged and left out.
		Collection<ContainerModel> checkedOutModels = new HashSet<ContainerModel>();
		for (ContainerModel model : retrieveModels(project, folderPath)) {
			try {
				if (model.getVersioning().isVersioned() && hasCheckedOutChildren(model)) {
					checkedOutModels.add(model);
				}
			} catch (VersionControlException e) {
				Log.error("Unable to check versioning state of " + model, e);
			}
		}

		return checkedOutModels;
	}

	protected Collection<? extends ContainerModel> retrieveModels(ProjectModel project, final String folderPath) {
		// Both the folder path and each model path go through the same normalization, so the
		// startsWith test compares paths of the same form.
		final String normalizedFolderPath = NameUtils.getNormalizedPath(folderPath);
		ModelFilter folderPathFilter = new ModelFilter() {

			@Override
			public boolean include(ContainerModel model) {
				String normalizedModelPath = NameUtils.getNormalizedPath(model.getRelativePath());
				return normalizedModelPath.startsWith(normalizedFolderPath);
			}
		};
		return project.retrieveModels(false, folderPathFilter);
	}
	
	/**
	 * Only this overload takes a caller-supplied comment; the others pass an empty string.
	 */
	protected void executeWithImplicitCheckout(ContainerModel model, Runnable fileOperation, String comment) {
		VersionControlUtils.executeWithImplicitCheckout(model, null, fileOperation, false, m_context, comment);
	}
	
	/**
	 * Same call with the cascade flag set and no data operation.
	 */
	protected void executeWithImplicitCheckoutCascade(ContainerModel model, FileOperation fileOperation) {
		VersionControlUtils.executeWithImplicitCheckout(model, null, fileOperation, true, m_context, "");
	}

	protected void executeWithImplicitCheckout(ContainerModel model, DataOperation dataOperation) {
		VersionControlUtils.executeWithImplicitCheckout(model, dataOperation, null, false, m_context, "");
	}

	protected void executeWithImplicitCheckout(ContainerModel model, DataOperation dataOperation, FileOperation fileOperation, boolean isCascade) {
		VersionControlUtils.executeWithImplicitCheckout(model, dataOperation, fileOperation, isCascade, m_context, "");
	}

}
