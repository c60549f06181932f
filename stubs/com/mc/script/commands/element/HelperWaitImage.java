// Stand-in for the maker's classic script command model: the WaitImage helper of a command.
package com.mc.script.commands.element;

public class HelperWaitImage extends ElementHelper {

    public HelperWaitImage() {
        putInt("UploadID", 0);
        putBool("ImageValid", false);
        putBool("IncludeSelection", false);
        putInt("SelectX", 0);
        putInt("SelectY", 0);
        putInt("SelectW", 0);
        putInt("SelectH", 0);
        putBool("FixedImage", false);
        putBool("SecondaryDisplay", false);
        putInt("ColorMask", 16777215);
        putInt("ImageWidth", 0);
        putInt("ImageHeight", 0);
        putString("RawImageData", "");
        putString("FormattedImage", "");
        putString("ImageFormat", "");
        putInt("ImageVersion", 0);
        putInt("PixelThreshold", 95);
        putInt("ColorThreshold", 70);
        putInt("AreaThreshold", 100);
    }

    /** A view of the owner's values and parts as this helper. */
    public static HelperWaitImage sharing(ElementSettings owner) {
        return sharing(owner, new HelperWaitImage());
    }

    public int getAreaThreshold() {
        return getInt("AreaThreshold");
    }

    public int getColorThreshold() {
        return getInt("ColorThreshold");
    }

    public boolean getFixedImage() {
        return getBool("FixedImage");
    }

    public int getPixelThreshold() {
        return getInt("PixelThreshold");
    }

    public WaitImageLibraryItem[] getWaitImageLibraryItem() {
        return getHelpers(WaitImageLibraryItem.class);
    }

    public WaitImageLibraryItem growWaitImageLibraryItem() {
        return growHelper(WaitImageLibraryItem.class);
    }

    public void setAreaThreshold(int value) {
        putInt("AreaThreshold", value);
    }

    public void setColorMask(int value) {
        putInt("ColorMask", value);
    }

    public void setColorThreshold(int value) {
        putInt("ColorThreshold", value);
    }

    public void setFixedImage(boolean value) {
        putBool("FixedImage", value);
    }

    public void setImageFormat(String value) {
        putString("ImageFormat", value);
    }

    public void setImageHeaderId(String value) {
        putString("ImageHeaderId", value);
    }

    public void setImageHeight(int value) {
        putInt("ImageHeight", value);
    }

    public void setImageValid(boolean value) {
        putBool("ImageValid", value);
    }

    public void setImageVersion(int value) {
        putInt("ImageVersion", value);
    }

    public void setImageWidth(int value) {
        putInt("ImageWidth", value);
    }

    public void setIncludeSelection(boolean value) {
        putBool("IncludeSelection", value);
    }

    public void setPixelThreshold(int value) {
        putInt("PixelThreshold", value);
    }

    public void setRawImageData(String value) {
        putString("RawImageData", value);
    }

    public void setSecondaryDisplay(boolean value) {
        putBool("SecondaryDisplay", value);
    }

    public void setSelectH(int value) {
        putInt("SelectH", value);
    }

    public void setSelectW(int value) {
        putInt("SelectW", value);
    }

    public void setSelectX(int value) {
        putInt("SelectX", value);
    }

    public void setSelectY(int value) {
        putInt("SelectY", value);
    }

    public String getImageHeaderId() {
        return getString("ImageHeaderId");
    }

    public int getImageHeight() {
        return getInt("ImageHeight");
    }

    public int getImageWidth() {
        return getInt("ImageWidth");
    }

    public int getSelectH() {
        return getInt("SelectH");
    }

    public int getSelectW() {
        return getInt("SelectW");
    }

    public int getSelectX() {
        return getInt("SelectX");
    }

    public int getSelectY() {
        return getInt("SelectY");
    }

    public HelperResource getHelperResource() {
        return getHelper(HelperResource.class);
    }
}
