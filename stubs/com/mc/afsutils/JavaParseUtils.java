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

    /** The parsed file, or null when it can't be read or isn't valid Java. */
    public static JavaCompilationUnit parseJavaFile(AFSFile file) {
        try {
            return new JavaCompilationUnit(JavaParser.parse(new ByteArrayInputStream(file.readFileData()), "UTF-8"));
        } catch (AFSException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }
}
