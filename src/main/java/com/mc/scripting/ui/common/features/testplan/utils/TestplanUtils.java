package com.mc.scripting.ui.common.features.testplan.utils;

import com.mc.common.util.StringUtil;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.obmodel.ProjectTestcaseDeviceImplementation;
import com.mc.scripting.ui.common.ModelVisitor;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TestplanUtils - This class contains a set of utility operations related to test plan descriptions.
 *         
 *         this is a helper for finding both the manual and automated test case descriptions. 
 */
public class TestplanUtils
{
    /**
     * @param testcase test case container of interest.
     * @return sorted test case descriptions not yet used by another test case, preceded by a null blank entry.
     */
    public static Collection<ProjectTestcaseDescription> retrieveTestplanTestcases( TestcaseContainer testcase )
    {
        if ( testcase == null )
        {
            throw new IllegalArgumentException( "No testcase specified" );
        }

        final ProjectModel project = testcase.getProject();
        Project obProject = project.getObProject();
        // Anything that is not a manual model counts as automated, so the filter uses
        // getShouldAutomate; for manual models it uses getShouldDefineManual.
        final boolean forAutomation = !( testcase instanceof ManualTestcaseModel );
        
        // Collect all test cases that have descriptions
        final Map<String, ProjectTestcaseDescription> descriptions =
                new HashMap<String, ProjectTestcaseDescription>();
        for ( ProjectTestcaseDescription description : obProject.getProjectTestcaseDescriptions() )
        {
            // Check that the test case 'should automate/define'
            for ( ProjectTestcaseDeviceImplementation implementation : obProject
                    .getProjectTestcaseDeviceImplementations() )
            {
                if ( implementation.getTestcaseGuid().equals( description.getTestcaseGuid() ) )
                {
                    boolean shouldImplement = ( forAutomation && implementation.getShouldAutomate() )
                                              || ( !forAutomation && implementation.getShouldDefineManual() );
                    if ( shouldImplement )
                    {
                        // Description was defined.
                        descriptions.put( description.getTestcaseGuid(), description );
                    }
                }
            }
        }

        // Remove test cases that are non-blank (can have either interpreted test case
        // or manual test case defined).
        // But keep the test case that acts as the visitor anchor
        testcase.getProject().visitModels( false, new ModelVisitor() {

            @Override
            public void visit( ContainerModel model )
            {
                if ( model instanceof TestcaseContainer )
                {
                    boolean automationModel = !( model instanceof ManualTestcaseModel );
                    if ( ( forAutomation && automationModel ) || ( !forAutomation && !automationModel ) )
                    {
                        String guid = ( (TestcaseContainer)model ).getGuid();
                        if ( !StringUtil.isBlank( guid ) && ( testcase != model ) )
                        {
                            descriptions.remove( guid );
                        }
                    }
                }
            }
        } );

        // <blank > should be an option
        List<ProjectTestcaseDescription> result = new ArrayList<ProjectTestcaseDescription>( descriptions.values() );
        // Add sort order
        Collections.sort( result, new Comparator<ProjectTestcaseDescription>() {

            // Sorting happens before the blank entry is added, so no name is read from the null
            // entry.
            @Override
            public int compare( ProjectTestcaseDescription o1, ProjectTestcaseDescription o2 )
            {
                return o1.getName().compareTo( o2.getName() );
            }
        } );
        result.add( 0, null );
        return result;
    }

    /**
     * @param testcase test case container of interest
     * @return description linked to the test case, or null if there is none
     */
    public static ProjectTestcaseDescription retrieveSelectedTestplanTestcase( TestcaseContainer testcase )
    {
        if ( testcase == null )
        {
            throw new IllegalArgumentException( "No testcase specified" );
        }

        ProjectModel project = testcase.getProject();
        Project obProject = project.getObProject();
        
        // Retrieve project description items
        String testcaseGuid = testcase.getGuid();
        for ( ProjectTestcaseDescription description : obProject.getProjectTestcaseDescriptions() )
        {
            if ( description.getTestcaseGuid().equals( testcaseGuid )  )
            {
                // Description was defined.
                return description;
            }
        }

        return null;
    }
}
