/*
 * Recognizes a Java source file by parsing it and comparing the parent class the parse reports
 * with the fully qualified name of a given base class; directories, other extensions and files
 * that fail to parse are rejected.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.afsutils.JavaParseUtils;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.scripting.ui.common.models.filesystem.FileObject;

public class JavaFileRecognizer implements Recognizer {
    final Class<?> base;

    public JavaFileRecognizer(Class<?> base) {
        this.base = base;
    }

    @Override
    public boolean isRecognizedFile(FileObject file) {
        if (file != null && !file.isDirectory()) {
            if (file.getExtention().equalsIgnoreCase("java")) {
                JavaCompilationUnit compilationUnit = JavaParseUtils.parseJavaFile(file.getFile());
                if (compilationUnit != null) {
                    return base.getName().equals(compilationUnit.getParentClass());
                }
            }
        }
        return false;
    }
}
