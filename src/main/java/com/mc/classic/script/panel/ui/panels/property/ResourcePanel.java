/*
 * Lets a script element use a resource bundle: a checkbox turns resource use on, a read-only field
 * shows the bundle name, one button picks an existing bundle and another saves a new one. The
 * constructors build the widgets, then initData loads state from the HelperResource and finds the
 * bundle by its stored ID in the customer's resource libraries. Picks and checkbox toggles fire a
 * RESOURCEPANEL_SELECT_BUNDLE property change to listeners registered on this panel. saveData
 * writes the checkbox state and chosen bundle back to the HelperResource. The instance lookups
 * match resource instances to the device type of the element's slot, or of the macro's selected
 * device.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.dialog.ResourceSelectDialog;
import com.mc.classic.script.editor.dos.component.resource.dialog.SaveResourceDialog;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.SetVariable;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.ResourceLibrary;
import com.mc.studio.MainFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.eclipse.osgi.util.NLS;

public class ResourcePanel extends JPanel
{

    /**
     * Property name used for every bundle-selection event fired here; listeners can register for
     * it alone through the named overloads at the end of the class.
     */
    public static final String s_SELECT_BUNDLE = "RESOURCEPANEL_SELECT_BUNDLE";

    public JCheckBox m_checkResource = new JCheckBox(Messages.MSG_COMPONENT_USE_FROM_RESOURCE);
    static final String s_add_resource = Messages.MSG_COMPONENT_CREATE_RESOURCE_3;
    /**
     * Always non-editable (see enableControls); its text is a bundle name or empty.
     */
    JTextField m_labelSelectedResource = new JTextField(Messages.MSG_COMPONENT_NO_RESOURCE_IS_SELECTED);
    JButton m_resButton = new JButton("...");
    JButton m_saveResAs = new JButton(s_add_resource);
    ElementVisual m_elemVisual;
    Object m_parent;
    JLabel m_unusedLabel = new JLabel();
    HelperResource m_helperResource;
    final static String COMBO_EMPTY_SEL_ITEM = ".";

    XYLayout xYLayout1 = new XYLayout();
    /**
     * Kind of resource the dialogs work with; set from the element's class in initData, or fixed
     * afterwards by the image and text constructors.
     */
    ResourceID m_resourceID;
    
    /**
     * Device type of the current slot or macro device, refreshed before each save; -1 means no
     * device was found.
     */
    int m_deviceTypeID = -1;

    IResourceEnabled resourceEnabled;                                  

    /**
     * Bundle currently chosen. It starts as the lookup by the helper's stored ID and is replaced
     * by each non-null pick. Null means nothing is chosen or the stored ID matched no bundle.
     */
    ResourceBundle m_resourceBundle;

    public void setHelperResource(HelperResource helperResource) {
        m_helperResource = helperResource;
    }

    public HelperResource getHelperResource(HelperResource helperResource) {
        return m_helperResource;
    }

    /**
     * initGui must run before initData, because initData sets the checkbox and field that initGui
     * configures. In this constructor m_parent and m_elemVisual are the same object.
     */
    public ResourcePanel(ElementVisual parent, HelperResource helperResource, IResourceEnabled resEnabled)
    {
        resourceEnabled = resEnabled;

        m_elemVisual = parent;
        m_parent = parent; // TODO For the Moment this identical to m_elemVisual
        m_helperResource = helperResource;

        initGui();
        initData();
    }
    
	public ResourcePanel(ElementVisual elemVis, HelperWaitImage parent, HelperResource helperResource, IResourceEnabled resEnabled)
	{
        resourceEnabled = resEnabled;

        m_parent = parent;
		m_elemVisual = elemVis;
		m_helperResource = helperResource;
		
		initGui();
		initData();

		// Runs after initData, so it overrides whatever resource kind initData derived from the
		// element's class.
		m_resourceID = ResourceID.IMAGE;
	}

	public ResourcePanel(ElementVisual elemVis, HelperWaitText parent, HelperResource helperResource, IResourceEnabled resEnabled)
	{
        resourceEnabled = resEnabled;

        m_parent = parent;
		m_elemVisual = elemVis;
		m_helperResource = helperResource;
		
		initGui();
		initData();

		// Same as the image constructor: this overrides initData's choice, so this panel always
		// browses and saves text resources.
		m_resourceID = ResourceID.TEXT;
	}

    void initGui()
    {
        // Set GUI parameters
        m_checkResource.setHorizontalAlignment(SwingConstants.CENTER);
        m_checkResource.addActionListener(new CheckResourceAction());
        
        //add Text Object with white Background
        m_labelSelectedResource.setBackground(Color.WHITE);
        m_labelSelectedResource.setOpaque(true);
        m_labelSelectedResource.setText(Messages.MSG_COMPONENT_NO_RESOURCE_IS_SELECTED_2);        
        
        // Save-as flow: it needs a device with a positive type ID, shows the save dialog, and on
        // confirm checks the box and displays the new bundle.
        m_saveResAs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Re-read at click time because the slot's device may differ from when the panel
                // was built.
                m_deviceTypeID = getDeviceType();
                
                // We have to test if there is a device assigned to the slot
                if (m_deviceTypeID <= 0) {
                        JOptionPane.showMessageDialog(ResourcePanel.this, Messages.MSG_COMPONENT_THERE_IS_NO_DEVICE_ASSIGNED_TO_THIS_SLOT);
                        return;
                }
                // The current bundle name is offered as a starting choice only when the checkbox
                // is on and a bundle is known; otherwise null is passed.
                SaveResourceDialog savDiag = new SaveResourceDialog(resourceEnabled,
                        		m_elemVisual.getMetaScriptModel().getMainFrame(),
                                m_resourceID,
                                m_deviceTypeID,
                                (m_checkResource.getModel().isSelected() && m_resourceBundle!=null) ? m_resourceBundle.getName() : null);
                
                savDiag.setVisible(true);

                if (savDiag.isCancelled() == false) {
                    ResourceBundle resourceBundle = savDiag.getResourceBundle();
                    // An ID of zero or less only produces a debug log; the bundle is still
                    // displayed and kept below.
                    if(resourceBundle.getID() <= 0){
                        Log.debug1("Resource creation delayed ", "please reassign the resource, if the resource is not found in Script");
                    }
                    m_elemVisual.getMetaScriptModel().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    // Display the selected Resource
                    m_checkResource.setSelected(true);
                    // enableControls resets the field to the helper's stored name, so
                    // handleSelection must follow it for the new bundle's name to be shown.
                    enableControls(true);
                    handleSelection(resourceBundle);

                }
            }
        });
        
        // Browse flow: it finds the element's device, opens the selection dialog for m_resourceID
        // bound to the element's current device context, and on confirm displays the bundle from
        // the first selection.
        m_resButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Verify that there is a device assigned to the slot
    	    	MetaScriptModel metaScriptModel = m_elemVisual.getMetaScriptModel();
    	    	LegacyDeviceModel legacyDeviceModel = null;
            	// Same device choice as getDeviceType: the tracker's selected device for macro
            	// scripts, otherwise the device model of this element's slot.
            	if (metaScriptModel.isMacroScript()) {
            		legacyDeviceModel = metaScriptModel.getDeviceTracker().getSelectedDevice();
            	} else {
            		legacyDeviceModel = metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
            	}
                if (legacyDeviceModel == null) {
                    JOptionPane.showMessageDialog(
                        ResourcePanel.this,
                        Messages.MSG_COMPONENT_THERE_IS_NO_DEVICE_ASSIGNED_TO_THIS_SLOT_2);
                }

                // Instantiate the ResDialog
                ResourceSelectDialog resSelectDialog =
                    new ResourceSelectDialog(
                    		m_elemVisual.getMetaScriptModel().getMainFrame(),
                        NLS.bind(Messages.MSG_COMPONENT_SELECT_0_RESOURCE,m_resourceID.title),
                        Messages.MSG_COMPONENT_SELECT_18,
                        m_resourceID,
                        1,
                        legacyDeviceModel,
                        true);

                // Bind resource with device/model
				resSelectDialog.getResourceManager().setCurrentDeviceModel(m_elemVisual.getMetaScriptModel().getCurrentDeviceContext(m_elemVisual.getSlotIndex()));

                resSelectDialog.centerInScreen();
                resSelectDialog.setVisible(true);

                // Execute the resource-select dialog
                if (resSelectDialog.isCancelled() == false) {
                    // Get the wrapper
                    ResourceBundleWrapper wrapper = (ResourceBundleWrapper) resSelectDialog.getSelections()[0];
                    // Get the selected bundle
                    ResourceBundle resourceBundle = wrapper.getResourceBundle();

                    // Display the selected Resource
                    handleSelection(resourceBundle);
                }

            }
        });
        xYLayout1.setWidth(170);
        xYLayout1.setHeight(60);
        setLayout(xYLayout1);
        add(m_checkResource, new XYConstraints(5, 1, -1, -1));
        add(m_labelSelectedResource, new XYConstraints(5, 20, 140, 20));
        add(m_resButton, new XYConstraints(150, 20, 20, 20));
        add(m_saveResAs, new XYConstraints(5, 39, -1, -1));
    }

    void initData()
    {
        // Looks up the bundle by the ID stored in the helper; null when that ID matches none.
        m_resourceBundle = this.getResourceBundle();
    	// The checkbox and the enabled state start from the helper's saved flag.
    	m_checkResource.setSelected(m_helperResource.getIsResourceEnabled());
        enableControls(m_helperResource.getIsResourceEnabled());

        // Picks the resource kind from the element's class. NavTo and SendKeys both map to KEY,
        // and any other class leaves m_resourceID as it was.
        if (m_elemVisual instanceof WaitImage) {
            m_resourceID = ResourceID.IMAGE;  
        }
        else if (m_elemVisual instanceof WaitText) {
            m_resourceID = ResourceID.TEXT;
        }
        else if (m_elemVisual instanceof Macro) {
            m_resourceID = ResourceID.MACRO;
        }
        else if (m_elemVisual instanceof NavTo) {
            m_resourceID = ResourceID.KEY;
        }
        else if (m_elemVisual instanceof SendKeys) {
            m_resourceID = ResourceID.KEY;
        }
        else if (m_elemVisual instanceof SetVariable) {
            m_resourceID = ResourceID.VARIABLE;  
        }

		//get the resName
        if (m_resourceBundle != null) {
    		m_labelSelectedResource.setText(m_resourceBundle.getName());
		}
		else{
		    m_labelSelectedResource.setText(m_helperResource.getResourceBundleName());
		}
        
		m_deviceTypeID = getDeviceType();
        
    }

    /**
     * Enables or disables the browse button, then fires a selection event whose new value comes
     * from the stored-ID lookup, not from m_resourceBundle.
     */
    private class CheckResourceAction implements ActionListener
    {

        public void actionPerformed(ActionEvent src)
        {
            enableControls(m_checkResource.isSelected());
// The old value is null, and PropertyChangeSupport fires whenever either value is null, so this
// event always reaches listeners.
m_propertyChangeSupport.firePropertyChange(s_SELECT_BUNDLE,
null,
getResourceBundle());
        }
    }

    /**
     * The name and ID are kept only when the box is checked and a bundle is known. For example, a
     * checked box with no bundle picked stores enabled true, name "" and ID -1.
     */
    public void saveData()
    {
        m_helperResource.setIsResourceEnabled(m_checkResource.isSelected());
        if ((m_checkResource.isSelected() && m_resourceBundle != null)) // User
        // removed
        // enable
        // check
        {
            // Set the Rescript element name
            m_helperResource.setResourceBundleName(
					m_resourceBundle.getName());
            m_helperResource.setResourceBundleId(m_resourceBundle.getID());
        }
        else{
			m_helperResource.setResourceBundleName("");//$NON-NLS-1$
        m_helperResource.setResourceBundleId(-1);
        }
    }

    /**
     * Only the browse button follows the flag; the save button stays enabled either way. The name
     * field is always read-only, showing the helper's stored name when on and nothing when off.
     */
    void enableControls(boolean enableflag)
    {
        this.setEnabled(enableflag);
        m_resButton.setEnabled(enableflag);  
        m_saveResAs.setEnabled(true);        
        m_labelSelectedResource.setEditable(false);
        if(!enableflag)
        	m_labelSelectedResource.setText("");
		else
			m_labelSelectedResource.setText(m_helperResource.getResourceBundleName());
    }
    
	/**
	 * Reads the helper's saved state rather than the checkbox, so it reflects the last saveData,
	 * not unsaved edits.
	 */
	String getSelectedResource()
	{
        if (m_helperResource.getIsResourceEnabled() == true)
        {
            return m_helperResource.getResourceBundleName();
        }
        else
            return null;
	}

    public boolean isResourceEnabled(){
        return m_checkResource.isSelected();
    }
     
    /**
     * Returns -1 when no element is attached.
     */
    private int getSlotIndex() {
        if (m_elemVisual != null) {
            return m_elemVisual.getSlotIndex();
        } else {
            return -1; // error if reach here
        }
    }

