// Stand-in for the maker's scripting API: base of the parsers of plain Java scripts; splits a class into its user imports and user code.
package com.mc.api.common.codegen;

import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.common.ParserException;

import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.Node;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class JavaEntityParserBase extends ParametrizedParserBase {

    private static final Set<String> s_GENERATED_IMPORTS = new HashSet<String>(Arrays.asList(
            "com.mc.api.script.ScriptParameter", "com.mc.api.script.DatasetVariable", "java.lang.Integer", "java.lang.Boolean",
            "java.lang.String"));

    private String m_importsString = "";
    private String m_userCodeString = "";

    protected JavaEntityParserBase(File file) {
        super(file);
    }

    @Override
    protected void parsed(JavaCompilationUnit unit, String source) throws ParserException {
        List<ImportDeclaration> imports = unit.getCompilationUnit().getImports();
        String superClass = unit.getParentClass();
        StringBuilder userImports = new StringBuilder();
        if (imports != null) {
            for (ImportDeclaration imported : imports) {
                String name = imported.getName().toString();
                // the generator writes the imports of the class it extends and of the parameters itself
                if (!name.equals(superClass) && !s_GENERATED_IMPORTS.contains(name)) {
                    userImports.append(toString(imported, source)).append('\n');
                }
            }
        }
        m_importsString = userImports.toString().trim();
        String classText = toString(unit.getMainClass(), source);
        int marker = classText.indexOf(JavaSourceWriter.USER_CODE);
        int end = classText.lastIndexOf('}');
        if (marker >= 0 && end > marker) {
            m_userCodeString = trimLines(classText.substring(marker + JavaSourceWriter.USER_CODE.length(), end));
        } else {
            int start = classText.indexOf('{');
            m_userCodeString = start >= 0 && end > start ? trimLines(classText.substring(start + 1, end)) : "";
        }
    }

    /** Import lines that are not the generator's own. */
    public String getImportsString() {
        return m_importsString;
    }

    /** The members the user wrote (after the generator's own). */
    public String getUserCodeString() {
        return m_userCodeString;
    }

    /** Source text of the nodes, one after the other, as written in source. */
    public static String toString(List<? extends Node> nodes, String source) {
        StringBuilder text = new StringBuilder();
        if (nodes != null) {
            for (Node node : nodes) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(toString(node, source));
            }
        }
        return text.toString();
    }

    /** Source text of one node, from its first to its last character. */
    public static String toString(Node node, String source) {
        String[] lines = source.split("\n", -1);
        int beginLine = node.getBeginLine() - 1;
        int endLine = node.getEndLine() - 1;
        if (beginLine < 0 || endLine >= lines.length) {
            return node.toString();
        }
        StringBuilder text = new StringBuilder();
        for (int line = beginLine; line <= endLine; line++) {
            String content = lines[line].replace("\r", "");
            int from = line == beginLine ? Math.min(node.getBeginColumn() - 1, content.length()) : 0;
            int to = line == endLine ? Math.min(node.getEndColumn(), content.length()) : content.length();
            text.append(content, Math.max(0, from), Math.max(from, to));
            if (line < endLine) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    private static String trimLines(String text) {
        return text.replaceAll("^\\s*\\n", "").replaceAll("\\s+$", "");
    }
}
