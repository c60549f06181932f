/*
 * Edits a KeyResource: a key string, hold and delay times, and a key mode, with an optional
 * capture of keys pressed on the selected device. The constructor loads the resource into the
 * widgets, and saveData writes them back, derives the total wait and refreshes the navigation
 * panel. The record button toggles recording: it registers the panel with the device's key manager
 * so key events append to the text area, and it starts a RepeatThread that flashes the button icon
 * through eventRepeat. Device tracker events end recording when the recording device is removed or
 * deselected, and cleanup must be called to detach the tracker listener.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.model.resources.KeyResource;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.event.callback.IRepeatEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.NumberUtils;
import com.mc.common.util.RepeatThread;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * One object serves as property page, key-event sink while recording, repeat-timer callback and
 * device-tracker listener, so all of these share the recording fields below.
 */
public class SendKeysPanel extends JPanel
        implements IPropertyPage, IDeviceRecordEvent, IRepeatEvent, PropertyChangeListener
{
    XYLayout m_xYLayout1 = new XYLayout();
    JLabel m_label1 = new JLabel();
    JTextArea m_editKeys = new JTextArea();
    JLabel m_label2 = new JLabel();
    JTextField m_textHoldTime = new JTextField();
    JLabel m_label3 = new JLabel();
    JLabel m_label4 = new JLabel();
    JTextField m_textDelayTime = new JTextField();
    JButton m_btnRecord = new JButton();
    JLabel m_label5 = new JLabel();
    JLabel m_label6 = new JLabel();
    /**
     * Resource being edited; it is read in initData and written in saveData.
     */
    KeyResource m_keyResource;
    JButton m_btnHoldUp = new JButton();
    JButton m_btnHoldDown = new JButton();
    JButton m_btnDelayUp = new JButton();
    JButton m_btnDelayDown = new JButton();
    JLabel m_label8 = new JLabel();
    JComboBox m_comboKeyMode = new JComboBox();
    JButton m_btnAddVkey = new JButton();

    protected IPropertyPeer m_parentPeer;
    /**
     * True between starting and stopping a recording; eventRepeat also returns this value.
     */
    boolean m_isRecording = false;
    /**
     * Chooses which icon the next flash shows; it flips on every repeat tick while recording.
     */
    boolean m_flashOn = true;
    ImageIcon m_deviceRecordImage;
    ImageIcon m_stopRecord;
    PhoneSelectModel m_phoneSelectModel;
    /**
     * Device that currently has this panel registered as its recording interface; it is null when
     * not recording, and stopRecording relies on it being set.
     */
    LegacyDeviceModel m_recordingDevModel;
    MainFrame m_mainFrame;

    /**
     *
     * @param keyResource KeyResource
     */
    public SendKeysPanel(KeyResource keyResource)
    {
        m_keyResource = keyResource;
        m_phoneSelectModel = m_keyResource.getPhoneSelectModel();
        m_mainFrame = m_phoneSelectModel.getMainFrame();
        // Registers before the UI is built so that device removal or a selection change can end a
        // recording; cleanup removes this listener.
        m_phoneSelectModel.getDeviceTracker().addPropertyChangeListener(this);
        // guiInit must run first, because initData sets the record icon loaded there and
        // overwrites the "100" defaults. An exception is only logged, which leaves the panel
        // partly built.
        try {
            guiInit();
            initData();
        } catch(Exception ex) {
            Log.error("SendKeysPanel, Error: " +ex);
            ex.printStackTrace();
        }
    }

    /**
     * checkForInvalidSequence
     *
     * @param input String
     * @return boolean
     */
    public static boolean checkForInvalidSequence(String input) {
        // Accepts only brackets that are balanced and not nested: count is the current depth, and
        // the loop stops as soon as it leaves 0..1, so the result is false. For example, "[a]b"
        // goes 1, 0 and passes; "[[a]]" reaches 2 and fails; "a]" reaches -1 and fails; "[a" ends
        // at 1 and fails. Null or empty input returns true.
        int count = 0;
        if(input != null)
        {
          char[] chars = input.toCharArray();
          for(int i = 0; i < chars.length; i++) {
              if(chars[i] == '[')
                  count++;
              else if(chars[i] == ']')
                  count--;

              if(count == 0 || count == 1)
                  continue;
              else
                  break;
          }
        }
        return count==0;
    }

    /**
     * Detaches from the device tracker, ends any recording still running so the device's key
     * manager drops this panel, and clears the main frame's modal pane.
     */
    public void cleanup()
    {
        m_phoneSelectModel.getDeviceTracker().removePropertyChangeListener(this);
        if (m_recordingDevModel != null)
        {
            stopRecording();
        }
        m_mainFrame.setModalPane(null);
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_SEND_KEYS16;
    }
    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_SEND_KEYS;
    }

    /**
     * Builds a fixed 400x350 absolute layout; the up and down buttons change the hold and delay
     * fields through PropertyDialog.
     */
    void guiInit()
            throws Exception
    {
        m_textDelayTime.setText("100");
        m_deviceRecordImage = new ImageIcon(Config.getFullUrl("images/Record24.png"));
        m_stopRecord = new ImageIcon(Config.getFullUrl("images/RecordStop24.png"));
        m_btnRecord.setFocusPainted(false);
        m_label4.setText(Messages.MSG_COMPONENT_DELAY_BETWEEN_KEYS);
        m_label3.setOpaque(true);
        m_label3.setText(Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILISECONDS);
        m_textHoldTime.setText("100");
        m_label2.setText(Messages.MSG_COMPONENT_HOLD_DOWN_EACH_KEY);
        m_label1.setOpaque(true);
        m_label1.setText(Messages.MSG_COMPONENT_TEXT_TO_SEND);
        this.setPreferredSize(new Dimension(400, 350) );
        m_xYLayout1.setWidth(400);
        m_xYLayout1.setHeight(350);
        this.setLayout(m_xYLayout1);
        m_label5.setBorder(BorderFactory.createEtchedBorder());
        m_label6.setBorder(BorderFactory.createEtchedBorder());
        // A click on the record button toggles recording through m_btnAddVariable_actionPerformed.
        m_btnRecord.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnAddVariable_actionPerformed(e);
            }
        });
        m_btnRecord.setToolTipText(Messages.MSG_COMPONENT_START_RECORDING);
        m_btnHoldUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PropertyDialog.incControl(m_textHoldTime);
            }
        });
        m_btnHoldDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PropertyDialog.decControl(m_textHoldTime);
            }
        });
        m_btnDelayUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PropertyDialog.incControl(m_textDelayTime);
            }
        });
        m_btnDelayDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PropertyDialog.decControl(m_textDelayTime);
            }
        });
        m_editKeys.setBorder(BorderFactory.createLoweredBevelBorder());
        m_editKeys.setLineWrap(true);
        m_editKeys.setWrapStyleWord(true);

        m_label8.setText(Messages.MSG_COMPONENT_KEY_MODE);
        m_label8.setOpaque(true);

        // Only vertical scrolling is offered, because line and word wrap keep text inside the
        // width.
        JScrollPane scroll1 = new  JScrollPane(m_editKeys, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        this.add(m_label1, new XYConstraints(34, 24, -1, -1));
        this.add(scroll1, new XYConstraints(32, 49, 297, 45));
        this.add(m_label2, new XYConstraints(42, 147, -1, -1));
        this.add(m_textDelayTime, new XYConstraints(172, 170, 40, 24));
        this.add(m_textHoldTime, new XYConstraints(172, 143, 40, 24));
        this.add(m_label4, new XYConstraints(42, 174, -1, -1));
        this.add(m_label3, new XYConstraints(34, 115, -1, -1));
        this.add(m_btnHoldUp, new XYConstraints(213, 141, 15, 13));
        this.add(m_btnHoldDown, new XYConstraints(213, 155, 15, 13));
        this.add(m_btnDelayDown, new XYConstraints(213, 183, 15, 13));
        this.add(m_btnDelayUp, new XYConstraints(213, 169, 15, 13));
        // Its bounds draw an etched frame around the hold and delay controls.
        this.add(m_label5, new XYConstraints(22, 122, 225, 92));
        this.add(m_btnRecord, new XYConstraints(330, 49, 30, 30));
        this.add(m_label8, new XYConstraints(272, 115, 85, -1));
        this.add(m_comboKeyMode, new XYConstraints(286, 140, 75, -1));
    }

    /**
     * Copies the resource into the widgets and loads the button icons. The three mode items are
     * appended here, and a key mode that matches none of them leaves the combo's selection
     * unchanged.
     */
    public void initData()
    {
        m_editKeys.setText(m_keyResource.getVkeyString());
        m_textHoldTime.setText(Integer.toString(m_keyResource.getHoldTime()));
        m_textDelayTime.setText(Integer.toString(m_keyResource.getDelayTime()));
        m_comboKeyMode.addItem(Messages.MSG_COMPONENT_ALPHA);
        m_comboKeyMode.addItem(Messages.MSG_COMPONENT_NUMERIC);
        m_comboKeyMode.addItem(Messages.MSG_COMPONENT_WEB);
        m_comboKeyMode.setSelectedItem(m_keyResource.getKeyMode());

        m_btnRecord.setIcon(m_deviceRecordImage);
        m_btnHoldUp.setIcon(new ImageIcon(UIDefines.IMG_UP));
        m_btnHoldDown.setIcon(new ImageIcon(UIDefines.IMG_DOWN));
        m_btnDelayUp.setIcon(new ImageIcon(UIDefines.IMG_UP));
        m_btnDelayDown.setIcon(new ImageIcon(UIDefines.IMG_DOWN));
    }

    /**
     * Stores the fields in the resource, derives the total wait from the values just stored, then
     * rebuilds the resource instance and refreshes the navigation panel.
     */
    public void saveData()
    {
        m_keyResource.setHoldTime(NumberUtils.intValue(m_textHoldTime.getText()));
        m_keyResource.setDelayTime(NumberUtils.intValue(m_textDelayTime.getText()));
        m_keyResource.setVkeyString(m_editKeys.getText());
        m_keyResource.setKeyMode((String)m_comboKeyMode.getSelectedItem());

        // Now calculate and set total amount of time this action takes to run.
        String vkeys = m_editKeys.getText();
        // Counts keys: each character outside brackets is one key, and a bracketed name counts
        // once, through its '[' which is counted before inChar turns on. For example, "ab[ENTER]c"
        // gives 4, so hold 100 and delay 100 give a total wait of (100+100)*4 = 800.
        int iCount = 0;
        boolean inChar = false;
        for (int iChar = 0; iChar < vkeys.length(); iChar++) {
          char curr = vkeys.charAt(iChar);
          if (!inChar) {
            ++iCount;
          }
          if (curr == '[') {
            inChar = true;
          }
          else if (curr == ']') {
            inChar = false;
          }
        }

        //holdTime + delayTime
        m_keyResource.setTotalWait((m_keyResource.getHoldTime() + m_keyResource.getDelayTime()) * iCount);
        m_keyResource.toResourceInstance();
        ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().refresh();
    }

    public void setEditKeys(String vKeys)
    {
        m_editKeys.setText(vKeys);
    }

    /**
     * The peer must be a PropertyInternalFrame2, or the cast throws ClassCastException; the dialog
     * height is fixed at 450 and the label field is made read-only.
     */
    public void setPropertyPeer(IPropertyPeer peer)
    {
        m_parentPeer = peer;
        ((PropertyInternalFrame2)peer).setDialogHeight(450);
        ((PropertyInternalFrame2)peer).getLabelTextField().setEditable(false);
    }

    public boolean validateData(MainFrame mainFrame)
    {
        // An error dialog blocks saving when brackets are unbalanced or nested.
        boolean isValid = checkForInvalidSequence(m_editKeys.getText());
        if(!isValid) {
            JOptionPane.showMessageDialog(this,
                                          UIMessages.MSG_INVALID_SYNTAX ,
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Toggles recording on the device currently selected in the tracker and does nothing when no
     * device is selected. Starting puts the device into recording, registers this panel for its
     * key events and starts a RepeatThread with this panel as callback.
     */
    void m_btnAddVariable_actionPerformed(ActionEvent e)
    {
        LegacyDeviceModel devModel = m_phoneSelectModel.getDeviceTracker().
                getSelectedDevice();

        if (devModel != null)
        {
            if(m_isRecording)
            {
                // The stop path matches stopRecording but acts on the selected device instead of
                // m_recordingDevModel.
                devModel.setRecording(false);
                devModel.getDeviceIF().getKeyManager().removeRecordingInterface(this);
                m_recordingDevModel = null;
                m_isRecording = false;
                m_btnRecord.setToolTipText(Messages.MSG_COMPONENT_START_RECORDING);
            }
            else
            {
                devModel.setRecording(true);
                devModel.getDeviceIF().getKeyManager().addRecordingInterface(this);
                m_recordingDevModel = devModel;
                m_isRecording = true;
                m_btnRecord.setToolTipText(Messages.MSG_COMPONENT_STOP_RECORDING);
                new RepeatThread(this, 750, 0);
            }
        }
    }

    public void eventDeviceKey(IDeviceRecordEvent.KeySource source, String keyCodes, String mode)
    {
        try
        {

            if(keyCodes != null && keyCodes != null)
                m_editKeys.append(keyCodes);
        } catch(Exception ex)
        {
            Log.error("Resources, eventDeviceKey , Error; " +ex);
            ex.printStackTrace();
        }
    }

    /**
     * Key-up, string-sent, key-sent and swipe events are accepted but change nothing.
     */
    public void eventDeviceKeyUp(IDeviceRecordEvent.KeySource source)
    {

    }

    public void eventDeviceKeyUp(IDeviceRecordEvent.KeySource source, String keys)
    {

    }

    public void eventDeviceKeyDown(IDeviceRecordEvent.KeySource source, String keyCodes)
    {
        try
        {

            if(keyCodes != null && keyCodes != null)
                m_editKeys.append(keyCodes);

        } catch(Exception ex)
        {
            Log.error("Resources, eventDeviceKey , Error; " + ex);
            ex.printStackTrace();
        }
    }

    public void eventDeviceKeyDown(IDeviceRecordEvent.KeySource source, String keyCodes, boolean isShiftDown)
    {
        // The shift state is dropped, and the codes are appended as for a plain key down.
        eventDeviceKeyDown(source, keyCodes);
    }

    public void eventStringSent(IDeviceRecordEvent.KeySource source, String text, String mode)
    {

    }

    public void eventDeviceKeySent()
    {

    }

    /**
     * Flashes the record button by swapping icons on each tick while recording; once recording
     * stops, it restores the record icon and returns false.
     */
    public boolean eventRepeat(int flag)
    {
        //Handle device record
        if (!m_isRecording)
        {
            m_btnRecord.setIcon(m_deviceRecordImage);
        }
        else
        {
            if (m_flashOn)
            {
                m_btnRecord.setIcon(m_stopRecord);
                m_flashOn = false;
            }
            else
            {
                m_btnRecord.setIcon(m_deviceRecordImage);
                m_flashOn = true;
            }
        }
        return m_isRecording;
    }

    public void eventSwipe(IDeviceRecordEvent.KeySource source, Point from, Point to, long duration)
    {
        // nothing to do
    }

    /**
     * Ends recording when its device leaves the tracker or loses the selection, comparing devices
     * by identity. A single removal carries the device as the new value, a bulk removal carries a
     * list as the old value, and a selection change carries the previous device as the old value.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // checks whether recording has to end
        String propertyName = event.getPropertyName();
        boolean stopRecording = false;

        if (propertyName.equals("REMOVE_DEVICE"))
        {
            LegacyDeviceModel removeDevice = (LegacyDeviceModel) event.
                getNewValue();

            if (m_recordingDevModel != null &&
                m_recordingDevModel == removeDevice )
            {
                stopRecording = true;
            }
        }
        else if (propertyName.equals("REMOVE_DEVICES"))
        {
            List<LegacyDeviceModel> deviceList = (List<LegacyDeviceModel> ) event.getOldValue();

            if (m_recordingDevModel != null)
            {
                for(LegacyDeviceModel legacyDeviceModel:deviceList)
                {
                    if (legacyDeviceModel != null &&
                        m_recordingDevModel == legacyDeviceModel )
                    {
                        stopRecording = true;
                        break;
                    }
                }
            }
        }
        else if(propertyName.equals("SELECT_DEVICE"))
        {
            LegacyDeviceModel selectedDevice = (LegacyDeviceModel)event.getNewValue();
            LegacyDeviceModel oldDevice = (LegacyDeviceModel)event.getOldValue();

            if (m_recordingDevModel != null && oldDevice != null &&
                m_recordingDevModel == oldDevice )
            {
                stopRecording = true;
            }
        }

        if (stopRecording)
        {
            stopRecording();
        }
    }

    /**
     * Requires m_recordingDevModel to be non-null. The button icon is not reset here; eventRepeat
     * restores it the next time it is called.
     */
    private void stopRecording()
    {
        m_recordingDevModel.setRecording(false);
        m_recordingDevModel.getDeviceIF().getKeyManager().removeRecordingInterface(this);
        m_recordingDevModel = null;
        m_isRecording = false;
        m_btnRecord.setToolTipText(Messages.MSG_COMPONENT_START_RECORDING);
    }

    public boolean isReadOnly()
    {
        // The page is always editable, and setReadOnly below throws rather than switch modes.
        return false;
    }

    public void setReadOnly(boolean readOnly)
    {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }

    public void eventStopRecording()
    {
        // Delegates to stopRecording, so a recording device must be set.
        stopRecording();
    }
}
