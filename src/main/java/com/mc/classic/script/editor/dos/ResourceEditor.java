/*
 * Hosts the resource management panel: a navigation panel on the left and a resource center panel
 * on the right, in a horizontal split. A macro ScriptManager is wired to both panels. While
 * building itself the editor registers with the scripting commons and adds a
 * DOSDeviceModelMenuProvider to the global device popup. Device selection, deselection and
 * resource updates reach the center panel as property-change events fired on this editor. Tree
 * selection handlers reset script and device state before reloading a table model, and the divider
 * position goes to and from the main frame's config.
 */
package com.mc.classic.script.editor.dos;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.NavigationPanel;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceInstanceModel;
import com.mc.classic.script.editor.dos.component.resource.panel.ResourceCenterPanel;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptManagerProvider;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Scriptset;
import com.mc.studio.actions.OpenStudioEditor;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JSplitPane;

public class ResourceEditor extends PanelEditor implements ScriptManagerProvider {

	/**
	 * Property names for the events fired by selectDevices, unselectDevice and
	 * fireResourceUpdated.
	 */
	public static final String s_DEVICES_SELECTED = "RESOURCEEDITOR_DEVICES_SELECTED";
	public static final String s_DEVICES_UNSELECTED = "RESOURCEEDITOR_DEVICES_UNSELECTED";
	public static final String s_RESOURCE_UPDATED = "RESOURCEEDITOR_RESOURCE_UPDATED";
	private static final String s_STR_RESOURCE_EDITOR = "RESOURCE_EDITOR"; //$NON-NLS-1$
	public static final String s_STATE_ID = "RESOURCE_MANAGER"; //$NON-NLS-1$

	private static String s_CONFIG_DIVIDER_NAV = "DividerPositionResourceEditorNav"; //$NON-NLS-1$

	/**
	 * Lower bound in pixels for the navigation divider; loadConfig raises any smaller stored value
	 * to this.
	 */
	private static final int s_MIN_DIVIDER_POSITION_NAV = 245;
	
	private JSplitPane m_navigateSplitPane;
	private NavigationPanel m_navigationPanel;
	ResourceCenterPanel m_resourceCenterPanel;

	private int m_navDividerPosition;
	ScriptManager m_resourceScriptManager;

	public ResourceEditor(PanelParent parentPanel, PanelSelect parentSelection) {
		super(parentPanel, parentSelection, s_STATE_ID);

		// Registration happens before initGUI, so the commons refers to this editor even if
		// building the GUI throws.
		ClassicScriptingCommons.getInstance().setResourceEditor(this);

		initGUI();
	}

	private JSplitPane buildHorizontalSplit(Component leftPanel, Component rightPanel, int dividerLocation) {

		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		mainSplit.setDividerSize(5);
		mainSplit.setDividerLocation(dividerLocation);
		mainSplit.setLeftComponent(leftPanel);
		mainSplit.setRightComponent(rightPanel);
		mainSplit.setBackground(Color.white);
		mainSplit.setBorder(null);

		return mainSplit;
	}

