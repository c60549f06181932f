// Stand-in for the maker's data server object model: a kept ResourceType record.
package com.mc.obmodel;

public class ResourceType extends DataObject {

    private static final long serialVersionUID = 1L;

    public ResourceType(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ResourceType(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public int getID() {
        return intID();
    }

    public ResourceBundle[] getResourceBundles() {
        return children(ResourceBundle.class, "ResourceType", ResourceType.class);
    }
}
