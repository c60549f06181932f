/*
 * Lets the user create a new manual step group in a fixed project folder. createNewInstanceDialog
 * builds a name dialog that knows the file names already in that folder, and addGenerators turns
 * the chosen name into a ManualStepGroupGenerator for the same folder. getNewControllerType names
 * the controller class for the created group.
 */
package com.mc.scripting.ui.manual.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.Generator;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.CreateInstance;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupGenerator;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Collection;

public class CreateManualStepGroup extends CreateInstance {
    private static final long serialVersionUID = 1L;
    /**
     * Target folder for the new group. It feeds both the name check in the dialog and the
     * generator, so the two always refer to the same directory.
     */
    protected final AFSDirectory m_folder;

    public CreateManualStepGroup(AFSDirectory folder, ProjectModel project, TabManager tabManager,
	    ScriptingContext context) {
	super("Step Group", tabManager, project, context);

	// A null folder is rejected at construction time, because both listFilenames and the generator
	// would otherwise receive null later on.
	if (folder == null)
	    throw new IllegalArgumentException("No folder specified");

	m_folder = folder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mc.scripting.ui.common.actions.CreateInstance#addGenerators(java.util
     * .Collection, com.mc.ui.framework.components.dialogs.EditInstanceDialog)
     */
    @Override
    protected void addGenerators(Collection<Generator> generators,
	    EditInstanceDialog dialog) {
	// The cast expects the dialog built by createNewInstanceDialog. Any other EditInstanceDialog
	// subtype would throw ClassCastException here.
	String groupName = ((NewNamedInstanceDialog) dialog).getSelectedName();
	generators.add(new ManualStepGroupGenerator(m_folder, groupName));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mc.scripting.ui.common.actions.CreateInstance#createNewInstanceDialog
     * ()
     */
    @Override
    protected EditInstanceDialog createNewInstanceDialog() {
	NewNamedInstanceDialog newDialog = new NewNamedInstanceDialog(
		m_name, m_context);

	newDialog.setIcon(ScriptingUIDefines.s_manualStepGroup24);
	newDialog.setCaption(Messages.MSG_COMPONENT_NEW_STEP_GROUP);
	// Passing in the folder's existing file names lets the dialog know which names are already
	// taken in that folder.
	newDialog.setKnownNames(listFilenames(m_folder));
	return newDialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mc.scripting.ui.common.actions.CreateInstance#getNewControllerType()
     */
    @Override
    protected Class<? extends ScriptingController<?>> getNewControllerType() {
	return ManualStepGroupController.class;
    }
}
