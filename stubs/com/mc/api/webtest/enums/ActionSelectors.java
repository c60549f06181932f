// Stand-in for the web test API's element actions.
package com.mc.api.webtest.enums;

import com.mc.webtest.action.click.ClickAction;
import com.mc.webtest.action.form.FormSubmitAction;

public enum ActionSelectors {
    NONE("none"), CLICK(ClickAction.ACTION_TYPE), FORM_SUBMIT(FormSubmitAction.ACTION_TYPE), SET_VALUE("setValue"),
    GET_VALUE("getValue"), GET_COUNT("getCount"), CHECKED("checked"), UNCHECKED("unchecked"),
    WAIT_EXISTS("waitExists"), WAIT_VISIBLE("waitVisible"), WAIT_HIDDEN("waitHidden"), WAIT_FOCUS("waitFocus"),
    WAIT_BLUR("waitBlur");

    private final String m_name;

    ActionSelectors(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /** The action of the given name, or null. */
    public static ActionSelectors getByName(String name) {
        for (ActionSelectors selector : values()) {
            if (selector.m_name.equalsIgnoreCase(name)) {
                return selector;
            }
        }
        return null;
    }
}
