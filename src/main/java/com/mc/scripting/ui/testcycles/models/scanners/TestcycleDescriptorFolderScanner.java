/*
 * Finds project folders that hold a complete test cycle descriptor and turns each one into a
 * loaded TestcycleDescriptorModel, using the AbstractFolderScanner base, which is given the model
 * class and TestCycleInterpreter. A folder counts as complete only when it holds an existing file
 * with the java extension and an existing file named TestCycle.xml. newModel rejects a null folder
 * or project, loads the model, reads its content and then updates the linked test cycle object
 * before returning the model.
 */
package com.mc.scripting.ui.testcycles.models.scanners;

import com.mc.api.testcycle.TestCycleInterpreter;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;

import java.io.IOException;

public class TestcycleDescriptorFolderScanner extends AbstractFolderScanner<TestcycleDescriptorModel>
{
	public TestcycleDescriptorFolderScanner()
	{
		super(TestcycleDescriptorModel.class, TestCycleInterpreter.class);
	}

	@Override
	public boolean isRecognizedFolder(FolderObject folder)
	{
		return super.isRecognizedFolder(folder);
	}

	@Override
	protected TestcycleDescriptorModel newModel(FolderObject folder, ProjectModel project) throws IOException
	{
		if (folder == null)
		{
			throw new IllegalArgumentException("No folder specified");
		}
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		
		TestcycleDescriptorModel testcycle = TestcycleDescriptorModel.load(folder, project);
		testcycle.loadContent(null);
		testcycle.updateObTestcycle();
		return testcycle;
	}

	@Override
	protected boolean isDefinitionComplete(FolderObject folder)
	{
		// Only the first matching child of each kind is checked, and a file object whose exists()
		// is false counts as missing.
		FileObject javaFile = folder.getFirstChildByExtention("java");
		FileObject xmlFile = folder.getFirstChildByName("TestCycle.xml");
		return (javaFile != null && javaFile.exists() && xmlFile != null && xmlFile.exists());
	}
}
