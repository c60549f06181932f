/*
 * A toolbar button that adds a verification step to the script being recorded. Each click builds
 * an AddVerificiationStep from the controller's current relative path and the shared context, then
 * runs it in the background so the click handler returns at once.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.recorder.actions.AddVerificiationStep;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AddVerificationButton extends ToolbarButton
{
  private static final long serialVersionUID = 1L;

  protected final ScriptingController< ? > m_controller;
  protected final ScriptingContext m_context;

  public AddVerificationButton( ScriptingController< ? > controller, ScriptingContext context )
  {
    // The alignment must go to the superclass constructor before anything else, so the null checks
    // come after it.
    super( ButtonAlign.CENTER );
    // Both arguments are required; a null one fails here with IllegalArgumentException rather than
    // later on a click.
    if ( controller == null ) { throw new IllegalArgumentException( "No controller specified" ); }
    if ( context == null ) { throw new IllegalArgumentException( "No context specified" ); 
    }

    m_controller = controller;
    m_context = context;

    setText( "Add Verification Step" );
    setIcon( CommonUIDefines.s_checkBlack16 );
    addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        handleVerificationRequested();
      }
    } );
  }

  protected void handleVerificationRequested()
  {
    // The relative path is read from the controller on every click, not stored, so a later change
    // of path is picked up.
    AddVerificiationStep addVerificiation = new AddVerificiationStep( m_controller.getRelativePath(), m_context );
    addVerificiation.runInBackground();
  }
}
