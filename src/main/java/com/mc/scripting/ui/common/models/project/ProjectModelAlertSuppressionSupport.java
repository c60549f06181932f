/*
 * Holds a project's alert suppression settings on behalf of its ProjectModel. The getter and
 * setter make sure the descriptor is loaded first, and the setter writes the project to disk.
 * syncWithParser reloads the value from the descriptor's parser whenever ProjectModel handles a
 * descriptor update.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.api.project.ProjectAlertSuppressionSupport;
import com.mc.common.DataNode;

public class ProjectModelAlertSuppressionSupport {
    private final ProjectModel m_project;
    private ProjectAlertSuppressionSupport m_projectAlertSuppressionSupport;

    public ProjectModelAlertSuppressionSupport(ProjectModel projectModel) {
	if (projectModel == null) {
	    throw new IllegalArgumentException("No project specified");
	}
	m_project = projectModel;
    }

    public void setProjectAlertSuppressionSupport(ProjectAlertSuppressionSupport alertSuppressionSupport) {
	m_project.ensureDescriptorLoaded();
	m_projectAlertSuppressionSupport = alertSuppressionSupport;

	// Written to disk after the field is assigned, so the generated output includes the new
	// settings.
	m_project.generateToDisk();
    }

    /** Serialize the project alert suppression support details to a data node */
    public DataNode getDataNode() {
	// Reads the field directly, with no descriptor loading, so it needs the value to have been set
	// or synced first.
	return m_projectAlertSuppressionSupport.toDataNode();
    }

    public ProjectAlertSuppressionSupport getProjectAlertSuppressionSupport() {
	m_project.ensureDescriptorLoaded();
	return m_projectAlertSuppressionSupport;
    }

    public void syncWithParser() {
	m_projectAlertSuppressionSupport = m_project.getDescriptor().getProjectParser().getProjectAlertSupport();

    }
}
