/*
 * Picks a controller for a container model from a shared, synchronized registry of factories, and
 * falls back to a plain FileController for ordinary file models. Factories can be added at any
 * time through addControllerFactory and are consulted on every createController call. Null is
 * returned for a model that no factory accepts and that is not a file model, and also for project
 * and build descriptor files.
 */
package com.mc.scripting.ui.common.controllers.factory;

import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.FileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ProjectControllersFactory
{
    private final static Collection< ControllerFactory > s_controllerFactories = Collections.synchronizedList( new ArrayList< ControllerFactory >() );

    public static ScriptingController< ? > createController( ContainerModel model, ProjectController project, ScriptingContext context )
    {
        ControllerFactory matchedFactory = null;
        // The first factory in this loop that accepts the model ends the search; other factories
        // that might also accept it are never asked.
        for( ControllerFactory factory : CollectionUtils.copySyncronous( s_controllerFactories ) )
        {
            if( factory.isModelSupported( model ) )
            {
                matchedFactory = factory;
                break;
            }
        }

        if( matchedFactory != null )
        {
            return matchedFactory.createController( model, project, context );
        }

        if( model instanceof FileModel )
        {
            FileModel unknownFile = ( FileModel )model;
            if( !isSpecialFile( unknownFile ) )
                return FileController.create( unknownFile, project, context );
        }

        return null;
    }

    public static void addControllerFactory( ControllerFactory controllerFactory )
    {
        if( controllerFactory == null ) throw new IllegalArgumentException( "No controller factory specified" );

        s_controllerFactories.add( controllerFactory );
    }

    private static boolean isSpecialFile( FileModel unknownFile )
    {
        String fileName = unknownFile.getName();

        // Matches by suffix only, so names such as "MyProject.java" or "ant-build.xml" also count
        // as special and get no default controller.
        return fileName.endsWith( "project.xml" ) || fileName.endsWith( "Project.java" ) || fileName.endsWith( "build.xml" );
    }
}
