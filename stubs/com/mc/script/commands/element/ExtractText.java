// Stand-in for the maker's classic script command model: the ExtractText command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ExtractText extends ElementInstance {

    public ExtractText(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ExtractText(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("Variable", "");
        putInt("TextExtractionType", 0);
        putString("StartWord", "");
        putBool("StartWordRegularExp", false);
        putString("StartWordParameter", "");
        putString("EndWord", "");
        putBool("EndWordRegularExp", false);
        putString("EndWordParameter", "");
        putString("nChars", "");
        putString("IncludeAfterWord", "");
        putBool("IncludeAfterWordRegularExp", false);
        putString("ExtractionRegExp", "");
        putString("Comment", "");
        putBool("CheckPoint", true);
        putInt("SkipStartWordOccurances", 0);
        putInt("SkipEndWordOccurances", 0);
    }
}
