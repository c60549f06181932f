// Stand-in for the maker's classic script command model: the WebWait helper of a command.
package com.mc.script.commands.element;

public class HelperWebWait extends ElementHelper {

    public HelperWebWait() {
        putString("SelectedPage", "");
        putString("Dom", "");
        putString("ExtractedData", "");
        putBool("CaptureProof", false);
        putString("SelectElementBy", "");
        putBool("IsTypeCustom", false);
        putString("TypeValue", "");
        putString("XPathReceived", "");
        putBool("IsAttributeSelected", false);
        putString("SelectedAttribute", "");
        putBool("IsAttributeValueCustom", false);
        putString("AttributeValue", "");
        putBool("IsIndexSelected", false);
        putString("IndexValue", "");
        putBool("IsContainsSelected", false);
        putString("ContainsValue", "");
        putString("ActionToPerform", "");
        putString("DataForSetValueAction", "");
    }
}
