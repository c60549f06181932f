/*
 * Shows the open projects as a Swing tree under a hidden root and turns mouse and keyboard input
 * into project actions. A double-click or Enter opens the selected instance or project. Delete
 * removes the selected controllers or, if none are selected, a regular folder or a project.
 * Projects the context already has are added during construction, and a load-state listener adds
 * each project controller loaded later. Selection helpers walk up through getParentInTree to find
 * the enclosing folder or project, and selecting a controller node is reported to the context.
 * setTabManager must be called before an instance is opened, because getTabManager throws until
 * then.
 */
package com.mc.scripting.ui.common.views.project;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.classic.ui.components.trees.TreeMouse;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CopyInstnace;
import com.mc.scripting.ui.common.actions.CreateProject;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.ImportProject;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.actions.RefreshProjects;
import com.mc.scripting.ui.common.actions.RemoveFolder;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.actions.RemoveProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ObjectBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.nodes.ActiveFolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.scripting.ui.common.views.project.nodes.ProjectNode;
import com.mc.ui.framework.KeyShortcutManager;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.components.trees.TreeBase;
import com.mc.ui.framework.components.trees.TreeObject;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.ui_messages.MessageContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Subclasses have to supply only createDefaultNewAction; everything else, including shortcut
 * lookup for KeyShortcutManager, is handled here.
 */
public abstract class ProjectExplorerTree extends TreeBase implements KeyShortcutManager.ComponentSupportsShortcuts {

    private static final long serialVersionUID = -386171844421186816L;
    
    protected final ScriptingContext m_context;
    
    /**
     * The user object of the hidden root node; trackProject attaches project nodes to it, and
     * getActiveFolder stops its upward walk when it reaches it.
     */
    protected final ProjectsRoot m_projectsRoot;
    
    private final ProjectExplorerTreeShortcutSupport m_shortcutSupport;
    
    /**
     * Null until setTabManager is called; getTabManager throws rather than return null.
     */
    private TabManager m_tabManager;
    
