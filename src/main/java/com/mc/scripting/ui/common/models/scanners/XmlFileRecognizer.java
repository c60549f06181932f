/*
 * Recognizes an XML file by its text: the extension must be xml, an opening tag for the configured
 * element must appear, a matching closing tag must be present, and an optional function may reject
 * the content. When no function is given, any content that passes the tag checks is accepted.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.google.common.base.Function;
import com.mc.scripting.ui.common.models.filesystem.FileObject;

public class XmlFileRecognizer implements Recognizer {
    final String tag;
    final Function<String, Boolean> func;

    public XmlFileRecognizer(String tag) {
        this.tag = tag;
        this.func = null;
    }

    public XmlFileRecognizer(String tag, Function<String, Boolean> func) {
        this.tag = tag;
        this.func = func;
    }

    @Override
    public boolean isRecognizedFile(FileObject file) {
        if ((file != null) && !file.isDirectory()) {
            String extension = file.getExtention();
            if (extension.equalsIgnoreCase("xml")) {
                try {
                    String content = file.readAsString();
                    // If <root> is absent, rootIndex is -1 and String.indexOf treats a negative
                    // start as 0, so the opening tag is searched for in the whole text.
                    int rootIndex = content.indexOf("<root>");
                    return (content != null) && (content.indexOf("<" + tag + ">", rootIndex) >= 0) && content.contains("</" + tag + ">") && checkContent(content);
                } catch (Exception e) {
                    // unreadable content is treated as not recognized
                }
            }
        }
        return false;
    }

    protected boolean checkContent(String content) {
        return this.func == null ? true : this.func.apply(content);
    }
}
