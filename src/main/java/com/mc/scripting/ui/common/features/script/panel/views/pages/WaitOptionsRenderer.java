/*
 * Turns list entries that hold wait helper classes into readable labels. Each cell value is cast
 * to a Class and matched by identity against a fixed set of helper classes. Any class without a
 * label falls back to a generic unknown-component message, and the default renderer then draws the
 * resulting text.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.HelperWaitAudio;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.common.resource.Messages;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A ListCellRenderer for wait commands.
 **/
class WaitOptionsRenderer extends DefaultListCellRenderer {
  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int,
   * boolean, boolean)
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    // The value must be a Class or null, since any other type throws ClassCastException here. A
    // null value matches no branch and ends up showing the fallback label.
    value = retrieveOptionName((Class<?>) value);
    if (value == null) {
      value = Messages.MSG_COMPONENT_UNKNOWN;
    }

    return super.getListCellRendererComponent(list, value, index, isSelected,
        cellHasFocus);
  }

  /**
   * Retrieve a friendly name for the wait command.
   * 
   * @param wait
   *          The wait command.
   * 
   * @return The friendly name.
   */
  protected String retrieveOptionName(Class<?> wait) {
    // Comparisons use ==, which is exact class identity. A subclass of HelperWaitImage or of
    // HelperWaitObjectBase therefore returns null and is shown with the unknown label.
    if (wait == HelperWaitImage.class) {
      return "Wait for image";
    } else if( wait == HelperWaitText.class) {
      return "Wait for text";
    } else if( wait == HelperWaitState.class) {
      return "Wait for state";
    } else if( wait == HelperWaitAudio.class) {
      return "Wait for audio";
    } else if( wait == HelperWebWait.class ) {
      return "Wait for web element";
    } else if(wait == HelperWaitObjectBase.class) {
      return "Wait for object";
    }

    return null;
  }
}
