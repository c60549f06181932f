/*
 * Turns Java files into state models. The base file scanner gets the model class and the State API
 * type, and newModel checks both arguments and returns whatever JavaStateModel.load builds.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.state.State;
import com.mc.scripting.ui.automation.models.JavaStateModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.JavaFileScanner;

import java.io.IOException;

public class JavaStateScanner extends JavaFileScanner<JavaStateModel> {

    public JavaStateScanner() {
        super( JavaStateModel.class, State.class ); 
    }
    
    @Override
    public JavaStateModel newModel( FileObject file, ProjectModel project ) throws IOException {
        // The null checks run first, so load never sees a missing file or project.
        if ( file == null ) {
            throw new IllegalArgumentException( "No file specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        JavaStateModel state = JavaStateModel.load( file, project );
        return state;
    } 

}
