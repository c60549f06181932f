/*
 * A right-aligned toolbar button that opens the recording options for one script. The script path
 * is fixed at construction. Each click asks the context's recording manager for that script's
 * recording operation and opens a UIRecordingOptionsTooltip on the operation's options, anchored
 * to this button.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingOperation;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.scripting_support.UIRecordingOptionsTooltip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowAdvancedOptionsButton extends ToolbarButton
{
  private static final long serialVersionUID = 1L;

  private final String m_scriptPath;
  private final ScriptingContext m_context;

  public ShowAdvancedOptionsButton( String scriptPath, ScriptingContext context )
  {
    super( ButtonAlign.RIGHT );

    // Both the script path and the context are required; either null throws
    // IllegalArgumentException.
    if ( scriptPath == null ) { throw new IllegalArgumentException( "No script path specified" ); }
    if ( context == null ) { throw new IllegalArgumentException( "No context specified" ); }

    m_scriptPath = scriptPath;
    m_context = context;

    setText( Messages.MSG_COMPONENT_ADVANCED_2 );

    addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        showRecordingOptions();
      }
    } );
  }

  private void showRecordingOptions()
  {
    ScriptRecordingManager recordingManager = m_context.getScriptRecordingManager();
    // The operation is looked up again on every click rather than cached, so its recording state
    // is current.
    ScriptRecordingOperation operation = recordingManager.retrieveRecordingOperation( m_scriptPath );

    // When the script is not recording, the click does nothing and shows no message.
    if ( operation.isRecording() )
    {
      UIRecordingOptionsTooltip tooltip = new UIRecordingOptionsTooltip( m_context.getMainFrame(), operation.getScriptRecordingOptions() );
      tooltip.showDialog( this );
    }
  }
}
