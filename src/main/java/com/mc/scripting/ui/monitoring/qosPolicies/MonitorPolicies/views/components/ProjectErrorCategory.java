/*
 * Pairs an error category with the project it belongs to, plus a list of error codes set after
 * construction; the name lookups delegate to the category and the project model.
 */
package com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.views.components;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.ArrayList;

/**
 * Reference a project model to further define a specified error category
 */
class ProjectErrorCategory {
	
	private final ErrorCategory errorCategory;
	private final ProjectModel m_projectModel;

	/**
	 * Null until setErrorCode is called; the list is kept by reference.
	 */
	private ArrayList<ErrorCode> errorCodes;

	ProjectErrorCategory(ErrorCategory errorCategory, ProjectModel model) {
		this.errorCategory = errorCategory;
		m_projectModel = model;
	}

	public void setErrorCode(ArrayList<ErrorCode> code){
		errorCodes = code;
	}
	
	public String getName() {
		return errorCategory.getName();
	}

	public ErrorCategory getCategory() {
		return errorCategory;
	}

	public ArrayList<ErrorCode> getErrorCode() {
		return errorCodes;
	}

	public String getProjectName(){
		return m_projectModel.getName();
	}
	
	public ProjectModel getProjectModel() {
		return m_projectModel;
	}
}
