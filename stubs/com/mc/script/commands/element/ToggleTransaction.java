// Stand-in for the maker's classic script command model: the ToggleTransaction command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class ToggleTransaction extends ElementInstance {

    public ToggleTransaction(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected ToggleTransaction(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putInt("TransactionID", 0);
        putString("TransactionPath", "");
        putInt("TransactionGroupID", 0);
        putInt("Action", 1);
        putString("errorCodeNotes", "");
        putBool("CheckPoint", true);
        putString("Comment", "");
    }
}
