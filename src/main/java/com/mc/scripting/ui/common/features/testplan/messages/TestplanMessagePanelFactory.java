/*
 * Builds the detail panel for a UI message: a TestcaseDescriptionMessage gets a
 * TestcaseDescriptionMessagePanel built from it, and any other message type yields null.
 */
package com.mc.scripting.ui.common.features.testplan.messages;

import com.mc.scripting.ui.common.features.testplan.views.TestcaseDescriptionMessagePanel;
import com.mc.ui.framework.ui_messages.MessagePanelFactory;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.JComponent;

/**
 * Creates test plan UI message panels that present message details.
 * 
 */
public class TestplanMessagePanelFactory implements MessagePanelFactory
{
    @Override
    public JComponent createMessagePanel( UIMessage message )
    {
        JComponent result = null;
        if ( message instanceof TestcaseDescriptionMessage )
        {
            result = new TestcaseDescriptionMessagePanel( (TestcaseDescriptionMessage)message );
        }
        return result;
    }

}
