/*
 * Controller for one implementable file model, tied to a required parent ScriptingController. It
 * builds its display name from the model's implemented attribute values and builds a context menu
 * whose versioning items appear only when the file is versioned. Editor panels come from a pool:
 * openEditor reuses the panel already inside a parent editor or takes one from the pool on a
 * background task, then installs it on the Swing thread. Subclasses supply createEditor; opening a
 * tab or a tree node of its own is refused, so open goes through the parent controller.
 */
package com.mc.scripting.ui.common.controllers;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstance;
import com.mc.scripting.ui.common.actions.CheckinInstanceWithComment;
import com.mc.scripting.ui.common.actions.CheckoutInstance;
import com.mc.scripting.ui.common.actions.ClearModelImplementation;
import com.mc.scripting.ui.common.actions.MergeImplementableInstnaces;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.actions.ReplaceWithLastCheckedIn;
import com.mc.scripting.ui.common.actions.SetVersionComment;
import com.mc.scripting.ui.common.actions.SplitImplementableInstance;
import com.mc.scripting.ui.common.actions.ViewInstnaceHistory;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.utils.DeviceAttributeFilter;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.scripting.ui.common.views.components.nodes.ControllerTreeNode;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.ChildComponentSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Base class for controllers that manage ImplementableFileModels.
 *
 */
public abstract class ImplementableFileController extends FileController {
    /**
     * Collection-level controller that refreshParent and open delegate to; the constructor rejects
     * null, so those calls can rely on it.
     */
    protected final ScriptingController<?> m_parentController;
    protected final ImplementableFileModel m_model;

    /**
     * Pool of editor panels for this file; findOpenEditor scans it, and every panel it creates has
     * versioning enabled.
     */
    protected final EditorPanelSupport m_openEditorPanels = new EditorPanelSupport();
    protected ImplementableFileController(ImplementableFileModel model, ScriptingController<?> parentController,
                                          ProjectController project, ScriptingContext context) {
        super(model, project, context);

        // Runs after the superclass constructor, because super must come first; without it a null
        // parent would only fail later in refreshParent or open.
        if(parentController == null) {
            throw new IllegalArgumentException("No parent controller specified");
        }
        m_model = model;
        m_parentController = parentController;
    }

