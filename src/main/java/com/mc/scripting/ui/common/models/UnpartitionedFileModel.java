/*
 * Model for a folder that holds one descriptor and one implementation. The first .java child
 * becomes the descriptor, and the first .xml child becomes the implementation through the subclass
 * hook. Loading fails with IllegalStateException when either file is absent. Once both are loaded,
 * the descriptor is parsed and every attribute is mapped to the single XML file through a "*"
 * entry. The model never loads further implementable files.
 */
package com.mc.scripting.ui.common.models;

import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class UnpartitionedFileModel<T extends ImplementableFileModel> extends
        ImplementableFileCollectionModel<ImplementableFileModel>
{

    /**
     * Set only by doLoadContent, so it is null before content is loaded.
     */
    protected FileModel m_descriptorFile;
    protected T m_implementationFile;

    protected UnpartitionedFileModel(FolderObject parentFolder, ProjectModel project)
    {
        super(parentFolder, project);
    }

    public T getImplementationFile()
    {
        return m_implementationFile;
    }

    @Override
    public String getAttributeType()
    {
        return "Unpartitioned";
    }

    @Override
    public FileModel getDescriptorFile()
    {
        return m_descriptorFile;
    }

    /**
     * Subclass hook that wraps the XML file in the concrete implementation model. It runs after
     * the descriptor has been loaded and its listener attached.
     */
    protected abstract T createImplemenation(FileObject file) throws IOException;

    @Override
    protected void doLoadContent(ProgressListener progressListener) throws IOException
    {
        // Extension matching ignores case and takes the first match in the folder's listing order,
        // so a second .java file is ignored.
        FileObject descriptorFile = m_modelFolder.getFirstChildByExtention("java");
        if (descriptorFile == null || descriptorFile.exists() == false)
        {
            throw new IllegalStateException(m_modelFolder + ": does not contain java descriptor file");
        }
        m_descriptorFile = FileModel.load(descriptorFile.getFile(), m_project);
        attachDescriptorListener(m_descriptorFile);

        FileObject implmentationFile = m_modelFolder.getFirstChildByExtention("xml");
        if (implmentationFile == null || implmentationFile.exists() == false)
        {
            throw new IllegalStateException(m_modelFolder + ": does not contain xml imeplemntation file");
        }
        m_implementationFile = createImplemenation(implmentationFile);
        trackImplementedModel(m_implementationFile);

        parseDescriptor();

        // default mapping
        Map<String, String> defaultMapping = new HashMap<String, String>();
        // For example, with Login.java and Login.xml the mapping becomes {"*" -> "Login.xml"}.
        defaultMapping.put("*", implmentationFile.getName());
        setAttributeMapping(defaultMapping);
    }

    @Override
    protected ImplementableFileModel loadImplementableFileModel(FileObject file) throws IOException
    {
        throw new IllegalStateException(
                "Unpartitioned file model should not load any additional implementable file models");
    }
}
