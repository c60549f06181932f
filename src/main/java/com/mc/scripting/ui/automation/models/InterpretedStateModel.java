package com.mc.scripting.ui.automation.models;

import com.mc.afsutils.JavaParseUtils;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;
import com.mc.api.state.codegen.InterpretedStateGenerator;
import com.mc.api.state.codegen.InterpretedStateParser;
import com.mc.api.util.NameUtils;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * This class is responsible to represent interpreted states
 */
public class InterpretedStateModel extends ImplementableFileCollectionModel<StateDetectorModel> implements StateContainer {
	//The java descriptor file for this interpreted state
	protected FileModel m_descriptorFile;
	//The parsed descriptor file
	protected InterpretedStateParser m_parsedDescriptor;
	//The script parameters for this state
	protected Collection<ScriptParameter<?>> m_parameters = null;
	
	
	/**
	 * Constructor
	 * @param stateFolder The folder containing this state
	 * @param project The top level project model
	 */
	protected InterpretedStateModel(final FolderObject stateFolder, final ProjectModel project) {
		super(stateFolder, project);
	}
	
	
	/**
	 * @return A copy of the state detectors of this state
	 */
	public Collection<StateDetectorModel> getStateDetectors() {
		// A copy is returned so callers can iterate while the tracked detectors change.
		return CollectionUtils.copySyncronous(m_trackedModels);
	}
	
	
	/**
	 * @return The collection of parameters for this state
	 */
	public Collection<ScriptParameter<?>> getParameters() {
		// A null field means no parameters were parsed, so an empty set is returned instead.
		return m_parameters != null ? m_parameters : Collections.<ScriptParameter<?>>emptySet();
	}
	
	
	/**
	 * This method is responsible to set the parameters for this interpreted state
	 * @param parameters The parameters
	 */
	public void setParameters(final Collection<ScriptParameter<?>> parameters) throws GeneratorException {
		m_parameters = parameters;
		// Each change regenerates the descriptor at once, and generation failures surface as a
		// RuntimeException even though GeneratorException is declared.
		generateToDisk();
	}
	
	
	@Override
	public boolean supportsRollback() {
		// Edits go straight into the descriptor file, so there is no earlier state to roll back
		// to.
		return false;
	}


	/**
	 * @return The class path of the descriptor file
	 */
	public String getStateClass() {
		// The class path is derived from the descriptor's path under "/src", and action models
		// store it as their start or end state reference.
		return NameUtils.retrieveClasspath("/src", m_descriptorFile.getRelativePath());
	}
	
	
	/**
	 * Re-generates the java descriptor file from the current model state
	 */
	@Override
	public boolean generateToDisk() {
		boolean success;
		try {
			String className = getName();
			Map<String, String> attributeMap = getAttributeValuesMap();
			
			InterpretedStateGenerator stateGenerator = new InterpretedStateGenerator(getParentFolder(), className, m_parameters, getAttributeType(), attributeMap);
			// Whatever parameters and attribute values are in memory now replace the file's
			// content.
			success = m_descriptorFile.setContent(stateGenerator.generate());
		}
		catch (GeneratorException e) {
			throw new RuntimeException("Unable to re-generate descriptor", e);
		}
		return success;
	}
	
	
	@Override
	public FileModel getDescriptorFile() {
		return m_descriptorFile;
	}

	
	@Override
	public String getAttributeType() {
		// This throws a NullPointerException until parseDescriptor has created the parser.
		return m_parsedDescriptor.getDeviceAttribute();
	}
	
	
	@Override
	public String toString() {
		return "[Interpreted state: " + getName() + "]";
	}
	
	
	@Override
	protected void doLoadContent(final ProgressListener progressListener) throws IOException {
		//Load descriptor file
		FileObject descriptorFile = m_modelFolder.getFirstChildByExtention("java");
		//No java file found?
		if (descriptorFile == null) {
			// A folder without a .java file is not a valid state; only the first .java child is
			// used.
			throw new IllegalStateException(m_modelFolder + ": does not contain java descriptor file");
		}
		// The descriptor has to be set before parseDescriptor, which reads it, and before child
		// syncing.
		m_descriptorFile = FileModel.load(descriptorFile.getFile(), m_project);
		attachDescriptorListener(m_descriptorFile);
		//Listen to file changes
		attachFileChangeListener();
		//Parse the script
		parseDescriptor();
		//Synchronize all child models with file system
		syncronizeChildModels();
	}


	/**
	 * This method is responsible to parse the descriptor file and update variables
	 * @throws IOException
	 */
	@Override
	protected void parseDescriptor() throws IOException {
		if (m_parsedDescriptor == null) {
			// The parser is created once and reused, calling parse again on each reload.
			m_parsedDescriptor = new InterpretedStateParser(m_descriptorFile.getFile().getFileHandle());
		}
		try {
			String javaCode = JavaParseUtils.readJavaCode(m_descriptorFile.getFile());
			JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(m_descriptorFile.getFile());
			//Parse content again
			m_parsedDescriptor.parse(compiledUnit, javaCode);
		}
		catch (Exception e) {
			// Any parse failure is wrapped as an IOException, leaving the earlier parameters in
			// place.
			throw new IOException(e);
		}
		//Read script parameters
		m_parameters = m_parsedDescriptor.getParameters();
		//Parse and forward attribute mappings
		setAttributeMapping(m_parsedDescriptor.getDeviceMapping());
	}

	
	@Override
	protected StateDetectorModel loadImplementableFileModel(final FileObject file) throws IOException {
		// Unlike actions, detectors are loaded from the underlying file, not the FileObject.
		return StateDetectorModel.load(file.getFile(), this, m_project);
	}
	

	/**
	 * This method is responsible to trigger the loading process of this model provided that an interpreted state descriptor exists
	 * @param stateFolder The interpreted state folder to be loaded. This parameter must refer to an existing directory and it must
	 * have already checked if this folder contains an interpreted state descriptor. 
	 * @param project The top level project model
	 * @return The newly created interpreted state model
	 */
	public static InterpretedStateModel load(final FolderObject stateFolder, final ProjectModel project) {
		if (stateFolder == null) {
			throw new IllegalArgumentException("No state folder specified");
		}
		if (!stateFolder.isDirectory()) {
			throw new IllegalArgumentException(stateFolder.getAbsolutePath() + " is not a folder");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		// Only the folder is checked here; the descriptor is read later in doLoadContent.
		return new InterpretedStateModel(stateFolder, project);
	}
}
