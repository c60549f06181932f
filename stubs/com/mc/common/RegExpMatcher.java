// Stand-in for the maker's common library: matches a text against a regular expression.
package com.mc.common;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegExpMatcher {

    /** True when the whole text matches the pattern; a pattern that is no valid expression must equal the text. */
    public boolean matches(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        try {
            return Pattern.compile(pattern).matcher(text).matches();
        } catch (PatternSyntaxException e) {
            return text.equals(pattern);
        }
    }
}
