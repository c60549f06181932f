/*
 * Keeps completion words in a sorted set and answers a prefix query by scanning the set from the
 * prefix onward until the words stop matching.
 */
package com.mc.scripting.ui.common.views.components.text;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The words an editor offers for completion, sorted.
 */
public class KeywordManager {

    /** The keywords of the Java language. */
    public static final String[] s_JAVA_KEYWORDS = {"abstract", "assert", "boolean", "break", "byte", "case",
        "catch", "char", "class", "continue", "default", "do", "double", "else", "enum", "extends", "false",
        "final", "finally", "float", "for", "if", "implements", "import", "instanceof", "int", "interface",
        "long", "new", "null", "package", "private", "protected", "public", "return", "short", "static",
        "super", "switch", "synchronized", "this", "throw", "throws", "true", "try", "void", "volatile",
        "while"};

    /**
     * TreeSet keeps the words sorted and drops duplicates, and the early stop in
     * getTokensForPrefix depends on that sorting.
     */
    private final TreeSet<String> m_keywords = new TreeSet<String>();

    public KeywordManager(String[] keywords) {
        for (String keyword : keywords) {
            m_keywords.add(keyword);
        }
    }

    /** The keywords that start with the prefix (and are longer than it), in order. */
    public Collection<String> getTokensForPrefix(String prefix) {
        SortedSet<String> tokens = new TreeSet<String>();
        // A null or empty prefix yields an empty set rather than every keyword.
        if (prefix == null || prefix.isEmpty()) {
            return tokens;
        }
        // tailSet starts at the first word not less than the prefix. With "fi" it yields final and
        // finally and stops at float. With "for" it skips "for" itself and stops at "if", so the
        // result is empty.
        for (String keyword : m_keywords.tailSet(prefix)) {
            if (!keyword.startsWith(prefix)) {
                break;
            }
            if (!keyword.equals(prefix)) {
                tokens.add(keyword);
            }
        }
        return tokens;
    }
}
