// Stand-in for the maker's scripting API: a Java source file parsed with javaparser, with name lookups on its main class.
package com.mc.api.common.java_parser;

import japa.parser.JavaParser;
import japa.parser.ParseException;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.ClassOrInterfaceDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.type.ClassOrInterfaceType;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class JavaCompilationUnit {

    private final CompilationUnit m_unit;

    public JavaCompilationUnit(CompilationUnit unit) {
        if (unit == null) {
            throw new IllegalArgumentException("No compilation unit specified");
        }
        m_unit = unit;
    }

    /** Parses Java source text. */
    public static JavaCompilationUnit parse(String source) throws ParseException {
        try {
            return new JavaCompilationUnit(JavaParser.parse(new ByteArrayInputStream(source.getBytes("UTF-8")), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public CompilationUnit getCompilationUnit() {
        return m_unit;
    }

    public String getPackageName() {
        return m_unit.getPackage() != null ? m_unit.getPackage().getName().toString() : "";
    }

    /** The first class declared in the file, or null. */
    public ClassOrInterfaceDeclaration getMainClass() {
        List<TypeDeclaration> types = m_unit.getTypes();
        if (types != null) {
            for (TypeDeclaration type : types) {
                if (type instanceof ClassOrInterfaceDeclaration && !((ClassOrInterfaceDeclaration) type).isInterface()) {
                    return (ClassOrInterfaceDeclaration) type;
                }
            }
        }
        return null;
    }

    /**
     * Fully qualified name of the class the main class extends, resolved through the imports and
     * the file's package; null when it extends nothing.
     */
    public String getParentClass() {
        ClassOrInterfaceDeclaration mainClass = getMainClass();
        if (mainClass == null || mainClass.getExtends() == null || mainClass.getExtends().isEmpty()) {
            return null;
        }
        ClassOrInterfaceType parent = mainClass.getExtends().get(0);
        return resolveTypeName(parent.toString().replaceAll("<.*>", ""));
    }

    /** Fully qualified form of a type name as written in this file. */
    public String resolveTypeName(String name) {
        if (name.indexOf('.') >= 0) {
            return name;
        }
        if (m_unit.getImports() != null) {
            for (ImportDeclaration imported : m_unit.getImports()) {
                String importedName = imported.getName().toString();
                if (!imported.isAsterisk() && !imported.isStatic() && importedName.endsWith("." + name)) {
                    return importedName;
                }
            }
        }
        String packageName = getPackageName();
        return packageName.length() == 0 ? name : packageName + "." + name;
    }
}
