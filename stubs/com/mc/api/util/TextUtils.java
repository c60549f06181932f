// Stand-in for the maker's scripting API: extraction of text (between words, after a word, by regular expression) from recognised screen text.
package com.mc.api.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextUtils {

    /** Extraction modes as numbered by the classic ExtractText command. */
    public static final int SELECT_TEXT_BETWEEN = 1;
    public static final int SELECT_TEXT_AFTER = 2;
    public static final int SELECT_TEXT_MATCHED_BY_REGEXP = 3;

    public enum TextExtractionType {
        NONE(0), TEXT_BETWEEN(SELECT_TEXT_BETWEEN), TEXT_AFTER(SELECT_TEXT_AFTER), TEXT_REGEXP(SELECT_TEXT_MATCHED_BY_REGEXP);

        /** The number of the mode in the classic ExtractText command. */
        public final int id;

        TextExtractionType(int id) {
            this.id = id;
        }
    }

    /**
     * The text between the start word (after skipping startSkip earlier occurrences) and the end
     * word that follows it (after skipping endSkip occurrences). An empty start word means from
     * the beginning, an empty end word to the end; "" when a word is not found.
     */
    public static String getTextFirstCase(String text, String startWord, boolean startIsRegExp, String endWord,
            boolean endIsRegExp, int startSkip, int endSkip) {
        int from = 0;
        if (startWord != null && startWord.length() > 0) {
            int[] found = find(text, startWord, startIsRegExp, 0, startSkip);
            if (found == null) {
                return "";
            }
            from = found[1];
        }
        int to = text.length();
        if (endWord != null && endWord.length() > 0) {
            int[] found = find(text, endWord, endIsRegExp, from, endSkip);
            if (found == null) {
                return "";
            }
            to = found[0];
        }
        return text.substring(from, to).trim();
    }

    /**
     * The nChars characters after the start word (after skipping skip earlier occurrences); all
     * the rest when nChars is empty; "" when the word is not found or nChars is not a number.
     */
    public static String getTextThirdCase(String text, String startWord, String nChars, int skip, boolean isRegExp) {
        int from = 0;
        if (startWord != null && startWord.length() > 0) {
            int[] found = find(text, startWord, isRegExp, 0, skip);
            if (found == null) {
                return "";
            }
            from = found[1];
        }
        String rest = text.substring(from).replaceFirst("^\\s+", "");
        if (nChars == null || nChars.trim().length() == 0) {
            return rest;
        }
        int count;
        try {
            count = Integer.parseInt(nChars.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return rest.substring(0, Math.min(Math.max(count, 0), rest.length()));
    }

    /** The first match of the expression (its first group when it has one); "" when none or invalid. */
    public static String extractMatchedText(String text, String regExp) {
        try {
            Matcher matcher = Pattern.compile(regExp).matcher(text);
            if (!matcher.find()) {
                return "";
            }
            return matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1) : matcher.group();
        } catch (PatternSyntaxException e) {
            return "";
        }
    }

    /**
     * The text the extraction settings of an extract-text helper (the studio's HelperExtractText,
     * read through its getters since it is not part of the API) pick out of extractedText.
     */
    public static String processExtractedText(String extractedText, Object helper) {
        if (extractedText == null) {
            return "";
        }
        String typeName = (String) get(helper, "getTextExtractionType");
        TextExtractionType type = typeName == null || typeName.length() == 0 ? TextExtractionType.NONE : TextExtractionType.valueOf(typeName);
        switch (type) {
            case TEXT_BETWEEN:
                return getTextFirstCase(extractedText, (String) get(helper, "getStartWord"), (Boolean) get(helper, "getStartWordRegularExp"),
                        (String) get(helper, "getEndWord"), (Boolean) get(helper, "getEndWordRegularExp"),
                        (Integer) get(helper, "getStartSkipWordOccurances"), (Integer) get(helper, "getEndSkipWordOccurances"));
            case TEXT_AFTER:
                return getTextThirdCase(extractedText, (String) get(helper, "getIncludeAfterWord"),
                        (String) get(helper, "getIncludeAfterCharactersCount"), (Integer) get(helper, "getIncludeAfterSkipWordOccurances"),
                        (Boolean) get(helper, "getIncludeAfterWordRegularExp"));
            case TEXT_REGEXP:
                return extractMatchedText(extractedText, (String) get(helper, "getExtractionRegExp"));
            default:
                return extractedText;
        }
    }

    private static Object get(Object bean, String getter) {
        try {
            return bean.getClass().getMethod(getter).invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(bean.getClass().getName() + " has no " + getter + "()", e);
        }
    }

    /** Start and end of the (skip+1)-th occurrence of word in text at or after from, or null. */
    private static int[] find(String text, String word, boolean isRegExp, int from, int skip) {
        Pattern pattern;
        try {
            pattern = Pattern.compile(isRegExp ? word : Pattern.quote(word));
        } catch (PatternSyntaxException e) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        int position = from;
        for (int occurrence = 0; occurrence <= skip; occurrence++) {
            if (position > text.length() || !matcher.find(position)) {
                return null;
            }
            position = matcher.end() > matcher.start() ? matcher.end() : matcher.end() + 1;
        }
        return new int[] { matcher.start(), matcher.end() };
    }
}
