/*
 * Validates a monitor script before it is run, previewed on a live server, or checked without slot
 * checks, and writes the outcome to three compile-status targets: the run action, the
 * no-slot-check component and the preview-run action. Each public validate method either runs one
 * of three inner callables on the caller's thread and returns its boolean, or queues it on the
 * shared pending executor and returns at once; while validation is blocked they return false or do
 * nothing. Each callable snapshots the linked nodes, macro nodes and slot bitset from the script
 * link into instance fields, then runs a fixed chain of private checks. The first failing check
 * writes its failure status, may show a dialog, and throws the shared exception that ends the
 * chain. Slot checks read the slot set that findValidSlots rebuilds from the bitset, so that call
 * must come before them, and validateResources and checkResources share an error flag and message
 * buffer.
 */
package com.mc.classic.script.panel.scriptmodel.monitorscript.validate;

import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commands.element.VQMCommand;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.validate.CallableValidate;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.actions.ActionPreviewRunServer;
import com.mc.classic.script.panel.scriptmodel.validate.MetaValidateScript;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Customer;
import com.mc.obmodel.CustomerFeature;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.ResourceResolve;
import com.mc.script.ScriptLink;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

import org.eclipse.osgi.util.NLS;

public class ValidateMonitorScript extends MetaValidateScript {
	/**
	 * Single shared instance thrown by each callable to end its check chain once a failing check
	 * has already written its status; every call() catches it in its RuntimeException handler, so
	 * it does not leave the callable.
	 */
	private static final RuntimeException VALIDATE_EXCEPTION = new RuntimeException(Messages.MSG_COMPONENT_VALIDATION_FAILED_3);
	
	private MonitorScriptModel m_monitorScriptModel;
	/**
	 * Supplies the run action status, the no-slot-check status component and the preview-run
	 * action that the checks below write to.
	 */
	private MonitorScriptExecutionModel m_monitorScriptExecutionModel;
		/**
		 * Maps zero-based slot indexes, as produced by findValidSlots, to slot models and, through
		 * getDeviceArray, to devices.
		 */
		private SlotConfigModel m_slotConfigModel;
	/**
	 * Linked macro nodes copied into a TreeSet at the start of each callable; the macro checks
	 * walk it in the set's sort order and stop at the first failing macro, so the reported name is
	 * the first failure in that order.
	 */
	private TreeSet<IElementLink> m_linkedMacroElements;
	/**
	 * Refilled by each callable from the script link's toggle-transaction nodes.
	 */
	private TreeSet<IElementLink> m_linkedToggleTransactionElements;
  
	  /**
	   * Preview-run action taken once from the execution model in the constructor; most checks
	   * update its compile status alongside the current status.
	   */
	  private ActionPreviewRunServer m_actionPreviewRunServer;
	
	/**
	 * Caches collaborators from the script model; the execution model must already exist, since
	 * its preview-run action is looked up here and used by every check.
	 */
	public ValidateMonitorScript(MonitorScriptModel monitorScriptModel, ScriptLink scriptLink, Muser currentUser) {
		super(monitorScriptModel);
		m_monitorScriptModel = monitorScriptModel;
		m_monitorScriptExecutionModel = m_monitorScriptModel.getMonitorScriptExecutionModel();
		m_slotConfigModel = m_monitorScriptModel.getSlotConfigModel();
		m_mainFrame = m_monitorScriptModel.getMainFrame();
		m_currentUser = currentUser;
		m_scriptLink = scriptLink;

		m_actionPreviewRunServer = m_monitorScriptExecutionModel.getActionPreviewRunServer();
		
	}
	
	public void freeResources() {
		super.freeResources();
	}

	 /**
	  * Returns the field itself, not a copy; findValidSlots clears and refills this same set in
	  * place whenever the slot bitset changes.
	  */
	 public TreeSet<Integer> getValidSlots() {
		return m_validSlots;
	}

