package com.mc.classic.script.editor.dos.component.resource.table.device;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceDeviceModel;
import com.mc.classic.script.editor.dos.component.resource.table.IResourceTableModel;
import com.mc.classic.script.editor.dos.util.ResourceGUIUtil;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.ResourceType;
import com.mc.studio.MainFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/*******************************************************************************
 * This class represents model for table which holds the list of resource along with associated devices.
 * Each row model is registered as listener on its ResourceBundle and ResourceInstance.
 ******************************************************************************/
public class ResDeviceTableModel extends AbstractTableModel implements IResourceTableModel, PropertyChangeListener{

	/**
	 * Returned for any column index outside the two defined columns.
	 */
	private final static String s_STR_EMPTY= " ";
	private final static String s_STR_IMPLEMENTED = "Implemented";
	private final static String s_STR_NOTIMPLEMENTED = "Not Implemented";
	private final static String s_STR_MACRO_LOCKED= "MacroLocked";
	private final static String[] s_COLUMN_NAMES = { Messages.MSG_COMPONENT_RESOURCE_TYPE,Messages.MSG_COMPONENT_RESOURCE_NAME_2};
	/**
	 * Sorts rows by ascending resource instance ID, with null rows or rows lacking an instance
	 * placed last.
	 */
	private static final Comparator<ResourceDeviceModel> RESOURCE_DEVICE_COMPARATOR = new Comparator<ResourceDeviceModel>(){
		@Override
		public int compare(ResourceDeviceModel o1, ResourceDeviceModel o2){
			if (o1 == o2){
				return 0;
			}
			if (o1 == null || o1.getResourceInstance() == null){
				return 1;
			}
			if (o2 == null || o2.getResourceInstance() == null){
				return -1;
			}
			// Boxing is used only to reach compareTo; the result matches Integer.compare on the
			// two IDs.
			return new Integer(o1.getResourceInstance().getID()).compareTo(o2.getResourceInstance().getID());
		}
	};
	MainFrame m_mainFrame;
	
	List<ResourceDeviceModel> m_tableRows = new ArrayList<>();
	ResourceManager m_resourceManager;
	PhoneSelectModel m_phoneSelectModel;
	
	/*******************************************************************************
	 * Constructor for the ResDeviceTableModel.
	 ******************************************************************************/
	public ResDeviceTableModel(MainFrame mainFrame, ResourceManager resourceManager, PhoneSelectModel phoneSelectModel){
		m_mainFrame =  mainFrame;
		m_resourceManager = resourceManager;
		m_phoneSelectModel = phoneSelectModel;
	}

	@Override
	public int getColumnCount() {
		return s_COLUMN_NAMES.length;
	}

	/**
	 * Uses list equality, so this returns -1 when the model is not a current row.
	 */
	public int getIndexOf(ResourceDeviceModel resDeviceModel) {
		return m_tableRows.indexOf(resDeviceModel);
	}

	@Override
	public int getRowCount() {
		return m_tableRows.size();
	}

	@Override
	public String getColumnName(int column) {
		// No range check; a column of 2 or more throws ArrayIndexOutOfBoundsException.
		return s_COLUMN_NAMES[column];
	}

