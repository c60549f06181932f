// Stand-in for the maker's scripting API: a script object defined by a Java class of a project (scripts and states).
package com.mc.api.common;

public interface IScriptingJavaObjectBase {
}
