/*
 * Collects the error categories and error codes visible from a project, walking its dependency
 * graph recursively, and looks codes and categories up by name. Every code collector except the
 * one for transaction codes seeds its result with the same five built-in internal codes, and the
 * category collector always adds the internal category. The code and category collectors return
 * hash sets, so a code reached through several dependencies appears once; name lookups build the
 * full set first and then scan it. A severity number is turned into a "code - name" label.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.api.project.Project;
import com.mc.api.project.TransactionErrorCode;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ErrorCodeUtils {
	
	/////////////////////////////////////////////////////////////////// Error Category resolution
	public Collection<ErrorCategory> findAllErrorCategories(ProjectModel project) {
		Collection<ErrorCategory> categories = new HashSet<ErrorCategory>();
		if (project != null) {
			categories.addAll(project.getErrorCategories());
		}
		// Added even when the project is null, so the result is never empty.
		categories.add(ErrorCode.InternalErrorCategory);
		return categories;
	}

	/////////////////////////////////////////////////////////////////// Error Code resolution
	
	public Collection<ErrorCode> getInternalErrorCodes() {
		// A new set is built on each call, so callers may change it without affecting later
		// results.
		Collection<ErrorCode> codes = new HashSet<ErrorCode>();
		codes.add(ErrorCode.errorCodeCompilationError);
		codes.add(ErrorCode.errorCodeDeviceNotAvailable);
		codes.add(ErrorCode.errorCodeNetworkDown);
		codes.add(ErrorCode.errorCodeRuntimeException);
		codes.add(ErrorCode.errorCodeScriptInterrupted);
		return codes;
	}

	public Collection<ErrorCode> findAllErrorCodes(ProjectModel project) {
		Collection<ErrorCode> codes = new HashSet<ErrorCode>();
		codes.add(ErrorCode.errorCodeCompilationError);
		codes.add(ErrorCode.errorCodeDeviceNotAvailable);
		codes.add(ErrorCode.errorCodeNetworkDown);
		codes.add(ErrorCode.errorCodeRuntimeException);
		codes.add(ErrorCode.errorCodeScriptInterrupted);
		if (project != null) {
			codes.addAll(project.getErrorCodes());
			// Each recursive call adds the internal codes again; the set keeps one copy of each.
			for (ProjectModel dependency : project.getDependencies()) {
				codes.addAll(findAllErrorCodes(dependency));
			}
		}
		return codes;
	}
	
	public Collection<ErrorCode> findAllErrorCodes(Project project) {
		Collection<ErrorCode> codes = new HashSet<ErrorCode>();
		codes.add(ErrorCode.errorCodeCompilationError);
		codes.add(ErrorCode.errorCodeDeviceNotAvailable);
		codes.add(ErrorCode.errorCodeNetworkDown);
		codes.add(ErrorCode.errorCodeRuntimeException);
		codes.add(ErrorCode.errorCodeScriptInterrupted);
		if (project != null) {
			codes.addAll(project.getErrorCodes());
			for (Project dependency : project.getDependencies()) {
				codes.addAll(findAllErrorCodes(dependency));
			}
		}
		return codes;
	}
	
	public ArrayList<TransactionErrorCode> findTransactionErrorCodes(ProjectModel project) {
		// A list, not a set, so a dependency reached by two paths adds its transaction codes
		// twice.
		ArrayList<TransactionErrorCode> codes = new ArrayList<TransactionErrorCode>();
		if (project != null) {
			codes.addAll(project.getTransactionErrorCodes());
			for (ProjectModel dependency : project.getDependencies()) {
				codes.addAll(findTransactionErrorCodes(dependency));
			}
		}
		return codes;
	}
	public Collection<ErrorCode> findAllErrorCodes(ProjectModel project, ErrorCategory category) {
		Collection<ErrorCode> codes = new HashSet<ErrorCode>();
		
		// A category with this exact name yields only the five built-in codes, and the project is
		// not searched.
		if (category != null && category.getName() != null &&  category.getName().equals("DeviceAnywhere")) {
			codes.add(ErrorCode.errorCodeCompilationError);
			codes.add(ErrorCode.errorCodeDeviceNotAvailable);
			codes.add(ErrorCode.errorCodeNetworkDown);
			codes.add(ErrorCode.errorCodeRuntimeException);
			codes.add(ErrorCode.errorCodeScriptInterrupted);
			return codes;
		}
			
		// A null category falls through to here and returns an empty set.
		if (project != null && category != null) {
			for (ErrorCode code : project.getErrorCodes()) {
				if (category.equals(code.getCategory())) {
					codes.add(code);
				}
			}
			for (ProjectModel dependency : project.getDependencies()) {
				codes.addAll(findAllErrorCodes(dependency, category));
			}
		}
		return codes;
	}
	
	
	public ErrorCode lookupErrorType(String name, ProjectModel model)
	{
		// Hash set iteration order is unspecified, so if two codes share a name, which one is
		// returned is not defined.
		Collection<ErrorCode> errorCodes = findAllErrorCodes(model);
		for(ErrorCode code : errorCodes) {
			if (code.getName().equals(name)) {
				return code;
			}
		}
		return null;		
	}

	public ErrorCode lookupErrorType(String name, String category, Project project) {

		Collection<ErrorCode> errorCodes = findAllErrorCodes(project);
		for(ErrorCode code : errorCodes) {
			// Both the code name and its category name must match; for example, the same name
			// under two categories is told apart here.
			if ((code.getName().equals(name) && (code.getCategory().getName().equals(category)))) {
				return code;
			} 
		}
		return null;
	}
	
	/**
	 * Looks for an error category by a given name in the given project
	 * 
	 * @param name Name to look for
	 * @param model Project to search for category
	 * @return Error category or <code>null</code> if not found.
	 */
	public ErrorCategory lookupErrorCategory(String name, ProjectModel model) {
		Collection<ErrorCategory> errorCategories = findAllErrorCategories(model);
		for (ErrorCategory category : errorCategories) {
			if (category.getName().equals(name)) {
				return category;
			}
		}
		return null;
	}
	
	/*
	 * Returns a string of error severity in a format of "[Severity Code] - [Severity Name]"
	 */
	public String getSeverityDescription(String severityCode) {
		int code = -1;
		
		// Any text that is not an integer leaves the code at -1, so "x" gives "x - " while "5"
		// gives "5 - Major".
		try { code = Integer.parseInt(severityCode);	} catch(Exception e) {}
	
		return severityCode + " - " + getSeverityName(code);
	}
	
	public String getSeverityName(int code) {
		// Only values 0 to 6 have a name; any other value maps to an empty string.
		switch(code) {
			case 0 : return "Notice";
			case 1 : return "Info";
			case 2 : return "Debug";
			case 3 : return "Normal";
			case 4 : return "Minor";
			case 5 : return "Major";
			case 6 : return "Critical";
			default : return "";
		}
	}
	
}
