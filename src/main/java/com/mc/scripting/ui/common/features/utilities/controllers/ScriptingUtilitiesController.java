package com.mc.scripting.ui.common.features.utilities.controllers;

import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.utilities.actions.ShowScriptingUtilityAction;
import com.mc.scripting.ui.common.features.utilities.views.ScriptingUtilitiesDialog;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * ScriptingUtilitiesController manages all the registered scripting utilities
 */
public class ScriptingUtilitiesController implements Controller {

	/** The scripting context. */
	private final ScriptingContext m_context;

	/** List of all registered utility controllers. */
	private final List<ScriptingUtilityController> m_registeredUtilities = new ArrayList<ScriptingUtilityController>(10);

	/** The TabManager for the main scripting view. */
	private final TabManager m_scriptingTabManager;

	/** The TabManager to use for utilities. */
	private final TabManager m_tabManager;

	/** The button panel. */
	private final JPanel m_buttonsPanel;

	/** The dialog for showing the utilities window. */
	private final ScriptingUtilitiesDialog m_dialog;

	/**
	 * Constructs a ScriptingUtilitiesController.
	 * 
	 * @param prefix
	 *            - the prefix (not used)
	 * @param scriptingTabManager
	 *            - tabbed panel with the main scripting tabs
	 * @param context
	 *            - scripting context to use
	 * @throws IllegalArgumentException
	 *             if <i>context</i> or <i>scriptingTabManager</i> is null
	 */
	public ScriptingUtilitiesController(String prefix, TabManager scriptingTabManager, ScriptingContext context) {
		// Both checks run before any field or UI object is created, so a rejected call leaves
		// nothing half-built.
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		if (scriptingTabManager == null) {
			throw new IllegalArgumentException("No scripting tab manager specified");
		}

		m_context = context;
		m_scriptingTabManager = scriptingTabManager;

		// Tab manager for utilities.
		m_tabManager = new TabManager("", context);
		m_tabManager.setLeftComponentVisible(false);
		m_tabManager.setFastAccessDropdownVisible(false);
		m_tabManager.setAddOneTouchButton(false);
		// The dialog reads the utilities tab manager in its own constructor, so it must be created
		// after the tab manager is set up.
		m_dialog = new ScriptingUtilitiesDialog(this, context.getMainFrame());

		// Button panel for Utilities.
		m_buttonsPanel = new JPanel(new MigLayout("fillx", "0[]0", "2[]0"));
		m_buttonsPanel.setOpaque(false);
		m_buttonsPanel.setBackground(null);
	}

	/**
	 * Registers a utility controller to include in the utilities panel and tabs panel.
	 * 
	 * @param utility
	 *            - utility to register
	 * 
	 * @throws IllegalArgumentException
	 *             - if utility is null
	 */
	public void registerUtitliy(ScriptingUtilityController utility) {
		if (utility == null) {
			throw new IllegalArgumentException("No utility specified");
		}

		// Add to list.
		CollectionUtils.addSyncronous(m_registeredUtilities, utility);
		// Set this as the parent controller.
		utility.setParentController(this);
		// Add a button for the utility.
		m_buttonsPanel.add(utility.getButton(), "gap 0 3 0 3");
		// Add a tab for the utility.
		m_tabManager.addTab(utility.getTab(), false);
	}

	/**
	 * Returns a collection of all utility controllers registered by this controller.
	 * 
	 * @return all registered utilities
	 */
	public Collection<ScriptingUtilityController> getUtilities() {
		// A copy is returned so callers can iterate without holding the lock while utilities are
		// registered concurrently.
		return CollectionUtils.copySyncronous(m_registeredUtilities);
	}

	/**
	 * Adds menu items for the registered utilities into the view menu.
	 * 
	 * @param menu
	 *            - menu to populate
	 */
	public void populateViewMenu(JMenu menu) {
		if (menu == null) {
			throw new IllegalArgumentException("No menu specified");
		}

		for (ScriptingUtilityController utility : CollectionUtils.copySyncronous(m_registeredUtilities)) {
			menu.add(new ShowScriptingUtilityAction(utility, m_context));
		}
	}

	/**
	 * Returns the utilities section with the utility buttons.
	 * 
	 * @return the utilities section
	 */
	public Component getUtilitySection() {
		return m_buttonsPanel;
	}

	/**
	 * Returns the first utility of the specified type or null is not found.
	 * 
	 * @param <T>
	 *            - type of utility
	 * @param utilityType
	 *            - class of the {@link ScriptingUtilityController} type to search for
	 * @return the first utility of the specified type or null is not found
	 */
	public <T extends ScriptingUtilityController> T getUtility(Class<T> utilityType) {
		if (utilityType == null) {
			throw new IllegalArgumentException("No utility type specified");
		}

		// Iterates the live list under its lock rather than a copy; registration order decides
		// which match is first.
		synchronized (m_registeredUtilities) {
			for (ScriptingUtilityController utility : m_registeredUtilities) {
				if (utilityType.isInstance(utility)) {
					return utilityType.cast(utility);
				}
			}

			return null;
		}
	}

	/**
	 * Requests focus into the utilities panel.
	 */
	public void requestFocus() {
		// The dialog is shown through an action run in the background rather than by calling it
		// directly.
		new ShowUtilityDialog(m_context).runInBackground();
	}

	/**
	 * Returns the tab manager containing the tabs for all controlled utilities.
	 * 
	 * @return the utilities tab manager
	 */
	public TabManager getTabManager() {
		return m_tabManager;
	}

	/**
	 * Called by the dialog when it is being disposed.
	 */
	public void handleDialogDisposed() {
		// Every utility is told it lost focus, which also deselects its button and resets its
		// state and badge.
		for (ScriptingUtilityController utility : getUtilities()) {
			utility.handleFocusChanged(this, false);
		}
	}

	/**
	 * Returns the tab manager containing main scripting tabs.
	 * 
	 * @return the scripting tab manager
	 */
	public TabManager getScriptingTabManager() {
		return m_scriptingTabManager;
	}

	@Override
	public String getName() {
		// This controller has no display name; callers must tolerate null.
		return null;
	}

	@Override
	public void refreshViews() {
		// Nothing to refresh, this controller does not refresh view, the utilities do.
	}

	/**
	 * Action that shows the utilities dialog.
	 */
	private class ShowUtilityDialog extends ScriptingActionBase {

		private static final long serialVersionUID = 1L;

		/**
		 * Constructs a ShowUtilityDialog.
		 * 
		 * @param context
		 *            - the context
		 */
		public ShowUtilityDialog(ScriptingContext context) {
			super(context, "");
		}

		protected void execute(ActionEvent e) throws Exception {
			// Showing only when not already visible avoids re-showing an open dialog; focus is
			// requested either way.
			if (!m_dialog.isShowing()) {
				m_dialog.showDialog();
			}

			m_dialog.requestFocusInWindow();
		}

	}
}
