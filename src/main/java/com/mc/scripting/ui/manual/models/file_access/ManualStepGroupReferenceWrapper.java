/*
 * Represents a step that stands for a whole other step group, whose path is kept under the
 * "step_group" key of the same step node that ManualStepWrapper wraps. For each parsed step node,
 * ManualStepGroupModel calls isStepGroupReference to choose between this wrapper and a plain step.
 * The path is resolved on demand: each call to getStepGroup or getName searches the project for a
 * ManualStepGroupModel whose normalized relative path equals the normalized stored one, and
 * nothing is cached between calls. Loop settings are stored beside the path in the same step node.
 */
package com.mc.scripting.ui.manual.models.file_access;

import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ModelNotFoundException;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;

public class ManualStepGroupReferenceWrapper
    extends ManualStepWrapper
{
    //
    //  Member variables
    //
    protected final String      m_stepGroupPath;

    public ManualStepGroupReferenceWrapper (
        DataNode        stepNode,
        ProjectModel    project)
    {
        super (stepNode, project);
        // The path is read exactly as stored, without normalizing, because retrieveStepGroup
        // normalizes it before comparing, so a stored path in another form still matches.
        m_stepGroupPath = m_stepNode.get ("step_group");
    }

    public ManualStepGroupReferenceWrapper (
        int             number,
        String          stepGroupPath,
        ProjectModel    project)
    {
        super (number, project);
        // Normalizing before storing means the path written to the file is always in normalized
        // form.
        m_stepGroupPath = NameUtils.getNormalizedPath (stepGroupPath);
        m_stepNode.put ("step_group", m_stepGroupPath);
    }

    @Override
    public String getName ()
    {
        try
        {
            ManualStepGroupModel       stepGroup;

            // The step's own step_name is ignored here; the displayed name comes from the target
            // group's file name without its extension.
            stepGroup = getStepGroup ();
            //NOTE:  only the file name
            String          userFriendlyName;

            userFriendlyName = NameUtils.toUserFriendlyName (NameUtils.stripExtension (stepGroup.getName ()));
            return userFriendlyName;
        }
        catch ( ModelNotFoundException e )
        {
            // A missing target yields a fixed message as the name instead of letting
            // ModelNotFoundException reach callers.
            return Messages.MSG_COMPONENT_STEP_GROUP_NOT_FOUND;
        }
    }

    public ManualStepGroupModel getStepGroup ()
        throws ModelNotFoundException
    {
        return retrieveStepGroup (m_stepGroupPath, m_project);
    }

    public boolean isLoopable ()
    {
        String          loopable;

        loopable = m_stepNode.get ("is_loopable");
        // Only the exact string "true" counts, so a missing key or any other value reads as false.
        return "true".equals (loopable);
    }

    public void setIsLoopable (
        boolean         isLoopable)
    {
        m_stepNode.put ("is_loopable", String.valueOf (isLoopable));
    }

    public String getLoopDescription ()
    {
        return m_stepNode.get ("loop_description");
    }

    public void setLoopDescription (
        String      loopDescription)
    {
        // Null is stored as an empty string.
        m_stepNode.put ("loop_description", loopDescription != null ? loopDescription : "");
    }

    private ManualStepGroupModel retrieveStepGroup (
        final String             relativePath,
        ProjectModel             project)
            throws ModelNotFoundException
    {
        final String                normalizedTargetPath = NameUtils.getNormalizedPath (relativePath);
        ManualStepGroupModel       result;

        // The filter checks the model type as well as the path, which is what makes the cast to
        // ManualStepGroupModel hold for any match.
        result = (ManualStepGroupModel) project.retrieveModel (true, new ModelFilter ()
            {
                @Override
                public boolean include (
                    ContainerModel      model)
                {
                    String              normalizedPath;

                    normalizedPath = NameUtils.getNormalizedPath (model.getRelativePath ());
                    return model instanceof ManualStepGroupModel
                        && normalizedTargetPath.equals (normalizedPath);
                }
            });
        if ( result == null )
        {   // not found... throw exception
            // The exception carries the path as passed in, not the normalized one.
            throw new ModelNotFoundException (relativePath);
        }
        return result;
    }

    @Override
    public String toString ()
    {
        return "[Step group reference: \"" + m_stepGroupPath + "\"]";
    }
    
    public static boolean isStepGroupReference (
        DataNode        dataNode)
    {
        String          stepGroup;

        if ( dataNode == null )
        {
            return false;
        }
        // A present but empty step_group value counts as a plain step, not a reference.
        stepGroup = dataNode.get ("step_group");
        return   stepGroup != null
              && stepGroup.length () > 0;
    }
}