    /**
     * {@inheritDoc}
     */
    public String getNameInTable() {
        // With no values the name is the orphan or unknown message, chosen by the model's orphan
        // flag.
        Collection<String> attributeValues = getAttributeValues();
        if(attributeValues.size() == 0) {
            if(m_model.isOrphan()) {
                return Messages.MSG_COMPONENT_ORPHAN;
            }
            return Messages.MSG_COMPONENT_UNKNOWN;
        }

        // A single value needs no separator, so its display value is returned as is.
        if (attributeValues.size() == 1) {
            return DeviceAttributeManager.getDisplayValue(attributeValues.iterator().next());
        }

        // We got multiple attributes and we need to concatenate them...
        final StringBuffer result = new StringBuffer();
        // Reached only with two or more values, so the later trim of two characters never goes
        // negative; values a and b give "A, B, " and then "A, B".
        for (String attributeValue : attributeValues) {
            // transform..
            result.append(DeviceAttributeManager.getDisplayValue(attributeValue)).append(", ");
        }

        // trim the last ", "
        result.setLength(result.length() - 2);
        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getAttributeValues() {
        return m_model.getImplementedValues();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCompleted() {
        // Always reports not completed, whatever the model holds.
        return false;
    }


    /**
     * {@inheritDoc}
     */
    public ImplementableFileModel getModel() {
        return m_model;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEmpty() {
        return m_model.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOrphan() {
        return m_model.isOrphan();
    }

    /**
     * {@inheritDoc}
     */
    public String getAttributeType() {
        // buildContextMenu compares this converted name, not the raw model type, with
        // "Unpartitioned".
        return NameUtils.toUserFriendlyName(m_model.getAttributeType());
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastModified() {
        return m_model.getLastModified();
    }

    /**
     * {@inheritDoc}
     */
    public void refreshParent() {
        // Refreshes the parent controller's views, not this controller's.
        m_parentController.refreshViews();
    }

    /**
     * {@inheritDoc}
     */
    public void refreshViews() {
        super.refreshViews();

        // After the superclass refresh, each pooled editor panel is refreshed through
        // EditorPanelSupport.refreshChild.
        m_openEditorPanels.refreshViews();
    }

    /**
     * {@inheritDoc}
     */
    public void openEditor(final ImplementableFileEditorBase<?> parentEditor) {
        // Checked on the caller's thread, so a null parent fails before any background task is
        // queued.
        if(parentEditor == null) {
            throw new IllegalArgumentException("No parent panel specified");
        }

        // Run in the background so the editor panel is created off the UI thread
        m_context.getBackgroundTaskManager().executeTask("open implementation editor", true, new Runnable() {
            public void run() {
                // Reuses the panel already shown inside this parent editor; otherwise
                // retrieveChild hands out a pooled panel, which may be newly built by
                // createNewChild.
                SingleItemEditorPanel<?> editorPanel = findOpenEditor(parentEditor);
                if(editorPanel == null) {
                    // gotta open new editor panel..
                    editorPanel = m_openEditorPanels.retrieveChild();
                }

                // A final copy is needed because editorPanel is reassigned and the inner Runnable
                // can only capture an unchanging variable.
                final SingleItemEditorPanel<?> editorPanelToOpen = editorPanel;
                try {
                    // invokeAndWait holds the background task until the Swing thread has installed
                    // the panel under this file's relative path; an interruption or an error
                    // raised inside setOpenEditor is reported through the context instead of being
                    // thrown.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            parentEditor.setOpenEditor(getRelativePath(), editorPanelToOpen);
                        }
                    });
                } catch(Exception e) {
                    m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_OPEN_ACTION_SCRIPT, e);
                }
            }
        });
    }

    /**
     * Retrieves the open editor for the specified parent editor.
     *
     * @param parentEditor The parent of the wanted editor.
     * @return The retrieved editor panel, or null if it couldn't be found.
     */
    public SingleItemEditorPanel<?> getEditor(ImplementableFileEditorBase<?> parentEditor) {
        // Same lookup as findOpenEditor; returns null when no pooled panel sits inside the given
        // parent.
        return findOpenEditor(parentEditor);
    }

    /**
     * {@inheritDoc}
     */
    public void freeEditor(SingleItemEditorPanel<?> editor) {
        // Only free from editor support, the model is not freed.
        m_openEditorPanels.freeChild(editor);

        // Returns the panel to the pool and then disables versioning, undoing what createNewChild
        // enabled.
        disableVersioning(editor);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<DeviceFilter> createDeviceFilters() {
        // Devices must pass both this attribute filter and the project's own device filter; the
        // result is a fixed-size list of two.
        DeviceFilter attributeFilter = new DeviceAttributeFilter(
                m_model, getModel().getProject().getDeviceAttributeManager());

        return Arrays.asList(attributeFilter, getProject().getDeviceFilter());
    }

    /**
     * Default implementation for retrieving the implementable instance name.
     */
    @Override
    public String getName() {
        // The name shown elsewhere is the same value as the table name.
        return getNameInTable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager) {
        JMenu menu = new JMenu();

        // Merge and split are offered only when the friendly attribute type is not
        // "Unpartitioned".
        if(!"Unpartitioned".equals(getAttributeType())) {
            menu.add(new MergeImplementableInstnaces(this, m_context));
        }

        if(!"Unpartitioned".equals(getAttributeType())) {
            menu.add(new SplitImplementableInstance(this, m_context));
        }

        // Clearing the implementation is offered whether or not the file is versioned.
        menu.add(new ClearModelImplementation(this, m_context));
        if(this.isVersioned()) {
            menu.addSeparator();

            menu.add(new CheckoutInstance(this, m_context));

            try {
                // The override item needs permission from ControllerUtils; if that check throws,
                // the error is logged and the remaining versioning items are still added.
                if(ControllerUtils.canOverrideCheckout(getProject())) {
                    menu.add(new OverrideInstanceCheckOut(this, m_context));
                }
            } catch(VersionControlException vce) {
                Log.error("Unable to see if user can override checkout", vce);
            }

            menu.add(new CheckinInstance(this, m_context));
            menu.add(new CheckinInstanceWithComment(this, m_context));
            menu.add(new SetVersionComment(this, m_context));
            menu.add(new ViewInstnaceHistory(this, m_context));
            menu.add(new ReplaceWithLastCheckedIn(this, m_context));
        }
        return menu;
    }

    /**
     * Opens the parent tab, and then the code editor.
     */
    @Override
    public Tab open(TabManager tabManager) {
        // The parent controller opens its tab first, then the editor for this implementation is opened in it
        Tab parentTab = m_parentController.open(tabManager);

        // Only a parent that implements ImplementableInstanceController gets asked to open this
        // model's editor; otherwise just the parent's tab is returned.
        if(m_parentController instanceof ImplementableInstanceController) {
            ((ImplementableInstanceController) m_parentController).openEditor(this.getModel());
        }
        return parentTab;
    }

    /**
     * @return The editor panel that can edit this implementable instance
     */
    protected abstract SingleItemEditorPanel<?> createEditor();

    /**
     * Linear scan returning the first pooled panel whose Swing ancestors include parentEditor, or
     * null; parentEditor must not be null.
     */
    protected SingleItemEditorPanel<?> findOpenEditor(JComponent parentEditor) {
        for(SingleItemEditorPanel<?> editor : m_openEditorPanels.listAll()) {
            if(parentEditor.isAncestorOf(editor)) {
                return editor;
            }
        }
        return null;
    }

    /**
     * Unsupported.
     */
    @Override
    protected Tab createTab() {
        // Always throws; editing of this file happens inside the parent's tab, reached through
        // open.
        throw new UnsupportedOperationException("Implementable instances can't be opened in a separate tab");
    }

    /**
     * Unsupported.
     */
    @Override
    protected ControllerTreeNode createTreeNode() {
        throw new UnsupportedOperationException("Implementable instances can't be displayed in a tree view");
    }

    /**
     * Pool hooks: createNewChild builds panels through the subclass's createEditor, and
     * refreshChild is used by refreshViews.
     */
    protected class EditorPanelSupport extends ChildComponentSupport<SingleItemEditorPanel<?>> {
        protected SingleItemEditorPanel<?> createNewChild() {
            SingleItemEditorPanel<?> editorPanel = createEditor();
            // Each new panel gets versioning before it is handed out, matching the
            // disableVersioning call in freeEditor.
            enableVersioning(editorPanel);
            return editorPanel;
        }

        protected void refreshChild(SingleItemEditorPanel<?> child) {
            // Refreshes one pooled panel's content when refreshViews runs over the pool.
            child.refreshPanel();
        }
    }
}