	@Override
	public Object getValueAt(int row, int col) {
		switch (col){
		case 0:
			// Row and column indices come from the JTable, so they are within getRowCount and
			// getColumnCount.
			ResourceType value = m_tableRows.get(row).getResourceBundle().getResourceType();
			
			//displays "MacroLocked" if macro is checked out.
			return ResourceID.MACRO.equals(ResourceID.getType(value)) && m_tableRows.get(row).getScriptset() != null &&
					m_tableRows.get(row).getScriptset().getIsCheckedOut() ?  s_STR_MACRO_LOCKED : value.toString();
		case 1:
			return m_tableRows.get(row).getResourceBundle().getName();
		default:
			return s_STR_EMPTY;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/*******************************************************************************
	 * Resetting for a single 'ResourceBundle' is not supported by this model.
	 * @param resBundle
	 ******************************************************************************/
	@Override
	public void reset(ResourceBundle resBundle) {
		// Not used
	}

	/*******************************************************************************
	 * Reset table model for selected 'Device'. Get all the ResourceBundles assigned to
	 * corresponding device and finds the implemented deviceTypes if any.
	 * @param device
	 ******************************************************************************/
	@Override
	public void reset(Device device) {
		// The device type ID is read before clearing so every bundle is matched against the same
		// value.
		int devTypeId = device.getDeviceTypeID();
		// No event is fired here; one event at the end covers both the clear and the refill.
		removeAllElements(false);
		DataAccess da = device.getDataAccess();
		// Walks every library, category and bundle of the customer that owns the device, not just
		// the selected tree node.
		for (ResourceLibrary resourceLibrary : da.getCustomer().getResourceLibrarys()) {
			for (ResourceCategory resourceCategory : resourceLibrary.getResourceCategorys()) {
				for(ResourceBundle resBundle : resourceCategory.getResourceBundles()){
					// When Macro is not available should not display any resources created for macro
					// Only resources of the selected resource type are displayed.
					if ((!ResourceID.MACRO.equals(ResourceID.getType(resBundle.getResourceType())) || StaticCustomerModel.isMacroAvailable())
							&& (m_resourceManager.getResourceType() == ResourceID.ALL || m_resourceManager.getResourceType().equals(ResourceID.getType(resBundle.getResourceType())))){
						// Only the first instance device type matching the device type becomes a
						// row, so each bundle appears at most once.
						for(ResourceInstanceDeviceType resInsdevType : resBundle.allResourceInstanceDeviceType()){
							if(resInsdevType.getDeviceTypeID() == devTypeId){
								addResourceDevice(new ResourceDeviceModel(
										resInsdevType.getResourceInstance().getResourceBundle(),
										resInsdevType.getResourceInstance(),
										ResourceGUIUtil.findDeviceModelForDeviceType(devTypeId,  
											ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList()), m_phoneSelectModel));
								break;
							}
						}
					}
				}
			}		
		}	
		// Fired even when no rows were added, so the view is cleared for an empty result.
		fireTableDataChanged();
	}

	/*******************************************************************************
	 * Reset table model for the selected 'ResourceCategoryWrapper'. Get all the ResourceBundles 
	 * assigned to corresponding resourceCategory and finds the implemented device if any.
	 * @param resourceCategoryWrapper
	 ******************************************************************************/
	@Override
	public void reset(ResourceCategoryWrapper resourceCategoryWrapper){
		ResourceInstance resInstance;
		removeAllElements(false);
		int deviceTypeId = resourceCategoryWrapper.getDeviceTypeId();
		// The legacy device model is looked up once and shared by every row added below.
		LegacyDeviceModel legacyDeviceModel = ResourceGUIUtil.findDeviceModelForDeviceType(deviceTypeId, ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList());
		for(ResourceBundle resBundle : ((ResourceCategory)resourceCategoryWrapper.getDataObject()).getResourceBundles()){
			// When Macro is not available should not display macro resources
			// Only resources of the selected resource type are displayed.
			if ((!ResourceID.MACRO.equals(ResourceID.getType(resBundle.getResourceType())) || StaticCustomerModel.isMacroAvailable())
					&& (m_resourceManager.getResourceType() == ResourceID.ALL || m_resourceManager.getResourceType().equals(ResourceID.getType(resBundle.getResourceType())))){
				// Bundles with no instance implementing this device type yield null and are left
				// out of the table.
				resInstance = ResourceFinder.findResourceInstanceHavingDevice(resBundle, deviceTypeId, resBundle.getDataAccess());
				if (resInstance != null){
					addResourceDevice(new ResourceDeviceModel(resBundle, resInstance, legacyDeviceModel, m_phoneSelectModel));
				}
			}
		}
		fireTableDataChanged();
	}

	/*******************************************************************************
	 * Reset table model for the selected 'ResourceLibraryWrapper'. Get all the ResourceBundles 
	 * assigned to corresponding resourceLibrary and finds the implemented device if any.
	 * @param resourceLibraryWrapper
	 ******************************************************************************/
	@Override
	public void reset(ResourceLibraryWrapper resourceLibraryWrapper) {
		ResourceInstance resInstance;
		removeAllElements(false);
		int deviceTypeId = resourceLibraryWrapper.getDeviceTypeId();
		LegacyDeviceModel legacyDeviceModel = ResourceGUIUtil.findDeviceModelForDeviceType(deviceTypeId, ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList());
		for(ObjectWrapper objectWrapper : resourceLibraryWrapper.getChildren()){
			// Assumes every child of the library wrapper is a ResourceCategoryWrapper; any other
			// child throws ClassCastException.
			for(ResourceBundle resBundle : ((ResourceCategoryWrapper)objectWrapper).getResourceCategory().getResourceBundles()){
				// When Macro is not available should not display macro resources
				// Only resources of the selected resource type are displayed.
				if ((!ResourceID.MACRO.equals(ResourceID.getType(resBundle.getResourceType())) || StaticCustomerModel.isMacroAvailable())
						&& (m_resourceManager.getResourceType() == ResourceID.ALL || m_resourceManager.getResourceType().equals(ResourceID.getType(resBundle.getResourceType())))){
					resInstance = ResourceFinder.findResourceInstanceHavingDevice(resBundle, deviceTypeId, resBundle.getDataAccess());
					if (resInstance != null){
						addResourceDevice(new ResourceDeviceModel(resBundle, resInstance, legacyDeviceModel, m_phoneSelectModel));
					}
				}
			}	
		}
		fireTableDataChanged();
	}

	/*******************************************************************************
	 * Reset table model for the selected 'ResourceTypeWrapper'. Get all the ResourceBundles 
	 * assigned to corresponding resourceType and finds the implemented device if any.
	 * @param resourceTypeWrapper
	 ******************************************************************************/
	@Override
	public void reset(ResourceTypeWrapper resourceTypeWrapper) {
		ResourceInstance resInstance;
		removeAllElements(false);
		int deviceTypeId = resourceTypeWrapper.getDeviceTypeId();
		// The type node belongs to one category, so bundles of the same type in other categories
		// are filtered out below.
		int resourceCategoryId = resourceTypeWrapper.getCategoryId(); 
		LegacyDeviceModel legacyDeviceModel = ResourceGUIUtil.findDeviceModelForDeviceType(deviceTypeId, ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList());
		for(ResourceBundle resBundle :  ((ResourceType)resourceTypeWrapper.getDataObject()).getResourceBundles()){
			// When Macro is not available should not display macro resources
			// Only resources of the selected resource type are displayed.
			if ((!ResourceID.MACRO.equals(ResourceID.getType(resBundle.getResourceType())) || StaticCustomerModel.isMacroAvailable())
					&& (m_resourceManager.getResourceType() == ResourceID.ALL || m_resourceManager.getResourceType().equals(ResourceID.getType(resBundle.getResourceType())))){
				if (resourceCategoryId == resBundle.getResourceCategoryID()) {
					resInstance = ResourceFinder.findResourceInstanceHavingDevice(resBundle, deviceTypeId, resBundle.getDataAccess());
					if (resInstance != null){
						addResourceDevice(new ResourceDeviceModel(resBundle, resInstance, legacyDeviceModel, m_phoneSelectModel));
					}
				}
			}
		}
		fireTableDataChanged();
	}

	/*******************************************************************************
	 * Removes 'ResDeviceModel' from table model by removing the ResourceBundle listener
	 * and the property change listener added by this model.
	 * @param resDeviceModel
	 * @return Returns true if 'ResDeviceModel' is removed from table model otherwise false.
	 ******************************************************************************/
 	public boolean removeElement(ResourceDeviceModel resDeviceModel){
		// Listeners are detached only when the row was actually present, so a second removal does
		// not touch listeners again.
		boolean retVal = m_tableRows.remove(resDeviceModel);
		if (retVal) {
			// Only the bundle listener is removed here, whereas removeAllElements also removes the
			// instance listener.
			resDeviceModel.getResourceBundle().removeListener(resDeviceModel);
			resDeviceModel.removePropertyChangeListener(this);
		}
		// Fired whether or not a row was removed.
		fireTableDataChanged();

		return retVal;
	}

	/*******************************************************************************
	 * Removes resource devices from the table model.
	 ******************************************************************************/
 	@Override
	public void removeAllElements(boolean fireTableDataChanged){
 		// Every listener added in addResourceDevice is detached before the list is cleared, so old
 		// rows stop reporting changes to this model.
 		for (ResourceDeviceModel resDeviceModel : m_tableRows) {
			resDeviceModel.getResourceBundle().removeListener(resDeviceModel);
			resDeviceModel.getResourceInstance().removeListener(resDeviceModel);
			resDeviceModel.removePropertyChangeListener(this);
 		}
 		// The list is cleared after the loop because removing entries while iterating it would
 		// throw ConcurrentModificationException.
 		m_tableRows.clear();
 		if (fireTableDataChanged) {
 			fireTableDataChanged();
 		}
	}

 	/*******************************************************************************
 	 * Add 'resDeviceModel' to the table model by adding ResourceBundle and ResourceInstance
 	 * property change listener.
 	 * @param resDeviceModel
 	 ******************************************************************************/
	private void addResourceDevice(ResourceDeviceModel resDeviceModel){
		// The row model listens to its bundle and instance so it can report updates or deletions
		// back to this table through propertyChange.
		resDeviceModel.getResourceBundle().addListener(resDeviceModel);
		resDeviceModel.getResourceInstance().addListener(resDeviceModel);
		resDeviceModel.addPropertyChangeListener(this);
		m_tableRows.add(resDeviceModel);
		// The whole list is sorted on every add, keeping rows in instance ID order at the cost of
		// one sort per added row.
		Collections.sort(m_tableRows, RESOURCE_DEVICE_COMPARATOR);
	}

	/**
	 * Unlike getValueAt(row, col), this returns null for an out-of-range index instead of
	 * throwing.
	 */
	public ResourceDeviceModel getValueAt(int index){
		return (index < 0 || index >= m_tableRows.size()) ? null :  m_tableRows.get(index);
	}

	/*******************************************************************************
	 * NOTE:This method will receive following property, 
	 * a. ResourceDeviceModel - RESOURCEDEVICE_OBJECT_DELETED - the row is removed and the editor is reset.
	 * b. ResourceDeviceModel - RESOURCEDEVICE_OBJECT_UPDATED - the row is repainted. 
	 ******************************************************************************/
	@Override
	public void propertyChange(PropertyChangeEvent event){
		// Event names are compared as literals, so they must match exactly the names fired by
		// ResourceDeviceModel.
		String propertyName = event.getPropertyName();
		if ("RESOURCEDEVICE_OBJECT_DELETED".equals(propertyName)){
			// The deleted row model is carried as the event's new value.
			ResourceDeviceModel resDeviceModel = (ResourceDeviceModel)event.getNewValue();
			// The row is removed before the editor is reset so the reset no longer sees the
			// deleted row.
			removeElement(resDeviceModel);
			m_mainFrame.retrieveEditor(ResourceEditor.class).reset(ResourceEditor.Reset.SCRIPT_DEVICE);
			m_mainFrame.retrieveEditor(ResourceEditor.class).fireResourceUpdated(resDeviceModel.getResourceBundle());
		} else if ("RESOURCEDEVICE_OBJECT_UPDATED".equals(propertyName)){
			ResourceDeviceModel resDeviceModel = (ResourceDeviceModel)event.getNewValue();
			// If the row is no longer in the table the index is -1, and fireTableRowsUpdated
			// receives -1 for both bounds.
			int index = m_tableRows.indexOf(resDeviceModel);
			fireTableRowsUpdated(index, index);
			m_mainFrame.retrieveEditor(ResourceEditor.class).fireResourceUpdated(resDeviceModel.getResourceBundle());
		}
	}

}
