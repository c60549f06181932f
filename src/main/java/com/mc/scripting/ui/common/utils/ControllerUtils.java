package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.project.ProjectModelVersioningSupport;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides utility methods for handling controllers and models.
 * 
 *
 */
public class ControllerUtils {
	
	/**
	 * Gets a latch that is unlocked when a controller of a specified class created and loaded.
	 * 
	 * @param context Context in which the controller is created.
	 * @param controllerClass Type of controller. If there are several controllers in the context of this type, then
	 * 	the latch will be triggered on the first created and loaded controller of the specified type.
	 * @param controllerRef A reference for loaded controller to be stored into. 
	 * 
	 * @return Latch that is locked until a controller of a specified type is created and loaded into the context.
	 * 	As soon as such a controller is loaded, the latch is unlocked, the controller is stored into specified
	 * 	reference and the listener is removed from the specified context. 
	 */
	public static <T> CountDownLatch createWaitControllerCreatedLatch(Context context, Class<? extends T> controllerClass,
			AtomicReference<T> controllerRef) {
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		if (controllerClass == null) {
			throw new IllegalArgumentException("No controller class specified");
		}
		// A count of one means the first matching load releases every waiter.
		CountDownLatch latch = new CountDownLatch(1);
		// The listener is added only after the latch exists, so a controller loaded before this
		// call is never seen; callers must register before triggering the load. No removal latch
		// is passed, so unloads are ignored.
		context.addControllerLoadStateListener(new OneTimeListener<T>(latch, null, controllerRef, controllerClass, 
				context));
		return latch;
	}
	
	/**
	 * Finds a project controller for a given model.
	 * 
	 * @param project Model to find a controller for.
	 * @param context Context to search in.
	 * 
	 * @return First project controller in the specified context that has a specified project model. <code>null</code>
	 * 	if the controller has not been found.
	 */
	public static ProjectController findProjectController(ProjectModel project, ScriptingContext context) {
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		for (ProjectController controller : context.getProjects()) {
			// Matches by identity, so an equal but distinct project model is not found.
			if (controller.getModel() == project) {
				return controller;
			}
		}
		return null;
	}
	
