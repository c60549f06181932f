/*
 * Publish task that adds a ProjectDevice record to the project for each project device the device
 * manager resolves. Each record carries the device's ID, the project's ID and the timestamp
 * returned by the system publish call.
 */
package com.mc.scripting.ui.common.features.publish.tasks;

import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectDevice;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

/*
 * For each device in the project, we create a ProjectDevice entry
 * with the timestamp of the publish session.
 */
public class CreateProjectDeviceFiles extends ProjectPublishTask {
	private final long m_publishTimestamp;
	
	public CreateProjectDeviceFiles(long publishTimestamp, ProjectModel project, ScriptingContext context) {
		super(project, context);		
		m_publishTimestamp = publishTimestamp;
	}

	@Override
	public void execute() {
		final Project project = m_project.getObProject();
		for (DeviceModel device : getProjectDevices()) {
			final ProjectDevice projectDevice = project.newProjectDevice();
			projectDevice.setDeviceID(device.getDeviceID());
			projectDevice.setProjectID(project.getID());
			projectDevice.setTimestamp(m_publishTimestamp);
		}
	}
}
