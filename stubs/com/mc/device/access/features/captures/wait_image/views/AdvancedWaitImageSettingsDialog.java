// Stand-in for the wait image settings dialog: edits the thresholds, the position type and the library of a wait-for-image.
package com.mc.device.access.features.captures.wait_image.views;

import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.studio.DAStudioContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class AdvancedWaitImageSettingsDialog extends JDialog {

    private final AdvancedWaitImageSettingsController m_controller;
    private final List<ActionListener> m_okListeners = new CopyOnWriteArrayList<>();
    private final List<ActionListener> m_cancelListeners = new CopyOnWriteArrayList<>();
    private final JCheckBox m_fixedPosition = new JCheckBox("Image at a fixed position");
    private final JSpinner m_pixelThreshold = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private final JSpinner m_areaThreshold = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    private final JSpinner m_colorThreshold = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
    private final JLabel m_libraryLabel = new JLabel();

    public AdvancedWaitImageSettingsDialog(AdvancedWaitImageSettingsController controller, DAStudioContext context) {
        super(context.getMainFrame(), "Advanced Wait Image Settings", true);
        m_controller = controller;
        JPanel settings = new JPanel(new GridLayout(0, 2, 6, 6));
        settings.add(m_fixedPosition);
        settings.add(new JLabel());
        settings.add(new JLabel("Pixel threshold (%)"));
        settings.add(m_pixelThreshold);
        settings.add(new JLabel("Area threshold (%)"));
        settings.add(m_areaThreshold);
        settings.add(new JLabel("Color threshold"));
        settings.add(m_colorThreshold);
        settings.add(new JLabel("Library images"));
        settings.add(m_libraryLabel);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                store();
                setVisible(false);
                for (ActionListener listener : m_okListeners) {
                    listener.actionPerformed(e);
                }
            }
        });
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                for (ActionListener listener : m_cancelListeners) {
                    listener.actionPerformed(e);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(settings, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setSettingsName(String name) {
        setTitle(name);
    }

    public void addOkListener(ActionListener listener) {
        m_okListeners.add(listener);
    }

    public void addCancelListener(ActionListener listener) {
        m_cancelListeners.add(listener);
    }

    /** Shows the controller's settings and waits until the dialog is closed. */
    public void showDialog() {
        m_fixedPosition.setSelected(m_controller.getIsFixedPosition());
        m_fixedPosition.setEnabled(m_controller.isPositionTypeEditable());
        m_pixelThreshold.setValue(m_controller.getPixelThreshold());
        m_areaThreshold.setValue(m_controller.getAreaThreshold());
        m_colorThreshold.setValue(m_controller.getColorThreshold());
        m_libraryLabel.setText(String.valueOf(m_controller.getLibraryItems().size()));
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void store() {
        m_controller.setIsFixedPosition(m_fixedPosition.isSelected());
        m_controller.setPixelThreshold((Integer) m_pixelThreshold.getValue());
        m_controller.setAreaThreshold((Integer) m_areaThreshold.getValue());
        m_controller.setColorThreshold((Integer) m_colorThreshold.getValue());
    }
}
