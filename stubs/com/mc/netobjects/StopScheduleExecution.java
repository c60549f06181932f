// Stand-in for the maker's data server message StopScheduleExecution, answered by the local data server stand-in.
package com.mc.netobjects;

import com.mc.net.NetMessage;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ScheduleRunner;

public class StopScheduleExecution extends NetMessage {

    private static final long serialVersionUID = 1L;

    public void setScheduleID(int value) {
        set("ScheduleID", value);
    }

    /** The data server stops the schedule's run (its device rows STOPPING, then COMPLETE); no answer is sent. */
    @Override
    protected NetMessage answer(DataAccess dataAccess) {
        ScheduleRunner.stop(dataAccess, getInt("ScheduleID"));
        return null;
    }
}
