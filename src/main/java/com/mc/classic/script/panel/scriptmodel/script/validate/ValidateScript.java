/*
 * Validates a linked script before it can run and reports the outcome through compile-status
 * components, dialogs and property-change events. Two inner callables run an ordered chain of
 * checks: link success, non-empty script, resources (full chain only), start node, macro
 * associations and macro targets, then slot discovery and, in the full chain, slot-to-device
 * association. Each check writes its own FAIL status and, when interactive, shows a dialog; the
 * callable then throws the shared VALIDATE_EXCEPTION to skip the rest. The callables first
 * snapshot the script's nodes, macro nodes and slot bitset into fields that the check methods
 * read, and they run either on the shared executor or on the calling thread.
 */
package com.mc.classic.script.panel.scriptmodel.script.validate;

import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commands.element.WaitEvent;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.validate.CallableValidate;
import com.mc.classic.script.panel.scriptmodel.validate.MetaValidateScript;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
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

public class ValidateScript extends MetaValidateScript {
	/**
	 * One instance is thrown by every failed step of both callables and caught by their
	 * RuntimeException handlers; because a Java exception records its stack trace when
	 * constructed, logging it shows where the class was initialized, not which check failed.
	 */
	private static final RuntimeException VALIDATE_EXCEPTION = new RuntimeException(Messages.MSG_COMPONENT_VALIDATION_FAILED_4);

	private ICommonModel m_commonModel;
	private ICommonExecutionModel m_commonExecutionModel;
	private SlotConfigModel m_slotConfigModel;
	/**
	 * Filled anew at the start of each callable run from the script link's macro nodes and null
	 * before the first run, so checkMacroAssociations and checkMacroTarget may only be called
	 * after that assignment. Those checks cast each element to Macro.
	 */
	private TreeSet<IElementLink> m_linkedMacroElements;

	/**
	 * Result and error text of validateResources: reset at its start, then cleared and appended to
	 * by checkResources for each resource that is not implemented or cannot be found.
	 */
	boolean m_resourceValid = true;
	StringBuilder m_resourceErr = new StringBuilder();
	/**
	 * Caches the model's execution model, slot configuration and main frame; nothing is validated
	 * until one of the validate methods is called.
	 */
	public ValidateScript( ICommonModel commonModel, ScriptLink scriptLink, Muser currentUser) {
		super(commonModel);
		m_commonModel = commonModel;
		m_commonExecutionModel = m_commonModel.getCommonExecutionModel();
		m_slotConfigModel = m_commonModel.getSlotConfigModel();
		m_mainFrame = m_commonModel.getMainFrame();
		m_currentUser = currentUser;
		m_scriptLink = scriptLink;
	}
	
	@Override
	public void freeResources() {
		super.freeResources();
	}

	/**
	 * Will return the current TreeSet<Integer> of unique valid slots used by the script
	 */
	@Override
	public TreeSet<Integer> getValidSlots() {
		// Returns the field itself, which findValidSlots clears and refills in place, so a caller
		// holding the set sees later updates.
		return m_validSlots;
	}
	
