// Stand-in for the maker's project API: manages the device attributes of a project's devices.
package com.mc.api.project;

import com.mc.api.project.codegen.ProjectParser;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;

public abstract class ProjectAttributeManager {

    protected final ProjectParser m_projectParser;
    protected final DataAccess    m_dataAccess;

    protected ProjectAttributeManager(ProjectParser projectParser, DataAccess dataAccess) {
        m_projectParser = projectParser;
        m_dataAccess = dataAccess;
    }

    /** Whether the device belongs to the project. */
    public abstract boolean tracksDevice(Device device);
}
