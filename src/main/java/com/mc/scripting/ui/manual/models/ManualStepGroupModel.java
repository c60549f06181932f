package com.mc.scripting.ui.manual.models;

import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A class for manipulating a step_group file.<br><br>
 *
 * Typical step_group file may look like this:<br>
 * <code>
 * &lt;root&gt;<br>
 * &nbsp;&nbsp;&lt;step_group&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;steps&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;step&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;step_name&gt;&lt;/step_name&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;number&gt;&lt;/number&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;instructions&gt;&lt;/instructions&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;proof_type&gt;&lt;/proof_type&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/step&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&...&<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/steps&gt;<br>
 * &nbsp;&nbsp;&lt;/step_group&gt;<br>
 * &lt;/root&gt;<br>
 * </code><br>
 */
public class ManualStepGroupModel
    extends FileModel
{
    //
    //  Constants
    //
    public static final Comparator<ManualStepWrapper> s_stepComparator = new Comparator<ManualStepWrapper> ()
    {
        @Override
        public int compare (
            ManualStepWrapper      o1,
            ManualStepWrapper      o2)
        {
            // Orders steps by their stored number only; numbers stay small and non-negative
            // because syncStepNumbers keeps them as list indexes 0..n-1, so the subtraction cannot
            // overflow.
            return o1.getNumber () - o2.getNumber ();
        }
    };

    //
    //  Member variables
    //
    protected List<ManualStepWrapper>    m_steps;

    /**
     * Protected so that instances come from load, which runs initializeModel after construction;
     * the step list starts empty until updateContent fills it.
     */
    protected ManualStepGroupModel (
        FileObject      file,
        ProjectModel    projectModel)
    {
        super (file.getFile (), projectModel);
        m_steps = new ArrayList<ManualStepWrapper> ();
    }

    /**
     * Returns all steps defined by this step group.
     */
    public List<ManualStepWrapper> getSteps ()
    {
        // Hands out a copy so callers can iterate without holding the lock on m_steps.
        return CollectionUtils.copySyncronous (m_steps);
    }

    /**
     * Creates a new step and updates the descriptor file
     */
    public ManualStepWrapper createNewStep ()
    {
        ManualStepWrapper    newStep;

        synchronized ( m_steps )
        {
            // The new step number equals the current size, so for three steps the new one gets
            // number 3 and the numbers stay contiguous from zero.
            int     stepNumber = m_steps.size ();

            newStep = new ManualStepWrapper (stepNumber, m_project);
            m_steps.add (newStep);
        }
        // Runs outside the lock; updateDescriptor takes the lock again while it builds the steps
        // node.
        updateDescriptor ();
        return newStep;
    }

    /**
     * Adds a reference to another step group as a new step and updates the descriptor file
     */
    public ManualStepGroupReferenceWrapper addStepGroupReference (
        String      stepGroupPath)
    {
        ManualStepGroupReferenceWrapper     newStepGroup;

        synchronized ( m_steps )
        {
            // Same numbering as createNewStep: the reference becomes the last step, numbered by
            // the current size.
            int     stepNumber = m_steps.size ();

            newStepGroup = new ManualStepGroupReferenceWrapper (stepNumber, stepGroupPath, m_project);
            m_steps.add (newStepGroup);
        }
        updateDescriptor ();
        return newStepGroup;
    }

    /**
     * Removes the given step in the testcase and updates the descriptor file.
     */
    public void removeStep (
        int     stepNumber)
    {
        if ( stepNumber < 0 )
        {
            throw new IllegalArgumentException ("Illegal step number: " + stepNumber);
        }
        // This bounds check reads the size before the lock is taken, so a concurrent change can
        // still move the index before the removal.
        if ( stepNumber >= m_steps.size () )
        {
            throw new IllegalArgumentException ("Illegal step number: " + stepNumber);
        }
        synchronized ( m_steps )
        {
            ManualStepWrapper       toRemove;

            toRemove = m_steps.remove (stepNumber);
            if ( toRemove != null )
            {
                // After a removal every later step is one too high, for example numbers 0,1,3
                // after removing step 2 of four, so all steps are renumbered from their list
                // positions.
                syncStepNumbers ();
            }
            updateDescriptor ();
        }
    }

    /**
     * Removes the given step in the testcase and updates the descriptor file.
     */
    public void removeStep (
        ManualStepWrapper    step)
    {
        if ( step == null )
        {
            throw new IllegalArgumentException ("No step specified");
        }
        synchronized ( m_steps )
        {
            int             index;

            index = m_steps.indexOf (step);
            // When the step is not in the list, indexOf returns -1 and the nested call rejects it
            // with IllegalArgumentException; Java monitors are reentrant, so relocking m_steps
            // here is allowed.
            removeStep (index);
        }
    }

    /**
     * Exchanges two steps by list position and renumbers them so each stored number matches the
     * new position, then rewrites the descriptor; equal indexes leave the list unchanged.
     */
    public void swapSteps (
        int             stepOneNumber,
        int             stepTwoNumber)
    {
        if ( stepOneNumber < 0 )
        {
            throw new IllegalArgumentException ("Illegal step one number: " + stepOneNumber);
        }
        if ( stepOneNumber >= m_steps.size () )
        {
            throw new IllegalArgumentException ("Illegal step one number: " + stepOneNumber);
        }
        if ( stepTwoNumber < 0 )
        {
            throw new IllegalArgumentException ("Illegal step two number: " + stepTwoNumber);
        }
        if ( stepTwoNumber >= m_steps.size () )
        {
            throw new IllegalArgumentException ("Illegal step two number: " + stepTwoNumber);
        }
        synchronized ( m_steps )
        {
            ManualStepWrapper       stepOne;
            ManualStepWrapper       stepTwo;

            stepOne = m_steps.get (stepOneNumber);
            stepTwo = m_steps.get (stepTwoNumber);
            m_steps.set (stepOneNumber, stepTwo);
            m_steps.set (stepTwoNumber, stepOne);
            syncStepNumbers ();
            updateDescriptor ();
        }
    }

    public int indexOf (
        ManualStepWrapper        step)
    {
        int         indexOf;

        synchronized ( m_steps )
        {
            indexOf = m_steps.indexOf (step);
        }
        return indexOf;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size-1; there is no bounds check
     * here.
     */
    public ManualStepWrapper stepAt (
        int     i)
    {
        ManualStepWrapper       wrapper;

        synchronized ( m_steps )
        {
            wrapper = m_steps.get (i);
        }
        return wrapper;
    }

    /**
     * Rebuilds the whole descriptor text from the in-memory steps; any earlier content of the file
     * is replaced.
     */
    public void updateDescriptor ()
    {
        DataNode        steps;
        DataNode        stepGroup;

        steps = createStepsNode ();
        stepGroup = new DataNode ("step_group");
        stepGroup.addChild (steps);
        //TODO:  this is an odd place where the "<root>" tags are manually inserted
        setContent ("<root>" + stepGroup.toXML () + "</root>");
    }

    /**
     * Parses the descriptor file's XML content.<br><br>
     * See class documentation for descriptor file format
     */
    @Override
    public void updateContent ()
        throws IOException
    {
        super.updateContent ();
        try
        {
            synchronized ( m_steps )
            {
                DataNode            dataNode;
    
                // The list is cleared before parsing, so if the XML is unreadable the model is
                // left with no steps.
                m_steps.clear ();
    
                dataNode = DataNode.fromXML (getContent ());
    
                Collection<DataNode>    stepNodes;
    
                stepNodes = retrieveStepNodes (dataNode);
                for ( DataNode stepNode: stepNodes)
                {
                    // steps carrying a step_group entry are references to other step groups
                    if ( ManualStepGroupReferenceWrapper.isStepGroupReference (stepNode) )
                    {
                        m_steps.add (new ManualStepGroupReferenceWrapper (stepNode, m_project));
                    }
                    else
                    {
                        m_steps.add (new ManualStepWrapper (stepNode, m_project));
                    }
                }
                // Sorting by the stored number, not file order, decides the step order after
                // loading.
                Collections.sort (m_steps, s_stepComparator);
            }
        }
        catch ( ParserException pe )
        {
            // The parser's message is not carried into the IOException.
            throw new IOException ("Unable to parse step XML");
        }
    }

    /**
     * Loads a manual step group model from a step group file
     *
     * @param   groupFile       The step_group descriptor file.
     * @param   project         The {@link ProjectModel} where the file can be found.
     *
     * @throws  IOException     Thrown if a problem occurs loading the file descriptor
     */
    public static ManualStepGroupModel load (
        FileObject      groupFile,
        ProjectModel    project)
            throws IOException
    {
        ManualStepGroupModel       stepGroupModel;

        if ( groupFile == null )
        {
            throw new IllegalArgumentException ("No testcase file specified");
        }
        if ( project == null )
        {
            throw new IllegalArgumentException ("No project model specified");
        }

        stepGroupModel = new ManualStepGroupModel (groupFile, project);
        // Loading of the content happens in initializeModel, after the object is constructed.
        initializeModel (stepGroupModel);
        return stepGroupModel;
    }

    /**
     * Updates the step numbers to match the step order in the steps collection
     */
    protected void syncStepNumbers ()
    {
        synchronized ( m_steps )
        {
            // Sets each step's number to its index, which keeps the comparator and the numbering
            // in createNewStep consistent.
            for ( int i=0; i<m_steps.size (); i++)
            {
                ManualStepWrapper    step;

                step = m_steps.get (i);
                step.setNumber (i);
            }
        }
    }

    protected DataNode createStepsNode ()
    {
        DataNode        steps;

        synchronized ( m_steps )
        {
            steps = new DataNode ("steps");

            for ( ManualStepWrapper step: m_steps)
            {
                // Appends copies of the step nodes, so later changes to a wrapper do not alter a
                // node that has already been built.
                steps.addChild (step.toDataNode ());
            }
        }
        return steps;
    }

    protected Collection<DataNode> retrieveStepNodes (
        DataNode  dataNode)
    {
        //NOTE:  the steps are nested deeper in step_group node
        return DataNodeUtils.getChildren (dataNode, "step_group.steps.step");
    }
}
