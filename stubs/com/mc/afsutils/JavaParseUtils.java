// Stand-in for the maker's project file server utilities: reads a project's Java file and parses it with javaparser.
package com.mc.afsutils;

import java.io.ByteArrayInputStream;

import japa.parser.JavaParser;
import japa.parser.ParseException;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.common.java_parser.JavaCompilationUnit;

public final class JavaParseUtils {

    private JavaParseUtils() {
    }

    public static String readJavaCode(AFSFile file) throws AFSException {
        return file.readAsString();
    }

    public static JavaCompilationUnit parseJavaFile(AFSFile file) throws AFSException, ParseException {
        return new JavaCompilationUnit(JavaParser.parse(new ByteArrayInputStream(file.readFileData()), "UTF-8"));
    }
}
