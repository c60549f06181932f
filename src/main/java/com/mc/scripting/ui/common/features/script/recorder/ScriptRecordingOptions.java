/*
 * Holds recording settings in volatile fields, so a value set on one thread is seen by readers on
 * other threads. The setters store any value as given, with no checks.
 */
package com.mc.scripting.ui.common.features.script.recorder;

public class ScriptRecordingOptions {
  public enum TouchRecordingMode {
    RECORD_EVERY_TOUCH,
    RECORD_TOUCH_SEQUENCE
  }

  /**
   * By default each touch is recorded on its own. Both delays start at 3000, and the code gives no
   * unit.
   */
  private volatile TouchRecordingMode m_recordingMode = TouchRecordingMode.RECORD_EVERY_TOUCH;
  private volatile long m_keyboardDelay = 3000L;
  private volatile long m_touchDelay = 3000L;

  public TouchRecordingMode getRecordingMode() {
    return m_recordingMode;
  }
  public void setRecordingMode(TouchRecordingMode recordingMode) {
    m_recordingMode = recordingMode;
  }
  public long getKeyboardDelay() {
    return m_keyboardDelay;
  }
  public void setKeyboardDelay(long keyboardDelay) {
    m_keyboardDelay = keyboardDelay;
  }
  public long getTouchDelay() {
    return m_touchDelay;
  }
  public void setTouchDelay(long touchDelay) {
    m_touchDelay = touchDelay;
  }
  
}
