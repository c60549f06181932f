/*
 * Checked exception for a path with no model; the path is quoted in the message and kept for
 * getRelativePath.
 */
package com.mc.scripting.ui.common;

public class ModelNotFoundException extends Exception {

  private static final long serialVersionUID = 1L;

  public final String m_relativePath;

  public ModelNotFoundException(String path) {
    super("Unable to find model at \"" + path + "\"");

    m_relativePath = path;
  }

  public String getRelativePath() {
    return m_relativePath;
  }

}
