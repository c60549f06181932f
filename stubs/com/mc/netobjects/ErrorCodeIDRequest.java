// Stand-in for the maker's data server message ErrorCodeIDRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.DataAccess;

public class ErrorCodeIDRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setNoOfIDRequired(int value) {
        set("NoOfIDRequired", value);
    }

    /** The data server hands out as many fresh IDs as asked, as a comma-separated list. */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < getInt("NoOfIDRequired"); i++) {
            ids.append(i == 0 ? "" : ",").append(dataAccess.newID());
        }
        ErrorCodeIDResponse response = new ErrorCodeIDResponse();
        response.setGeneratedIDs(ids.toString());
        return response;
    }
}
