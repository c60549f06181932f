/*
 * Abstract base for creation actions that make a new file collection inside a given directory.
 * After the inherited versioning step it commits the new model, and it does not check the model
 * out again. The dialog receives the folder's existing file names as known names and the special
 * folder names as restricted names.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.util.NameUtils;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;
import com.mc.ui.framework.components.tabs.TabManager;

import java.util.Arrays;

/**
 * Base for the actions that create new file collection instances.
 */
public abstract class CreateFileCollectionInstance extends CreateInstance {

    private static final long serialVersionUID = -5927613010845439550L;

    protected final AFSDirectory m_folder;

    public CreateFileCollectionInstance(String name, AFSDirectory folder, ProjectModel project, TabManager tabManager, ScriptingContext context) {
        super(name, tabManager, project, context);
        if (folder == null) {
            throw new IllegalArgumentException("No folder specified");
        }
        m_folder = folder;
    }
    
    @Override
    protected void updateVersioning(ScriptingController<?> controller) throws VersionControlException {
        // The inherited versioning update runs first, then the new collection's model is
        // committed.
        super.updateVersioning(controller);
        commitToVersionControl(controller.getModel());
    }
    
    protected void applyRestrictions(NewNamedInstanceDialog newDialog) {
        // Known names are the file names currently in the target folder, as returned by
        // listFilenames.
        newDialog.setKnownNames(listFilenames(m_folder));
        newDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
    }
}
