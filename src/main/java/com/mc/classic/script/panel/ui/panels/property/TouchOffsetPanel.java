/*
 * Property page that edits the touch X/Y offsets and hold-down time of a find-and-touch script
 * element. Each of the three constructors wraps its text, image or state element in an
 * OffsetProxy, so the rest of the panel uses one interface. initPanel builds the layout and the
 * reset listeners. initData then turns each stored signed offset into a checkbox, a magnitude
 * field and a direction radio. saveData reverses that mapping, writes the offsets and hold time
 * through the proxy, regenerates the element and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.FindStateAndTouch;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TouchOffsetPanel extends JPanel implements
        IPropertyPage, IPhoneMouseEvent, IResourceEnabled,
        PropertyChangeListener, Runnable, ActionListener {
  private static final long serialVersionUID = 1L;
  static final Font BUTTON_FONT = new Font("SansSerif", Font.PLAIN, 12);
  final static Font DIALOG_FONT = new Font("SansSerif", Font.ITALIC, 12);
  private static final String DEFAULT_TIME_VALUES = Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILLISECONDS;
  private static final String RESOURCE = Messages.MSG_COMPONENT_RESOURCE_2;
  private static final String DISPLAY_SELECTION = Messages.MSG_COMPONENT_DISPLAY_SELECTION_2;
  private static final String INFO_LABEL_TXT = Messages.MSG_COMPONENT_HTMLNOTE_THIS_COMMAND_IS_ONLYBRCOMPATIBLE_WITH_TOUCH_SCREEN_DEVICESHTML;
  private static final String HOLD_DOWN_TOUCH_PEN_TXT = Messages.MSG_COMPONENT_HOLD_DOWN_TOUCH_PEN;
  /**
   * Set once by the constructor before initPanel runs, because initPanel checks it for null.
   */
  private OffsetProxy m_offsetSupport;
  private MetaScriptModel m_metaScriptModel;
  private JLabel m_labelTouchAdjustments = new JLabel("Touch Adjustments");
  /**
   * Hidden third button in the X direction group; it is never added to the layout. Selecting it is
   * the only way this code clears Left/Right, since a ButtonGroup cannot be emptied by deselecting
   * its selected button.
   */
  private JRadioButton m_xUnusedButton = new JRadioButton();
  private JRadioButton m_yUnusedButton = new JRadioButton();
  private JRadioButton m_labelLeft = new JRadioButton(Messages.MSG_COMPONENT_LEFT_2);
  private JRadioButton m_labelRight = new JRadioButton(Messages.MSG_COMPONENT_RIGHT_2);
  private JRadioButton m_labelUp = new JRadioButton(Messages.MSG_COMPONENT_UP_2);
  private JRadioButton m_labelDown = new JRadioButton(Messages.MSG_COMPONENT_DOWN);
  private JCheckBox labelXOffset = new JCheckBox("Set X Offset");
  private JCheckBox labelYOffset = new JCheckBox("Set Y Offset");
  private IntegerTextField xOffset = new IntegerTextField();
  private IntegerTextField yOffset = new IntegerTextField();
  /* 30000 - 30 sec will be max hold time setting */
  JSpinner m_holdDownSpinner = new JSpinner(new SpinnerNumberModel(200, 0,
      30000, 10));
  JPanel m_defaultTimeValuesPanel = new JPanel();
  /**
   * Written both by setReadOnly and by setEnabled(JPanel, boolean), which stores its flag here.
   */
  private boolean isReadOnly = false;

  /**
   * All three constructors follow the same order: store the model, choose the wrapper, then
   * initPanel, then initData. initPanel reads m_offsetSupport and m_metaScriptModel, so both must
   * be set before it runs.
   */
  public TouchOffsetPanel(FindTextAndTouch findAndTouch) {
    m_metaScriptModel = findAndTouch.getMetaScriptModel();
    m_offsetSupport = new TextTouchWrapper(findAndTouch);
    initPanel();
    initData();
  }

  public TouchOffsetPanel(FindAndTouch findAndTouch) {
    m_metaScriptModel = findAndTouch.getMetaScriptModel();
    m_offsetSupport = new ImageTouchWrapper(findAndTouch);
    initPanel();
    initData();
  }

  public TouchOffsetPanel(FindStateAndTouch findAndTouch) {
    m_metaScriptModel = findAndTouch.getMetaScriptModel();
    m_offsetSupport = new StateTouchWrapper(findAndTouch);
    initPanel();
    initData();
  }

  /**
   * A stored offset's sign picks the direction and its absolute value fills the field. For
   * example, x = -15 checks Set X Offset, selects Left and shows 15; y = 8 checks Set Y Offset,
   * selects Down and shows 8. A zero offset leaves its checkbox clear, no direction selected and
   * the field at 0.
   */
  private void initData() {
    int xOffset1 = m_offsetSupport.getTouchXOffset();
    int yOffset1 = m_offsetSupport.getTouchYOffset();
    labelXOffset.setSelected(false);
    labelYOffset.setSelected(false);
    if (xOffset1 != 0) {
      labelXOffset.setSelected(true);
      if (xOffset1 < 0) {
        m_labelLeft.setSelected(true);
        xOffset1 = -xOffset1;
      } else {
        m_labelRight.setSelected(true);
      }
    }
    if (yOffset1 != 0) {
      labelYOffset.setSelected(true);
      if (yOffset1 < 0) {
        m_labelUp.setSelected(true);
        yOffset1 = -yOffset1;
      } else {
        m_labelDown.setSelected(true);
      }
    }

    xOffset.setText(Integer.toString(xOffset1, 10));
    yOffset.setText(Integer.toString(yOffset1, 10));
    // These listeners are added to the same checkboxes as the reset listeners from initPanel, so a
    // click both toggles editability here and, when unchecked, resets the value there.
    labelXOffset.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        setxTouchOffsets();
      }
    });
    labelYOffset.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        setyTouchOffsets();
      }
    });
    // Applied once directly, so at start the fields and radios are editable or enabled only for
    // axes whose stored offset was non-zero.
    setxTouchOffsets();
    setyTouchOffsets();
    // Replaces the spinner's default of 200 with the element's stored hold time.
    m_holdDownSpinner.setValue(m_offsetSupport.getHoldTime());
  }

  /**
   * The X field is editable, and Left/Right enabled, exactly when the X checkbox is selected.
   */
  private void setxTouchOffsets() {
    xOffset.setEditable(labelXOffset.isSelected());
    m_labelLeft.setEnabled(labelXOffset.isSelected());
    m_labelRight.setEnabled(labelXOffset.isSelected());
  }

  private void setyTouchOffsets() {
    yOffset.setEditable(labelYOffset.isSelected());
    m_labelUp.setEnabled(labelYOffset.isSelected());
    m_labelDown.setEnabled(labelYOffset.isSelected());
  }

  /**
   * Two titled sections are built. In the adjustments section, "split 4" puts each axis's
   * checkbox, field and two radios in one cell, so each axis takes one row. The second section
   * holds the hold-time label and spinner.
   */
  private void initPanel() {
    setLayout(new MigLayout("", "[]", "[][]"));
    JPanel panel = new JPanel();
    panel.setLayout(new MigLayout("", "[]", "[][][][]"));
    m_labelTouchAdjustments.setFont(BUTTON_FONT);
    panel.add(labelXOffset, "align left, split 4");
    panel.add(xOffset, "gapleft 15, align left, wmin 50, hmin 20");
    panel.add(m_labelLeft, "align left");
    panel.add(m_labelRight, "align left, wrap");
    panel.add(labelYOffset, "newline, split 4");
    panel.add(yOffset, "gapleft 15, align left, wmin 50, hmin 20");
    panel.add(m_labelUp, "align left");
    panel.add(m_labelDown, "align left");

    // Each direction pair shares a group with its hidden button, so at most one direction per axis
    // is selected.
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(m_labelUp);
    grp1.add(m_labelDown);
    grp1.add(m_yUnusedButton);
    ButtonGroup grp2 = new ButtonGroup();
    grp2.add(m_labelLeft);
    grp2.add(m_labelRight);
    grp2.add(m_xUnusedButton);
    // Unchecking X sets the field to "0" and selects the hidden button, so neither Left nor Right
    // stays selected. saveData also ignores X while the box is unchecked.
    labelXOffset.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        if (!labelXOffset.isSelected()) {
          xOffset.setText("0");
          m_xUnusedButton.setSelected(true);
        }
      }
    });
    labelYOffset.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent event) {
        if (!labelYOffset.isSelected()) {
          yOffset.setText("0");
          m_yUnusedButton.setSelected(true);
        }
      }
    });
    m_defaultTimeValuesPanel.setLayout(new MigLayout("", "[]", "[][]"));
    m_defaultTimeValuesPanel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), DEFAULT_TIME_VALUES,
        TitledBorder.LEFT, TitledBorder.TOP));
    JLabel m_defaultTimeValuesLabel = new JLabel(HOLD_DOWN_TOUCH_PEN_TXT);
    m_defaultTimeValuesPanel.add(m_defaultTimeValuesLabel, "alignx left");
    m_defaultTimeValuesPanel.add(m_holdDownSpinner,
        "alignx left, wrap");
    panel.setBorder(BorderFactory.createTitledBorder("Touch Adjustments"));

    add(panel, "newline, wrap");
    add(m_defaultTimeValuesPanel, "newline, aligny, pushx, wrap 0");

    // For a display-only model, this call with true disables every component and marks the page
    // read-only, because setEnabled(JPanel, boolean) inverts its flag.
    if (m_offsetSupport != null && m_metaScriptModel != null
        && m_metaScriptModel.isDisplayOnly()) {
      setEnabled(this, true);
    }
  }

  /**
   * The flag means "read-only", not "enabled". Each component, including those inside nested
   * JPanels reached by recursion, gets setEnabled(!enable). For example, enable = true disables
   * the checkboxes, fields, radios and spinner, and stores true in isReadOnly.
   */
  public void setEnabled(JPanel panel, boolean enable) {
    Component[] comp = panel.getComponents();
    for (int i = 0; i < comp.length; i++) {
      if (comp[i] instanceof JPanel) {
        setEnabled((JPanel) comp[i], enable);
      }
      comp[i].setEnabled(!enable);
    }
    this.isReadOnly = enable;
  }

  /**
   * This only stores the flag; it does not change which components are enabled.
   */
  public void setReadOnly(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
  }

  public boolean isReadOnly() {
    return this.isReadOnly;
  }

  /**
   * This method and the callbacks below have empty bodies or return null. The element is read only
   * in initData and written only in saveData.
   */
  @Override
  public ResourceInstance saveResource(ResourceBundle resource,
      ResourceInstance instance) {
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }

  @Override
  public void eventSetVisibleRegion(Rectangle visibleRegion) {
  }

  @Override
  public void eventHoverColor(int rgb) {
  }

  @Override
  public void eventSetColor(int rgb) {
  }

  @Override
  public void run() {
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  @Override
  public void cleanup() {
  }

  @Override
  public void setPropertyPeer(IPropertyPeer dialog) {
  }

  public JPanel getJPanel() {
    return this;
  }

  public URL getIconPath() {
    return UIDefines.IMG_WAIT_TEXT16;
  }

  public String getTabName() {
    return "Touch Offsets";
  }

  public boolean validateData(MainFrame mainFrame) {
    return true;
  }

  /**
   * Worked example: Y is checked, the field holds " 25 " and Up is selected, giving -25; X is
   * unchecked, giving 0. An empty field counts as 0. Text that is not an integer makes
   * Integer.parseInt throw NumberFormatException.
   */
  public void saveData() {
    // The element's offsets are zeroed before parsing. If parsing throws, the element keeps zero
    // offsets and its earlier hold time.
    m_offsetSupport.setTouchXOffset(0);
    m_offsetSupport.setTouchYOffset(0);
    int ytouchOffset = 0;
    int xtouchOffset = 0;

    if (labelYOffset.isSelected()) {
      String s1 = yOffset.getText().trim();
      if (s1 != null && s1.length() > 0) {
        ytouchOffset = Integer.parseInt(s1);
      }
      if (m_labelUp.isSelected()) {
        ytouchOffset = -ytouchOffset;
      }
    }

    if (labelXOffset.isSelected()) {
      String s1 = xOffset.getText().trim();
      if (s1 != null && s1.length() > 0) {
        xtouchOffset = Integer.parseInt(s1);
      }
      if (m_labelLeft.isSelected()) {
        xtouchOffset = -xtouchOffset;
      }
    }

    // The cast holds because the spinner's number model stores Integer values, including the
    // autoboxed hold time set in initData.
    m_offsetSupport.setHoldTime((Integer) m_holdDownSpinner.getValue());
    m_offsetSupport.setTouchXOffset(xtouchOffset);
    m_offsetSupport.setTouchYOffset(ytouchOffset);
    // toScriptElement runs after all three setters so the element reflects the new values before
    // the meta control saves the script XML.
    m_offsetSupport.toScriptElement();
    m_metaScriptModel.getMetaControl().saveScriptXML();
  }

  /**
   * Common access to the touch offsets and hold time of the supported
   * find-and-touch elements.
   */
  private interface OffsetProxy {

    int getTouchXOffset();

    void setTouchXOffset(int xtouchOffset);

    int getTouchYOffset();

    void setTouchYOffset(int ytouchOffset);

    int getHoldTime();

    void setHoldTime(int holdTime);

    void toScriptElement();
  }

  /**
   * Forwards each call unchanged to a FindTextAndTouch. The three wrappers differ only in the
   * element type they hold.
   */
  private final class TextTouchWrapper implements OffsetProxy {

    private final FindTextAndTouch findAndTouch;

    public TextTouchWrapper(FindTextAndTouch findAndTouch) {
      this.findAndTouch = findAndTouch;
    }

    @Override
    public int getTouchXOffset() {
      return findAndTouch.getTouchXOffset();
    }

    @Override
    public void setTouchXOffset(int offset) {
      findAndTouch.setTouchXOffset(offset);
    }

    @Override
    public int getTouchYOffset() {
      return findAndTouch.getTouchYOffset();
    }

    @Override
    public void setTouchYOffset(int offset) {
      findAndTouch.setTouchYOffset(offset);
    }

    @Override
    public int getHoldTime() {
      return findAndTouch.getHoldTime();
    }

    @Override
    public void setHoldTime(int holdTime) {
      findAndTouch.setHoldTime(holdTime);
    }

    @Override
    public void toScriptElement() {
      findAndTouch.toScriptElement();
    }
  }

  /**
   * Same forwarding as TextTouchWrapper, for a FindAndTouch element.
   */
  private final class ImageTouchWrapper implements OffsetProxy {

    private final FindAndTouch findAndTouch;

    public ImageTouchWrapper(FindAndTouch findAndTouch) {
      this.findAndTouch = findAndTouch;
    }

    @Override
    public int getTouchXOffset() {
      return findAndTouch.getTouchXOffset();
    }

    @Override
    public void setTouchXOffset(int offset) {
      findAndTouch.setTouchXOffset(offset);
    }

    @Override
    public int getTouchYOffset() {
      return findAndTouch.getTouchYOffset();
    }

    @Override
    public void setTouchYOffset(int offset) {
      findAndTouch.setTouchYOffset(offset);
    }

    @Override
    public int getHoldTime() {
      return findAndTouch.getHoldTime();
    }

    @Override
    public void setHoldTime(int holdTime) {
      findAndTouch.setHoldTime(holdTime);
    }

    @Override
    public void toScriptElement() {
      findAndTouch.toScriptElement();
    }
  }

  /**
   * Same forwarding as TextTouchWrapper, for a FindStateAndTouch element.
   */
  private final class StateTouchWrapper implements OffsetProxy {

    private final FindStateAndTouch findAndTouch;

    public StateTouchWrapper(FindStateAndTouch findAndTouch) {
      this.findAndTouch = findAndTouch;
    }

    @Override
    public int getTouchXOffset() {
      return findAndTouch.getTouchXOffset();
    }

    @Override
    public void setTouchXOffset(int offset) {
      findAndTouch.setTouchXOffset(offset);
    }

    @Override
    public int getTouchYOffset() {
      return findAndTouch.getTouchYOffset();
    }

    @Override
    public void setTouchYOffset(int offset) {
      findAndTouch.setTouchYOffset(offset);
    }

    @Override
    public int getHoldTime() {
      return findAndTouch.getHoldTime();
    }

    @Override
    public void setHoldTime(int holdTime) {
      findAndTouch.setHoldTime(holdTime);
    }

    @Override
    public void toScriptElement() {
      findAndTouch.toScriptElement();
    }
  }
}