/**
 * Fires a selection event for a bundle without storing it or changing the displayed name.
 */
public void handleTemporarySelection(ResourceBundle resourceBundle)
        {
    m_propertyChangeSupport.firePropertyChange(s_SELECT_BUNDLE,
            null,
            resourceBundle);
}

    /**
     * A null pick keeps the current bundle and name but still fires with the current bundle. A
     * non-null pick updates the field and m_resourceBundle first. Either way the null old value
     * makes the event fire.
     */
    private void handleSelection(ResourceBundle resourceBundle)
    {

        if (resourceBundle == null) {
m_propertyChangeSupport.firePropertyChange(s_SELECT_BUNDLE,
        null,
        m_resourceBundle);
        } else {
            m_labelSelectedResource.setText(resourceBundle.getName());
            m_resourceBundle = resourceBundle;
m_propertyChangeSupport.firePropertyChange(s_SELECT_BUNDLE,
        null,
        m_resourceBundle);
        }
    }
    /**
     * Macro scripts use the tracker's selected device, other scripts the device model of the
     * element's slot; the result is that device's type ID, or -1 when there is no device.
     */
    int getDeviceType()
    {
        MetaScriptModel metaScriptModel = m_elemVisual.getMetaScriptModel();
	    	LegacyDeviceModel legacyDeviceModel = null;
    	if (metaScriptModel.isMacroScript()) {
    		legacyDeviceModel = metaScriptModel.getDeviceTracker().getSelectedDevice();
    	} else {
    		legacyDeviceModel = metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
    	}
        
        if (legacyDeviceModel != null) {
        	return legacyDeviceModel.getDevice().getDeviceTypeID();
        }
        else {
        	return -1;
        }
    }
    
    /**
     * Scans every library, category and bundle of the customer in order and returns the first
     * bundle whose ID equals the helper's stored ID, or null. It ignores m_resourceBundle.
     */
    public ResourceBundle getResourceBundle(){
        for (ResourceLibrary resourceLibrary: m_elemVisual.getDataAccess().getCustomer().getResourceLibrarys()) {
            for (ResourceCategory resourceCategory: resourceLibrary.getResourceCategorys()) {
                for (ResourceBundle resBun: resourceCategory.getResourceBundles()) {
                    if (resBun.getID() == m_helperResource.getResourceBundleId()) {
                        return resBun;
                    }
                }
            }
        }
        return null;
    }
    
    
