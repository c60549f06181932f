package com.mc.scripting.ui.automation.views.components;

import com.mc.api.common.codegen.JavaEntityParserBase;

import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.BodyDeclaration;

import java.util.List;

/**
 * Simple class to hold Imports and Code parts of a Java File
 *
 */
public class JavaCodeParts {
	/** Content of import section */
	private final String m_imports;
	/** Content of code section */
	private final String m_mainCode;

	/**
	 * Stores both strings as given; no null check, so either part may be null and callers of the
	 * getters must allow for that.
	 */
	public JavaCodeParts(String imports, String mainCode) {
		m_imports = imports;
		m_mainCode = mainCode;
	}
	
	/**
	 * Convert JavaParser's objects to String 
	 * @param imports
	 * @param mainCode
	 * @param fileContents
	 */
	public JavaCodeParts(List<ImportDeclaration> imports, List<BodyDeclaration> mainCode, String fileContents) {
		// Both lists are rendered against the same file contents, so the file text must be the one
		// the declarations were parsed from.
		m_imports = JavaEntityParserBase.toString(imports, fileContents);
		m_mainCode = JavaEntityParserBase.toString(mainCode, fileContents);
	}
	
	/** @return Content of import section */
	public String getImports() {
		return m_imports;
	}

	/** @return Content of code section */
	public String getMainCode() {
		return m_mainCode;
	}
}
