/*
 * File scanner whose recognition is handed to a JavaFileRecognizer for the given base class, while
 * subclasses still supply newModel to build the model for a recognized file.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;

public abstract class JavaFileScanner<T extends FileModel> extends AbstractFileScanner<T> {
    final Recognizer regognizer;

    protected JavaFileScanner(Class<T> clazz, Class<?> base) {
        super(clazz);
        regognizer = new JavaFileRecognizer(base);
    }

    @Override
    public boolean isRecognizedFile(FileObject file) {
        return regognizer.isRecognizedFile(file);
    }

}
