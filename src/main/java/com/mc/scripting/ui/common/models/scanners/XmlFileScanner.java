/*
 * File scanner that recognizes files through an XmlFileRecognizer for one element tag, with an
 * optional content check, while subclasses supply newModel.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.google.common.base.Function;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;

public abstract class XmlFileScanner<T extends FileModel> extends AbstractFileScanner<T> {
    final Recognizer recognizer;

    protected XmlFileScanner(Class<T> clazz, String tag) {
        super(clazz);
        recognizer = new XmlFileRecognizer(tag);
    }

    /**
     * func receives the whole file text and must return true for the file to be recognized.
     */
    protected XmlFileScanner(Class<T> clazz, String tag, Function<String, Boolean> func) {
        super(clazz);
        recognizer = new XmlFileRecognizer(tag, func);
    }

    @Override
    public boolean isRecognizedFile(FileObject file) {
        return recognizer.isRecognizedFile(file);
    }
}
