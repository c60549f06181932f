package com.mc.scripting.ui.automation.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.InterpretedScriptContainer;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.VisualScriptGen;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

/**
 * This class is responsible to represent action script data from an interpreted action
 */
public class ActionScriptModel extends ImplementableFileModel implements ParametrizedInstanceContainer, InterpretedScriptContainer {
	//Collection of script variables
	private Collection<ScriptParameter<?>> m_scriptVariables = null;
	
	
	/**
	 * Constructor
	 * @param actionScript The action script
	 * @param parentModel The parent model
	 * @param projectModel The top level project model
	 */
	private ActionScriptModel(final FileObject actionScript, final InterpretedActionModel parentModel, final ProjectModel projectModel) throws IOException {
		// The file is unwrapped to its underlying file before the superclass sees it, so the
		// parent and project links are set here and never changed afterwards.
		super(actionScript.getFile(), parentModel, projectModel);
	}
	
	
	@Override
	public String toString() {
		return "[Action script: " + getName() + "]";
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.InterpretedScriptContainer#getScriptVariables()
	 */
	public Collection<ScriptParameter<?>> getScriptVariables() {
		//Initialize all variables if necessary
		if (m_scriptVariables == null) {
			// The variables are parsed lazily from the current content and then cached until
			// updateContent or setScriptVariables replaces them.
			m_scriptVariables = VisualScriptGen.parseXMLForVariables(getContent());
		}
		return m_scriptVariables;
	}


	/**
	 * @return The script class for this script
	 */
	public String getScriptClass() {
		// The cast assumes the parent is always an InterpretedActionModel, which holds because the
		// only constructor takes that type.
		return ((InterpretedActionModel) m_parentModel).getScriptClass();
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.InterpretedScriptContainer#setScriptVariables(java.util.Collection)
	 */
	public void setScriptVariables(final Collection<ScriptParameter<?>> variables) {
		// Null is rejected so that the cache is never cleared by this setter; a null cache only
		// means "parse again on next read".
		if (variables == null) {
			throw new IllegalArgumentException("No variables specified");
		}
		// The cache is updated before the file is written, so readers see the new variables even
		// while the XML is being generated.
		m_scriptVariables = variables;
		saveVariablesToFile(variables);
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.ParametrizedInstanceContainer#getParameters()
	 */
	public Collection<ScriptParameter<?>> getParameters() {
		// Parameters belong to the parent action; without a parametrized parent this returns an
		// empty, immutable list.
		if (m_parentModel instanceof ParametrizedInstanceContainer) {
			return ((ParametrizedInstanceContainer) m_parentModel).getParameters();
		}
		return Collections.emptyList();
	}
	
	
	/*
	 * @see com.mc.scripting.ui.common.models.ParametrizedInstanceContainer#setParameters(java.util.Collection)
	 */
	public void setParameters(final Collection<ScriptParameter<?>> parameters) throws GeneratorException {
		// Without a parametrized parent the call is silently ignored, not rejected.
		if (m_parentModel instanceof ParametrizedInstanceContainer) {
			((ParametrizedInstanceContainer) m_parentModel).setParameters(parameters);
		}
	}
	
	
	/**
	 * This method is responsible to re-load the content model
	 * and reset the cached script variables
	 * @throws IOException
	 */
	@Override
	public void updateContent() throws IOException {
		// The content must be reloaded first so that the next lazy parse reads the new XML instead
		// of the old one.
		super.updateContent();
		//Forget variables the next time the user wants to view them we will consider the latest XML changed on file
		m_scriptVariables = null;
	}
	
	
	/**
	 * This method is responsible to save the content
	 * of this model with the given script variables
	 * @param parameters The set of variables to be saved
	 */
	private void saveVariablesToFile(final Collection<ScriptParameter<?>> parameters) {
		//Save parameters to XML
		ParserException.setFileName(getAbsolutePath());
		// The file name is registered before generation so parse errors can name the file, and it
		// is cleared again afterwards; if generation throws, the clear is skipped.
		String xml = VisualScriptGen.generateXML(getContent(), parameters, false);
		ParserException.clear();
		//Set the generated XML
		setContent(xml);
	}
	
	
	/**
	 * This method is responsible to trigger the loading process of this file model instance
	 * @param actionScript The action script
	 * @param parentModel The parent model
	 * @param projectModel The top level project model
	 * @return The loaded action script model
	 * @throws IOException
	 */
	public static ActionScriptModel load(final FileObject actionScript, final InterpretedActionModel parentModel, final ProjectModel projectModel) throws IOException {
		// All three arguments are required, because the constructor and the parent lookup both
		// dereference them.
		if (actionScript == null) {
			throw new IllegalArgumentException("No action script file specified");
		}
		if (projectModel == null) {
			throw new IllegalArgumentException("No project model specified");
		}
		if (parentModel == null) {
			throw new IllegalArgumentException("No parent model specified");
		}

		//Remove old entry if necessary
		removeOldModel(actionScript.getFile(), projectModel);

		// An existing model for the same file is reused and only refreshed, so listeners keep the
		// same instance.
		ActionScriptModel actionScriptModel = parentModel.findModel(actionScript);
		if (actionScriptModel == null) {
			//Create a new one
			actionScriptModel = new ActionScriptModel(actionScript, parentModel, projectModel);
			// Only a newly created model is initialized and tracked; a reused one is already
			// tracked by the parent.
			initializeModel(actionScriptModel);
			//Track changes to this model and inform listeners
			parentModel.trackImplementedModel(actionScriptModel);
		}
		else {
			actionScriptModel.updateContent();
		}
		return actionScriptModel;
	}
}
