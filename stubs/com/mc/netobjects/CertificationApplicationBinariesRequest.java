// Stand-in for the maker's data server message CertificationApplicationBinariesRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.DataAccess;

public class CertificationApplicationBinariesRequest extends NetMessage {

    private static final long serialVersionUID = 1L;


    /** The data server reports how many application binaries it keeps. */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        CertificationApplicationBinariesResponse response = new CertificationApplicationBinariesResponse();
        response.setSuccess(true);
        response.setTotalApplicationBinaries(dataAccess.getTrackingObjects(CertificationApplicationBinary.class).length);
        return response;
    }
}
