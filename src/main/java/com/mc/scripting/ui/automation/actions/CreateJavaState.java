/*
 * Creates a new Java state as a single file in a given folder. The constructor requires both a
 * folder and a project. The dialog collects a name checked against the folder's existing file
 * names and the special folder names. addGenerators turns that name into a class name for one
 * JavaStateGenerator, and JavaStateController is reported as the controller type of the new
 * instance.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.api.state.codegen.JavaStateGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.JavaStateController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateFileInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Arrays;
import java.util.Collection;

public class CreateJavaState extends CreateFileInstance {
    private static final long serialVersionUID = 1L;

    protected final AFSDirectory m_folder;

    public CreateJavaState(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(Messages.MSG_COMPONENT_JAVA_STATE_2, tabManager, project, context);
        // Both arguments are validated only after super has received them, since Java requires the
        // super call first; a null therefore throws after the base constructor has run.
        if (folder == null) {
            throw new IllegalArgumentException("No folder specified");
        }

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_folder = folder;
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        final String stateName = ((NewNamedInstanceDialog) dialog).getSelectedName();
        // The class name comes directly from the entered name, with no package-name conversion
        // step.
        final String className = NameUtils.toClassName(stateName);
        generators.add(new JavaStateGenerator(m_folder, className));
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        final NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(ScriptingUIDefines.s_stateIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_JAVA_STATE);
        // The known-name list is read from m_folder each time the dialog is built.
        newDialog.setKnownNames(listFilenames(m_folder));
        newDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return JavaStateController.class;
    }
}
