package com.mc.classic.script.editor.dos.util;

import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceID;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;

import java.util.HashSet;
import java.util.Set;

/**
 * Looks up resource categories in the data of the main frame.
 */
public class ResourceCategoryFinder {

    private static DataAccess getDataAccess() {
        return ObjectMother.getInstance().getDataAccess();
    }

    /**
     * Adds every category wrapper below the given wrapper (a library or a category), at any
     * depth, to the set and returns it.
     */
    public static Set<ResourceCategoryWrapper> findChildrenCategoryWrappers(ObjectWrapper parent,
            Set<ResourceCategoryWrapper> found) {
        for (Object child : parent.getChildrenVec()) {
            // Set.add returns false for a wrapper already in the set, so that wrapper is not
            // walked again and a cycle cannot recurse forever.
            if (child instanceof ResourceCategoryWrapper && found.add((ResourceCategoryWrapper) child)) {
                findChildrenCategoryWrappers((ResourceCategoryWrapper) child, found);
            }
        }
        return found;
    }

    /** The base name, or the base name with the first number that no category uses yet. */
    public static String getNextAvailableName(String baseName) {
        String name = baseName;
        // Example: with "New" and "New 1" taken, the result is "New 2". The check ignores case,
        // spans all libraries, and scans every category on each try.
        for (int i = 1; findByName(name) != null; i++) {
            name = baseName + " " + i;
        }
        return name;
    }

    /** The category with the name (ignoring case) in any library, or null. */
    public static ResourceCategory findByName(String name) {
        for (ResourceCategory category : getDataAccess().getTrackingObjects(ResourceCategory.class)) {
            // Categories without a name are skipped. A null name matches nothing.
            if (category.getCategoryname() != null && category.getCategoryname().equalsIgnoreCase(name)) {
                return category;
            }
        }
        return null;
    }

    /** The category with the name (ignoring case) under the parent category of the library, or null. */
    public static ResourceCategory findByName(int resourceLibraryID, int parentCategoryID, String name) {
        for (ResourceCategory category : getDataAccess().getTrackingObjects(ResourceCategory.class)) {
            // The library, the parent and the name must all match. The name check ignores case.
            if (category.getResourceLibraryID() == resourceLibraryID
                    && category.getParentResourceCategoryID() == parentCategoryID
                    && category.getCategoryname() != null && category.getCategoryname().equalsIgnoreCase(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * The categories holding a resource of the kind (any kind for ALL) that is implemented for the
     * device type.
     */
    public static Set<ResourceCategory> findAllHavingDeviceTypeAndResourceType(int deviceTypeID, ResourceID resourceType) {
        DataAccess dataAccess = getDataAccess();
        Set<ResourceCategory> categories = new HashSet<ResourceCategory>();
        for (ResourceBundle bundle : dataAccess.getTrackingObjects(ResourceBundle.class)) {
            // ALL skips the type filter.
            if (resourceType != ResourceID.ALL && ResourceID.getType(bundle.getResourceType()) != resourceType) {
                continue;
            }
            // Bundles without a category are skipped. The set keeps each category once, by equals.
            if (bundle.getResourceCategory() != null
                    && ResourceFinder.findResourceInstanceHavingDevice(bundle, deviceTypeID, dataAccess) != null) {
                categories.add(bundle.getResourceCategory());
            }
        }
        return categories;
    }
}