/**
 * Returns null when the stored ID matches no bundle; otherwise it uses the bundle-based lookup.
 */
public ResourceInstance getResourceInstance() 
    {
	ResourceBundle resBun = getResourceBundle();
	if (resBun == null)
	    return null;
	return getResourceInstance(resBun );
    }

/**
 * Returns the first instance, in bundle order, that lists the current device type among its device
 * types, or null. For example, device type 7 matches an instance listing types 3 and 7.
 * getDeviceType is evaluated again for each entry checked.
 */
public ResourceInstance getResourceInstance(ResourceBundle resBundle) 
{

    resBundle.getResourceInstances();

    for ( ResourceInstance resIns : resBundle.getResourceInstances() ){

	// looking for device-TypeID as Criteria
	for (ResourceInstanceDeviceType resDevType : resIns.getResourceInstanceDeviceTypes()){ 
	    if (resDevType.getDeviceTypeID() == getDeviceType()){
		return resIns;
	    }
	}
    }
    return null;

}

/**
 * Parses the instance's XML only when a matching instance exists and is marked implemented. A
 * parse error is logged at debug level, and null is returned.
 */
public DataNode getInstanceXML(ResourceBundle resBundle) 
{
    DataNode datNode=null;
    ResourceInstance resInst = getResourceInstance(resBundle);
    if(resInst !=null){
	if(resInst.getIsImplemented()==true){

	    String xmlData=resInst.getXmlData();
	    
	    try{
		datNode=DataNode.fromXML(xmlData);
	    } catch (ParserException parserEx) {
		Log.debug3("ResourceGetInstance",parserEx.toString());
	    } 
	}
    }
    return datNode;
    
}
/**
 * Also false when no instance matches the current device type.
 */
