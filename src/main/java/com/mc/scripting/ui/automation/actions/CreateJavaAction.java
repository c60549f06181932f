/*
 * Creates a new Java action as a single file rather than a file collection. The constructor
 * requires a target folder. The dialog takes a plain name, checked against the file names already
 * in that folder and the special folder names. addGenerators converts that name to a class name
 * for one JavaActionGenerator, and JavaActionController is reported as the controller type.
 */
package com.mc.scripting.ui.automation.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.action.codegen.JavaActionGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.JavaActionController;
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

public class CreateJavaAction extends CreateFileInstance {
    private static final long serialVersionUID = 1L;

    protected final AFSDirectory m_folder;

    public CreateJavaAction(AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(Messages.MSG_COMPONENT_JAVA_ACTION_2, tabManager, project, context);
        // A null folder is rejected at construction, because both createNewInstanceDialog and
        // addGenerators use m_folder.
        if (folder == null) {
            throw new IllegalArgumentException("No folder specified");
        }

        m_folder = folder;
    }

    @Override
    protected void addGenerators(Collection<Generator> generators, EditInstanceDialog dialog) {
        final String actionName = ((NewNamedInstanceDialog) dialog).getSelectedName();
        // Unlike the interpreted variants, the entered name goes straight to toClassName with no
        // toPackageName step.
        final String className = NameUtils.toClassName(actionName);
        generators.add(new JavaActionGenerator(m_folder, className));
    }

    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
        final NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(m_name, m_context);
        newDialog.setIcon(ScriptingUIDefines.s_actionIcon24);
        newDialog.setCaption(Messages.MSG_COMPONENT_NEW_JAVA_ACTION);
        // Known names are read from the folder each time the dialog is created, and the special
        // folder names are added as restricted names.
        newDialog.setKnownNames(listFilenames(m_folder));
        newDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
        return newDialog;
    }

    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
        return JavaActionController.class;
    }
}
