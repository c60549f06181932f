package com.mc.scripting.ui.common.features.publish.tasks;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.mc.common.util.ProjectUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.DeviceId;
import com.mc.netobjects.ReloadCleanupScripts;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectPublish;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.Set;

/*
 * UpdateCleanupScripts sends a <ReloadCleanupScripts/> message for devices being affected
 * by a publish of a cleanup project.
 * 
 * If the previous publish was a cleanup one, only devices that were not part of its
 * cleanup are included; otherwise all devices of the project are included.
 */
public class UpdateCleanupScripts extends ProjectPublishTask {
	public UpdateCleanupScripts(ProjectModel project, ScriptingContext context) {
		super(project, context);
	}

	/**
	 * Nothing is sent when the project is not a cleanup project or has no previous publish.
	 */
	@Override
	public void execute() {
		final Project project = m_project.getObProject();
		final ProjectPublish previusPublish = ProjectUtils.getLatestPublish(project);
		
		if (project.getIsCleanup() && previusPublish != null) {
			if (previusPublish.getIsCleanup()) {
				// Devices that already took part in the previous cleanup publish are excluded, so
				// only newly affected devices receive the reload.
				final Set<Integer> devices = ProjectUtils.getCleanupProjectDeviceMCDs(previusPublish);
				sendReloadCleanupScripts(
					Collections2.filter(
						getProjectDevices(), new Predicate<DeviceModel>() {

							@Override
							public boolean apply(DeviceModel deviceModel) {
								return !devices.contains(deviceModel.getMCD());
							}
						}
					)
				);
			}
			else {
				sendReloadCleanupScripts(getProjectDevices());
			}
		}
		
	}
	
	private void sendReloadCleanupScripts(Collection<DeviceModel> affectedDevices) {
		final ReloadCleanupScripts reloadMsg = new ReloadCleanupScripts();			
		for (DeviceModel device : affectedDevices) {
			DeviceId deviceId = reloadMsg.growDeviceId();
			deviceId.setdeviceID(device.getDeviceID());
		}
		
		// The message is sent even when no device matched, in which case it carries no device IDs.
		reloadMsg.send(m_context.getDataAccess().getDataNetwork());
	}
}
