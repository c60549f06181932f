package com.mc.scripting.ui.common;

import com.mc.api.script.result.ScriptResult;

/**
 * Enumeration capturing the testcycle test case statuses
 */
public enum TestcycleTestcaseStatus {
  NOT_STARTED, IN_PROGRESS, SUCCESS, FAIL, NA;

  /**
   * Statically maps script result to testcycle test case status
   */
  public static TestcycleTestcaseStatus getStatus(ScriptResult result) {
    // A null result is rejected rather than mapped to a default status.
    if (result == null) {
      throw new IllegalArgumentException("No  result specified");
    }

    // Only SUCCESS or FAIL come out of this; the other statuses are never produced from a result.
    return result.getReturn().isSuccess() ? SUCCESS : FAIL;
  }
}
