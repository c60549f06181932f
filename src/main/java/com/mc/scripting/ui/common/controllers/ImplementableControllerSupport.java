/*
 * Tracks one controller per implemented file under a parent ImplementableInstanceController, keyed
 * by the model's AFSFile, and reacts to collection events from the model. An added implementation
 * gets a controller from the subclass's createNewController. The added implementation also drops
 * cached create-implementation panels for its values and refreshes the parent's views. A removal
 * drops the controller and clears it in the parent. CreateImplementationPanels are cached per
 * editor panel and attribute value and shown when the user selects a value that has no
 * implementation yet. The tracked controllers also feed the HTML details view, the device lookup
 * and the check-in status.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.afsclient.AFSFile;
import com.mc.common.util.CollectionUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.listeners.ImplementableFileCollectionListener;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.common.views.components.panels.CreateImplementationPanel;
import com.mc.scripting.ui.common.views.components.tables.selector_table.SelectorTable;
import com.mc.scripting.ui.common.views.tabs.impl.ImplementableInstanceTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;

/**
 * This class implements common functionality for
 * tracking collections of {@link ImplementableFileController}s.
 */
public abstract class ImplementableControllerSupport<M extends ImplementableFileModel,C extends ImplementableFileController> implements ImplementableFileCollectionListener<M> {
	
	private final ImplementableInstanceController m_parentController;
	private final ScriptingContext m_context;

	/**
	 * Concurrent map for single reads, but compound steps such as get-then-put also synchronize on
	 * it so two add events for one file create only one controller.
	 */
	protected final Map<AFSFile, C> m_implementedControllers = new ConcurrentHashMap<AFSFile, C>();
	
	/**
	 * Two-level cache: editor panel, then attribute value, to its create panel. It is a plain
	 * HashMap with no locking.
	 */
	protected final Map<JComponent,Map<String,CreateImplementationPanel>> m_createImplementationPanels = new HashMap<JComponent,Map<String,CreateImplementationPanel>>();

	public ImplementableControllerSupport(ImplementableInstanceController parentController, ScriptingContext context) {
		if( parentController == null )
			throw new IllegalArgumentException("No parent controller specified");
		if( context == null )
			throw new IllegalArgumentException("No context specified");
		m_parentController = parentController;
		m_context = context;
	}
	
	
	public Collection<C> getImplementedControllers() {
		// Callers iterate a copy, so later adds or removals do not affect a loop in progress.
		return CollectionUtils.copySyncronous(m_implementedControllers.values());
	}
	
	public JComponent getDetailsComponent() {
		StringBuffer details = new StringBuffer("<html>");
		details.append("<h3>").append(m_parentController.getName()).append("</h3>" );
		details.append("<b>").append("Implemented for: ").append("</b>");
		details.append("<ul>");
		for( C implementation : getImplementedControllers() ) {
			// Orphan controllers are left out of the "Implemented for" list.
			if( !implementation.isOrphan() )
				details.append("<li>").append( implementation.getNameInTable() );
		}
		details.append("</ul>");

		return new ControllerDetailsPanel( details.toString() );
	}
	

