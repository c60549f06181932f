// Stand-in for the maker's scripting API: reads an XML file of a project into a DataNode tree.
package com.mc.api.common.codegen;

import com.mc.common.DataNode;
import com.mc.common.ParserException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class XMLParser {

    private final File m_file;

    public XMLParser(File file) {
        m_file = file;
    }

    public File getFile() {
        return m_file;
    }

    /** The file's root node. */
    public DataNode parse() throws ParserException, IOException {
        return DataNode.fromXML(new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.UTF_8));
    }
}
