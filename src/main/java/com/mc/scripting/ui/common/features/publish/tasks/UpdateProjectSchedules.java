/*
 * Publish task that syncs the project's schedule models into TestSchedule records within one
 * data-access transaction. A first pass finds schedule IDs shared by more than one model. A second
 * pass takes each model with a matching TestSchedule, updates its file path unless the ID is
 * shared, and syncs its primary and secondary device rows through populateScheduleData. The
 * project's TestSchedules that no model matched are then deleted. Device rows come either from the
 * testcycle descriptor named by the schedule's target script, minus fully excluded devices, or
 * from the schedule's own device association.
 */
package com.mc.scripting.ui.common.features.publish.tasks;

import com.mc.api.scheduler.ScheduleDeviceAssociation;
import com.mc.api.scheduler.ScheduleExcludedItem;
import com.mc.api.scheduler.ScheduleStatus;
import com.mc.common.Log;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.TestSchedule;
import com.mc.obmodel.TestSchedulePrimaryDevice;
import com.mc.obmodel.TestScheduleSecondaryDevice;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScheduleContainer;
import com.mc.scripting.ui.common.models.ScheduleModelBase;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/*
 * UpdateProjectSchedules is responsible for updating both basic project schedule information (stored on
 * TestSchedule) and the device requirements of that schedule (stored on TestSchedulePrimaryDevice
 * and TestScheduleSecondaryDevice).
 * 
 * TestSchedule records that no longer have a schedule model in the project are deleted.
 */

public class UpdateProjectSchedules extends ProjectPublishTask {

	public UpdateProjectSchedules(ProjectModel project, ScriptingContext context) {
		super(project, context);		
	}

	@Override
	public void execute() {
		
		// The unchecked cast relies on the filter admitting only ScheduleContainer models.
		final Collection<ScheduleContainer> schedules = 
			(Collection<ScheduleContainer>)m_project.retrieveModels(
				true,
				new ModelFilter() {
		
				    @Override
					public boolean include(ContainerModel model) {
						return (model instanceof ScheduleContainer);
					}
				}
			);
		
		// This is a mutable copy of the project's current TestSchedules. Each record matched below
		// is removed from it, and whatever remains at the end is deleted.
		final Collection<TestSchedule> existingTestSchedules = 
				new HashSet<TestSchedule>(
					Arrays.asList(m_project.getObProject().getTestSchedules())
				);
		
			// Ok, let's now start to create the transaction
			m_context.getDataAccess().beginTransaction("Publish Task");
			
			
			// Two passes are needed because every ID must be seen before deciding which schedules
			// may update their file path. An ID seen again goes into the conflict list: IDs 7, 9,
			// 7 give the conflicts [7].
			ArrayList<Integer> schdeduleIDs = new ArrayList<Integer>();
			ArrayList<Integer> conflictSchdeduleIDs = new ArrayList<Integer>();
			
			// Find schedule IDs used by more than one schedule
			for (ScheduleContainer container : schedules) {
				
				final ScheduleModelBase schedule = container.getScheduleModel();
				
				if (schedule != null) {
					
					int scheduleID = schedule.getObTestScheduleID();
					
					if(schdeduleIDs.contains(scheduleID)){
						conflictSchdeduleIDs.add(scheduleID);
						Log.error(UpdateProjectSchedules.this.getClass(), "PublischProject", "Multiple schedule found for same ID:"+scheduleID+""+" Current schedule:"+schedule);
					}else{
						schdeduleIDs.add(scheduleID);
					}
				}
			}
			
			for (ScheduleContainer container : schedules) {
				
				final ScheduleModelBase schedule = container.getScheduleModel();

				if (schedule != null) {
					
					int scheduleID = schedule.getObTestScheduleID();
					
					// Get the schedule object with the corresponding schedule ID
					TestSchedule obSchedule = 
						m_context.getDataAccess().findObject(TestSchedule.class, scheduleID);
					
					// Check for the schedule object. This is an extra check just to make sure
					if (obSchedule != null) {

						// For a shared ID the stored file path is left unchanged, but device data
						// is still populated from every model sharing that ID, in iteration order.
						if(conflictSchdeduleIDs.contains(scheduleID)){
							Log.error(UpdateProjectSchedules.this.getClass(), "ProjectSchedule", "Multiple schedules found against Schedule ID :"+scheduleID+". Skipping schedule filepath update");
						}else{
						// Update the schedule element
						obSchedule.setFilePath(schedule.getScheduleRelativePath());
						}
						// Name, comments, nextScheduleId, isLoopSchedule and isParallelSchedule are not populated here.
						populateScheduleData(schedule.getScheduleData(), obSchedule);
						
						 
						// Removing the record marks it as still in use, so it survives the
						// deletion loop below.
						existingTestSchedules.remove(obSchedule);
						
					}
					else {
						Log.error("No schedule object found for ID " + scheduleID);
					}
				}
			}
			
			
			
			// This covers every record in the set that no schedule model claimed, including one
			// whose model exists but has no schedule.
			for (TestSchedule obSchedule : existingTestSchedules) {
				obSchedule.delete();
			}
			
			// The commit is reached unless an exception escapes. populateScheduleData catches its
			// own exceptions, so a failure there stops only that schedule's device rows and does
			// not prevent the commit.
			m_context.getDataAccess().commit();
	}
	
