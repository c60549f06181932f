// Stand-in for the web test form submit action.
package com.mc.webtest.action.form;

public class FormSubmitAction {

    public static final String ACTION_TYPE = "submit";
}
