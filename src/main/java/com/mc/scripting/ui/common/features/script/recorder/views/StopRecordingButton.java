/*
 * A right-aligned toolbar button that stops recording the current script. Each click builds a
 * StopScriptRecording from the controller, the controller's relative path read at that moment, and
 * the context. It ties the action to the parent container and runs it in the background.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.actions.StopScriptRecording;
import com.mc.scripting.ui.common.views.RecordableContainer;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StopRecordingButton extends ToolbarButton
{
  private static final long serialVersionUID = 1L;

  protected final ScriptingController< ? > m_controller;
  protected final RecordableContainer m_parent;
  protected final ScriptingContext m_context;
  
  public StopRecordingButton( ScriptingController< ? > controller, RecordableContainer parent, ScriptingContext context )
  {
    super( ButtonAlign.RIGHT );

    // All three arguments are required, and the parent is checked first; any null one throws
    // IllegalArgumentException.
    if ( parent == null ) { throw new IllegalArgumentException( "No parent specified" ); }
    if ( controller == null ) { throw new IllegalArgumentException( "No controller specified" ); }
    if ( context == null ) { throw new IllegalArgumentException( "No context specified" ); }

    m_controller = controller;
    m_parent = parent;
    m_context = context;

    setText( "Stop Recording" );
    addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        handleStopRequested();
      }
    } );
  }

  protected void handleStopRequested()
  {
    // The path comes from the controller at click time, matching how RecordButton starts a
    // recording.
    StopScriptRecording stopRecording = new StopScriptRecording( m_controller, m_controller.getRelativePath(), m_context );
    // The container is attached before the background run begins, so it is available to the action
    // while it runs.
    stopRecording.setContainer( m_parent );
    stopRecording.runInBackground();
  }
}
