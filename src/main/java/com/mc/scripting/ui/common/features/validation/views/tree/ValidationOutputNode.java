/*
 * Wraps one ValidationOutput as a leaf row with three columns. The first is a description built
 * from the cause's code label and details, the second a display file name plus the device name
 * when one is found, and the third the cause's file path. Every column reads "Unknown" when the
 * output has no cause. The icon is chosen once, at construction, from the folder under the
 * project's source package that holds the cause's path. The renderer reads it through getIcon.
 */
package com.mc.scripting.ui.common.features.validation.views.tree;

import com.mc.api.common.validate.ValidationCause;
import com.mc.api.common.validate.ValidationCode;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.script.ScriptStep;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import javax.swing.Icon;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * Tree node representation of {@link ValidationOutput}.
 * 
 */
class ValidationOutputNode extends DefaultMutableTreeTableNode {
	// Column indices...
	private static final int COL_DESCRIPTION = 0;
	private static final int COL_RESOURCE = 1;
	private static final int COL_PATH = 2;
	
	private final ValidationOutput m_validationMessage;
	private final ProjectModel m_project;
	private final Icon m_icon;
		
	/**
	 * Create...
	 * @param validationMessage the represented entity.
	 * @param project the project.
	 */
	ValidationOutputNode(ValidationOutput validationMessage, ProjectModel project) {
		super(validationMessage);
		m_validationMessage = validationMessage;
		m_project = project;
		// Must follow the assignment of m_project, because createIcon reads the project's package
		// path.
		m_icon = createIcon();
	}

	@Override
	public boolean isEditable(int column) {
		return false;
	}

	@Override
	public int getColumnCount() {
		// Three columns, taken from the model's header array, so the two stay in step.
		return ValidationMessagesTreeModel.s_columnNames.length;
	}
	
	Icon getIcon() {
		return m_icon;
	}
	
	ValidationOutput getValidationOutput() {
		return m_validationMessage;
	}
	
	@Override
	public Object getValueAt(int column) {
		ValidationCause cause = m_validationMessage.getCause();
		
		// Without a cause, every column, including any index beyond the three, returns "Unknown".
		if (cause != null) {
			switch (column) {
				case COL_DESCRIPTION: {
					return toString();
				}
	
				case COL_RESOURCE: {
					// Uses the project's context to look up the step's device by its MCD.
					return retrieveName(m_validationMessage, m_project.getContext());
				}
	
				case COL_PATH: {
					return toFilePath(cause.getFilePath());
				}
			}
		}
		
		return "Unknown";
	}
	
	@Override
	public String toString() {
		ValidationCause cause = m_validationMessage.getCause();
		if (cause != null) {
			// For a MISSING_PARAMETER cause this gives "Missing parameter: " followed by the
			// cause's details.
			return toString(cause.getCode()) + ": " + cause.getDetails();
		} else {
			return "Unknown";
		}
	}
	
	// ---------------------------------------------------------------------------------------------
	// Private Implementation...
	// ---------------------------------------------------------------------------------------------

	private Icon createIcon() {
		ValidationCause cause = m_validationMessage.getCause();
		if (cause != null) {
			// Compare path to best folder icon representation...
			String path = NameUtils.getNormalizedPath(cause.getFilePath());
			// The base is "src/" plus the project's package path plus "/", normalized the same way
			// as the cause's path so the two compare as equals.
			String base = NameUtils.getNormalizedPath("src/" + m_project.getPackagePath() + "/");
			// A plain string prefix test on base followed by a folder name; the first match in
			// this chain wins.
			if (path.startsWith(base + "states")) {
				return ScriptingUIDefines.s_stateIcon16;
			} else if (path.startsWith(base + "actions")) {
				return ScriptingUIDefines.s_actionIcon16;
			} else if (path.startsWith(base + "test_cases")) {
				return ScriptingUIDefines.s_testCaseIcon16;
			} else if (path.startsWith(base + "test_cycles")) {
				return ScriptingUIDefines.s_testcycleIcon16;
			} else if (path.startsWith(base + "states")) {
				return ScriptingUIDefines.s_stateIcon16;
			} else {
				// Paths outside the known folders, or outside the package entirely, get the
				// generic document icon.
				return ScriptingUIDefines.s_document16;
			}
		} else {
			// No cause gives no icon, and the renderer then draws the row without one.
			return null;
		}
	}
	
	private static String toString(ValidationCode code) {
		switch (code) {
			case JAVA_COMPILE_ERROR: {
				return "Compilation error";
			}
				
			case MISSING_DEPENDENCY: {
				return "Missing dependency";
			}
				
			case MISSING_DESCRIPTOR_FILE: {
				return "Missing descriptor file";
			}
	
			case MISSING_IMPLEMENTATION: {
				return "Missing implementation";
			}
	
			case MISSING_PARAMETER: {
				return "Missing parameter";
			}
	
			case UNCAUGHT_EXCEPTION: {
				return "Uncaught exception";
			}
	
			case EMPTY_COMMAND: {
				return "Empty command";
			}
	
			case EMPTY_SLOT: {
				return "Empty slot";
			}
	
			case MISSING_SELECTION: {
				return "Missing selection";
			}
	
			case RECURSIVE_CALL: {
				return "Recursive call";
			}
	
			case UNSUPPORTED_DEVICE_FEATURE: {
				return "Unsupported device feature";
			}
				
			case INVALID_VALUE: {
				return "Invalid Value";
			}

			// Any code not listed above shows as "Unknown".
			default: {
				return "Unknown";
			}
		}
	}
	
	private static String toFilePath(String filePath) {
		return filePath;
	}

	private static String retrieveName(ValidationOutput validationMessage, ScriptingContext scriptingContext) {
		ValidationCause cause = validationMessage.getCause();
		ScriptStep step = validationMessage.getStep();

		String fileName;
		if (cause != null) {
			String normalizedPath = NameUtils.getNormalizedPath(cause.getFilePath());
			int ix = normalizedPath.lastIndexOf("/");
			// When the path has no "/", ix is -1 and the whole path is used as the file name.
			String fileNameWithExt = normalizedPath.substring(ix + 1);
			fileName = NameUtils.getUserFriendlyNameFromPath(NameUtils.stripExtension(fileNameWithExt));
		} else {
			fileName = Messages.MSG_COMPONENT_UNKNOWN;
		}
		// A device MCD of zero or below, or an MCD with no known device, leaves just the file
		// name.
		if (step != null && step.getDeviceMCD() > 0) {
			DeviceModel deviceModel = scriptingContext.getDeviceManager().getDevice(step.getDeviceMCD());
			if (deviceModel != null) {
				return fileName + " (" + deviceModel.getDeviceName() + ")";
			}
		}
		
		return fileName;
	}
}
