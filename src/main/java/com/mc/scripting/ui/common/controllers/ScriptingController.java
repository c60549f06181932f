/*
 * Base for controllers that wrap one ContainerModel inside a project. Each controller owns the
 * model's editor tabs, pooled through TabSupport and reused per TabManager, plus the tree nodes
 * shown for it and the validation errors behind its icon flag. It also fires property-change
 * events to listeners. Bookkeeping happens on the caller's thread, while opening tabs, inserting
 * tree nodes and removing them are handed to the UI thread. Unloading closes the tabs, removes the
 * tree nodes and reports the unload to the context. Subclasses supply the icon and create the tab.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.StringUtil;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.automation.views.actions.InterpretedActionTab;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditInstanceProperties;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.utils.TreeUtils;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.scripting.ui.common.views.components.labels.ScriptingIconDecorator;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.scripting.ui.common.views.components.nodes.ScriptingTreeNode;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.ChildComponentSupport;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.DataOperation;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.JMenu;

public abstract class ScriptingController<T extends ContainerModel> implements Controller {

    /**
     * Event names fired through propertyChangeSupport, with this controller as the old value and
     * null as the new value.
     */
    public static final String SAVE_PANELS = "SavePanels";
    public static final String EDITOR_CLOSED = "EditorClosed";
    public static final String RECORDING_STARTED = "RecordingStarted";
    public static final String RECORDING_STOPPED = "RecordingStopped";

    protected final ProjectController m_project;
    protected final ScriptingContext m_context;
    /**
     * Pool of editor tabs; findTab picks which pooled tab a given TabManager reuses.
     */
    protected final TabSupport m_openTabs = new TabSupport();
    /**
     * Every node created by addNodeToTree; all of them are removed together when the model is
     * unloaded.
     */
    protected final Collection<ScriptingTreeNode> m_treeNodes = new HashSet<>();

    protected final ScriptingIconDecorator m_icon16 = new ScriptingIconDecorator();

    protected final T m_model;
    /**
     * Starts empty, so the icon shows no errors until setValidationErrors is called.
     */
    protected Collection<ValidationOutput> m_validationErrors = Collections.emptySet();
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * All three arguments are required; a null throws IllegalArgumentException before any field is
     * set.
     */
    protected ScriptingController(T model, ProjectController project, ScriptingContext context) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_model = model;
        m_project = project;
        m_context = context;
    }

    public ProjectController getProject() {
        return m_project;
    }

    public T getModel() {
        return m_model;
    }


    /**
     * Returns null without opening anything when the model is removed. Otherwise it reuses a tab
     * found by findTab, or takes one from the pool and binds it to the manager. Lookup and binding
     * share the m_openTabs lock, so concurrent opens on this controller are serialised.
     */
    public Tab open(TabManager tabManager) {
        if (tabManager == null) {
            throw new IllegalArgumentException("No tab manager specified");
        }

        if (m_model.isRemoved()) {
            return null;
        }

        Tab newTab;
        synchronized (m_openTabs) {
            newTab = findTab(tabManager);
            if (newTab == null) {
                newTab = m_openTabs.retrieveChild();
                newTab.setTabManager(tabManager);
            }
        }

        final Tab tabToOpen = newTab;
        // The tab is bound before the UI thread opens it.
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                tabManager.openTab(tabToOpen);
            }
        });

        return tabToOpen;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void recordingStarted() {
        propertyChangeSupport.firePropertyChange(RECORDING_STARTED, this, null);
    }

    public void recordingStopped() {
        propertyChangeSupport.firePropertyChange(RECORDING_STOPPED, this, null);
    }

    public void savePanels() {
        propertyChangeSupport.firePropertyChange(SAVE_PANELS, this, null);
    }

    public void cleanupPanels() {
        propertyChangeSupport.firePropertyChange(EDITOR_CLOSED, this, null);
    }

    /**
     * No context menu by default; subclasses override this.
     */
    public JMenu buildContextMenu(final MessageContainer messageContainer, final TabManager tabManager) {
        return null;
    }

    /**
     * Frees the pooled tabs bound to this manager and also any tabs with no manager.
     */
    public void onOpenTabClosed(TabManager tabManager) {
        m_openTabs.freeChildren(tabManager);
    }

    /**
     * The node is recorded on the calling thread before the UI-thread insertion. An unload that
     * runs first still finds and removes it. TreeUtils gets the exploded relative path and
     * getPathElementsIndex as its start position. refreshViews then runs on the calling thread.
     */
    public void addNodeToTree(final ScriptingTreeNode parentNode) {
        if (parentNode == null) {
            throw new IllegalArgumentException("No parent tree object specified");
        }

        final ScriptingTreeNode treeNode = createTreeNode();
        CollectionUtils.addSyncronous(m_treeNodes, treeNode);
        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                String[] pathElements = TreeUtils.explode(getRelativePath());

                TreeUtils.addToTreeFolder(parentNode, treeNode, pathElements, getPathElementsIndex(), m_project, m_context);
            }
        });

        refreshViews();
    }

    /**
     * Start index into the exploded relative path passed to TreeUtils.addToTreeFolder; subclasses
     * may override it.
     */
    public int getPathElementsIndex() {
        return 5;
    }

    public Project getObProject() {
        return m_project.getObProject();
    }

    /**
     * Runs generateToDisk as a background task, so this returns before the model is written.
     */
    public void regenerateModel() {
        m_context.getBackgroundTaskManager().executeTask("refresh action model", new Runnable() {
            @Override
            public void run() {
                m_model.generateToDisk();
            }
        });
    }

    public Action createEditPropertiesAction() {
        return new EditInstanceProperties(this, m_context);
    }

    public String getTooltip() {
        return getRelativePath();
    }


    /**
     * Any non-empty error collection sets the icon's error flag; open tabs are refreshed
     * afterwards.
     */
    @Override
    public void refreshViews() {
        m_icon16.setHasValidationErrors(m_validationErrors.size() > 0);

        m_openTabs.refreshViews();
    }

    public void modelUnloaded() {
        handleModelUnloaded();
    }

    /**
     * Null is rejected, and an empty collection clears the error flag. The collection is kept as
     * given, and the views are refreshed on the UI thread.
     */
    public void setValidationErrors(Collection<ValidationOutput> validationErrors) {
        if (validationErrors == null) {
            throw new IllegalArgumentException("No validation errors specified");
        }

        m_validationErrors = validationErrors;

        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                refreshViews();
            }
        });
    }

    public int getValidationErrorCount() {
        return m_validationErrors.size();
    }

    public String toString() {
        return "[Controller: " + m_model + "]";
    }


    /**
     * A blank model name gives an empty string. Otherwise the extension is stripped before the
     * name is made user-friendly.
     */
    @Override
    public String getName() {
        String modelName = m_model.getName();
        if (StringUtil.isBlank(modelName)) {
            return "";
        }

        return NameUtils.toUserFriendlyName(NameUtils.stripExtension(modelName));
    }

    public String getRelativePath() {
        return m_model.getRelativePath();
    }

    /**
     * Cuts off as many characters as the normalized "src/" + package path contains, without
     * checking that the relative path starts with it. Example: package "com/x" gives "src/com/x"
     * (9 characters, if normalization leaves it as is), so "src/com/x/Foo.java" becomes
     * "/Foo.java", then "/Foo" once the extension is stripped, before being made user-friendly. A
     * relative path no longer than the prefix gives "".
     */
    public String getShortPath() {
        final String relativePath = getRelativePath();
        final String packagePath = m_project.getModel().getPackagePath();
        int offset = NameUtils.getNormalizedPath("src/" + packagePath).length();

        if (offset < relativePath.length()) {
            String shortPath = relativePath.substring(offset);

            shortPath = NameUtils.stripExtension(shortPath);
            return NameUtils.toUserFriendlyPath(shortPath, 0);
        } else {
            return "";
        }
    }


    public Date getLastModified() {
        return m_model.getLastModified();
    }

    public abstract ControllerIcon getIcon();


    /**
     * Allows every clipboard operation by default.
     */
    public boolean operationSupported(ScriptingClipboard.ClipboardOperation operation) {
        return true;
    }

    protected abstract Tab createTab();

    /**
     * Generic component cleanup runs first. The cast then selects the ScriptEditorTab overload so
     * subclasses can add editor-specific cleanup.
     */
    protected void cleanupTab(Tab tab) {
        ComponentUtils.cleanup(tab);

        if (tab instanceof ScriptEditorTab) {
            cleanupTab((ScriptEditorTab) tab);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void cleanupTab(ScriptEditorTab tab) {
    }

    protected ControllerTreeNode createTreeNode() {
        return new ControllerTreeNode(this, m_context);
    }

    /**
     * Uses a default debug name for the timing log.
     */
    protected void runFileOperation(Runnable operation) {
        runFileOperation("write operation", operation);
    }

    /**
     * Runs the operation synchronously on the caller's thread and traces the elapsed milliseconds.
     * If the operation throws, the log line is skipped.
     */
    protected void runFileOperation(String debugName, Runnable operation) {
        long time = System.currentTimeMillis();

        operation.run();

        Log.trace(getClass(), "Timing", "File operation '" + debugName + "' executed in " + (System.currentTimeMillis() - time) + " msec.");
    }

    protected void runDataOperation(Runnable operation) {
        runDataOperation("update object operation", operation);
    }

    /**
     * Wraps the update in a DataOperation from the context's data manager and commits it straight
     * away.
     */
    protected void runDataOperation(String debugName, Runnable operation) {
        DataOperation dataOperation = m_context.getDataManager().createDataOperation(debugName);
        dataOperation.addDataUpdate(operation);
        dataOperation.commit();
    }

    /**
     * Goes through the same unload path as modelUnloaded.
     */
    protected void fireControllerRemoved() {
        handleModelUnloaded();
    }


    /**
     * Checks pooled tabs one at a time. A tab already bound to this manager is returned. Otherwise
     * an InterpretedActionTab is returned when the manager shows an InterpretedActionTab whose
     * controller has an equal short path, even if the pooled tab is bound elsewhere. Because of
     * this order, an earlier tab matching by short path is returned before a later tab bound to
     * this manager. Returns null when nothing matches.
     */
    protected Tab findTab(TabManager tabManager) {
        for (Tab tab : m_openTabs.listAll()) {
            if (tab.getTabManager() == tabManager) {
                return tab;
            }

            for (Tab openTab : tabManager.getOpenTabs()) {
                if (openTab instanceof InterpretedActionTab && tab instanceof InterpretedActionTab) {
                    String shortPath = ((InterpretedActionTab) tab).getController().getShortPath();
                    String shortPath1 = ((InterpretedActionTab) openTab).getController().getShortPath();
                    Log.debug2("Debug", " " + shortPath1 + " " + shortPath);
                    if (shortPath.equals(shortPath1)) {
                        return tab;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tabs are unloaded first, each closed on the UI thread. The tree nodes are removed and
     * cleared under the m_treeNodes lock on the UI thread. The context is notified from the
     * calling thread and can hear of the unload before the UI work has run.
     */
    protected void handleModelUnloaded() {
        m_openTabs.unloadAll();

        UIThreadUtils.runInUIThread(new Runnable() {
            public void run() {
                synchronized (m_treeNodes) {
                    for (ScriptingTreeNode treeNode : m_treeNodes) {
                        treeNode.removeFromTree();
                    }

                    m_treeNodes.clear();
                }
            }
        });

        m_context.fireControllerUnloaded(this);
    }

    /**
     * True while the pool holds any tab.
     */
    public boolean hasAnyTabOpen() {
        return m_openTabs.hasChildren();
    }

    /**
     * Tab pool whose new tabs come from the subclass's createTab and whose refresh goes through
     * each tab's refreshViews.
     */
    protected class TabSupport extends ChildComponentSupport<Tab> {

        /**
         * Each matching tab is freed from the pool before cleanupTab disposes of it.
         */
        void freeChildren(TabManager tabManager) {
            for (Tab tab : listAll()) {
                if (tab.getTabManager() == tabManager || tab.getTabManager() == null) {
                    freeChild(tab);
                    cleanupTab(tab);
                }
            }
        }

        /**
         * Only tabs bound to a manager are closed and trigger EDITOR_CLOSED, both on the UI
         * thread. Unbound tabs are just unloaded by the superclass.
         */
        @Override
        public void unloadChild(final Tab child) {
            final TabManager tabManager = child.getTabManager();
            if (tabManager != null) {
                UIThreadUtils.runInUIThread(new Runnable() {
                    public void run() {
                        tabManager.closeTab(child);
                        propertyChangeSupport.firePropertyChange(EDITOR_CLOSED, ScriptingController.this, null);
                    }
                });
            }
            super.unloadChild(child);
        }

        @Override
        protected Tab createNewChild() {
            return createTab();
        }

        @Override
        protected void refreshChild(Tab child) {
            child.refreshViews();
        }
    }
}
