/*
 * Turns Java files into multi-device test case models. The base file scanner gets the model class
 * and the MultiDeviceTestCase API type, and newModel checks its arguments and delegates to
 * JavaMultiDeviceTestcaseModel.load.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.testcase.MultiDeviceTestCase;
import com.mc.scripting.ui.automation.models.JavaMultiDeviceTestcaseModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.JavaFileScanner;

import java.io.IOException;

public class JavaMultiDeviceTestcaseScanner extends JavaFileScanner<JavaMultiDeviceTestcaseModel> {

    public JavaMultiDeviceTestcaseScanner() {
        super( JavaMultiDeviceTestcaseModel.class, MultiDeviceTestCase.class ); 
    }
    
    @Override
    protected JavaMultiDeviceTestcaseModel newModel( FileObject file, ProjectModel project ) throws IOException {        
        if ( file == null ) {
            throw new IllegalArgumentException( "No file specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        // The model is returned as loaded; unlike the interpreted folder scanners, no further
        // content step runs here.
        JavaMultiDeviceTestcaseModel testcase = JavaMultiDeviceTestcaseModel.load( file, project );
        return testcase;
    } 

}
