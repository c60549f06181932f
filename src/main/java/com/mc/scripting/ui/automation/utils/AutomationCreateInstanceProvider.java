package com.mc.scripting.ui.automation.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.automation.actions.CreateInterpretedAction;
import com.mc.scripting.ui.automation.actions.CreateInterpretedState;
import com.mc.scripting.ui.automation.actions.CreateInterpretedTestCase;
import com.mc.scripting.ui.automation.actions.CreateJavaAction;
import com.mc.scripting.ui.automation.actions.CreateJavaState;
import com.mc.scripting.ui.automation.actions.CreateJavaTestCase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.StartAllMonitors;
import com.mc.scripting.ui.common.actions.StopAllMonitors;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.CreateInstanceProvider;
import com.mc.scripting.ui.monitoring.actions.CreateMonitor;
import com.mc.scripting.ui.monitoring.qosActions.actions.CreateQOSAction;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.actions.CreateMonitorQOSPolicy;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.actions.CreateTransactionQOSPolicy;
import com.mc.scripting.ui.monitoring.transactionGroups.actions.CreateTransactionGroup;
import com.mc.scripting.ui.monitoring.transactions.actions.CreateTransaction;
import com.mc.scripting.ui.scheduling.actions.CreateSchedule;
import com.mc.scripting.ui.testcycles.actions.CreateTestcycleDescriptor;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;

/**
 * Provides create actions for scripting-specific folders in the project tree.
 */
public class AutomationCreateInstanceProvider extends CreateInstanceProvider {

	@Override
	public boolean canProvideFor(AFSDirectory folderPath) {
		// Every check here must have a matching branch in retrieveCreateInstanceActions, which
		// throws for any folder it does not recognise; a null folder returns false because each
		// check treats null as "not a match".
		return isTestcaseFolder(folderPath)
				|| isActionFolder(folderPath)
				|| isStateFolder(folderPath)
				|| isTestcycleFolder(folderPath)
				|| isScheduleFolder(folderPath)
				|| isMonitorFolder(folderPath)
				|| isTransactionFolder(folderPath)
				|| isQOSMonitorPolicyFolder(folderPath)
				|| isQOSTransactionPolicyFolder(folderPath)
				|| isQOSActionFolder(folderPath);
	}

	@Override
	public Collection<Action> retrieveCreateInstanceActions(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
		// The else-if chain means only the first matching folder kind contributes actions, so the
		// order of the branches decides the result if a folder could ever match more than one
		// check.
		Collection<Action> result = new ArrayList<>();
		if (isTestcaseFolder(folder)) {
			result.add(new CreateInterpretedTestCase(folder, project, tabManager, context));
			result.add(new CreateJavaTestCase(folder, project, tabManager, context));
		}
		else if (isActionFolder(folder)) {
			result.add(new CreateInterpretedAction(folder, project, tabManager, context));
			result.add(new CreateJavaAction(folder, project, tabManager, context));
		}
		else if (isStateFolder(folder)) {
			result.add(new CreateInterpretedState(folder, project, tabManager, context));
			result.add(new CreateJavaState(folder, project, tabManager, context));
		}
		else if (isTestcycleFolder(folder)) {
			result.add(new CreateTestcycleDescriptor(folder, project, tabManager, context));
		}
		else if (isScheduleFolder(folder)) {
			result.add(new CreateSchedule(folder, project, tabManager, context));
		}
		else if (isMonitorFolder(folder)) {
			result.add(new CreateMonitor(folder, project, tabManager, context));
			// Sub-folders created by the user under the monitors folder get only the create
			// action; start and stop apply to every monitor in the project, so they are offered
			// only on the top folders.
			if (folder.getDirectoryType() != AFSDirectory.AFS_DIRECTORY_TYPE.USER_SUB_FOLDER) {
				// only add these actions to the top monitor folders
				result.add(new StartAllMonitors(project, context));
				result.add(new StopAllMonitors(project, context));
			}
		}
		else if (isTransactionFolder(folder)) {
			// The trailing null is passed as the last constructor argument of CreateTransaction;
			// this call does not supply a value for it.
			result.add(new CreateTransaction(folder, project, tabManager, context, null));
			// Transaction groups are not offered when CommonUtils.isMAMMode() is true, so in that
			// mode a transaction folder yields a single action.
			if (!CommonUtils.isMAMMode()) {
				result.add(new CreateTransactionGroup(folder, project, tabManager, context));
			}
		}
		else if (isQOSActionFolder(folder)) {
			result.add(new CreateQOSAction(folder, project, tabManager, context));
		}
		else if (isQOSMonitorPolicyFolder(folder)) {
			result.add(new CreateMonitorQOSPolicy(folder, project, tabManager, context));
		}
		else if (isQOSTransactionPolicyFolder(folder)) {
			result.add(new CreateTransactionQOSPolicy(folder, project, tabManager, context));
		}
		else {
			// Reached only if canProvideFor would have returned false, so callers are expected to
			// check canProvideFor before calling this method.
			throw new IllegalArgumentException("Unable to provide new instance actions for folder " + folder);
		}
		// Never empty on return: every matching branch adds at least one action, and the
		// non-matching case throws.
		return result;
	}

