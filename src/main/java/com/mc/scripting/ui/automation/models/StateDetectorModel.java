package com.mc.scripting.ui.automation.models;

import com.mc.afsclient.AFSFile;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitImage;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.test.script.ScriptComponent;

import java.io.IOException;

/**
 * Stores one element, as XML under a <root> node, in a file that belongs to an interpreted state.
 */
public class StateDetectorModel extends ImplementableFileModel {
    
    private StateDetectorModel(AFSFile file, ImplementableFileCollectionModel<?> parentModel, ProjectModel project) throws IOException {
        super( file, parentModel, project );
    }

    
    public ElementInstance getElementInstance() {  
        // The file name is set only while parsing, so parser errors can name the file; it is
        // cleared again right after.
        ParserException.setFileName( getAbsolutePath() );
        DataNode[] allNodes = ScriptComponent.getAllNodes( getContent() );
        ParserException.clear();
        
        // Only the first node is used; any later nodes are ignored.
        if ( allNodes != null && allNodes.length > 0 ) {        
            return ElementInstance.elementFactory( allNodes[ 0 ], true );
        }
        else {
            // No stored element yet: create a default WaitImage element.
            DataNode dataNode = new DataNode( "command" );
            dataNode.setName( "WaitImage" );
            WaitImage elementInstance = ( WaitImage ) ElementInstance.elementFactory( dataNode );
            elementInstance.getAlwaysHelperWaitImage(); // called for its side effect
            
            return elementInstance; 
         }        
    }
    
    
    public boolean setElementInstance( ElementInstance elementInstance ) {
        if ( elementInstance != null ) {
            // The element is wrapped in <root> so getElementInstance can read it back as the first
            // node.
            return setContent( "<root>" + elementInstance.toDataNode().toXML() + "</root>" );
        }
        else {
            // Null writes an empty root, which reads back as the default WaitImage.
            return setContent( "<root></root>" );
        }
    }
    
    
    @Override
    public String toString() {
        return "[State detector: " + getName() + "]";
    }
     
    
    /**
     * Loads a state detector model. An existing model in the parent is
     * updated from disk; otherwise a new model is created, initialized
     * and tracked by the parent.
     * @param stateDetectorFile File to load
     * @param parentModel Parent container
     * @param projectModel Parent project
     * @return The loaded state detector model
     * @throws IOException On any I/O error
     */
    public static StateDetectorModel load( AFSFile stateDetectorFile, InterpretedStateModel parentModel, ProjectModel projectModel ) throws IOException {
        // Verify params
        if (stateDetectorFile == null) {
            throw new IllegalArgumentException("No state detector file specified");
        }
        if (parentModel == null) {
            throw new IllegalArgumentException("No parent model specified");
        }
        if (projectModel == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        // Remove old model
        removeOldModel(stateDetectorFile, projectModel);

        // Did project already know of state detector?
        FileObject stateDetectorFileObject = new FileObject(stateDetectorFile);
        StateDetectorModel stateDetectorModel = parentModel.findModel(stateDetectorFileObject);

        // A new model must be initialized before the parent tracks it; an existing model is only
        // reloaded from disk.
        if ( stateDetectorModel == null ) {
            // Track new model
            stateDetectorModel = new StateDetectorModel( stateDetectorFile, parentModel, projectModel );
            // Add tracked model to project
            initializeModel(stateDetectorModel);
            // Add to state model.
            parentModel.trackImplementedModel(stateDetectorModel);
        } 
        else { // Just update the state
            stateDetectorModel.updateContent();
        }
        
        return stateDetectorModel;
    }
    
}
