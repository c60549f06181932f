/*
 * Action that puts one folder path of a project on the scripting clipboard as a copy operation.
 * Its label shows the folder name in user-friendly form.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public class CopyFolder extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    private final ProjectModel m_project;
    private final String m_folderPath;
    
    public CopyFolder(String folderPath, String folderName, ProjectModel project, ScriptingContext context) {
        // The label is the copy message followed by the quoted friendly name. Only folderPath and
        // project are null-checked, not folderName.
        super(context, Messages.MSG_COMPONENT_COPY_5 + " \"" + NameUtils.toUserFriendlyName(folderName) + "\"");
        if (folderPath == null) {
            throw new IllegalArgumentException("No folder path specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        m_project = project;
        m_folderPath = folderPath;
    }
    
    @Override
    protected void execute(ActionEvent e) throws Exception {
        // The single path is wrapped in a one-element list because the clipboard takes a project
        // together with a list of paths.
        m_context.getClipboard().setClipboardPaths(m_project, Arrays.asList(m_folderPath), ScriptingClipboard.ClipboardOperation.COPY);
    }
}
