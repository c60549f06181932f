/*
 * An action labelled "Cut" followed by the folder's user-friendly name that puts one folder path
 * of a project on the scripting clipboard as a cut. The constructor rejects a null path or
 * project, so execute can always pass both on.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingClipboard;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public class CutFolder extends ScriptingActionBase
{
	private static final long serialVersionUID = 1L;
	private final ProjectModel m_project;
	private final String m_folderPath;
	
	public CutFolder(String folderPath, String folderName, 
			ProjectModel project, ScriptingContext context)
	{
		super(context, 
			Messages.MSG_COMPONENT_CUT + " \"" + NameUtils.toUserFriendlyName(folderName) + "\"");
		
		if(folderPath == null)
			throw new IllegalArgumentException("No folder path specified");

		if(project == null)
			throw new IllegalArgumentException("No project specified");
		
		m_project = project;
		m_folderPath = folderPath;
	}

	@Override
	protected void execute(ActionEvent e) throws Exception
	{
		// Wraps the single path in a one-element list, and the project goes with it so the path
		// can be resolved later.
		m_context.getClipboard().setClipboardPaths(
			m_project, Arrays.asList(new String[] { m_folderPath }), 
			ScriptingClipboard.ClipboardOperation.CUT);
	}
}
