// Stand-in for the maker's data server object model: a kept ScriptElementOverride record.
package com.mc.obmodel;

public class ScriptElementOverride extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptElementOverride(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }
}
