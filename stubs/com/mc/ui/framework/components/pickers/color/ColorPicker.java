// Stand-in for the framework's colour picker: a button showing a colour, picked from an image or a chooser.
package com.mc.ui.framework.components.pickers.color;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The button shows the selected colour. While active (the user hovers an image to sample it) the
 * button is highlighted. Change listeners hear of each new colour.
 */
public class ColorPicker extends JButton {

    private static final long serialVersionUID = 1L;

    private Color m_selectedColor = Color.BLACK;

    public ColorPicker() {
        setIcon(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(m_selectedColor);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }

            @Override
            public int getIconWidth() {
                return 24;
            }

            @Override
            public int getIconHeight() {
                return 14;
            }
        });
        setToolTipText("Pick a colour");
    }

    public Color getSelectedColor() {
        return m_selectedColor;
    }

    public void setSelectedColor(Color color) {
        m_selectedColor = color != null ? color : Color.BLACK;
        repaint();
        fireStateChanged();
    }

    /** Highlights the button while the user picks a colour elsewhere. */
    public void setIsActive(boolean isActive) {
        setBorder(isActive ? BorderFactory.createLineBorder(new Color(51, 153, 255), 2)
            : javax.swing.UIManager.getBorder("Button.border"));
    }

    /** The user ended picking: the selected colour stands. */
    public void colorSelectionConfirmed() {
        setIsActive(false);
        fireStateChanged();
    }

    /**
     * Lets the user pick the colour: by clicking a pixel of the image when there is one, else
     * with a colour chooser.
     */
    public void promptColor(BufferedImage image) {
        Window owner = SwingUtilities.getWindowAncestor(this);
        if (image == null) {
            Color color = JColorChooser.showDialog(owner, "Pick a colour", m_selectedColor);
            if (color != null) {
                setSelectedColor(color);
            }
            return;
        }
        final BufferedImage source = image;
        final JDialog dialog = new JDialog(owner, "Click the colour to pick", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        final JLabel imageLabel = new JLabel(new javax.swing.ImageIcon(source));
        imageLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Icon icon = imageLabel.getIcon();
                Point origin = new Point((imageLabel.getWidth() - icon.getIconWidth()) / 2,
                    (imageLabel.getHeight() - icon.getIconHeight()) / 2);
                int x = e.getX() - origin.x;
                int y = e.getY() - origin.y;
                if (x >= 0 && y >= 0 && x < source.getWidth() && y < source.getHeight()) {
                    setSelectedColor(new Color(source.getRGB(x, y)));
                    dialog.dispose();
                }
            }
        });
        dialog.getContentPane().add(new JScrollPane(imageLabel), BorderLayout.CENTER);
        dialog.setSize(new Dimension(Math.min(source.getWidth() + 40, 800), Math.min(source.getHeight() + 60, 700)));
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
