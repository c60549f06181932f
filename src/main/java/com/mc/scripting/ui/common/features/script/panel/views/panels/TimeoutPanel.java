/*
 * Edits the timeout settings of a script element: a wait time in seconds, whether a timeout
 * continues the script or fails it, and an error-type sub-panel that is shown only for the failure
 * choice. The constructor reads the values from the element's data node into timeOutValue and
 * failOnTimeout. initUIElements copies them into the controls, and saveData writes them back when
 * the shared ScriptViewModel reports a SAVE; a DISCARD restores the controls from those two
 * fields. User edits report METADATA changes through the model, except while the model marks this
 * panel as initializing, a period the constructor brackets with initializationStarted and
 * initializationDone.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.ui.panels.property.ErrorTypePanel;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.NumberUtils;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TimeoutPanel extends JPanel implements ElementInstanceChangeListener, ComponentSupportsCleanup
{
  XYLayout xYLayout1 = new XYLayout();
  JLabel m_labelWaitTimeSeconds = new JLabel();
  IntegerTextField m_editWait = new IntegerTextField(30, false);
  protected ElementVisual m_element;

  JButton m_btnTimeUp = new JButton();
  JButton m_btnTimeDown = new JButton();

  JLabel m_labelUpperFrame = new JLabel();

  JLabel m_labelTimeoutEvent = new JLabel();
  JRadioButton m_radioContinue = new JRadioButton();
  JRadioButton m_radioFail = new JRadioButton();
  JLabel m_labelTimeoutAction = new JLabel();
  ErrorTypePanel m_errorTypePanel = null;
  private boolean m_isReadOnly;
  /**
   * Timeout in whole seconds as last loaded or saved; it starts at 0 and stays 0 when the stored
   * value is missing or cannot be parsed.
   */
  protected int timeOutValue = 0;
  /**
   * True when a timeout should fail the script; it also decides whether the error-type panel is
   * shown.
   */
  protected boolean failOnTimeout;
  protected ScriptViewModel m_scriptModel;

  /**
   * Shared by all instances and set on the up and down buttons each time initUIElements runs.
   */
  private static final ImageIcon IMG_UP = new ImageIcon(UIDefines.IMG_UP);
  private static final ImageIcon IMG_DOWN = new ImageIcon(UIDefines.IMG_DOWN);

  public TimeoutPanel(ElementVisual element, ScriptViewModel scriptModel)
  {
    super();
    m_scriptModel = scriptModel;
    m_element = element;
    m_scriptModel.initializationStarted(this);
    DataNode dataNode = element.toDataNode();
    String timeOutVal = dataNode.get("Timeout");
    if (timeOutVal != null && !timeOutVal.isEmpty())
    {
      try
      {
        // The stored text is parsed as a double and truncated toward zero, so "12.7" gives 12 and
        // "-0.5" gives 0; a parse failure is only logged.
        timeOutValue = (int) Double.parseDouble(timeOutVal);
      }
      catch (Exception e)
      {
        Log.error(e);
      }
    }
    String fail = dataNode.get("FailOnTimeout");
    if (fail != null && !fail.isEmpty())
    {
      try
      {
        // Boolean.parseBoolean does not throw, and only "true" in any letter case gives true, so
        // "yes" or "1" leave the flag false.
        failOnTimeout = Boolean.parseBoolean(fail);
      }
      catch (Exception e)
      {
        Log.error(e);
      }
    }
    try
    {
      // jbInit builds the controls and the error-type panel that initData then fills; an exception
      // in either is logged, and the constructor still finishes its registration with the model.
      jbInit();
      initData();
    }
    catch (Exception ex)
    {
      Log.error("TimeoutPanel, Error: " + ex);
      ex.printStackTrace();
    }
    m_scriptModel.initializationDone(this);
    // The panel registers as a listener last, so change events reach it only after it is built;
    // cleanup removes this registration.
    m_scriptModel.addChangeListener(this);
  }

  @Override
  public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source)
  {
    // A discard restores the controls from timeOutValue and failOnTimeout, the values last loaded
    // or saved, not from what is currently typed.
    if (changeType == ChangeType.DISCARD)
    {
      initUIElements();
      // In MAM mode initUIElements keeps the existing error-type panel instead of rebuilding it,
      // so that panel must reset its own category here.
      if (CommonUtils.isMAMMode() && m_errorTypePanel != null)
      {
        m_errorTypePanel.handleDiscardForErrorCategory();
      }
    }
    if (changeType == ChangeType.SAVE)
    {
      // saveData does nothing until the model reports that all initialization is done.
      saveData();
    }
  }

  @Override
  public void recordingStarted()
  {
  }

  @Override
  public void recordingStopped()
  {
  }

  @Override
  public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source, BranchObject oldBranch,
      BranchObject newBranch)
  {
    // no need
  }

  @Override
  public void slotChanged(ElementVisual elementInstance)
  {
    // no need
  }

  @Override
  public ElementVisual getElementVisual()
  {
    return m_element;
  }

  public ScriptViewModel getScriptViewModel()
  {
    return m_scriptModel;
  }

  /**
   * Builds the fixed XY layout and wires the listeners; the wait field, spin buttons and radio
   * buttons are aligned on a column computed from the width of the wait label.
   */
  void jbInit() throws Exception
  {
    m_labelWaitTimeSeconds.setHorizontalAlignment(SwingConstants.RIGHT);
    m_labelWaitTimeSeconds.setText(Messages.MSG_COMPONENT_WAIT_TIME_SECONDS_2);
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(255);
    this.setLayout(xYLayout1);
    m_editWait.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyTyped(KeyEvent keyEvent)
      {
        if (m_scriptModel.isInitializing(TimeoutPanel.this))
        {
          return;
        }
        Character c = keyEvent.getKeyChar();
        // Only digits are kept: any other typed character is consumed, and a '0' is consumed while
        // the field is empty so the value cannot start with zero; for example, typing 0 then 5
        // into an empty field leaves "5".
        if (c.charValue() >= '0' && c.charValue() <= '9')
        {
          if (m_editWait.getText() != null)
          {
            String text = m_editWait.getText();
            // Do not allow the first character to be '0'
            if ((text.length() <= 0) && (c.charValue() == '0'))
            {
              keyEvent.consume();
            }
          }
        }
        else
          keyEvent.consume();
        // Every typed key, whether kept or consumed, reports a METADATA change for the element.
        m_scriptModel.fireElementChanged(m_element, ChangeType.METADATA, TimeoutPanel.this);

      }

      @Override
      public void keyPressed(KeyEvent keyEvent)
      {
      }

      @Override
      public void keyReleased(KeyEvent keyEvent)
      {
      }

    });

    m_btnTimeUp.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        m_btnTimeUp_actionPerformed(e);
      }
    });
    m_btnTimeDown.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        m_btnTimeDown_actionPerformed(e);
      }
    });

    m_labelUpperFrame.setBorder(BorderFactory.createEtchedBorder());
    m_labelTimeoutEvent.setText(Messages.MSG_COMPONENT_TIMEOUT_EVENT_2);

    m_labelTimeoutEvent.setOpaque(true);
    ComponentUtils.makeWhite(m_labelTimeoutEvent);

    m_radioContinue.setText(Messages.MSG_COMPONENT_CONTINUE_WITH_SCRIPT);
    m_radioContinue.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        m_radioContinue_actionPerformed(e);
      }
    });
    m_radioFail.setText(Messages.MSG_COMPONENT_RETURN_FAILURE_IMMEDIATELY_3);
    m_radioFail.addActionListener(new java.awt.event.ActionListener()
    {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
        m_radioFail_actionPerformed(e);
      }
    });
    m_labelTimeoutAction.setText(Messages.MSG_COMPONENT_TIMEOUT_ACTION_6);

    // Grouping makes the two radio buttons mutually exclusive, so exactly one of continue or fail
    // is selected once initUIElements sets them.
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(m_radioContinue);
    grp1.add(m_radioFail);

    add(m_labelTimeoutEvent, new XYConstraints(28, 9, -1, -1));
    add(m_labelWaitTimeSeconds, new XYConstraints(40, 30, -1, -1));
    // The edit column starts 50 pixels past the rendered width of the wait label; for example, a
    // 120-pixel label puts the field and both radio buttons at x=170 and the spin buttons at
    // x=211.
    int width = SwingUtilities.computeStringWidth(m_labelWaitTimeSeconds.getFontMetrics(m_labelWaitTimeSeconds.getFont()),
        m_labelWaitTimeSeconds.getText()) + 50;
    add(m_editWait, new XYConstraints(width, 30, 40, 22));
    // The up and down buttons are 13 pixels high and stacked at y 28 and 41, so together they span
    // the row of the 22-pixel field that starts at y 30.
    add(m_btnTimeUp, new XYConstraints(width + 41, 28, 15, 13));
    add(m_btnTimeDown, new XYConstraints(width + 41, 41, 15, 13));
    add(m_labelTimeoutAction, new XYConstraints(40, 60, -1, -1));
    add(m_radioContinue, new XYConstraints(width, 60, -1, -1));
    add(m_radioFail, new XYConstraints(width, 80, -1, -1));
    // The etched label only serves as a 408x90 frame around the top controls; the error-type panel
    // sits below it at y 108.
    add(m_labelUpperFrame, new XYConstraints(20, 15, 408, 90));
    m_errorTypePanel = new ErrorTypePanel(this.m_element, this);
    add(m_errorTypePanel, new XYConstraints(20, 108, -1, -1));
    ComponentUtils.makeWhite(m_errorTypePanel);
    // The local makeWhite recurses into the panel's children, in addition to the ComponentUtils
    // call on the panel itself.
    makeWhite(m_errorTypePanel);

    ComponentUtils.makeWhite(this);
    makeWhite(this);

    m_editWait.addFocusListener(new FocusListener()
    {

      @Override
      public void focusGained(FocusEvent focusEvent)
      {
      }

      @Override
      public void focusLost(FocusEvent focusEvent)
      {
      }
    });
    // These second listeners report radio clicks as METADATA changes; the listeners added earlier
    // handle showing and hiding the error-type panel.
    m_radioContinue.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        if (m_scriptModel.isInitializing(TimeoutPanel.this))
        {
          return;
        }
        m_scriptModel.fireElementChanged(m_element, ChangeType.METADATA, TimeoutPanel.this);
      }

    });
    m_radioFail.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent event)
      {
        if (m_scriptModel.isInitializing(TimeoutPanel.this))
        {
          return;
        }
        m_scriptModel.fireElementChanged(m_element, ChangeType.METADATA, TimeoutPanel.this);
      }

    });
  }

  public void setReadOnly(boolean readOnly)
  {
    m_isReadOnly = readOnly;
    // Components are switched once the error-type panel exists. Because jbInit always
    // creates one, a successful setup makes this method switch the controls.
    if (m_errorTypePanel != null)
    {
      for (int i = 0; i < this.getComponentCount(); i++)
      {
        // Top-level controls are switched directly, while labels and panels are walked recursively
        // for nested controls; because JLabel is also a Container, labels go through the walk too.
        if (!(getComponent(i) instanceof JLabel) && !(getComponent(i) instanceof JPanel))
        {
          // Here a component is switched only when its state differs from the wanted one.
          if (getComponent(i).isEnabled() == readOnly)
          {
            getComponent(i).setEnabled(!readOnly);
          }
        }
        else
        {
          if (getComponent(i) instanceof Container)
          {
            componentReadOnly((Container) getComponent(i), readOnly);
          }
        }
      }
    }
  }

  /**
   * Recursively sets every nested control except labels, panels, scroll panes and viewports to
   * enabled = !readOnly, and descends into those four container kinds; enabling is applied even to
   * controls that are already enabled.
   */
  private void componentReadOnly(Container component, boolean readOnly)
  {
    for (int i = 0; i < component.getComponentCount(); i++)
    {
      if (!(component.getComponent(i) instanceof JLabel) && !(component.getComponent(i) instanceof JPanel)
          && !(component.getComponent(i) instanceof JScrollPane) && !(component.getComponent(i) instanceof JViewport))
      {
        if (readOnly && component.getComponent(i).isEnabled())
        {
          component.getComponent(i).setEnabled(false);
        }
        else if (!readOnly)
        {
          component.getComponent(i).setEnabled(true);
        }
      }
      else
      {
        if (component.getComponent(i) instanceof Container)
        {
          componentReadOnly((Container) component.getComponent(i), readOnly);
        }
      }
    }
  }

  /**
   * Recursively whitens nested panels and the listed control types through ComponentUtils;
   * components of any other type, such as buttons or labels, are left unchanged.
   */
  protected void makeWhite(JPanel panel)
  {
    for (int i = 0; i < panel.getComponentCount(); i++)
    {
      if (panel.getComponent(i) instanceof JPanel)
      {
        ComponentUtils.makeWhite((JPanel) panel.getComponent(i));
        makeWhite((JPanel) panel.getComponent(i));
      }
      else if (panel.getComponent(i) instanceof JCheckBox)
        ComponentUtils.makeWhite((JCheckBox) panel.getComponent(i));
      else if (panel.getComponent(i) instanceof JRadioButton)
        ComponentUtils.makeWhite((JRadioButton) panel.getComponent(i));
      else if (panel.getComponent(i) instanceof JComboBox)
        ComponentUtils.makeWhite((JComboBox) panel.getComponent(i));
      else if (panel.getComponent(i) instanceof JTextArea)
        ComponentUtils.makeWhite((JTextArea) panel.getComponent(i));
      else if (panel.getComponent(i) instanceof JTextField)
        ComponentUtils.makeWhite((JTextField) panel.getComponent(i));
      else if (panel.getComponent(i) instanceof JScrollPane)
        ComponentUtils.makeWhite((JScrollPane) panel.getComponent(i));
    }
  }

  public JPanel getJPanel()
  {
    return this;
  }

  public String getTabName()
  {
    return Messages.MSG_COMPONENT_TIMEOUT_12;
  }

  public URL getIconPath()
  {
    return UIDefines.IMG_WAIT16;
  }

  public boolean validateData(MainFrame mainFrame)
  {
    // Only negative values are rejected here; zero passes, but saveData later replaces any value
    // below 1 with 30.
    double val = NumberUtils.doubleValue(m_editWait.getText());
    if (val < 0)
    {
      JOptionPane.showMessageDialog(this, // parent
          Messages.MSG_COMPONENT_INVALID_TIMEOUT_VALUE, // body
          Messages.MSG_COMPONENT_ERROR_15, // title
          JOptionPane.ERROR_MESSAGE);

      m_editWait.requestFocus();
      return false;
    }
    return true;
  }

  public void initData()
  {
    initUIElements();
    m_radioContinue_actionPerformed(null);
  }

  private void initUIElements()
  {
    // For example, timeOutValue 45 and failOnTimeout true show "45" with fail selected and the
    // error-type panel visible.
    m_editWait.setText(Integer.toString(timeOutValue, 10));
    m_radioFail.setSelected(failOnTimeout);
    m_radioContinue.setSelected(!failOnTimeout);
    if (m_errorTypePanel != null)
    {
      // Outside MAM mode the error-type panel is replaced by a new one built from the element, so
      // a discard also resets its contents; the new panel needs the same whitening as the one made
      // in jbInit.
      if (!CommonUtils.isMAMMode())
      {
        this.remove(m_errorTypePanel);
        m_errorTypePanel = new ErrorTypePanel(this.m_element, this);
        this.add(m_errorTypePanel, new XYConstraints(20, 108, -1, -1));
        ComponentUtils.makeWhite(m_errorTypePanel);
        makeWhite(m_errorTypePanel);
        ComponentUtils.makeWhite(this);
        makeWhite(this);
      }
      // The error-type choices apply only when a timeout fails the script, so for continue the
      // panel is both hidden and disabled.
      m_errorTypePanel.setEnabled(failOnTimeout);
      m_errorTypePanel.setVisible(failOnTimeout);
      this.invalidate();
    }

    m_btnTimeUp.setIcon(IMG_UP);
    m_btnTimeDown.setIcon(IMG_DOWN);
  }

  public void saveData()
  {
    // A save that arrives before the model reports all initialization done is dropped without
    // writing anything.
    if (!m_scriptModel.isAllInitializationDone())
    {
      return;
    }
    DataNode dataNode = m_element.toDataNode();
    timeOutValue = NumberUtils.intValue(this.m_editWait.getText());

    // Values below 1 are not stored: for example, "0" shows the error dialog, puts 30 back into
    // the field and writes Timeout=30.
    if (timeOutValue < 1)
    {
      String strInvalidMsg = "Timeout value is invalid! Field has been restored to default value.";
      JOptionPane.showMessageDialog(m_element.getMetaScriptModel().getScriptContext().getMainFrame(), strInvalidMsg, "Error",
          JOptionPane.ERROR_MESSAGE);
      timeOutValue = 30;
      m_editWait.setIntegerValue(30);
    }
    // getSelectedObjects returns null for an unselected button, so the flag is true only when fail
    // is selected.
    failOnTimeout = this.m_radioFail.getSelectedObjects() != null;
    dataNode.putInt("Timeout", timeOutValue);
    dataNode.putBool("FailOnTimeout", this.m_radioFail.getSelectedObjects() != null);

    // The element is first updated from the node, then the error-type panel saves its part, and
    // toScriptElement runs last so it converts the final state.
    m_element.fromDataNode(dataNode);
    m_errorTypePanel.saveData();
    m_element.toScriptElement();
  }

  /** *************** UI ACTIONS ************************* */
  void m_btnTimeUp_actionPerformed(ActionEvent e)
  {
    // The spin buttons step the field through PropertyDialog and then report a METADATA change;
    // both steps are skipped during initialization.
    if (m_scriptModel.isInitializing(this))
    {
      return;
    }
    PropertyDialog.incControl(m_editWait);
    actionPerformed(e);
  }

  void m_btnTimeDown_actionPerformed(ActionEvent e)
  {
    if (m_scriptModel.isInitializing(this))
    {
      return;
    }
    PropertyDialog.decControl(m_editWait);
    actionPerformed(e);
  }

  void m_radioContinue_actionPerformed(ActionEvent e)
  {
    if (m_scriptModel.isInitializing(this))
    {
      return;
    }
    // The error-type panel is shown only when continue is not selected, which means fail is
    // chosen; a null event is accepted, as initData and the fail handler pass, because the event
    // is never read.
    if (m_radioContinue.getSelectedObjects() != null)
    {
      if (m_errorTypePanel != null)
      {
        m_errorTypePanel.setEnabled(false);
        m_errorTypePanel.setVisible(false);
      }
    }
    else
    {
      if (m_errorTypePanel != null)
      {
        m_errorTypePanel.setEnabled(true);
        m_errorTypePanel.setVisible(true);
      }
    }
    actionPerformed(e);
  }

  void m_radioFail_actionPerformed(ActionEvent e)
  {
    if (m_scriptModel.isInitializing(this))
    {
      return;
    }
    // Reuses the continue handler to bring the error-type panel in line with the new selection
    // before reporting the change.
    m_radioContinue_actionPerformed(null);
    actionPerformed(e);
  }

  void actionPerformed(AWTEvent e)
  {
    // This is the common last step of the handlers: report a METADATA change for the element
    // unless the panel is still initializing.
    if (m_scriptModel.isInitializing(this))
    {
      return;
    }
    m_scriptModel.fireElementChanged(m_element, ChangeType.METADATA, this);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    ComponentUtils.setEnabled(this, enabled);

  }

  public boolean isReadOnly()
  {
    return m_isReadOnly;
  }

  @Override
  public void cleanup()
  {
    // Balances the addChangeListener call in the constructor; without it the model would keep this
    // panel registered.
    m_scriptModel.removeChangeListener(this);
  }
}
