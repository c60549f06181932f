package com.mc.classic.script.editor.dos.component.navigation.device;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.device.menu.DOSDeviceModelMenu;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.DeviceModelNavigation;
import com.mc.obmodel.MuserUsage;
import com.mc.obmodel.ResourceBundle;
import com.mc.studio.MainFrame;

import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Device library list for the resource editor; selecting a device here drives the editor's center
 * panel and offers the resource instance popup menu.
 */
public class DOSDeviceModelNavigation extends DeviceModelNavigation {

	private ResourceEditor m_resourceEditor;
	
	public DOSDeviceModelNavigation(MainFrame mainFrame, ResourceEditor editor) {
		// Defaults to the global device list with no user usage, so m_muserUsage stays null on
		// this path.
		this(mainFrame, editor, ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList());
		
	}
	
	/**
	 * @param mainFrame
	 * @param editor
	 * @param devicModelList
	 */
	public DOSDeviceModelNavigation(MainFrame mainFrame, ResourceEditor editor, List<LegacyDeviceModel> devicModelList) {
		this(mainFrame, editor, devicModelList, null);
	     
	}
	public DOSDeviceModelNavigation(MainFrame mainFrame, ResourceEditor editor, List<LegacyDeviceModel> devicModelList,
			MuserUsage muserUsage) {
    	super(mainFrame, devicModelList, muserUsage);
    	m_resourceEditor = editor;
    }
    
    /**
     * Clears only the list selection; the editor's selected device is left as it is.
     */
    public void resetListSelection() {
    	m_list.clearSelection();
    }

    /**
     *  When a device is right clicked in the device library, it will display the device Right click menu options
     */
    public void mouseReleased(MouseEvent event) {
        // locationToIndex returns -1 for an empty list, so the index > -1 check below skips all
        // work then.
        int index = m_list.locationToIndex(event.getPoint());
        //don't allow selection of list items if we're not in the library view
        if (m_resourceEditor.getActiveView() != ResourceEditor.ViewType.LIBRARY) {
        	return;
        }
        
        if (index > -1) {
        	m_list.setSelectedIndex(index);

        	Object selectedVal = m_list.getSelectedValue();
            if(selectedVal instanceof LegacyDeviceModel){
            	LegacyDeviceModel model = (LegacyDeviceModel) selectedVal;
            	model.setCustomerPackageInstanceId(m_customerPackageInstanceId);
            	// m_muserUsage is null when built through the shorter constructors or when no
            	// customer usage was found, so the user usage id is only set when one exists.
            	if (m_muserUsage != null)
            		model.setUserUsageId(m_muserUsage.getID());

            	//selecting a device marks the centerpanel view to Show the Device
            	m_resourceEditor.getCenterPanel().setScriptingVisible(false);
            	// Scripting is hidden first so selecting the device shows the device view.
            	m_resourceEditor.selectDevice(model);
            	
            	m_resourceEditor.getCenterPanel().getDeviceTablePanel().clearSelection();
        		m_resourceEditor.getCenterPanel().getInstanceTablePanel().clearSelection();
            	
                // *** Pop up the menu.
                if (event.isPopupTrigger() || (event.getButton() == MouseEvent.BUTTON3) ) { // BUTTON3 => right
                	if(m_resourceEditor.getActiveView() == ResourceEditor.ViewType.DEVICE)
                		return; //no menu while the device view is active
                	
                	ResourceBundle currentBundle = m_resourceEditor.getCurrentResourceBundle();
                	if(currentBundle == null)
                		return;
                	
                	// The menu is rebuilt on every click so it reflects the current bundle and
                	// instance rows.
                	DOSDeviceModelMenu menu = new DOSDeviceModelMenu(model, currentBundle, 
                										m_resourceEditor.getCenterPanel().getInstanceTablePanel().getSortedTableRows());
                	menu.show(m_list, event.getX(), event.getY());
                }  
            }
        }
    }
}
