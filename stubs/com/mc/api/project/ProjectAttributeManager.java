// Stand-in for the maker's project API: the device attribute manager of a project.
package com.mc.api.project;

import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.project.codegen.ProjectParser;
import com.mc.obmodel.DataAccess;

public abstract class ProjectAttributeManager extends DeviceAttributeManager {

    protected ProjectAttributeManager(ProjectParser projectParser, DataAccess dataAccess) {
        super(dataAccess);
    }
}
