/*
 * Replaces the inherited contents of the device library panel with an advanced device selector
 * bound to the default device access context. When a device is selected, it is loaded through the
 * context's device manager and wrapped as a legacy model. That model is tagged with the customer
 * package instance id of the currently shown card and handed to the resource editor, which hides
 * scripting and clears both center tables. A right click builds a legacy model the same way and
 * returns the resource-instance popup when a bundle is open. Cards for each customer usage are
 * DOSDeviceModelNavigation instances, and the property event "RESOURCEEDITOR_DEVICES_UNSELECTED"
 * clears selection in all lists.
 */
package com.mc.classic.script.editor.dos.component.navigation.device;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.DOSDeviceModelMenu;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.DeviceModelNavigation;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.VDLPackageNavigation;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device_selector.AdvanceDeviceSelectorPanel;
import com.mc.device.access.views.device_selector.DeviceSelectorPanel;
import com.mc.obmodel.CustomerUsage;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.ResourceBundle;
import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;

public class DOSVDLPackageNavigation extends VDLPackageNavigation implements PropertyChangeListener {

	ResourceEditor m_resourceEditor;

	private static final long serialVersionUID = 1L;
	
	 
	private final DeviceSelectorPanel m_deviceSelectorPanel;

	private final DeviceAccessContext m_context;
	
	/**
	 * @param mainFrame
	 * @param editor 
	 */
	public DOSVDLPackageNavigation(MainFrame mainFrame, final ResourceEditor editor) {
		// The superclass receives the main frame of the default context rather than the mainFrame
		// parameter, which this constructor never reads.
		super(DeviceAccessContext.getDefaultContext().getMainFrame());
		m_resourceEditor = editor;
		m_context = DeviceAccessContext.getDefaultContext();
		m_deviceSelectorPanel = new AdvanceDeviceSelectorPanel("classic.", m_context);

		m_deviceSelectorPanel.addDeviceSelectionListener(new DeviceProvider.DeviceSelectionListener() {
			@Override
			public void deviceSelected(DeviceModel deviceModel) {

			// The device is loaded into the shared device manager before it is wrapped, so the
			// legacy model is built from a model the manager already holds.
			DeviceModelManager deviceManager = m_context.getDeviceManager();
			deviceManager.loadDevice(deviceModel);

			ClassicUICommons.getInstance().getGlobalDeviceModelSupport();

			// The cast requires the visible card of m_cardPane to be a DeviceModelNavigation,
			// which is what getDeviceModelNavigation creates for each customer usage.
			DeviceModelNavigation modelNav = (DeviceModelNavigation) m_cardPane.getSelectedComponent();
			LegacyDeviceModel legacy = new LegacyDeviceModel(m_context.getMainFrame(), deviceModel);
			legacy.setCustomerPackageInstanceId(modelNav.getCustomerPackageInstanceID());

			m_resourceEditor.getCurrentResourceBundle();

			// Scripting is hidden before the device is selected, and both center tables are
			// cleared afterwards, so the center shows only the newly chosen device.
			m_resourceEditor.getCenterPanel().setScriptingVisible(false);
			m_resourceEditor.selectDevice(legacy);
			m_resourceEditor.getCenterPanel().getDeviceTablePanel().clearSelection();
			m_resourceEditor.getCenterPanel().getInstanceTablePanel().clearSelection();
			}
			@Override
			public void deviceActionRequested(DeviceModel deviceModel) {
			}
		});

		m_deviceSelectorPanel.setDevicePopupProvider(new DevicePopupProvider() {
			public JPopupMenu getPopupMenu(DeviceController deviceController) {
				DeviceModelManager deviceManager = m_context.getDeviceManager();
				deviceManager.loadDevice(deviceController.getModel());

				ClassicUICommons.getInstance().getGlobalDeviceModelSupport();
				DeviceModelNavigation modelNav = (DeviceModelNavigation) m_cardPane.getSelectedComponent();
				LegacyDeviceModel deviceModel = new LegacyDeviceModel(m_context.getMainFrame(), deviceController.getModel());
				deviceModel.setCustomerPackageInstanceId(modelNav.getCustomerPackageInstanceID());

				ResourceBundle currentBundle = m_resourceEditor.getCurrentResourceBundle();
				// Without an open bundle there is nothing to add to or remove from, so an empty
				// popup is returned instead of null.
				if (currentBundle != null) {
					DOSDeviceModelMenu menu;
					 menu = new DOSDeviceModelMenu(deviceModel, currentBundle, 
							 m_resourceEditor.getCenterPanel().getInstanceTablePanel().getSortedTableRows());
					return menu;
				} else {
					return new JPopupMenu();
				}
			}
		});

		// Clears whatever the superclass constructor placed in this panel so that the selector
		// alone fills the center of a fresh BorderLayout.
		removeAll();
		setLayout(new BorderLayout());
		add(m_deviceSelectorPanel, BorderLayout.CENTER);
	}

	
	public void clearListSelection(){
		for(JList list : this.getAllLists()){
			list.clearSelection();
		}
	}
	
	/**
	 * @param customerUsageId
	 * @return
	 */
	protected JComponent getDeviceModelNavigation(int customerUsageId) {
		// The lookup result may be null when no usage has that id; in that case the user usage is
		// also null and the list is requested with a null usage.
		CustomerUsage customerUsage = (CustomerUsage) m_mainFrame.getDataAccess().findObject(CustomerUsage.class, customerUsageId);
		MuserUsage muserUsage = customerUsage != null ? DeviceAccessContext.getDefaultContext().getTimeManager().getUserUsageObject(customerUsage) : null;
		return new DOSDeviceModelNavigation(m_mainFrame, m_resourceEditor, ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getCustomerUsageDeviceList(customerUsage), muserUsage);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String eventName = e.getPropertyName();
		// Calling equals on the literal means an event with a null property name is ignored rather
		// than throwing.
		if("RESOURCEEDITOR_DEVICES_UNSELECTED".equals(eventName)) {
			clearListSelection();
		}
	}
	
}
