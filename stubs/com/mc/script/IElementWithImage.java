// Stand-in for the maker's classic script command model: a recorded command shown with its device image.
package com.mc.script;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public interface IElementWithImage {
    BufferedImage getPhoneImage();

    void setTimeEdit(Object timeEdit);

    Object getTimeEdit();

    void setTextEdit(Object textEdit);

    Object getTextEdit();

    Rectangle getTimeDiffCordinates();

    float getTimeDifference();

    void updateText(Object textEdit);

    String getData();

    void updateToolbar(boolean active);

    void setAddIndex(int addIndex);

    int getAddIndex();

    void saveOriginalTimeStamp();

    boolean isEditable();
}
