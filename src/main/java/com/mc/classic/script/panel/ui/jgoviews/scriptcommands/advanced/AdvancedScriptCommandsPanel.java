/*
 * Builds a narrow, scrollable palette of script command groups stacked in a StackedBox. When
 * enabled, a Favorites group comes first, followed by each default group from the view model. Each
 * group is a ScriptCommandView laid out as a two-column grid. A grid cell holds the deployed
 * ScriptCommand whose ID equals the simple name of the command class. A click selects one command
 * across the whole panel, and a right click offers to mark or unmark it as a favorite. Marking or
 * unmarking updates the in-memory list, stores the simple names in the UI state tracker and
 * rebuilds the favorites view. initialize must run after construction before any group exists.
 */
package com.mc.classic.script.panel.ui.jgoviews.scriptcommands.advanced;

import com.mc.classic.script.panel.scriptmodel.MetaControl;
import com.mc.classic.ui.components.panel.VerticalScrollPanel;
import com.mc.common.Log;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ScriptCommand;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.element.AdvancedLoop;
import com.mc.script.commands.element.AdvancedWaitEvent;
import com.mc.script.commands.element.ElementInstance;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.features.script.common.commands.ScriptCommandsViewModel;
import com.mc.scripting.ui.common.features.script.common.commands.ScriptCommandsViewModel.ScriptCommandGroup;
import com.mc.studio.DAStudioContext;
import com.mc.studio.components.jgoviews.scriptcommands.CommandObject;
import com.mc.studio.components.jgoviews.scriptcommands.ScriptCommandView;
import com.mc.studio.components.swingx.pane.StackedBox;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.TextUtils;
import com.mc.ui.framework.utils.UIThreadUtils;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class AdvancedScriptCommandsPanel extends VerticalScrollPanel {
	private static final long serialVersionUID = 1L;

	private final ScriptPanel m_scriptPanel;
	private final ScriptCommandsViewModel m_scriptCommands;
	private final DAStudioContext m_context;
	/**
	 * There is one key per view-model class. For a view model whose simple name is Foo, the key is
	 * "script.favorites_Foo".
	 */
	private final String m_favoritesKey;
	private final StackedBox m_commandGroupsPanel;
	
	/**
	 * Holds favorites in display order. The grid is rebuilt from this list, so a newly marked
	 * favorite appears last.
	 */
	private final List<Class<? extends ElementInstance>> m_favoriteObjects = new ArrayList<Class<? extends ElementInstance>>();
	/**
	 * Shared across all group views, so only one command is highlighted in the whole panel at a
	 * time.
	 */
	private volatile CommandObject m_selectedObject = null;
	
	/**
	 * Stays null when favorites are disabled or before initialize has run; refreshFavorites does
	 * nothing while it is null.
	 */
	private ScriptCommandView m_favoritesView = null;
	
	public AdvancedScriptCommandsPanel(ScriptPanel panel, ScriptCommandsViewModel scriptCommands, DAStudioContext context) {
		if(panel == null) throw new IllegalArgumentException("No  panel specified");
		if(scriptCommands == null) throw new IllegalArgumentException("No script commands model specified");
		if(context == null) throw new IllegalArgumentException("No context specified");
		
		m_scriptPanel = panel;
		m_scriptCommands = scriptCommands;
		m_context = context;
		m_favoritesKey = "script.favorites_"+scriptCommands.getClass().getSimpleName();
		
		m_commandGroupsPanel = new StackedBox();
		m_commandGroupsPanel.setBackground(UIDefines.COLOR_ALMOST_WHITE);
		m_commandGroupsPanel.setBackgroundColor(UIDefines.COLOR_ALMOST_WHITE);
		m_commandGroupsPanel.setSeparatorColor(Color.lightGray);
		m_commandGroupsPanel.setSeparatorHeadBottomColor(UIDefines.COLOR_HEADER_2);
		m_commandGroupsPanel.setSeparatorHeadTopColor(UIDefines.COLOR_HEADER_2);
		
		// One column fixed at 74 pixels with zero gaps on both sides, and a single row with a push
		// gap after it, so the boxes stay at the top.
		m_content.setLayout(new MigLayout("", "0[74!]0", "0[]push"));
		m_content.add(m_commandGroupsPanel, "shrink");

		ComponentUtils.makeColored(this, UIDefines.COLOR_ALMOST_WHITE);
		ComponentUtils.makeColored(m_scrollPane.getViewport(), UIDefines.COLOR_ALMOST_WHITE);

		setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
	}

	
	public void initialize() {
		// The flag is true only for the first box added. That box is Favorites when favorites are
		// enabled, which is why refreshFavorites can expand index 0.
		boolean isFirstGroup = true;
		
		if(m_scriptCommands.isFavoritesEnabled()) {
			ScriptCommandGroup favoritesGroup = retrieveFavorites();
			m_favoritesView = addGroup(favoritesGroup, isFirstGroup);
			isFirstGroup = false;
		}
		for(ScriptCommandGroup group: m_scriptCommands.getDefaultCommandGroups()) {
			addGroup(group, isFirstGroup);
			isFirstGroup = false;
		}
	}


	private ScriptCommandGroup retrieveFavorites() {
		// With nothing stored, the result is an empty list. A stored list that is empty after the
		// user unmarks everything also falls back to the defaults below.
		List<String> favorites = m_context.getUIStateTracker().get(m_favoritesKey, Collections.<String>emptyList());
		if(!favorites.isEmpty()) {
			for(String favoriteClassName: favorites) {
				@SuppressWarnings("unchecked")
				Class<? extends ElementInstance> commandClass = m_scriptCommands.forClassName(favoriteClassName);
				if(commandClass != null) {
					m_favoriteObjects.add(commandClass);
				}
			}
		} else {
			m_favoriteObjects.addAll(m_scriptCommands.getDefaultFavorites().getCommands());
		}
		return new ScriptCommandGroup("Favorites", m_favoriteObjects);
	}

	
	private ScriptCommandView addGroup(ScriptCommandGroup group, boolean isFirstGroup) {
		ScriptCommandView scriptCommandView = new ScriptCommandView();
		scriptCommandView.getDocument().setPaperColor(UIDefines.COLOR_ALMOST_WHITE);
		
		populateScriptCommandView(scriptCommandView, group.getCommands());
		// The default layer is locked only after the commands have been added to it.
		scriptCommandView.getDocument().getDefaultLayer().setModifiable(false);
		
		String groupName = group.getName();
		m_commandGroupsPanel.addBox(groupName, scriptCommandView, isFirstGroup);
		
		return scriptCommandView;
	}


	private void populateScriptCommandView(final ScriptCommandView scriptCommandView, List<Class<? extends ElementInstance>> commands
	) {
		int commandsAdded = 0;
		for(final Class<? extends ElementInstance> commandType: commands) {
			ScriptCommand commandViewObject = resolveCommandObject(commandType);
			if(commandViewObject != null) {
				// Column = count % 2 and row = count / 2. For example, the fifth placed command
				// (count 4) goes to column 0, row 2. Commands that could not be resolved do not
				// advance the count, so they leave no gaps.
				final CommandObject commandObject = scriptCommandView.addCommand(commandViewObject, commandsAdded % 2, commandsAdded / 2);
				commandObject.setMouseListener(new CommandObject.CommandMouseListener() {
					@Override
					public void mouseClicked(int modifiers, Point dc, Point vc, JGoView view) {
						handleMouseClicked(commandObject, commandType, modifiers, vc, view);
					}
					
					@Override
					public void mouseDblClicked(int modifiers, Point dc, Point vc, JGoView view) {}
				});
				commandsAdded++;
			} else {
				Log.debug1(AdvancedScriptCommandsPanel.class.getSimpleName(), 
					"OB model command object not found for \""+commandType+"\"");
			}
		}
		
		// The row count is count / 2 rounded up. For 5 commands, 5/2 + 5%2 = 3 rows, giving a
		// height of 3 * GRID_SIZE.
		int height = (commandsAdded / 2 + commandsAdded % 2) * ScriptCommandView.GRID_SIZE;
		scriptCommandView.setSize(20, height);
		scriptCommandView.setPreferredSize(new Dimension(20, height));
	}
	
	
	private void handleMouseClicked(CommandObject commandObject, Class<? extends ElementInstance> commandType, 
		int modifiers, Point vc, JGoView view
	) {
		// The previous selection may belong to a different group view, so it is cleared before the
		// new command is highlighted.
		if(m_selectedObject != null) { 
			m_selectedObject.setSelected(false); 
		}
		m_selectedObject = commandObject;
		m_selectedObject.setSelected(true);
		repaint();
		// Every click moves the selection, but only a right click goes on to build a menu.
		maybeShowPopup(commandType, modifiers, vc, view);
	}

	
	private void maybeShowPopup(Class<? extends ElementInstance> commandType, int modifiers, Point point, JGoView view) {
		// 4 is the right mouse button modifier
		if(modifiers == 4) {
			// The test is exact equality, so a right click combined with any other modifier bit
			// does not open the menu.
			JMenu commandMenu = createPopupMenu(commandType);
			JPopupMenu popupMenu = ContextMenuUtils.toPopupMenu(commandMenu);
			popupMenu.show(view, point.x, point.y);
		}
	}


	private JMenu createPopupMenu(Class<? extends ElementInstance> commandType) {
		// When favorites are disabled the menu is returned with no items.
		JMenu result = new JMenu();
		if(m_scriptCommands.isFavoritesEnabled()) {
			if(isFavorite(commandType)) {
				result.add(new RemoveFromFavorites(commandType));
			} else {
				result.add(new AddToFavorites(commandType));
			}
		}
		return result;
	}


	private boolean isFavorite(Class<? extends ElementInstance> commandType) {
		// Compares by Class equality. This is the same list that drives the Favorites grid.
		return m_favoriteObjects.contains(commandType);
	}


	private ScriptCommand resolveCommandObject(Class<? extends ElementInstance> commandType) {
		DataAccess dataAccess = m_scriptPanel.getCommonModel().getDataAccess();
		// Scans all tracked ScriptCommand objects on every call and returns the first deployed one
		// whose ID equals the class's simple name; null means no match.
		ScriptCommand[] commands = dataAccess.getTrackingObjects(ScriptCommand.class);
		for(ScriptCommand command: commands) {
			if(command.getIsDeployed() && commandType.getSimpleName().equals(command.getID())) {
				return command;
			}
		}
		return null;
	}
	
	
	private void saveFavorites() {
		// Only simple names are stored. On load, retrieveFavorites resolves them back to classes
		// through forClassName.
		List<String> favoritesStrings = new ArrayList<String>(m_favoriteObjects.size());
		for(Class<? extends ElementInstance> favorite: m_favoriteObjects) { 
			favoritesStrings.add(favorite.getSimpleName()); 
		}
		m_context.getUIStateTracker().put(m_favoritesKey, favoritesStrings);
	}
	
	
	private void refreshFavorites() {
		if(m_favoritesView != null) {
			// Clears the favorites grid and rebuilds it from m_favoriteObjects, so the cell
			// positions and view height are recomputed.
			m_favoritesView.getDocument().deleteContents();
			populateScriptCommandView(m_favoritesView, m_favoriteObjects);
			m_favoritesView.getDocument().update();
			
			// Index 0 is the favorites box, because initialize adds it first.
			m_commandGroupsPanel.expand(0);
			
			UIThreadUtils.refreshLater(this);
		}
	}

	
	@SuppressWarnings("unused")
	private class AddToScript extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private final Class<? extends ElementInstance> m_commandType;
		
		public AddToScript(Class<? extends ElementInstance> commandType) {
			m_commandType = commandType;
			// NLS.bind replaces {0} with the un-camel-cased simple name of the command class.
			putValue(Action.NAME, NLS.bind("Add {0} to Script", TextUtils.unCamelCase(commandType.getSimpleName())));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				ElementInstance elementInstance = createElementInstance();
				MetaControl metaControl = m_scriptPanel.getCommonModel().getMetaControl();
				// The element is inserted before saveScriptXML is called, so the saved XML
				// includes it.
				metaControl.insertElement(elementInstance, null);
				metaControl.saveScriptXML();
				
			} catch (Exception ex) {
				// Any failure, from reflection or from the insertion, is logged and not rethrown,
				// so the script is left unchanged.
				Log.error("Unable to create and instert new element instance", ex);
			}
		}


		private ElementInstance createElementInstance() throws Exception {
			Constructor<? extends ElementInstance> constructor = 
				m_commandType.getConstructor(ScriptElement.class, boolean.class);
			ElementInstance result = constructor.newInstance(null, false);
			// The getters are called only for their side effects on the new instance
			if(result instanceof AdvancedWaitEvent) {
				((AdvancedWaitEvent)result).getAlwaysBranchTimeout();
			} else if(result instanceof AdvancedLoop) {
				((AdvancedLoop)result).getAlwaysBranchLoop();
			}
			return result;
		}
	}
	
	
	private class AddToFavorites extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private final Class<? extends ElementInstance> m_commandType;
		
		public AddToFavorites(Class<? extends ElementInstance> commandType) {
			m_commandType = commandType;
			putValue(Action.NAME, "Mark Favorite");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// This action is offered only for commands not already in the list, so the menu cannot
			// add a duplicate.
			m_favoriteObjects.add(m_commandType);
			saveFavorites();
			refreshFavorites();
		}

		
	}
	
	
	private class RemoveFromFavorites extends AbstractAction {	
		private static final long serialVersionUID = 1L;
		private final Class<? extends ElementInstance> m_commandType;
		
		public RemoveFromFavorites(Class<? extends ElementInstance> commandType) {
			m_commandType = commandType;
			putValue(Action.NAME, "Unmark Favorite");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// List.remove(Object) drops the first matching entry. The list and the stored names
			// are then brought back in step.
			m_favoriteObjects.remove(m_commandType);
			saveFavorites();
			refreshFavorites();
		}
	}
}
