// Stand-in for the on-device layout service: the layout of a virtual device is the texts it drew, given as XML frames.
package com.mc.device.commands.service;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OnDeviceLayoutService {

    /** The class of the frames of drawn text. */
    public static final String s_TEXT_CLASS = "Text";

    /** The layout XML of the device's current screen: a frame element per drawn text. */
    public static String getLayoutXml(DeviceIF device) {
        Dimension size = device.getScreenSize();
        StringBuilder xml = new StringBuilder();
        xml.append("<layout width=\"").append(size.width).append("\" height=\"").append(size.height).append("\">");
        Map<Rectangle, String> drawn = device.findDrawnText(device.getScreen());
        int address = 1;
        if (drawn != null) {
            for (Map.Entry<Rectangle, String> entry : drawn.entrySet()) {
                Rectangle r = entry.getKey();
                xml.append("<frame address=\"").append(address++).append("\" class=\"").append(s_TEXT_CLASS)
                        .append("\" text=\"").append(escape(entry.getValue())).append("\" x=\"").append(r.x)
                        .append("\" y=\"").append(r.y).append("\" width=\"").append(r.width).append("\" height=\"")
                        .append(r.height).append("\"/>");
            }
        }
        return xml.append("</layout>").toString();
    }

    /** The frames of the layout XML; the layout's size is put into size. */
    public static Vector<LFrame> parseXML(DeviceIF device, String xml, Dimension size) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = document.getDocumentElement();
        size.setSize(intAttribute(root.getAttributes(), "width"), intAttribute(root.getAttributes(), "height"));
        Vector<LFrame> frames = new Vector<>();
        addFrames(root, null, device, size, frames);
        return frames;
    }

    private static void addFrames(Node node, LFrame parent, DeviceIF device, Dimension size, Vector<LFrame> frames) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && "frame".equals(child.getNodeName())) {
                LFrame frame = getlFrame(size, device, frames, parent, child.getAttributes());
                frames.add(frame);
                addFrames(child, frame, device, size, frames);
            }
        }
    }

    /** The frame of a frame element's attributes. */
    public static LFrame getlFrame(Dimension size, DeviceIF device, Vector<LFrame> frames, LFrame parent,
            NamedNodeMap attributes) {
        Node description = attributes.getNamedItem("description");
        return new LFrame(intAttribute(attributes, "address"), textAttribute(attributes, "class"),
                textAttribute(attributes, "text"), description != null ? description.getNodeValue() : null,
                new Rectangle(intAttribute(attributes, "x"), intAttribute(attributes, "y"),
                        intAttribute(attributes, "width"), intAttribute(attributes, "height")), parent);
    }

    /**
     * Which of the frames with the text (in order) the frame is: 0 for the first, ...; -1 when the
     * frame is not among them.
     */
    public static int indexOfFrameMatchingText(Vector<LFrame> frames, LFrame frame, String text,
            boolean useDescription) {
        int index = 0;
        for (LFrame candidate : frames) {
            String candidateText = candidate.getTextForFrameMatching(useDescription);
            if (candidateText != null && candidateText.equals(text)) {
                if (candidate.equals(frame)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    private static int intAttribute(NamedNodeMap attributes, String name) {
        Node node = attributes.getNamedItem(name);
        try {
            return node == null ? 0 : Integer.parseInt(node.getNodeValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String textAttribute(NamedNodeMap attributes, String name) {
        Node node = attributes.getNamedItem(name);
        return node == null ? null : node.getNodeValue();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
