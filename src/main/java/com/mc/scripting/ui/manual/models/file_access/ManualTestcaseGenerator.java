/*
 * Builds the starting XML for a new manual testcase file, named after the testcase with ".xml"
 * appended: a root element holding a testcase element with status ACTIVE, the given guid and
 * description, and no steps element. ManualTestcaseModel reads these three keys back in
 * updateContent and writes them out again, together with the steps, in updateDescriptor.
 */
package com.mc.scripting.ui.manual.models.file_access;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.GeneratorBase;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;

public class ManualTestcaseGenerator
    extends GeneratorBase
{
    private final String guid;
    private final String description;

    public ManualTestcaseGenerator (
        AFSDirectory    parentFolder,
        String          testcaseName)
    {
        // The short form passes null for both guid and description.
        this (parentFolder, testcaseName, null, null);
    }

    public ManualTestcaseGenerator (
        AFSDirectory    parentFolder,
        String          testcaseName,
        String          guid,
        String          description)
    {
        // Unlike the step group generator, this passes null as the second argument.
        super (parentFolder, null, testcaseName + ".xml");
        this.guid = guid;
        this.description = description;
    }

    @Override
    public String generate ()
        throws GeneratorException
    {
        DataNode        testcase;
        DataNode        root;

        testcase = new DataNode ("testcase");
        testcase.put ("status", ManualTestcaseModel.TestcaseStatus.ACTIVE.toString ());
        testcase.put("guid", guid);
        testcase.put("description", description);
        root = new DataNode ("root");
        root.addChild (testcase);
        return root.toXML ();
    }
}
