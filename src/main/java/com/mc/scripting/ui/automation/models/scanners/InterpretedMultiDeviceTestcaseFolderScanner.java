/*
 * Creates interpreted multi-device test case models from folders, pairing the model class with the
 * multi-device interpreter for the base scanner. A folder counts as complete only when it holds
 * both a Java file and a TestCase.xml with content. newModel then loads the model and fills it.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.testcase.MultiDeviceTestCaseInterpreter;
import com.mc.scripting.ui.automation.models.InterpretedMultiDeviceTestcaseModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;

import java.io.IOException;

public class InterpretedMultiDeviceTestcaseFolderScanner extends AbstractFolderScanner<InterpretedMultiDeviceTestcaseModel> {

    public InterpretedMultiDeviceTestcaseFolderScanner() {
        super( InterpretedMultiDeviceTestcaseModel.class, MultiDeviceTestCaseInterpreter.class ); 
    }
    
    @Override
    protected InterpretedMultiDeviceTestcaseModel newModel( FolderObject folder, ProjectModel project ) throws IOException {
        if ( folder == null ) {
            throw new IllegalArgumentException( "No folder specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        InterpretedMultiDeviceTestcaseModel testcase = InterpretedMultiDeviceTestcaseModel.load( folder, project );
        // Load after we are added to the project model.
        testcase.loadContent( null );
        return testcase;
    }
    
    @Override
    protected boolean isDefinitionComplete( FolderObject folder ) {
        // Only the first child with the java extension is checked, so any other Java files in the
        // folder do not count.
        FileObject javaFile = folder.getFirstChildByExtention("java");
        FileObject xmlFile = folder.getFirstChildByName("TestCase.xml");
        // Each file must exist and be non-empty. For example, a folder with a 120-byte .java file
        // but a 0-byte TestCase.xml yields false.
        return javaFile != null && javaFile.exists() && javaFile.getSize() > 0 && xmlFile != null && xmlFile.exists() && xmlFile.getSize() > 0;
    }

}
