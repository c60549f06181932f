/*
 * Validates a macro script before it runs, either on a background executor or on the calling
 * thread, in two modes. Each mode is an inner callable. It refreshes the element, macro and
 * slot-bitset snapshots from the shared script link, then runs a fixed chain of private checks.
 * The first check that fails writes a FAIL status with its message, may show a dialog, and ends
 * the chain by throwing a shared exception. The full mode reports into execution-model action 0
 * and also checks resources, the locked device and macro targets, while the no-slot-check mode
 * reports into a separate status component and skips those three. Both refresh the valid-slot set
 * and fire property-change events for loading and slot changes.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.validate;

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
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.Scriptset;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ResourceResolve;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptComponent;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

public class ValidateMacroScript extends MetaValidateScript {

	//--------------------------- CLASS VARIABLES ---------------------------//
	private static final RuntimeException VALIDATE_EXCEPTION = new RuntimeException(Messages.MSG_COMPONENT_VALIDATION_FAILED_2); 

	//--------------------------- INSTANCE VARIABLES ---------------------------//
    private ICommonModel m_commonModel;
    private ICommonExecutionModel m_commonExecutionModel;
    private SlotConfigModel m_slotConfigModel;
    /**
     * Macro nodes are copied from the script link at the start of each validation run.
     * checkMacroAssociations and checkMacroTarget read this set, so they must run after that
     * refresh, and every entry must be a Macro for the casts there to succeed.
     */
    private TreeSet<IElementLink> m_linkedMacroElements;
    
    /**
     * A separate script link whose factory builds visual elements with a null first argument and a
     * false flag and allows every deletion. In this class it is only released, in freeResources.
     */
    private ScriptLink m_macroScriptLink = new ScriptLink(new IElementLinkFactory() {
        public IElementLink newIElementLink(ScriptComponent e) {
            return ElementVisual.elementFactory(null, e, false);
        }
        public boolean safeDelete(ScriptComponent e) {
            return true;
        }
    });
    
    //----------------------------- CONSTRUCTOR ------------------------------//
	public ValidateMacroScript(ICommonModel commonModel, ScriptLink scriptLink, Muser currentUser) {
        // Fills the inherited main frame, user and script link fields as well as this class's own
        // model references. The execution model, slot config model and main frame are fetched once
        // here, so a later replacement in the common model is not picked up.
        super(commonModel);
        m_commonModel = commonModel;
        m_commonExecutionModel = m_commonModel.getCommonExecutionModel();
        m_slotConfigModel = m_commonModel.getSlotConfigModel();
        m_mainFrame = m_commonModel.getMainFrame();
        m_currentUser = currentUser;
        m_scriptLink = scriptLink;
    }

	//--------------------------- Interface METHODS ---------------------------//
	public void freeResources() { // override super
    	super.freeResources();
        // Releases the private macro script link after the inherited resources are freed.
        m_macroScriptLink.freeResources();
	}

	// getters
	public TreeSet<Integer> getValidSlots() {
		// Returns the same set that findValidSlots clears and refills, so a caller holding it sees
		// later updates.
		return m_validSlots;
	}
	
	
	// validate
	public void validateBackground() {
		if(m_blockValidation) return;
		// Wraps the full validation in a FutureTask on the shared pending executor and returns at
		// once, so the caller never receives the Boolean result. The no-argument constructor
		// leaves interactivity to CallableValidate's default.
		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateCallable()));
	}

	public boolean validateImmediate(boolean interactive){
		// Runs the full chain on the calling thread and returns its result. While validation is
		// blocked it returns false without touching any status, and any exception that escapes
		// call is also turned into false.
		if(m_blockValidation) return false;
		try {
			return new ValidateCallable(interactive).call();
		} catch (Exception e) {
			return false;
		}
	}
	
	public void validateNoSlotCheckBackground() {
		if(m_blockValidation) return;
		// Same background hand-off as validateBackground, but for the lighter chain that reports
		// into the no-slot-check status.
		s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateNoSlotCheckCallable()));
	}

	public boolean validateNoSlotCheckImmediate(boolean interactive){
		// Synchronous form of the lighter chain. A block or an escaping exception gives false.
		if(m_blockValidation) return false;
		try {
			return new ValidateNoSlotCheckCallable(interactive).call();
		} catch (Exception e) {
			return false;
		}
	}
	

	//----------------------------- Class METHODS ------------------------------//	
	private boolean checkMacroAssociations(boolean interactive, ICompileStatus currentCompileStatus) {
		// Passes only when every linked macro has a live resource bundle and every parameter
		// overridden as %name% names a script variable or one of that macro's own parameters. It
		// stops at the first failing macro, so lastMacroName and lastVariable identify that macro
		// in the message. With no linked macros it returns true.
		boolean verifyMacroAssociation = true;
		boolean verifyMacroOverrideNoVariableFound = true;
		String lastMacroName = null;
		String lastVariable = null;
		ResourceBundle resourceBundleMacro;
		List<String> scriptVars = new ArrayList<String>();
		// Script variable names are collected once and shared by every macro checked below.
		for(ScriptVariable var : m_commonModel.getScript().getScriptVariables()) {
			scriptVars.add(var.getName());
		}
		
		for (IElementLink element : m_linkedMacroElements) {
			final Macro macro = (Macro) element;
			resourceBundleMacro = macro.getScriptElement().getResourceBundle();
			lastMacroName = macro.getText();
			if (resourceBundleMacro == null || resourceBundleMacro.isDeletedObject()) {
				verifyMacroAssociation = false;
				break;
			}
			
			// collect macro param names
			List<String> macroVars = new ArrayList<String>();
			for(ResourceBundleParameter var : resourceBundleMacro.getResourceBundleParameters()) {
				macroVars.add(var.getName());
			}
			
			// check overrides for found variables
			List<String> overriddenParamList = new ArrayList<String>();
			for (final HelperScriptParam param : macro.getHelperScriptParam()) {
				String value = param.getValue();
				// A value counts as an override only when wrapped in percent signs. "%speed%"
				// yields "speed", "%%" has length 2 and yields an empty name, and a single "%" is
				// rejected by the length test.
				if(value != null && value.length() > 1 && value.startsWith("%") && value.endsWith("%")) {
					overriddenParamList.add(value.substring(1, value.length() - 1));
				}
			}
			boolean immediateExit = false;
			if(overriddenParamList.size() > 0) {
				for(String variable : overriddenParamList) {
					lastVariable = variable;
					// A variable is accepted if the calling script defines it or the macro's own
					// bundle declares it as a parameter. The check fails only when both lookups
					// miss.
					if(!scriptVars.contains(variable)) {
						if(!macroVars.contains(variable)) {
							verifyMacroOverrideNoVariableFound = false;
							immediateExit = true;
							break;
						}
					}
				}
			}
			// The inner break only leaves the parameter loop, so this flag is needed to stop the
			// macro loop as well.
			if(immediateExit) {
				break;
			}
		}
		// The loop stops at the first failure of either kind, so at most one of the two flags is
		// false and only that message is reported.
		if (!verifyMacroAssociation) {
			String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_VALID_MACRO_TARGET_DEFINED; 
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;
		}
		
		if (!verifyMacroOverrideNoVariableFound) {
			String message = lastMacroName + Messages.MSG_COMPONENT__CONTAINS_OVERRIDDEN_MACRO_PARAMETERS_HOWEVER_NO_VARIABLE_WAS_FOUND_FOR + lastVariable;
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Requires a locked primary device among the script's devices. Each linked macro whose bundle
	 * is a macro must also have, in some scriptset's checked-out or else latest script, a script
	 * device with that device's ID.
	 */
	private boolean checkMacroTarget(boolean interactive, ICompileStatus currentCompileStatus) {
		boolean verifyMacroTarget = true;
		String lastMacroName = null;
		String deviceName = null;
		Device device = null;
		
		// get the locked primary device
		ScriptDevice[] devices = m_commonModel.getScript().getScriptDevices();
		for(ScriptDevice scriptDevice : devices) {
			// Script devices with no device are skipped. If several are locked primary, the last
			// one in array order is the one used.
			if(scriptDevice.getDevice() != null && m_mainFrame.getEnsembleManager().getDeviceInterface(scriptDevice.getDevice()).getIsLockedPrimary()) {
				device = scriptDevice.getDevice();
			}
		}
		if(device == null) {
			verifyMacroTarget = false;
		}
		else {
			deviceName = device.getName();

			// if device found, validate each macro
			for(IElementLink macro : m_linkedMacroElements) {
				// Elements whose bundle is null or not a macro are skipped here and do not fail
				// this check.
				ResourceBundle resourceBundleMacro = macro.getScriptElement().getResourceBundle();
				
				// prepare map
				HashMap<Integer, String> deviceIDMap = new HashMap<Integer, String>();
				lastMacroName = ((Macro) macro).getText();
				
				if(resourceBundleMacro != null && ResourceUtil.isMacro(resourceBundleMacro)) {
					// fill hashmap with targets of macro
					for(Scriptset scriptset : ResourceUtil.getMacroScriptsets(resourceBundleMacro)) {
						// The checked-out script is preferred and the latest script is the
						// fallback. A scriptset with neither adds no device IDs.
						Script script = scriptset.getCheckedOutScript();
						if(script == null) {
							script = scriptset.getLatestScript();
						}
						if(script != null) {
							for(ScriptDevice scriptDevice : script.getScriptDevices()) {
								deviceIDMap.put(scriptDevice.getDeviceID(), scriptset.getName());
							}
						}
					}

					// compare id with target device
					if(!deviceIDMap.containsKey(device.getID())) {
						verifyMacroTarget = false;
						break;
					}
				}
			}
		}
		if (!verifyMacroTarget) {
			String message = lastMacroName + Messages.MSG_COMPONENT__DOES_NOT_HAVE_A_MACRO_SCRIPT_THAT_CONTAINS + deviceName; 
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, message, message);
			if (interactive) {
				m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, message);
			}
			return false;
		}
		return true;
	}
	
	private boolean checkStartNode(boolean interactive, ICompileStatus currentCompileStatus) {
        // Without a start node there is nothing to begin execution from. The first message is the
        // short status summary and the second is the detail text, also shown in the dialog.
        if (m_scriptLink.getStartNode() == null) {
        	currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NO_START_COMMAND_IS_DEFINED, Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_MACRO_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLACE);
        	if(interactive) {
        		m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_CANNOT_IDENTIFY_THE_FIRST_COMMAND_IN_THIS_MACRO_SCRIPT__THE_FIRST_COMMAND_SHOULD_BE_PLACE);
            }
            return false;
        }
		return true;
	}
	
	private boolean checkDevicesLocked(boolean interactive, ICompileStatus currentCompileStatus) {
		// Checks the globally selected device, not the script's own device list that
		// checkMacroTarget reads. In the full chain, the PASS written here on success is later
		// replaced either by the final PASS or by a checkMacroTarget failure.
		LegacyDeviceModel selectedDeviceModel = m_commonModel.getDeviceTracker().getSelectedDevice();
    	if(selectedDeviceModel == null) {
    		currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NO_DEVICE_IS_CURRENTLY_ASSOCIATED, Messages.MSG_COMPONENT_NO_DEVICE_IS_CURRENTLY_ASSOCIATED);
            if(interactive) {
            	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_NO_DEVICE_IS_CURRENTLY_ASSOCIATED);
            }
            return false;
        }
    	
    	if(!selectedDeviceModel.getDeviceIF().getIsLockedPrimary()) {
    		currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_SELECTED_DEVICE_UNACQUIRED, Messages.MSG_COMPONENT_THE_CURRENTLY_SELECTED_DEVICE_IS_NOT_ACQUIRED);
    		if(interactive) {
            	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_THE_CURRENTLY_SELECTED_DEVICE_IS_NOT_ACQUIRED);
            }
            return false;
        }
    	currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MACRO_SCRIPT_READY_TO_EXECUTE);
    	return true;
	}
	
	private void findValidSlots() {
		// Slot i is valid when bit i of the bitset is set, and toBinaryString puts bit 0 last, so
		// the string is scanned from its end. A bitset of 5 gives "101": index 2 maps to slot 0
		// and index 0 maps to slot 2, giving slots {0, 2}. A bitset of 0 gives "0" and an empty
		// set.
		String newBitsetString = Integer.toBinaryString(m_scriptSlotBitset);
		// Comparing with the cached string skips clearing the set and firing
		// METAVALIDATE_VALID_SLOTS when the bitset has not changed since the last run.
		if(!m_cachedBitsetString.equals(newBitsetString)) {
			char[] bitchars = newBitsetString.toCharArray();
			m_validSlots.clear();	
			int cntr = bitchars.length;
			int cntr2 = 0;
			while(--cntr >= 0 ){
				// store slots
				if(bitchars[cntr] == '1') m_validSlots.add(cntr2);
				cntr2++;
			}
			m_cachedBitsetString = newBitsetString;
			// The old value is passed as null, so PropertyChangeSupport always delivers the event
			// even though the new value is the same set object each time.
			propertyChangeSupport.firePropertyChange("METAVALIDATE_VALID_SLOTS", null, m_validSlots);
		}
	}

	public synchronized void setBlockValidation(boolean block) { // override super
		// When blocking, both the full-validation status (action 0) and the no-slot-check status
		// get a loading warning. This is needed because the validate methods return early while
		// blocked and would otherwise leave both statuses as they were.
		super.setBlockValidation(block);
		if(block) {
			ICompileStatus compileStatus = (ICompileStatus) m_commonExecutionModel.getAction(0);
			compileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_LOADINGUPDATING);
			m_commonExecutionModel.getCompileStatusNoSlotCheckComponent().setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_LOADINGUPDATING, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_LOADINGUPDATING);
		}
	}
	
	private boolean validateElements(boolean interactive, ICompileStatus currentCompileStatus) {
		// m_allElements is refreshed from getAllNodes by the callable just before this runs, so
		// the emptiness test reflects the current script.
		if(m_allElements.size() == 0){
            currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_EMPTY, Messages.MSG_COMPONENT_THIS_MACRO_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A_C);
			// prompt user
            if(interactive) {
            	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_THIS_MACRO_SCRIPT_DOES_NOT_CONTAIN_ANY_COMMANDS_TO_ADD_A_COMMAND_TO_THENSCRIPT_DRAG_A_C);
            }
            return false;
		}
		return true;
	}
	
	/**
	 * Per-run accumulators shared with checkResources. validateResources resets both, and
	 * checkResources clears the flag and appends one element name for each resource that fails.
	 */
	boolean m_resourceValid = true;
	StringBuilder m_resourceErr = new StringBuilder();
	private boolean validateResources(boolean interactive, ICompileStatus currentCompileStatus) {
		// Iterates over a TreeSet copy of the linked nodes, not the link's own collection.
		Set<IElementLink> allList = new TreeSet<IElementLink>(m_scriptLink.getLinkedNodes());

		m_resourceValid = true;
		m_resourceErr.setLength(0);
		for(Object elm : allList){
			((ElementVisual)elm).setResourceImplemented(true);
			int resId = -1;
			if(elm instanceof SendKeys) {
				SendKeys ske = (SendKeys) elm;
				//Send Keys
				
				// check resource
				HelperResource hlpRes = ske.getHelperResource();
				// Only enabled resources are checked, so a disabled helper resource never fails
				// validation.
				if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
					resId = ((SendKeys)elm).getHelperResource().getResourceBundleId();
					checkResources(ske, hlpRes);
				}
				// A Send Keys command can also carry a wait image with its own resource, which is
				// checked against the same element.
				if(ske.getHelperWaitImage() != null && ske.getHelperWaitImage().getHelperResource() != null && ske.getHelperWaitImage().getHelperResource().getIsResourceEnabled()) {
					checkResources(ske, ske.getHelperWaitImage().getHelperResource());
				}
				// for Send Keys, this is all
			}
			else if(elm instanceof WaitImage){
				//Wait Image
				WaitImage waiImg = (WaitImage) elm;
				if(waiImg.getHelperWaitImage() != null) {
					HelperResource hlpRes = waiImg.getHelperWaitImage().getHelperResource();
					if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(waiImg, hlpRes);
					}
				}
				// for Wait Image, this is all
			}
			else if(elm instanceof WaitText){
				//Wait Text
				WaitText waiTxt = (WaitText) elm;
				if(waiTxt.getHelperWaitText() != null) {
					HelperResource hlpRes = waiTxt.getHelperWaitText().getHelperResource();
					if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(waiTxt, hlpRes);
					}
				}
				// for Wait Text, this is all
			}
			else if(elm instanceof WaitEvent){
				//Wait Event
				WaitEvent witEve = (WaitEvent) elm;
				IBranchLink[] branches = witEve.getElementBranches();
				// Each text or image branch of a wait event is checked on its own, and any failure
				// is recorded against the wait event element itself.
				for(IBranchLink brnLink : branches) {
					if(brnLink instanceof BranchWaitText){
						BranchWaitText brn = (BranchWaitText) brnLink;
						if(brn.getHelperWaitText() != null && brn.getHelperWaitText().getHelperResource() != null && brn.getHelperWaitText().getHelperResource().getIsResourceEnabled()) {
							checkResources(witEve, brn.getHelperWaitText().getHelperResource());
						}
					}
					else if(brnLink instanceof BranchWaitImage){
						BranchWaitImage brn = (BranchWaitImage) brnLink;
						if(brn.getHelperWaitImage() != null && brn.getHelperWaitImage().getHelperResource() != null && brn.getHelperWaitImage().getHelperResource().getIsResourceEnabled()) {
							checkResources(witEve, brn.getHelperWaitImage().getHelperResource());
						}
					}
				}
				// for Wait Event, this is all
			}
			else if(elm instanceof SetVariable){
				//Set Variable
				SetVariable setVar = (SetVariable) elm;
				HelperResource hlpRes = setVar.getHelperResource();
				if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
					checkResources(setVar, setVar.getHelperResource());
				}
				// done, for Set Variable
			}
			else if(elm instanceof NavTo){
				//Nav To
				NavTo navT = (NavTo) elm;
				// A NavTo can carry up to three resources and each is checked. If several fail,
				// the element's name is appended once per failure and can appear up to three times
				// in the message.
				HelperResource hlpRes = navT.getHelperResource();
				if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
					checkResources(navT, navT.getHelperResource());
				}
				if(navT.getHelperWaitImage() != null) {
					hlpRes = navT.getHelperWaitImage().getHelperResource();
					if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(navT, hlpRes);
					}
				}
				if(navT.getHelperWaitText() != null) {
					hlpRes = navT.getHelperWaitText().getHelperResource();
					if(hlpRes != null && hlpRes.getIsResourceEnabled()) {
						checkResources(navT, hlpRes);
					}
				}
				// for Nav To, this is all
			}
		} // end for

		// The header is inserted before the collected names, so the detail text is a title
		// followed by one element name per CR LF line.
		if(!m_resourceValid) {
			m_resourceErr.insert(0, Messages.MSG_COMPONENT_THE_FOLLOWING_COMMANDS_HAVE_UNDEFINED_RESOURCES_THAT_NEED_TO_BE_RESOLVED_IN_ORDER_TO_EXECU_2);
			currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_NOT_ALL_RESOURCES_USED_IN_THE_SCRIPT_IMPLEMENTED_2, m_resourceErr.toString());
        	if(interactive) {
        		m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, m_resourceErr.toString());
            }
	    	return false;
        } else{
			return true;	
		}
	}
	
	/**
	 * Resolves the helper's resource bundle and reports whether an implemented instance exists for
	 * the relevant device's type. Failures are recorded in m_resourceValid, m_resourceErr and the
	 * element's implemented mark. validateResources ignores the returned value and relies only on
	 * these side effects.
	 */
	ResourceValidation checkResources(ElementVisual elm, HelperResource helperResource){
		// get resource 
		int resId = helperResource.getResourceBundleId();
		LegacyDeviceModel slotDeviceModel;
		// A macro script resolves resources against the globally selected device. Other scripts
		// use the device configured for the element's slot. With no selected device a macro
		// script skips this check, and the device check reports the missing device.
		if(m_commonModel.isMacroScript()) {
			slotDeviceModel = m_commonModel.getDeviceTracker().getSelectedDevice();
			if(slotDeviceModel == null) {
				return ResourceValidation.IMPLEMENTED;
			}
		}
		else {
			slotDeviceModel = m_slotConfigModel.getSlotModel(elm.getSlotIndex()).getSlotDeviceModel();
		}
        int deviceType = slotDeviceModel.getDevice().getDeviceTypeID();
        ResourceBundle resBun = ResourceResolve.getResourceBundle(m_mainFrame.getDataAccess(), resId);
        if(resBun != null) {
            // The instance is looked up by device type, so a bundle implemented only for other
            // device types counts as not implemented.
            ResourceInstance resInst = ResourceResolve.getResourceInstance(resBun, deviceType);
            if(resInst != null && resInst.getIsImplemented()){ 
            	elm.setResourceImplemented(true);
                return ResourceValidation.IMPLEMENTED;
            }else {
                m_resourceValid = false;
                elm.setResourceImplemented(false);
        		m_resourceErr.append(elm.getScriptElement().getName()+"\r\n");
                return ResourceValidation.NOT_IMPLEMENTED;
            }
        } else {
        	// resource non-existent, clear
            m_resourceValid = false;
            elm.setResourceImplemented(false);
            // A missing bundle with a positive ID is a reference to nothing and is cleared on the
            // element. An ID of zero or below is left alone, but the element still fails.
            if(helperResource.getResourceBundleId() > 0) {
            	clearResourceReference(elm, helperResource);
            }
    		m_resourceErr.append(elm.getScriptElement().getName()+"\r\n");
            return ResourceValidation.NON_EXISTENT;
        }
	}
	

	private boolean validateScriptLinkSuccess(boolean interactive, ICompileStatus currentCompileStatus) {
		// Runs first in both chains, so every later check reads node collections from a link that
		// reported success.
		if(!m_scriptLink.getScriptLinkSuccess()){
            currentCompileStatus.setCompileStatus(ICompileStatus.s_FAIL, Messages.MSG_COMPONENT_THIS_MACRO_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN, Messages.MSG_COMPONENT_THIS_MACRO_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN);
			// prompt user
            if(interactive) {
            	m_mainFrame.getDialogCommon().simpleMessage(Messages.MSG_COMPONENT_COMPILE_STATUS, Messages.MSG_COMPONENT_THIS_MACRO_SCRIPT_FAILED_TO_LINK_PLEASE_CONTACT_MOBILE_COMPLETE_TO_RESOLVE_THIS_ISSUEN);
            }
			return false;
        }
		return true;
	}
	
	//-------------------------------------------------------------------------------------
	//
	//                              PRIVATE INNER CLASSES & INTERFACES
	//
	//-------------------------------------------------------------------------------------
	private class ValidateCallable extends CallableValidate {

		public ValidateCallable() {}
		public ValidateCallable(boolean interactive) { super(interactive); }

		@Override
		public Boolean call() {
			// Runs the full chain in a fixed order: link, elements, resources, start node, macro
			// associations, slots, first-load work, device lock, then macro target. Each failing
			// check has already written its status, so the throw only unwinds to the
			// RuntimeException handler.
			try {
				printErr3("ValidateMacroScript - ValidateCallable - call -- Starting Script Validate");
				m_isValidating = true;
				// Action 0 of the execution model is the status this mode reports into, the same
				// one setBlockValidation updates.
				ICompileStatus currentCompileStatus = (ICompileStatus) m_commonExecutionModel.getAction(0); // used for progress
				
				// Only while m_loadedScripts is unset does a run save the default cursor as the
				// one to restore, show a wait cursor and fire the loading event with true. Later
				// runs only post a validating warning.
				if (!m_loadedScripts.get()) {
					// set cursor for first validate only!
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(true)); 
					m_commonModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_commonModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MACRO_SCRIPT, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_CURRENTLY_LOADING);
				} else {
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MACRO_SCRIPT, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}

				// These snapshots live in fields that the check methods read, so they must be
				// taken before any check runs.
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
				m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();

				printErr4("ValidateMacroScript - validateRunnable -- 0");
				// checks that the script linked
				if(!validateScriptLinkSuccess(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateRunnable -- 1");
				// checks that the script has elements
				if(!validateElements(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateRunnable -- 2");
				// checks for m_resourceValid					
				if(!validateResources(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateRunnable -- 3");
				// checks for a start node				
				if(!checkStartNode(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateRunnable -- 4");
				if(!checkMacroAssociations(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateRunnable -- 5");
				// checks for m_slotBitset, 
				findValidSlots();
				
				// Only the run that changes the flag from false to true does the first-load work.
				// For a script with a negative ID, it waits for the script and then runs an empty
				// begin and commit on the data access. A failure there is logged and rolled back
				// without failing validation. Because this comes before the device checks, a
				// script that fails only on device lock or target still counts as loaded.
				if(m_loadedScripts.compareAndSet(false, true)) {
					if(m_commonModel.getScript().getID() < 0) {
						// wait for the new script, then run an empty transaction
						m_commonModel.getScript().waitAvailable(3 * 60);
						try{
							m_mainFrame.getDataAccess().beginTransaction("");
							m_mainFrame.getDataAccess().commit();
						}
						catch(Exception e){
							Log.error(e);
							m_mainFrame.getDataAccess().rollback();
						} 	
					}
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(false));
				}

				printErr4("ValidateMacroScript - validateRunnable -- 6");
				// get selected devices, checks devices has selected device
				if(!checkDevicesLocked(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
				
				printErr4("ValidateMacroScript - validateRunnable -- 7");
		    	// get selected devices, checks macro target is selected device
		        if(!checkMacroTarget(m_interactive, currentCompileStatus)) {
		        	throw VALIDATE_EXCEPTION;
		        }

				printErr4("ValidateMacroScript - validateRunnable -- 8");
				// Replaces the PASS written by checkDevicesLocked once the target check has also
				// succeeded.
				currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MACRO_SCRIPT_READY_TO_EXECUTE);
		        // m_result is set only on full success, and the failure paths leave it unchanged.
		        m_result = true;
			} catch (RuntimeException ex) {
				// just exit
				if(!m_loadedScripts.get()) {
					// turn off the loading statement
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(false)); 
				}
			} catch (Exception ex) {
				// Reached only by checked exceptions. Every RuntimeException, not just
				// VALIDATE_EXCEPTION, goes to the handler above, which only clears the loading
				// indicator and logs nothing.
				System.err.println("$$ " + m_commonModel.getName() + ": Script Validate Exception: " + ex.getMessage());
				Log.error("ValidateMacroScript, Error: " + ex);
				ex.printStackTrace();
			} finally {
				printErr3("ValidateMacroScript - ValidateCallable - call -- Ending Script Validate");
				if (!m_loadedScripts.get()) {
					// turn off the loading statement
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(false)); 
				}
				// Restores the cursor saved on the first run, on every exit path, whether
				// validation passed or failed.
				m_commonModel.setCursor(m_commonModel.getSavedCursor());
				m_mainFrame.setCursor(m_commonModel.getSavedCursor());
				m_isValidating = false;
			}
			return m_result;
		}
	}

	/**
	 * A lighter chain that reports into the no-slot-check status component: link, elements, start
	 * node, macro associations and slots. It has no resource, device-lock or macro-target checks
	 * and skips the new-script wait done in the full chain.
	 */
	private class ValidateNoSlotCheckCallable extends CallableValidate {
		public ValidateNoSlotCheckCallable() {}
		public ValidateNoSlotCheckCallable(boolean interactive) { super(interactive); }
		@Override
		public Boolean call() {
			try {
				printErr3("ValidateMacroScript - ValidateNoSlotCheckCallable - call -- Starting Script Validate");
				m_isValidating = true;
				// Writes into its own status component, so a result here does not overwrite the
				// full chain's action 0 status.
				ICompileStatus currentCompileStatus = m_commonExecutionModel.getCompileStatusNoSlotCheckComponent(); // used for progress
				if(!m_loadedScripts.get()) {
					// set cursor for first validate only!
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(true)); 
					m_commonModel.setSavedCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_commonModel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					m_mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_LOADING_MACRO_SCRIPT, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_CURRENTLY_LOADING);

				}else{
					currentCompileStatus.setCompileStatus(ICompileStatus.s_WARNING, Messages.MSG_COMPONENT_VALIDATING_MACRO_SCRIPT, Messages.MSG_COMPONENT_MACRO_SCRIPT_IS_CURRENTLY_BEING_VALIDATED);
				}
	
				m_allElements = m_scriptLink.getAllNodes();
				m_linkedMacroElements = new TreeSet<IElementLink>(m_scriptLink.getLinkedMacroNodes());
			    m_scriptSlotBitset = m_scriptLink.getLinkedNodesSlotBitset();

			    printErr4("ValidateMacroScript - validateNoSlotCheck -- 0");
				// checks that the script linked
				if(!validateScriptLinkSuccess(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
    
				printErr4("ValidateMacroScript - validateNoSlotCheck -- 1");
				// checks that the script has elements
				if(!validateElements(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}
    								
				printErr4("ValidateMacroScript - validateNoSlotCheck -- 2");
				// checks for a start node				
				if(!checkStartNode(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateNoSlotCheck -- 3");
				if(!checkMacroAssociations(m_interactive, currentCompileStatus)) {
					throw VALIDATE_EXCEPTION;
				}

				printErr4("ValidateMacroScript - validateNoSlotCheck -- 4");
				// checks for m_slotBitset, 
				findValidSlots();

				// Here PASS is written before the first-load flag changes, whereas the full chain
				// changes the flag before its device checks.
				printErr4("ValidateMacroScript - validateNoSlotCheck -- 6");
		    	// set compileStatus to ready
		    	currentCompileStatus.setCompileStatus(ICompileStatus.s_PASS, Messages.MSG_COMPONENT_MACRO_SCRIPT_READY_TO_EXECUTE);

				printErr4("ValidateMacroScript - validateNoSlotCheck -- 7");
				// In this mode the flag change only clears the loading indicator; no wait or empty
				// transaction is done.
				if(m_loadedScripts.compareAndSet(false, true)) {
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(false));
		        }
		        m_result = true;
			} catch (RuntimeException ex) {
				// just exit
				if(!m_loadedScripts.get()) {
					// turn off the loading statement
					propertyChangeSupport.firePropertyChange("METAVALIDATE_LOADING_SCRIPT", null, Boolean.valueOf(false)); 
				}
			} catch (Exception ex) {
				System.err.println("$$ " + m_commonModel.getName() + ": Script Validate No Slot Check Exception: " + ex.getMessage());
				Log.error("ValidateMacroScript, Error: " + ex);
				ex.printStackTrace();
			} finally {
				printErr3("ValidateMacroScript - ValidateNoSlotCheckCallable - call -- Ending Script Validate");
				// Restores the saved cursor on every exit path. Unlike the full chain, this
				// finally block does not fire the loading event.
				m_commonModel.setCursor(m_commonModel.getSavedCursor());
				m_mainFrame.setCursor(m_commonModel.getSavedCursor());
				m_isValidating = false;
			}
			return m_result;
		}
	}
	// end private inner classes and interfaces
}
