// Stand-in for the maker's data server message CertificationApplicationBinariesRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import java.util.Set;

import com.mc.common.util.ProjectUtils;
import com.mc.net.NetMessage;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.CertificationApplicationBinaryExecutionHistory;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Project;

public class CertificationApplicationBinariesRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The data server sends the client the execution history of each application binary of the projects the user
     * sees (the latest one) and reports how many binaries it sent them for.
     */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        CertificationApplicationBinaryExecutionHistory[] histories =
                dataAccess.getTrackingObjects(CertificationApplicationBinaryExecutionHistory.class);
        Set<Project> visible = ProjectUtils.getVisibleProjects(dataAccess.getMuser());
        int sent = 0;
        for (CertificationApplicationBinary binary : dataAccess.getTrackingObjects(CertificationApplicationBinary.class)) {
            if (!visible.contains(dataAccess.findObject(Project.class,
                    binary.getCertificationApplication().getCertificationProgram().getProjectID()))) {
                continue;
            }
            CertificationApplicationBinaryExecutionHistory latest = null;
            for (CertificationApplicationBinaryExecutionHistory history : histories) {
                if (history.getCertificationApplicationBinary() == binary
                        && (latest == null || history.getObjectID() > latest.getObjectID())) {
                    latest = history;
                }
            }
            if (latest != null) {
                dataAccess.push(latest);
                sent++;
            }
        }
        CertificationApplicationBinariesResponse response = new CertificationApplicationBinariesResponse();
        response.setSuccess(true);
        response.setTotalApplicationBinaries(sent);
        return response;
    }
}
