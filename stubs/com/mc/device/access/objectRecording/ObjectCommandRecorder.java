// Stand-in for the object command recorder: a touch on a text the virtual device drew is recorded as a ClickText of that text; other touches are left to be recorded by position.
package com.mc.device.access.objectRecording;

import com.mc.common.DataNode;
import com.mc.common.util.line.TouchCommandParser;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceLayoutService;
import com.mc.script.commands.element.ClickText;
import com.mc.script.commands.element.ElementInstance;

import java.awt.Dimension;
import java.awt.Point;

public class ObjectCommandRecorder {

    private DeviceModel m_device;
    private ObjectCommandOperations m_operations;

    public synchronized void setDevice(DeviceModel device, ObjectCommandOperations operations) {
        m_device = device;
        m_operations = operations;
    }

    /** Whether the device's layout reports objects (on a virtual device, the texts it drew) to click on. */
    public boolean supportObjectCommands(DeviceModel device) {
        if (device == null) {
            return false;
        }
        try {
            for (LFrame frame : OnDeviceLayoutService.parseXML(device.getDeviceIF(),
                    OnDeviceLayoutService.getLayoutXml(device.getDeviceIF()), new Dimension())) {
                if (frame.text != null && frame.text.length() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Records the touch as a click on the text under it (the innermost frame holding the point);
     * false when there is no such text, so the caller records the touch by position.
     */
    public synchronized boolean eventRecordClick(String touchCommand) {
        Point point = TouchCommandParser.parseTouchCommandXY(touchCommand);
        if (m_device == null || m_operations == null || point == null) {
            return false;
        }
        LFrame target = null;
        try {
            for (LFrame frame : OnDeviceLayoutService.parseXML(m_device.getDeviceIF(),
                    OnDeviceLayoutService.getLayoutXml(m_device.getDeviceIF()), new Dimension())) {
                if (frame.bounds != null && frame.bounds.contains(point) && frame.text != null
                        && frame.text.length() > 0
                        && (target == null || target.bounds.contains(frame.bounds))) {
                    target = frame;
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (target == null) {
            return false;
        }
        DataNode node = new DataNode("command", "ClickText");
        node.putString("TextToClick", target.text);
        node.putInt("XOffset", point.x - (int) target.bounds.getCenterX());
        node.putInt("YOffset", point.y - (int) target.bounds.getCenterY());
        m_operations.recordClickTextCommand((ClickText) ElementInstance.elementFactory(node));
        return true;
    }

    public synchronized void eventStopRecording() {
        m_operations = null;
    }
}
