/*
 * Builds the starting XML for a new step group file, named after the group with ".xml" appended: a
 * root element holding one empty step_group element with no steps child, which
 * ManualStepGroupModel fills in later through updateDescriptor.
 */
package com.mc.scripting.ui.manual.models.file_access;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

public class ManualStepGroupGenerator
    extends GeneratorBase
{

    public ManualStepGroupGenerator (
        AFSDirectory        parentFolder,
        String              groupName)
    {
        super (parentFolder, groupName, groupName + ".xml");
    }

    @Override
    public String generate ()
        throws GeneratorException
    {
        DataNode        stepGroup;
        DataNode        root;

        stepGroup = new DataNode ("step_group");
        root = new DataNode ("root");
        root.addChild (stepGroup);
        return root.toXML ();
    }
}
