/*
 * Action that asks the user for a folder name and creates that folder under the directory of a
 * given folder node in the project. It is enabled only if the project's versioning reports the
 * project as writable. execute shows a modal dialog seeded with the names already in the parent
 * directory and the special folder names. It then normalizes the accepted name to package form,
 * finds the parent directory by the node's relative path, and creates the folder only if no
 * subdirectory of that name exists yet.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSProject;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.views.components.nodes.FolderNode;
import com.mc.ui.framework.components.dialogs.NewNamedInstanceDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

public class CreateFolder extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    private final FolderNode m_parentNode;
    private final ProjectController m_project;
    private String m_lastCreatedFolderPath = null;

    public CreateFolder(FolderNode parentNode, ProjectController project, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_NEW_FOLDER_4, null);
        // Neither argument is null-checked, and the enablement line below uses project at once.
        m_parentNode = parentNode;
        m_project = project;

        setEnabled(m_project.getModel().getVersioning().isProjectWritable());
    }
    
    @Override
    protected void execute(ActionEvent e) throws Exception {
        NewNamedInstanceDialog newFolderDialog = new NewNamedInstanceDialog(Messages.MSG_COMPONENT_FOLDER, m_context);
        newFolderDialog.setCaption("New Folder");  //THEME - use bundle
        newFolderDialog.setIcon(ScriptingUIDefines.s_folderIcon24);        
        newFolderDialog.setKnownNames(listKnownNames());  
        newFolderDialog.setRestrictedNames(Arrays.asList(NameUtils.SPECIAL_FOLDER_NAMES));
        newFolderDialog.setOkButtonText(Messages.MSG_COMPONENT_CREATE);        
        newFolderDialog.showDialog();
        
        // This blocks until the dialog closes; false means the user cancelled, and nothing is
        // created.
        boolean doCreateFolder = newFolderDialog.waitUntilDisposeRequested();
        if(doCreateFolder) {
            // The name the user entered is normalized to package form before lookup and creation,
            // the form the known-names check in the dialog also compares.
            String normalizedName = NameUtils.toPackageName(newFolderDialog.getSelectedName());
            AFSProject afsProject = m_project.getModel().getAFSProject();
            AFSDirectory parentDir = afsProject.findDirectory(m_parentNode.getRelativePath());
            // If the node's path no longer resolves to a directory, the error is logged and the
            // action returns without creating anything or telling the user.
            if(parentDir==null) {
                Log.error("Can't find a directory for a path:"+m_parentNode.getRelativePath());
                return;
            }
            // An existing subdirectory with the normalized name makes this a no-op, so running the
            // action again for the same name does not fail.
            if(parentDir.findSubDirectory(normalizedName)==null) {
                parentDir.createUserFolder(normalizedName);
            }
        }

    }
    
    private Collection<String> listKnownNames() {
        ProjectModel project = m_project.getModel();
        AFSProject afsProject = project.getAFSProject();
        // This uses the same path lookup as execute, but runs earlier, when the dialog is being
        // prepared.
        AFSDirectory dir = afsProject.findDirectory(m_parentNode.getRelativePath());
        return ControllerUtils.listFilenames(dir);
    }
    
    @Override
    protected boolean isShowBusy() {
        return false;
    }    
}
