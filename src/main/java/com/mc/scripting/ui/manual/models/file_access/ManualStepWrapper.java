/*
 * Gives typed access to one step's fields, which are stored as string values under fixed keys of a
 * single DataNode: getters parse and apply defaults, and setters write straight into that node.
 * ManualStepGroupModel builds one wrapper per parsed step node, sorts the wrappers with getNumber,
 * renumbers them with setNumber after removals and swaps, and serializes them through toDataNode.
 * A script is referenced by a stored string, either a relative path or a script class, and is
 * resolved against the project on every getScript call. ManualStepGroupReferenceWrapper extends
 * this class for steps that point to another step group.
 */
package com.mc.scripting.ui.manual.models.file_access;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

/**
 * Data node wrapper for a single step of a manual testcase or step group.  Allows for easier access to the step variables.
 */
public class ManualStepWrapper
{
    /**
     * This is the live node that the getters and setters act on; the first constructor keeps the
     * node it is given, so changes through the wrapper modify that node.
     */
    protected final     DataNode        m_stepNode;
    protected final     ProjectModel    m_project;

    public ManualStepWrapper (
        DataNode        stepNode,
        ProjectModel    project)
    {
        if ( stepNode == null )
        {
            throw new IllegalArgumentException ("No step node specified");
        }
        if ( project == null )
        {
            throw new IllegalArgumentException ("No project specified");
        }
        m_stepNode = stepNode;
        m_project = project;
    }

    public ManualStepWrapper (
        int             number,
        ProjectModel    project)
    {
        if ( project == null )
        {
            throw new IllegalArgumentException ("No project specified");
        }
        // Creates a fresh step element; ManualStepGroupModel passes the current step count, so if
        // there are three steps, a new one gets number 3 and goes at index 3.
        m_stepNode = new DataNode ("step");
        m_project = project;
        setNumber (number);
    }

    public String getName ()
    {
        return m_stepNode.get ("step_name");
    }

    public String getInstructions ()
    {
        return m_stepNode.get ("instructions");
    }

    public ScriptResultProof.ProofType getProofType ()
    {
        String      proofTypeString;

        proofTypeString = m_stepNode.get ("proof_type");
        // A missing key defaults to NONE, but a present value must exactly name a ProofType
        // constant; anything else, including an empty string, makes valueOf throw
        // IllegalArgumentException.
        if ( proofTypeString != null )
        {
            return ScriptResultProof.ProofType.valueOf (proofTypeString);
        }
        else
        {
            //defaulting to NONE
            return ScriptResultProof.ProofType.NONE;
        }
    }
    
    public boolean isOptional ()
    {
        String          optional;

        optional = m_stepNode.get ("is_optional");
        return "true".equals (optional);
    }

    public String getOptionalText ()
    {
        return m_stepNode.get ("optional_text");
    }

    public String getExpectedText ()
    {
        return m_stepNode.get ("expected_text");
    }
    
    public int getNumber ()
    {
        String          numberString;

        numberString = m_stepNode.get ("number");
        // The number is stored as text: a missing or empty value throws IllegalStateException, and
        // non-numeric text throws NumberFormatException from Integer.valueOf. The comparator in
        // ManualStepGroupModel calls this method, so sorting fails on a step without a number.
        if (   numberString != null
            && numberString.length () > 0 )
        {
            return Integer.valueOf (numberString).intValue ();
        }
        else
        {   // shouldn't happen
            throw new IllegalStateException ("Step doesn't have a number");
        }
    }

    public ScriptContainer getScript ()
        throws ModelNotFoundException
    {
        String          scriptPath;

        scriptPath = m_stepNode.get ("script_path");
        // A missing or empty path gives null rather than an exception; only a path that is set but
        // matches no model throws ModelNotFoundException.
        if ( scriptPath != null
             && scriptPath.length () > 0 )
           {
            return retrieveScript (scriptPath, m_project);
        }
        return null;
    }

