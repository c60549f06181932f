/*
 * Creates interpreted single-device test case models from folders. It uses the same completeness
 * rule as the multi-device folder scanner: the first Java file and TestCase.xml must both exist
 * and be non-empty. newModel loads the model, then fills it.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.testcase.TestCaseInterpreter;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;

import java.io.IOException;

public class InterpretedTestcaseFolderScanner extends AbstractFolderScanner<InterpretedTestcaseModel> {

    public InterpretedTestcaseFolderScanner() {
        super( InterpretedTestcaseModel.class, TestCaseInterpreter.class ); 
    }
    
    @Override
    public InterpretedTestcaseModel newModel( FolderObject folder, ProjectModel project ) throws IOException  {
        if ( folder == null ) {
            throw new IllegalArgumentException( "No folder specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        InterpretedTestcaseModel testcase = InterpretedTestcaseModel.load( folder, project );
        // Load after we are added to the project model.
        testcase.loadContent( null );
        return testcase;
    } 
    
    @Override
    protected boolean isDefinitionComplete( FolderObject folder ) {
        FileObject javaFile = folder.getFirstChildByExtention("java");
        FileObject xmlFile = folder.getFirstChildByName("TestCase.xml");
        // The getSize() > 0 checks reject a file that exists but is empty. For example, a
        // zero-byte TestCase.xml gives false even when the Java file has content.
        return javaFile != null && javaFile.exists() && javaFile.getSize() > 0 && xmlFile != null && xmlFile.exists() && xmlFile.getSize() > 0;
    }

}