	/**
	 * Resolves a controller for a container model from a root context of this model.
	 * 
	 * @param model Model to resolve a controller for.
	 * 
	 * @return Resolved controller. <code>null</code> if no controller has been found.
	 */
	public static <T extends ContainerModel> ScriptingController<T> resolveController(T model) {
		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}
		ProjectModel project = model.getProject();
		// Searches the context the project itself reports, not any context the caller holds.
		ProjectController projectController = findProjectController(project, project.getContext());
		if (projectController != null) {
			return resolveController(model, projectController);
		}
		return null;
	}
	
	/**
	 * Resolves a controller for a container model from a specified context.
	 * 
	 * @param model Model to resolve a controller for.
	 * @param project Project to search for a controller.
	 * 
	 * @return Resolved controller. <code>null</code> if no controller has been found.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ContainerModel> ScriptingController<T> resolveController(T model, 
			ProjectController project) {
		ControllerFilter filter = new ControllerFilter() {
			public boolean include(Controller controller) {
				if (controller instanceof ScriptingController) {
					ContainerModel controllerModel = ((ScriptingController<?>)controller).getModel();
					// A file collection controller matches when its descriptor file is the given
					// model, so asking with a descriptor file returns the controller of the whole
					// collection.
					if (controllerModel instanceof FileCollectionModel) {
						return ((FileCollectionModel)controllerModel).getDescriptorFile() == model;
					} else {
						return controllerModel == model;
					}
				} else {
					return false;
				}
			}
		};
		// The cast is unchecked; a controller whose model type differs from T is only caught when
		// its model is used.
		return (ScriptingController<T>)project.retrieveController(filter);
	}
	
	/**
	 * Finds all existing filenames in specified folder. The resulting collection contains file names without
	 * extensions, both as they are and as class names. It also contains names of sub folders as class names
	 * and as package names.
	 * 
	 * @param m_folder Retrieve the folder filenames for this folder.
	 * 
	 * @return Returns string collection of all filenames.
	 */
	public static Collection<String> listFilenames(AFSDirectory m_folder) {
		// A set, so a file and a folder that map to the same name are listed once.
		Collection<String> result = new HashSet<String>();
		if(m_folder != null) {
			// Process files (support double notation for programmatic files)
			for(AFSFile file : m_folder.getSubFiles()) {
				String noExtFileName = NameUtils.stripExtension(file.getFileName());
				// Both the raw name and its class-name form are kept so either spelling counts as
				// taken.
				result.add(NameUtils.toClassName(noExtFileName));
				result.add(noExtFileName);
			}
			// Process directories
			for(AFSDirectory dir : m_folder.getSubDirectories()) {
				result.add(NameUtils.toClassName(dir.getDirectoryName()));
				result.add(NameUtils.toPackageName(dir.getDirectoryName()));
			}
		}
		return result;
	}
	
	/**
	 * Checks if user has privileges to exclusively check out a project that is checked out by someone else.
	 * 
	 * @param projectController Project controller whose versioning support should be checked.
	 */
	public static boolean canOverrideCheckout(ProjectController projectController) throws VersionControlException {
		ProjectModelVersioningSupport versioningSupport = projectController.getModel().getVersioning();
		// Both a writable project and one of the four administrative roles are needed; either
		// alone gives false.
		boolean isProjectWrittable = versioningSupport.isProjectWritable();
		boolean isAdministrator = 
			StaticCustomerModel.isRoleSupportUser() ||
			StaticCustomerModel.isRoleMCAdmin() ||
			StaticCustomerModel.isRoleMCSuperUser() ||
			StaticCustomerModel.isRoleAccountAdmin();
		return (isProjectWrittable && isAdministrator);
	}
		
	/**
	 * Listener that removes itself as soon as it is notified about a controller of the class that was specified
	 * in the constructor.
	 */
	private static class OneTimeListener<T> implements ControllerLoadStateListener {
		private final CountDownLatch m_createdLatch;
		private final CountDownLatch m_removedLatch;
		private final AtomicReference<T> m_refrence;
		private final Class<? extends T> m_controllerClass;
		private final Context m_context;
		
		private OneTimeListener(CountDownLatch createdLatch, CountDownLatch removedLatch, 
				AtomicReference<T> refrence, Class<? extends T> controllerClass, Context context) {
			if (refrence == null) {
				throw new IllegalArgumentException("reference must be not null");
			}
			if (createdLatch == null) {
				// Only the created latch is required; the removed latch may be null.
				throw new IllegalArgumentException("reference must be not null");
			}
			m_createdLatch = createdLatch;
			m_removedLatch = removedLatch;
			m_refrence = refrence;
			m_controllerClass = controllerClass;
			m_context = context;
		}
		
		public void controllerLoaded(Controller controller) {
			// Check if the given controller is an instance of the given controller class
			if (m_controllerClass.isAssignableFrom(controller.getClass())) {
				// The controller of an asked class has been created
				Log.trace(this.getClass(), "Latch", "Unlock controllerClass :" + m_controllerClass + " recived:" +
						controller);
				// The reference is set before the latch is counted down, so a thread released by
				// the latch sees the controller.
				m_refrence.set(m_controllerClass.cast(controller));
				m_createdLatch.countDown();
				// Removing itself makes later matching loads leave the reference and latch alone.
				m_context.removeControllerLoadStateListener(this);
			} else {
				Log.trace(this.getClass(), "Latch", "Miss, controllerClass :" + m_controllerClass + " recived:" +
						controller);
			}
		}

		public void controllerUnLoaded(Controller controller) {
			// Check if the given controller is an instance of the given controller class
			if (m_removedLatch != null && m_controllerClass.isAssignableFrom(controller.getClass())) {
				if (m_refrence != null) {
					// An unload overwrites the reference with the unloaded controller and removes
					// the listener, so a later load is no longer reported.
					m_refrence.set(m_controllerClass.cast(controller));
				}
				if (m_removedLatch != null) {
					m_removedLatch.countDown();
				}
				// The controller of an asked class has been unloaded
				m_context.removeControllerLoadStateListener(this);
			}
		}
	}
}
