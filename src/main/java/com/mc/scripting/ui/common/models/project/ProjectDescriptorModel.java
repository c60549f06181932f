/*
 * Models the project descriptor file as a file model whose text is parsed into a ProjectParser
 * after each read or write. load checks its arguments, removes any model already held for the
 * file, builds and initializes the new model, then calls updateContent, which reads the text
 * through the superclass, parses it and caches the parsed content path. setContent passes the text
 * to the superclass and then reparses, returning false if either step fails. Device queries go
 * through an attribute manager that asks the owning project which device positions it holds.
 */
package com.mc.scripting.ui.common.models.project;

import com.mc.afsclient.AFSFile;
import com.mc.api.project.ProjectAttributeManager;
import com.mc.api.project.codegen.ProjectParser;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.obmodel.Device;
import com.mc.scripting.ui.common.models.FileModel;

import java.io.IOException;

public class ProjectDescriptorModel extends FileModel {

    protected final ProjectParser m_projectParser;
    protected final ProjectAttributeManager m_attributeManager;

    /**
     * Overwritten from the parser on every successful updateContent, so a value given through
     * setContentPath lasts only until the next parse.
     */
    private String m_contentPath;

    private ProjectDescriptorModel(AFSFile file, ProjectModel project) {
        super(file, project);

         // The parser is bound to the file handle here but only parses when updateContent hands it
         // the content text.
         m_projectParser = new ProjectParser(file.getFileHandle());
         m_attributeManager = new ProjectDeviceAttributeManager(m_projectParser, project);
    }

    public ProjectAttributeManager getDeviceAttributeManager() {
        return m_attributeManager;
    }

    public ProjectParser getProjectParser() {
        return m_projectParser;
    }

    public String getCustomerName() {
        return m_projectParser.getCustomerName();
    }

    @Override
    public boolean setContent(String newContent) {
        try {
            if (!super.setContent(newContent)) {
                Log.error("Unable to update project descriptor " + this);
                return false;
            }
            // Reparse after the superclass accepts the text so the parser and cached content path
            // match it; a parse failure comes back as IOException and yields false even though the
            // superclass already took the new content.
            updateContent();
        } catch (IOException e) {
            Log.error("Unable to parse project descriptor " + this, e);
            return false;
        }
        return true;
    }

    void initializeModelVersioning() {
        initializeVersioning();
    }

    public String getContentPath() {
        return m_contentPath;
    }

    public void setContentPath(String contentPath) {
        if (contentPath == null) {
            throw new IllegalArgumentException("No content path specified");
        }
        m_contentPath = contentPath;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void updateContent() throws IOException {

        super.updateContent();

        try {
            // m_content is filled by super.updateContent, so the superclass read must come first;
            // a ParserException is rethrown as IOException so callers handle one exception type.
            m_projectParser.parse(m_content);
            m_contentPath = m_projectParser.getContentPath();
        } catch (ParserException e) {
            throw new IOException("cant_parse_project_descriptor");
        }
    }

    /**
     * Loads the project descriptor from the given file, replacing any previously tracked model
     * for that file, and parses its content.
     *
     * @param file the descriptor file.
     * @param project the project model this descriptor belongs to.
     */
    public static ProjectDescriptorModel load(AFSFile file, ProjectModel project)
            throws IOException {

        if (file == null) {
            throw new IllegalArgumentException("No file specified or file doesn't exist:" + file);
        }
        if (project == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        removeOldModel(file, project);

        ProjectDescriptorModel descriptorModel = new ProjectDescriptorModel(file, project);
        // initializeModel runs before the first updateContent, so the model is set up before its
        // content is read and parsed.
        initializeModel(descriptorModel);

        // Reads and parses the descriptor content
        descriptorModel.updateContent();

        return descriptorModel;
    }

    /**
     * Attribute manager that tracks the devices of the project.
     */
    private static class ProjectDeviceAttributeManager
            extends ProjectAttributeManager {

        private final ProjectModel m_project;

        public ProjectDeviceAttributeManager(ProjectParser projectParser, ProjectModel project) {
            super(projectParser, project.getContext().getDataAccess());
            m_project = project;
        }

        /**
         * @inheritDoc
         */
        @Override
        public boolean tracksDevice(Device device) {
            if (device == null) {
                throw new IllegalArgumentException("No device specified");
            }
            // A device counts as tracked when its jumper position is in the project's device MCD
            // collection; for example, a device at position 3 is tracked only if getDeviceMCDs
            // contains 3.
            return m_project.getDeviceMCDs().contains(device.getJumperPosition());
        }

    }

}