	/**
	 * Indicates whether the given path points to a testcase folder.
	 */
	public boolean isTestcaseFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		// The match is on the special parent type rather than on the directory itself, so nested
		// sub-folders of a testcase folder also count as testcase folders.
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CASE;
	}

	/**
	 * Indicates whether the given path points to an action folder.
	 */
	public boolean isActionFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_ACTION;
	}

	/**
	 * Indicates whether the given path points to a state folder.
	 */
	public boolean isStateFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_STATES;
	}

	/**
	 * Indicates whether the given path points to a testcycle folder.
	 */
	public boolean isTestcycleFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TEST_CYCLE;
	}

	/**
	 * Indicates whether the given path points to a schedule folder.
	 */
	private boolean isScheduleFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_SCHEDULES;
	}

	/**
	 * Determines whether we're in the Monitors folder
	 *
	 * @param folderPath The folder path
	 * @return true if folder is a monitor folder
	 */
	private boolean isMonitorFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		// Matches any folder under the monitors tree, including user sub-folders;
		// retrieveCreateInstanceActions tells those apart by directory type.
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITORS;
	}

	/**
	 * Determines whether we're in a transaction folder
	 * @param folderPath The folder path
	 * @return true if folder is a transaction folder
	 */
	private boolean isTransactionFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTIONS;
	}

	/**
	 * Returns true if the user selected a QOS Action folder
	 *
	 * @param folderPath the {@link AFSDirectory}
	 *
	 * @return true if this is a QOS Action folder, false otherwise
	 */
	private boolean isQOSActionFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		// A QOS action folder is identified by the QOS alerts directory type.
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_QOS_ALERTS;
	}

	/**
	 * Returns true if the user selected a QOS Monitor folder
	 *
	 * @param folderPath the {@link AFSDirectory}
	 *
	 * @return true if this is a QOS Monitor folder, false otherwise
	 */
	private boolean isQOSMonitorPolicyFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_MONITOR_QOS_POLICIES;
	}

	/**
	 * Returns true if the user selected a QOS Transaction folder
	 *
	 * @param folderPath the {@link AFSDirectory}
	 *
	 * @return true if this is a QOS Transaction folder, false otherwise
	 */
	private boolean isQOSTransactionPolicyFolder(AFSDirectory folderPath) {
		if (folderPath == null) {
			return false;
		}
		return folderPath.getSpecialDirectoryParent() == AFSDirectory.AFS_DIRECTORY_TYPE.SPECIAL_DIR_TRANSACTION_QOS_POLICIES;
	}
}
