// Stand-in for the maker's scripting API: writes an XML file holding only an empty root.
package com.mc.api.common.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.common.DataNode;

public class EmptyFileXMLGenerator extends GeneratorBase {

    public EmptyFileXMLGenerator(AFSDirectory parentFolder, String folderName, String fileName) {
        super(parentFolder, folderName, fileName);
    }

    @Override
    public String generate() throws GeneratorException {
        return new DataNode("root").toXML();
    }
}
