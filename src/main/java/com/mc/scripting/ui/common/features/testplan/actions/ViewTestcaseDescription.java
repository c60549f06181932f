package com.mc.scripting.ui.common.features.testplan.actions;

import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.testplan.views.TestcaseDescriptionDialog;
import com.mc.scripting.ui.common.models.TestcaseContainer;

import java.awt.event.ActionEvent;

/**
 * 
 *         Pop up a dialog where users can view test case description.
 */
public class ViewTestcaseDescription extends ScriptingActionBase
{
    private static final long serialVersionUID = 1L;
    
    private final ProjectTestcaseDescription m_description;

    /**
     * View Test case description.
     * 
     * @param testcase test case of the interest.
     * @param context context of the feature.
     */
    public ViewTestcaseDescription( TestcaseContainer testcase, ScriptingContext context )
    {
        // findTestcaseDescription can return null, which leaves the action disabled.
        this( findTestcaseDescription( testcase ), context );
    }

    /**
     * View Test case description.
     * 
     * @param description description of the interest
     * @param context context of the feature.
     */
    public ViewTestcaseDescription( ProjectTestcaseDescription description, ScriptingContext context )
    {
        super( context, "View Description..." );
        m_description = description;
        // The action is enabled only with a description, so execute can rely on m_description
        // being non-null.
        setEnabled( m_description != null );
    }

    @Override
    protected void execute( ActionEvent e ) throws Exception
    {
        TestcaseDescriptionDialog dialog =
                new TestcaseDescriptionDialog( m_description.getName(), m_description.getDescription(), m_context );
        dialog.showDialog();
    }

    /**
     * Returns the first description whose test case GUID equals this container's GUID, or null.
     * The description's GUID must be non-null, because equals is called on it.
     */
    private static ProjectTestcaseDescription findTestcaseDescription( TestcaseContainer testcase )
    {
        Project obProject = testcase.getProject().getObProject();
        for ( ProjectTestcaseDescription description : obProject.getProjectTestcaseDescriptions() )
        {
            if ( description.getTestcaseGuid().equals( testcase.getGuid() ) )
            {
                return description;
            }
        }
        return null;
    }

}
