// Stand-in for the maker's classic script command model: the ExtractText helper of a command.
package com.mc.script.commands.element;

public class HelperExtractText extends ElementHelper {

    public HelperExtractText() {
        putString("Variable", "");
        putString("TextExtractionType", "NONE");
        putString("StartWord", "");
        putBool("StartWordRegularExp", false);
        putInt("StartSkipWordOccurances", 0);
        putString("EndWord", "");
        putBool("EndWordRegularExp", false);
        putInt("EndSkipWordOccurances", 0);
        putString("IncludeAfterCharactersCount", "10");
        putString("IncludeAfterWord", "");
        putBool("IncludeAfterWordRegularExp", false);
        putInt("IncludeAfterSkipWordOccurances", 0);
        putString("ExtractionRegExp", "");
    }

    public String getEndWord() {
        return getString("EndWord");
    }

    public String getIncludeAfterWord() {
        return getString("IncludeAfterWord");
    }

    public String getStartWord() {
        return getString("StartWord");
    }

    public String getTextExtractionType() {
        return getString("TextExtractionType");
    }

    public void setEndSkipWordOccurances(int value) {
        putInt("EndSkipWordOccurances", value);
    }

    public void setEndWord(String value) {
        putString("EndWord", value);
    }

    public void setEndWordRegularExp(boolean value) {
        putBool("EndWordRegularExp", value);
    }

    public void setExtractionRegExp(String value) {
        putString("ExtractionRegExp", value);
    }

    public void setIncludeAfterCharactersCount(String value) {
        putString("IncludeAfterCharactersCount", value);
    }

    public void setIncludeAfterSkipWordOccurances(int value) {
        putInt("IncludeAfterSkipWordOccurances", value);
    }

    public void setIncludeAfterWord(String value) {
        putString("IncludeAfterWord", value);
    }

    public void setIncludeAfterWordRegularExp(boolean value) {
        putBool("IncludeAfterWordRegularExp", value);
    }

    public void setStartSkipWordOccurances(int value) {
        putInt("StartSkipWordOccurances", value);
    }

    public void setStartWord(String value) {
        putString("StartWord", value);
    }

    public void setStartWordRegularExp(boolean value) {
        putBool("StartWordRegularExp", value);
    }

    public void setTextExtractionType(String value) {
        putString("TextExtractionType", value);
    }

    public void setVariable(String value) {
        putString("Variable", value);
    }
}
