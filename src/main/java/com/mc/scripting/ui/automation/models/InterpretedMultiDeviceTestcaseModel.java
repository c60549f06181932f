package com.mc.scripting.ui.automation.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.testcase.codegen.InterpretedTestCaseGenerator;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.models.MultiDeviceContainer;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * This class represents model segments for a multi device interpreted case
 */
public class InterpretedMultiDeviceTestcaseModel extends InterpretedTestcaseModel implements MultiDeviceContainer {
	//Collection of secondary slot names for this multi device test case
	private Map<Integer, String> m_secondarySlots = Collections.<Integer, String>emptyMap();

	/**
	 * Constructor
	 * @param parentFolder
	 * @param parentProject
	 */
	protected InterpretedMultiDeviceTestcaseModel(final FolderObject parentFolder, final ProjectModel parentProject) {
		super(parentFolder, parentProject);
	}

	
	/**
	 * Re-generates the java test case from the current model state
	 */
	@Override
	public boolean generateToDisk() {
		boolean success;
		//Must recreate the java test case
		try {
			String className = getName();
			//Create test case generator
			InterpretedTestCaseGenerator testCaseGenerator = new InterpretedTestCaseGenerator(m_modelFolder.getAFSDirectory().getParentDirectory(), className, m_xmlDecriptor.getName(), m_parameters, true, m_secondarySlots, null, null, m_guid);
			//Generate Java file content
			String newContent = testCaseGenerator.generate();
			//Set file content
			success = m_javaTestcase.setContent(newContent);
		}
		catch (GeneratorException e) {
			// Generator failures are rethrown unchecked, so callers do not handle
			// GeneratorException.
			throw new RuntimeException("Unable to gerate model", e);
		}
		return success;
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.MultiDeviceContainer#getSecondarySlotNames()
	 */
	@Override
	public Map<Integer, String> getSecondarySlotNames() {
		// A copy is returned so callers cannot change the slots without going through the setter.
		return CollectionUtils.copySyncronous(m_secondarySlots);
	}


	/*
	 * @see com.mc.scripting.ui.common.models.MultiDeviceContainer#setSecondarySlotNames(java.util.Map)
	 */
	@Override
	public void setSecondarySlotNames(final Map<Integer, String> slotNames) {
		if (slotNames == null) {
			throw new IllegalArgumentException("No slot names specified");
		}
		// The map is stored as given, not copied, so the caller must not change it afterwards.
		m_secondarySlots = slotNames;
		generateToDisk();
		// Listeners are told only after the regenerated Java file has been written.
		fireDescriptorChanged();
	}


	/*
	 * @see com.mc.scripting.ui.automation.models.InterpretedTestcaseModel#parseDescriptor()
	 */
	@Override
	protected void parseDescriptor() throws IOException {
		// The base parse must run first, because it refreshes m_parsedDescriptor before the slots
		// are read from it.
		super.parseDescriptor();
		//Forward parsed slots
		m_secondarySlots = m_parsedDescriptor.getSlotNames();
	}


	/**
	 * This method is responsible to trigger the loading process of this model
	 * by creating a new model
	 * @param parentFolder The parent folder where all model files are located
	 * @param parentProject The parent project to which this model 
	 * is dependent
	 * @return The newly created test case model
	 */
	public static InterpretedMultiDeviceTestcaseModel load(final FolderObject parentFolder, final ProjectModel parentProject) {
		if (parentFolder == null) {
			throw new IllegalArgumentException("No parent folder specified");
		}
		if (parentProject == null) {
			throw new IllegalArgumentException("No parent project specified");
		}
		
		// Content is not loaded here; loading happens later through the model's load cycle.
		InterpretedMultiDeviceTestcaseModel newTestCaseModel = new InterpretedMultiDeviceTestcaseModel(parentFolder, parentProject);
		return newTestCaseModel;
	}
}
