/*
 * Controls an action implemented in Java code, whose content is a pair of imports and main code
 * held by the model and exchanged as JavaCodeParts. setNewContent writes both parts to the model
 * and then pushes them on the UI thread to every open editor except the sender's; model
 * notifications reuse that path for changed content or report the controller's removal when the
 * file is removed. startMonitoring and stopMonitoring add or remove the model with the context's
 * file monitor manager. The static create rejects a null action, project or context and registers
 * the controller as the model's listener before announcing it.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.common.util.ControllerSupportFileMonitoring;
import com.mc.scripting.ui.automation.actions.EditJavaActionProperties;
import com.mc.scripting.ui.automation.models.JavaActionModel;
import com.mc.scripting.ui.automation.views.actions.editors.JavaActionEditorPanel;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * The controller for managing interaction between the java action files to be executed and the business logic of implementing actions with java
 * files.
 *
 */
public class JavaActionController extends ActionController<JavaActionModel> implements FileListener, ControllerSupportFileMonitoring {

    private JavaActionController(JavaActionModel action, ProjectController project, ScriptingContext context) {
        super(action, project, context);
    }

    public JavaCodeParts getContent() {
        // Builds a new JavaCodeParts on each call from the model's current imports and main code.
        return new JavaCodeParts(m_model.getImports(), m_model.getMainCode());
    }

    public Collection<ScriptParameter<?>> getParameters() {
        return m_model.getParameters();
    }

    public void setNewContent(JavaCodeParts newContent, Object sender) {
        // The model is updated first, then editors receive the very object passed in rather than a
        // copy rebuilt from the model.
        m_model.setContent(newContent.getImports(), newContent.getMainCode());
        fireContentUpdated(newContent, sender);
    }

    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager) {
        JMenu menu = new JMenu();
        addFileMenuItems(menu, messageContainer, tabManager);
        return menu;
    }

    @Override
    public JComponent getDetailsComponent() {
        StringBuffer details = new StringBuffer("<html>");
        // The header prefixes the action name with the localized action label.
        details.append("<h3>").append(Messages.MSG_COMPONENT_ACTION_3 + ": ").append(getName()).append("</h3>");
        details.append("<b>").append("This action is implemented with java code").append("</b>");
        return new ControllerDetailsPanel(details.toString());
    }

    @Override
    public void contentChanged() {
        // The notification carries no content, so it is rebuilt from the model; the null exclude
        // means every open editor is updated.
        JavaCodeParts content = new JavaCodeParts(m_model.getImports(), m_model.getMainCode());
        fireContentUpdated(content, null);
    }

    @Override
    public void fileRemoved() {
        fireControllerRemoved();
    }

    @Override
    public Action createEditPropertiesAction() {
        return new EditJavaActionProperties(this, m_context);
    }

    @Override
    protected Tab createTab() {
        JavaActionEditorPanel panel = new JavaActionEditorPanel(this, m_context);
        enableVersioning(panel);
        return new EditorTab(this, panel, m_context);
    }

    protected void fireContentUpdated(final JavaCodeParts newContent, final Object exclude) {
        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {
                // The casts assume every open tab is an EditorTab with a JavaActionEditorPanel, as
                // built by createTab.
                for (Tab openTab : m_openTabs.listAll()) {
                    EditorTab actionTab = (EditorTab) openTab;
                    JavaActionEditorPanel panel = (JavaActionEditorPanel) actionTab.getEditorPanel();
                    // The sender's editor is skipped, so the editor that made the edit is not
                    // reset with the content it produced.
                    if (exclude != panel.getEditor()) {
                        panel.getEditor().setContent(newContent);
                    }
                }
            }
        });
    }

    public static JavaActionController create(JavaActionModel action, ProjectController project, ScriptingContext context) {
        if (action == null) {
            throw new IllegalArgumentException("No testcase specified");
        }
        // Unlike the interpreted testcase and multi-device controllers, this factory also rejects
        // a null project.
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        JavaActionController newController = new JavaActionController(action, project, context);
        action.addListener(newController);
        context.fireControllerLoaded(newController);
        return newController;
    }

    @Override
    public void startMonitoring() {
        // The model itself is registered with the file monitor manager, and stopMonitoring removes
        // that same model.
        m_context.getFileMonitorManager().addFileMonitoring(m_model);
    }

    @Override
    public void stopMonitoring() {
        m_context.getFileMonitorManager().removeFileMonitoring(m_model);
    }

    @Override
    protected ControllerIcon getIconBase() {
        return new ControllerIcon(ScriptingUIDefines.s_javaActionIcon16, ScriptingUIDefines.s_javaActionIcon24);
    }
}
