// Stand-in for the resource kinds of the device object store: each kind's resource type ID and title.
package com.mc.common.dos;

import com.mc.obmodel.ResourceType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum ResourceID {
    ALL(0, "All"), FOLDER(1, "Folders"), IMAGE(2, "Images"), KEY(3, "Keys"), MACRO(4, "Macros"), TEXT(5, "Text"),
    VARIABLE(6, "Variables");

    private static final int s_ICON_SIZE = 16;

    public final int id;
    public final String title;

    ResourceID(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /** The kind of a resource type, ALL when it is none of the kinds. */
    public static ResourceID getType(ResourceType resourceType) {
        if (resourceType != null) {
            for (ResourceID kind : values()) {
                if (kind.id == resourceType.getID()) {
                    return kind;
                }
            }
        }
        return ALL;
    }

    /** Missing icons are blank placeholders of the size asked for. */
    public static Icon getIcon(ResourceID kind) {
        return new ImageIcon(new BufferedImage(s_ICON_SIZE, s_ICON_SIZE, BufferedImage.TYPE_INT_ARGB));
    }

    /** The kind's icon, with a mark in its corner when the resource is implemented (or a folder open). */
    public static Icon getImplementedIcon(ResourceID kind, boolean implemented) {
        BufferedImage image = new BufferedImage(s_ICON_SIZE, s_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        if (implemented) {
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0, 128, 0));
            g.fillOval(s_ICON_SIZE - 6, s_ICON_SIZE - 6, 5, 5);
            g.dispose();
        }
        return new ImageIcon(image);
    }
}
