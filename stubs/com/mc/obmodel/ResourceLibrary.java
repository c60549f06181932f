// Stand-in for the maker's data server object model: a kept ResourceLibrary record.
package com.mc.obmodel;

public class ResourceLibrary extends DataCollection {

    private static final long serialVersionUID = 1L;

    public ResourceLibrary(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ResourceLibrary(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public ResourceCategory[] getResourceCategorys() {
        return children(ResourceCategory.class, "ResourceLibrary", ResourceLibrary.class);
    }

    public void setName(String value) {
        set("Name", value);
    }
}
