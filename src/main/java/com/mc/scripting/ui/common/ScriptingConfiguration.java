/*
 * Eager singleton: the one instance is created at class load behind a private constructor, and
 * getInstance returns it. It holds no state.
 */
package com.mc.scripting.ui.common;

public class ScriptingConfiguration {

  /*--
   * Class data.
   */
  private static final ScriptingConfiguration s_instance = new ScriptingConfiguration();

  private ScriptingConfiguration() {
    // Nothing to do
  }

  public static ScriptingConfiguration getInstance() {
    return s_instance;
  }

}
