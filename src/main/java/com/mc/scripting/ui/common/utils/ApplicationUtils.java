package com.mc.scripting.ui.common.utils;

import com.mc.api.project.CertificationProgramParameter;
import com.mc.common.FileUtil;
import com.mc.scripting.ui.common.CertificationProgramParameterValue;

import java.io.File;

/**
 * Utility methods for certification program parameter values.
 * 
 *
 */
public class ApplicationUtils {
	/**
	 * Retrieves the value to be used for the given parameter.
	 * 
	 * 	@param value Parameter value to check.
	 * 
	 * @return String representation of parameter value. 
	 */
	public static String retrieveValue(CertificationProgramParameterValue value) {
		// FILE parameters hold a path; only the last path segment is shown, so "/tmp/a/cfg.xml"
		// yields "cfg.xml".
		if (value.getType() == CertificationProgramParameter.ParameterType.FILE) {
			File file = new File(value.getValue());
			return file.getName();
		} else {
			return value.getValue();
		}
	}
	
	/**
	 * Retrieves the data for the given parameter.
	 * 
	 * 	@param value Parameter value to check.
	 * 
	 * @return byte[] representation of parameter file data or null.
	 */
	public static byte[] retrieveData(CertificationProgramParameterValue value) {
		if (value.getType() == CertificationProgramParameter.ParameterType.FILE) {
			File file = new File(value.getValue());
			// The whole file is read into memory from its absolute path; non-FILE parameters have
			// no data and yield null.
			return FileUtil.readFileBytes(file.getAbsolutePath());
		} else {
			return null;
		}
	}
}
