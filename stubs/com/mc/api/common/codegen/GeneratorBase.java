// Stand-in for the maker's scripting API: base of the file generators; create() writes generate() as a new file of the project.
package com.mc.api.common.codegen;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.common.codegen.exception.GeneratorException;

import java.nio.charset.StandardCharsets;

public abstract class GeneratorBase implements Generator {

    private final AFSDirectory m_parentFolder;
    private final String m_folderName;
    private final String m_fileName;

    /**
     * @param parentFolder  folder the file goes to
     * @param folderName    when not null, the file goes to this sub-folder of parentFolder (made when missing)
     * @param fileName      name of the file
     */
    protected GeneratorBase(AFSDirectory parentFolder, String folderName, String fileName) {
        if (parentFolder == null) {
            throw new IllegalArgumentException("No folder specified");
        }
        m_parentFolder = parentFolder;
        m_folderName = folderName;
        m_fileName = fileName;
    }

    protected AFSDirectory getParentFolder() {
        return m_parentFolder;
    }

    protected String getFileName() {
        return m_fileName;
    }

    /**
     * The Java package of the generated file: the package of its folder.
     */
    protected String getPackageName() {
        String parentPackage = m_parentFolder.getPackagePath();
        if (m_folderName == null) {
            return parentPackage;
        }
        return parentPackage.length() == 0 ? m_folderName : parentPackage + "." + m_folderName;
    }

    @Override
    public AFSFile create() throws GeneratorException {
        String content = generate();
        try {
            AFSDirectory folder = m_parentFolder;
            if (m_folderName != null) {
                folder = m_parentFolder.findSubDirectory(m_folderName);
                if (folder == null) {
                    folder = m_parentFolder.createFileGroupDirectory(m_folderName);
                }
            }
            return folder.createNewFile(m_fileName, "Created " + m_fileName, content.getBytes(StandardCharsets.UTF_8));
        } catch (AFSException e) {
            throw new GeneratorException("Unable to create " + m_fileName + ": " + e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (m_folderName != null ? m_folderName + "/" : "") + m_fileName + "]";
    }
}