public boolean getIsResourceImplemented(ResourceBundle resBundle){
    ResourceInstance rsInst = getResourceInstance(resBundle);
    if (rsInst != null) 
	return rsInst.getIsImplemented();
    else 
	return false; 
}

/**
 * Returns true without asking when the box is off or the chosen bundle has an implemented instance
 * for this device. A checked box with no bundle, or with an unimplemented one, leaves the outcome
 * to the user's answer to the continue prompt.
 */
public boolean validateResource(MainFrame mainFrame){
    
    if (this.m_checkResource.isSelected() && m_resourceBundle==null )
	return mainFrame.getDialogCommon().continueMessage(UIMessages.MSG_RESOURCE_EMPTY);
    else if (this.m_checkResource.isSelected() && m_resourceBundle!=null 
	     && this.getIsResourceImplemented(m_resourceBundle)==false)
	return mainFrame.getDialogCommon().continueMessage(UIMessages.MSG_RESOURCE_NOT_IMPLEMENTED);
    else 
    return true;
}

/*****************************************************************
 * Property Changes
 * 
 ******************************************************************/
private PropertyChangeSupport m_propertyChangeSupport =
new PropertyChangeSupport(this);

/**
 * Listeners go to this panel's own support object, so they receive the bundle events fired here
 * and not the component property changes Swing fires through the superclass.
 */
