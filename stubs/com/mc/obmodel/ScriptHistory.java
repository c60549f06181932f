// Stand-in for the maker's data server object model: a kept ScriptHistory record.
package com.mc.obmodel;

public class ScriptHistory extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptHistory(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public void setActionID(String value) {
        set("ActionID", value);
    }

    public void setActorMuser(Muser value) {
        setRef("ActorMuser", value);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setScriptset(Scriptset value) {
        setRef("Scriptset", value);
    }
}
