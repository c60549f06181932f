// Stand-in for the maker's scripting API: base of the parsers that read a script's parameters from its Java source.
package com.mc.api.common.codegen;

import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.common.ParserException;

import japa.parser.ParseException;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.ClassOrInterfaceDeclaration;
import japa.parser.ast.body.FieldDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.expr.ClassExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.StringLiteralExpr;
import japa.parser.ast.stmt.ReturnStmt;
import japa.parser.ast.stmt.Statement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ParametrizedParserBase {

    private final File m_file;
    private final List<ScriptParameter<?>> m_parameters = new ArrayList<ScriptParameter<?>>();
    private final Map<String, String> m_constants = new LinkedHashMap<String, String>();
    private final Map<String, String> m_stringMethods = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> m_mapMethods = new LinkedHashMap<String, Map<String, String>>();
    private JavaCompilationUnit m_unit;
    private String m_source;

    protected ParametrizedParserBase(File file) {
        m_file = file;
    }

    /** Parses the file given to the constructor. */
    public void parse() throws ParserException, IOException {
        if (m_file == null) {
            throw new ParserException("No file to parse");
        }
        parse(new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.UTF_8));
    }

    /** Parses Java source text. */
    public void parse(String source) throws ParserException {
        try {
            parse(JavaCompilationUnit.parse(source), source);
        } catch (ParseException e) {
            throw new ParserException("Invalid Java source: " + e.getMessage(), e);
        }
    }

    /** Reads the parsed source of a Java file. */
    public void parse(JavaCompilationUnit unit, String source) throws ParserException {
        m_unit = unit;
        m_source = source;
        m_parameters.clear();
        m_constants.clear();
        m_stringMethods.clear();
        m_mapMethods.clear();
        ClassOrInterfaceDeclaration mainClass = unit.getMainClass();
        if (mainClass == null) {
            throw new ParserException("No class found");
        }
        if (mainClass.getMembers() != null) {
            for (BodyDeclaration member : mainClass.getMembers()) {
                if (member instanceof FieldDeclaration) {
                    readField((FieldDeclaration) member);
                } else if (member instanceof MethodDeclaration) {
                    readMethod((MethodDeclaration) member);
                }
            }
        }
        parsed(unit, source);
    }

    /** Reads what a subclass needs beyond parameters and constants. */
    protected void parsed(JavaCompilationUnit unit, String source) throws ParserException {
    }

    public Collection<ScriptParameter<?>> getParameters() {
        return new ArrayList<ScriptParameter<?>>(m_parameters);
    }

    protected JavaCompilationUnit getCompilationUnit() {
        return m_unit;
    }

    protected String getSource() {
        return m_source;
    }

    /** The value of a string constant of the class, or null. */
    protected String getConstant(String name) {
        return m_constants.get(name);
    }

    protected Map<String, String> getConstants() {
        return m_constants;
    }

    /** What a method of the class made of one "return <string>" returns, or null. */
    protected String getStringMethod(String name) {
        return m_stringMethods.get(name);
    }

    /** The entries a map method of the class puts, or an empty map. */
    protected Map<String, String> getMapMethod(String name) {
        Map<String, String> map = m_mapMethods.get(name);
        return map != null ? map : Collections.<String, String>emptyMap();
    }

    private void readField(FieldDeclaration field) throws ParserException {
        for (VariableDeclarator variable : field.getVariables()) {
            Expression init = variable.getInit();
            if (init instanceof StringLiteralExpr) {
                m_constants.put(variable.getId().getName(), unescape(((StringLiteralExpr) init).getValue()));
            } else if (init instanceof MethodCallExpr && ((MethodCallExpr) init).getName().equals("create")) {
                m_parameters.add(readParameter((MethodCallExpr) init));
            }
        }
    }

    private ScriptParameter<?> readParameter(MethodCallExpr call) throws ParserException {
        List<Expression> args = call.getArgs();
        if (args == null || args.size() != 3 || !(args.get(0) instanceof StringLiteralExpr) || !(args.get(1) instanceof ClassExpr)) {
            throw new ParserException("Parameter not of the form create(name, Type.class, value): " + call);
        }
        String name = unescape(((StringLiteralExpr) args.get(0)).getValue());
        String typeName = ((ClassExpr) args.get(1)).getType().toString();
        String value = args.get(2) instanceof StringLiteralExpr ? unescape(((StringLiteralExpr) args.get(2)).getValue()) : null;
        for (Class<?> type : new Class<?>[] { String.class, Integer.class, Boolean.class, DatasetVariable.class }) {
            if (type.getSimpleName().equals(typeName) || type.getName().equals(typeName)) {
                return ScriptParameter.create(name, type, value);
            }
        }
        throw new ParserException("Unsupported parameter type " + typeName + " of " + name);
    }

    private void readMethod(MethodDeclaration method) {
        if (method.getBody() == null || method.getBody().getStmts() == null) {
            return;
        }
        List<Statement> statements = method.getBody().getStmts();
        if (statements.size() == 1 && statements.get(0) instanceof ReturnStmt
                && ((ReturnStmt) statements.get(0)).getExpr() instanceof StringLiteralExpr) {
            m_stringMethods.put(method.getName(), unescape(((StringLiteralExpr) ((ReturnStmt) statements.get(0)).getExpr()).getValue()));
            return;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Statement statement : statements) {
            if (statement instanceof japa.parser.ast.stmt.ExpressionStmt
                    && ((japa.parser.ast.stmt.ExpressionStmt) statement).getExpression() instanceof MethodCallExpr) {
                MethodCallExpr call = (MethodCallExpr) ((japa.parser.ast.stmt.ExpressionStmt) statement).getExpression();
                List<Expression> args = call.getArgs();
                if (call.getName().equals("put") && args != null && args.size() == 2
                        && args.get(0) instanceof StringLiteralExpr && args.get(1) instanceof StringLiteralExpr) {
                    map.put(unescape(((StringLiteralExpr) args.get(0)).getValue()), unescape(((StringLiteralExpr) args.get(1)).getValue()));
                }
            }
        }
        if (!map.isEmpty()) {
            m_mapMethods.put(method.getName(), map);
        }
    }

    /** The text of a string literal's source form. */
    protected static String unescape(String literal) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && i + 1 < literal.length()) {
                char next = literal.charAt(++i);
                switch (next) {
                    case 'n': text.append('\n'); break;
                    case 'r': text.append('\r'); break;
                    case 't': text.append('\t'); break;
                    default: text.append(next);
                }
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }
}
