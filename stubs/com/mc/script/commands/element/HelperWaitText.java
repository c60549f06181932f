// Stand-in for the maker's classic script command model: the WaitText helper of a command.
package com.mc.script.commands.element;

public class HelperWaitText extends ElementHelper {

    public HelperWaitText() {
        putInt("UploadID", 0);
        putBool("ImageValid", false);
        putBool("IncludeSelection", false);
        putInt("SelectX", 0);
        putInt("SelectY", 0);
        putInt("SelectW", 0);
        putInt("SelectH", 0);
        putString("TextToWait", "");
        putString("TextToWaitLanguage", "English");
        putInt("ImageWidth", 0);
        putInt("ImageHeight", 0);
        putString("RawImageData", "");
        putString("ImageFormat", "");
        putInt("ImageVersion", 0);
        putBool("SecondaryDisplay", false);
        putInt("FailThreshold", 0);
    }

    /** A view of the owner's values and parts as this helper. */
    public static HelperWaitText sharing(ElementSettings owner) {
        return sharing(owner, new HelperWaitText());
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

    public String getTextToWait() {
        return getString("TextToWait");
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

    public void setTextToWait(String value) {
        putString("TextToWait", value);
    }

    public int getFailThreshold() {
        return getInt("FailThreshold");
    }

    public boolean getIncludeSelection() {
        return getBool("IncludeSelection");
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

    public int getSelectedColor() {
        return getInt("SelectedColor");
    }

    public int getTextBackground() {
        return getInt("TextBackground");
    }

    public int getTextForeground() {
        return getInt("TextForeground");
    }

    public String getTextToWaitLanguage() {
        return getString("TextToWaitLanguage");
    }

    public void setFailThreshold(int value) {
        putInt("FailThreshold", value);
    }

    public void setSelectedColor(int value) {
        putInt("SelectedColor", value);
    }

    public void setTextBackground(int value) {
        putInt("TextBackground", value);
    }

    public void setTextForeground(int value) {
        putInt("TextForeground", value);
    }

    public void setTextToWaitLanguage(String value) {
        putString("TextToWaitLanguage", value);
    }

    public HelperResource getHelperResource() {
        return getHelper(HelperResource.class);
    }
}
