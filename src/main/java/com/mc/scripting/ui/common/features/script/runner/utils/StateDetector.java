/*
 * Answers whether a device is currently in a given state. The check runs on a dedicated project
 * API thread while the caller blocks until it completes. That thread loads the state's class from
 * its project, asks DetectorUtils about just the one device, and stores a Boolean result.
 * Afterwards detect either returns that result or rethrows the exception the thread captured.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.device.Device;
import com.mc.api.device.exception.NoSuchDeviceException;
import com.mc.api.script.StopInformer;
import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.StateContainer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class for detecting whether specified device is in specified state.
 */
public class StateDetector {

   /**
    * Supplies data access, ensemble manager and output receiver to each detection thread.
    */
   private final ScriptingContext m_context;

   public StateDetector(final ScriptingContext context) {
      if (context == null) {
         throw new IllegalArgumentException("No context specified");
      }
      m_context = context;
   }

   /**
    * Checks if specified {@link StateContainer} is detected on the specified {@link DeviceModel}.
    */
   public boolean detect(final StateContainer state, final DeviceModel deviceModel, final StopInformer si)
         throws Exception {
      if (state == null) {
         throw new IllegalArgumentException("No state specified");
      }
      if (deviceModel == null) {
         throw new IllegalArgumentException("No device model specified");
      }

      // A new thread is created for each call, so each detection gets its own project API setup
      // and teardown.
      final DetectStateThread detectThread = new DetectStateThread(state, deviceModel, m_context, si);
      detectThread.start();
      // Blocks the caller until the worker is done; the StopInformer lets the detection itself be
      // stopped.
      detectThread.waitUntilComplete();
      if (detectThread.getException() == null) {
         // Reached only when no exception was recorded, so a result is expected to have been set.
         return detectThread.getResult().booleanValue();
      }
      // Notify the caller about exception
      throw detectThread.getException();
   }

   /**
    * Thread that checks if state is detected.
    */
   private static class DetectStateThread extends ProjectApiThread<Boolean> {

      /**
       * The state whose class is loaded and checked.
       */
      private final StateContainer m_state;
      private final DeviceModel m_device;
      private final StopInformer m_si;

      /**
       * The project comes from the state itself, and the thread name is "WaitForState:" followed
       * by the state class, for example "WaitForState:my.Ready".
       */
      DetectStateThread(final StateContainer state, final DeviceModel device, final ScriptingContext context,
            final StopInformer si) {
         super(state.getProject().getName(), "WaitForState:" + state.getStateClass(), context);
         m_state = state;
         m_device = device;
         m_si = si;
      }

      @Override
      protected void doRun() throws Exception {
         final Class<?> stateClass = loadStateClass(m_state);
         // An exception from loading or detection leaves doRun without setting a result, so detect
         // rethrows it instead.
         final boolean isDetected = DetectorUtils.isCurrentState(stateClass, m_device, m_si);
         m_result.set(isDetected);
      }

      @Override
      protected Collection<Device> getDevices() {
         // Narrows the API session to the one target device instead of every device.
         final Collection<Device> deviceList = new ArrayList<Device>();
         try {
            deviceList.add(Device.get(m_device.getMCD()));
         }
         catch (final NoSuchDeviceException e) {
            // An unknown MCD is logged and an empty list is returned, so the run goes on with no
            // devices rather than failing here.
            Log.error(e);
         }
         return deviceList;
      }
   }
}
