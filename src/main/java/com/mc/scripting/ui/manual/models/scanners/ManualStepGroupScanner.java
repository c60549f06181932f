/*
 * Builds a ManualStepGroupModel for a file handed over by the XmlFileScanner base. The constructor
 * passes the model class and the "step_group" tag to the base. newModel rejects a null file or
 * project before delegating to ManualStepGroupModel.load, and any IOException from the load
 * propagates to the caller.
 */
package com.mc.scripting.ui.manual.models.scanners;

import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;

import java.io.IOException;

public class ManualStepGroupScanner extends XmlFileScanner<ManualStepGroupModel> 
{
	public ManualStepGroupScanner()
	{
		super(ManualStepGroupModel.class, "step_group");
	}
	
	@Override
	protected ManualStepGroupModel newModel(FileObject file, ProjectModel project) 
			throws IOException 
	{
		if (file == null)
		{
			throw new IllegalArgumentException("No file specified");
		}
		
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		
		// create model
		ManualStepGroupModel stepGroup = ManualStepGroupModel.load(file, project);
		return stepGroup;
	}
}
