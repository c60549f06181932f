package com.mc.scripting.ui.common.models.project;

import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.PackageInstance;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps all devices related functionality for the project model.
 */

public class ProjectModelDeviceSupport {

    /**
     * The project model.
     */
    private final ProjectModel m_project;

    /**
     * Keyed by device MCD; the value is the device type. Replaced wholesale by setDevices and
     * syncWithParser, so readers take copies instead of holding this map.
     */
    Map<Integer, Integer> m_devices = new HashMap<Integer, Integer>();
	/**
	 * Keyed by device GUID, not MCD; reach it from an MCD through m_devices_guid. A device may
	 * have no entry at all.
	 */
	Map < String, Collection<String> >m_devices_implementation = new HashMap <String, Collection <String>> (); // Map of Device Impementations with Device GUID as the key
	/**
	 * A device GUID is recorded only once per MCD: addDeviceImplementation keeps an existing
	 * non-blank GUID and ignores the one passed in.
	 */
	Map <Integer, String>  m_devices_guid = new HashMap <Integer, String> (); // Map of Device GUID with Device MCD as the key as Path attribute is required by models and there can be multiple devices per device type

    /**
     * Creates a new instance of the class.
     *
     * @param project The project model.
     */
    ProjectModelDeviceSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        m_project = project;
    }

    /**
     * The method returns a collection of IDs for all devices associated
     * with this project editor.
     *
     * @return The collection of devices IDs.
     */
    Collection<Integer> getDeviceMCDs() {
        m_project.ensureDescriptorLoaded();
        return CollectionUtils.copyKeysSyncronous(m_devices);
    }

    /**
     * The method returns collection of all devices associated
     * with this project editor. The key is device ID and the value is the device type.
     *
     * @return The map of devices IDs and device types.
     */
    Map<Integer, Integer> getDevices() {
        m_project.ensureDescriptorLoaded();
        return CollectionUtils.copySyncronous(m_devices);
    }
    
    /**
     * Returns all the device implementations defined in porject descriptor
     * Devices may have no implementations in Project descriptor
     * @return Map of String and Collection <String>
     */
    Map <String, Collection<String>>getDevicesImplemations(){
    	m_project.ensureDescriptorLoaded();
        return CollectionUtils.copySyncronous(m_devices_implementation);
    }
    
    /** Returns the implemenation of the device specified by the <code>mcd</code> if any
     * @param mcd device
     * @return returns device implementations
     */
    Collection<String> getDeviceImplementation (Integer mcd){
    	m_project.ensureDescriptorLoaded();
    	// A missing or blank GUID is only logged; the lookup below then runs with that key and
    	// usually yields null, so callers must handle a null result.
    	String deviceGUID = m_devices_guid.get(mcd);
    	if(StringUtil.isBlank(deviceGUID)){
    		Log.error(this.getClass(),"ProjectModelSupport","getDeviceImplementation ! Could not find the device guid" );
    	}
        return m_devices_implementation.get(deviceGUID);
   	
    }
    
    /** Returns the unique ID(GUID in Posel file) of the device specificed by <code>mcd</code>
     * @param mcd Device MCD
     * @return unique device ID such as guid{43637288-963B-40A4-BDC2-767D05640D47}
     */
    String getDeviceGUID (Integer mcd){
    	m_project.ensureDescriptorLoaded();
    	return m_devices_guid.get(mcd);
    }
    
    /**
     * Returns all the GUID's for devices. Devices may not have any Implementation in the Project descriptor
     * @return Map of Integer and String. Key is device mcd and value is the GUID of the device
     */
    Map <Integer,String>getDevicesGUID(){
    	m_project.ensureDescriptorLoaded();
        return CollectionUtils.copySyncronous(m_devices_guid);
    }

    
    /**
     * Matching is case-insensitive, so "Impl" and "impl" count as one implementation. The disk
     * write happens only when something was actually added and doSave is true.
     */
    void addDeviceImplementation (Integer mcd, String deviceGUID, String deviceImplemetaion, boolean doSave){
    	String sDeviceGUID = m_devices_guid.get(mcd);
    	// An existing GUID wins over the argument, so the implementation is filed under the GUID
    	// already known for this MCD.
    	if(!StringUtil.isBlank(sDeviceGUID)) deviceGUID = sDeviceGUID;
    	else m_devices_guid.put(mcd, deviceGUID);
    	Collection<String> currentImplementations = null;    	
    	// The list returned here is the one stored in the map, so adding to it below changes the
    	// stored entry in place; the put that follows re-stores it and covers the case of a new
    	// list.
    	currentImplementations = getDeviceImplementation(mcd);
    	boolean found = false;
    	if(currentImplementations !=  null){
    		for(String currImplementation:currentImplementations){
    			if(currImplementation.equalsIgnoreCase(deviceImplemetaion)){
    				found = true;
    				break;
    			}
    		}    		
    	}else currentImplementations = new ArrayList <String> ();
    	if(!found){
    		currentImplementations.add(deviceImplemetaion); // If the old value is null then add as a collection with only one value
    		m_devices_implementation.put(deviceGUID, currentImplementations);
    		if (doSave) m_project.generateToDisk();
    	}else Log.info(this.getClass(),"Implementaion attribute already exists. Skipping writting implemetation attritbute for " +deviceGUID);	
    }
    
    /**
     * Remove existing Implementations for the device
     * @param deviceGUID Device unique ID
     */
    void removeDeviceImplementation(String deviceGUID){
    	// This removes only the implementation list. The MCD-to-GUID entry is kept, and nothing is
    	// written to disk here.
    	m_devices_implementation.remove(deviceGUID);
    }
    
    void setDevicesImplementations (Map <String, Collection<String>> devicesImplemetation){
    	// The given map is stored as is, not copied, so later changes the caller makes to it show
    	// up here.
    	m_devices_implementation = devicesImplemetation;
    }
    

    /**
     * Sets the devices associated with the project.
     *
     * @param deviceMCDs The device MCD.
     * @throws ParserException Thrown when the project contents cannot be processed.
     */
    void setDevices(Map<Integer, Integer> deviceMCDs)
            throws ParserException
    {
        m_project.ensureDescriptorLoaded();
        if (deviceMCDs == null) {
            throw new IllegalArgumentException("No device MCDs specified");
        }

        try {
            // Devices are loaded before the map is replaced and saved, so an interrupt leaves the
            // old device set both in memory and on disk.
            ensureDevicesLoaded(deviceMCDs);
        }
        catch (InterruptedException e) {
            throw new RuntimeException("Unexected interrupted exception", e);
        }

        // The caller's map becomes the live state; getters return copies, but the caller still
        // holds this reference.
        m_devices = deviceMCDs;
        m_project.generateToDisk();

        fireDevicesChanged();
    }

    /**
     * The method is called when the project descriptor is updated and it takes care about the
     * update devices.
     */
    void handleDescriptorUpdated() {
        // Take the old set before syncing, because syncWithParser replaces m_devices.
        Collection<Integer> oldDevices = getDeviceMCDs();
        syncWithParser();
        Collection<Integer> newDevices = getDeviceMCDs();

        boolean devicesChanged = false;
        for (Integer newDeviceMCD : newDevices) {
            if (!oldDevices.contains(newDeviceMCD)) {
                devicesChanged = true;
                break;
            }
        }

        // The loop above finds only devices that were added. The size check also catches removals.
        // A change that keeps the same size but swaps in a new device is caught by the loop.
        if (devicesChanged || oldDevices.size() != newDevices.size()) {
            processDeviceUpdate(newDevices);
        }
    }

    /**
     * The method processes device update and notifies subscribed listener.
     *
     * @param newDevices The new devices associated with the project.
     */
    private void processDeviceUpdate(final Collection<Integer> newDevices) {
        // Loading waits for device descriptors, so it runs in the background instead of the
        // caller's thread. Listeners are notified from that background thread.
        m_project.getContext().getBackgroundTaskManager().executeTask("process project device update", new Runnable() {

            @Override
            public void run() {
                try {
                    ensureDevicesLoaded(newDevices);
                }
                catch (InterruptedException e) {
                    // The interrupt is only logged, and listeners are still notified, even though
                    // some devices may not be loaded.
                    Log.error("Unable to wait until all devices are loaded", e);
                }

                fireDevicesChanged();

            }
        });
    }

    /**
     * Returns a device filter object based on the organization of devices associated with this project editor.
     *
     * @return The device filter object.
     */
    DeviceFilter getDeviceFilter() {
        return new DeviceFilter() {

            @Override
            public boolean isIncluded(DeviceModel device) {
                if (device == null) {
                    return false;
                }

                // A device whose descriptor is not loaded is never included, even if its MCD
                // belongs to the project.
                if (!device.isDescriptorLoaded()) {
                    return false;
                }

                for (Integer deviceMCD : CollectionUtils.copyKeysSyncronous(m_devices)) {
                    if (deviceMCD.equals(device.getMCD())) {
                        return true;
                    }
                }

                return false;
            }

			// deviceMap is not consulted; the result depends only on this project's MCDs and the
			// device's load state.
			public boolean isDeviceIncludedInPackage(DeviceModel device,
					HashMap<PackageInstance, ArrayList<Integer>> deviceMap) {
				for (Integer deviceMCD : CollectionUtils.copyKeysSyncronous(m_devices)) {
	                if (device.isDescriptorLoaded() && deviceMCD.equals(device.getMCD())) {
	                    return true;
	                }
	            }

	            return false;
			}
        };
    }

    /**
     * Synchronizes data with the project parser.
     */
    void syncWithParser() {
        // All three maps are replaced by the parser's objects, dropping any unsaved
        // addDeviceImplementation changes.
        m_devices = m_project.getDescriptor().getProjectParser().getDevices();
        m_devices_implementation = m_project.getDescriptor().getProjectParser().getDeviceImplementations();
        m_devices_guid = m_project.getDescriptor().getProjectParser().getDeviceGUIDs();
    }

    private void ensureDevicesLoaded(Collection<Integer> deviceMCDs) throws InterruptedException {
        DeviceModelManager deviceManager = m_project.getContext().getDeviceManager();
        // Must wait for descriptors first; otherwise getDevice may return null for devices that
        // exist, and they would be logged as not found.
        deviceManager.waitUntilDescriptorsAreLoaded();
        for (Integer deviceMCD : deviceMCDs) {
            DeviceModel device = deviceManager.getDevice(deviceMCD);
            if (device != null) {
                deviceManager.loadDevice(device);
            }
            else {
                // An unknown MCD is skipped, not thrown, so the remaining devices still load.
                Log.error("Device with MCD " + deviceMCD + " is not found");
            }
        }
    }

    /**
     * Ensures that all devices associated with this project editor are loaded.
     *
     * @param deviceMCDs The map with devices IDs and device types.
     * @throws InterruptedException This exception is thrown when the thread is interrupted while loading devices.
     */
    private void ensureDevicesLoaded(Map<Integer, Integer> deviceMCDs) throws InterruptedException {
        ensureDevicesLoaded(deviceMCDs.keySet());
    }

    /**
     * Fires an event about that devices associated with this project editor have been changed.
     */
    private void fireDevicesChanged() {
        m_project.m_projectListeners.fire(new ListenerSupport.FireOp<ProjectListener>() {

            @Override
            public void fire(ProjectListener listener) {
                listener.devicesChanged();
            }
        });
    }
}
