/*
 * Abstract base for the publish steps. It holds the project model and context that subclasses use
 * in execute, both checked non-null at construction. It labels each task for logging with a name
 * derived from its class name, and it resolves the project's device MCDs into device models.
 */
package com.mc.scripting.ui.common.features.publish.tasks;

import com.mc.api.util.NameUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.ArrayList;
import java.util.Collection;

/*
 * ProjectPublishTask exists to create/update publish related entities of the system.
 */
public abstract class ProjectPublishTask {

	protected final ProjectModel m_project;
	protected final ScriptingContext m_context;
	
	protected ProjectPublishTask(ProjectModel project, ScriptingContext context) {
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}
		
		m_project = project;
		m_context = context;
	}
	
	public abstract void execute();
	
	@Override
	public String toString() {
		final String name = NameUtils.retrieveExtension(getClass().getName());
		return "[Project publish task: " + name + "]";
	}
	
	/**
	 * MCDs the device manager cannot resolve are dropped, so the result can be shorter than
	 * getDeviceMCDs or empty.
	 */
	protected Collection<DeviceModel> getProjectDevices() {
		final Collection<DeviceModel> result = new ArrayList<DeviceModel>();
		for (int mcd : m_project.getDeviceMCDs()) {
			final DeviceModel device = m_context.getDeviceManager().getDevice(mcd);
			if (device != null) {
				result.add(device);
			}
		}
		
		return result;
	}
}
