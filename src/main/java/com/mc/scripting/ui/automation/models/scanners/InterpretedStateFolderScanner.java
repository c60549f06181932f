/*
 * Creates interpreted state models from folders. The base scanner gets the model class and the
 * state interpreter type, and newModel loads each model and then fills its content.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.state.StateInterpreter;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;

import java.io.IOException;

/**
 * Unlike the interpreted testcase scanners, this class has no isDefinitionComplete override, so
 * the inherited version decides when a folder is ready.
 */
public class InterpretedStateFolderScanner extends AbstractFolderScanner<InterpretedStateModel> {

    public InterpretedStateFolderScanner() {
        super( InterpretedStateModel.class, StateInterpreter.class ); 
    }
    
    @Override
    public InterpretedStateModel newModel( FolderObject folder, ProjectModel project ) throws IOException  {
        if ( folder == null ) {
            throw new IllegalArgumentException( "No folder specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        InterpretedStateModel state = InterpretedStateModel.load( folder, project );
        // Load after we are added to the project model.
        state.loadContent( null );
        return state;
    } 
    
}
