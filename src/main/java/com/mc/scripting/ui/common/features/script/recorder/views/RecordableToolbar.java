/*
 * A toolbar that can swap to a recording card showing a blinking indicator plus any components
 * callers add. It registers a progress listener with the context's recording manager that retunes
 * the blink: 300 ms between empty and red frames while an operation is processing, 1000 ms between
 * gray and red otherwise. setRecording starts or stops the blink and shows the recording card or
 * the default card. cleanup must be called to unregister that listener and stop the animation.
 */
package com.mc.scripting.ui.common.features.script.recorder.views;

import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingManager;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.labels.AnimatedLabel;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Icon;

public class RecordableToolbar extends ActiveToolbar implements ComponentSupportsCleanup
{
  private static final long serialVersionUID = 1L;

  private final ScriptingContext m_context;
  protected final ToolbarPanel m_recordingToolbar;
  protected final AnimatedLabel m_recordingAnimation;

  /**
   * Kept in a field so cleanup can pass the same instance to removeListener.
   */
  private final ScriptRecordingManager.RecordingProgressListener m_recordingListener;

  public RecordableToolbar( ScriptingContext context )
  {
    if ( context == null ) { throw new IllegalArgumentException( "No context specified" ); }

    m_context = context;

    m_recordingAnimation = new AnimatedLabel();
    m_recordingAnimation.setFrames( new Icon[] { CommonUIDefines.s_circleGray14, CommonUIDefines.s_circleRed14 } );
    m_recordingAnimation.setInterval( 1000 );
    m_recordingListener = new ScriptRecordingManager.RecordingProgressListener()
    {
      @Override
      public void recordingOperationUpdated( boolean isProcessing )
      {
        // The animation is stopped before its frames and interval change and restarted afterwards,
        // so the new speed takes effect at once.
        m_recordingAnimation.stopAnimation();

        if ( isProcessing )
        {
          m_recordingAnimation.setFrames( new Icon[] { CommonUIDefines.s_circleEmpty14, CommonUIDefines.s_circleRed14 } );
          m_recordingAnimation.setInterval( 300 );
        }
        else
        {
          m_recordingAnimation.setFrames( new Icon[] { CommonUIDefines.s_circleGray14, CommonUIDefines.s_circleRed14 } );
          m_recordingAnimation.setInterval( 1000 );
        }

        m_recordingAnimation.startAnimation();
      }
    };
    m_context.getScriptRecordingManager().addListener( m_recordingListener );

    m_recordingToolbar = new ToolbarPanel( new BorderLayout() );

    // Registered under the card name "recording", which showRecordingPanel uses to bring this card
    // forward.
    add( m_recordingToolbar, "recording" );
    
    showDefaultPanel();
  }

  /**
   * The animation is only placed on the recording card here, not in the constructor. removeAll
   * drops anything added before, so call this first and addRecordingComponent after it.
   */
  public void setRecordingToolbarLayout( LayoutManager manager )
  {
    m_recordingToolbar.setLayout( manager );

    m_recordingToolbar.removeAll();
    m_recordingToolbar.add( m_recordingAnimation, "" );
  }

  public void addRecordingComponent( Component component, String constraint )
  {
    m_recordingToolbar.add( component, constraint );
  }

  public void setRecording( boolean isRecording )
  {
    if ( isRecording )
    {
      m_recordingAnimation.startAnimation();
    }
    else
    {
      m_recordingAnimation.stopAnimation();
    }
    
    if ( isRecording )
    {
      showRecordingPanel();
    }
    else
    {
      showDefaultPanel();
    }
  }
  
  protected void showRecordingPanel()
  {
    // Assumes the inherited layout is a CardLayout; any other layout manager makes this cast throw
    // ClassCastException.
    CardLayout layout = (CardLayout) getLayout();
    layout.show( this, "recording" );
  }

  @Override
  public void cleanup()
  {
    // Unregisters from the manager held by the context, which would otherwise keep a reference to
    // this toolbar through the listener.
    m_context.getScriptRecordingManager().removeListener( m_recordingListener );

    m_recordingAnimation.stopAnimation();
    
    ComponentUtils.cleanupChildren( this );
  }
}
