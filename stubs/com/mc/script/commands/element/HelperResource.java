// Stand-in for the maker's classic script command model: the Resource helper of a command.
package com.mc.script.commands.element;

public class HelperResource extends ElementHelper {

    public HelperResource() {
        putBool("IsResourceEnabled", false);
        putString("ResourceType", "");
        putString("ResourceBundleName", "");
        putInt("ResourceBundleId", -1);
    }

    public boolean getIsResourceEnabled() {
        return getBool("IsResourceEnabled");
    }

    public int getResourceBundleId() {
        return getInt("ResourceBundleId");
    }
}
