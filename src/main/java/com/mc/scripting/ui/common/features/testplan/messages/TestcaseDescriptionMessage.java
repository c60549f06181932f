package com.mc.scripting.ui.common.features.testplan.messages;

import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.testplan.actions.MarkTestcaseImplemented;
import com.mc.scripting.ui.common.features.testplan.actions.ViewTestcaseDescription;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.Action;

import org.eclipse.osgi.util.NLS;

/**
 * UI Message used to provide additional data for the ui
 * 
 *         Announces that a test case description is available.
 *         
 *         User has the option to mark the test case as implemented or not.
 */
public class TestcaseDescriptionMessage extends UIMessage
{
    /**
     * Kept so the actions created from this message run in the same context as the message.
     */
    protected final ScriptingContext m_context;
    private final ProjectTestcaseDescription m_description;
    private final TestcaseContainer m_testcase;

    /**
     * Constructor that stores underlying test case and test case description.
     * @param testcase underlying test case
     * @param description test case description
     * @param context plug-in context
     */
    public TestcaseDescriptionMessage( TestcaseContainer testcase,
                                       ProjectTestcaseDescription description, ScriptingContext context )
    {
        // The superclass call runs before the null check, and retrieveMessage reads
        // description.getName(), so a null description fails here with a NullPointerException.
        super( retrieveMessage( description ), context );
        if ( testcase == null )
        {
            throw new IllegalArgumentException( "No testcase specified" );
        }
        m_description = description;
        m_testcase = testcase;
        m_context = context;
    }

    /**
     * @return action that displays the test case description
     */
    public Action createViewDescriptionAction()
    {
        // A new action is made on each call; the caller owns it.
        return new ViewTestcaseDescription( m_description, m_context );
    }

    /**
     * @return action that marks this test case as implemented for specified devices
     */
    public Action createMarkImplementedAction()
    {
        // The constructor of this action rejects a null test case, which is why this class checks
        // the test case as well.
        return new MarkTestcaseImplemented( m_testcase, m_context );
    }

    private static String retrieveMessage( ProjectTestcaseDescription description )
    {
        return NLS.bind( "A descrtipion is available for \"{0}\"", description.getName() );
    }
}
