/*
 * Models a Java action source file as three parts: import code, main user code and parameters.
 * updateContent reloads the raw text and parses it with ActionParser to refresh all three parts.
 * setContent(imports, main) and setParameters store new parts, and generateToDisk rebuilds the
 * full source with JavaActionGenerator and stores it through the base setContent. Instances are
 * made only through load, since the constructor is private.
 */
package com.mc.scripting.ui.automation.models;

import com.mc.api.action.codegen.ActionParser;
import com.mc.api.action.codegen.JavaActionGenerator;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.api.util.NameUtils;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.JavaScriptContainer;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class JavaActionModel extends FileModel implements ActionContainer, JavaScriptContainer, ParametrizedInstanceContainer {
	protected final ActionParser m_parser;

	protected String m_importsCode = "";
	protected String m_mainCode    = "";

	protected Collection<ScriptParameter<?>> m_parameters = null;

	private JavaActionModel(FileObject testCaseFile, ProjectModel parentProject) {
		super(testCaseFile.getFile(), parentProject);
		m_parser = new ActionParser(new File(""));
	}

	@Override
	public String getScriptClass() {
		// The script class is derived from the relative path under "/src".
		return NameUtils.retrieveClasspath("/src", getRelativePath());
	}

    @Override
    public Collection<ScriptParameter<?>> getParameters() {
	return m_parameters != null ? m_parameters : Collections.<ScriptParameter<?>>emptySet();
    }

    @Override
    public void setParameters(Collection<ScriptParameter<?>> parameters) {
	// Unlike the test case model, null is accepted here; getParameters then reports an empty set.
	m_parameters = parameters;
	generateToDisk();
    }

	@Override
	public Collection<ScriptParameter<?>> getScriptVariables() {
		// Actions have no script variables, so this returns a new empty list and the setter
		// ignores its input.
		return new ArrayList<ScriptParameter<?>>();
	}

	@Override
	public void setScriptVariables(Collection<ScriptParameter<?>> scriptVariables) {
		// do nothing
	}

	public String getImports() {
		return m_importsCode;
	}

	public String getMainCode() {
		return m_mainCode;
	}

	public void setContent(String imports, String mainCode) {
		// Null parts become empty strings before the source is regenerated.
		m_importsCode = imports != null ? imports : "";
		m_mainCode = mainCode != null ? mainCode : "";
		generateToDisk();
	}

	@Override
	public void updateContent()
		throws IOException {
		super.updateContent();

		try {
			// If parsing fails, the IOException is thrown before the fields are assigned, so the
			// previous parts stay in place.
			m_parser.parse(m_content);
		} catch (ParserException e) {
			throw new IOException("Caught parser exception: " + e.getMessage());
		}

		m_mainCode = m_parser.getUserCodeString();
		m_importsCode = m_parser.getImportsString();
		m_parameters = m_parser.getParameters();
	}

	@Override
	public boolean generateToDisk() {
		try {
			// The class name is the file name without its extension, so "DoLogin.java" gives
			// "DoLogin".
			String className = NameUtils.stripExtension(getName());
			JavaActionGenerator generator = new JavaActionGenerator(m_file.getParentDirectory(), className, m_parameters, m_importsCode, m_mainCode);
			return setContent(generator.generate());
		} catch (GeneratorException e) {
			throw new RuntimeException("Unable to gerate model", e);
		}
	}

	@Override
	public String toString() {
		return "[Java action: " + getName() + "]";
	}

	public static JavaActionModel load(FileObject actionFile, ProjectModel projectModel)
		throws IOException {
		if (actionFile == null) {
			throw new IllegalArgumentException("No action file specified");
		}
		if (projectModel == null) {
			throw new IllegalArgumentException("No project model specified");
		}
		final JavaActionModel actionModel = new JavaActionModel(actionFile, projectModel);
		initializeModel(actionModel);
		return actionModel;
	}
}
