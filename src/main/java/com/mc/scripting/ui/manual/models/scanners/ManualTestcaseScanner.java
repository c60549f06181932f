/*
 * Builds a ManualTestcaseModel for a file handed over by the XmlFileScanner base. The constructor
 * passes the model class and the "testcase" tag to the base. newModel rejects a null file or
 * project before delegating to ManualTestcaseModel.load, and any IOException from the load
 * propagates to the caller.
 */
package com.mc.scripting.ui.manual.models.scanners;

import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.XmlFileScanner;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

import java.io.IOException;

public class ManualTestcaseScanner extends XmlFileScanner<ManualTestcaseModel> 
{
	public ManualTestcaseScanner()
	{
		super(ManualTestcaseModel.class, "testcase");
	}
	
	@Override
	protected ManualTestcaseModel newModel(FileObject file, ProjectModel project) 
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
		ManualTestcaseModel testcase = ManualTestcaseModel.load(file, project);
		return testcase;
	}
}