@Override
public void addPropertyChangeListener(PropertyChangeListener listener)
        {
	m_propertyChangeSupport.addPropertyChangeListener(listener);
}

/**
 * Registers the listener for one named property only, such as RESOURCEPANEL_SELECT_BUNDLE.
 */
public void addPropertyChangeListener(PropertyChangeListener listener,
        String property)
        {
	m_propertyChangeSupport.addPropertyChangeListener(property, listener);
}

/**
 * Registers the same listener once per name, walking the array from last to first.
 */
public void addPropertyChangeListener(PropertyChangeListener listener, 
        String[] properties)
        {
	int	cntr = properties.length;
	while (--cntr >= 0)
		m_propertyChangeSupport.addPropertyChangeListener(properties[cntr], listener);	
}

/**
 * Removes a listener added without a property name; named registrations are removed by the
 * overloads below.
 */
@Override
public void removePropertyChangeListener(PropertyChangeListener listener)
        {
	m_propertyChangeSupport.removePropertyChangeListener(listener);
}

public void removePropertyChangeListener(PropertyChangeListener listener,
        String property)
        {
	
	m_propertyChangeSupport.removePropertyChangeListener(property, listener);
}

/**
 * Mirrors the array add overload, removing the listener from each named property.
 */
public void removePropertyChangeListener(PropertyChangeListener listener, 
        String[] properties)
        {
	int	cntr = properties.length;
	while (--cntr >= 0)
		m_propertyChangeSupport.removePropertyChangeListener(properties[cntr], listener);
}


}
