/*
 * Checked exception for a failed build that carries the build output text beside the message; the
 * cause-based constructor uses the cause's message as output, or an empty string when there is no
 * cause.
 */
package com.mc.scripting.ui.common;

/**
 * Thrown on build errors
 */
public class BuildException extends Exception {

  private static final long serialVersionUID = 1L;

  private final String m_buildOutput;

  public BuildException(String msg, String buildOutput) {
    super(msg);
    m_buildOutput = buildOutput;
  }

  public BuildException(String string, Throwable t) {
    super(string, t);
    m_buildOutput = (t == null ? "" : t.getMessage());
  }

  public String getBuildOutput() {
    return m_buildOutput;
  }
}
