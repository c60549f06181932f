/*
 * Checks the device selection before a script run and returns the first problem as a message, or
 * null when every device is present and locked. The primary device, stored under the key
 * "Primary", is checked first and gives its own messages. Every entry is then checked in map
 * order, the primary included.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.device.access.models.DeviceModel;

import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Validates whether conditions, necessary for running script are met.
 */
public class ScriptPrerequisistsValidator {
   
   /**
    * Validates that script prerequisites are met and, if not returns error message.
    */
   public String validateScriptRunPrerequisistes(final Map<String, DeviceModel> devices) {
      String errorMessage = null;
      
      //Check primary device
      errorMessage = validatePrimaryDevice(devices.get("Primary"));
      // Stops at the first failure, so only one message is ever reported.
      if (errorMessage != null) {
         return errorMessage;
      }
      
      // The whole map is passed in, so the "Primary" entry is checked a second time; it already
      // passed above.
      errorMessage =validateSecondaryDevices(devices);
      if(errorMessage != null) {
         return errorMessage;
      }
      
      return errorMessage;
   }
   
   private String validateSecondaryDevices(final Map<String, DeviceModel> secondaryDevices){
      if(secondaryDevices != null && !secondaryDevices.isEmpty()) {
         for(final Map.Entry<String, DeviceModel> e : secondaryDevices.entrySet()) {
            final DeviceModel device = e.getValue();
            if(device == null) {
               // A null value means the key exists but no device was chosen for that role.
               return NLS.bind("No device selected for {0}", e.getKey());
            }
            
            // A device counts as acquired only when isLocked() returns true.
            if(!device.isLocked()) {
               // Placeholder {1} is the map key and {0} is the device name; for example name
               // "Dev1" under key "Aux" gives "Device Aux (Dev1) is not acquired".
               return NLS.bind("Device {1} ({0}) is not acquired", device.getDeviceName(),  e.getKey());
            }
         }
      }
      return null;
   }
   
   private String validatePrimaryDevice(final DeviceModel primaryDevice) {
      if (primaryDevice == null) {
         return "No device selected";
      }
      
      if (!primaryDevice.isLocked()) {
         return NLS.bind("Device \"{0}\" is not acquired", primaryDevice.getDeviceName());
      }
      return null;
   }
}
