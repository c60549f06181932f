// Stand-in for the maker's data server object model: a kept ScriptOverride record.
package com.mc.obmodel;

public class ScriptOverride extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptOverride(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }
}
