/*
 * String constants for labels and descriptions in the automation views, used to tell Java-coded
 * actions, test cases and states apart from interpreted and web-proxy ones. They are added to the
 * shared constants inherited from ScriptingUIDefines.
 */
package com.mc.scripting.ui.automation.views;

import com.mc.scripting.ui.common.ScriptingUIDefines;

public class AutomatedTestcenterUIDefines extends ScriptingUIDefines {

    public static final String TEXT_IMPLEMENTED_FOR = "Implemented for";
    public static final String TEXT_IS_JAVA_ACTION = "This action is implemented with java code";
    public static final String TEXT_IS_JAVA_TESTCASE = "This is an automated testcase implemented with java code";
    public static final String TEXT_IS_INTERPRETED_TESTCASE = "This is an automated testcase";
    public static final String TEXT_IS_JAVA_STATE = "This is a java state";
    public static final String TEXT_WEB_STATE = "Web state";
    public static final String TEXT_IS_WEB_STATE = "This is a webproxy based state";
    public static final String TEXT_PRIMARY_SLOT_NAME = "Primary";

}
