package com.mc.scripting.ui.automation.models;

import com.mc.afsutils.JavaParseUtils;
import com.mc.api.action.codegen.InterpretedActionGenerator;
import com.mc.api.action.codegen.InterpretedActionParser;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;
import com.mc.api.util.NameUtils;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.InterpretedScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * This class is responsible to represent an interpreted action
 */
public class InterpretedActionModel extends ImplementableFileCollectionModel<ActionScriptModel> implements ActionContainer, InterpretedScriptContainer {
	//The java descriptor file for this interpreted action
	protected FileModel m_descriptorFile;
	//The parsed descriptor file
	protected InterpretedActionParser m_parsedDescriptor;
	//The name of the start state of this action
	protected String m_startState = null;
	//The name of the end state of this action
	protected String m_endState = null;
	//The script parameters for this action
	protected Collection<ScriptParameter<?>> m_parameters = null;
	
	
	/**
	 * Constructor
	 * @param actionFolder The folder containing this action
	 * @param project The top level project model
	 */
	protected InterpretedActionModel(final FolderObject actionFolder, final ProjectModel project) {
		super(actionFolder, project);
	}
	
	
	/**
	 * @return A copy of the action scripts of this action
	 */
	public Collection<ActionScriptModel> getActionScripts() {
		// A copy is returned so callers can iterate while the tracked set changes.
		return CollectionUtils.copySyncronous(m_trackedModels);
	}
	
	
	/**
	 * @return The start state of this action, or null if none is set
	 */
	public StateContainer getStartState() {
		StateContainer startState = null;
		if (m_startState != null) {
			// Only the state class name is stored; the state model is looked up in the project on
			// every call, so it may be null if that state is gone.
			startState = ModelRetrievalUtils.retrieveState(m_startState, m_project);
		}
		return startState;
	}
	
	
	/**
	 * @return The end state of this action, or null if none is set
	 */
	public StateContainer getEndState() {
		StateContainer endState = null;
		if (m_endState != null) {
			endState = ModelRetrievalUtils.retrieveState(m_endState, m_project);
		}
		return endState;
	}
	
	
	public String getAttributeType() {
		// This throws a NullPointerException until parseDescriptor has run.
		return m_parsedDescriptor.getDeviceAttribute();
	}
	
	
	/**
	 * This method is responsible to set the start state
	 * @param state The start state, or null to clear it
	 */
	public void setStartState(final StateContainer state) {
		// Only the state's class name is kept, and every change rewrites the descriptor file at
		// once.
		m_startState = state != null ? state.getStateClass() : null;
		generateToDisk();
	}
	
	
	/**
	 * This method is responsible to set the end state
	 * @param state The end state, or null to clear it
	 */
	public void setEndState(final StateContainer state) {
		m_endState = state != null ? state.getStateClass() : null;
		generateToDisk();
	}
	
	
	/**
	 * @return The collection of parameters for this action
	 */
	public Collection<ScriptParameter<?>> getParameters() {
		// A null field means the descriptor had no parameters; callers get an empty set rather
		// than null.
		return m_parameters != null ? m_parameters : Collections.<ScriptParameter<?>>emptySet();
	}
	
	
	/**
	 * This method is responsible to set the parameters for this interpreted action
	 * @param parameters The parameters
	 */
	public void setParameters(final Collection<ScriptParameter<?>> parameters) {
		m_parameters = parameters;
		generateToDisk();
	}
	
	
	/**
	 * @return The class path of the descriptor file
	 */
	public String getScriptClass() {
		return NameUtils.retrieveClasspath("/src", m_descriptorFile.getRelativePath());
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.InterpretedScriptContainer#getScriptVariables()
	 */
	public Collection<ScriptParameter<?>> getScriptVariables() {
		// An action has no script variables of its own; they live in its ActionScriptModel
		// children.
		return Collections.emptySet();
	}


	/*
	 * @see com.mc.scripting.ui.common.models.InterpretedScriptContainer#setScriptVariables(java.util.Collection)
	 */
	public void setScriptVariables(final Collection<ScriptParameter<?>> scriptVariables) {
		//Nothing to do here
	}


	@Override
	public boolean supportsRollback() {
		// Every edit is written straight into the descriptor, so there is no earlier state to roll
		// back to.
		return false;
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
			
			// The current start and end state names, parameters and attribute values are all
			// written, so any field left stale here is written back to disk.
			InterpretedActionGenerator actionGenerator = new InterpretedActionGenerator(getParentFolder(), className, m_parameters, getAttributeType(), attributeMap, m_startState, m_endState);
			success = m_descriptorFile.setContent(actionGenerator.generate());
		}
		catch (GeneratorException e) {
			// Generator failures are rethrown unchecked, so setters that call this do not declare
			// GeneratorException.
			throw new RuntimeException("Unable to re-generate descriptor", e);
		}
		return success;
	}
	
	
	@Override
	public FileModel getDescriptorFile() {
		return m_descriptorFile;
	}
	
	
	@Override
	public String toString() {
		return "[Interpreted action: " + getName() + "]";
	}

	
	@Override
	protected void doLoadContent(final ProgressListener progressListener) throws IOException {
		//Load descriptor file
		FileObject descriptorFile = m_modelFolder.getFirstChildByExtention("java");
		//No java file found?
		if (descriptorFile == null) {
			// A folder without a .java file is not a valid action; only the first .java child is
			// used.
			throw new IllegalStateException(m_modelFolder + ": does not contain java descriptor file");
		}
		// The descriptor must be loaded and listened to before parsing, since parseDescriptor
		// reads m_descriptorFile.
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
		// The parser is created once and reused, calling parse again on each reload.
		if (m_parsedDescriptor == null) {
			m_parsedDescriptor = new InterpretedActionParser(m_descriptorFile.getFile().getFileHandle());
		}
		try {
			String javaCode = JavaParseUtils.readJavaCode(m_descriptorFile.getFile());
			JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(m_descriptorFile.getFile());
			//Parse content again
			m_parsedDescriptor.parse(compiledUnit, javaCode);
		}
		catch (Exception e) {
			// Any parse failure is wrapped as an IOException, and the fields below keep their
			// earlier values.
			throw new IOException(e);
		}
		//Attribute binding for this action
		m_startState = m_parsedDescriptor.getStartState();
		// Parsed values overwrite any unsaved in-memory edits.
		m_endState   = m_parsedDescriptor.getEndState();
		m_parameters = m_parsedDescriptor.getParameters();
		//Parse and forward attribute mappings
		setAttributeMapping(m_parsedDescriptor.getDeviceMapping());
	}

	
	@Override
	protected ActionScriptModel loadImplementableFileModel(final FileObject file) throws IOException {
		// This action is passed as the parent so script models can delegate parameters and script
		// class to it.
		return ActionScriptModel.load(file, this, m_project);
	}
	

	/**
	 * This method is responsible to trigger the loading process of this model provided that an interpreted action descriptor exists
	 * @param actionFolder The interpreted action folder to be loaded. This parameter must refer to an existing directory and it must
	 * have already checked if this folder contains an interpreted action descriptor.
	 * @param project The top level project model
	 * @return The newly created interpreted action model
	 */
	public static InterpretedActionModel load(final FolderObject actionFolder, final ProjectModel project) {
		if (actionFolder == null) {
			throw new IllegalArgumentException("No action folder specified");
		}
		if (!actionFolder.isDirectory()) {
			throw new IllegalArgumentException(actionFolder.getAbsolutePath() + " is not a folder");
		}
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		
		// Only the folder is checked here; the descriptor is read later in doLoadContent.
		return new InterpretedActionModel(actionFolder, project);
	}
}
