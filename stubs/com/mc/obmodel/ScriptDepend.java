// Stand-in for the maker's data server object model: a kept ScriptDepend record.
package com.mc.obmodel;

public class ScriptDepend extends DataObject {

    private static final long serialVersionUID = 1L;

    public ScriptDepend(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public TestEnvironmentVar getTestEnvironmentVar() {
        return getRef("TestEnvironmentVar", TestEnvironmentVar.class);
    }

    /** Points this dependency at the new ID when it depends on the object of that kind and old ID. */
    public void updateObjectID(Class<? extends DataObject> objectType, int oldID, String newID) {
        String kind = objectType.getSimpleName();
        if (getRefID(kind) == oldID) {
            set(kind + "ID", newID);
        }
    }
}
