/*
 * Abstract sidebar editor whose constructor assembles a tab manager, a utilities controller, a
 * card pane holding the welcome page and a project explorer, and wires listeners that track the
 * selected controller and the focused edit-menu provider. Those two fields drive the File, Edit,
 * Project and View menu sections, whose buildMenu calls rebuild each menu from the current state.
 * panelVisible initializes child panels once. Each change in visibility then sends the four
 * sections, the actions and the utility section to the inherited m_mainFrame as an activation or
 * deactivation event. Subclasses supply the actions, explorer tree, welcome URLs, File > New menu,
 * utilities and folder sets.
 */
package com.mc.scripting.ui.common.views;

import com.mc.afsclient.AFSDirectory;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.actions.ImportProject;
import com.mc.scripting.ui.common.actions.QuickJumpTo;
import com.mc.scripting.ui.common.actions.RedeemShareCode;
import com.mc.scripting.ui.common.actions.RefreshProjects;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.features.search.messages.ScriptingSearchMessagesFactory;
import com.mc.scripting.ui.common.features.testplan.messages.TestplanMessagePanelFactory;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilitiesController;
import com.mc.scripting.ui.common.features.validation.messages.ScriptingValidationMessageFactory;
import com.mc.scripting.ui.common.ui_messages.ScriptingMessagePanelFactory;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.ProjectExplorerTree;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.scripting.ui.common.views.project.tabs.ProjectExplorerPanel;
import com.mc.scripting.ui.testcycles.messages.AutomatedTestcycleMessagePanelFactory;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.KeyShortcutManager;
import com.mc.ui.framework.components.ViewFocusListener;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.panels.HTMLPagePanel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.SelectionListener;
import com.mc.ui.framework.ui_messages.MessagePanelCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public abstract class TestCenterEditorBase extends PanelEditor implements KeyShortcutManager.ComponentSupportsShortcuts
{
	private static final long											serialVersionUID	= 1L;

	/**
	 * Card key under which the welcome page is added; getDefaultComponent and getWelcomeAction
	 * select the page by the same key.
	 */
	private static final String											PANEL_WELCOME		= "WELCOME_PANEL";
	protected final DCCardPane											m_cardPane;

	protected final List<Action>										m_actions;
	protected final TabManager											m_tabManager;
	protected final ProjectExplorerPanel								m_projectExplorer;
	protected final TopMenuSection										m_fileSection;
	protected final TopMenuSection										m_editSection;
	protected final TopMenuSection										m_projectSection;
	protected final TopMenuSection										m_viewSection;
	protected final ScriptingContext									m_context;
	protected final ScriptingUtilitiesController						m_utilitiesController;
	/**
	 * Together with m_initializing, this lets panelVisible run initializeChildPanels once, even
	 * when it is called again or from another thread.
	 */
	protected final AtomicBoolean										m_initialized	= new AtomicBoolean(false);
	protected final AtomicBoolean										m_initializing	= new AtomicBoolean(false);

	/**
	 * Written by both the tree selection listener and the context selection listener, whichever
	 * fires last; neither listener sets it back to null.
	 */
	protected Controller												m_selectedController		= null;
	/**
	 * Null whenever the focused view is not an EditMenuProvider, which leaves the Edit menu
	 * unfilled.
	 */
	protected EditMenuProvider											m_selectedMenuProvider		= null;
	protected DAStudioEditorChangeListener								m_editorChangeListener		= null;

	/**
	 * Runs once when the class loads, so the message panel factories are registered before the
	 * first editor is built.
	 */
	static
	{
		MessagePanelCreator.registerFactory(new AutomatedTestcycleMessagePanelFactory());
		MessagePanelCreator.registerFactory(new ScriptingValidationMessageFactory());
		MessagePanelCreator.registerFactory(new ScriptingSearchMessagesFactory());
		MessagePanelCreator.registerFactory(new ScriptingMessagePanelFactory());
		MessagePanelCreator.registerFactory(new TestplanMessagePanelFactory());
	}

	protected TestCenterEditorBase(PanelParent parentPanel, PanelSelect parentSelection, String editorID)
	{
		super(parentPanel, parentSelection, editorID);

		m_editorChangeListener = m_mainFrame;
		// Called before m_context, m_tabManager and the panels are assigned, so createActions
		// implementations must not rely on them.
		m_actions = createActions();

		m_context = TestCenterInitializer.getInstance().getContext();

		// Create tab manager
		m_tabManager = new TabManager("test_center_tabs", m_context);

		// Create our utility controller
		m_utilitiesController = new ScriptingUtilitiesController("utilities." + editorID, m_tabManager, m_context);
		// Runs while m_cardPane, m_projectExplorer and the menu sections are still null.
		populateUtilites(m_utilitiesController, m_context);

		// Create card panel
		m_cardPane = new DCCardPane();
		m_cardPane.setFocusable(false);
		m_cardPane.setBackground(Color.WHITE);

		// Add children
		JComponent welcomePage = createWelcomePage();
		// The welcome page is the first card; createWelcomePage can use m_context because it is
		// assigned above.
		m_cardPane.add(welcomePage, PANEL_WELCOME);

		// Set layout
		setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.gray));
		add(m_cardPane);

		// The subclass builds the tree before m_projectExplorer exists, and the explorer panel
		// then wraps it.
		ProjectExplorerTree tree = createExporerTree(m_context);
		// Create the explorer panel
		m_projectExplorer = createExplorerPanel(tree);
		m_projectExplorer.setTabManager(m_tabManager);

		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				TreeObject selectedNode = tree.getSelectedTreeNode();

				// Controller nodes and project nodes both yield a controller; selecting any other
				// node type leaves m_selectedController unchanged.
				if (selectedNode instanceof ControllerTreeNode)
				{
					ControllerTreeNode selectedControllerNode = (ControllerTreeNode) selectedNode;
					m_selectedController = selectedControllerNode.getController();
				}
				else if (selectedNode instanceof ProjectNode)
				{
					ProjectNode projectNode = (ProjectNode) selectedNode;
					m_selectedController = projectNode.getController();
				}
			}

		});

		// The explorer becomes the tab manager's left-hand component.
		m_tabManager.setLeftComponent(m_projectExplorer);

		// Build menu interaction
		m_fileSection = new TopMenuSection(Messages.MSG_COMPONENT_FILE_4, "1000-scripting-file")
		{
			// Each section delegates on every buildMenu call, so a menu reflects the selection at
			// the moment it is built.
			@Override
			public JMenu buildMenu()
			{
				return buildFileMenu();
			}
		};
		m_fileSection.setMnemonic('f');

		m_editSection = new TopMenuSection(Messages.MSG_COMPONENT_EDIT_8, "0500-edit")
		{
			@Override
			public JMenu buildMenu()
			{
				return buildEditMenu();
			}
		};
		m_editSection.setMnemonic('e');

		m_projectSection = new TopMenuSection(Messages.MSG_COMPONENT_PROJECT_3, "5000-project")
		{
			@Override
			public JMenu buildMenu()
			{
				return buildProjectMenu();
			}
		};
		m_projectSection.setMnemonic('p');

		m_viewSection = new TopMenuSection("View", "1000-scripting-view")
		{
			@Override
			public JMenu buildMenu()
			{
				return buildViewMenu();
			}
		};
		m_viewSection.setMnemonic('v');

		// Add a selection listener to the context so we know
		// what the current selected controller is
		m_context.addSelectionListener(new SelectionListener()
		{
			@Override
			public void controllerSelected(	Object parent,
											Controller controller)
			{
				// Only ScriptingController selections are kept; unselect and multi-select events
				// are ignored, so the last single selection remains.
				if (controller instanceof ScriptingController)
				{
					m_selectedController = (ScriptingController) controller;
				}
			}

			@Override
			public void controllerUnSelected(	Object parent,
												Controller controller)
			{

			}

			@Override
			public void controllersSelected(Object parent,
											List<? extends Controller> controller)
			{

			}

		});

		// Add view focus listener so we know when cut, paste, undo, redo are requested
		m_context.addViewFocusListener(new ViewFocusListener()
		{

			@Override
			public void viewFocused(Component focusedView)
			{
				// Any focus change replaces the provider, so focusing a view that is not a
				// provider empties the Edit menu.
				if (focusedView instanceof EditMenuProvider)
				{
					m_selectedMenuProvider = (EditMenuProvider) focusedView;
				}
				else
				{
					m_selectedMenuProvider = null;
				}
			}
		});
	}

	@Override
	public Action getShortcutAction(String shortcut)
	{
		// Only this shortcut string is handled; each call returns a fresh QuickJumpTo, and any
		// other string yields null. shortcut must not be null.
		if (shortcut.equals("ctrl+shift r"))
		{
			return new QuickJumpTo(m_tabManager, getAcceptedFolders(), m_context);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void panelInvisible()
	{
		fireEditorDeactivatedEvent();
	}

	@Override
	public void panelVisible()
	{
		// compareAndSet lets a single caller start initialization; a caller arriving while it runs
		// skips straight to the activation event.
		if (!m_initialized.get() && m_initializing.compareAndSet(false,
																	true))
		{
			initializeChildPanels();
			m_initialized.set(true);
			m_initializing.set(false);
			// The default card is selected only on first initialization, so later visibility keeps
			// whichever card was last shown.
			m_cardPane.select(getDefaultComponent());
		}
		fireEditorActivatedEvent();
	}

	@Override
	public Action[] getChildActions()
	{
		// Returns a new array on each call, so changing it does not affect m_actions.
		return m_actions.toArray(new Action[] {});
	}

	public Action getWelcomeAction()
	{
		// Creates a new action on each call; running it switches the card pane back to the welcome
		// page.
		return new AbstractAction("Getting Started")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_cardPane.select(PANEL_WELCOME);
			}
		};
	}

	public ScriptingUtilitiesController getUtilitiesController()
	{
		return m_utilitiesController;
	}

	/**
	 * Builds the default page for the panel.
	 */
	protected JComponent createWelcomePage()
	{
		// Called from the constructor, so getWelcomePageURL and getWelcomePageDAURL run before
		// subclass field initializers.
		HTMLPagePanel htmlPage = HTMLPagePanel.getHTMLPagePanel(m_context);

		JPanel welcomePanel = new JPanel(new BorderLayout());
		welcomePanel.add(	htmlPage,
							BorderLayout.CENTER);

		htmlPage.loadPage(	getWelcomePageURL(),
							getWelcomePageDAURL());

		return welcomePanel;
	}

	protected String getDefaultComponent()
	{
		return PANEL_WELCOME;
	}

	// --------------- ABSTRACT METHODS ------------------

	/**
	 * Obtain the URL for the welcome page.
	 */
	protected abstract String getWelcomePageURL();

	protected abstract String getWelcomePageDAURL();

	/**
	 * This method is only called by the constructor. It must return a list of the all child actions.
	 */
	protected abstract List<Action> createActions();

	/**
	 * This method is called the first time the panel becomes visible, to initialize the child panels.
	 */
	protected abstract void initializeChildPanels();

	/**
	 * This method is called to create the folder explorer panel for all projects..
	 */
	protected abstract ProjectExplorerTree createExporerTree(ScriptingContext context);

	/**
	 * This method is called to create the explorer project panel.
	 */
	protected ProjectExplorerPanel createExplorerPanel(ProjectExplorerTree tree)
	{
		return new ProjectExplorerPanel(tree, m_context);
	}

	/**
	 * This method is called to build the context sensitive 'File > New' menu.
	 */
	protected abstract JMenu buildNewMenu(ProjectController projectController, TabManager tabManager);

	/**
	 * This method is called to populate the utilities controller.
	 */
	protected abstract void populateUtilites(ScriptingUtilitiesController utilitiesController, ScriptingContext context);

	// --------------- END ABSTRACT METHODS ------------------

	/**
	 * This method builds a complete menu for File
	 */
	protected JMenu buildFileMenu()
	{
		JMenu menu = new JMenu();

		// With no active project, or one that is not loaded, the File menu is returned empty.
		ProjectController activeProject = getActiveProject();
		if (activeProject != null && activeProject.isLoaded())
		{
			menu.add(buildNewMenu(	activeProject,
									m_tabManager));

			// Context items are appended only when a scripting controller, not a project, is
			// selected.
			if (m_selectedController instanceof ScriptingController)
			{
				menu.addSeparator();
				appendMenu(	((ScriptingController) m_selectedController).buildContextMenu(	m_projectExplorer,
																							m_tabManager),
							menu);
			}
		}

		return menu;
	}

	protected JMenu buildEditMenu()
	{
		EditMenuModel menuModel = new EditMenuModel();
		if (m_selectedMenuProvider != null)
		{
			m_selectedMenuProvider.buildEditMenu(menuModel);
		}

		return menuModel.buildMenu();
	}

	/**
	 * This method builds a complete menu for Project editing.
	 */
	protected JMenu buildProjectMenu()
	{
		JMenu menu = new JMenu();

		ProjectController activeProject = getActiveProject();
		// The active project's context items come first, followed by a separator; the four project
		// actions below are always added, even with nothing selected.
		if (activeProject != null)
		{
			appendMenu(	activeProject.buildContextMenu(m_projectExplorer),
						menu);
			menu.addSeparator();
		}

		menu.add(new CreateProject(m_context));
		menu.add(new ImportProject(m_context));
		menu.add(new RedeemShareCode(m_context));
		menu.add(new RefreshProjects(m_context));

		return menu;
	}

	protected ProjectController getActiveProject()
	{
		// A ProjectController is used directly and a ScriptingController yields its project;
		// anything else, including null, gives null.
		if (m_selectedController instanceof ProjectController)
		{
			return (ProjectController) m_selectedController;
		}
		else if (m_selectedController instanceof ScriptingController)
		{
			return ((ScriptingController) m_selectedController).getProject();
		}
		else
		{
			return null;
		}
	}

	/**
	 * This method builds a menu for view
	 */
	protected JMenu buildViewMenu()
	{
		JMenu menu = new JMenu();
		// Utility entries come first, then a separator and a QuickJumpTo limited to
		// getAcceptedFolders.
		m_utilitiesController.populateViewMenu(menu);

		menu.addSeparator();
		menu.add(new QuickJumpTo(	m_tabManager,
									getAcceptedFolders(),
									m_context));

		return menu;
	}

	protected abstract Collection<String> getAcceptedFolders();

	protected abstract Collection<AFSDirectory.AFS_DIRECTORY_TYPE> getSpecialFolders();

	/**
	 * Appends the contents of the source menu into the destination menu
	 */
	protected void appendMenu(	JMenu sourceMenu,
								JMenu destinationMenu)
	{
		if (sourceMenu != null)
		{
			// getMenuComponents returns an array, and each Swing add takes the item out of
			// sourceMenu, so items are moved rather than shared.
			for (Component menuItem : sourceMenu.getMenuComponents())
			{
				destinationMenu.add(menuItem);
			}
		}

	}

	protected void fireEditorActivatedEvent()
	{
		// Both fire methods send the same four sections in the order file, edit, view, project,
		// together with m_actions and the utility section.
		List<TopMenuSection> menus = new ArrayList<TopMenuSection>();
		menus.add(m_fileSection);
		menus.add(m_editSection);
		menus.add(m_viewSection);
		menus.add(m_projectSection);

		m_editorChangeListener.editorActivated(new DAStudioEditorChangeListener.EditorActivatedEvent(this, getID(), getName(), "", menus, m_actions, m_utilitiesController.getUtilitySection()));
	}

	protected void fireEditorDeactivatedEvent()
	{
		List<TopMenuSection> menus = new ArrayList<TopMenuSection>();
		menus.add(m_fileSection);
		menus.add(m_editSection);
		menus.add(m_viewSection);
		menus.add(m_projectSection);

		m_editorChangeListener.editorDeactivated(new DAStudioEditorChangeListener.EditorDeactivatedEvent(this, getID(), getName(), "", menus, m_actions, m_utilitiesController.getUtilitySection()));
	}

	/**
	 * Helper method to determine if an active folder is under a folder that we're limiting to only object type children
	 */
	public boolean isChildUnderSpecialFolder(	ScriptingTreeNode parent,
												ActiveFolderNode activeFolder)
	{
		String folderName = activeFolder.getFolderName();

		if (parent instanceof ActiveFolderNode)
		{
			// Under an active folder, the child qualifies if the parent directory's type is
			// special, or if the child has a regular folder name and
			// dir.getSpecialDirectoryParent() is special; a regular name with a parent that is not
			// special gives false.
			AFSDirectory dir = ((ActiveFolderNode) parent).getDirectory();

			boolean isSpecialSectionFolder = getSpecialFolders().contains(dir.getDirectoryType());
			boolean isRegularFolder = ActiveFolderNode.isRegularFolder(folderName);
			boolean isUnderCurrentSection = getSpecialFolders().contains(dir.getSpecialDirectoryParent());

			return (isRegularFolder && isUnderCurrentSection) || isSpecialSectionFolder;
		}
		else if (parent instanceof ProjectNode)
		{
			// Directly under a project, only folder names listed in getAcceptedFolders qualify.
			boolean isSpecialSectionFolder = getAcceptedFolders().contains(folderName);

			return isSpecialSectionFolder;
		}
		else
		{
			// Any other parent, including null, is logged and rejected.
			Log.error("Unknown paent:" + parent);
			return false;
		}
	}
}
