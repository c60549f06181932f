/*
 * Runs work on an API thread that is bound to one named project and, optionally, to a console
 * output receiver. The project name is required at construction, while the receiver may be null.
 * Setup registers the receiver first, then runs the base setup, and only then initializes the
 * project in the global context. Teardown removes the receiver before the base teardown runs.
 * Subclasses get helpers that map device MCDs to API devices and load script or state classes
 * through the loader that getContextClassLoader returns.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.common.GlobalContext;
import com.mc.api.common.io.ConsoleHelper;
import com.mc.api.common.io.OutputReceiver;
import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs code in project-specific context.
 */
public abstract class ProjectApiThread<ReturnType> extends ApiThread<ReturnType> {

   /**
    * Name of the project passed to GlobalContext.initProject each time the API is initialized, so
    * it must never be null.
    */
   private final String m_project;
   /**
    * Receiver that captures console output for this run; a null value means no receiver is
    * registered.
    */
   private final OutputReceiver m_outputReciever;

   public ProjectApiThread(final String projectName, final String threadName, final ScriptingContext context) {
      // Pulls data access, the main frame's ensemble manager and the output receiver out of the
      // scripting context, so the context and its main frame must be non-null.
      this(projectName, threadName, context.getDataAccess(), context.getMainFrame().getEnsembleManager(), context.getOutputReciever());
   }

   public ProjectApiThread(final String projectName, final String threadName, final DataAccess dataAccess,
                           final EnsembleManager ensembleManager, final OutputReceiver outputReciever) {
      super(threadName, dataAccess, ensembleManager);
      if (projectName == null) {
         throw new IllegalArgumentException("No project specified");
      }
      m_project = projectName;
      m_outputReciever = outputReciever;
   }

   @Override
   protected void initializeApi() {
      // The receiver is attached before the base setup and project init, so console output written
      // during those steps already reaches it.
      if (m_outputReciever != null) {
         ConsoleHelper.addOutputReceiver(m_outputReciever);
      }
      super.initializeApi();
      // Project init comes after the base setup, so the project is bound only once the shared API
      // setup is in place.
      GlobalContext.getGlobalContext().initProject(m_project);
   }

   @Override
   protected void uninitializeApi() {
      // Undoes the registration made in initializeApi, and runs before the base teardown does.
      ConsoleHelper.removeOutputReceiver(m_outputReciever);
      super.uninitializeApi();
   }

   /**
    * Retrieves devices for the project.
    */
   @Override
   protected Collection<Device> getDevices() {
      // Returns every known device, with no filtering by project; subclasses can narrow this, as
      // the state detection thread does.
      return Device.getAll();
   }

   /**
    * Gets corresponding devices provided by the specified devices MCDs.
    */
   protected Map<String, Device> resolveDevices(Map<String, Integer> deviceMCDs) throws NoSuchDeviceException {
      // Keeps the caller's keys and swaps each MCD for the Device it names, for example
      // {"Primary"=5} becomes {"Primary"=Device.get(5)}.
      final Map<String, Device> result = new HashMap<String, Device>();
      for (Map.Entry<String, Integer> e : deviceMCDs.entrySet()) {
         // Unboxing here throws NullPointerException if a map value is null.
         final int mcd = e.getValue();
         // The first MCD with no device aborts the whole lookup with NoSuchDeviceException, so no
         // partial map is returned.
         final Device device = Device.get(mcd);
         result.put(e.getKey(), device);
      }
      return result;
   }

   /**
    * Loads script or <code>null</code>.
    */
   protected Class<?> loadScriptClass(final ScriptContainer scriptContainer) {
      try {
         final String scriptClass = scriptContainer.getScriptClass();
         // A container with no script class is not an error; callers get null and must check for
         // it.
         if (scriptClass == null) {
            return null;
         }
         return getContextClassLoader().loadClass(scriptContainer.getScriptClass());
      }
      catch (final Throwable e) {
         // Any failure, including linkage errors raised while loading, is rethrown as
         // IllegalArgumentException with the container in the message.
         throw new IllegalArgumentException("Unable to find class for model: " + scriptContainer, e);
      }
   }

   /**
    * Loads state.
    */
   protected Class<?> loadStateClass(final StateContainer stateContainer) {
      try {
         // Unlike loadScriptClass, there is no null check, so a missing state class name ends up
         // in the catch below.
         return getContextClassLoader().loadClass(stateContainer.getStateClass());
      }
      catch (final Throwable e) {
         throw new IllegalArgumentException("Unable to find class for model: " + stateContainer, e);
      }
   }
}
