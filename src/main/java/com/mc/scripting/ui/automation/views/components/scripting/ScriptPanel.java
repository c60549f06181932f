/*
 * Swing editor panel that binds one shared ScriptModel to device slots and to the editor's menus
 * and desktop. Both public constructors copy their flags through initialize and then build the
 * model. They then wrap each provider device in a LegacyDeviceModel, reusing the global one if it
 * exists, and feed it to initializeSlots. Finally they register the panel as a selection listener
 * and build the GUI. Selection callbacks keep the m_deviceModel cache and the model's device
 * tracker in step. panelVisible activates the script and its virtual desktop group. panelInvisible
 * and cleanup detach listeners and take the panel out of its containers.
 */
package com.mc.scripting.ui.automation.views.components.scripting;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptcommands.advanced.AdvancedScriptCommandsPanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.DataNode;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.commands.ScriptCommandsViewModel;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;
import com.mc.studio.MainFrame;
import com.mc.studio.components.jgoviews.scriptcommands.ScriptCommands;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScriptPanel extends
	EditorBase<MetaScriptModel> implements DeviceProvider.DeviceSelectionListener,PropertyChangeListener,MultiDeviceProvider.MultiDeviceSelectionListener,ComponentSupportsCleanup {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix of the virtual desktop group ID built in panelVisible and panelInvisible; a scriptset
	 * with temp ID -3 gives "SCRIPTSET_-3".
	 */
	public static final String	s_VIRTUAL_GROUP_PREFIX		= "SCRIPTSET_";

	/**
	 * The one script model for all slots; createCommonModel replaces it, and initGUI casts it to
	 * MetaScriptModel without a check.
	 */
	protected ScriptModel m_commonModel ;

	protected ScriptingController<?> m_testcaseController;

	protected boolean m_addPhoneSelectPanel;
	/**
	 * Passed to setActiveScript each time panelVisible runs.
	 */
	protected DataNode[] m_allDataNodes;
	
	/**
	 * Cache from provider devices to their legacy wrappers, filled by the multi-device constructor
	 * and the selection callbacks, so a device seen again reuses its wrapper.
	 */
	protected HashMap<DeviceModel, LegacyDeviceModel> m_deviceModel = new HashMap<DeviceModel, LegacyDeviceModel>();
	protected Project m_project;
	protected JPanel m_parentPanel ;
	/**
	 * Editor-mode flags, set once in initialize and handed to the ScriptModel and the command
	 * palette; m_isDisplayOnly leaves the palette out of the GUI.
	 */
	boolean m_isTestCaseEditor;
	boolean m_isActionEditor;
	boolean m_isTestcycleEditor ;
	boolean m_isDisplayOnly;
	
	private ScriptingContext m_context;
	
	/**
	 * Only the provider passed to the chosen constructor is set; panelInvisible unregisters it and
	 * nulls both fields.
	 */
	private MultiDeviceProvider m_MultideviceProvider;
	
	private DeviceProvider m_deviceProvider;

	/**
	 * Edit actions built by buildEditMenu; each delegates to the current model's meta control.
	 */
	private AbstractAction m_copyItem;

	private AbstractAction m_pasteItems;

	private AbstractAction m_cutItems;

	private AbstractAction m_selectAllItems;

	private AbstractAction m_deleteItems;

	/**
	 * Holds the command palette and the script display; each initGUI replaces it, and cleanup
	 * empties and drops it.
	 */
	private JPanel	m_innerScriptPanel;
	
	/**
	 * Single-device form; it delegates with isDisplayOnly set to false.
	 */
	public ScriptPanel(DataNode[] allDataNodes , Project project, 
			DeviceProvider deviceProvider,  ScriptingController<?> testCaseController, JPanel parentPanel, boolean istestCaseEditor,
			boolean isActionEditor ,boolean isTestcycleEditor ,ScriptingContext context) {
		this(allDataNodes, project, deviceProvider, testCaseController, parentPanel, istestCaseEditor, isActionEditor, isTestcycleEditor, false, context);
	}
	
	public ScriptPanel(DataNode[] allDataNodes , Project project, 
			DeviceProvider deviceProvider,  ScriptingController<?> testCaseController, JPanel parentPanel, boolean istestCaseEditor, 
			boolean isActionEditor, boolean isTestcycleEditor, boolean isDisplayOnly, ScriptingContext context) {
		
		// Must run before createCommonModel, which reads m_testcaseController, m_project,
		// m_context and the flags; a null controller there would throw on getProject().
		initialize(context,istestCaseEditor, isActionEditor, isTestcycleEditor,
				parentPanel, testCaseController, allDataNodes,
				project,isDisplayOnly);
		
		m_deviceProvider = deviceProvider;
		createCommonModel();
		LegacyDeviceModel deviceModel = null;
		// Only a selected, non-null device is placed, always in slot 0, which initializeSlots also
		// makes the tracker's selected device.
		DeviceModel device = deviceProvider.getSelectedDevice();
		if(deviceProvider.isDeviceSelected() && device != null){
			deviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
					device.getDeviceID());
			// Like the multi-device constructor, creates a wrapper when the global support has none.
			if(deviceModel == null){
				deviceModel = new LegacyDeviceModel(context.getMainFrame() , device);
			}
			initializeSlots(0, deviceModel , UIDefines.COLOR_COMMAND_BACKGROUND , "");
		}
		
		// Registered only after the model exists, because every callback dereferences
		// m_commonModel; initGUI comes last because it needs the model's script display.
		deviceProvider.addSelectionListener(this);
		
		initGUI();
	}

	/**
	 * Copies constructor arguments into fields; device providers are set by the constructors
	 * themselves.
	 */
	private void initialize(ScriptingContext context, boolean istestCaseEditor,
			boolean isActionEditor, boolean isTestcycleEditor,
			JPanel parentPanel,
			ScriptingController<?> testCaseController,
			DataNode[] allDataNodes, Project project, boolean isDisplayOnly) {
		m_isDisplayOnly = isDisplayOnly;
		m_context = context;
		m_isTestCaseEditor = istestCaseEditor;
		m_isActionEditor = isActionEditor;
		m_isTestcycleEditor = isTestcycleEditor;
		m_parentPanel = parentPanel;
		m_testcaseController = testCaseController;
		m_allDataNodes = allDataNodes;
		m_project = project;
	}
	
	public ScriptPanel(DataNode[] allDataNodes , Project project, 
			MultiDeviceProvider deviceProvider,  ScriptingController<?> testCaseController, JPanel parentPanel, boolean istestCaseEditor,
			boolean isActionEditor , boolean isTestcycleEditor,
			boolean isDisplayOnly,
			ScriptingContext context) {
		
		m_MultideviceProvider = deviceProvider;
		initialize(context, istestCaseEditor, isActionEditor, isTestcycleEditor,
				parentPanel, testCaseController, allDataNodes,
				project, isDisplayOnly);
		
		createCommonModel();
		
		if(deviceProvider.getDevices() != null &&
				deviceProvider.getDevices().size() > 0){
			
			// The raw cast treats the slot keys as Integers. Provider slots are passed on as slot
			// - 1, so provider slot 1 becomes model slot 0 and thus the selected device.
			for (int slot : (Set<Integer>) (Set) deviceProvider.getDevices().keySet()) {
				DeviceModel model = deviceProvider.getDevices().get(slot);
				Color color = deviceProvider.getSlotColor(slot);
				String slotName = m_MultideviceProvider.getSlotName(slot);
				
				// An empty slot is skipped even though its color and name were already read.
				if(model == null) continue;

				LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
						model.getDeviceID());
				if(legacyDeviceModel == null){
					legacyDeviceModel = new LegacyDeviceModel(context.getMainFrame() , model);
				}
				m_deviceModel.put(model, legacyDeviceModel);
				// A non-null wrapper always reaches initializeSlots through this call.
				initScriptPanel(legacyDeviceModel, slot -1, color, slotName);
			}
		}
		
		deviceProvider.addSelectionListener(this);
		
		initGUI();
	}
	 

	/**
	 * Lays the panel out horizontally with one inner BorderLayout panel. The ScriptCommands
	 * palette sits at the anchor it reports, unless the panel is display-only, and the script
	 * display fills the center.
	 */
	protected void initGUI(){
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		
		MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
		
		m_innerScriptPanel = new JPanel();
		m_innerScriptPanel.setLayout(new BorderLayout());

		if(!m_isDisplayOnly){
			ScriptCommands scriptCommands = new ScriptCommands(m_isTestCaseEditor,m_isActionEditor,m_isTestcycleEditor);
			m_innerScriptPanel.add(scriptCommands, scriptCommands.getAnchorName());		
		}
		
		m_innerScriptPanel.add(metaScriptModel.getScriptDisplay(), BorderLayout.CENTER);
		add(m_innerScriptPanel);
	}

	/**
	 * Rebuilds the layout with an AdvancedScriptCommandsPanel on the west side. removeAll first
	 * drops whatever the constructor's initGUI added, so calling this afterwards replaces the
	 * palette instead of adding a second one.
	 */
	public void initGUI(ScriptCommandsViewModel scriptCommands) {
		removeAll();
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;

		m_innerScriptPanel = new JPanel();
		m_innerScriptPanel.setLayout(new BorderLayout());

		if(!m_isDisplayOnly){
			AdvancedScriptCommandsPanel scriptCommandsPanel = new AdvancedScriptCommandsPanel(this, scriptCommands, m_context);
			scriptCommandsPanel.initialize();

			m_innerScriptPanel.add(scriptCommandsPanel, BorderLayout.WEST);
		}

		m_innerScriptPanel.add(metaScriptModel.getScriptDisplay(), BorderLayout.CENTER);
		add(m_innerScriptPanel);
	}

	public boolean getIsTestCaseEditor() {

		return m_isTestCaseEditor;
	}

	/**
	 * Creates the model lazily if it is missing. A null device clears every associated device and
	 * empties the tracker rather than touching a single slot.
	 */
	protected void initScriptPanel(LegacyDeviceModel deviceModel,int slotNumber, Color slotColor, String slotName){
		
		if(m_commonModel == null){
			createCommonModel();
		}
		 
		if(deviceModel != null){
			initializeSlots(slotNumber, deviceModel, slotColor, slotName);
		}else{
			// Clear the existing devices
			m_commonModel.getSlotConfigModel().getSlotConfigControl().clearAssociatedDevices();
			m_commonModel.getDeviceTracker().removeAllDevices();
		}
	}
	
	/**
	 * Each call builds a fresh model, so callers that cached the previous one keep a stale
	 * reference. The panel listens on the model's script control so that "ScriptUpdated" events
	 * reach propertyChange.
	 */
	private void createCommonModel(){
		m_commonModel = new ScriptModel(ObjectMother.getInstance().getMainFrame(),null, m_isDisplayOnly);
		m_commonModel.setScriptContext(m_context);
		m_commonModel.setIsTestCaseEditor(m_isTestCaseEditor);
		m_commonModel.setTestcycleEditor(m_isTestcycleEditor);
		m_commonModel.setProjectController(m_testcaseController.getProject());
		m_commonModel.setTestcaseController(m_testcaseController);
		m_commonModel.setProject(m_project);
		
		m_commonModel.getScriptControl().addPropertyChangeListener(this);
	}

	
	/**
	 * Comes from ObjectMother, whereas new LegacyDeviceModel wrappers take the main frame from
	 * m_context.
	 */
	private MainFrame getMainFrame() {

		return ObjectMother.getInstance().getMainFrame();
	}
	
	/**
	 * Forwarded to the current model; the panel keeps no copy of the callback.
	 */
	public void setScriptingExecutionCallback(ScriptExecutionCallback callback){
		
		m_commonModel.setScriptingExecutionCallback(callback);
	}

	public void setOpenInstanceCallback(OpenInstanceCallback callback){
		
		m_commonModel.setOpenInstanceCallback(callback);
	}
	
	public ScriptModel getCommonModel(){
		
		return m_commonModel;
	}
	
	/**
	 * Activates this panel's script. It refreshes the display, sets the active script and, for a
	 * checked-out script, switches to its virtual group. It then resets the execution control and
	 * registers the panel as current in ScriptModelTracker.
	 */
	public void panelVisible(){
		
		if (m_commonModel instanceof MetaScriptModel) {

			MetaScriptModel metaScriptModel = (MetaScriptModel) m_commonModel;

			if (metaScriptModel.getScriptDisplay() != null) {

				metaScriptModel.getScriptDisplay().panelVisible();
			}

			if (metaScriptModel != null) {

				metaScriptModel.setActiveScript(m_allDataNodes, m_project);
			}

			// The virtual group is created and switched to only when a script exists and the
			// current user has it checked out.
			if (metaScriptModel.getScript() != null && metaScriptModel.isCheckedOutUser()) {

				int tempID = metaScriptModel.getScript().getScriptset().getObjectTempID();
				
				// A negative temp ID is used as is, otherwise the scriptset's ID is used; temp 0
				// with ID 15 gives "SCRIPTSET_15".
				String id = s_VIRTUAL_GROUP_PREFIX + (tempID < 0 ? tempID : metaScriptModel.getScript().getScriptset().getID());
				
				getMainFrame().getDesktopPane().createVirtualGroup(id);
				
				getMainFrame().getDesktopPane().switchVirtualGroup(id, true);
				
				System.err.println("ScriptPanel - panelVisible - virtual group: " + id);
			}
		}
		// Runs for any model type, outside the MetaScriptModel branch.
		m_commonModel.getCommonExecutionControl().reinitialize();
		m_commonModel.getCommonExecutionControl().validateBackground();
		
		com.mc.classic.script.panel.utils.ScriptModelTracker.setCurrentScriptPanel(this);
	}
	
	public JComponent getScriptDisplay() {
		
		return m_commonModel.getScriptDisplay();
	}
	
	/**
	 * Reverses panelVisible and the constructors. It unregisters from both providers, detaches
	 * from the selected device and hides the virtual group. It then removes the panel from its
	 * parent and cleans the model's listeners and execution control.
	 */
	public void panelInvisible(){
		
		if(m_deviceProvider != null){
			((DockableDeviceWithSelector) m_deviceProvider)
				.removeSelectionListener(this);
		}
		
		if(m_MultideviceProvider != null){
			m_MultideviceProvider.removeSelectionListener(this);
		}
		
		if (m_commonModel instanceof MetaScriptModel) {
			
			// Only the tracker's selected device is detached: its property listener and the
			// recording interface that initializeSlots registered on its key manager.
			if(m_commonModel.getDeviceTracker().getSelectedDevice() != null){
				
				m_commonModel.getDeviceTracker().getSelectedDevice().removePropertyChangeListener(this);
				
				if(m_commonModel.getDeviceTracker().getSelectedDevice().getDevice() != null){
					
					m_commonModel.getDeviceTracker().getSelectedDevice().getDeviceIF().getKeyManager().removeRecordingInterface(
							m_commonModel.getScriptExecutionControl());
				}
			}
			
			MetaScriptModel metaScriptModel = (MetaScriptModel) m_commonModel;

			// Hiding needs only a scriptset, not a checked-out user; the ID rule matches
			// panelVisible.
			if (metaScriptModel.getScript() != null && metaScriptModel.getScript().getScriptset() != null) {

				int tempID = metaScriptModel.getScript().getScriptset().getObjectTempID();

				String id = s_VIRTUAL_GROUP_PREFIX + (tempID < 0 ? tempID : metaScriptModel.getScript().getScriptset().getID());
				
				getMainFrame().getDesktopPane().hideVirtualGroup(id);
				
				System.err.println("ScriptPanel - panelInvisible - virtual group: " + id);
			}
		}
		
		if(m_parentPanel != null){
			m_parentPanel.remove(this);
		}
		// After this, the provider callbacks stop, and deviceActionRequested(Integer, DeviceModel)
		// would pass a null slot color and name.
		m_parentPanel = null;
		m_deviceProvider = null;
		m_MultideviceProvider = null;
		
		m_commonModel.cleanListeners();
		m_commonModel.getCommonExecutionControl().cleanup();
		
		m_commonModel.getCommonControl().hideSlotConfigDialog();
		
		if(m_commonModel.getScriptControl() != null){
			
			m_commonModel.getScriptControl().removePropertyChangeListener(this);
		}
		
		// Cleared only if this panel is still current, so a panel registered later keeps its
		// registration.
		if(com.mc.classic.script.panel.utils.ScriptModelTracker.getCurrentScriptPanel() == this){
			
			com.mc.classic.script.panel.utils.ScriptModelTracker.setCurrentScriptPanel(null);
		}
	}

	/**
	 * Single-device requests always target slot 0, with no color and an empty name.
	 */
	public void deviceActionRequested(DeviceModel device) {
		this.initializeCommonModel(device, 0 , null , "");		
	}

	/**
	 * A null device clears only that slot's association and returns. Otherwise the wrapper found
	 * or created here is the one slotted, even when the cache already holds an entry for the
	 * device.
	 */
	private void initializeCommonModel(DeviceModel device,int slot, Color slotColor, String string) {
		
		if(device == null && m_commonModel != null){
			m_commonModel.getSlotConfigModel().getSlotConfigControl().clearAssociatedDevice(slot);
			return;
		}
		LegacyDeviceModel deviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
				device.getDeviceID());
		if(deviceModel == null){
			deviceModel = new LegacyDeviceModel(m_context.getMainFrame() , device);
		}
		
		if(m_deviceModel.get(device) == null){
			m_deviceModel.put(device, deviceModel);
		}
		
		if(deviceModel != null && m_commonModel !=null){
			initializeSlots(slot, deviceModel , slotColor , string);
		}
	}

	/**
	 * Writes the wrapper, color and name into both the model and the slot config control, adds it
	 * to the tracker and makes slot 0 the selected device. It then registers the script execution
	 * control with the device's key manager as a recording interface.
	 */
	private void initializeSlots(int slot,
			LegacyDeviceModel deviceModel, Color slotColor, String string) {
		m_commonModel.getSlotConfigModel().getSlotConfigControl().setSlotDeviceModel(slot,deviceModel);
		m_commonModel.setSlotColorAndName(slot, slotColor, string);
		m_commonModel.getSlotConfigModel().getSlotConfigControl().setSlotDeviceModelColorAndName(slot,slotColor,string);
		m_commonModel.getDeviceTracker().addDevice(deviceModel);
		if(slot == 0){
			m_commonModel.getDeviceTracker().setSelectedDevice(deviceModel);
		}
		
		deviceModel.getDeviceIF().getKeyManager().addRecordingInterface(m_commonModel.getScriptExecutionControl());
	}

	/**
	 * A null device is ignored; an unseen device is wrapped and cached before it becomes the
	 * tracker's selected device.
	 */
	public void deviceSelected(DeviceModel device) {

		if(device != null && m_deviceModel.get(device) == null){
			LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
					device.getDeviceID());
			if(legacyDeviceModel == null){
				legacyDeviceModel = new LegacyDeviceModel(m_context.getMainFrame() , device);
			}
			
			m_deviceModel.put(device, legacyDeviceModel);
		}

		if(device != null){
			m_commonModel.getDeviceTracker().setSelectedDevice(m_deviceModel.get(device));
		}
	}

	/**
	 * Only "ScriptUpdated" changes from the script control are turned into editor content-changed
	 * notifications.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName() != null && 
				evt.getPropertyName().equals("ScriptUpdated")){
			this.fireContentChanged(m_commonModel);
		}
	}

	/**
	 * The tracker selection changes only when the device was not cached yet; slotNumber is not
	 * used.
	 */
	@Override
	public void deviceSelected(Integer slotNumber, DeviceModel device) {
		
		if(m_deviceModel.get(device) == null && device != null){
			LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
					device.getDeviceID());
			if(legacyDeviceModel == null){
				legacyDeviceModel = new LegacyDeviceModel(m_context.getMainFrame() , device);
			}
			
			m_deviceModel.put(device, legacyDeviceModel);
			m_commonModel.getDeviceTracker().setSelectedDevice(m_deviceModel.get(device));
		}
		
	}

	/**
	 * Converts the provider's 1-based slot to the model's 0-based slot, so slot 2 becomes 1. Color
	 * and name stay null once the multi-device provider is gone.
	 */
	@Override
	public void deviceActionRequested(Integer slotNumber, DeviceModel deviceModel) {
		
		Color slotColor = null;
		String slotName = null;
		if(m_MultideviceProvider != null){
			slotColor = m_MultideviceProvider.getSlotColor(slotNumber);
			slotName = m_MultideviceProvider.getSlotName(slotNumber);
		}
		
		initializeCommonModel(deviceModel, (slotNumber-1), slotColor, slotName);
	}

	/**
	 * Slot list changes are not acted on.
	 */
	@Override
	public void slotsChanged(Map<Integer, String> newSlots) {
	}

	/**
	 * Builds the edit actions and installs them in the menu model. Copy does nothing when there is
	 * no selection. Cut copies and then deletes the selected commands. Select-all starts from the
	 * start node of the script link.
	 */
	public void buildEditMenu(EditMenuModel editMenuModel) {
		
		m_copyItem = new AbstractAction() {
			
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (m_commonModel.getSelectedObjects() != null) {

					m_commonModel.getMetaControl().copySelectedObjects();
				}
			}
		};
		m_pasteItems = new AbstractAction() {
			
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				m_commonModel.getMetaControl().pasteObjects();
			}
		};
		m_selectAllItems = new AbstractAction() {
			
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				m_commonModel.getMetaControl().selectAllNodes(m_commonModel.getMetaExecutionControl().getScriptLink().getStartNode());			}
		};
		
		m_deleteItems = new AbstractAction() {
			
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				m_commonModel.getMetaControl().deleteSelectedCommands();
			}
		};
		
		AbstractAction cutItems = new AbstractAction() {
			
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				m_commonModel.getMetaControl().copySelectedObjects();
				
				m_commonModel.getMetaControl().deleteSelectedCommands();
			}
		};

		editMenuModel.setCopyItem(m_copyItem);
		editMenuModel.setPasteItem(m_pasteItems);
		editMenuModel.setDeleteItem(m_deleteItems);
		editMenuModel.setSelectAllItem(m_selectAllItems);
		editMenuModel.setCutItem(cutItems);
	}

	/**
	 * Removes the script-control listener, cleans the script display and takes the panel out of
	 * its parent. Device-provider listeners are removed in panelInvisible, not here.
	 */
	@Override
	public void cleanup() {
		
		m_commonModel.getScriptControl().removePropertyChangeListener(
				this);
		
		m_commonModel.getScriptDisplay().cleanup();

		Container parent = this.getParent();
		
		if(parent != null){
			parent.remove(this);
		}
		
		// Setting the layout to null and dropping the field means a later initGUI must build a new
		// inner panel.
		if(m_innerScriptPanel != null){
			m_innerScriptPanel.removeAll();
			m_innerScriptPanel.setLayout(null);
			m_innerScriptPanel = null;
		}
	}

	/**
	 * Uses the same wrap-and-cache step as deviceSelected, then selects the cached wrapper; the
	 * slot number does not affect which device is selected.
	 */
	@Override
	public void slotFocussed(Integer slot, DeviceModel model) {
		
		if(model != null && m_deviceModel.get(model) == null){
			LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(
					model.getDeviceID());
			if(legacyDeviceModel == null){
				legacyDeviceModel = new LegacyDeviceModel(m_context.getMainFrame() , model);
			}
			
			m_deviceModel.put(model, legacyDeviceModel);
		}

		if(model != null && m_deviceModel.get(model) != null){
			m_commonModel.getDeviceTracker().setSelectedDevice(m_deviceModel.get(model));
		}
	}
}
