// Stand-in for the maker's data server object model: a kept ResourceBundle record.
package com.mc.obmodel;

public class ResourceBundle extends DataCollection {

    private static final long serialVersionUID = 1L;

    public ResourceBundle(DataAccess dataAccess, boolean isNew) {
        super(dataAccess, isNew);
    }

    public ResourceBundle(DataAccess dataAccess, DataCollection parent, boolean isNew) {
        super(dataAccess, parent, isNew);
    }

    public ResourceInstanceDeviceType[] allResourceInstanceDeviceType() {
        return children(ResourceInstanceDeviceType.class, "ResourceBundle", ResourceBundle.class);
    }

    public String getDescription() {
        return getString("Description");
    }

    public int getID() {
        return intID();
    }

    public String getName() {
        return getString("Name");
    }

    public ResourceBundleParameter[] getResourceBundleParameters() {
        return children(ResourceBundleParameter.class, "ResourceBundle", ResourceBundle.class);
    }

    public ResourceCategory getResourceCategory() {
        return getRef("ResourceCategory", ResourceCategory.class);
    }

    public int getResourceCategoryID() {
        return getRefID("ResourceCategory");
    }

    public ResourceInstance[] getResourceInstances() {
        return children(ResourceInstance.class, "ResourceBundle", ResourceBundle.class);
    }

    public ResourceType getResourceType() {
        return getRef("ResourceType", ResourceType.class);
    }

    public int getResourceTypeID() {
        return getRefID("ResourceType");
    }

    public ImageHeader newImageHeader() {
        return newChild(ImageHeader.class);
    }

    public ResourceInstance newResourceInstance() {
        return newChild(ResourceInstance.class);
    }

    public ResourceInstanceDeviceType newResourceInstanceDeviceType() {
        return newChild(ResourceInstanceDeviceType.class);
    }

    public void setDescription(String value) {
        set("Description", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public void setResourceCategory(ResourceCategory value) {
        setRef("ResourceCategory", value);
    }

    public void setResourceCategoryID(int id) {
        setRefID("ResourceCategory", id);
    }

    public void setResourceTypeID(int id) {
        setRefID("ResourceType", id);
    }
}
