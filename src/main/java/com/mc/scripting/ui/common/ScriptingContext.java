/*
 * Shared context for the scripting UI that extends the studio context with device access, a
 * clipboard, an output receiver, validation and search managers, a file monitor and a script
 * recording manager. The constructor starts the file monitor and installs one handler for uncaught
 * exceptions on both the UI thread and background tasks. In MAM mode it also sets up DAP
 * error-code loading, which shutDown later stops. Project controllers are registered here with
 * listeners notified, and can be looked up by project ID. Controllers with changes are tracked in
 * a list without duplicates.
 */
package com.mc.scripting.ui.common;

import com.mc.api.common.io.OutputReceiver;
import com.mc.common.Log;
import com.mc.common.util.CommonUtils;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchManager;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.filemonitor.FileMonitorManager;
import com.mc.studio.DAStudioContext;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptingContext extends DAStudioContext {

  private final DeviceAccessContext m_deviceAccessContext;

  /**
   * Each access synchronizes on the set itself; getProjects hands out a copy rather than the set.
   */
  private final Set<ProjectController> m_registeredProjects = new HashSet<>();
  private final ScriptingClipboard m_clipboard;

  private final OutputReceiver m_outputReciever;

  private final ScriptingValidationManager m_validationManager;

  private final ScriptingSearchManager m_searchManager;

  /**
   * Raw-typed list locked on itself; add checks contains first, so each controller appears at most
   * once.
   */
  private final ArrayList<ScriptingController> m_changedControllers = new ArrayList<>();

  private final FileMonitorManager m_fileMonitorManager = new FileMonitorManager();

  public ScriptingContext(MainFrame mainFrame,
      PropertyTracker propertyTracker,
      DeviceAccessContext deviceAccessContext) {
    super(mainFrame, propertyTracker);

    // The file monitor starts before any other field is set; shutDown stops it after the super
    // shutdown.
    m_fileMonitorManager.start();

    m_deviceAccessContext = deviceAccessContext;

    m_clipboard = new ScriptingClipboard();

    m_outputReciever = new OutputReceiver();

    m_validationManager = new ScriptingValidationManager(this);

    m_searchManager = new ScriptingSearchManager();

    final UnhanledExceptionHandler handler = new UnhanledExceptionHandler();

    // The handler must be set from inside the UI thread, because setUncaughtExceptionHandler
    // applies to the thread that calls it.
    UIThreadUtils.runInUIThread(new Runnable() {
      @Override
      public void run() {
        Thread.currentThread().setUncaughtExceptionHandler(handler);
      }
    });

    // Background tasks share the same handler, so every uncaught failure is logged and reported
    // the same way.
    getBackgroundTaskManager().setUncaughtExceptionListener(handler);

    putObject(ScriptRecordingManager.class, new ScriptRecordingManager());
    // In MAM mode a database listener is attached to the data access layer before the error codes
    // are downloaded.
    if (CommonUtils.isMAMMode()) {
      DapErrorCodesCollections.getInstance().createDBListener(m_deviceAccessContext.getDataAccess());
      DapErrorCodesCollections.getInstance().downLoadDapErrorCodes();
    }

  }

  public PropertyTracker getPropertyTracker() {
    // The cast assumes the tracker kept by the super class is the PropertyTracker passed to the
    // constructor.
    return (PropertyTracker) super.getUIStateTracker();
  }

  public DeviceModelManager getDeviceManager() {
    return m_deviceAccessContext.getDeviceManager();
  }

  public DeviceAccessContext getDeviceAccessContext() {
    return m_deviceAccessContext;
  }

  public ScriptRecordingManager getScriptRecordingManager() {
    // Looks up the manager stored with putObject under its class key in the constructor.
    return (ScriptRecordingManager) getObject(ScriptRecordingManager.class);
  }

  public ScriptingClipboard getClipboard() {
    return m_clipboard;
  }

  public void registerProjectController(ProjectController projectController) {
    if (projectController == null) {
      throw new IllegalArgumentException("No project specified");
    }

    synchronized (m_registeredProjects) {
      m_registeredProjects.add(projectController);
    }

    // Listeners are notified after the lock is released, and are notified even when the controller
    // was already registered.
    fireControllerLoaded(projectController);
  }

  public void unregisterProjectController(ProjectController projectController) {
    // Null is ignored here, while registering null throws; the unloaded event fires even if the
    // controller was never registered.
    if (projectController != null) {
      synchronized (m_registeredProjects) {
        m_registeredProjects.remove(projectController);
      }

      fireControllerUnloaded(projectController);
    }
  }

  public List<ProjectController> getProjects() {
    return copySynchronized(m_registeredProjects);
  }

  /**
   * Resolves the supplied project model to a registered project controller. If the model can not be resolved then null
   * is returned
   */
  public ProjectController resolveProject(ProjectModel projectModel) {
    if (projectModel == null) {
      throw new IllegalArgumentException("No project model specified");
    }

    return resolveProject(projectModel.getOBProjectID().intValue());
  }

  public ProjectController resolveProject(int projectID) {
    synchronized (m_registeredProjects) {
      // Linear scan that returns the first controller whose project ID matches, or null when none
      // does.
      for (ProjectController possibleResult : m_registeredProjects) {
        if (possibleResult.getObProject().getID() == projectID) {
          return possibleResult;
        }
      }
    }
    return null;
  }

  public OutputReceiver getOutputReciever() {
    return m_outputReciever;
  }

  public ScriptingValidationManager getValidationManager() {
    return m_validationManager;
  }

  public ScriptingSearchManager getSearchManager() {
    return m_searchManager;
  }

  public void addChangedController(ScriptingController controller) {
    synchronized (m_changedControllers) {
      if (!m_changedControllers.contains(controller)) {
        m_changedControllers.add(controller);
      }
    }
  }

  public void removeChangedController(ScriptingController controller) {
    synchronized (m_changedControllers) {
      m_changedControllers.remove(controller);
    }
  }

  public ArrayList<ScriptingController> getChangedControllers() {
    // Returns the live list, not a copy, so callers must synchronize on it to match the locking
    // used here.
    return m_changedControllers;
  }

  public FileMonitorManager getFileMonitorManager() {
    return m_fileMonitorManager;
  }

  /**
   * Handles unhandled exceptions
   */
  private class UnhanledExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
      // The thread name is logged with the exception before it is passed to the context's
      // reportException.
      Log.error("Caught unhandled exception in thread " + t.getName(), e);
      ScriptingContext.this.reportException("Unhandled exception", e);
    }
  }

  @Override
  public void shutDown() {
    // The base context shuts down first, then the file monitor, then the error-code collection in
    // MAM mode.
    super.shutDown();
    m_fileMonitorManager.shutdown();
    if (CommonUtils.isMAMMode()) {
      DapErrorCodesCollections.getInstance().shutdown();
    }
  }

}