	@Override
	public void validateBackground() {
		// A blocked validator, or a link with no script, returns at once and leaves the compile
		// status as it was.
		if (m_blockValidation) {
			return;
		}

		if (m_scriptLink == null || m_scriptLink.getScript() == null) {
			return;
		}

		// The FutureTask is handed to the shared executor and not kept, so its boolean result is
		// never read here; outcomes reach the UI through the compile status and property-change
		// events.
		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateCallable()));
	}
	
	@Override
	public boolean validateImmediate(boolean interactive) {
		if (m_blockValidation) {
			return false;
		}
		
		if (m_scriptLink == null || m_scriptLink.getScript() == null) {
			return false;
		}

		try {
			// Runs the full chain on the calling thread, and the flag decides whether failures
			// also open a dialog. call() catches the exceptions from its checks itself; anything
			// that still escapes is turned into false here.
			return new ValidateCallable(interactive).call();
		} catch (Exception ex) {
			return false;
		}
	}
	
	@Override
	public void validateNoSlotCheckBackground() {
		// Queues the shorter chain that skips resource and slot-association checks; unlike
		// validateBackground, this method does not check whether the link or its script is
		// present.
		if (m_blockValidation) {
			return;
		}

		// validate
		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateNoSlotCheckCallable()));
	}
	
	@Override
	public boolean validateNoSlotCheckImmediate(boolean interactive) {
		// Synchronous form of the short chain; any exception escaping call() yields false.
		if (m_blockValidation) {
			return false;
		}

		try {
			return new ValidateNoSlotCheckCallable(interactive).call();
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Checks each linked macro in set order and stops at the first problem, reporting at most one
	 * of three failures in this priority: a macro with no resource bundle, an override naming a
	 * project test-environment variable while the script set has no test environment, or an
	 * override naming a variable found in neither list. Example: a parameter value %HOST%, where
	 * HOST is only a project test-environment variable and the script set has no test environment,
	 * fails with the environment message.
	 */
	private boolean checkMacroAssociations(boolean interactive, ICompileStatus currentCompileStatus) {
		boolean verifyMacroAssociation = true;
		boolean verifyMacroOverrideNoTestEnv = true;
		boolean verifyMacroOverrideNoVariableFound = true;
		String lastMacroName = null;
		String lastVariable = null;

        TestEnvironment testEnv = null;
		// Names of the project's test-environment variables; left empty when the model has no
		// script or no project, in which case overrides can only match script variables.
		List<String> testEnvVars = new ArrayList<String>();

		if (m_commonModel.getScript() != null) {
			testEnv = m_commonModel.getScript().getScriptset().getTestEnvironment();
			if (m_commonModel.getProject() != null) {
				for (TestEnvironmentVar var : m_commonModel.getProject().getTestEnvironmentVars()) {
					testEnvVars.add(var.getName());
				}
			}
		}

		List<String> scriptVars = new ArrayList<String>();
		if (m_commonModel.getScript() != null) {
			for (ScriptVariable var : m_commonModel.getScript().getScriptVariables()) {
				scriptVars.add(var.getName());
			}
		}

		for (IElementLink element : m_linkedMacroElements) {
			Macro macro = (Macro)element;
			ResourceBundle resourceBundleMacro = macro.getScriptElement().getResourceBundle();
			// Recorded before the bundle check so that the failure message names the macro that
			// stopped the loop.
			lastMacroName = macro.getText();

			if (resourceBundleMacro == null) {
				verifyMacroAssociation = false;
				break;
			}

			List<String> overriddenParamList = new ArrayList<String>();
			for (HelperScriptParam param : macro.getHelperScriptParam()) {
				String value = param.getValue();
				// Only values wrapped in percent signs count as overrides, and the signs are
				// stripped: %USER% becomes USER, while a lone % (length 1) or a value like USER%
				// is ignored.
				if (value != null && value.length() > 1 && value.startsWith("%") && value.endsWith("%")) {
					overriddenParamList.add(value.substring(1, value.length() - 1));
				}
			}

			boolean immediateExit = false;
			if (overriddenParamList.size() > 0) {
				for (String overriddenParamName : overriddenParamList) {
					// This test runs before the lookup below, so a name listed among the
					// test-environment variables fails here when the script set has no test
					// environment, even if a script variable has the same name.
					if (testEnvVars.contains(overriddenParamName) && testEnv == null) {
						verifyMacroOverrideNoTestEnv = false;
						immediateExit = true;
						break;
					}
					
					// Set only after the environment test passes, so it holds exactly the name
					// that the not-found message reports.
					lastVariable = overriddenParamName;
					
					if (testEnvVars.contains(overriddenParamName) || scriptVars.contains(overriddenParamName)) {
						continue;
					}

					verifyMacroOverrideNoVariableFound = false;
					immediateExit = true;
					break;
				}
			}

			// Stop at the first macro with an invalid parameter override
			if (immediateExit) {
				break;
			}
		}
	
		// Each message begins with the name of the last macro examined, which is the one that
		// broke the loop.
		if (verifyMacroAssociation == false) {
			final String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_VALID_MACRO_TARGET_DEFINED_3;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message,
							message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
				}
			return false;
		}
		
		if (verifyMacroOverrideNoTestEnv == false) {
			final String message = lastMacroName + Messages.MSG_COMPONENT__CONTAINS_MACRO_PARAMETERS_OVERRIDDEN_WITH_ENVIRONMENT_VARIABLES_AND_THE_SCRIPT_DOES_NOT__2;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, 
							message,
							message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;
		}
		
		if (verifyMacroOverrideNoVariableFound == false) {
			final String message = lastMacroName + Messages.MSG_COMPONENT__CONTAINS_OVERRIDDEN_MACRO_PARAMETERS_HOWEVER_NO_VARIABLE_WAS_FOUND_FOR_3 + lastVariable;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message,
							message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
				}
			return false;
		}

		return true;
	}

	/**
	 * For each linked macro, looks up the device configured in the macro's slot and requires that
	 * device to appear among the devices of the scripts in the macro's script sets. An empty slot
	 * fails at once; macros with no bundle, or whose bundle ResourceUtil does not treat as a
	 * macro, are skipped. The first failing macro ends the loop and is named in the message
	 * together with the device name.
	 */
	private boolean checkMacroTarget(boolean interactive, ICompileStatus currentCompileStatus) {
		boolean verifyMacroTarget = true;
		String lastMacroName = null;
		String lastDeviceName = null;
		for(IElementLink macro : m_linkedMacroElements) {
			// The slot number indexes the device array directly; a slot with no device gives a
			// null entry, handled below.
			Device device = m_slotConfigModel.getDeviceArray()[macro.getScriptElement().getSlotNum()];
			ResourceBundle resourceBundleMacro = macro.getScriptElement().getResourceBundle();
			// Rebuilt for each macro, so devices from one macro's scripts never satisfy another
			// macro's check.
			HashMap<Integer, String> deviceIDMap = new HashMap<Integer, String>();
			lastMacroName = ((Macro)macro).getText();
			
			if (device == null) {
				verifyMacroTarget = false;
				lastDeviceName = null;
				break;
			}

			lastDeviceName = device.getName();
			
			if (resourceBundleMacro == null) {
				continue;
			}
			
			if (! ResourceUtil.isMacro(resourceBundleMacro)) {
				continue;
			}
			
			// Check whether the slot's device is used by one of the macro's scripts
			List<Scriptset> scriptsetList = ResourceUtil.getMacroScriptsets(resourceBundleMacro);
			
			// Get Id of devices in macros
			for (Scriptset scriptset : scriptsetList) {
				// Prefers the checked-out script over the latest one; a script set with neither
				// adds no devices.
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
			
			// Example: the slot holds a device with ID 7 and the macro's scripts list devices 3
			// and 5, so 7 is absent and this macro fails.
			if (! deviceIDMap.containsKey(device.getID())) {
				verifyMacroTarget = false;
				break;
			}
		}

		if (verifyMacroTarget == false) {
			final String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_MACRO_SCRIPT_THAT_CONTAINS + lastDeviceName;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message,
							message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
				}
			return false;
		}

		return true;
	}

	private boolean checkStartNode(boolean interactive, ICompileStatus currentCompileStatus) {
		if (m_scriptLink.getStartNode() == null) {
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NO_START_COMMAND_IS_DEFINED_3,
							Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLACED_ON_T);
			if (interactive) {m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
							Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLACED_ON_T); }
			return false;
		}
		
		return true;
	}

	/**
	 * Walks the slots found by findValidSlots and collects two lists: slots with no device model
	 * and slots whose device is not locked as primary, both shown 1-based. A missing device
	 * outranks an unlocked one: if any slot lacks a device, only that list is reported. An empty
	 * slot set passes.
	 */
	private boolean checkSlotAssociations(boolean interactive, ICompileStatus currentCompileStatus) {
		boolean verifyElementAssociation = true;
		boolean verifyDeviceLock = true;
		String unassociatedSlots = "";
		String unlockedDevices = "";
		for (Integer slotNum : m_validSlots) {
			LegacyDeviceModel slotDeviceModel= m_slotConfigModel.getSlotModel(slotNum).getSlotDeviceModel();
			if (slotDeviceModel == null) {
				// Builds a comma list with a trailing separator, e.g. slot indexes 1 and 4 give
				// "2, 5, "; the last two characters are cut when the message is built.
				unassociatedSlots = unassociatedSlots + (slotNum + 1) + ", ";
				verifyElementAssociation = false;
			} else if (! slotDeviceModel.getDeviceIF().getIsLockedPrimary()){
				// One line per unlocked device, e.g. slot index 2 gives "3. " followed by the
				// device name and a newline.
				unlockedDevices = unlockedDevices + (slotNum + 1) + ". " + slotDeviceModel.getDeviceName() + "\n";
				verifyDeviceLock = false;
			}
		}
		
		if (verifyElementAssociation) {
			currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_SCRIPT_READY_TO_EXECUTE);
			if (verifyDeviceLock) {
				currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_SCRIPT_READY_TO_EXECUTE);
				return true;
			}
			final String message = Messages.MSG_COMPONENT_THE_FOLLOWING_ASSOCIATED_DEVICES_NEED_TO_BE_ACQUIRED_IN_ORDER_TO_RUN_THE_SCRIPT_N + unlockedDevices;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_DEVICES_USED_IN_SCRIPT_ARE_ACQUIRED,
					message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;

		} else { // Not All Slots Have Devices Associated
			// This branch runs only after at least one slot was appended, so the string holds at
			// least two characters and cutting the final comma and space stays in range.
			final String message = Messages.MSG_COMPONENT_THE_FOLLOWING_SLOTS_REFERENCED_BY_COMMANDS_IN_SCRIPTMACROS_DO_NOT_HAVE_ASSOCIATED_DEVICES + unassociatedSlots.substring(0, unassociatedSlots.length() - 2); 
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_SLOTS_USED_IN_SCRIPTMACROS_HAVE_ASSOCIATED_DEVICES, message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;
		}
	}

	/**
	 * Turns m_scriptSlotBitset into slot indexes, where bit n set means slot n is used. Example:
	 * bitset 10 gives the string 1010; reading from the last character, bits 1 and 3 are set, so
	 * the set becomes {1, 3}. Work is done only when the binary string differs from the cached
	 * one, so listeners get METAVALIDATE_VALID_SLOTS only on a change, with a null old value.
	 */
	private void findValidSlots() {
		// Viewing m_scriptSlotBitset as a Binary String, iterate Right to Left through each character
		// Valid Slots are Indicated by a '1', Unique Slots are Sorted in Ascending Order by "Natural Ordering"
		String newBitsetString = Integer.toBinaryString(m_scriptSlotBitset);

		// Compare Cached Copy of the Bitset String with a Newly Generated Bitset String
		if(!m_cachedBitsetString.equals(newBitsetString)) {
			
			// Save the Bitset String to a Char Array
			char [] bitchars = newBitsetString.toCharArray();

			m_validSlots.clear();
			int cntr, cntr2;
			cntr = bitchars.length;
			cntr2 = 0;
			// cntr walks the characters from the end, where the lowest bit sits, while cntr2
			// counts up as that bit's index.
			while(--cntr >= 0) {
				if (bitchars[cntr] == '1') {
					m_validSlots.add(cntr2);
				}
				cntr2++;
			}

			// Cache the Newly Generated Bitset String
			m_cachedBitsetString = newBitsetString;
			
			// Notify Listeners of the Updated Valid Slots
			this.propertyChangeSupport.firePropertyChange("METAVALIDATE_VALID_SLOTS", null, this.m_validSlots);
		}
	}
	
	/**
	 * When blocking, puts both the full and the no-slot-check compile status into a
	 * loading/updating warning. Unblocking changes no status; the next validation run replaces it.
	 */
	@Override
	public synchronized void setBlockValidation(boolean block) {
		super.setBlockValidation(block);
		if(block) {
			// Action 0 is the same component the full callable reports to.
			ICompileStatus compileStatus = (ICompileStatus) m_commonExecutionModel.getAction(0);
			compileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_SCRIPT_IS_LOADINGUPDATING, 
					Messages.MSG_COMPONENT_SCRIPT_IS_LOADINGUPDATING);
			m_commonExecutionModel.getCompileStatusNoSlotCheckComponent().setCompileStatus(ICompileStatus.s_WARNING, 
					Messages.MSG_COMPONENT_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_SCRIPT_IS_LOADINGUPDATING);
		}
	}

	/**
	 * Fails when the snapshot in m_allElements is empty, so it must run after a callable has
	 * filled that field.
	 */
	protected boolean validateElements(boolean interactive, ICompileStatus currentCompileStatus) {
		if (m_allElements.size() == 0) {
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_SCRIPT_IS_EMPTY,
							Messages.MSG_COMPONENT_THIS_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A_COMMAND);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
								Messages.MSG_COMPONENT_THIS_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A_COMMAND); }
			return false;
		}
		return true;
	}
	
	/**
	 * Checks the helper resources of every linked node by command type: send-keys, wait-image,
	 * wait-text, wait-event branches, set-variable and navigate commands. Each failing resource
	 * adds the command's name to m_resourceErr; when any failed, a header is put in front and a
	 * single FAIL status lists them all, so the user sees every unresolved command at once rather
	 * than only the first.
	 */
	private boolean validateResources(boolean interactive, ICompileStatus currentCompileStatus) {

		// Copied into a TreeSet, so nodes are visited in their sorted order and each appears once.
		Set<IElementLink> allList = new TreeSet<IElementLink>(m_scriptLink.getLinkedNodes()); 

		// Reset before the loop because checkResources only ever sets the flag to false and only
		// appends to the text.
		m_resourceValid  = true; 
		m_resourceErr.setLength(0);
		
		for (Object elm : allList) {
			int resId = -1;
			((ElementVisual)elm).setResourceImplemented(true);
			// Resources whose helper is disabled are not checked. A send-keys command may check
			// two resources, its own and its wait image, so its name can be listed twice.
			if (elm instanceof SendKeys) {
				SendKeys ske = (SendKeys) elm;
				HelperResource hlpRes = ske.getHelperResource();
				if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					resId = ((SendKeys) elm).getHelperResource().getResourceBundleId();
					checkResources(ske, hlpRes);
				}
				if (ske.getHelperWaitImage() != null && ske.getHelperWaitImage().getHelperResource() != null) {
					if (ske.getHelperWaitImage().getHelperResource().getIsResourceEnabled()) {
						checkResources(ske, ske.getHelperWaitImage().getHelperResource());						
					}
				}
				
			} else if (elm instanceof WaitImage) {
				WaitImage waiImg = (WaitImage) elm;
				if (waiImg.getHelperWaitImage() != null) {
					HelperResource hlpRes = waiImg.getHelperWaitImage().getHelperResource();
					if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(waiImg, hlpRes);
					}
				}
			} 
			
			else if (elm instanceof WaitText) {
				WaitText waiTxt = (WaitText) elm;
				if (waiTxt.getHelperWaitText() != null) {
					HelperResource hlpRes = waiTxt.getHelperWaitText().getHelperResource();
					if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(waiTxt, hlpRes);
					}
				}
			}
			
			else if (elm instanceof WaitEvent){
				WaitEvent witEve = (WaitEvent) elm;
				// Only wait-text and wait-image branches carry resources here; other branch types
				// are passed over.
				IBranchLink[] branches = witEve.getElementBranches();
				for (IBranchLink brnLink : branches) {
					if (brnLink instanceof BranchWaitText) {
						BranchWaitText brn = (BranchWaitText) brnLink; 
						if (brn.getHelperWaitText() != null && brn.getHelperWaitText().getHelperResource() != null) {
							if (brn.getHelperWaitText().getHelperResource().getIsResourceEnabled()) {
								checkResources(witEve, brn.getHelperWaitText().getHelperResource());
							}
						}
					} else if(brnLink instanceof BranchWaitImage) {
						BranchWaitImage brn = (BranchWaitImage) brnLink; 
						if (brn.getHelperWaitImage() != null && brn.getHelperWaitImage().getHelperResource() != null) {
							if (brn.getHelperWaitImage().getHelperResource().getIsResourceEnabled()) {
								checkResources(witEve, brn.getHelperWaitImage().getHelperResource());
							}
						}
					}
				}
			}
			
			else if (elm instanceof SetVariable){
				SetVariable setVar = (SetVariable) elm;
				HelperResource hlpRes = setVar.getHelperResource();
				if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					checkResources(setVar, setVar.getHelperResource());
				}
			}
			
			else if (elm instanceof NavTo){
				NavTo navT = (NavTo) elm;
				HelperResource hlpRes = navT.getHelperResource();
				if (hlpRes != null && hlpRes.getIsResourceEnabled()) {
					checkResources(navT, navT.getHelperResource());
				}
				
				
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
		
		if (!m_resourceValid) {
			// The header goes in front only now, after all command names have been appended.
			m_resourceErr.insert(0, Messages.MSG_COMPONENT_THE_FOLLOWING_COMMANDS_HAVE_UNDEFINED_RESOURCES_THAT_NEED_TO_BE_RESOLVED_IN_ORDER_TO_EXECU_4);
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, 
					Messages.MSG_COMPONENT_NOT_ALL_RESOURCES_USED_IN_THE_SCRIPT_IMPLEMENTED_2,
					m_resourceErr.toString());
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, m_resourceErr.toString());
			}
			
			return false;
		}
		
		return true;
	}
	
    /**
     * Requires the element's slot to have a device model. Without one, the resource is left
     * unchecked so that the slot association check can report the missing device. A bundle
     * that cannot be found counts as NON_EXISTENT.
     */
    ResourceValidation checkResources(ElementVisual elm,HelperResource helperResource ){
    	// Resolution takes two steps: the bundle by ID through the main frame's data access, then
    	// the bundle's instance for the slot device's type ID; only an instance flagged
    	// implemented passes.
    	int resId = helperResource.getResourceBundleId();
		// With no device model in the slot, neither m_resourceValid nor the error text changes, so
		// this resource by itself does not fail validateResources.
		LegacyDeviceModel slotDeviceModel = m_slotConfigModel.getSlotModel(elm.getSlotIndex()).getSlotDeviceModel();
		if (slotDeviceModel == null) {
			return ResourceValidation.NOT_IMPLEMENTED;
		}
		int deviceType = slotDeviceModel.getDevice().getDeviceTypeID();
		ResourceBundle resBun = ResourceResolve.getResourceBundle(m_mainFrame.getDataAccess(), resId);
		if(resBun != null) {
			 ResourceInstance resInst = ResourceResolve.getResourceInstance(resBun, deviceType);
			 if (resInst != null && resInst.getIsImplemented()  ) {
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
			// The reference is cleared only for a positive bundle ID; an ID of zero or less is
			// still reported but left in place.
			if (helperResource.getResourceBundleId() > 0) {
				clearResourceReference(elm, helperResource);
			}
			// Both failure branches append the command's name followed by CR LF, one entry per
			// failing resource.
			m_resourceErr.append(elm.getScriptElement().getName() + "\r\n");
		}
		
		return ResourceValidation.NON_EXISTENT;
	}
    
    /**
     * First check in both chains, so a link failure stops validation before any node-based check
     * runs.
     */
    private boolean validateScriptLinkSuccess(boolean interactive, ICompileStatus currentCompileStatus) {
		if (! m_scriptLink.getScriptLinkSuccess()) {
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL,
							Messages.MSG_COMPONENT_THIS_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN,
							Messages.MSG_COMPONENT_THIS_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS,
								Messages.MSG_COMPONENT_THIS_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN);
			}
			return false;
		}
		return true;
    }
    
	// ---------------------------------------------
	private class ValidateCallable extends CallableValidate {

		/**
		 * Used by validateBackground; the boolean constructor is used by validateImmediate, which
		 * passes its interactive flag.
		 */
		public ValidateCallable() {
			super();
		}
		
		public ValidateCallable(boolean immediate) {
			super(immediate);
		}
		
		/**
		 * Runs the full chain. Each check reports its own failure and returns false, and that
		 * false throws VALIDATE_EXCEPTION so the later checks are skipped; m_result is set to true
		 * only after the last check passes. The finally block restores the saved cursor and clears
		 * m_isValidating however the run ends.
		 */
		@Override
		public Boolean call() {
			
			try {
			    printErr3("Starting Script Validate");
				m_isValidating = true;

				// Action 0 is the full-check status component; the short chain writes to a
				// separate one.
				ICompileStatus currentCompileStatus = (ICompileStatus) m_commonExecutionModel.getAction(0);

				// Check if Script is Loading
				if (!m_loadedScripts.get()) {
					// Until a run marks the script loaded, listeners get a loading event and the
					// wait cursor is shown; the default cursor is saved first so that finally can
					// put it back.
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, true);
	
					// Save the Default Cursor, and Switch to a Busy Cursor
					m_commonModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_commonModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_SCRIPT,
							Messages.MSG_COMPONENT_SCRIPT_IS_CURRENTLY_LOADING);
				} else {
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_SCRIPT, 
								Messages.MSG_COMPONENT_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}
				// Get Validation Conditions
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();

				// ------------------------------------------------------------
				// Validate the ScriptLink
				// ------------------------------------------------------------
				printErr4("ValidateScript - validateRunnable -- 0");
				
				if (! validateScriptLinkSuccess(m_interactive, currentCompileStatus)) {
				    throw VALIDATE_EXCEPTION;
				}
				// ------------------------------------------------------------
				// Validate the Elements
				// ------------------------------------------------------------
				printErr4("ValidateScript - validateRunnable -- 1");
				if (! validateElements(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				} 

				// ------------------------------------------------------------
				// Validate Resources
				// ------------------------------------------------------------
				printErr4("VaidateScript - validateRunnable  ---2");

				// Resource validation runs only in this full chain.
				if (! validateResources(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				// ------------------------------------------------------------
				// Check Start Node
				// ------------------------------------------------------------

				printErr4("ValidateScript - validateRunnable -- 3");

				if (! checkStartNode(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
				
				// ------------------------------------------------------------
				// Verify each macro element has an associated macro script
				// ------------------------------------------------------------
				printErr4("ValidateScript - validateRunnable -- 4");
				
				if (! checkMacroAssociations(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				// ------------------------------------------------------------
				// Verify each macro element slots match device ids in macro scripts
				// ------------------------------------------------------------
				printErr4("ValidateScript - validateRunnable -- 5");

				if (! checkMacroTarget(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
				
				printErr4("ValidateScript - validateRunnable -- 6");

				// ------------------------------------------------------------
				// Find valid Slots
				// ------------------------------------------------------------
				
				findValidSlots();

				// ------------------------------------------------------------
				// Check if Script is Loading
				// ------------------------------------------------------------

				if (m_loadedScripts.compareAndSet(false, true)) {

					// Check for New Scripts which need to be committed to the DB *before* the SLOT ASSOCIATIONS Section
					if (m_commonModel.getScript() != null && m_commonModel.getScript().getID() < 0) {
						// Only the first run to pass the macro checks flips m_loadedScripts and
						// gets here. For a script with a negative ID it waits on the script with a
						// limit of 180, then begins and commits a transaction on the data access,
						// rolling back if that fails.
						m_commonModel.getScript().waitAvailable(180);

						try {
							m_mainFrame.getDataAccess().beginTransaction("");
							m_mainFrame.getDataAccess().commit();
						} catch (Exception ex) {
							m_mainFrame.getDataAccess().rollback();
						}
					}

					// Ends the loading state begun at the top of the first run; later runs skip
					// this block.
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}

				printErr4("ValidateScript - validateRunnable -- 7");

				// ------------------------------------------------------------
				// Verify each slot has an associated device
				// ------------------------------------------------------------
				
				if (checkSlotAssociations(m_interactive, currentCompileStatus) == false) {					
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateScript - validateRunnable -- 8");

				// Reached only when every check passed, including slot associations.
				m_result = true;
			}
			catch (RuntimeException ex) {
				// Validation failed; if the script had not finished loading yet,
				// signal that loading has ended.
				if (!m_loadedScripts.get()) {
					// The failed check has already written its status, so this handler only ends
					// the loading state, keeping listeners from waiting on it; once the script is
					// loaded, check failures are not logged here.
					Log.error(ex);
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}				
			} 
			catch (Exception ex) {
				// Any other exception goes to standard error and the log; no compile status is set
				// for it.
				System.err.println("$$ " + m_commonModel.getName() + ": Script Validate Exception: " + ex.getMessage());
				Log.error(ex);				
				ex.printStackTrace();
			} finally {
			    printErr3("Ending Script Validate");
				// Restores the cursor saved at the start of a loading run; later runs restore
				// whatever cursor was saved before.
				m_commonModel.setCursor(m_commonModel.getSavedCursor());
				m_mainFrame.setCursor(m_commonModel.getSavedCursor());
				m_isValidating = false;
			}

			return m_result;
		}
	}
		
		// ---------------------------------------------
	// Short Basic Validation
	// ---------------------------------------------	
	private class ValidateNoSlotCheckCallable extends CallableValidate {
		/**
		 * Constructors mirror ValidateCallable: no-arg for background runs, boolean for immediate
		 * ones.
		 */
		public ValidateNoSlotCheckCallable() {
			super();
		}

		public ValidateNoSlotCheckCallable(boolean immediate) {
			super(immediate);
		}

		/**
		 * Same chain as ValidateCallable but without resource validation, the new-script commit
		 * and the slot-to-device check; it sets PASS as soon as the valid slots are found. Unlike
		 * the full chain, every RuntimeException is logged.
		 */
		@Override
		public Boolean call() {

			try {
				m_isValidating = true;

				// Reports to the no-slot-check component, so this status can read PASS while the
				// full one reads FAIL.
				ICompileStatus currentCompileStatus = m_commonExecutionModel.getCompileStatusNoSlotCheckComponent();

				// Check if Script is Loading
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, true);
	
					// Save the Default Cursor, and Switch to a Busy Cursor
					m_commonModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_commonModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_SCRIPT,
							Messages.MSG_COMPONENT_SCRIPT_IS_CURRENTLY_LOADING);
				} else {
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_SCRIPT, 
								Messages.MSG_COMPONENT_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}
				
				// Get Validation Conditions
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();

				// ------------------------------------------------------------
				// Validate the ScriptLink
				// ------------------------------------------------------------
				
				printErr4("ValidateScript - validateNoSlotCheck -- 0");

				if (! validateScriptLinkSuccess(m_interactive, currentCompileStatus)) {
				    throw VALIDATE_EXCEPTION;
				}
				// ------------------------------------------------------------
				// Validate the Elements
				// ------------------------------------------------------------
				
				printErr4("ValidateScript - validateNoSlotCheck -- 1");

				if (! validateElements(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateScript - validateNoSlotCheck -- 2");

				// ------------------------------------------------------------
				// Check Start Node
				// ------------------------------------------------------------
				
				if (! checkStartNode(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateScript - validateNoSlotCheck -- 3");

				// ------------------------------------------------------------
				// Verify each macro element has an associated macro script
				// ------------------------------------------------------------

				if (! checkMacroAssociations(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
				
				printErr4("ValidateScript - validateNoSlotCheck -- 4");

				// ------------------------------------------------------------
				// Verify each macro element slots match device ids in macro scripts
				// ------------------------------------------------------------
				
				if (! checkMacroTarget(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateScript - validateNoSlotCheck -- 5");

				// ------------------------------------------------------------
				// Find valid Slots
				// ------------------------------------------------------------
				
				findValidSlots();

				printErr4("ValidateScript - validateNoSlotCheck -- 6");
				
				// PASS is written here because checkSlotAssociations, which sets it in the full
				// chain, is not run.
				currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, 
						Messages.MSG_COMPONENT_SCRIPT_READY_TO_EXECUTE);

				printErr4("ValidateScript - validateNoSlotCheck -- 7");

				// ------------------------------------------------------------
				// Check if Script is Loading
				// ------------------------------------------------------------

				if (m_loadedScripts.compareAndSet(false, true)) {
					// Ends the loading state without the database commit the full chain performs.
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}

				m_result = true;
			}
			catch (RuntimeException ex) {
				Log.error(ex);				
				// Validation failed; if the script had not finished loading yet,
				// signal that loading has ended.
				if (!m_loadedScripts.get()) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, false);
				}				
			} 
			catch (Exception ex) {
				System.err.println("$$ " + m_commonModel.getName() + ": Script Validate No Slot Check Exception: " + ex.getMessage());
				Log.error("ValidateScript, Error: " + ex);
				ex.printStackTrace();
			} finally {
				m_commonModel.setCursor(m_commonModel.getSavedCursor());
				m_mainFrame.setCursor(m_commonModel.getSavedCursor());
				m_isValidating = false;
			}

			return m_result;
		}
	}
}
