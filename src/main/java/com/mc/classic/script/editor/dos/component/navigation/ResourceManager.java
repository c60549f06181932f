/*
 * Builds and caches tree wrappers for resource libraries, categories, bundles, instances, types,
 * device families, packages, device models and string IDs, and keeps a navigation tree in step
 * with data changes. The constructor registers this object as a listener on the customer and on
 * each tracked library, category, bundle, instance and device-type object. Added and deleted
 * events then create wrappers through findWrapper and attach them under a parent wrapper, or drop
 * them from the per-kind lists. Tree loading runs on a background thread per manager, but a static
 * lock lets only one manager load at a time, and all managers waiting to load share one static
 * progress dialog. Filter settings are plain fields exposed through getters.
 */
package com.mc.classic.script.editor.dos.component.navigation;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.tree.IResourceTree;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceFamilyWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.DeviceWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ManufacturerWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.PackageWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceInstanceWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceLibraryWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceTypeWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.RootWrapper;
import com.mc.classic.script.editor.dos.util.InitializeTreeCallable;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Log;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.DeviceFamily;
import com.mc.obmodel.PackageInstance;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.ResourceType;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataInterest;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.trees.TreeBase;

import java.awt.Cursor;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ResourceManager extends ObjectWrapperManager implements PropertyChangeListener {
	/**
	 * Shared by every manager and replaced on each load; always read and swapped while holding
	 * s_loadingDialogSync.
	 */
	private static DialogBase s_loadingDialog = new DialogBase(Messages.MSG_COMPONENT_LOADING_RESOURCES, false);
	private static Object s_loadingDialogSync = new Object();
	/**
	 * Held for the whole loading step, so tree loads of different managers run one after another,
	 * never in parallel.
	 */
	private static Object s_treeLoadSync = new Object();
	/**
	 * Managers whose loader thread has started but has not finished without interruption; each of
	 * them is handed the current shared dialog.
	 */
	private static Set<ResourceManager> s_loadingResourceManagers = new HashSet<ResourceManager>();

	/**
	 * Keyed first by string ID, then by data object, so the same data object can have a separate
	 * wrapper under each string ID.
	 */
	private Hashtable<String, HashMap<DataObject, ObjectWrapper>> m_objectWrappersByStringIDAndDataObject = new Hashtable<String, HashMap<DataObject, ObjectWrapper>>();
	protected HashMap<String, ObjectWrapper> m_objectWrappersByStringID = new HashMap<String, ObjectWrapper>();
	/**
	 * Null means no device selection; the devices-unselected event sets it back to null.
	 */
	private List<LegacyDeviceModel> m_deviceModelList;
	private RootWrapper m_rootWrapper;
	/**
	 * ResourceID.ALL means eventObjectAdded accepts bundles of any type in the library view.
	 */
	private ResourceID m_resourceID = ResourceID.ALL;
	/**
	 * Filled only when getWrapperInternal creates a category wrapper, emptied per wrapper on
	 * delete; the clear methods walk it.
	 */
	private List<ResourceCategoryWrapper> m_resourceCategoryWrappers = new ArrayList<ResourceCategoryWrapper>();
	private List<DeviceWrapper> m_deviceWrappers = new ArrayList<DeviceWrapper>();
	private NavigationPanel m_navigationPanel;
	private boolean m_showIsImplemented = false;
	private boolean m_filterMacros;
	private List<ResourceBundle> m_ignoreBundlesList = new ArrayList<ResourceBundle>();
	private boolean m_filterByDeviceModel = false;
	/**
	 * Replaced only while holding m_treeLoadThreadSync; a newer load interrupts the one stored
	 * here.
	 */
	private Thread m_treeLoadThread;
	private Object m_treeLoadThreadSync = new Object();
	private DialogBase m_treeLoadingDialog;

	public ResourceManager(MainFrame mainFrame, DataAccess dataAccess) {
		this(mainFrame, dataAccess, null);
	}

	/**
	 * navigationPanel may be null, as the two-argument constructor passes.
	 */
	public ResourceManager(MainFrame mainFrame, DataAccess dataAccess, NavigationPanel navigationPanel) {
		super(dataAccess, mainFrame);

		m_rootWrapper = new RootWrapper(this);
		m_navigationPanel = navigationPanel;

		dataAccess.getCustomer().addListener(this);

		// Libraries and bundles are registered twice, once for added-object events and once for
		// changes; the casts choose which addListener overload is called.
		for (ResourceLibrary library : dataAccess.getTrackingObjects(ResourceLibrary.class)) {
			((DataCollection) library).addListener((IDataAdded) this);
			library.addListener((IDataInterest) this);
		}

		for (ResourceCategory category : dataAccess.getTrackingObjects(ResourceCategory.class)) {
			category.addListener(this);
		}

		for (ResourceBundle bundle : dataAccess.getTrackingObjects(ResourceBundle.class)) {
			((DataCollection) bundle).addListener((IDataAdded) this);
			bundle.addListener((IDataInterest) this);
		}

		for (ResourceInstance instance : dataAccess.getTrackingObjects(ResourceInstance.class)) {
			instance.addListener(this);
		}

		for (ResourceInstanceDeviceType ridt : dataAccess.getTrackingObjects(ResourceInstanceDeviceType.class)) {
			ridt.addListener(this);
		}

		setRootWrapper(m_rootWrapper);
	}

	@Override
	public boolean containsWrapper(ObjectWrapper wrapper) {
		// Checks the inherited map, then the string-ID map, then each per-string-ID map; once a
		// match is found the ternary keeps true and skips further containsValue calls.
		boolean containsWrapper = super.containsWrapper(wrapper);
		containsWrapper = containsWrapper ? containsWrapper : m_objectWrappersByStringID.containsValue(wrapper);

		for (HashMap<DataObject, ObjectWrapper> map : m_objectWrappersByStringIDAndDataObject.values()) {
			containsWrapper = containsWrapper ? containsWrapper : map.containsValue(wrapper);
		}

		return containsWrapper;
	}

	@Override
	public ObjectWrapper findWrapper(DataObject object) {
		// On a miss a new wrapper is built, but this method does not store it; unsupported data
		// object kinds give null.
		ObjectWrapper wrapper = m_objectWrappers.get(object);

		if (wrapper == null) {
			wrapper = getWrapperInternal(object);
		}

		return wrapper;
	}

	public ObjectWrapper findWrapper(DeviceModel object) {
		ObjectWrapper wrapper = m_objectWrappers.get(object);

		if (wrapper == null) {
			wrapper = getWrapperInternal(object);
		}

		return wrapper;
	}

	/**
	 * Never returns null: a miss creates a ManufacturerWrapper for the ID, and the put caches it
	 * (on a hit it simply rewrites the same entry).
	 */
	public ObjectWrapper findWrapperByStringID(String stringID) {
		ObjectWrapper wrapper = m_objectWrappersByStringID.get(stringID);

		if (wrapper == null) {
			wrapper = new ManufacturerWrapper(this, stringID);
		}

		m_objectWrappersByStringID.put(stringID, wrapper);

		return wrapper;
	}

	/**
	 * The inner map is created on first use of a string ID; if getWrapperInternal returns null,
	 * that null is stored and the next call tries again.
	 */
	public ObjectWrapper findWrapperByStringIDAndDataObject(String stringID, DataObject object) {
		HashMap<DataObject, ObjectWrapper> map = m_objectWrappersByStringIDAndDataObject.get(stringID);

		if (map == null) {
			map = new HashMap<DataObject, ObjectWrapper>();
			m_objectWrappersByStringIDAndDataObject.put(stringID, map);
		}

		ObjectWrapper wrapper = map.get(object);

		if (wrapper == null) {
			wrapper = getWrapperInternal(object);
			map.put(object, wrapper);
		}

		return wrapper;
	}

	/**
	 * Lookup only, unlike findWrapper, which builds a wrapper on a miss.
	 */
	public ObjectWrapper getWrapper(DataObject object) {
		return m_objectWrappers.get(object);
	}

	/**
	 * Maps each supported data object kind to its wrapper class; any other kind gives null.
	 * Category wrappers are also recorded for clearBundleNodes and clearCategoryNodes.
	 */
	private ObjectWrapper getWrapperInternal(DataObject object) {
		ObjectWrapper wrapper = null;

		if (object instanceof ResourceBundle) {
			wrapper = new ResourceBundleWrapper(this, (ResourceBundle) object);
		}
		else if (object instanceof ResourceCategory) {
			wrapper = new ResourceCategoryWrapper(this, (ResourceCategory) object);
			m_resourceCategoryWrappers.add((ResourceCategoryWrapper) wrapper);
		}
		else if (object instanceof ResourceInstance) {
			wrapper = new ResourceInstanceWrapper(this, (ResourceInstance) object);
		}
		else if (object instanceof ResourceLibrary) {
			wrapper = new ResourceLibraryWrapper(this, (ResourceLibrary) object);
		}
		else if (object instanceof ResourceType) {
			wrapper = new ResourceTypeWrapper(this, (ResourceType) object);
		}
		else if (object instanceof DeviceFamily) {
			wrapper = new DeviceFamilyWrapper(this, (DeviceFamily) object);
		}
		else if (object instanceof PackageInstance) {
			wrapper = new PackageWrapper(this, (PackageInstance) object);
		}

		return wrapper;
	}

	/**
	 * Each call creates a new DeviceWrapper and appends it to m_deviceWrappers.
	 */
	private ObjectWrapper getWrapperInternal(DeviceModel object) {
		ObjectWrapper wrapper = null;

		wrapper = new DeviceWrapper(this, object);
		m_deviceWrappers.add((DeviceWrapper) wrapper);

		return wrapper;
	}

	@Override
	public void initializeTree() {
		initializeTree(m_rootWrapper, null, false);
	}

	public void initializeTree(Runnable callback) {
		initializeTree(m_rootWrapper, callback, false);
	}

	public void initializeTree(boolean addExistingNodes, Runnable callback) {
		initializeTree(m_rootWrapper, callback, addExistingNodes);
	}

	public void initializeTree(final ObjectWrapper parentWrapper) {
		initializeTree(parentWrapper, null, false);
	}

	public void initializeTree(final ObjectWrapper parentWrapper, final Runnable callback, final boolean addExistingNodes) {
		m_rootWrapper.setExpanded(true);

		synchronized (m_treeLoadThreadSync) {
			// The previous load is only signalled; a new thread is started in any case, and the
			// old one stops at its next interrupt check.
			if (m_treeLoadThread != null && m_treeLoadThread.isAlive()) {
				m_treeLoadThread.interrupt();
			}

			m_treeLoadThread = new Thread("ResourceTreeLoader") {
				@Override
				public void run() {
					// Joins the waiting set before taking the load lock, and if a shared dialog is
					// still displayable, adopts it at once.
					synchronized (s_loadingResourceManagers) {
						s_loadingResourceManagers.add(ResourceManager.this);

						synchronized (s_loadingDialogSync) {
							if (s_loadingDialog.isDisplayable()) {
								setTreeLoadingDialog(s_loadingDialog);
							}
						}
					}

					// Blocks until any other manager's load has finished.
					synchronized (s_treeLoadSync) {
						try {
							// A short sleep gives an interrupt that arrived from a newer
							// initializeTree call a point to end this load with
							// InterruptedException before any work starts.
							Thread.sleep(1);

							JProgressBar progressBar = null;

							// Disposes any earlier shared dialog and builds a fresh one whose
							// indeterminate progress bar is handed to the loader.
							synchronized (s_loadingDialogSync) {
								if (s_loadingDialog.isDisplayable()) {
									s_loadingDialog.dispose();
								}

								s_loadingDialog = new DialogBase(m_mainFrame, Messages.MSG_COMPONENT_LOADING_RESOURCES_2, false);
								s_loadingDialog.setResizable(false);

								progressBar = new JProgressBar();
								progressBar.setIndeterminate(true);

								JPanel panel = new JPanel();
								panel.add(progressBar);
								s_loadingDialog.add(panel);
								s_loadingDialog.pack();
							}

							// Every manager still waiting gets the new dialog and a wait cursor on
							// its tree's parent.
							synchronized (s_loadingResourceManagers) {
								for (ResourceManager manager : s_loadingResourceManagers) {
									manager.setTreeLoadingDialog(s_loadingDialog);

									if (manager.m_rootWrapper != null && manager.m_rootWrapper.getTree() != null && manager.m_rootWrapper.getTree().getParent() != null) {
										manager.m_rootWrapper.getTree().getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									}
								}
							}

							if (m_rootWrapper != null && m_rootWrapper.getTree() != null) {
								// call() runs synchronously on this loader thread; nothing is
								// loaded if the root has no tree yet.
								new InitializeTreeCallable(m_dataAccess, m_rootWrapper.getTree(), parentWrapper, addExistingNodes, callback, progressBar).call();
							}
						}
						catch (InterruptedException e) {
							// don't print tree load interruption as an error
							Log.info("Resource tree load interrupted");

							// Restoring the flag makes the finally block skip cleanup, so this
							// manager stays in the waiting set; its next load adds it again (a
							// set, so no duplicate) and that load's cleanup removes it.
							Thread.currentThread().interrupt();
						}
						catch (Exception e) {
							Log.error(e);
						}
						finally {
							// Cursor reset, dialog disposal and removal from the waiting set
							// happen only after a load that was not interrupted.
							if (!Thread.currentThread().isInterrupted()) {
								if (m_rootWrapper != null && m_rootWrapper.getTree() != null && m_rootWrapper.getTree().getParent() != null) {
									m_rootWrapper.getTree().getParent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}

								synchronized (s_loadingDialogSync) {
									s_loadingDialog.dispose();
									s_loadingDialog.setVisible(false);
								}

								synchronized (s_loadingResourceManagers) {
									s_loadingResourceManagers.remove(ResourceManager.this);
								}
							}
						}
					}
				}
			};

			m_treeLoadThread.start();
		}
	}

	public DialogBase getTreeLoadingDialog() {
		return m_treeLoadingDialog;
	}

	/**
	 * The dialog is placed 30 pixels right of and below the tree parent's screen position, which
	 * Swing can only give while the parent is showing.
	 */
	protected void setTreeLoadingDialog(DialogBase dialog) {
		m_treeLoadingDialog = dialog;

		if (m_treeLoadingDialog != null && m_rootWrapper.getTree() != null && m_rootWrapper.getTree().getParent() != null && m_rootWrapper.getTree().getParent().isShowing()) {
			Point p = m_rootWrapper.getTree().getParent().getLocationOnScreen();
			p.x += 30;
			p.y += 30;
			m_treeLoadingDialog.setLocation(p);
			// Shows the dialog after three seconds, so short loads never show it; the field is
			// read again at that time, and a disposed dialog is not displayable and stays hidden.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					}
					catch (InterruptedException e) {

						return;
					}

					synchronized (s_loadingDialogSync) {
						if (m_treeLoadingDialog.isDisplayable()) {
							m_treeLoadingDialog.setVisible(true);
						}
					}

				}
			}.start();
		}
	}

	public void setIgnoreBundles(List<ResourceBundle> ignoreBundles) {
		// Null becomes an empty list, so getIgnoreBundlesList never returns null.
		m_ignoreBundlesList = (ignoreBundles != null) ? ignoreBundles : new ArrayList<ResourceBundle>();
	}

	/**
	 * Null is ignored here, while setCurrentDeviceModelList(null) clears the selection.
	 */
	public void setCurrentDeviceModel(LegacyDeviceModel legacyDeviceModel) {
		if (legacyDeviceModel == null) {
			return;
		}

		List<LegacyDeviceModel> deviceModelList = new ArrayList<LegacyDeviceModel>();
		deviceModelList.add(legacyDeviceModel);

		setCurrentDeviceModelList(deviceModelList);
	}

	public void setCurrentDeviceModelList(List<LegacyDeviceModel> deviceModelList) {
		m_deviceModelList = deviceModelList;
		// The tree is reloaded after each change of the device selection.
		m_rootWrapper.reloadTree();
	}

	public void setFilterMacros(boolean filter) {
		m_filterMacros = filter;
	}

	public void setResourceType(ResourceID resourceID) {
		m_resourceID = resourceID;
	}

	public void setShowIsImplemented(boolean showIsImplemented) {
		m_showIsImplemented = showIsImplemented;
	}

	@Override
	public String toString() {
		return Messages.MSG_COMPONENT_RESOURCES;
	}

	public void eventObjectAdded(DataObject dataObject) {
		// Assumes the root's tree implements IResourceTree.
		IResourceTree resourceTree = (IResourceTree) getRootWrapper().getTree();
		// Objects added after construction get the same listeners the constructor gave to the
		// tracked objects.
		dataObject.addListener(this);

		if (dataObject instanceof DataCollection) {
			((DataCollection) dataObject).addListener((IDataAdded) this);
		}

		// Bundles are always handled; libraries and categories only in the LIBRARY view, so for
		// example a category added in any other view gets listeners but no tree node.
		if ((dataObject instanceof ResourceBundle) || ((dataObject instanceof ResourceLibrary || dataObject instanceof ResourceCategory) && resourceTree.getViewType() == ResourceEditor.ViewType.LIBRARY)) {
			ObjectWrapper objWrapper = findWrapper(dataObject);
			if (objWrapper != null) {
				ObjectWrapper parentWrapper;
				// In the LIBRARY view a bundle is attached only if its type equals the filter or
				// the filter is ALL; otherwise the method returns without adding a node.
				if (dataObject instanceof ResourceBundle && resourceTree.getViewType() == ResourceEditor.ViewType.LIBRARY) {
					if (getResourceType().equals(ResourceID.getType(((ResourceBundle) dataObject).getResourceType()))) {
						objWrapper.setTree(getRootWrapper().getTree());
					}
					else if (getResourceType().equals(ResourceID.ALL)) {
						objWrapper.setTree(getRootWrapper().getTree());
					}
					else {
						return;
					}

					// A category ID above zero places the bundle under its category's wrapper;
					// otherwise it goes under the root.
					if (((ResourceBundle) dataObject).getResourceCategoryID() > 0) {
						parentWrapper = findWrapper(((ResourceBundle) dataObject).getResourceCategory());
					}
					else {
						parentWrapper = getRootWrapper();
					}
				}
				else if (dataObject instanceof ResourceCategory) {
					ResourceCategory resCategory = (ResourceCategory) dataObject;
					int parentID = resCategory.getParentResourceCategoryID();

					// A parent ID below 1 means a top-level category, whose parent is its library;
					// otherwise the parent category is looked up by class and ID.
					if (parentID < 1) {
						parentWrapper = findWrapper(resCategory.getResourceLibrary());
					}
					else {
						ResourceCategory parentObject = (ResourceCategory) m_dataAccess.findObject(resCategory.getClass(), resCategory.getParentResourceCategoryID());
						parentWrapper = findWrapper(parentObject);
					}

				}
				else if (dataObject instanceof ResourceLibrary) {
					parentWrapper = getRootWrapper();
				}
				else {
					// Bundles outside the LIBRARY view take the wrapper of their parent collection
					// as parent.
					parentWrapper = findWrapper(objWrapper.getParentCollection());
				}

				// Nothing is attached if the parent has no wrapper or is not part of a tree.
				if (parentWrapper != null && parentWrapper.getTree() != null) {
					parentWrapper.addChildToTree(objWrapper, false);
				}
			}
		}
	}

	@Override
	public void eventObjectDeleted(DataObject dataObject) {
		super.eventObjectDeleted(dataObject);

		// Drops the wrapper from whichever per-kind list the clear methods walk.
		ObjectWrapper wrapper = findWrapper(dataObject);
		if (wrapper instanceof ResourceCategoryWrapper) {
			m_resourceCategoryWrappers.remove((ResourceCategoryWrapper) wrapper);
		}
		else if (wrapper instanceof DeviceWrapper) {
			m_deviceWrappers.remove((DeviceWrapper) wrapper);
		}

		// Undoes both listener registrations made in the constructor or in eventObjectAdded.
		dataObject.removeListener(this);

		if (dataObject instanceof DataCollection) {
			((DataCollection) dataObject).removeListener(this);
		}
	}

	/**
	 * Detaches bundle nodes under every known category; the tree is read before removeFromTree and
	 * set back after, so each wrapper still refers to it.
	 */
	public void clearBundleNodes() {
		for (ResourceCategoryWrapper wrapper : m_resourceCategoryWrappers) {
			for (ObjectWrapper child : wrapper.getChildren()) {
				if (child instanceof ResourceBundleWrapper) {
					TreeBase tree = child.getTree();
					child.removeFromTree();
					child.setTree(tree);
				}
			}
		}
	}

	/**
	 * Empties the child nodes of each category; wrappers without a tree node are skipped.
	 */
	public void clearCategoryNodes() {
		for (ResourceCategoryWrapper wrapper : m_resourceCategoryWrappers) {
			if (wrapper.getTreeNode() != null) {
				wrapper.getTreeNode().removeAllChildren();
			}
		}
	}

	/**
	 * Same as clearCategoryNodes, for device wrappers.
	 */
	public void clearDeviceNodes() {
		for (DeviceWrapper wrapper : m_deviceWrappers) {
			if (wrapper.getTreeNode() != null) {
				wrapper.getTreeNode().removeAllChildren();
			}
		}
	}

	/**
	 * Unknown string IDs or data objects do nothing; a found wrapper leaves the cache and is
	 * detached from the tree.
	 */
	public void deleteByStringIDAndDataObject(String stringID, DataObject dataObject) {
		ObjectWrapper wrapper = null;
		Map<DataObject, ObjectWrapper> map = m_objectWrappersByStringIDAndDataObject.get(stringID);
		if (map != null) {
			wrapper = map.remove(dataObject);
		}

		if (wrapper != null) {
			wrapper.removeFromTree();
		}
	}

	public NavigationPanel getNavigationPanel() {
		return m_navigationPanel;
	}

	public ResourceID getResourceType() {
		return m_resourceID;
	}

	public boolean getShowIsImplemented() {
		return m_showIsImplemented;
	}

	public List<LegacyDeviceModel> getDeviceModelList() {
		return m_deviceModelList;
	}

	public boolean getFilterMacros() {
		return m_filterMacros;
	}

	public List<ResourceBundle> getIgnoreBundlesList() {
		return m_ignoreBundlesList;
	}

	@Override
	public boolean isWrapped(DataObject object) {
		// Same short-circuit pattern as containsWrapper, testing keys instead of values.
		boolean isWrapped = super.isWrapped(object);

		isWrapped = isWrapped ? isWrapped : m_objectWrappersByStringID.containsKey(object);

		for (HashMap<DataObject, ObjectWrapper> map : m_objectWrappersByStringIDAndDataObject.values()) {
			isWrapped = isWrapped ? isWrapped : map.containsKey(object);
		}
		return isWrapped;
	}

	public void xactCompleteEvent() {
		// A pending redraw starts a fresh load of the whole tree and reloads the root.
		if (getRedrawNeeded()) {
			initializeTree((Runnable) null);
			m_rootWrapper.reloadTree();
		}

		// initializeTree returns once the loader thread has started, so restoreTreeState runs
		// without waiting for the load to finish; the flag is reset even when there is no root
		// wrapper.
		if (m_reloadTreeAtXact) {
			if (m_rootWrapper != null) {
				m_rootWrapper.saveTreeState();
				initializeTree((Runnable) null);
				m_rootWrapper.restoreTreeState();
			}
			m_reloadTreeAtXact = false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();

		if ("RESOURCEEDITOR_DEVICES_SELECTED".equals(propertyName)) {
			// The event's new value is cast to the selected device model list.
			setCurrentDeviceModelList((List<LegacyDeviceModel>) event.getNewValue());
		}
		else if ("RESOURCEEDITOR_DEVICES_UNSELECTED".equals(propertyName)) {
			setCurrentDeviceModelList(null);
		}
		else if ("RESOURCEEDITOR_RESOURCE_UPDATED".equals(propertyName)) {
			// Resets the updated bundle's wrapper and reloads only that node, not the whole tree.
			ResourceBundle resourceBundle = (ResourceBundle) event.getNewValue();
			ObjectWrapper wrapper = findWrapper(resourceBundle);
			if (wrapper != null && wrapper instanceof ResourceBundleWrapper) {
				((ResourceBundleWrapper) wrapper).reset();
				m_rootWrapper.getTree().reloadTree(wrapper.getTreeNode());
			}
		}
	}

	public void setFilterByDeviceModel(boolean filterByDeviceModel) {
		m_filterByDeviceModel = filterByDeviceModel;
	}

	public boolean getFilterByDeviceModel() {
		return m_filterByDeviceModel;
	}

	public boolean isLoadingTree() {
		// True while the loader thread is alive, including while it waits for another manager's
		// load.
		return m_treeLoadThread != null && m_treeLoadThread.isAlive();
	}
}
