// Stand-in for the maker's classic script command model: the WebElement command.
package com.mc.script.commands.element;

import com.mc.obmodel.ScriptElement;
import com.mc.test.script.ScriptComponent;

public class WebElement extends ElementInstance {

    public WebElement(ScriptElement scriptElement, boolean parseXMLData) {
        super(scriptElement, parseXMLData);
    }

    protected WebElement(ScriptComponent scriptComponent, boolean parseXMLData) {
        super(scriptComponent, parseXMLData);
    }

    @Override
    protected void initDefaults() {
        putString("SelectedPage", "");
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
        putBool("CheckPoint", true);
        putString("Comment", "");
        putInt("Timeout", 30);
        putBool("FailOnTimeout", true);
        putString("FailMessage", "");
        putString("Dom", "");
        putString("ExtractedData", "");
        putBool("CaptureProof", false);
        putString("ScriptReturnCode", "Failure");
        putBool("IsReturnCodeGlobal", true);
        putString("ResultMessage", "");
        putString("ErrorType", "");
        putString("MainCategory", "");
        putInt("ErrorCodeValue", 0);
        putString("SubCategory", "");
    }
}
