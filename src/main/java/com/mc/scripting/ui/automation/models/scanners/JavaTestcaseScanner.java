/*
 * Turns Java files into single-device test case models. The base file scanner gets the model class
 * and the TestCase API type, and newModel checks both arguments and delegates to
 * JavaTestcaseModel.load.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.testcase.TestCase;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.JavaFileScanner;

import java.io.IOException;

public class JavaTestcaseScanner extends JavaFileScanner<JavaTestcaseModel> {

    public JavaTestcaseScanner() {
        super( JavaTestcaseModel.class, TestCase.class ); 
    }
    
    @Override
    protected JavaTestcaseModel newModel( FileObject file, ProjectModel project ) throws IOException {        
        if ( file == null ) {
            throw new IllegalArgumentException( "No file specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        // This load always builds the base model type, never the multi-device subclass, which has
        // its own scanner.
        JavaTestcaseModel testcase = JavaTestcaseModel.load( file, project );
        return testcase;
    } 

}
