/*
 * Turns Java source files into action models. The base file scanner gets the model class and the
 * Action API type, and newModel checks its arguments and then delegates to JavaActionModel.load.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.action.Action;
import com.mc.scripting.ui.automation.models.JavaActionModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.JavaFileScanner;

import java.io.IOException;

public class JavaActionScanner extends JavaFileScanner<JavaActionModel> {

    public JavaActionScanner() {
        super( JavaActionModel.class, Action.class ); 
    }
    
    @Override
    public JavaActionModel newModel( FileObject file, ProjectModel project ) throws IOException {
        if ( file == null ) {
            throw new IllegalArgumentException( "No file specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        // Unlike the folder scanners, no loadContent call follows load here.
        JavaActionModel action = JavaActionModel.load( file, project );
        return action;
    } 

}
