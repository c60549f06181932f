/*
 * Builds interpreted action models for folders. The base scanner gets the model class and the
 * action interpreter type, and newModel creates and fills each model from a folder.
 */
package com.mc.scripting.ui.automation.models.scanners;

import com.mc.api.action.ActionInterpreter;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.AbstractFolderScanner;

import java.io.IOException;

public class InterpretedActionFolderScanner extends AbstractFolderScanner<InterpretedActionModel> {

    public InterpretedActionFolderScanner() {
        super( InterpretedActionModel.class, ActionInterpreter.class ); 
    }
    
    @Override
    public InterpretedActionModel newModel( FolderObject folder, ProjectModel project ) throws IOException  {
        // The null checks run before load, so a bad call fails with a clear message and no model
        // is created.
        if ( folder == null ) {
            throw new IllegalArgumentException( "No folder specified" );
        }
        if ( project == null ) {
            throw new IllegalArgumentException( "No project specified" );
        }
        InterpretedActionModel action = InterpretedActionModel.load( folder, project );
        // Load after we are added to the project model.
        action.loadContent( null );
        return action;
    } 
    
}
