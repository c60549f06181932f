// Stand-in for the maker's classic script command model: one image of a wait-image command's image library.
package com.mc.script.commands.element;

public class WaitImageLibraryItem extends ElementHelper {

    public WaitImageLibraryItem() {
        putBool("ShouldMatch", true);
    }

    public String getImageHeaderId() {
        return getString("ImageHeaderId");
    }

    public boolean getShouldMatch() {
        return getBool("ShouldMatch");
    }

    public void setImageHeaderId(String value) {
        putString("ImageHeaderId", value);
    }

    public void setShouldMatch(boolean value) {
        putBool("ShouldMatch", value);
    }
}