	/**
	 * Queues the full run chain and returns at once; the outcome reaches the UI only through the
	 * compile statuses it writes. The no-argument callable constructor is used, so interactive
	 * mode is whatever that constructor leaves set.
	 */
	public void validateBackground() {
		if (m_blockValidation)
			return;
		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateCallable()));
	}
	
	/**
	 * Runs the full run chain on the calling thread; interactive decides whether a failing check
	 * also opens a message dialog. An exception escaping call() turns into false.
	 */
	public boolean validateImmediate(boolean interactive) {
		if (m_blockValidation)
			return false;

		try {
			return (new ValidateCallable(interactive)).call().booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs the preview-run chain on the calling thread; that chain skips the resource check and
	 * requires the used devices to be released rather than acquired.
	 */
	public boolean validatePreviewRunImmediate(boolean interactive) {
		if (m_blockValidation)
			return false;

		try {
		  return (new ValidatePreviewRunCallable(interactive)).call().booleanValue();
		} catch (Exception e) {
			return false;
		}
	}
	 
	/**
	 * Queues the reduced chain that checks only link, elements, start node and macro associations
	 * and reports to the no-slot-check component.
	 */
	public void validateNoSlotCheckBackground() {
		if (m_blockValidation)
			return;

		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateNoSlotCheckCallable()));
	}

	/**
	 * Runs the reduced chain on the calling thread; returns its result, or false if it throws.
	 */
	public boolean validateNoSlotCheckImmediate(boolean interactive) {
		if (m_blockValidation)
			return false;

		try {
			return (new ValidateNoSlotCheckCallable(interactive)).call().booleanValue();
		} catch (Exception e) {
			return false;
		}
	}
	
  /**
   * Checks that every linked macro has a resource bundle and that its overridden
   * parameters refer to known variables.
   */
  private boolean checkMacroAssociations(boolean interactive, ICompileStatus currentCompileStatus) {

    boolean verifyMacroAssociation = true;
    boolean verifyMacroOverrideNoTestEnv = true;
    boolean verifyMacroOverrideNoVariableFound = true;

    String lastMacroName = null;
    String lastVariable = null;

    // Null when the script set has no test environment; that matters only for parameters
    // overridden with environment variable names.
    TestEnvironment testEnv = m_monitorScriptModel.getScript().getScriptset().getTestEnvironment();

    // Names of the project's test environment variables; left empty when the model has no project,
    // so then every override must name a script variable.
    List<String> testEnvVars = new ArrayList<String>();
    if (m_monitorScriptModel.getProject() != null) {
      for (TestEnvironmentVar testEnvVar : m_monitorScriptModel.getProject().getTestEnvironmentVars()) {
        testEnvVars.add(testEnvVar.getName());
      }
    }

    List<String> scriptVars = new ArrayList<String>();
    for (ScriptVariable scriptVar : m_monitorScriptModel.getScript().getScriptVariables()) {
      scriptVars.add(scriptVar.getName());
    }

    // Stops at the first macro that fails, so at most one of the three flags ends false and
    // lastMacroName names that macro.
    for (IElementLink element : m_linkedMacroElements) {
      Macro macro = (Macro) element;

      ResourceBundle resourceBundleMacro = macro.getScriptElement().getResourceBundle();
      lastMacroName = macro.getText();

      // A macro without a resource bundle has no target; this stops the scan before any parameter
      // of this or later macros is examined.
      if (resourceBundleMacro == null) {
        verifyMacroAssociation = false;
        break;
      }
      else {
        List<String> overriddenParamList = new ArrayList<String>();

        for (HelperScriptParam param : macro.getHelperScriptParam()) {
          String value = param.getValue();

          // A value wrapped in percent signs at both ends names a variable, for example %USER%
          // yields USER; a value with a percent sign at only one end is taken as literal and
          // skipped.
          if (value.startsWith("%") && value.endsWith("%")) {
            overriddenParamList.add(value.substring(1, value.length() - 1));
          }
        }

        // a failed parameter check stops the whole macro scan
        boolean immediateExit = false;
        if (overriddenParamList.size() > 0) {
          for (String overriddenParamName : overriddenParamList) {
            // An environment-variable override needs a test environment on the script set; a name
            // found among the environment variables fails here when testEnv is null, even if a
            // script variable has the same name.
            if (testEnvVars.contains(overriddenParamName) && (testEnv == null)) {
              verifyMacroOverrideNoTestEnv = false;
              immediateExit = true;
              break;
            }
            // Recorded before the existence test so the not-found message names the offending
            // variable.
            lastVariable = overriddenParamName;
            // Passes when the name is in either list; for example, with a script variable COUNT
            // and no project, %COUNT% passes while %HOST% fails with lastVariable set to HOST.
            if (!testEnvVars.contains(overriddenParamName) && !scriptVars.contains(overriddenParamName)) {
              verifyMacroOverrideNoVariableFound = false;
              immediateExit = true;
              break;
            }
          }
        }
        if (immediateExit) {
          break;
        }
      }
    }

    // Only the missing-target case also fails the preview-run action; the two override failures
    // update the current status alone.
    if (!verifyMacroAssociation) {
      String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_VALID_MACRO_TARGET_DEFINED_2;
      m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, message, message);
      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }
    else if (!verifyMacroOverrideNoTestEnv) {
      String message = lastMacroName
          + Messages.MSG_COMPONENT__CONTAINS_MACRO_PARAMETERS_OVERRIDDEN_WITH_ENVIRONMENT_VARIABLES_AND_THE_SCRIPT_DOES_NOT_;
      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }
    else if (!verifyMacroOverrideNoVariableFound) {
      String message = lastMacroName
          + Messages.MSG_COMPONENT__CONTAINS_OVERRIDDEN_MACRO_PARAMETERS_HOWEVER_NO_VARIABLE_WAS_FOUND_FOR_2 + lastVariable;
      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }
    else {
      return true;
    }

  }
	
	/**
	 * Checks that every linked macro has a macro script containing the device of its slot.
	 */
  private boolean checkMacroTarget(boolean interactive, ICompileStatus currentCompileStatus) {

    boolean verifyMacroTarget = true;
    String lastMacroName = null;
    String lastDeviceName = null;

    for (IElementLink macro : m_linkedMacroElements) {
      // The macro's slot number indexes the device array directly; an empty slot yields null.
      Device device = m_slotConfigModel.getDeviceArray()[macro.getScriptElement().getSlotNum()];
      ResourceBundle resourceBundleMacro = macro.getScriptElement().getResourceBundle();

      // Rebuilt per macro, so the slot's device must appear in that macro's own scriptsets.
      HashMap<Integer, String> deviceIDMap = new HashMap<Integer, String>();

      lastMacroName = ((Macro) macro).getText();

      // A slot with no device fails at once, with lastDeviceName cleared for the message.
      if (device == null) {
        verifyMacroTarget = false;
        lastDeviceName = null;
        break;
      }

      lastDeviceName = device.getName();

      // Macros whose bundle is null or not a macro are not checked here; a null bundle has already
      // been rejected by checkMacroAssociations, which every chain calling this method runs first.
      if (resourceBundleMacro != null && ResourceUtil.isMacro(resourceBundleMacro)) {
        for (Scriptset scriptset : ResourceUtil.getMacroScriptsets(resourceBundleMacro)) {
          // Prefers the checked-out script and falls back to the latest; a scriptset with neither
          // contributes no devices.
          Script script = scriptset.getCheckedOutScript();

          if (script == null) {
            script = scriptset.getLatestScript();
          }

          if (script != null) {
            for (ScriptDevice scriptDevice : script.getScriptDevices()) {
              deviceIDMap.put(scriptDevice.getDeviceID(), scriptset.getName());
            }
          }
        }

        // For example, a slot device with ID 7 passes if any of the macro's scriptsets has a
        // script listing device 7, and fails otherwise.
        if (!deviceIDMap.containsKey(device.getID())) {
          verifyMacroTarget = false;
          break;
        }
      }
    }

    // Unlike the association failure, this one leaves the preview-run action status as it was.
    if (!verifyMacroTarget) {
      String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_MACRO_SCRIPT_THAT_CONTAINS + lastDeviceName;
      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }
    else {
      return true;
    }
  }

	/**
	 * Fails both the current and preview-run statuses when the script link reports no start node.
	 */
	private boolean checkStartNode(boolean interactive, ICompileStatus currentCompileStatus) {
		if (m_scriptLink.getStartNode() == null) {
		  m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NO_START_COMMAND_IS_DEFINED_2, Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_MONITOR_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLA);
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NO_START_COMMAND_IS_DEFINED_2, Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_MONITOR_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLA);

			if (interactive)
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_MONITOR_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLA);

			return false;
		}
		else 
			return true;
	}
	
  /**
   * Checks that every used slot has an associated device and that the devices are acquired.
   */
  private boolean checkSlotAssociations(boolean interactive, ICompileStatus currentCompileStatus) {

    boolean verifyElementAssociation = true;
    boolean verifyDeviceLock = true;
    boolean verifyDeviceUnlock = true;
    // Slots are zero-based here and shown one-based, each entry followed by a comma and space that
    // the failure branch trims off.
    String unassociatedSlots = "";

    String unlockedDevices = "";
    String lockedDevices = "";

    // Reads the set rebuilt by findValidSlots, so that must run first; an empty set leaves every
    // flag true and the method passes.
    for (Integer slotNum : m_validSlots) {
      LegacyDeviceModel slotDeviceModel = m_slotConfigModel.getSlotModel(slotNum).getSlotDeviceModel();

      if (slotDeviceModel == null) {
        unassociatedSlots += (slotNum + 1) + ", ";
        verifyElementAssociation = false;
      }
      else {
        // Each associated device lands in exactly one list: unlocked devices block a run and
        // locked ones block a preview run, so the else-if condition is always true when reached.
        if (!slotDeviceModel.getDeviceIF().getIsLockedPrimary()) {
          unlockedDevices += (slotNum + 1) + ". " + slotDeviceModel.getDeviceName() + "\n";

          verifyDeviceLock = false;
        }
        else if (slotDeviceModel.getDeviceIF().getIsLockedPrimary()) {
          lockedDevices += (slotNum + 1) + ". " + slotDeviceModel.getDeviceName() + "\n";

          verifyDeviceUnlock = false;
        }

      }
    }

    // Both statuses are first set to pass and then overwritten below, so their final values depend
    // only on the lock results.
    if (verifyElementAssociation) {
      currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_READY_TO_EXECUTE);
      m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_READY_TO_PREVIEW_RUN_ON_A_LIVE_MONITOR_SERVER);

      // A locked device fails only the preview-run status here and shows no dialog, since a run
      // needs the lock; the return value ignores this.
      if (verifyDeviceUnlock) {
        m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_READY_TO_PREVIEW_RUN_ON_A_LIVE_MONITOR_SERVER);
      }
      else {
        String message = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_RELEASED_IN_ORDER_TO_PREVIEW_RUN_SCRIPT_ON_A_L + lockedDevices;
        m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_DEVICES_USED_IN_MONITOR_SCRIPT_ARE_RELEASED, message);
      }

      // The result is true only when every used slot has a device and every such device is locked
      // primary.
      if (verifyDeviceLock) {
        currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_READY_TO_EXECUTE);
        return true;

      }
      else {

        String message = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_ACQUIRED_IN_ORDER_TO_RUN_THE_MACRO_SCRIPT_N
            + unlockedDevices;

        currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_DEVICES_USED_IN_MONITOR_SCRIPT_ARE_ACQUIRED, message);

        if (interactive)
          m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

        return false;
      }

    }
    else {
      // Reached only when at least one slot lacked a device, so the buffer is nonempty and
      // trimming two characters stays in range; for slots 0 and 2 the list reads 1, 3.
      String message = Messages.MSG_COMPONENT_THE_FOLLOWING_SLOTS_REFERENCED_BY_COMMANDS_IN_MONITOR_SCRIPTS_DO_NOT_HAVE_ASSOCIATED_DEVIC
          + unassociatedSlots.substring(0, unassociatedSlots.length() - 2);

      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_MONITOR_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES, message);
      m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_MONITOR_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }

  }

  /**
   * Checks slot associations for a preview run; the used devices must be released.
   */
  private boolean checkSlotAssociationsPreviewRun(boolean interactive, ICompileStatus currentCompileStatus) {

    boolean verifyElementAssociation = true;
    boolean verifyDeviceUnlocked = true;
    boolean verifyDeviceLock = true;
    String unassociatedSlots = "";
    String lockedDevices = "";

    String unlockedDevices = "";

    // Classifies each used slot the same three ways as checkSlotAssociations.
    for (Integer slotNum : m_validSlots) {
      LegacyDeviceModel slotDeviceModel = m_slotConfigModel.getSlotModel(slotNum).getSlotDeviceModel();

      if (slotDeviceModel == null) {
        unassociatedSlots += (slotNum + 1) + ", ";
        verifyElementAssociation = false;
      }
      else if (!slotDeviceModel.getDeviceIF().getIsLockedPrimary()) {
        unlockedDevices += (slotNum + 1) + ". " + slotDeviceModel.getDeviceName() + "\n";

        verifyDeviceLock = false;
      }
      else if (slotDeviceModel.getDeviceIF().getIsLockedPrimary()) {
        lockedDevices += (slotNum + 1) + ". " + slotDeviceModel.getDeviceName() + "\n";

        verifyDeviceUnlocked = false;
      }
    }

    // The acquired check in this branch only sets the current status and never decides the result.
    if (verifyElementAssociation) {
      currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_READY_TO_EXECUTE);

      if (verifyDeviceLock) {
        currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_READY_TO_EXECUTE);

      }
      else {
        String message = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_ACQUIRED_IN_ORDER_TO_RUN_THE_MONITOR_SCRIPT_
            + unlockedDevices;

        currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_DEVICES_USED_IN_MONITOR_SCRIPT_ARE_ACQUIRED, message);

      }

      // The result depends only on whether any device is still locked; the pass status for the
      // preview-run action is set by the calling chain before this method runs, so success writes
      // nothing to it here.
      if (!verifyDeviceUnlocked) {
        String message = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_RELEASED_IN_ORDER_TO_PREVIEW_RUN_SCRIPT_ON_A_L
            + lockedDevices;
        m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_DEVICES_USED_IN_MONITOR_SCRIPT_ARE_RELEASED, message);

        if (interactive)
          m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

        return false;
      }
      else {
        return true;
      }

    }
    else {
      // Same trimming as in checkSlotAssociations; the buffer holds at least one entry whenever
      // this branch runs.
      String message = Messages.MSG_COMPONENT_THE_FOLLOWING_SLOTS_REFERENCED_BY_COMMANDS_IN_MONITOR_SCRIPTS_DO_NOT_HAVE_ASSOCIATED_DEVIC
          + unassociatedSlots.substring(0, unassociatedSlots.length() - 2);
      m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_MONITOR_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES, message);

      currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_MONITOR_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES, message);

      if (interactive)
        m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);

      return false;
    }

  }

  /**
   * Check to ensure that all vqm commands have a valid defined kpi group
   */
  private boolean checkVqmCommands(boolean interactive, ICompileStatus currentCompileStatus) {
    ScriptMonitor scriptMonitor = m_monitorScriptModel.getScript().getScriptset().getScriptMonitor();

    // A script whose script set has no script monitor skips this check.
    if (scriptMonitor != null) {

      for (ElementVisual element : m_monitorScriptModel.getAllElements()) {
        if (element instanceof VQMCommand) {
          VQMCommand vqmCommand = (VQMCommand) element;

          // A KPI group ID of zero or less counts as undefined; the first such command fails, and
          // the dialog uses the error text as both title and body.
          if (vqmCommand.getKpiGroupID() <= 0) {
            String errorMessage = NLS.bind(Messages.MSG_COMPONENT_COMMAND_0_DOES_NOT_HAVE_A_VALID_DEFINED_KPI_GROUP, element.getScriptElement().getName());

            currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, errorMessage, errorMessage);
            m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, errorMessage, errorMessage);

            if (interactive)
              m_mainFrame.getDialogCommon().simpleMessage(errorMessage, errorMessage);

            return false;
          }
        }
      }
    }

    return true;
  }
	
  /**
   * TODO implement checkToggleTimers
   */
  private boolean checkToggleTimers(boolean interactive, ICompileStatus currentCompileStatus) {
    // Always returns true, so this step never ends a chain.
    return true;
  }
 
	/**
	 * Turns the slot bitset into zero-based slot indexes, where bit n set means slot n is used,
	 * and skips the rebuild when the binary string equals the cached one.
	 */
	private void findValidSlots() {
		String newBitsetString = Integer.toBinaryString(m_scriptSlotBitset);

		if (!m_cachedBitsetString.equals(newBitsetString)) {
			// Characters are read from the right because the last character is bit 0; for example
			// bitset 10 gives 1010, adding indexes 1 and 3, and bitset 0 gives an empty set. A
			// negative bitset gives 32 characters, so index 31 is included.
			char[] bitchars = newBitsetString.toCharArray();
			m_validSlots.clear(); 

			int cntr2 = 0, cntr = bitchars.length; 
			while(--cntr >= 0) {
				if (bitchars[cntr] == '1') 
					m_validSlots.add(cntr2);
				cntr2++;
			}
			
			m_cachedBitsetString = newBitsetString;
			// An old value of null makes listeners fire even though the same set object is passed
			// each time.
			propertyChangeSupport.firePropertyChange("METAVALIDATE_VALID_SLOTS", null, m_validSlots);
		}
	}

	 /**
	  * While blocked, the public validate methods do nothing or return false. Unblocking writes no
	  * status; the next validation overwrites the warnings set here.
	  */
	 public synchronized void setBlockValidation(boolean block) {
		 super.setBlockValidation(block);
		 if (block) {
			 // Action 0 is the main compile status. It, the no-slot-check status and the preview
			 // status are all set to s_WARNING while validation is blocked.
			 ICompileStatus compileStatus = (ICompileStatus) m_monitorScriptExecutionModel.getAction(MonitorScriptExecutionModel.s_ACTION_ID_RUN);
			 compileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING);
       m_monitorScriptExecutionModel.getCompileStatusNoSlotCheckComponent().setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING);
      
       m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_LOADINGUPDATING);
     }
	 }
	 
	 /**
	  * Fails when the script has no nodes, or when the customer lacks the video feature and any
	  * node is a VQM command.
	  */
	 private boolean validateElements(boolean interactive, ICompileStatus currentCompileStatus) {
		 if (m_allElements.size() == 0) {
			 currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A);
			 
			 m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A);
			 
         if (interactive)
         	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
               Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A);
         return false;
			 
		 }
		 
		 if(! isVideoFeatureSupported(m_monitorScriptModel.getMainFrame().getDataAccess().getCustomer())){
			 // Without the video feature, any VQM command is reported as an error.
			 for (int i = 0; i < m_allElements.size(); i++) {
				 // Matches by the command ID string, whereas checkVqmCommands matches by Java
				 // type.
				 if("VQMCommand".equals(m_allElements.get(i).getScriptElement().getScriptCommandID())){
					 currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL,
							 Messages.MSG_COMPONENT_VIDEO_COMMANDS_NOT_SUPPORTED,
                     Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_CONTAINS_A_VQM_COMMAND_VIDEO_FEATURE_IS_NOT_CURRENTLY_ENABLED);
				 	 m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_VIDEO_COMMANDS_NOT_SUPPORTED,Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_CONTAINS_A_VQM_COMMAND_VIDEO_FEATURE_IS_NOT_CURRENTLY_ENABLED);
				 	if (interactive)
				       m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
				    		   Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_CONTAINS_A_VQM_COMMAND_VIDEO_FEATURE_IS_NOT_CURRENTLY_ENABLED);
				 	return false;
				 }
			 }
		 }
		
		 return true;
	 }

	 /**
	  * Set false by checkResources on any failing resource and reset at the start of
	  * validateResources; the outcome is read from this flag, not from the value checkResources
	  * returns.
	  */
	 boolean m_resourceValid = true;
	 /**
	  * Collects failing element names, one CRLF-terminated line per failure; cleared at the start
	  * of each validateResources run and given a header on failure.
	  */
	 StringBuilder m_resourceErr = new StringBuilder();
	 /**
	  * Checks each linked node's enabled helper resources against the device type in that node's
	  * slot; only the full run chain calls it.
	  */
	 private  boolean validateResources(boolean interactive, ICompileStatus currentCompileStatus) {
		 // Copied into a TreeSet so nodes are visited in sort order, which fixes the order of
		 // names in the error text.
		 Set<IElementLink> allList = new TreeSet<IElementLink>(m_scriptLink.getLinkedNodes());
		 ElementVisual elm;
		 IBranchLink[] branches;
		 m_resourceValid = true;
		 m_resourceErr.setLength(0);
		 for (Object o : allList) {
			 elm = (ElementVisual)o;
			 int resId = -1;
			 //Reset resource implemented
			 elm.setResourceImplemented(true);
			 if (elm instanceof SendKeys) {
				 SendKeys ske = (SendKeys)elm;
				 HelperResource hlpRes = ske.getHelperResource();
				 // Only enabled resources count; a disabled or absent helper is skipped.
				 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 resId = ((SendKeys)elm).getHelperResource().getResourceBundleId();
					 checkResources(ske, hlpRes);
				 }
				 // A SendKeys command can also carry a wait-image resource, which is checked as a
				 // separate resource.
				 if (ske.getHelperWaitImage() != null && ske.getHelperWaitImage().getHelperResource() != null && ske.getHelperWaitImage().getHelperResource().getIsResourceEnabled()) {
					 checkResources(ske, ske.getHelperWaitImage().getHelperResource());
				 }
			 } else if (elm instanceof WaitImage) {
				 WaitImage waiImg = (WaitImage)elm;
				 if (waiImg.getHelperWaitImage() != null) {
					 HelperResource hlpRes = waiImg.getHelperWaitImage().getHelperResource();
					 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 	checkResources(waiImg, hlpRes);
					}
				}
			 } else if (elm instanceof WaitText) {
				 WaitText waiTxt = (WaitText)elm;
				 if (waiTxt.getHelperWaitText() != null) {
					 HelperResource hlpRes = waiTxt.getHelperWaitText().getHelperResource();
					 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 	checkResources(waiTxt, hlpRes);
					}
				}
			 } else if (elm instanceof WaitEvent) {
				 WaitEvent witEve = (WaitEvent)elm;
					
				 branches = witEve.getElementBranches();
				 // Each text or image branch of a wait event is checked, and any failure is
				 // charged to the wait event itself.
				 for (IBranchLink brnLink : branches ) {
					 if (brnLink instanceof BranchWaitText) {
						 BranchWaitText brn = (BranchWaitText)brnLink;
						 if (brn.getHelperWaitText() != null && brn.getHelperWaitText().getHelperResource() != null &&
								 brn.getHelperWaitText().getHelperResource().getIsResourceEnabled()) {
							 	checkResources(witEve, brn.getHelperWaitText().getHelperResource());
						 }
					 } else if (brnLink instanceof BranchWaitImage) {
						 BranchWaitImage brn = (BranchWaitImage)brnLink;
						 if (brn.getHelperWaitImage() != null && brn.getHelperWaitImage().getHelperResource() != null && 
								 brn.getHelperWaitImage().getHelperResource().getIsResourceEnabled()){
							 checkResources(witEve, brn.getHelperWaitImage().getHelperResource());
						 }
						
					 }
				 }
			 } else if (elm instanceof SetVariable) {
				 SetVariable setVar = (SetVariable)elm;
				 HelperResource hlpRes = setVar.getHelperResource();
				 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 checkResources(setVar, setVar.getHelperResource());
				 }
			 } else if (elm instanceof NavTo) {
				 NavTo navT = (NavTo)elm;
				 HelperResource hlpRes = navT.getHelperResource(); 
				 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 checkResources(navT, navT.getHelperResource());
				 }
				 // A NavTo can carry its own resource plus wait-image and wait-text resources, so
				 // it can add up to three lines to the error text.
				 if (navT.getHelperWaitImage() != null) {
					 hlpRes = navT.getHelperWaitImage().getHelperResource();
					 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 	checkResources(navT, hlpRes);
					}
				}
				 if (navT.getHelperWaitText() != null) {
					 hlpRes = navT.getHelperWaitText().getHelperResource();
					 if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					 	checkResources(navT, hlpRes);
					}
				}
				 
			 }
		 }

		 //update the status
		 if (!m_resourceValid) {
			 // The header goes in front of the collected names; only the current status fails, and
			 // the preview-run status is not changed here.
			 m_resourceErr.insert(0, Messages.MSG_COMPONENT_THE_FOLLOWING_COMMANDS_HAVE_UNDEFINED_RESOURCES_THAT_NEED_TO_BE_RESOLVED_IN_ORDER_TO_EXECU_3);
			 currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_RESOURCES_USED_IN_THE_SCRIPT_IMPLEMENTED, m_resourceErr.toString());
			 if (interactive)
	       	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
	             m_resourceErr.toString());
			 return false;
		 } else {
			 return true;
		 }
	 }
	 
	 /**
	  * Runs once per enabled resource, so an element with several failing resources appears in the
	  * error list once per failure. A slot without a device model is skipped here and reported by
	  * the slot association check.
	  */
	 ResourceValidation checkResources(ElementVisual elm, HelperResource helperResource) {
		 int resId = helperResource.getResourceBundleId();
		 // The element's slot index picks the slot whose device type selects the resource
		 // instance.
		 LegacyDeviceModel slotDeviceModel = m_slotConfigModel.getSlotModel(elm.getSlotIndex()).getSlotDeviceModel();
		 if (slotDeviceModel == null) {
			 return ResourceValidation.IMPLEMENTED;
		 }
		 
		 int deviceType = slotDeviceModel.getDevice().getDeviceTypeID();
		 ResourceBundle resBun = ResourceResolve.getResourceBundle(m_mainFrame.getDataAccess(), resId);
		 if (resBun != null) { 
			 ResourceInstance resInst;
			 // A bundle may exist without an instance for this device type; a null instance counts
			 // as not implemented.
			 resInst = ResourceResolve.getResourceInstance(resBun, deviceType);
			 
			 if (resInst != null && resInst.getIsImplemented()) {
				//Resource implemented 
				 elm.setResourceImplemented(true);
				 return ResourceValidation.IMPLEMENTED;
			 } else {
				 m_resourceValid = false;
				 elm.setResourceImplemented(false);
				 m_resourceErr.append(elm.getScriptElement().getName() + "\r\n");
				 return ResourceValidation.NOT_IMPLEMENTED;
			 }
		 } else {
			 m_resourceValid = false;
			 elm.setResourceImplemented(false);
			//clear out the (now set) resource only for already saved elements
			 if (helperResource.getResourceBundleId() > 0) {
				 clearResourceReference(elm, helperResource);
			 }
 			 m_resourceErr.append(elm.getScriptElement().getName() + "\r\n");
			 return ResourceValidation.NON_EXISTENT;
		 }
	 }
  
	 /**
	  * First check of every chain; a failed link fails both the current and preview-run statuses.
	  */
	 private boolean validateScriptLinkSuccess(boolean interactive, ICompileStatus currentCompileStatus) {
		if (!m_scriptLink.getScriptLinkSuccess()) {
			m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUE, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUE);
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUE, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUE);

			if (interactive)
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_THIS_MONITOR_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUE);

			return false;
		}
		else 
			return true;
	}
	
	/**
	 * Full run chain, used by validateBackground and validateImmediate.
	 */
	private class ValidateCallable extends CallableValidate {   
		public ValidateCallable() {
		}
		
		public ValidateCallable(boolean immediate) {
			super(immediate);
		}
		
		public Boolean call() {
			try {
				printErr3("Starting Script Validate");
				m_isValidating = true;
				ICompileStatus currentCompileStatus = (ICompileStatus) m_monitorScriptExecutionModel.getAction(MonitorScriptExecutionModel.s_ACTION_ID_RUN);
				
				// Until some chain first reaches the load step, the UI shows loading with a wait
				// cursor; later runs show validating only.
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, true);
					
					// The saved cursor is set to the default so the finally block restores a
					// normal cursor.
					m_monitorScriptModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_monitorScriptModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
					
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
		    }
				else {  
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
					
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}    
				
				//TODO narration - in narration validate should get source elements from region elements
				m_allElements = m_scriptLink.getAllNodes();
				// Snapshots are taken fresh on every call, so each check sees the script link as
				// it is now.
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_linkedToggleTransactionElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedScriptToggleTransactionNodes());
				// The bitset feeds findValidSlots later in the chain.
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();
	      //______________ GLOBAL CHECK ______________
		    printErr4("ValidateMonitorScript - ValidateCallable -- 0");
		    // Each stage returns false after writing its own failure status; the thrown exception
		    // jumps to the RuntimeException handler and skips every later stage.
		    if (!validateScriptLinkSuccess(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
				
	      //______________ ELEMENT CHECK ______________
		    //verify the element
        printErr4("ValidateMonitorScript - ValidateCallable -- 1");
        if (!validateElements(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
        //______________ RESOURCE CHECK ______________
				//verify the resources
        printErr4("ValidateMonitorScript - ValidateCallable -- 2");
        // Only this chain checks resources; the preview and no-slot chains skip it.
        if (!validateResources(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
			
        //______________ START NODE CHECK ______________
		    //verify start node
        printErr4("ValidateMonitorScript - ValidateCallable -- 3");
        if (!checkStartNode(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
				
	      //______________ MACRO ASSOCIATION CHECK ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 4");
        // Runs before checkMacroTarget so a macro with no bundle is reported by its own message.
        if (!checkMacroAssociations(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ MACRO TARGET CHECK ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 5");
        if (!checkMacroTarget(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ TOGGLE TIME CHECK ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 6");
        if (!checkToggleTimers(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ VQM COMMAND CHECK ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 7");
        if (!checkVqmCommands(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
        //______________ FIND VALID SLOTS ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 8");
				// Must run before checkSlotAssociations, which reads the slot set rebuilt here.
				findValidSlots();
				// Only the call that flips the loaded flag from false to true does the first-load
				// work, and the flag is set before the slot check, so a slot failure later does
				// not fire the loading-ended event again.
				if (m_loadedScripts.compareAndSet(false, true)) {
				  // For a script with a negative ID, waits with waitAvailable(180), then begins
				  // and commits a transaction on the data access, logging and rolling back if
				  // either step throws.
				  if (m_monitorScriptModel.getScript().getID() < 0) {
  					m_monitorScriptModel.getScript().waitAvailable(180);
  					try {
  						m_mainFrame.getDataAccess().beginTransaction("");
  						m_mainFrame.getDataAccess().commit();
  					} catch (Exception e) {
  						Log.error(e);
  						m_mainFrame.getDataAccess().rollback();
  					}
				  }
				  // Tells listeners that loading has finished.
				  propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}
		    
	      //______________ SLOT ASSOSICATION CHECK ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 9");
				if (!checkSlotAssociations(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;

        // success!
        printErr4("ValidateMonitorScript - ValidateCallable -- 10");
        // Set only after every stage passes; failure paths do not assign it here.
        m_result = true;
			}
			catch(RuntimeException ex) {
				// Every stage failure lands here through the shared exception; if the chain never
				// reached the load step, listeners are told loading ended so the UI leaves its
				// loading state.
				Log.debug3("Call", "ValidationMonitorScript has trhown a RuntimeException:" + ex.getStackTrace());
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}
      } catch (Exception ex) {
        // Other exceptions are logged with the script name; the statuses keep whatever the last
        // stage wrote.
        System.err.println("$$ " + m_monitorScriptModel.getName() + ": Script Validate Exception: " + ex.getMessage());
				Log.error("ValidateMonitorScript, Error: " + ex);
				ex.printStackTrace();
      } finally {
				printErr3("Ending Script Validate");
				// Runs on every path, restoring both cursors to the saved one and clearing the
				// validating flag.
				m_monitorScriptModel.setCursor(m_monitorScriptModel.getSavedCursor());
				m_mainFrame.setCursor(m_monitorScriptModel.getSavedCursor());
				m_isValidating = false;
      }

      return m_result;
		}
	}
	
	/**
	 * Preview-run chain: the full chain without the resource check and without the first-load wait
	 * and commit, ending with the release check instead of the acquire check.
	 */
	private class ValidatePreviewRunCallable extends CallableValidate {
		
		public ValidatePreviewRunCallable() {
		}
		
		public ValidatePreviewRunCallable(boolean immediate) {
			super(immediate);
		}

		public Boolean call() {
			try {
				printErr3("Starting Script Validate");
				m_isValidating = true;
				// The run action is still the current status, so preview validation also rewrites
				// the run status.
				ICompileStatus currentCompileStatus = (ICompileStatus) m_monitorScriptExecutionModel.getAction(MonitorScriptExecutionModel.s_ACTION_ID_RUN);
				
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, true);
					
					m_monitorScriptModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_monitorScriptModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
					
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
				}
				else {  
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
					
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}    
				
				//TODO narration - in narration validate should get source elements from region elements
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_linkedToggleTransactionElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedScriptToggleTransactionNodes());
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();
	      //______________ GLOBAL CHECK ______________
		    printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 0");
		    if (!validateScriptLinkSuccess(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
		    
	      //______________ ELEMENT CHECK ______________
		    //verify the element
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 1");
        if (!validateElements(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
			
	      //______________ START NODE CHECK ______________
		    //verify start node
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 2");
        if (!checkStartNode(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
				
	      //______________ MACRO ASSOCIATION CHECK ______________
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 3");
        if (!checkMacroAssociations(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
			
	      //______________ MACRO TARGET CHECK ______________
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 4");
        if (!checkMacroTarget(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ TOGGLE TIME CHECK ______________
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 5");
        if (!checkToggleTimers(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ VQM COMMAND CHECK ______________
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 6");
        if (!checkVqmCommands(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;

        //______________ FIND VALID SLOTS ______________
        printErr4("ValidateMonitorScript - ValidateCallable -- 7");
				findValidSlots();
				
				// Set before the release check so that check only has to write a failure; a chain
				// that failed earlier never reaches this point.
				m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_READY_TO_PREVIEW_RUN_ON_A_LIVE_MONITOR_SERVER);
				if (m_loadedScripts.compareAndSet(false, true)) {
				  propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}
		    
	      //______________ SLOT ASSOSICATION PREVIEW RUN CHECK ______________
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 8");
				if (!checkSlotAssociationsPreviewRun(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
				
        // success!
        printErr4("ValidateMonitorScript - ValidatePreviewRunCallable -- 9");
        m_result = true;
 
			}
			catch(RuntimeException ex) {
				Log.debug1("ValidatePreviewRunCallable", "throws a runtime exception: " + ex.getStackTrace());
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}
      } catch (Exception ex) {
        System.err.println("$$ " + m_monitorScriptModel.getName() + ": Script Validate Exception: " + ex.getMessage());
				Log.error("ValidateMonitorScript, Error: " + ex);
				ex.printStackTrace();
      } finally {
				printErr3("Ending Script Validate");
				m_monitorScriptModel.setCursor(m_monitorScriptModel.getSavedCursor());
				m_mainFrame.setCursor(m_monitorScriptModel.getSavedCursor());
				m_isValidating = false;
      }
      return m_result;
		}
	}
	
	/**
	 * Reduced chain for the no-slot-check component: link, elements, start node and macro
	 * associations only, with no resource, target, VQM or slot checks.
	 */
	private class ValidateNoSlotCheckCallable extends CallableValidate {
		
		public ValidateNoSlotCheckCallable() {
		}
		public ValidateNoSlotCheckCallable(boolean immediate) {
			super(immediate);
		}

		public Boolean call() {
			try {
				m_isValidating = true;
				// Failures go to the no-slot-check component, but stages that also write the
				// preview-run action still do so.
				ICompileStatus currentCompileStatus = m_monitorScriptExecutionModel.getCompileStatusNoSlotCheckComponent();
				
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, true);
					
					m_monitorScriptModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_monitorScriptModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
					
					// This chain sets the preview-run action to a warning and never sets it to
					// pass, so after a passing run it keeps this warning.
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_EMPTY);
				}
				else {  
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
					
					m_actionPreviewRunServer.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MONITOR_SCRIPT, Messages.MSG_COMPONENT_MONITOR_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}    

				//TODO narration - in narration validate should get source elements from region elements
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_linkedToggleTransactionElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedScriptToggleTransactionNodes());
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();

        
	      //______________ GLOBAL CHECK ______________
		    printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 0");
        if (!validateScriptLinkSuccess(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ ELEMENT CHECK ______________
		    //verify the element
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 1");
        if (!validateElements(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
			
	      //______________ START NODE CHECK ______________
		    //verify start node
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 2");
        if (!checkStartNode(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
				
	      //______________ MACRO ASSOCIATION CHECK ______________
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 3");
        if (!checkMacroAssociations(m_interactive, currentCompileStatus)) throw VALIDATE_EXCEPTION;
        
	      //______________ FIND VALID SLOTS  ______________
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 4");
				// Still rebuilds the valid slots so listeners and getValidSlots reflect the
				// current bitset, though no slot check follows.
				findValidSlots();
				
	      //______________ UPDATE STATUS  ______________
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 5");
				currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MONITOR_SCRIPT_READY_TO_EXECUTE);
	      
        printErr4("ValidateMonitorScript - ValidateNoSlotCheckCallable -- 6");
        // Unlike the full chain, the first load here does no wait or commit.
        if (m_loadedScripts.compareAndSet(false, true)) {
				  propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}	
        
        // success!
        m_result = true;
			} catch(RuntimeException ex) {
				Log.debug3("ValidateNoSlotCheckCallable", "ValidationMonitorScript has trhown a RuntimeException:" + ex.getStackTrace());
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}
			} catch (Exception ex) {
        System.err.println("$$ " + m_monitorScriptModel.getName() + ": Script Validate No Slot Check Exception: " + ex.getMessage());
				Log.error("ValidateMonitorScript, Error: " + ex);
				ex.printStackTrace();
      } finally {
				m_monitorScriptModel.setCursor(m_monitorScriptModel.getSavedCursor());
				m_mainFrame.setCursor(m_monitorScriptModel.getSavedCursor());
				m_isValidating = false;
      }
      return m_result;
		}
	}
  
  /**
   * Linear scan for a feature whose ID is exactly video; a customer with no features gives false.
   */
  public static boolean isVideoFeatureSupported(Customer customer) {
		CustomerFeature[] features = customer.getCustomerFeatures();
		for (int i = 0; i < features.length; i++) {
			if ("video".equals(features[i].getFeatureID())) {
				return true;
			}
		}
		return false;
	}

}
