// Stand-in for the maker's scripting API: run settings of action.
package com.mc.api.action.helper;

import com.mc.api.script.helper.ScriptHelper;

public class ActionHelper extends ScriptHelper {
}
