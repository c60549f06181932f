/*
 * Edits a Wait element's timeout through one integer field placed between "Wait for" and
 * "seconds." labels. Typing writes the value into the element and fires a content change, but only
 * once the script model reports that all initialization is done. doUpdateViewFromObject copies the
 * model's timeout into the field inside a started/done bracket, so that programmatic write is not
 * sent back into the model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.Wait;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * UI page displayed when a step is created for the element Wait.
 **/
public class WaitPage extends ElementInstancePageBase<Wait> {
  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The text field used to set the wait timeout value in seconds.
   */
  private final IntegerTextField m_waitTimeField;

  /**
   * Construct a new page.
   * 
   * @param wait
   *          The wait command instance.
   * @param scriptModel
   *          The model this page belongs to.
   */
  public WaitPage(Wait wait, ScriptViewModel scriptModel) {
    super(wait, scriptModel);

    JLabel waitPrefix = new JLabel("Wait for");
    JLabel waitSuffix = new JLabel("seconds.");

    m_waitTimeField = new IntegerTextField();
    m_waitTimeField.getDocument().addDocumentListener(
        new DocumentListenerAdapter() {
          @Override
          public void documentChanged(DocumentEvent e) {
            // This guard is what keeps the setIntegerValue call in doUpdateViewFromObject from
            // writing the timeout back and firing a change event.
            if (m_scriptModel.isAllInitializationDone()) {
              // wait is the constructor argument, the same object the base class holds as m_model.
              wait.setTimeout(m_waitTimeField.intValue());
              fireContentChanged(wait);
            }
          }
        });

    // Three columns with 3-pixel gaps and no outer insets; the push row keeps the fields at the
    // top.
    JPanel waitPanel = new JPanel(new MigLayout("", "0[]3[]3[]0", "0[]push"));
    ComponentUtils.makeWhite(waitPanel);
    waitPanel.add(waitPrefix, "");
    waitPanel.add(m_waitTimeField, "w 50!");
    waitPanel.add(waitSuffix, "");

    // A 5% top gap, then a push row that keeps the centered field group near the top of the page.
    this.setLayout(new MigLayout("fill", "0[]0", "5%[]push"));
    ComponentUtils.makeWhite(this);
    this.add(waitPanel, "align center");
    this.setPreferredSize(new Dimension(300, 400));
  }

  @Override
  protected void doUpdateViewFromObject(Object source,
      ElementInstanceChangeListener.ChangeType changeType) {
    // Opens the bracket so the field update below is ignored by the document listener.
    m_scriptModel.initializationStarted(this);

    m_waitTimeField.setIntegerValue(m_model.getTimeout());

    m_scriptModel.initializationDone(this);
  }
}
