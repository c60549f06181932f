// Stand-in for the maker's data server object model: a kept ScriptReturnCode record.
package com.mc.obmodel;

public class ScriptReturnCode extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptReturnCode(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ScriptReturnCode(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getDescription() {
        return getString("Description");
    }

    public String getID() {
        return getString("ID");
    }

    public String getName() {
        return getString("Name");
    }
}
