/*
 * Shows a phone panel for each locked device, or a placeholder image when none is shown, and keeps
 * that set in step with device lock changes. The standalone form (no PhoneSelectPanel given)
 * registers as a device state listener and loads devices that are already locked. On each lock or
 * unlock it adds or removes a panel on the Swing event thread. The embedded form skips these paths
 * and shows only the placeholder. Each device's panel is created by and cached in its
 * LegacyDeviceModel under this instance's cache name, so adding and removing must use the same
 * name.
 */
package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.PhoneOuterPanel;
import com.mc.classic.ui.components.phone.PhoneOuterPanelAdapter;
import com.mc.classic.ui.components.phone.PhoneScroll;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.controllers.DeviceController;
import com.mc.device.access.models.DeviceHardwareState;
import com.mc.device.access.models.DeviceLockState;
import com.mc.device.access.models.DeviceModel;
import com.mc.net.NetMessage;
import com.mc.net.NetSession;
import com.mc.net.callback.INetMessageEvent;
import com.mc.netobjects.DeviceDataComplete;
import com.mc.netobjects.DeviceDataUpdate;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class AdHocPanel  extends PanelParent implements DeviceModelManager.DeviceStateListener, PropertyChangeListener, INetMessageEvent {
	/**
	 * Counts panels built in this JVM; each constructor increments it and appends the new value to
	 * the cache name, so the first panel uses SCRIPTING_ADHOCPANEL1 and the second
	 * SCRIPTING_ADHOCPANEL2, keeping each instance's cached phone panels apart.
	 */
	static int iAdhocPanelCount = 0;

    private final static String s_SCRIPTING_ADHOCPANEL="SCRIPTING_ADHOCPANEL";
    private JLabel m_emptyMessage;
    
    private JScrollPane m_scrollPane;
    
    /**
     * Mirrors panelVisible and panelInvisible so that phone panels added later can be told whether
     * they start out visible.
     */
    private boolean m_panelVisible = false;
    /**
     * Key under which each LegacyDeviceModel caches this panel's PhoneOuterPanelAdapter; it is set
     * from the counter in the constructor.
     */
    protected String m_panelCacheName;
    /**
     * Non-null means the panel is embedded; device panels are then never added and lock changes
     * are ignored.
     */
    private PhoneSelectPanel m_phoneSelectPanel;

    public AdHocPanel(PanelParent scriptEditor, PanelSelect scriptSelectPanel, PhoneSelectPanel phoneSelectPanel){
        super(scriptEditor, scriptSelectPanel, "");
        m_phoneSelectPanel = phoneSelectPanel;
        iAdhocPanelCount++;

        // Must run before registerListeners, because adding the already locked devices keys their
        // cached panels by this name.
        setPanelName(s_SCRIPTING_ADHOCPANEL + iAdhocPanelCount);
        setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
        
        // The embedded form shows the no-script image and the standalone form the no-locked-device
        // image; the label is removed when the first phone panel is added and restored when the
        // last one is removed.
        m_emptyMessage = new JLabel(m_phoneSelectPanel == null ? new ImageIcon(UIDefines.IMG_NO_DEVICE_LOCKED) : new ImageIcon(UIDefines.IMG_NO_SCRIPT_SELECTED));
        add(m_emptyMessage);
        // Lets netMessageCompleteEvent re-run registerListeners once device data has completed.
        getDataAccess().getDataNetwork().addQueuedMessageListener(this);
        registerListeners();
    }
    
    /**
     * Only the standalone panel listens for lock changes and loads devices that are already
     * locked. Running it again replaces the state listener rather than adding a second one, while addDeviceToPanel skips devices
     * whose panel already exists.
     */
    private void registerListeners(){
    	 if (m_phoneSelectPanel == null) {
             // Add the locked devices to the AdHocPanel
             DeviceAccessContext.getDefaultContext().getDeviceManager().removeDeviceStateListener(this);
             DeviceAccessContext.getDefaultContext().getDeviceManager().addDeviceStateListener(this);
 			 for (DeviceController device : DeviceAccessContext.getDefaultContext().getDevices()) {
 	   			  if(device.getModel().isLocked()){
 	   				  // Runs for each locked device, but only the first call changes anything,
 	   				  // since the label is no longer a child after that.
 	   				  remove (m_emptyMessage);
 	   				  addDeviceToPanel(device.getModel().getDeviceIF());
 	   			  }
 	   		 }
		 }
    }
    
    public void setPanelName(String panelName)
    {
        m_panelCacheName = panelName;
    }
    
    /**
     * Gets the scrollpane for this AdHocPanel
     * 
     * @return  The scrollpane
     */
    public JScrollPane getScrollPane()
    {
        // Built lazily around this panel itself; every later call returns the same pane.
        if (m_scrollPane==null)
        {
        	m_scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        	m_scrollPane.setUI(new PhoneScroll());
			m_scrollPane.setBorder(null);
        }

        return m_scrollPane;
    }

    /**
     * Add a device to the panel (load the control)
     * 
     * @param deviceIF    The device to add
     */
    public void addDeviceToPanel(DeviceIF deviceIF)
    {
        // if this class is being embedded in another panel (i.e. Script Select) do not add any panels
        if (m_phoneSelectPanel != null)
        {
            return;
        }
        
    	getMainFrame();

        // A device whose model is not loaded yet gets no panel, and nothing is revalidated or
        // repainted.
        LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(deviceIF.getDeviceID());
        // Make sure the device is loaded.
        if(legacyDeviceModel == null)
            return;

    	// Locking this instance makes the look-up-then-create of the cached panel atomic with
    	// removeDeviceFromPanel and the visibility methods, which synchronize on the same object,
    	// so two calls for one device cannot both create a panel.
    	synchronized(this) {
            PhoneOuterPanelAdapter phonePanel = legacyDeviceModel.getPhoneOuterPanel(m_panelCacheName);	
            if(phonePanel == null) {
				
				// Registered only when a panel is created, which matches the single removal in
				// removeDeviceFromPanel.
				legacyDeviceModel.addPropertyChangeListener(this, "DEVICEMODEL_REPAINT");
				// Caches the new panel under m_panelCacheName, so a second call for the same
				// device finds it and adds nothing.
				phonePanel = legacyDeviceModel.createPhoneOuterPanel(m_panelCacheName, true, false, false);

        		remove(m_emptyMessage);
        		add(phonePanel);
        		// A panel added while this panel is shown must be told directly, because
        		// panelVisible only reached the children present at that time.
        		if(this.m_panelVisible)
        			phonePanel.phoneVisible();
        	}
		}
		// The scrollpane does not exist until getScrollPane() is called
		if(m_scrollPane != null)
			m_scrollPane.validate();

		repaint();
    }

    /**
     * Remove the device control from the panel
     * 
     * @param deviceIF  The device we are removing
     */
    public synchronized void removeDeviceFromPanel(DeviceIF deviceIF)
    {
        // Uses the same model lookup and cache name as addDeviceToPanel; a device with no model or
        // no cached panel leaves the children unchanged.
        LegacyDeviceModel legacyDeviceModel = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(deviceIF.getDeviceID());

        // Make sure the device is loaded.
        if(legacyDeviceModel == null)
            return;

		PhoneOuterPanelAdapter phonePanel = legacyDeviceModel.getPhoneOuterPanel(m_panelCacheName);
		  
		if(phonePanel != null) {
			legacyDeviceModel.removePropertyChangeListener(this, "DEVICEMODEL_REPAINT");
			// Only a visible panel is told it is hidden, mirroring the phoneVisible call in
			// addDeviceToPanel.
			if(this.m_panelVisible)
				phonePanel.phoneInvisible();
			
			remove(phonePanel);
			// Drops the cache entry before freeing the panel, so a later lock of the same device
			// builds a new panel instead of finding the freed one.
			legacyDeviceModel.removePhoneOuterPanel(m_panelCacheName);
			phonePanel.freePanel();

			// No children left means the last phone panel is gone, so the placeholder label comes
			// back.
			if(getComponentCount() == 0)
				add(m_emptyMessage);
		}
        if(SwingUtilities.isEventDispatchThread())
        {
            UIThreadUtils.runInUIThread(new Runnable(){
                public void run()
                {
                    m_scrollPane.validate();
                    repaint();                    
                }
            });
        }
    }

    @Override
    public synchronized void panelVisible()
    {
		// Set first, so that devices added afterwards are also made visible.
		m_panelVisible = true;

	    // Set any PhoneOuterPanel components visible
        Component[] components = this.getComponents();
        int cntr = components.length;
        // Walks the children from last to first; only PhoneOuterPanel children are notified, so
        // the placeholder label is skipped.
        while(--cntr >= 0)
        {
            if (components[cntr] instanceof PhoneOuterPanel)
            {
                ((PhoneOuterPanel)components[cntr]).phoneVisible();
            }       
        }

        m_scrollPane.validate();
		repaint();
    }

    @Override
    public synchronized void panelInvisible()
    {
		// Cleared so that phone panels added while hidden are not sent phoneVisible.
		m_panelVisible = false;

        Component[] components = this.getComponents();
        int cntr = components.length;
        while(--cntr >= 0)
        {
            if (components[cntr] instanceof PhoneOuterPanel)
            {
                ((PhoneOuterPanel)components[cntr]).phoneInvisible();
            }       
        }
    }

    /**
     * @see DeviceModelManager.DeviceStateListener#deviceAdded(DeviceModel)
     */
    public void deviceAdded(DeviceModel device) {
       
    }
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceUpdated(DeviceModel)
     */
    public void deviceUpdated(DeviceModel device) {
       
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceLoaded(DeviceModel)
     */
    public void deviceLoaded(DeviceModel device) {
       
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceDescriptorLoaded(DeviceModel)
     */
    public void deviceDescriptorLoaded(DeviceModel device) {
        
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceHidden(DeviceModel)
     */
    public void deviceHidden(DeviceModel device) {
       
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceLockStatusChanged(DeviceModel, DeviceLockState)
     */
    public void deviceLockStatusChanged(DeviceModel device, final DeviceLockState lockState) {
        // Embedded panels keep no device panels, so lock changes are ignored.
        if (m_phoneSelectPanel != null)
        {
            return;
        }
        
	  	// Deferred so that children are added and removed on the Swing event thread, whatever
	  	// thread reports the change.
	  	SwingUtilities.invokeLater(new Runnable(){
			public void run(){
			    boolean shouldValidate = false;
			    if(lockState.isLocked)
			    {
			        addDeviceToPanel(device.getDeviceIF());
			        shouldValidate = true;
			    }
			    else
			    {
			        // An unlocked device is removed only when it is loaded; for example, locking
			        // and then unlocking a loaded device adds and then removes its panel, and each
			        // step is followed by a queued refresh.
			        if(device.isLoaded())
			        {
			            removeDeviceFromPanel(device.getDeviceIF());
			            shouldValidate = true;
			        }
			    }
			    if(shouldValidate)
			    {
			        UIThreadUtils.refreshLater(AdHocPanel.this);
			    }
			}
	   	 });
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceHardwareStatusChanged(DeviceModel, DeviceHardwareState)
     */
    public void deviceHardwareStatusChanged(DeviceModel device, DeviceHardwareState hardwareState) {
       
    }
    
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceDataUpdated(DeviceModel, DeviceDataUpdate)
     */
    public void deviceDataUpdated(DeviceModel device, DeviceDataUpdate deviceDataUpdate) {
       
    }
    /**
     * @see DeviceModelManager.DeviceStateListener#deviceConnectionStatusChanged(DeviceModel, DeviceModelManager.DeviceConnectionState)
     */
    public void deviceConnectionStatusChanged(DeviceModel device, DeviceModelManager.DeviceConnectionState connectionState) {
    }
    
    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();
        // Fired by each LegacyDeviceModel this panel registered with in addDeviceToPanel.
        if (propertyName.equals("DEVICEMODEL_REPAINT"))
        {
            m_scrollPane.validate();
            repaint();
        }
    }
    
    /**
     * Stops listening for device state changes.
     */
    public void cleanup()
    {
        getMainFrame().getEnsembleManager();
		
		// Undoes the state listener registration from registerListeners, so lock changes stop
		// adding or removing panels.
		DeviceAccessContext.getDefaultContext().getDeviceManager().removeDeviceStateListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.mc.net.callback.INetMessageEvent#netMessageCompleteEvent(com.mc.net.NetSession, com.mc.net.NetMessage)
     */
    public void netMessageCompleteEvent(NetSession netSession, NetMessage newMessage){
    	 // Only messages for which factory yields a DeviceDataComplete re-run registerListeners,
    	 // which adds any locked devices not shown yet.
    	 DeviceDataComplete deviceDataComplete = DeviceDataComplete.factory(newMessage);
    	 if(deviceDataComplete!= null){
    		 registerListeners();
    	 }
    }
}
