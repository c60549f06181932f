// Stand-in for the maker's classic script command model: the WaitState helper of a command.
package com.mc.script.commands.element;

public class HelperWaitState extends ElementHelper {

    public HelperWaitState() {
    }

    /** A view of the owner's values and parts as this helper. */
    public static HelperWaitState sharing(ElementSettings owner) {
        return sharing(owner, new HelperWaitState());
    }

    public void setPath(String value) {
        putString("Path", value);
    }

    public String getPath() {
        return getString("Path");
    }

    public HelperResource getAlwaysHelperResource() {
        return getAlwaysHelper(HelperResource.class);
    }
}
