package com.mc.scripting.ui.testcycles.features.runtime.views.panels;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceProviderPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ProjectDevicePackageResolver;
import com.mc.scripting.ui.common.utils.ProjectDevicePopupProvider;
import com.mc.scripting.ui.common.utils.ProjectDeviceUtils;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ContextMenuUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Device view panel for executing testcycles.
 */
public class TestcycleDevicePanel extends BusyPanel implements DeviceProvider, ComponentSupportsCleanup {
    
    private static final long serialVersionUID = 1L;

    // Private state
    private final Context m_context;
    private final JPanel m_contentPanel;
    private final Map<String, DeviceProviderPanel> m_loadedDevices;
    private DeviceModel m_selectedDevice;
    private TestcycleRuntimeModel m_model;

    public TestcycleDevicePanel(ScriptingContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_context = context;
        m_loadedDevices = new HashMap<String, DeviceProviderPanel>();
        
        setOpaque(true);
        setBackground(UIDefines.COLOR_DEVICE_BACKGOUND);

        // Create the components in the UI
        m_contentPanel = new JPanel(new CardLayout());
        
        // Layout the UI
        setLayout(new BorderLayout());
        add(m_contentPanel, BorderLayout.CENTER);
    }

    /**
     * Shows the specified device, loading its device panel in the background
     * if it has not been loaded yet.
     * 
     * @param device
     *            The device to show.
     * @param project
     *            The project the device belongs to.
     */
    public void setDevice(final DeviceModel device, final ProjectModel project) {
        // Reselecting the current device is a no-op, and a null device leaves the current panel
        // showing.
        if (device != null && m_selectedDevice != device) {
            // The selection changes before loading finishes, so getSelectedDevice reports the new
            // device while the busy label is still shown.
            m_selectedDevice = device;

            // Panels are cached by device MCD, so two device models with the same MCD share one
            // panel.
            final String panelID = createKey(device);
            if (m_loadedDevices.containsKey(panelID)) {
                switchToPanel(panelID);
            }
            else {
                setBusyLabel(Messages.MSG_COMPONENT_LOADING_DEVICE);
                setBusy(true);
                // Building a DeviceProviderPanel is done off the calling thread; the busy state
                // set above stays on until the task finishes, and stays on if the task throws.
                m_context.getBackgroundTaskManager().executeTask("load device", new Runnable() {

                    @Override
                    public void run() {
                        // The project-based popup provider is set first and then replaced below
                        // whenever createPopupProvider returns non-null, so it only remains when a
                        // subclass returns null.
                        DeviceProviderPanel devicePanel = new DeviceProviderPanel(new ProjectDevicePackageResolver(project), project.getContext().getDeviceAccessContext());
                        devicePanel.setDevicePopupProvider(new ProjectDevicePopupProvider(project));
                        devicePanel.showDevice(device);
                        
                        DevicePopupProvider popupProvider = createPopupProvider();
                        if (popupProvider != null) {
                            devicePanel.setDevicePopupProvider(popupProvider);
                        }
                        final DeviceProviderPanel loadedPanel = devicePanel;
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // The card must be added before it is recorded and shown, since
                                // CardLayout.show ignores names it has not been given.
                                m_contentPanel.add(loadedPanel, panelID);
                                // If setDevice is called again for the same device before this
                                // task finishes, the cache check misses and a second panel is
                                // built under the same key.
                                m_loadedDevices.put(panelID, loadedPanel);

                                String selectedID = createKey(m_selectedDevice);
                                if (m_loadedDevices.containsKey(selectedID)) {
                                    switchToPanel(selectedID);
                                    setBusy(false);
                                }
                            }
                        });
                    }
                    
                });
            }
        }
    }

    /**
     * Device changes are not supported by this panel; this does nothing.
     * 
     * @param enabled
     *            Ignored.
     */
    public void setDeviceChangeEnabled(boolean enabled) {
        // no-op
    }

    /**
     * @see com.mc.device.access.DeviceProvider#getSelectedDevice()
     */
    @Override
    public DeviceModel getSelectedDevice() {
        return m_selectedDevice;
    }

    /**
     * @see com.mc.device.access.DeviceProvider#isDeviceSelected()
     */
    @Override
    public boolean isDeviceSelected() {
        return m_selectedDevice != null;
    }

    /**
     * @see com.mc.device.access.DeviceProvider#addSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener)
     */
    @Override
    public void addSelectionListener(DeviceSelectionListener listener) {
        // no-op
    }

    /**
     * @see com.mc.device.access.DeviceProvider#removeSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener)
     */
    @Override
    public void removeSelectionListener(DeviceSelectionListener listener) {
        // no-op
    }

    /**
     * Sets the model for this device panel. Setting the model will give access
     * to project and testcycle data that can be used to modify the behavior of
     * the device panel as testcycle runtime events occur.
     * 
     * @param testcycleRuntimeModel
     *            The testcycle runtime model that provides project and testcycle
     *            data.
     */
    public void setModel(TestcycleRuntimeModel testcycleRuntimeModel) {
        m_model = testcycleRuntimeModel;
    }

    /**
     * @see com.mc.common.util.ComponentSupportsCleanup#cleanup()
     */
    @Override
    public void cleanup() {
        // Only panels that finished loading are cleaned up; a load still running will add its
        // panel afterwards.
        for (DeviceProviderPanel devicePanel : m_loadedDevices.values()) {
            devicePanel.cleanup();
        }
    }
    
    /**
     * Creates a key that can reference a device panel.
     * 
     * @param device
     *            The non-null device to create a key around.
     * @return A panel key.
     */
    protected String createKey(DeviceModel device) {
        // The key must match the name used when adding the card to m_contentPanel.
        return "Device:" + device.getMCD();
    }
    
    /**
     * Switches the visible panel in the testcycle device panel. The
     * panel ID must have been previously created and added.
     * 
     * @param panelID
     *            The ID of the panel to switch to.
     */
    protected void switchToPanel(String panelID) {
        CardLayout cardLayout = (CardLayout)m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, panelID);
    }
    
    /**
     * Creates the popup provider for the testcycle runtime device panel. The
     * default implementation will allow choosing a different device.
     * 
     * @return The non-null popup provider.
     */
    protected DevicePopupProvider createPopupProvider() {
        return new TestcycleDevicePopupProvider();
    }
    
    /**
     * A {@link DevicePopupProvider} that will provide a popup menu for
     * {@link DeviceController}s that will allow the actual device to be changed.
     */
    protected class TestcycleDevicePopupProvider implements DevicePopupProvider {

        /**
         * @see com.mc.device.access.DevicePopupProvider#getPopupMenu(com.mc.device.access.controllers.DeviceController)
         */
        @Override
        public JPopupMenu getPopupMenu(DeviceController device) {
            // Without a model there is no project to resolve the package ID, so no menu is
            // offered.
            if (m_model == null) {
                return null;
            }

            ProjectController project = m_model.getSelectedProject();
            if (project != null) {
                // Build the device menu using the known package ID
                int packageID = ProjectDeviceUtils.findPackageID(device.getModel(), project.getModel());
                // The first menu item is assumed to exist and is replaced below.
                JMenu deviceMenu = device.buildContextMenu(packageID);

                // Replaces the first item's action so it returns to device selection instead of
                // its default behaviour.
                deviceMenu.getItem(0).setAction(new ChooseDifferentDeviceAction());

                return ContextMenuUtils.toPopupMenu(deviceMenu);
            }

            return null;
        }
    }

    /**
     * An action that will allow the user to choose a different device.
     */
    private class ChooseDifferentDeviceAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        private ChooseDifferentDeviceAction() {
            super("Choose different device");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reselecting the current testcycle sends the model back to the device list for that
            // testcycle; this needs setModel to have been called first, which getPopupMenu ensures
            // before offering the action.
            m_model.selectTestcycle(m_model.getSelectedTestcycle());
        }
    }

}
