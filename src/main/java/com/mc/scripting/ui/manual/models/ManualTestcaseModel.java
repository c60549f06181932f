package com.mc.scripting.ui.manual.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A class for manipulating a manual testcase file.<br><br>
 *
 * Typical manual file may look like this:<br>
 * <code>
 * &lt;root&gt;<br>
 * &nbsp;&nbsp;&lt;testcase&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;status&gt;ACTIVE&lt;/status&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;steps&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;step&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;step_name&gt;&lt;/step_name&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;script_path&gt;&lt;/script_path&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;number&gt;&lt;/number&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;instructions&gt;&lt;/instructions&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;proof_type&gt;&lt;/proof_type&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/step&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&...&<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/steps&gt;<br>
 * &nbsp;&nbsp;&lt;/testcase&gt;<br>
 * &lt;/root&gt;<br>
 * </code><br>
 */
public class ManualTestcaseModel
    extends ManualStepGroupModel
    implements TestcaseContainer
{
    //
    //  Types
    //
    public enum TestcaseStatus
    {
        ACTIVE,
        INACTIVE
    };

    //
    //  Member variables
    //
    private String m_description;
    /**
     * GUID and description are saved by updateDescriptor together with the steps.
     */
    private String m_guid;
    private TestcaseStatus  m_status;

    /**
     * Private; instances are created only through load.
     */
    private ManualTestcaseModel (
        FileObject      testcaseFile,
        ProjectModel    parentProject)
    {
        super (testcaseFile, parentProject);
    }

    /**
     * Returns the description of this manual testcase.
     */
    public String getDescription ()
    {
        return m_description;
    }

    @Override
    public String getGuid()
    {   return m_guid;
    }

    @Override
    public void setGuid(String guid)
    {
        m_guid = guid;
        updateDescriptor();
    }

    /**
     * Returns the status of this manual testcase.
     */
    public TestcaseStatus getStatus ()
    {
        return m_status;
    }

    /**
     * Sets the description of this manual testcase and updates the descriptor file.
     */
    public void setDescription (
        String      description)
    {
        m_description = description;
        updateDescriptor ();
    }

    /**
     * Sets the status of this manual testcase and updates the descriptor file.
     */
    public void setStatus (
        TestcaseStatus    status)
    {
        m_status = status;
        updateDescriptor ();
    }

    @Override
    public String getScriptClass ()
    {
        // Manual testcases have no script class, so this always returns null.
        return null;
    }

    @Override
    public Collection<ScriptParameter<?>> getParameters ()
    {
        // Always empty, and setParameters ignores its argument.
        return Collections.emptySet ();
    }

    @Override
    public void setParameters (
        Collection<ScriptParameter<?>>    parameters)
            throws GeneratorException
    { //noop
    }

    @Override
    public String toString ()
    {
        return "[Manual testcase: " + getName () + "]";
    }

    /**
     * Parses the manual testcase file's XML content.<br><br>
     * See class documentation for file format
     */
    @Override
    public void updateContent ()
        throws IOException
    {
        super.updateContent ();
        try
        {
            DataNode            dataNode;

            // The same content is parsed a second time here, after super.updateContent has already
            // read the steps.
            dataNode = DataNode.fromXML (getContent ());
            m_description = DataNodeUtils.getValue (dataNode, "testcase.description");
            m_guid = DataNodeUtils.getValue (dataNode, "testcase.guid");
            String          stateString;

            stateString = DataNodeUtils.getValue (dataNode, "testcase.status");
            if ( stateString != null
                && stateString.length () > 0 )
            {
                // valueOf throws IllegalArgumentException for any text other than ACTIVE or
                // INACTIVE, and that exception is not turned into an IOException.
                m_status = TestcaseStatus.valueOf (stateString);
            }
            else
            {
                // A missing or empty status is read as ACTIVE, the same status the generator
                // writes into a new file.
                m_status = TestcaseStatus.ACTIVE;
            }
        }
        catch ( ParserException pe )
        {
            throw new IOException ("Unable to parse step XML");
        }
    }

    @Override
    public void updateDescriptor ()
    {
        DataNode        steps;
        DataNode        testcase;

        steps = createStepsNode ();
        testcase = new DataNode ("testcase");
        testcase.put ("description", m_description);
        // m_status must already be set, normally by updateContent, or this line throws
        // NullPointerException.
        testcase.put ("status", m_status.toString ());
        testcase.put ("guid", m_guid);
        testcase.addChild (steps);
        //TODO:  this is an odd place where the "<root>" tags are manually inserted
        setContent ("<root>" + testcase.toXML () + "</root>");
    }

    @Override
    protected Collection<DataNode> retrieveStepNodes (
        DataNode    dataNode)
    {
        //NOTE:  the steps are nested deeper in testcase node
        return DataNodeUtils.getChildren (dataNode, "testcase.steps.step");
    }

    /**
     * Loads a manual testcase model from a manual testcase file
     *
     * @param   testcaseFile        The manual testcase descriptor file.
     * @param   projectModel        The {@link ProjectModel} where the file can be found.
     *
     * @throws  IOException         Thrown if a problem occurs loading the file descriptor
     */
    public static ManualTestcaseModel load (
        FileObject      testcaseFile,
        ProjectModel    projectModel)
            throws IOException
    {
        ManualTestcaseModel       testcaseModel;

        if ( testcaseFile == null )
        {
            throw new IllegalArgumentException ("No testcase file specified");
        }
        if ( projectModel == null )
        {
            throw new IllegalArgumentException ("No project model specified");
        }

        testcaseModel = new ManualTestcaseModel (testcaseFile, projectModel);
        initializeModel (testcaseModel);
        return testcaseModel;
    }

    /**
     * Returns a new empty list on each call; manual testcases have no script variables.
     */
    @Override
    public Collection<ScriptParameter<?>> getScriptVariables () {
        return new ArrayList<ScriptParameter<?>>();
    }

    @Override
    public void setScriptVariables(Collection<ScriptParameter<?>> scriptVariables) {
        // do nothing
    }

}
