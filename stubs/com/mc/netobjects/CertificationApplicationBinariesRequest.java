// Stand-in for the maker's data server message CertificationApplicationBinariesRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.CertificationApplicationBinaryExecutionHistory;
import com.mc.obmodel.DataAccess;

public class CertificationApplicationBinariesRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The data server sends the client the execution history of each application binary (the latest one) and
     * reports how many binaries it sent them for.
     */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        CertificationApplicationBinaryExecutionHistory[] histories =
                dataAccess.getTrackingObjects(CertificationApplicationBinaryExecutionHistory.class);
        int sent = 0;
        for (CertificationApplicationBinary binary : dataAccess.getTrackingObjects(CertificationApplicationBinary.class)) {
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
