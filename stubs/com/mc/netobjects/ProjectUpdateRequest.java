// Stand-in for the maker's data server message ProjectUpdateRequest, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.DataAccess;

public class ProjectUpdateRequest extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setProjectId(int value) {
        set("ProjectId", value);
    }

    /** The local data server holds no published project updates, so it never asks for one. */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        ProjectUpdateResponse response = new ProjectUpdateResponse();
        response.setShouldUpdate(false);
        return response;
    }
}
