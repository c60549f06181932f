package com.mc.classic.script.panel.commands.model;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.actions.ActionJumpToController;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.TieTogether;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionConvertToWaitEvent;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionCopyAllNodes;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionCopyElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionCutElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionDebugFromHere;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionDeleteElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionElementProperties;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionElementRunFromHere;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionPasteElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionReDo;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionSetElementSlot;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionStartRecordingElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionStopRecordingElement;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionUndo;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ElementAction;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.ScriptRecordable;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.slotconfig.ui.icon.DCSlotModelIcon;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.SecurityRole;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ElementMenuModel {
	
	private static final int s_SEPARATOR_CACHE_SIZE = 10;
	private static final Dimension s_BUTTON_DIMENSION = new Dimension(16,16);
	private static final boolean s_BUTTON_DRAWLINE = false;
	
	private MainFrame m_mainFrame;
	private SlotConfigModel m_slotConfigModel;
	private ArrayList<ElementAction> m_elementActionList;
	private ArrayList<JComponent> m_menuComponentList;
	
	private JMenuItem m_jumpToController,
		m_startRecording,
		m_stopRecording,
		m_copy,
		m_cut,
		m_paste,
		m_delete,
		m_properties,
		m_debugFromHere,
		m_runFromHere,
		m_undo,
		m_redo,
		m_copyAllNodes,
		m_convertToWaitEvent;
	
	private JMenu m_menuSlotAssociation;
		
	private JSeparator[] m_separatorCache = new JSeparator[s_SEPARATOR_CACHE_SIZE];
	private int m_separatorIndex = 0;
	private boolean m_scriptCopyEnabled;
	
	private ElementAction m_actionStartRecording,
		m_actionStopRecording,
		m_actionCopy,
	    m_actionCut,
		m_actionPaste,
		m_actionDelete,
		m_actionProperties,
		m_actionRunFromHere,
		m_actionJumpToController,
		m_actionDebugFromHere,
		m_actionUndo,
		m_actionRedo,
		m_actionCopyAll,
		m_actionConvertToWaitEvent;
		
	private MetaScriptModel m_metaScriptModel;		
	private Map<Integer, ElementAction> m_slotActionMap = new HashMap<Integer, ElementAction>();
	
	/**
	 * Constructor.
	 */
	public ElementMenuModel(MainFrame mainFrame, SlotConfigModel slotConfigModel) {
		m_mainFrame = mainFrame;
		m_slotConfigModel = slotConfigModel;
		
		// object initialization
		m_elementActionList = new ArrayList<ElementAction>();
		m_menuComponentList = new ArrayList<JComponent>();
		
		// Every cached separator is created up front so that getNextSeparator never hands out
		// null.
		int cntr = m_separatorCache.length;
		while (--cntr >= 0) {
			m_separatorCache[cntr] = new JSeparator();
		}		
		
		initialize();
	}
	
	/**
	 * Constructor.
	 */
	public ElementMenuModel(MainFrame mainFrame, MetaScriptModel metaScriptModel, SlotConfigModel slotConfigModel) {
		m_mainFrame = mainFrame;
		m_slotConfigModel = slotConfigModel;
		m_metaScriptModel = metaScriptModel;
		
		// object initialization
		m_elementActionList = new ArrayList<ElementAction>();
		m_menuComponentList = new ArrayList<JComponent>();
		
		int cntr = m_separatorCache.length;
		while (--cntr >= 0) {
			m_separatorCache[cntr] = new JSeparator();
		}		
		
		initialize();
	}

	
	
	/**
	 * initialize our menu
	 */
	private void initialize() {
		ElementAction slotAction;
		
		// based on the user's permissions, enable or disable certain
		// menu functions...prior to anything else
		Muser user = m_mainFrame.getDataAccess().getMuser();
		// These role flags are read once here. A change to the user's roles is not reflected until
		// a new ElementMenuModel is built.
		boolean isScriptWriteEnabled = SecurityRole.isScriptWriteEnabled(user);
		boolean isScriptCopyEnabled  = SecurityRole.isScriptCopyEnabled(user);
		m_scriptCopyEnabled = isScriptCopyEnabled;
		boolean isScriptDeleteEnabled= SecurityRole.isScriptDeleteEnabled(user);
		
		JMenuItem slotItem;
		
		// Component->Slot Association menu
		m_menuSlotAssociation = new JMenu(Messages.MSG_COMPONENT_SLOT_ASSOCIATION);
		m_menuSlotAssociation.setIcon(new DCColorButton(s_BUTTON_DIMENSION, s_BUTTON_DRAWLINE));
			// populate slot associations from slot configuration model (create instead of add)
		ArrayList<SlotConfigSlotModel> slotModels = m_slotConfigModel.getSlotModels();
		
		slotItem = null;
		slotAction = null;
		ArrayList<DCSlotModelIcon> slotModelIcons = m_slotConfigModel.getSlotModelIcons();
		m_slotActionMap.clear();
		// Slot i gets an ActionSetElementSlot keyed by i in m_slotActionMap, so the icon list must
		// have at least as many entries as the slot model list.
		for (int cntr=0, length = slotModels.size(); cntr<length; cntr++) {
			// create an action for each slot model and add to our menu
			slotItem = new JMenuItem(slotAction = new ActionSetElementSlot(cntr, slotModelIcons.get(cntr)));

			m_elementActionList.add(slotAction);
			m_menuSlotAssociation.add(slotItem);
			
			// put the action into our map
			m_slotActionMap.put(cntr, slotAction);
		}
		
		// ACTION CONVERT TO WAIT EVENT
		m_convertToWaitEvent = new JMenuItem(m_actionConvertToWaitEvent = new ActionConvertToWaitEvent());
		// Ability to Record SendKeys Screen Objects
		m_startRecording = new JMenuItem(m_actionStartRecording = new ActionStartRecordingElement());
		m_startRecording.setEnabled(isScriptWriteEnabled);
		m_stopRecording = new JMenuItem(m_actionStopRecording = new ActionStopRecordingElement());

		m_copyAllNodes = new JMenuItem(m_actionCopyAll = new ActionCopyAllNodes());
		
		// ACTION COPY
		m_copy = new JMenuItem(m_actionCopy = new ActionCopyElement());
		// ACTION CUT
		m_cut = new JMenuItem(m_actionCut = new ActionCutElement());
		// ACTION PASTE
		m_paste = new JMenuItem(m_actionPaste = new ActionPasteElement());
		
		m_copy.setEnabled(isScriptCopyEnabled);
		m_cut.setEnabled(isScriptCopyEnabled);
		m_paste.setEnabled(isScriptCopyEnabled);
		// ACTION DELETE
		m_delete = new JMenuItem(m_actionDelete = new ActionDeleteElement());
		m_delete.setEnabled(isScriptDeleteEnabled);
		// ACTION PROPERTIES
		m_properties = new JMenuItem(m_actionProperties = new ActionElementProperties());
		// ACTION RUN-FROM-HERE
		m_runFromHere = new JMenuItem(m_actionRunFromHere = new ActionElementRunFromHere());
		// ACTION DEBUG-FROM-HERE
		m_debugFromHere = new JMenuItem(m_actionDebugFromHere = new ActionDebugFromHere());

		// ACTION JUMP TO CONTROLLER
		m_jumpToController = new JMenuItem(m_actionJumpToController = new ActionJumpToController());
		
		// ACTION UNDO
		m_undo = new JMenuItem(m_actionUndo = new ActionUndo());
		// ACTION REDO
		m_redo = new JMenuItem(m_actionRedo = new ActionReDo());
		// Undo and redo act on the meta script model passed in here, which is null when the
		// two-argument constructor was used.
		m_actionRedo.setMetaScriptModel(m_metaScriptModel);
		m_actionUndo.setMetaScriptModel(m_metaScriptModel);
		m_actionProperties.setMetaScriptModel(m_metaScriptModel);
		
		
		// Only actions in this list receive the selected element in createMenuList. Copy and cut
		// are left out here and are added on first use there.
		m_elementActionList.add(m_actionStartRecording);
		m_elementActionList.add(m_actionStopRecording);
		m_elementActionList.add(m_actionDelete);
		m_elementActionList.add(m_actionProperties);
		m_elementActionList.add(m_actionRunFromHere);
		m_elementActionList.add(m_actionDebugFromHere);
		m_elementActionList.add(m_actionJumpToController);
		m_elementActionList.add(m_actionUndo);
		m_elementActionList.add(m_actionRedo);
		
		m_elementActionList.add(m_actionCopyAll);
		m_elementActionList.add(m_actionConvertToWaitEvent);
	}
	
	
	
	/**
	 * Builds the list of menu components for the given element.
	 */
	public List createMenuList(ElementVisual elementVisual) {
		// set all element visuals for our actions
		// for each action, post the dynamic variable storing the "selected" 
		// element of the layout.
		if (elementVisual != null) {
			// The element's slot index selects the icon, so the submenu's colour badge matches the
			// element's slot colour.
			DCSlotModelIcon icon = m_slotConfigModel.getSlotModelIcons().get(elementVisual.getSlotIndex());
			((DCColorButton)m_menuSlotAssociation.getIcon()).setColor(icon.getDCColorButton().getColor());

			
			// Push the selected element into every registered action so that whichever item is
			// clicked acts on it.
			Iterator iter = m_elementActionList.iterator();
			while (iter.hasNext()) {
				// set the selected element into our model
				((ElementAction) iter.next()).setElementVisual(elementVisual);
			}
		}
		
		// clear our menu component list -- we have to rebuild
		// it completely since depending on the element that is
		// selected, the menu options differ (paste sometimes
		// disappears, related slot fields are displayed etc)
		m_menuComponentList.clear();
		
		// rebuild our slot menu based on whether we're dealing with a multi-device testcase
		// if so, build the menu to support devices, otherwise, build it to support
		// component slot association
		MetaScriptModel currentMetaScriptModel = m_metaScriptModel;
		// Fall back to the globally selected model when none was given at construction.
		if (currentMetaScriptModel == null) {
			currentMetaScriptModel = ScriptModelTracker.getSelectedMetaScriptModel();
		}
		
		boolean showSlots = currentMetaScriptModel.getScript() != null;
		// For a multi-device testcase, the slot submenu is rebuilt with one entry per device slot
		// name, reusing the slot actions by index.
		if (!showSlots && currentMetaScriptModel.getScriptingController() != null && currentMetaScriptModel.getScriptingController() instanceof InterpretedMultiDeviceTestcaseController) {
			// then we'll map the slot item to the corresponding device instead
			showSlots = true;
			
			JMenuItem slotItem;
			ElementAction slotAction;
			
			InterpretedMultiDeviceTestcaseController testCaseController = (InterpretedMultiDeviceTestcaseController) currentMetaScriptModel.getScriptingController();
			
			int slotCount = testCaseController.getAllSlotNames().size();
			
			slotItem = null;
			slotAction = null;
			
			// Clear first, or each call would append another full set of device entries.
			m_menuSlotAssociation.removeAll();
			m_menuSlotAssociation.setText(Messages.MSG_COMPONENT_DEVICE_ASSOCIATION);
			
			for (int cntr=0, length = slotCount; cntr<length; cntr++) {
				// A new JMenuItem wraps the shared action, so the enabled state and element still
				// come from the action.
				slotItem = new JMenuItem(slotAction = m_slotActionMap.get(Integer.valueOf(cntr)));
				m_menuSlotAssociation.add(slotItem);
			}
		}
		
		// The enabled state is reset on every call, so it follows the current recording state
		// rather than the state from the last call.
		if (currentMetaScriptModel != null && currentMetaScriptModel.isRecording()) {
			// if we're recording, disable the run from here or debug from here actions.  They're not valid.
			m_actionRunFromHere.setEnabled(false);
			m_actionDebugFromHere.setEnabled(false);
		} else {
			m_actionRunFromHere.setEnabled(true);
			m_actionDebugFromHere.setEnabled(true);
		}
		
		// NOTE: Following sections add menu items to our menu sequentially
		// based on a conditional scenario.
		if (showSlots && elementVisual != null && currentMetaScriptModel != null && currentMetaScriptModel.isDeviceSlotted()) {
			// The association submenu is offered only for device-slotted models with a selected
			// element.
			m_menuComponentList.add(m_menuSlotAssociation);
			
			// SEPARATOR 
			m_menuComponentList.add(getNextSeparator());
		}
		if (elementVisual != null && (elementVisual instanceof SendKeys) && currentMetaScriptModel != null && !currentMetaScriptModel.getProjectController().isRecordPlaybackSupported()) {
			// the execution model tracks the recording state
			ScriptRecordable scriptRecordable = (ScriptRecordable) currentMetaScriptModel.getMetaExecutionModel();
			
			// make sure that the current selected device is associated with the current selected element
			if (currentMetaScriptModel.getDeviceTracker().getSelectedDevice() != null && elementVisual.getSlotIndex() == currentMetaScriptModel.getDeviceTracker().getSelectedDevice().getSlotIndex()) {
				// handle start and stop recording options for records
				m_actionStartRecording.setEnabled(true);
				m_actionStopRecording.setEnabled(true);				
				
				SendKeys sendKeys = (SendKeys) elementVisual;
				boolean recordingSendKeys = scriptRecordable.isRecordingKeys(sendKeys);
				// While recording this element, only stop is offered. Start is offered only when
				// nothing is recording and recording is possible.
				if (recordingSendKeys) {
					// stop recording option
					m_menuComponentList.add(m_stopRecording);
					
					// add separator menu option					
					m_menuComponentList.add(getNextSeparator());
				} else if (!scriptRecordable.getRecordingNow() && scriptRecordable.getCanRecord()) {
					// start recording option
					m_menuComponentList.add(m_startRecording);
					
					// add separator menu option
					m_menuComponentList.add(getNextSeparator());
				}
			}
		}
		
		// if runnable, then display as available from menu options
		if (elementVisual != null && !(elementVisual.supportsReturn())) {
			m_menuComponentList.add(m_runFromHere);
			
			if (currentMetaScriptModel.getScript() == null) {
				// debug from here is only offered when no script is set on the model
				if (elementVisual != null && !(elementVisual.supportsReturn())) {
					m_menuComponentList.add(m_debugFromHere);					
				}
				
				// SEPARATOR
				m_menuComponentList.add(getNextSeparator());
			}
		}
		
		m_menuComponentList.add(m_undo);
		m_menuComponentList.add(m_redo);

		// SEPARATOR
		m_menuComponentList.add(getNextSeparator());
		// Copy the actions' enabled state onto the items, because the items were last enabled at
		// build time.
		m_undo.setEnabled(m_actionUndo.isEnabled());
		m_redo.setEnabled(m_actionRedo.isEnabled());
		
		// NOTE: Allow the jump to option only if there is a callback to go
		// along with it
		if (currentMetaScriptModel.getOpenInstanceCallback() != null) {
			// add our option now
			if (elementVisual instanceof ExecuteAction || (elementVisual instanceof WaitState)) {
				m_menuComponentList.add(m_jumpToController);
			}
		}
		
		if (elementVisual != null) {
			m_menuComponentList.add(m_copyAllNodes);
			
			// Make sure our menu now is hooked up to the proper element
			// that's passed into this method
			m_menuComponentList.add(m_copy);
			// Copy and copy-all are registered once. After that, the loop at the top of this
			// method keeps their element current.
			if (!m_elementActionList.contains(m_actionCopy)) {
				m_elementActionList.add(m_actionCopy);
				m_actionCopy.setElementVisual(elementVisual);
			}
			if (!m_elementActionList.contains(m_actionCopyAll)) {
				m_elementActionList.add(m_actionCopyAll);
				m_actionCopyAll.setElementVisual(elementVisual);
			}
			
			// Cut is registered only when the model has a script.
			if (!m_elementActionList.contains(m_actionCut) && currentMetaScriptModel.getScript() != null) {
				m_elementActionList.add(m_actionCut);
				m_actionCut.setElementVisual(elementVisual);
			}
		}
				
		// disable copy menu option for tie together elements, since a
		// tie together does not contain an element to copy to the clipboard
		if (elementVisual != null && elementVisual instanceof TieTogether) {
			// Other elements get the role-based state back in the else branch.
			m_copy.setEnabled(false);
		} else {
			m_copy.setEnabled(m_scriptCopyEnabled);
		}
		
		// ACTION PASTE
		// the paste menu option depends on the contents of the clipboard
		if (elementVisual != null && ScriptPanelCommons.getInstance().getScriptManager() != null && ScriptPanelCommons.getInstance().getScriptManager().canPaste()) {
			// Paste follows the role flag read in initialize when the clipboard can paste.
			m_paste.setEnabled(m_scriptCopyEnabled);
			m_actionPaste.setElementVisual(elementVisual);
			m_menuComponentList.add(m_paste);
			
			// pass in the meta script model
			m_actionPaste.setMetaScriptModel(m_metaScriptModel);
		} else if (currentMetaScriptModel.getMetaControl() != null) {
			// paste is only enabled when the meta control allows it for "new scripting"
			// and the script is checked out
			if (currentMetaScriptModel.getMetaControl().canPasteBeEnabledForNewScripting()) {
				// For new scripting, paste also requires the script to be checked out.
				m_paste.setEnabled(isScriptCheckedOut());
			} else {
				m_paste.setEnabled(false);				
			}
			
			// The paste item is listed only when no script is set, even though its enabled state
			// is still updated.
			if (currentMetaScriptModel.getScript() == null) {
				m_menuComponentList.add(m_paste);
			}
			
			// add to action
			m_actionPaste.setMetaScriptModel(m_metaScriptModel);
		}
		
		// only display our separator if there is more than one menu component
		if (m_menuComponentList.size() > 1) {
			// SEPARATOR 
			m_menuComponentList.add(getNextSeparator());
		}
		
		if (elementVisual != null) {
			// exclude the ability to delete and view the properties of a tie together element
			if (!(elementVisual instanceof TieTogether)) {
				m_menuComponentList.add(m_delete);
				// Don't enable delete when we are display only
				if (m_metaScriptModel != null && m_metaScriptModel.isDisplayOnly()) {
					// Delete is only ever disabled here. Display-only mode keeps it disabled on
					// later calls as well.
					m_delete.setEnabled(false);
				}
				
				
				// SEPARATOR 
				// properties are not offered for record-and-playback
				boolean isRecordPlaybackSupported = (m_metaScriptModel != null) ? m_metaScriptModel.isRecordPlaybackSupported() : false;
				// Properties and their separator are skipped when the model supports record and
				// playback, or when there is no model.
				if (!isRecordPlaybackSupported) {
					m_menuComponentList.add(getNextSeparator());
					m_menuComponentList.add(m_properties);
				}
			}
		}
		
		
		// convert to wait event functionality
		if ((elementVisual instanceof WaitImage) || (elementVisual instanceof WaitText) || (elementVisual instanceof WaitAudio) || (elementVisual instanceof WaitState)) {
			// we have a separator add
			m_menuComponentList.add(getNextSeparator());
			
			// add the convert to wait event option
			m_menuComponentList.add(m_convertToWaitEvent);
			
			// if we're dealing with display only, then disable the option...
			if (m_metaScriptModel != null && m_metaScriptModel.isDisplayOnly()) {
				// Unlike delete, this is re-enabled when the model is not display only.
				m_convertToWaitEvent.setEnabled(false);
			} else {
				m_convertToWaitEvent.setEnabled(true);
			}
		}
		
		return m_menuComponentList;
	}
	
	/**
	 * Returns true only when a scripting controller exists and reports that it is not checked in.
	 */
	private boolean isScriptCheckedOut() {
		if (m_metaScriptModel == null || m_metaScriptModel.getScriptingController() == null) {
			return false;
		}
		
		// the controller type depends on what kind of script is being edited
		if (m_metaScriptModel.isScriptTestCase()) {
			InterpretedTestcaseController controller = (InterpretedTestcaseController) m_metaScriptModel.getScriptingController();
			if (!controller.isCheckedIn()) {
				return true;
			}
		} else if (m_metaScriptModel.getIsTestcycleEditor()) {
			TestcycleDescriptorController controller = (TestcycleDescriptorController) m_metaScriptModel.getScriptingController();
			if (!controller.isCheckedIn()) {
				return true;
			}
		} else {
			ActionScriptController controller = (ActionScriptController) m_metaScriptModel.getScriptingController();
			if (!controller.isCheckedIn()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * get the next separator
	 */
	private JSeparator getNextSeparator() {
		if (++m_separatorIndex >= s_SEPARATOR_CACHE_SIZE) {
			m_separatorIndex = 0;
		}
		
		return m_separatorCache[m_separatorIndex];
	}
}
