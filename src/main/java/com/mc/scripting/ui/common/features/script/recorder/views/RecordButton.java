/*
 * A left-aligned toolbar button that starts recording into the current script. On each click it
 * reads the parent container's device provider and selected device, asks the parent for a
 * recording listener, and hands these with the controller, its relative path and the context to a
 * StartScriptRecording. That action is tied to the parent container and then run in the
 * background.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.actions.StartScriptRecording;
import com.mc.scripting.ui.common.views.RecordableContainer;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RecordButton extends ToolbarButton
{
  private static final long serialVersionUID = 1L;

  protected final ScriptingController< ? > m_controller;
  protected final RecordableContainer m_parent;
  protected final ScriptingContext m_context;

  public RecordButton( ScriptingController< ? > controller, RecordableContainer parent, ScriptingContext context )
  {
    super( ButtonAlign.LEFT );

    // The parent is checked first, so with several null arguments the message names the parent.
    if ( parent == null ) { throw new IllegalArgumentException( "No parent specified" ); }
    if ( controller == null ) { throw new IllegalArgumentException( "No controller specified" ); }
    if ( context == null ) { throw new IllegalArgumentException( "No context specified" ); }

    m_controller = controller;
    m_parent = parent;
    m_context = context;

    setText( Messages.MSG_COMPONENT_RECORD );
    addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        handleRecordRequested();
      }
    } );

  }

  protected void handleRecordRequested()
  {
    // The device is read at click time, so recording targets whichever device is selected when the
    // button is pressed.
    DeviceProvider deviceProvider = m_parent.getDeviceProvider();
    StartScriptRecording startRecording = new StartScriptRecording( m_controller, m_controller.getRelativePath(), m_parent.createRecordingListener(),
        deviceProvider.getSelectedDevice(), m_context );
    // The container is set before the background run starts, so the action already has it when it
    // executes.
    startRecording.setContainer( m_parent );
    startRecording.runInBackground();
  }
}
