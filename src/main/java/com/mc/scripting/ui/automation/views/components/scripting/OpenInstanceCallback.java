/*
 * Lets the script model ask its host to open a controller by classpath.
 */
package com.mc.scripting.ui.automation.views.components.scripting;

public interface OpenInstanceCallback {

	public void openControllerByClasspath(String testCasePath);
}
