// Stand-in for the maker's scripting API: writes the Java source of generated script classes (package, imports, parameters, members).
package com.mc.api.common.codegen;

import com.mc.api.script.ScriptParameter;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

/**
 * The layout the parsers read back: parameters are "public static final ScriptParameter" fields
 * made by ScriptParameter.create(name, type, value); names and values of the class are string
 * constants; user code follows the marker comment USER_CODE.
 */
public class JavaSourceWriter {

    public static final String USER_CODE = "// User code";

    private final StringBuilder m_body = new StringBuilder();
    private final TreeSet<String> m_imports = new TreeSet<String>();
    private final String m_packageName;
    private final String m_className;
    private final String m_superClass;
    private String m_comment;
    private String m_userImports;

    /**
     * @param superClass  fully qualified name of the class extended
     */
    public JavaSourceWriter(String packageName, String className, String superClass) {
        m_packageName = packageName;
        m_className = className;
        m_superClass = superClass;
        addImport(superClass);
    }

    public void addImport(String className) {
        if (className.indexOf('.') > 0 && !className.startsWith("java.lang.") ) {
            m_imports.add(className);
        }
    }

    /** Import lines kept as the user wrote them. */
    public void setUserImports(String imports) {
        m_userImports = imports;
    }

    public void setComment(String comment) {
        m_comment = comment;
    }

    public void addConstant(String name, String value) {
        m_body.append("    public static final String ").append(name).append(" = ").append(literal(value)).append(";\n\n");
    }

    public void addParameters(Collection<?> parameters) {
        if (parameters == null) {
            return;
        }
        for (Object item : parameters) {
            if (item instanceof ScriptParameter) {
                ScriptParameter<?> parameter = (ScriptParameter<?>) item;
                addImport(ScriptParameter.class.getName());
                addImport(parameter.getType().getName());
                String type = parameter.getType().getSimpleName();
                m_body.append("    public static final ScriptParameter<").append(type).append("> ")
                        .append(fieldName("PARAM_", parameter.getName())).append(" = ScriptParameter.create(")
                        .append(literal(parameter.getName())).append(", ").append(type).append(".class, ")
                        .append(literal(parameter.getValueAsString())).append(");\n\n");
            }
        }
    }

    /** A method returning a string constant. */
    public void addStringMethod(String name, String value) {
        m_body.append("    @Override\n    public String ").append(name).append("() {\n        return ")
                .append(literal(value)).append(";\n    }\n\n");
    }

    /** A method returning a map of string constants. */
    public void addMapMethod(String name, Map<String, String> values) {
        addImport("java.util.LinkedHashMap");
        addImport("java.util.Map");
        m_body.append("    @Override\n    public Map<String, String> ").append(name).append("() {\n")
                .append("        Map<String, String> result = new LinkedHashMap<String, String>();\n");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            m_body.append("        result.put(").append(literal(entry.getKey())).append(", ").append(literal(entry.getValue())).append(");\n");
        }
        m_body.append("        return result;\n    }\n\n");
    }

    /** The user's members, after the marker the parsers look for. */
    public void addUserCode(String code) {
        m_body.append("    ").append(USER_CODE).append("\n\n");
        if (code != null && code.trim().length() > 0) {
            m_body.append(code.endsWith("\n") ? code : code + "\n");
        }
    }

    public String toSource() {
        StringBuilder source = new StringBuilder();
        if (m_packageName != null && m_packageName.length() > 0) {
            source.append("package ").append(m_packageName).append(";\n\n");
        }
        for (String imported : m_imports) {
            if (!imported.substring(0, imported.lastIndexOf('.')).equals(m_packageName)) {
                source.append("import ").append(imported).append(";\n");
            }
        }
        if (m_userImports != null && m_userImports.trim().length() > 0) {
            source.append(m_userImports.trim()).append("\n");
        }
        source.append("\n");
        if (m_comment != null) {
            source.append("/**\n");
            for (String line : m_comment.split("\n")) {
                source.append(" * ").append(line).append("\n");
            }
            source.append(" */\n");
        }
        source.append("public class ").append(m_className).append(" extends ")
                .append(m_superClass.substring(m_superClass.lastIndexOf('.') + 1)).append(" {\n\n");
        source.append(m_body);
        source.append("}\n");
        return source.toString();
    }

    /** A Java string literal of the text (null gives null). */
    public static String literal(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder literal = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': literal.append("\\\""); break;
                case '\\': literal.append("\\\\"); break;
                case '\n': literal.append("\\n"); break;
                case '\r': literal.append("\\r"); break;
                case '\t': literal.append("\\t"); break;
                default: literal.append(c);
            }
        }
        return literal.append('"').toString();
    }

    /** A constant name made of prefix and the letters and digits of name, upper case. */
    public static String fieldName(String prefix, String name) {
        StringBuilder field = new StringBuilder(prefix);
        for (char c : name.toCharArray()) {
            field.append(Character.isLetterOrDigit(c) ? Character.toUpperCase(c) : '_');
        }
        return field.toString();
    }
}
