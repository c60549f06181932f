package com.mc.scripting.ui.common;

/**
 * Enumeration encapsulating testcycle steps statuses
 */
public enum TestcycleStepStatus {
  /**
   * NONE marks a step that has no status yet; NA marks a step that does not apply.
   */
  NONE, PASS, FAIL, NA
}
