/*
 * Keeps a Java test case source file in step with its editable parts: imports, user code,
 * parameters and a GUID. Each setter stores its value and calls generateToDisk, which rebuilds the
 * full class from these fields with the test case generator and hands the text to setContent.
 * updateContent goes the other way, parsing the file on disk and refilling the same fields from
 * the parser. Script variables are not kept. load is the public way to create an instance, and the
 * protected constructor lets a subclass change the generation.
 */
package com.mc.scripting.ui.automation.models;

import com.mc.afsutils.JavaParseUtils;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;
import com.mc.api.testcase.codegen.JavaTestCaseGenerator;
import com.mc.api.testcase.codegen.TestCaseParser;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.JavaScriptContainer;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public class JavaTestcaseModel extends FileModel implements TestcaseContainer, JavaScriptContainer {

    /**
     * One parser is reused by every updateContent. Its getters are read right after each parse,
     * and the subclass reads from it too.
     */
    protected final TestCaseParser m_parser;
    
    protected String m_importsCode = "";
    protected String m_mainCode    = "";

    /**
     * This starts as an empty immutable set until a parse or setParameters replaces it.
     */
    protected Collection<ScriptParameter<?>> m_parameters = Collections.emptySet();
    protected String m_guid = "";
        
    protected JavaTestcaseModel( FileObject testCaseFile, ProjectModel parentProject ) {
        super( testCaseFile.getFile(), parentProject );
        m_parser = new TestCaseParser( new File( "" ) );
    }
     
    
    /**
     * Sets the imports and user code of the java file and writes it to disk.
     *
     * @param imports Imports code; null is treated as empty
     * @param mainCode User code; null is treated as empty
     */
    public void setContent( String imports, String mainCode ) {
        // Null becomes empty so the generator always gets a string; for example, setContent(null,
        // "x();") leaves m_importsCode as "".
        m_importsCode = ( imports != null ) ? imports : "";
        m_mainCode = ( mainCode != null ) ? mainCode : "";
        generateToDisk();
    }

    public String getImports() {
        return m_importsCode;
    }

    public String getMainCode() {
        return m_mainCode;
    }

    @Override
    public String getGuid() {
        return m_guid;
    }
    
    @Override
    public void setGuid(String guid) {
        m_guid = guid;
        generateToDisk();
    }
    
    @Override
    public String getScriptClass() {
        return NameUtils.retrieveClasspath( "/src", getRelativePath() );
    }


    @Override
    public Collection<ScriptParameter<?>> getParameters() {
        // Returns the stored collection itself, with no copy.
        return m_parameters;
    }
    
    
    @Override
    public void setParameters( Collection<ScriptParameter<?>> parameters ) throws GeneratorException {
        if ( parameters == null ) {
            throw new IllegalArgumentException( "No parameters specified" );
        }
        // The collection is kept by reference, and the next generation reads the caller's
        // collection.
        m_parameters = parameters;
        generateToDisk();
    }


    @Override
    public Collection<ScriptParameter<?>> getScriptVariables() {
        // Always empty, which matches setScriptVariables below, since that method drops its input.
        return Collections.emptySet();
    }
    
    
    @Override
    public void setScriptVariables( Collection<ScriptParameter<?>> scriptVariables ) {
        // Not supported.
    }
    
    
    @Override
    public boolean generateToDisk() {
        try {
            String className = NameUtils.stripExtension( getName() );
            
            // This passes false and an empty slot map. The multi-device subclass overrides the
            // method and passes true, its slot names and an empty parameter set instead.
            JavaTestCaseGenerator generator = new JavaTestCaseGenerator(
                   m_file.getParentDirectory(), 
                   className, 
                   m_parameters,  
                   false, 
                   Collections.emptyMap(),
                   m_importsCode, 
                   m_mainCode,
                   m_guid ); 
            return setContent( generator.generate() );
        } catch( GeneratorException e ) {
            // A generation failure surfaces as an unchecked exception, so setters such as setGuid
            // pass it on without declaring it.
            throw new RuntimeException( "Unable to gerate model", e );
        }
    }
    
    
    @Override
    public void updateContent() throws IOException {
        super.updateContent();
        try {
            // The source text and the parsed unit both come from m_file on disk, and the parser
            // receives both.
            String javaCode = JavaParseUtils.readJavaCode( m_file );
            JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile( m_file );
            m_parser.parse( compiledUnit, javaCode );
        } 
        catch( Exception e ) { throw new IOException( "Caught parser exception: " + e.getMessage() ); }
        
        // This runs only if parsing succeeded. On failure every field keeps its previous value,
        // and the IOException carries only the parser's message, not the caught exception.
        m_mainCode = m_parser.getUserCodeString();
        m_importsCode = m_parser.getImportsString();
        m_parameters = m_parser.getParameters(); 
        m_guid = m_parser.getGuid();
    }
    

    @Override
    public String toString() {
        return "[Java testcase: " + getName() + "]";
    }
    
    
    /**
     * Loads a Java testcase model and initializes it.
     * @param testcaseFile File to load
     * @param projectModel Parent project
     * @return The loaded model
     * @throws IOException On any I/O error
     */
    public static JavaTestcaseModel load( FileObject testcaseFile, ProjectModel projectModel ) throws IOException {
        if (testcaseFile == null) {
            throw new IllegalArgumentException("No testcase file specified");
        }
        if (projectModel == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        // Track file
        JavaTestcaseModel testcaseModel = new JavaTestcaseModel( testcaseFile, projectModel );

        // Add tracked model to project
        initializeModel(testcaseModel);
        
        return testcaseModel;
    }
}
