// Stand-in for the web test click action.
package com.mc.webtest.action.click;

public class ClickAction {

    public static final String ACTION_TYPE = "click";
}