    public String getScriptPath ()
    {
        return m_stepNode.get ("script_path");
    }

    public void setName (
        String      name)
    {
        if ( name == null )
        {
            throw new IllegalArgumentException ("No new name specified");
        }
        m_stepNode.put ("step_name", name);
    }

    public void setInstructions (
        String      instructions)
    {
        // Null is stored as an empty string; the optional and expected text setters below follow
        // the same rule.
        m_stepNode.put("instructions", instructions != null ? instructions : "");
    }

    public void setProofType (
        ScriptResultProof.ProofType    proofType)
    {
        if ( proofType == null )
        {
            throw new IllegalArgumentException ("No proof type specified");
        }
        m_stepNode.put("proof_type", proofType.toString ());
    }

    public void setIsOptional (
        boolean         isOptional)
    {
        m_stepNode.put ("is_optional", String.valueOf (isOptional));
    }

    public void setOptionalText (
        String          optionalText)
    {
        m_stepNode.put ("optional_text", optionalText != null ? optionalText : "");
    }

    public void setExpectedText (
        String          expectedText)
    {
        m_stepNode.put ("expected_text", expectedText != null ? expectedText : "");
    }

    public void setScript (
        ScriptContainer scriptContainer)
    {
        String              scriptPath;

        // The script class is stored, not the relative path, and retrieveScript matches it through
        // its class comparison.
        scriptPath = scriptContainer != null ? scriptContainer.getScriptClass () : null;
        setScriptPath (scriptPath);
    }

    public void setScriptPath (
        String              scriptPath)
    {
        m_stepNode.put ("script_path", scriptPath);
    }

    /**
     * Creates a brand new data node object by serializing the existing one to XML and de-serializing a new one.
     */
    public DataNode toDataNode ()
    {
        try
        {
            DataNode        result;

            // The XML round trip yields a separate node, so the tree built by createStepsNode
            // shares no nodes with the wrappers, and later edits through a wrapper do not change a
            // tree already built.
            result = DataNode.fromXML (m_stepNode.toXML ());
            return result;
        }
        catch ( ParserException e )
        {
            //shouldn't happen
            throw new RuntimeException ("Programming error: unable to create a new data node from DataNode::toXML() result");
        }
    }

    @Override
    public String toString ()
    {
        // This calls getNumber, so printing a step that has no number throws
        // IllegalStateException.
        return "[Step name: " + getName () + ", number: " + getNumber () + "]";
    }

    public void setNumber (
        int         stepNumber)
    {
        // Negative numbers are rejected, and ManualStepGroupModel keeps each step's number equal
        // to its list index, starting at 0.
        if ( stepNumber < 0 )
        {
            throw new IllegalArgumentException ("Illegal state number: " + stepNumber);
        }
        m_stepNode.put ("number", String.valueOf (stepNumber));
    }

    protected ScriptContainer retrieveScript (
        final String             relativePath,
        ProjectModel             project)
            throws ModelNotFoundException
    {
        ScriptContainer         result;

        result = (ScriptContainer) project.retrieveModel (true, new ModelFilter ()
            {
                @Override
                public boolean include (
                    ContainerModel      model)
                {
                    if ( model instanceof ScriptContainer )
                    {
                        // Both comparisons are exact string equality with no path normalization,
                        // unlike the lookup in ManualStepGroupReferenceWrapper.
                        boolean         relativePathMatches;
                        boolean         classPathMatches;
                           
                        // the stored path may be either the relative path or the script class
                        relativePathMatches = relativePath.equals (model.getRelativePath ());
                        classPathMatches = relativePath.equals (((ScriptContainer) model).getScriptClass ());
                        return relativePathMatches || classPathMatches;
                    }
                    return false;
                }
            });
        if ( result == null )
        {   // not found... throw exception
            // The exception names the path as it is stored in the step.
            throw new ModelNotFoundException (relativePath);
        }
        return result;
    }
}
