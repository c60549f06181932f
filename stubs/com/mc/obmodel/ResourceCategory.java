// Stand-in for the maker's data server object model: a kept ResourceCategory record.
package com.mc.obmodel;

public class ResourceCategory extends DataObject {

    private static final long serialVersionUID = 1L;

    public ResourceCategory(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public String getCategoryname() {
        return getString("Categoryname");
    }

    public int getID() {
        return intID();
    }

    public ResourceCategory getParentResourceCategory() {
        return getRef("ParentResourceCategory", ResourceCategory.class);
    }

    public int getParentResourceCategoryID() {
        return getRefID("ParentResourceCategory");
    }

    public ResourceBundle[] getResourceBundles() {
        return children(ResourceBundle.class, "ResourceCategory", ResourceCategory.class);
    }

    public ResourceLibrary getResourceLibrary() {
        return getRef("ResourceLibrary", ResourceLibrary.class);
    }

    public int getResourceLibraryID() {
        return getRefID("ResourceLibrary");
    }

    public void setCategoryname(String value) {
        set("Categoryname", value);
    }

    public void setParentResourceCategoryID(int id) {
        setRefID("ParentResourceCategory", id);
    }

    public void setResourceLibraryID(int id) {
        setRefID("ResourceLibrary", id);
    }
}
