/*
 * Implements a toggle button that records input from the device selected for a script element and
 * inserts it as text at the caret of a target text field. The recording state lives in an
 * AtomicBoolean. Starting creates a timer that blinks the icon and registers a record listener
 * with the device's key manager, but only for a locked device. Stopping cancels the timer,
 * restores the label and icon and unregisters the listener. Recording stops when the button is
 * clicked again, when it is hidden, on cleanup, or when the device reports that recording has
 * stopped.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.common.Log;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IDeviceRecordEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.line.SwipeCommandParser;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class RecordInteractionButton extends RoundRectButton implements ComponentSupportsCleanup {

    private static final long serialVersionUID = 1L;
    /**
     * Blink period in milliseconds; the icon changes every 500 ms, so one red-gray cycle takes one
     * second.
     */
    private static final long s_blinkInterval = 500;
    /**
     * Both icons are wrapped so they are drawn one pixel higher than the given position.
     */
    private final static Icon s_onIcon = new IconWrapper(CommonUIDefines.s_circleRed10);
    private final static Icon s_offIcon = new IconWrapper(CommonUIDefines.s_circleGray10);

    private final JTextComponent m_targetField;
    private final ElementVisual m_targetElement;
    private final ScriptViewModel m_scriptModel;
    private final IDeviceRecordEvent m_deviceListener;
    /**
     * Device whose key manager holds m_deviceListener; null while no listener is registered.
     */
    private volatile DeviceIF m_currentDevice = null;
    private volatile AtomicBoolean m_isRecording = new AtomicBoolean(false);
    private volatile Timer m_timer = null;

    public RecordInteractionButton(JTextComponent target, ElementVisual targetElement, ScriptViewModel scriptModel) {
        super();
        if(target == null) {
            throw new IllegalArgumentException("No target specified");
        }
        if(targetElement == null) {
            throw new IllegalArgumentException("No target element specified");
        }
        if(scriptModel == null) {
            throw new IllegalArgumentException("No script model specified");
        }
        
        m_targetField = target;
        m_targetElement = targetElement;
        m_scriptModel = scriptModel;
        m_deviceListener = new DeviceRecordEvent();
        
        setIcon(s_offIcon);
        setText("Record");
        // Hiding the button ends recording, so no input is written into a field that is no longer
        // visible.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                stopRecording();
            }
        });
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleRecording();
            }
        });
    }
    
    public boolean isKeyRecordingOn() {
        return m_isRecording.get();
    }

    @Override
    public void cleanup() {
        stopRecording();
    }
    
    public void toggleRecording() {
        // The first compare-and-set succeeds only while recording and stops it; otherwise the
        // second succeeds only while idle and starts recording, so each call flips the state
        // exactly once.
        if(m_isRecording.compareAndSet(true, false)) {
            stopRecording();
        } else if(m_isRecording.compareAndSet(false, true)) {
            startRecording();
        }
    }
    
    private void startRecording() {
        // Any earlier timer is cancelled before the new one is created, so only one blink task
        // runs.
        if(m_timer != null) {
            m_timer.cancel();
        }
        m_timer = new Timer("RecordingButtonTimer");
        // Zero delay makes the first tick show the red icon at once, since this method never sets
        // the icon itself.
        m_timer.schedule(new AnimationTask(), 0L, s_blinkInterval);
        setText(Messages.MSG_COMPONENT_STOP);
        DeviceModel device = m_scriptModel.getSelectedDevice(m_targetElement);
        // Without a selected, locked device, the button still blinks and shows Stop, but no input
        // is registered or inserted.
        if(device != null && device.isLocked()) {
            m_currentDevice = device.getDeviceIF();
            m_currentDevice.getKeyManager().addRecordingInterface(m_deviceListener);
        }
    }
    
    /**
     * Works when nothing is recording as well: the timer and device are checked for null and the
     * other values are reset unconditionally.
     */
    public void stopRecording() {
        if(m_timer != null) {
            m_timer.cancel();
        }
        m_timer = null;
        setText("Record");
        setIcon(s_offIcon);
        m_isRecording.set(false);
        if(m_currentDevice != null) {
            m_currentDevice.getKeyManager().removeRecordingInterface(m_deviceListener);
            m_currentDevice = null;
        }
    }
    
    private void appendToTarget(String string, boolean isShiftDown) {
        // Shift input into a SendKeys element also sets that element's hold time to 10, delay time
        // to 200 and touch-down-only sending.
        if(isShiftDown && m_targetElement instanceof SendKeys) {
            ((SendKeys)m_targetElement).setHoldTime(10);
            ((SendKeys)m_targetElement).setDelayTime(200);
            ((SendKeys)m_targetElement).setSendOnlyTouchDown(true);
        }
        // Null or empty strings only apply the SendKeys settings above; nothing is inserted.
        if(string != null && !string.isEmpty()) {
            UIThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Inserts at the current caret position on the UI thread; any insertion
                        // error is logged, and the recording goes on.
                        Document document = m_targetField.getDocument();
                        int pos = m_targetField.getCaretPosition();
                        document.insertString(pos, string, null);
                    } catch (Exception e1) {
                        Log.error(e1);
                    }
                }
            });
        }
    }

    private final class DeviceRecordEvent implements IDeviceRecordEvent {

        public void eventDeviceKeyDown(KeySource source, String keyCodes, boolean isShiftDown) {
            // This overload appends only when shift is held; other key-down events use the
            // two-argument overload.
            if(isShiftDown) {
                appendToTarget(keyCodes, true);
            }
        }

        public void eventDeviceKeyDown(KeySource source, String keyCodes) {
            appendToTarget(keyCodes, false);
        }

        public void eventDeviceKeySent() {
        }

        public void eventDeviceKey(KeySource source, String keyCodes, String mode) {
            appendToTarget(keyCodes, false);
        }

        public void eventDeviceKeyUp(KeySource source) {
        }

        public void eventStringSent(KeySource source, String text, String mode) {
            appendToTarget(text, false);
        }

        public void eventStopRecording() {
            stopRecording();
        }

        public void eventSwipe(KeySource source, Point from, Point to, long duration) {
            // Turns the swipe into command text through SwipeCommandParser, passing the start and
            // end points, the duration and a fixed argument of 10.
            appendToTarget(SwipeCommandParser.createFullSwipeString(from, to, 10, duration), false);
        }

        public void eventDeviceKeyUp(KeySource source, String keyTitle) {
            appendToTarget(keyTitle, false);
        }                
    }
    
    private class AnimationTask extends TimerTask {

        /**
         * Starts as true, so the first tick shows the red icon; each later tick switches to the
         * other icon.
         */
        private boolean m_blinkOn = true;
        
        @Override
        public void run() {
            Icon nextIcon = m_blinkOn ? s_onIcon : s_offIcon;
            m_blinkOn = !m_blinkOn;
            setIcon(nextIcon);
        }
    }
    
    private static class IconWrapper implements Icon {

        private final Icon m_icon;
        
        private IconWrapper(Icon icon) {
            m_icon = icon;
        }
        
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Shifts the wrapped icon up by one pixel; width and height are passed through
            // unchanged.
            m_icon.paintIcon(c, g, x, y-1);
        }

        @Override
        public int getIconWidth() {
            return m_icon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return m_icon.getIconHeight();
        }        
    }
}