	/**
	 * Compares the card pane's selected title with each ViewType title, ignoring case. Returns
	 * null before the navigation panel or card pane exists, or when the title matches neither
	 * view.
	 */
	public ViewType getActiveView() {
		if (m_navigationPanel != null && m_navigationPanel.getCardPane() != null) {
			String title = m_navigationPanel.getCardPane().getSelected();
			if (ViewType.LIBRARY.title.equalsIgnoreCase(title)) {
				return ViewType.LIBRARY;
			} else if (ViewType.DEVICE.title.equalsIgnoreCase(title)) {
				return ViewType.DEVICE;
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

	@Override
	public String getButtonText() {
		return Messages.MSG_COMPONENT_HTMLP_ALIGNCENTERRESOURCEBRMANAGERPHTML;
	}

	@Override
	public URL getIcon16() {
		return UIDefines.IMG_VIEW_RESOURCE_EDITOR;
	}

	@Override
	public URL getIcon32() {
		return UIDefines.SIMG_RESOURCE_EDITOR;
	}

	@Override
	public String getIconTooltip() {
		return Messages.MSG_COMPONENT_RESOURCE_MANAGER_2;
	}

	@Override
	public String getMenuText() {
		return Messages.MSG_COMPONENT_RESOURCE_MANAGER;
	}

	public NavigationPanel getNavigationPanel() {
		return m_navigationPanel;
	}

	@Override
	public ScriptManager getScriptManager() {
		return m_resourceScriptManager;
	}

	@Override
	public boolean supportsScript(Scriptset script) {
		return script.getResourceInstance() != null;
	}

	public ResourceCenterPanel getCenterPanel() {
		return m_resourceCenterPanel;
	}

	public ResourceBundle getCurrentResourceBundle() {

		ResourceBundleWrapper wrapper = null;

		// Callers need an active view, because switching on a null ViewType throws
		// NullPointerException.
		switch (getActiveView()) {
		case LIBRARY:
			wrapper = m_navigationPanel.getResourceCategoryTree().getCurrentResourceBundleWrapper();
			break;
		case DEVICE:
			wrapper = m_navigationPanel.getResourceDeviceTree().getCurrentResourceBundleWrapper();
			break;

		}
		// Returns null when the active tree has no current bundle wrapper.
		return wrapper != null ? wrapper.getResourceBundle() : null;
	}

	private void initGUI() {
		try {
			m_navigationPanel = new NavigationPanel(this);
			m_navigationPanel.setupVDLPanel();
			// The center panel must exist before the script manager is set up, since the manager
			// takes its script select panel.
			m_resourceCenterPanel = new ResourceCenterPanel(this);

			m_resourceScriptManager = new ScriptManager(
					getDataAccess(), getMainFrame(),
					ScriptManager.ScriptingType.MACROS);
			m_resourceScriptManager.setScriptSelectPanel(m_resourceCenterPanel.getScriptSelectPanel());
			// The manager also takes the VDL package navigation from the navigation panel, so both
			// panels must be built first.
			m_resourceScriptManager.setVDLPackageNavigation(m_navigationPanel.getDOSVDLPackagelNavigation());

			// main selector
			m_navigateSplitPane = buildHorizontalSplit(m_navigationPanel, 
					m_resourceCenterPanel, m_navDividerPosition);

			// The center panel listens on this editor, which is how it receives the device and
			// resource events fired below.
			addPropertyChangeListener(m_resourceCenterPanel);
			add(m_navigateSplitPane);
			
			// A new provider is added to the global popup each time this editor is constructed.
			ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModelPopup()
				.addMenuProvider(new DOSDeviceModelMenuProvider(this, m_mainFrame ));

		} catch (Exception ex) {
			// Errors are printed, not propagated, so the editor is still created; fields assigned
			// after the failing step stay null.
			ex.printStackTrace();
		}
	}

	@Override

	public void loadConfig() {

		// Without a main frame the current position is kept, but it is still clamped below.
		if (m_mainFrame != null) {
			m_navDividerPosition = m_mainFrame.getConfig().getInt(s_CONFIG_DIVIDER_NAV);
		}

		// For example, a stored 100 becomes 245, while 300 is kept.
		if (m_navDividerPosition <= s_MIN_DIVIDER_POSITION_NAV) {
			m_navDividerPosition = s_MIN_DIVIDER_POSITION_NAV;
		}
	}

	/**
	 * Opens the studio editor for this state ID through a synthetic action event, then switches
	 * navigation to the library view. The scriptset and device are only logged.
	 */
	public void loadScript(Scriptset scriptset, LegacyDeviceModel legacyDeviceModel) {
		(new OpenStudioEditor(m_mainFrame, s_STATE_ID)).
			actionPerformed(new ActionEvent(this, 0, ""));
		m_navigationPanel.setActiveView(ViewType.LIBRARY);

		System.err.println("ResourceEditor - loadScript -- scriptset.name: " + scriptset.getName()
				+ "; device name: " + (legacyDeviceModel != null ? legacyDeviceModel.getDeviceName() : null));
	}

	@Override
	public void panelInvisible() {
		// Hides this editor's virtual desktop group before telling the child panels.
		m_mainFrame.getDesktopPane().hideVirtualGroup(s_STR_RESOURCE_EDITOR);
		m_resourceCenterPanel.panelInvisible();
		m_navigationPanel.panelInvisible();
	}

	@Override
	public void panelVisible() {

		// The group is created before it is switched to, so the switch always has a group named
		// for this editor.
		m_mainFrame.getDesktopPane().createVirtualGroup(s_STR_RESOURCE_EDITOR);
		m_mainFrame.getDesktopPane().switchVirtualGroup(s_STR_RESOURCE_EDITOR, true);
		m_resourceCenterPanel.panelVisible();
		m_navigationPanel.panelVisible();
	}

	/**
	 * TABLES clears both tables and hides scripting. SCRIPT_DEVICE cleans up the running script
	 * panel, clears the VDL selection and tracked devices, and hides scripting. ALL does both.
	 */
	public void reset(Reset action) {

		switch (action) {
		case TABLES: {

			m_resourceCenterPanel.getDeviceTablePanel().reset();
			m_resourceCenterPanel.getInstanceTablePanel().reset();
			m_resourceCenterPanel.setScriptingVisible(false);
		}
			break;

		case SCRIPT_DEVICE:

			PanelParent oldParent = m_resourceCenterPanel.getScriptSelectPanel().getSelectedScriptPanel();
			// Only a ScriptPanel has an execution control to clean up; other panel types, or no
			// selected panel, are skipped.
			if (oldParent != null && oldParent instanceof ScriptPanel) {
				((ScriptPanel) oldParent).getCommonModel().getCommonExecutionControl().cleanup();
			}

			m_navigationPanel.getDOSVDLPackagelNavigation().clearListSelection();
			m_resourceCenterPanel.getPhoneSelectModel().getDeviceTracker().removeAllDevices(false);
			m_resourceCenterPanel.getScriptSelectPanel().selectPanel("");
			m_resourceCenterPanel.setScriptingVisible(false);
			break;
		case ALL:
			PanelParent oldParent2 = m_resourceCenterPanel.getScriptSelectPanel().getSelectedScriptPanel();
			if (oldParent2 != null && oldParent2 instanceof ScriptPanel) {
				((ScriptPanel) oldParent2).getCommonModel().getCommonExecutionControl().cleanup();
			}

			m_resourceCenterPanel.getDeviceTablePanel().reset();
			m_resourceCenterPanel.getInstanceTablePanel().reset();
			m_navigationPanel.getDOSVDLPackagelNavigation().clearListSelection();
			m_resourceCenterPanel.getPhoneSelectModel().getDeviceTracker().removeAllDevices(false);
			m_resourceCenterPanel.getScriptSelectPanel().selectPanel("");
			m_resourceCenterPanel.setScriptingVisible(false);
			break;
		}
	}

	public void fireResourceUpdated(ResourceBundle resourceBundle) {
		// The old value is null, so the event fires even when the same bundle is reported twice.
		firePropertyChange(s_RESOURCE_UPDATED, null, resourceBundle);
	}

	/**
	 * Wraps the single device in a one-element list, so listeners get the same payload type as
	 * from selectDevices.
	 */
	public void selectDevice(LegacyDeviceModel legacyDeviceModel) {

		List<LegacyDeviceModel> list = new ArrayList<>();
		list.add(legacyDeviceModel);

		selectDevices(list);
	}

	public void selectDevices(List<LegacyDeviceModel> deviceModelList) {

		// A null list fires nothing, but an empty list still fires the selection event.
		if (deviceModelList == null) {
			return;
		}

		firePropertyChange(s_DEVICES_SELECTED, null, deviceModelList);
	}

	public void setCurrentDeviceWrapper(DeviceWrapper devWrapper) {
		// The device is loaded first; then the wrapper's data object is cast to Device and given
		// to the device table.
		devWrapper.ensureDeviceLoaded();
		reset(Reset.SCRIPT_DEVICE);
		m_resourceCenterPanel.getDeviceTablePanel().getTableModel().reset((Device) devWrapper.getDataObject());
	}

	public void setCurrentResourceCategoryWrapper(ResourceCategoryWrapper wrapper) {
		// Each tree selection clears the script and device state before the device table reloads
		// from the newly selected wrapper.
		reset(Reset.SCRIPT_DEVICE);
		m_resourceCenterPanel.getDeviceTablePanel().getTableModel().reset(wrapper);
	}

	public void setCurrentResourceLibraryWrapper(ResourceLibraryWrapper wrapper) {
		reset(Reset.SCRIPT_DEVICE);
		m_resourceCenterPanel.getDeviceTablePanel().getTableModel().reset(wrapper);
	}

	public void setCurrentResourceTypeWrapper(ResourceTypeWrapper wrapper) {
		reset(Reset.SCRIPT_DEVICE);
		m_resourceCenterPanel.getDeviceTablePanel().getTableModel().reset(wrapper);
	}

	public void setCurrentResourceWrapper(ResourceBundleWrapper resBundleWrapper) {
		reset(Reset.SCRIPT_DEVICE);
		// Selecting a bundle reloads the instance table, not the device table.
		m_resourceCenterPanel.getInstanceTablePanel().getTableModel().reset(resBundleWrapper.getResourceBundle());
	}

	/**
	 * Switches to the library view and looks up the bundle's wrapper in the category manager. If
	 * one is found, loads its instances, selects its tree node and returns the instance matched by
	 * deviceTypeID. Returns null when there is no wrapper.
	 */
	public ResourceInstanceModel showResourceBundle(ResourceBundle resBundle, int deviceTypeID) {

		m_navigationPanel.setActiveView(ViewType.LIBRARY);
		m_navigationPanel.setSelectedAction(ResourceID.ALL);
		ResourceBundleWrapper resWrapper = (ResourceBundleWrapper) m_navigationPanel.getResourceCategoryManager()
				.findWrapper(resBundle);
		if (resWrapper != null) {
			this.setCurrentResourceWrapper(resWrapper);
			m_navigationPanel.getResourceCategoryTree().setSelectedNode(resWrapper.getTreeNode());

			return m_resourceCenterPanel.getInstanceTablePanel().showResourceInstanceByDeviceTypeID(deviceTypeID);

		}
		return null;
	}

	public PropertyInternalFrame2 showResourceBundleEditor(ResourceBundle resBundle, int deviceTypeID) {

		// The returned instance is discarded; the editor opens from the state the instance table
		// is left in.
		showResourceBundle(resBundle, deviceTypeID);
		return m_resourceCenterPanel.getInstanceTablePanel().showResourceInstanceEditor();
	}

	public void unloadConfig() {

		if (m_mainFrame != null) {
			// Stores the live divider location under the key that loadConfig reads.
			m_mainFrame.getConfig().putInt(s_CONFIG_DIVIDER_NAV, m_navigateSplitPane.getDividerLocation());
		}
	}

	public void unselectDevice() {
		// The new value is null, so the event always fires, whatever old value is passed.
		firePropertyChange(s_DEVICES_UNSELECTED, Integer.MIN_VALUE, null);
	}

	/**
	 * Each title must match a card pane title for getActiveView to recognise the view; index is
	 * not read in this file.
	 */
	public static enum ViewType {
		LIBRARY(Messages.MSG_COMPONENT_BY_LIBRARY, 1), DEVICE(Messages.MSG_COMPONENT_BY_DEVICE, 2);

		public final String title;
		public final int index;

		ViewType(String title, int index) {
			this.title = title;
			this.index = index;
		}
	}

	public static enum Reset {
		TABLES, SCRIPT_DEVICE, ALL
	}

	@Override
	public Action[] getChildActions() {
		// Returns an empty array when there is no navigation panel or it has no workflow actions.
		if (m_navigationPanel != null && m_navigationPanel.getWorkflowActions() != null) {
			return m_navigationPanel.getWorkflowActions().toArray(new Action[] {});
		}
		return new Action[] {};
	}
}
