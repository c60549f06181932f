package com.mc.scripting.ui.automation.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.state.codegen.JavaStateGenerator;
import com.mc.api.state.codegen.StateParser;
import com.mc.api.util.NameUtils;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * File model for a Java state class; only the imports and user code are editable, and the rest of
 * the file is regenerated around them.
 */
public class JavaStateModel extends FileModel implements StateContainer {
  
    protected final StateParser m_parser;
    
    protected String m_importsCode = "";
    protected String m_mainCode    = "";

    private JavaStateModel( FileObject testCaseFile, ProjectModel parentProject ) {
        super( testCaseFile.getFile(), parentProject);
        // The parser gets a placeholder File; updateContent parses the content string, not this
        // file.
        m_parser = new StateParser( new File( "" ) );
    }
    

    @Override
    public String getStateClass() {
        // Class name is derived from the path under "/src" of the project.
        return NameUtils.retrieveClasspath( "/src", getRelativePath() );
    }

    public String getImports() { 
        return m_importsCode; 
    }
    
    public String getMainCode() {
        return m_mainCode;
    }

    
    /**
     * Sets the imports and user code of the java file and writes it to disk.
     * 
     * @param imports Imports code; null is treated as empty
     * @param mainCode User code; null is treated as empty
     */
    public void setContent( String imports, String mainCode ) {
        m_importsCode = ( imports != null ) ? imports : "";
        m_mainCode    = ( mainCode != null ) ? mainCode : ""; 
        generateToDisk();
    }
    
    @Override
    public void updateContent() throws IOException {
        super.updateContent();
        
        // Parser failures are rethrown as IOException so callers of updateContent handle a single
        // checked exception type.
        try { m_parser.parse( m_content ); } 
        catch( ParserException e ) { throw new IOException( e ); }
        
        // Both fields are only replaced after a successful parse; on failure the previous code is
        // kept.
        m_mainCode = m_parser.getUserCodeString();
        m_importsCode = m_parser.getImportsString();
    } 
    
    
    @Override
    public boolean generateToDisk() {
        try {
            String className = NameUtils.stripExtension( getName() );
            
            // States have no parameters, so an empty set is always passed.
            JavaStateGenerator generator = new JavaStateGenerator(
                   m_file.getParentDirectory(), 
                   className, 
                   Collections.emptySet(),    
                   m_importsCode, 
                   m_mainCode ); 
            return setContent( generator.generate() );
        } catch( GeneratorException e ) {
            // The checked GeneratorException is wrapped because generateToDisk declares none.
            throw new RuntimeException( "Unable to gerate model", e );
        }
    } 
    
    @Override
    public String toString() {
        return "[Java state: " + getName() + "]";
    }

    
    /**
     * Loads a Java state model and initializes it.
     * @param stateFile File to load
     * @param projectModel Parent project
     * @return The loaded model
     * @throws IOException On any I/O error
     */
    public static JavaStateModel load( FileObject stateFile, ProjectModel projectModel ) throws IOException {
        if (stateFile == null) {
            throw new IllegalArgumentException("No state file specified");
        }
        if (projectModel == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        // Track file
        JavaStateModel stateModel = new JavaStateModel( stateFile, projectModel );

        // Add tracked model to project
        initializeModel(stateModel);
        
        return stateModel;
    }

}
