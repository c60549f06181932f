// Stand-in for the maker's data server message UploadScheduleResult, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.DataAccess;

public class UploadScheduleResult extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setCustomerID(int value) {
        set("CustomerID", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setIsTestsuiteCallscript(boolean value) {
        set("IsTestsuiteCallscript", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setProjectID(int value) {
        set("ProjectID", value);
    }

    public void setRunBy(String value) {
        set("RunBy", value);
    }

    public void setScheduleID(int value) {
        set("ScheduleID", value);
    }

    public void setScheduleResultID(int value) {
        set("ScheduleResultID", value);
    }

    public void setScriptReturnCode(String value) {
        set("ScriptReturnCode", value);
    }

    public void setStartTime(long value) {
        set("StartTime", value);
    }

    public void setTestsuiteScriptID(int value) {
        set("TestsuiteScriptID", value);
    }

    public void setTotalRunTimeInMilliseconds(int value) {
        set("TotalRunTimeInMilliseconds", value);
    }

    /** The data server gives the uploaded result a fresh ID and answers with it; nothing here reads results back. */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        UploadScheduleResultResponse response = new UploadScheduleResultResponse();
        response.setScheduleResultID(dataAccess.newID());
        return response;
    }
}
