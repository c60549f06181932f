/*
 * Shows one project's devices, switching a CardLayout between three cards: a device list limited
 * by the project's device filter, a busy indicator, and a notice for a project that is not open.
 * The page starts on the busy card. startLoadingProjectDevices runs a background task that
 * initializes the project through TestCenterInitializer and refreshes the list, then returns to
 * the UI thread to show either the list or the notice, depending on whether the project is loaded
 * at that moment. Right-click menus are built per device, using the package instance ID that the
 * device has within the project model.
 */
package com.mc.scripting.ui.common.features.project_device_panel;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DevicePopupProvider;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.views.device.list.DeviceListPane;
import com.mc.device.access.views.device_selector.DeviceSelectorPage;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.utils.ProjectDeviceUtils;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class DeviceSelectorProjectPage extends DeviceSelectorPage
{
    private static final long serialVersionUID = 1L;

    //========================================================================
    // Private Constants
    //========================================================================
    private static final String DEVICES_PANEL = "devices_panel";
    /**
     * Card keys for m_contentPanel; the show calls below must use the same strings the cards were
     * added under, or CardLayout silently shows nothing new.
     */
    private static final String BUSY_PANEL = "busy_panel";
    private static final String ADVISORY_PANEL = "advisory_panel";

    //========================================================================
    // Private Properties
    //========================================================================
    private final ProjectController m_project;
    private final DeviceAccessContext m_context;
    private final DeviceListPane m_deviceList;
    private final JPanel m_contentPanel;
    private final BusyPanel m_busyPanel;
    
    /**
     * Package-private and rejects null arguments. The page ends on the busy card, so nothing is
     * listed until a load finishes.
     */
    DeviceSelectorProjectPage(ProjectController project, DeviceAccessContext context) {
        if ( project == null ) {
            throw new IllegalArgumentException("No project specified");
        }
        if ( context == null ) {
            throw new IllegalArgumentException("No context specified");
        }
        
        m_project = project;
        m_context = context;
        m_deviceList = new DeviceListPane(m_context);
        // The list's own border is replaced by a single light top line, and devicesPanel supplies
        // the outer border.
        m_deviceList.removeBorder();
        m_deviceList.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
        // Only devices accepted by the project's filter appear in the list.
        m_deviceList.setFilters(new DeviceFilter[]{m_project.getDeviceFilter()});
        m_deviceList.setVisible(true);
        // Default popup behaviour; setPopupProvider replaces it on the same list.
        m_deviceList.setDevicePopupProvider(new DevicePopupProvider(){
            @Override
            public JPopupMenu getPopupMenu(DeviceController device) {
                return buildPopupMenu(device);
            }
        });
        
        JPanel devicesPanel = new JPanel(new MigLayout("","[][]") );
        devicesPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        devicesPanel.add(m_deviceList, "Center");
        
        m_busyPanel = new BusyPanel();
        ComponentUtils.makeWhite(m_busyPanel);
        m_busyPanel.setBusyLabel("Loading...");
        // The animation stays off until startLoadingProjectDevices turns it on; showDevicesPanel
        // turns it off again.
        m_busyPanel.setBusy(false);
        
        m_contentPanel = new JPanel(new CardLayout());
        m_contentPanel.add(devicesPanel, DEVICES_PANEL);
        m_contentPanel.add(m_busyPanel, BUSY_PANEL);
        // Shown in place of the list whenever showDevicesPanel finds the project not loaded.
        m_contentPanel.add(new ClosedProjectPage(), ADVISORY_PANEL);
        
        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(this);
        add(m_contentPanel, BorderLayout.CENTER);
        
        showBusyPanel();
    }
    
    @Override
    public String getPageID(){
        // The ID doubles as this page's card key in DevicesByProjectPanel, so it must be unique
        // per project; for example, project ID 42 gives "Project_Device_Page_42".
        return "Project_Device_Page_" + m_project.getObProject().getID();
    }
    
    @Override
    public void refreshPage(){
        super.refreshPage();
        
        // The base page is refreshed first, then the device list re-queries its devices.
        m_deviceList.refresh();
    }
    
    /**
     * Each call queues a new background task; the busy card stays up until that task posts
     * showDevicesPanel back to the UI thread.
     */
    public void startLoadingProjectDevices(){
        showBusyPanel();
        m_busyPanel.setBusy(true);
        m_context.getBackgroundTaskManager().executeTask("initalize project", new LoadProjectDevices());
    }
    
    public void setPopupProvider(DevicePopupProvider popupProvider){
        m_deviceList.setDevicePopupProvider(popupProvider);
    }
    
    /**
     * Decides the card at call time, so a project that closes after loading still gets the notice
     * instead of the list.
     */
    public void showDevicesPanel(){
        m_busyPanel.setBusy(false);
        CardLayout cardLayout = (CardLayout)m_contentPanel.getLayout();
        if(m_project.isLoaded()){
            cardLayout.show(m_contentPanel, DEVICES_PANEL);
        }
        else{
            cardLayout.show(m_contentPanel, ADVISORY_PANEL);
        }
    }
    
    public void showBusyPanel(){
        CardLayout cardLayout = (CardLayout)m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, BUSY_PANEL);
    }
    
    //========================================================================
    // Protected Methods
    //========================================================================
    protected JPopupMenu buildPopupMenu(DeviceController device){
        // The package instance ID is looked up from the device and the project models, so the
        // menu's actions apply to this project's instance of the device.
        int packageInstanceID = ProjectDeviceUtils.findPackageID(device.getModel(), m_project.getModel());
        JMenu deviceMenu = device.buildContextMenu(packageInstanceID);

        return ContextMenuUtils.toPopupMenu(deviceMenu);
    }
    
    /**
     * Runs on the background task manager. Initialization must finish before the list refresh so
     * that the refresh sees the project's devices, and only then is the card switch handed back.
     */
    private class LoadProjectDevices implements Runnable{
        @Override
        public void run() {
            TestCenterInitializer initializer = TestCenterInitializer.getInstance();
            initializer.initializeProject(m_project.getModel());
            
            m_deviceList.refresh();
            
            // Card switching touches Swing components, so it is posted to the UI thread rather
            // than done on the task thread.
            UIThreadUtils.runInUIThread(new Runnable(){
                @Override
                public void run() {
                    DeviceSelectorProjectPage.this.showDevicesPanel();
                }});
        }
    }
    
    /**
     * Advisory card content; it holds no reference to the project, so it can be static.
     */
    private static class ClosedProjectPage extends JPanel {
        private static final long serialVersionUID = 1L;
        
        ClosedProjectPage(){
            JLabel closedProjectsLabel = new JLabel("Project is not currently open. Please open the project to view devices...");
            ComponentUtils.makeBig(closedProjectsLabel);
            
            ComponentUtils.makeWhite(this);
            // One centred column with 10 px side gaps; the trailing push row keeps the label at
            // the top.
            setLayout(new MigLayout("fill", "10[center]10", "10[]5[]push"));
            add(closedProjectsLabel, "wrap");
        }
    }
}