	/**
	 * Rebuilds one schedule's primary device rows keyed by device ID. Existing rows are reused,
	 * missing ones are created, and rows whose device is no longer used are deleted. Secondary
	 * rows are synced per slot only when the schedule targets a testcycle.
	 */
	private void populateScheduleData(ScheduleData data, TestSchedule schedule) {
		// Handle device and test assignment
		try {
			
			String targetScript = data.getTargetScript();
			
			TestcycleDescriptorModel testcycle = findTestcycleDescriptor(targetScript);
			
			schedule.setLocation(data.getLocation());
			
			// Device ID -> MCD of the devices used by the schedule
			final Map<Integer, Integer> usedDeviceIDs = new HashMap<Integer, Integer>();
			// With a testcycle, each of its primary devices is used unless isExcluded reports all
			// its test cases excluded. Without one, the schedule's own primary device MCDs are
			// used. In both cases, MCDs the device manager cannot resolve are left out.
			if (testcycle != null) {
				final Collection<String> testcases = testcycle.retrieveTestcases();
				for(int deviceMCD : testcycle.getPrimaryDevices()) {
					
					if (!isExcluded(deviceMCD, data, testcases)) {
						DeviceModel deviceModel = m_context.getDeviceManager().getDevice(deviceMCD);
						if (deviceModel != null) {
							usedDeviceIDs.put(deviceModel.getDeviceID(), deviceMCD);
						}
					}
				}
			}
			else {
				ScheduleDeviceAssociation deviceAssociation = data.getScheduleDevices();
				for(int deviceMCD : (Collection<Integer>) (Collection) deviceAssociation.getPrimaryDeviceMCDs()) {
					DeviceModel deviceModel = m_context.getDeviceManager().getDevice(deviceMCD);
					if (deviceModel != null) {
						usedDeviceIDs.put(deviceModel.getDeviceID(), deviceMCD);
					}
					else {
						Log.error("Device not found");
					}
				}
			}
			
			final Map<Integer, TestSchedulePrimaryDevice> existingScheduleDevices = new HashMap<Integer, TestSchedulePrimaryDevice>();
			for (TestSchedulePrimaryDevice device : schedule.getTestSchedulePrimaryDevices()) {
				// Rows with a non-positive device WID are not indexed, so they are never reused or
				// deleted here.
				if (device.getDeviceWID() > 0) {
					existingScheduleDevices.put(device.getDeviceWID(), device);
				}
			}
			
			for (int usedDeviceID : usedDeviceIDs.keySet()) {							
				
				// remove both fetches the row and claims it, so the rows left in the map after the
				// loop are the unused ones deleted at the end.
				TestSchedulePrimaryDevice scheduleDevice = existingScheduleDevices.remove(usedDeviceID);
				
				if (scheduleDevice == null) {
					scheduleDevice = m_project.getObProject().newTestSchedulePrimaryDevice();
					scheduleDevice.setTestSchedule(schedule);
					scheduleDevice.setDeviceWID(usedDeviceID);
					scheduleDevice.setDeviceAssociationWID(0);
					// Initialize status=NONE to put into database correctly when not running
					scheduleDevice.setStatus(ScheduleStatus.NONE.toString());
				}
				
				final Map<String, TestScheduleSecondaryDevice> existingSecondaryDevices = 
					new HashMap<String, TestScheduleSecondaryDevice>();
				
				
				for (TestScheduleSecondaryDevice device : scheduleDevice.getTestScheduleSecondaryDevices() ) {
					
					// Secondary rows with a positive device WID are indexed by slot name. An
					// existing row for a slot is kept as it is, even if the testcycle now maps
					// that slot to a different device.
					if (device.getDeviceWID() > 0) {
						existingSecondaryDevices.put(device.getSlotName(), device);
					}
				}
				int primaryMCD = usedDeviceIDs.get(usedDeviceID);
				
				if (testcycle != null) {
					
					final Map<String, Integer> secondaryDeviceMap = testcycle.getSecondaryDeviceMap(primaryMCD);
					
					for (Map.Entry<String, Integer> entry : secondaryDeviceMap.entrySet()) {
						
						String slotName = entry.getKey();
						int secondaryDeviceMCD = entry.getValue();

						TestScheduleSecondaryDevice secondaryDevice = existingSecondaryDevices.remove(slotName);							
						
						// A new secondary row whose device cannot be resolved is still created
						// with its slot name, but without a device WID.
						if (secondaryDevice == null) {
							secondaryDevice = m_project.getObProject().newTestScheduleSecondaryDevice();
							secondaryDevice.setTestSchedulePrimaryDevice(scheduleDevice);
							secondaryDevice.setSlotName(slotName);
							
							DeviceModel deviceModel = m_context.getDeviceManager().getDevice(secondaryDeviceMCD);
							if (deviceModel != null) {
								secondaryDevice.setDeviceWID(deviceModel.getDeviceID());
								secondaryDevice.setDeviceAssociationWID(0);
							}
							else {
								Log.error("Device not found");
							}
						}
					}
					
					// This runs only with a testcycle. Without one, a primary row's existing
					// secondary rows are left untouched.
					for (TestScheduleSecondaryDevice unusedDevice : existingSecondaryDevices.values()){							
						unusedDevice.delete();							
					}
				}
			}
			
			for (TestSchedulePrimaryDevice unusedDevice : existingScheduleDevices.values()) {
				unusedDevice.delete();
			}
		}
		catch(Exception e) {
			Log.error("Unable to create scheudle device objects for schedule: " + schedule, e);
		}
	}
	