	public void openEditor(ImplementableFileModel model, Collection<Tab> openTabs) {
		if( model == null )
			throw new IllegalArgumentException("No model specified");
		
		C controller;
		// A model whose file is not tracked is a caller error and yields IllegalStateException
		// rather than a new controller.
		synchronized( m_implementedControllers ) {
			controller = m_implementedControllers.get(model.getFile());
			if( controller == null )
				throw new IllegalStateException( model + " is not known to " + this );
		}
		
		// Only ImplementableInstanceTab tabs are used; the controller opens its editor in each of
		// them.
		for( Tab tab : openTabs ) {
			if( tab instanceof ImplementableInstanceTab ) {
				ImplementableInstanceTab openTab = (ImplementableInstanceTab)tab;
				controller.openEditor(openTab.getEditorPanel());
			}
		}
	}

	
	/**
	 * Looks up the device's attribute values for the parent's attribute type from the project,
	 * keyed by the device's MCD. It returns the first controller whose values contain any of them,
	 * e.g. device values [a, b] and a controller listing [b] gives that controller. With overlaps,
	 * the winner depends on map iteration order; with no match it returns null.
	 */
	public ImplementableFileController getImplementation(DeviceModel device) {
		if( device == null )
			throw new IllegalArgumentException("No device specified");
		
		String attributeType = m_parentController.getModel().getAttributeType();
		Collection<String> attributeValues = m_parentController.getModel().getProject().getDeviceImplementation(Integer.valueOf(device.getMCD()), attributeType);
		for( ImplementableFileController script : getImplementedControllers() ) {
			for( String attributeValue : attributeValues ) {
				if( script.getAttributeValues().contains(attributeValue) )
					return script;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns true when no implementations are tracked.
	 */
	public boolean allImplementationsCheckedIn() {
		synchronized( m_implementedControllers ) {
			for( C implementation : m_implementedControllers.values() ) {
				if( !implementation.isCheckedIn() )
					return false;
			}
		}
		return true;
	}
	


	@Override
	public void modelImplemented(M model) {
		// Both this and implementedModelAdded go through handleImplementationAdded, which ignores
		// a file already tracked, so a repeated event is harmless.
		handleImplementationAdded(model);
	}

	@Override
	public void fileTracked(FileModel file) {
		// Not needed for implementable files
	}

	@Override
	public void fileUntracked(FileModel file) {
	}


	@Override
	public void implementedModelAdded(M model) {
		handleImplementationAdded(model);
	}

	@Override
	public void implementationCleared(ImplementableFileModel model) {
		handleImplementationRemoved(model);
	}


	@Override
	public void collectionRemoved() {
		handleCollectionRemoved();
	}


	@Override
	public void descriptorChanged() {
		// Simple refresh of views is sufficient here
		m_parentController.refreshViews();
	}


	@Override
	public void modelUnloaded() {
		// Panels are cleaned up before the cache is cleared, because once the map is emptied they
		// can no longer be reached.
		for( Map.Entry<JComponent,Map<String,CreateImplementationPanel>> entry : m_createImplementationPanels.entrySet() ) {
			for( CreateImplementationPanel panel : entry.getValue().values() )
				ComponentUtils.cleanup(panel);
		}
		m_createImplementationPanels.clear();
		
		m_implementedControllers.clear();
	}
	
	
	/**
	 * Displays createImplementationPanel in editor
	 */
	public void openRequestedImplementation(ImplementableFileEditorBase<?> parentPanel, ActionEvent e) {
		// Only SelectorTable.ItemSelectedEvent is accepted. A selected controller opens its own
		// editor, a String opens the cached create panel for that attribute value, and anything
		// else, including null, shows the default view.
		if( e instanceof SelectorTable.ItemSelectedEvent ) {
			Object selectedItem = ((SelectorTable.ItemSelectedEvent) e).getSelectedItem();
			
			if( selectedItem instanceof ImplementableFileController ) {
				// Open implementation in an editor
				((ImplementableFileController)selectedItem).openEditor(parentPanel);
			} else if( selectedItem instanceof String ) { // Add action script by value
				JComponent createImplementationPanel = retrieveCreateImplementationPanel((String)selectedItem, parentPanel);
				// This view ID must match the one unloadCreateImplementationPanels clears, or
				// stale create panels would stay open.
				String viewID = "ImplementAttributeFor:" + selectedItem;
				parentPanel.setOpenEditor(viewID, createImplementationPanel);
			} else {
				parentPanel.openDefaultView();
			}
		} else {
			throw new IllegalArgumentException("Unknown edit action panel event: " + e);
		}
	}

	public void handleImplementationAdded(M implmentation) {
		boolean isNewController = false;
		synchronized( m_implementedControllers ) {
				// Lookup and insertion happen under one lock; the view updates below run outside
				// it.
				C newController = m_implementedControllers.get(implmentation.getFile());
				isNewController = newController == null;
				if( isNewController ) {
					newController = createNewController(implmentation);
					m_implementedControllers.put(implmentation.getFile(), newController);
				}
		}

		if( isNewController ) {
			// Values that now have an implementation no longer need their create panels, so those
			// are closed in every editor and disposed.
			unloadCreateImplementationPanels(implmentation.getImplementedValues());
			m_parentController.refreshViews();
		}
	}
	
	public void handleImplementationRemoved(ImplementableFileModel actionScript) {
		synchronized( m_implementedControllers ) {
			m_implementedControllers.remove(actionScript.getFile());
		}
		
		// Simple refresh is OK here
		m_parentController.clearImplementation(actionScript);
		m_parentController.refreshViews();
	}


	/**
	 * Force an immediate refresh on the editors contained in
	 * open tabs
	 * @param openTabs - wrappers for the editors being refreshed
	 */
	public void refreshTabs(final Collection<Tab> openTabs) {
		UIThreadUtils.runInUIThread(new Runnable() {
			
			@Override
			public void run() {
				for( Tab tab : openTabs  ) {
					// Unlike openEditor, this cast does not filter, so every tab passed in must be
					// an ImplementableInstanceTab.
					ImplementableInstanceTab openTab = (ImplementableInstanceTab)tab;
					openTab.getEditorPanel().refreshItems();
				}	
			}
		});
	}


	/**
	 * Clear editor with the given ID from all the open tabs
	 */
	public void clearImplementation(final String editorID, final Collection<Tab> openTabs) {
		UIThreadUtils.runInUIThread(new Runnable() {
			
			@Override
			public void run() {
				for( Tab tab : openTabs  ) {
					ImplementableInstanceTab openTab = (ImplementableInstanceTab)tab;
					openTab.getEditorPanel().clearEditor(editorID);
				}	
			}
		});
	}
	
	


	/**
	 * Creates the per-panel map and the panel on first request and returns the same instance for
	 * the same editor and value afterwards.
	 */
	protected JComponent retrieveCreateImplementationPanel(String attributeVale, JComponent parentPanel) {
		Map<String,CreateImplementationPanel> parentPanels = m_createImplementationPanels.get(parentPanel);
		if( parentPanels == null ) {
			parentPanels = new HashMap<String,CreateImplementationPanel>();
			m_createImplementationPanels.put(parentPanel, parentPanels);
		}
		CreateImplementationPanel createImplementationPanel = parentPanels.get(attributeVale);
		if( createImplementationPanel == null ) {
			createImplementationPanel = new CreateImplementationPanel(attributeVale, m_parentController.getModel(), m_context);
			parentPanels.put( attributeVale, createImplementationPanel);
		}
		return createImplementationPanel;
	}


	protected void unloadCreateImplementationPanels(Collection<String> attributeValues) {
		for( Map.Entry<JComponent,Map<String,CreateImplementationPanel>> entry : m_createImplementationPanels.entrySet() ) {
			// Keys are cast to ImplementableFileEditorBase, so only such editors may be registered
			// through retrieveCreateImplementationPanel.
			ImplementableFileEditorBase<?> panel = (ImplementableFileEditorBase<?>)entry.getKey();
			for( Map.Entry<String,CreateImplementationPanel> panels : entry.getValue().entrySet() ) {
				if( attributeValues.contains(panels.getKey()) ) { // All view panels clear
					panel.clearEditor("ImplementAttributeFor:" + panels.getKey());
					ComponentUtils.cleanup(panels.getValue());
				}
			}
			// Removal runs after the entry loop, because removing from the inner map while
			// iterating its entry set would throw ConcurrentModificationException.
			for( String value : attributeValues ) {
				entry.getValue().remove(value);
			}
		}
	}
	
	
	/**
	 * The subclass should create the implementable file controller for a given model
	 * @param implmentation
	 * @return new controller instance
	 */
	protected abstract C createNewController( M implmentation);

	/**
	 * Called from collectionRemoved; the subclass decides how to react when the whole collection
	 * goes away.
	 */
	protected abstract void handleCollectionRemoved();
	
	protected abstract String retrieveImplementLabel();

}