    public ProjectExplorerTree(final ScriptingContext context) {
        super(new ProjectsRoot(),true);
        m_context = context;
        // Reads back the ProjectsRoot passed to super, which the base class holds as the root
        // node's user object, as this cast expects.
        m_projectsRoot = (ProjectsRoot)m_rootTreeNode.getUserObject();
        m_projectsRoot.setTree(this);

        // hide the root always
        setRootVisible(false);
        // With the root hidden, these handles are what let the top-level project nodes be expanded
        // and collapsed.
        setShowsRootHandles(true);
        
        // allow multiple selection
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // add the mouse listener
        MouseListener mouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // make sure the tree has the focus
                requestFocusInWindow();

                // check for selected item
                ScriptingTreeNode selectedTreeNode = getSelectedTreeNode();
                // With nothing selected, only a right-click does anything, and it shows the
                // default project menu.
                if (selectedTreeNode!=null) {
                    // check for double-click
                    if (e.getClickCount()==2) {
                        // A double-click opens the currently selected node rather than looking up
                        // the row under the pointer.
                        openItem(selectedTreeNode,e);
                    } else {
                        // check for a click below the last item
                        int row = getRowForLocation(e.getX(), e.getY());
                        // A negative row means the press was not on any row, e.g. below the last
                        // item; presses on a row do nothing more here.
                        if (row < 0) {
                            // check for right-mouse
                            if (e.getButton()==MouseEvent.BUTTON3) {
                                handleRightClick(e);
                            }
                        }                        
                    }
                } else {
                    // check for right-mouse
                    if (e.getButton()==MouseEvent.BUTTON3) {
                        handleRightClick(e);
                    }
                }
            }
        };
        addMouseListener(mouseListener);
        // A second listener, built with the main frame, also receives every mouse event on the
        // tree.
        addMouseListener(new TreeMouse(this, context.getMainFrame()));

        KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                ScriptingTreeNode selectedTreeNode = getSelectedTreeNode();
                if (selectedTreeNode!=null) {
                    // check for enter key
                    if (e.getKeyCode()==KeyEvent.VK_ENTER) {
                        openItem(selectedTreeNode,e);
                    } else if (e.getKeyCode()==KeyEvent.VK_DELETE) {
                        // Delete does nothing while no node is selected, because of the check
                        // above.
                        removeSelectedItems(e);
                    }
                }
            }
        };
        addKeyListener(keyListener);

        // enable Drag and Drop support
        ProjectExplorerTreeDnDSupport dndSupport = new ProjectExplorerTreeDnDSupport(m_context);
        // The drag-and-drop helper is set up on this tree here and is not kept in a field.
        dndSupport.enableDragAndDrop(this);
        
        // register the key shortcuts
        m_shortcutSupport = new ProjectExplorerTreeShortcutSupport(this, m_context);
        
        // add existing projects
        for (ProjectController project : m_context.getProjects()) {
            // The context already holds these projects, so no load event will arrive for them and
            // they are added directly.
            trackProject(project);
        }
        
        ControllerLoadStateListener controllerLoadStateListener = new ControllerLoadStateListener() {
            public void controllerLoaded(Controller controller) {
                if (controller instanceof ProjectController) {
                    // added a new controller - display in tree
                    trackProject((ProjectController)controller);
                }
            }
            // Unloaded projects are not removed from the tree by this listener.
            public void controllerUnLoaded(Controller controller) {
                
            }
        };
        
        // register for project open/close events
        m_context.addControllerLoadStateListener(controllerLoadStateListener);        
    }

    /**
     * Subclasses build the action offered for creating a new item in the given directory of the
     * given project model.
     */
    public abstract Action createDefaultNewAction(AFSDirectory directory, ProjectModel model);

    /**
     * Return the folder containing the selected node.
     * @return active folder
     */
    public FolderNode getActiveFolder() {
        // get the selected treenode
        ScriptingTreeNode currentNode = getSelectedTreeNode();
        // find the folder node in the current path
        while (currentNode!=null && !(currentNode instanceof FolderNode)) {
            // A top-level node that is not a FolderNode gives null; e.g. selecting a project node
            // returns null, while a node inside a folder returns that folder.
            if (currentNode.getParentInTree() instanceof ProjectsRoot)
                return null;
            currentNode = (ScriptingTreeNode)currentNode.getParentInTree();
        }
        // Null when nothing is selected.
        return (FolderNode)currentNode;
    }

    public Action getShortcutAction(String shortcut) {
        return m_shortcutSupport.getShortcutAction(shortcut);
    }
    
    @Override
    public TreeObject getSelectedNode() {
        // getSelectionPath gives one path even when several rows are selected, so only that node
        // is returned.
        TreePath selectedPath = getSelectionPath();
        if (selectedPath!=null) {
            DefaultMutableTreeNode selNode =
                (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
    
            // Nodes whose user object is not a TreeObject yield null.
            if (selNode != null && selNode.getUserObject() instanceof TreeObject) {
                return (TreeObject) selNode.getUserObject();
            }
        }
        return null;
    }

    public ProjectNode getActiveProject() {
        ScriptingTreeNode currentNode = getSelectedTreeNode();
        // Unlike getActiveFolder, this walk has no stop at the projects root.
        while (currentNode!=null && !(currentNode instanceof ProjectNode)) {
            currentNode = (ScriptingTreeNode)currentNode.getParentInTree();
        }
        return (ProjectNode)currentNode;
    }
    
    /**
     * Return the selected Tree Node.
     * @return the selected Tree Node or null if none selected
     */
    public ScriptingTreeNode getSelectedTreeNode() {
        TreeObject selectedObject = getSelectedNode();
        if (selectedObject!=null && selectedObject instanceof ScriptingTreeNode){
            return (ScriptingTreeNode)selectedObject;
        } else
            return null;
    }

    /**
     * Return the selected controller(s)
     * @return selected controllers (if any)
     */
    public Collection<ScriptingController<?>> getSelectedControllers() {
        // A HashSet keeps each controller once even if it is reached through more than one
        // selected row.
        Collection<ScriptingController<?>> controllers = new HashSet<ScriptingController<?>>();
        // The selection model can return null as well as an empty array when nothing is selected,
        // so both are checked.
        int[] selectedRows = getSelectionModel().getSelectionRows();
        if (selectedRows!=null && selectedRows.length>0) {
            for (int row : selectedRows) {
                TreePath path = getPathForRow(row);
                // Only rows holding a ControllerTreeNode contribute; folder and project rows are
                // skipped.
                if (path!=null && ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject() 
                        instanceof ControllerTreeNode) {
                    ControllerTreeNode node = (ControllerTreeNode)((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                    controllers.add(node.getController());
                }
            }
        }
        return controllers;
    }
    
    /**
     * Set the Tab Manager associated with the tree.
     * @param tabManager tab manager
     */
    public void setTabManager(TabManager tabManager) {
        // Null is rejected here, so once set the field stays non-null.
        if (tabManager==null)
            throw new IllegalArgumentException("No tab manager specified");
        m_tabManager = tabManager;
    }

    /**
     * Return the Tab Manager associated with the tree.
     * @return tabManager tab manager
     */
    public TabManager getTabManager() {
        if (m_tabManager==null)
            throw new IllegalStateException("Project explorer tree not added to a tab");
        return m_tabManager;
    }
    
    /**
     * A controller node whose model is an ObjectBasedModel is refused under any parent; every
     * other child is allowed, and parent is not consulted.
     */
    public boolean isChildAllowed(ScriptingTreeNode parent, ScriptingTreeNode child) {
        if (child instanceof ControllerTreeNode) {
            ScriptingController<?> controller = ((ControllerTreeNode)child).getController();
            boolean modelIsObject = controller.getModel() instanceof ObjectBasedModel;
            return !modelIsObject;
        }
        return true;
    }
    
    protected void trackProject(ProjectController project) {
        // The node is attached under the hidden root, so each project shows as a top-level entry.
        project.addNodeToTree(m_projectsRoot);
        // A project loaded before this tree was made has had its load events: its folders are added now.
        if (project.isLoaded()) {
            project.projectLoadStarted();
        }
    }
    
    /**
     * The default menu does not depend on the selection: create a project, then import and refresh
     * after a separator.
     */
    protected JMenu buildDefaultMenu() {
        JMenu menu = new JMenu();
        menu.add(new CreateProject(m_context));
        menu.addSeparator();
        menu.add(new ImportProject(m_context));
        menu.add(new RefreshProjects(m_context));
        return menu;
    }
    
    @Override
    protected void updateSelected(DefaultMutableTreeNode newSelectedNode) {
        super.updateSelected(newSelectedNode);
        ScriptingTreeNode treeNode = getSelectedTreeNode();
        if (treeNode instanceof ControllerTreeNode) {
            // This fires after the base class has updated the selection, so listeners see the new
            // selected node; other node types are not reported.
            m_context.fireControllerSelected(treeNode,((ControllerTreeNode)treeNode).getController());
        }
    }
    
    /**
     * Both paths are normalized first, then compared as plain string prefixes; e.g.
     * "/p/scripts/util" is under "/p/scripts", and any path counts as under itself.
     */
    protected boolean isUnder(String folderPath, String parentToCheck) {
        folderPath  = NameUtils.getNormalizedPath(folderPath);
        parentToCheck = NameUtils.getNormalizedPath(parentToCheck);
        return folderPath.startsWith(parentToCheck);
    }
    
    /**
     * Open an item in the current tab or model manager.
     * @param treeNode tree node
     * @param e event
     */
    private void openItem(final ScriptingTreeNode treeNode, InputEvent e) {
        // A controller node opens in the tab manager, which throws if none is set, and a project
        // node opens with the nearest MessageContainer ancestor, or null if there is none; other
        // nodes are ignored.
        if (treeNode instanceof ControllerTreeNode) {
            // get the controller of the selected item
            ScriptingController<?> controller = ((ControllerTreeNode)treeNode).getController();
            
            // open the instance
            new OpenInstance(controller,getTabManager(),m_context).actionPerformed(
                    new ActionEvent(this,0,""));
            
        } else if (treeNode instanceof ProjectNode) {
            // get the controller of the selected item
            ProjectController project = ((ProjectNode)treeNode).getController();
            
            // open the project
            new OpenProject(project.getModel(),getParentContainer(getParent()),m_context).actionPerformed(
                    new ActionEvent(this,0,""));
        }
    }

    /**
     * Remove the selected items from the project tree on DEL key.
     * @param e event
     */
    private void removeSelectedItems(KeyEvent e) {
        // Selected controllers take priority, and a folder or project is removed only when no
        // controller is selected.
        Collection<ScriptingController<?>> controllers = getSelectedControllers();
        if (!controllers.isEmpty()) {
            // remove the selected controllers
            RemoveInstance removeInstance = new RemoveInstance(controllers,m_context);
            // Each remove action checks isEnabled first, so Delete does nothing when the action is
            // disabled.
            if (removeInstance.isEnabled()) {
                removeInstance.actionPerformed(new ActionEvent(this,0,""));
            }
        } else {
            ScriptingTreeNode selectedNode = getSelectedTreeNode();
            if (selectedNode instanceof ActiveFolderNode) {
                ActiveFolderNode folderNode = (ActiveFolderNode)selectedNode;
                // Only folders that isRegularFolder accepts can be removed with Delete.
                if (ActiveFolderNode.isRegularFolder(folderNode.getFolderName())) {
                    // remove the selected folder
                    RemoveFolder removeFolder = new RemoveFolder(folderNode,folderNode.getProject().getModel(),m_context);
                    if (removeFolder.isEnabled()) {
                        removeFolder.actionPerformed(new ActionEvent(e,0, "delete"));
                    }
                }
            } else if (selectedNode instanceof ProjectNode) {
                ProjectNode projectNode = (ProjectNode)selectedNode;  
                RemoveProject removeProject = new RemoveProject(projectNode.getController(),m_context);
                if (removeProject.isEnabled()) {
                    removeProject.actionPerformed(new ActionEvent(e,0, "delete"));
                }
            }
        }
    }
    
    private void handleRightClick(MouseEvent event) {
        JMenu menu;
        // Any selected controller gives the copy, cut and remove menu; otherwise the default
        // project menu is used.
        Collection<ScriptingController<?>> controllers = getSelectedControllers();
        if (!controllers.isEmpty()) {
            menu = buildMultiControllerMenu(controllers);
        } else {
            menu = buildDefaultMenu();
        }
        JPopupMenu popupMenu = new JPopupMenu();
        // getMenuComponents returns an array, so moving each item into the popup (Swing removes a
        // component from its old parent when it is added elsewhere) does not disturb this loop.
        for (Component menuItem : menu.getMenuComponents()) {
            popupMenu.add(menuItem);
        }
        // make sure we have focus while right-clicking
        requestFocusInWindow();
        // The popup appears at the press position in tree coordinates.
        popupMenu.show(this, event.getX(), event.getY());
    }

    /**
     * The same controller collection is passed to all three actions, so they act on one snapshot
     * of the selection.
     */
    private JMenu buildMultiControllerMenu(Collection<ScriptingController<?>> controllers) {
        JMenu result = new JMenu();
        result.add(new CopyInstnace(controllers,m_context));
        result.add(new CutInstance(controllers,m_context));
        result.addSeparator();
        result.add(new RemoveInstance(controllers,m_context));
        return result;
    }
    
    private MessageContainer getParentContainer(Container parent) {
        // Walks up the container chain one parent at a time and returns the first
        // MessageContainer, or null at the top.
        if (parent!=null && parent instanceof MessageContainer) return (MessageContainer)parent;
        if (parent!=null && parent.getParent()!=null) return getParentContainer(parent.getParent());
        return null;
    }

    /**
     * The hidden root's user object: its icon follows the expanded state, and toString supplies
     * its label.
     */
    private static class ProjectsRoot extends TreeObject {

        public ProjectsRoot() {
            super(false);
        }
        
        public Icon getIcon16(boolean selected, boolean expanded) {
            if (expanded) {
                return ScriptingUIDefines.s_projectsOpenIcon;
            } else {
                return ScriptingUIDefines.s_projectsClosedIcon;
            }
        }
        
        @Override
        public String toString() {
            return Messages.MSG_COMPONENT_PROJECTS_2;
        }
        
    }
}