	/**
	 * Each excluded item whose MCD matches and whose script is among the test cases counts, so
	 * duplicate items count twice. The device is excluded once the count reaches the number of
	 * test cases. For example, with test cases A and B, exclusions for A and B give 2 >= 2 and
	 * exclude the device, while only A gives 1 and keeps it. An empty test case list never
	 * excludes.
	 */
	private boolean isExcluded(int deviceMCD, ScheduleData data, Collection<String> testcases) {
		int matchesCount = 0;
		for (ScheduleExcludedItem excludedItem : data.getExcludedItems()) {				
			if (excludedItem.getMcd() == deviceMCD) {
				if (testcases.contains(excludedItem.getScript())) {
					matchesCount ++;
				}
			}
		}
		
		return testcases.size() > 0 && matchesCount >= testcases.size();
	}
	
	/**
	 * Finds a TestcycleDescriptorModel whose script class equals the target script. A null result
	 * sends populateScheduleData to the schedule's own device association.
	 */
	private TestcycleDescriptorModel findTestcycleDescriptor(final String targetTestcycle) {
		TestcycleDescriptorModel result = (TestcycleDescriptorModel)m_project.retrieveModel(
			true, 
			new ModelFilter() {						
				@Override
				public boolean include(ContainerModel model) {
					if (model instanceof TestcycleDescriptorModel) {
						return ((TestcycleDescriptorModel)model).getScriptClass().equals(targetTestcycle);
					}
					
					return false;
				}
			}
		);	
		
		return result;
	}
}
