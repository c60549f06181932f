// Stand-in for the maker's scripting API: handed along by callers that may want a long detection stopped (no caller asks it anything).
package com.mc.api.script;

public interface StopInformer {
}
