/*
 * Creates a new interpreted state through the file-collection creation flow. The dialog collects a
 * name and a device attribute type, and addGenerators derives package and class names from them
 * and queues one InterpretedStateGenerator for m_folder. InterpretedStateController is reported as
 * the controller type for the result. The class mirrors CreateInterpretedAction except for the
 * generator, icon, caption and controller class.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.state.codegen.InterpretedStateGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedStateController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileCollectionInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.components.dialogs.NewImplementableInstanceDialog;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

public class CreateInterpretedState extends CreateFileCollectionInstance {

    private static final long serialVersionUID = -5416893993506543990L;

    public CreateInterpretedState(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(Messages.MSG_COMPONENT_STATE_2, folder, project, tabManager, context);
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        // Both values are read from the dialog built by createNewInstanceDialog, so the casts hold
        // only while that method returns a NewImplementableInstanceDialog.
        String attributeName = ((NewImplementableInstanceDialog) dialog).getSelectedAttributeType();
        String packageName = NameUtils.toPackageName(((NewImplementableInstanceDialog) dialog).getSelectedName());
        String className = NameUtils.toClassName(packageName);
        generators.add(new InterpretedStateGenerator(m_folder, className, attributeName));
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        NewImplementableInstanceDialog newDialog = new NewImplementableInstanceDialog(m_name, m_project.getDeviceAttributeManager(), m_context);
        newDialog.setIcon(ScriptingUIDefines.s_stateIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_STATE);
        // Name restrictions come from the inherited applyRestrictions.
        applyRestrictions(newDialog);
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return InterpretedStateController.class;
    }
}
