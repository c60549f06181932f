/*
 * Console utility that shows script output. The constructor creates a ConsolePanel and registers
 * the panel's output stream, error stream and clear handler with the given OutputReceiver, so
 * whatever the receiver emits or clears shows up in the panel. Each change the panel reports marks
 * the utility as having unseen events. The remaining overrides supply the names, icons, tooltip
 * base and panel that the ScriptingUtilityController superclass presents.
 */
package com.mc.scripting.ui.common.features.console.controllers;

import com.mc.api.common.io.OutputReceiver;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.features.console.views.ConsolePanel;
import com.mc.scripting.ui.common.features.utilities.controllers.ScriptingUtilityController;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConoleUtilityController extends ScriptingUtilityController
{
    private final OutputReceiver    m_outputReciever;
    private final ConsolePanel      m_consolePanel;

    public ConoleUtilityController( OutputReceiver reciever, ScriptingContext context )
    {
        super( context );

        m_outputReciever = reciever;
        m_consolePanel = new ConsolePanel();

        // Normal output and errors go to separate panel streams, which the panel renders in black
        // and red; the clear handler empties the pane through the UI thread.
        m_outputReciever.addOutputStream( m_consolePanel.getOutputPrintStream() );
        m_outputReciever.addErrorStream( m_consolePanel.getErrorPrintStream() );
        m_outputReciever.addClearStreamsHandler( m_consolePanel.getClearStreamsHandler() );
        m_consolePanel.addChangeListener( new ChangeListener()
        {
            @Override public void stateChanged( ChangeEvent e )
            {
                // Sets the count to a fixed 1 rather than adding to it, however many chunks of
                // output arrive.
                setUnseenEvents( 1 );
            }

        } );
    }

    @Override
    public String getShortName()
    {
        return Messages.MSG_COMPONENT_CONSOLE;
    }

    @Override
    public String getFullName()
    {
        return "Script Output Console";
    }

    @Override
    public Component getUtilityPanel()
    {
        return m_consolePanel;
    }

    @Override
    public Icon getIcon16()
    {
        return ScriptingUIDefines.s_consoleIcon16;
    }

    @Override
    public Icon getIcon24()
    {
        return ScriptingUIDefines.s_consoleIcon24;
    }

    @Override
    protected String retrieveProgressLabel()
    {
        return "";
    }

    @Override
    protected String getUtiltiyTooltipBase()
    {
        return "Script output console";
    }
}
