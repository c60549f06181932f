/*
 * Creates a new interpreted action through the shared file-collection creation flow.
 * createNewInstanceDialog supplies a dialog backed by the project's device attribute manager.
 * addGenerators turns the dialog's chosen name and attribute type into an
 * InterpretedActionGenerator that writes into m_folder. getNewControllerType tells the base class
 * to use InterpretedActionController.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.action.codegen.InterpretedActionGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileCollectionInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.dialogs.NewImplementableInstanceDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

public class CreateInterpretedAction extends CreateFileCollectionInstance {

    private static final long serialVersionUID = -6846175235707635191L;

    /**
     * Optional start state given through the package-private constructor; it is null when the
     * public constructor is used.
     */
    protected final StateController<?> m_startState;

    public CreateInterpretedAction(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        this(folder, null, project, tabManager, context);
    }

    CreateInterpretedAction(AFSDirectory folder, StateController<?> startState, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(Messages.MSG_COMPONENT_ACTION_3, folder, project, tabManager, context);

        m_startState = startState;
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        // Both casts rely on createNewInstanceDialog having produced a
        // NewImplementableInstanceDialog; any other dialog type would throw ClassCastException
        // here.
        String attributeName = ((NewImplementableInstanceDialog) dialog).getSelectedAttributeType();
        // The class name is derived from the package-form name rather than from the raw dialog
        // input.
        String packageName = NameUtils.toPackageName(((NewImplementableInstanceDialog) dialog).getSelectedName());
        String className = NameUtils.toClassName(packageName);
        generators.add(new InterpretedActionGenerator(m_folder, className, attributeName));
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        NewImplementableInstanceDialog newDialog = new NewImplementableInstanceDialog(m_name, m_project.getDeviceAttributeManager(), m_context);
        newDialog.setIcon(ScriptingUIDefines.s_actionIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_ACTION);
        // Inherited name restrictions are applied after the icon and caption are set and before
        // the dialog is handed back to the base flow.
        applyRestrictions(newDialog);
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return InterpretedActionController.class;
    }
}
