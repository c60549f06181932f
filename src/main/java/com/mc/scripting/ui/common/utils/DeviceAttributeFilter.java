package com.mc.scripting.ui.common.utils;

import com.mc.api.project.ProjectAttributeManager;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.models.ImplementableFileModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Device filter that checks if the given model has attribute values that are implemented for the given device.
 * 
 *
 */
public class DeviceAttributeFilter implements DeviceFilter {
 	private final ImplementableFileModel m_model;
	private final ProjectAttributeManager m_attributeManager;
	
	/**
	 * Creates a filter for the given model.
	 *  
	 * @param model Model to do filtering for.
	 * @param attributeManager Reference to the attribute manager
	 */
	public DeviceAttributeFilter(ImplementableFileModel model, ProjectAttributeManager attributeManager) {
		if (model == null) {
			throw new IllegalArgumentException("No model specified");
		}
		if (attributeManager == null) {
			throw new IllegalArgumentException("No attribute manager specified");
		}
		m_model = model;
		m_attributeManager = attributeManager;
 	}
	
	/** 
	 * Checks whether the given device contains the specified attribute 
	 * @see com.mc.device.access.DeviceFilter#isIncluded(com.mc.device.access.models.DeviceModel)
	 * 
	 * @param device Device to check.
 	 * 
	 * @return <code>true</code> if the given device has at least one of the implemented attribute values.
	 */
	public boolean isIncluded(DeviceModel device) {
		// Unloaded devices and devices the attribute manager does not track are always excluded.
		if (device.isLoaded() && m_attributeManager.tracksDevice(device.getDevice())) {
			String attributeType = m_model.getAttributeType();
			Collection<String> implementedValues = m_model.getImplementedValues();
			Collection<String> deviceAttributeValues = m_model.getProject()
					.getDeviceImplementation(device.getMCD(), attributeType);
			// A device with no implementation for this attribute type is excluded.
			if (deviceAttributeValues != null) {
				for(String deviceAttributeValue : deviceAttributeValues) {
					if (implementedValues.contains(deviceAttributeValue)) {
						// Device has at least one value that matches required
						return true;
					}
				}		
			}
		}
		return false;
	}

	public boolean isDeviceIncludedInPackage(DeviceModel device, HashMap<PackageInstance,ArrayList<Integer>> deviceMap) {
	   // The package map is not used; inclusion depends only on the device.
	   return isIncluded(device);	
	}

}
