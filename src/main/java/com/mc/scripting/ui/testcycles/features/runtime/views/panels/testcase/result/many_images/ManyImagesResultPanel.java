/*
 * Lets the user build a series of device screenshots for one step, with one LoadablePhoneSnapshot
 * per picture. The pictures are shown one at a time in a CardLayout and chosen from a combo box.
 * The combo lists the numbered picture entries followed by a final new-picture entry, and choosing
 * that entry adds a snapshot. The buttons pass the selected index to ManyImagesResultController,
 * which captures or clears on a background task and calls back setImage and setBusyState.
 * m_phoneSnapshots, the card names and the combo entries are kept aligned by index, and the panel
 * starts with one empty picture.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.many_images;

import com.mc.common.resource.Messages;
import com.mc.device.access.utils.snapshot.LoadablePhoneSnapshot;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelController;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.ResizableImage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class ManyImagesResultPanel extends ResultPanel {
    private static final long serialVersionUID = 1;
    /**
     * Shared 270 by 200 size, used for the snapshot area, each snapshot and its collapsed image.
     */
    private static final Dimension s_imageSize = new Dimension(270, 200);
    private static final ListCellRenderer s_itemRenderer = new ImageNumberRenderer();

    private final ManyImagesResultController m_controller;
    private final ScriptingContext m_context;
    private final JComboBox m_imageBox;
    private final JPanel m_snapshotsPanel;
    private final List<LoadablePhoneSnapshot> m_phoneSnapshots = new ArrayList<>();



    public ManyImagesResultPanel(TestcycleStepController step,
            ScriptingContext context) {

        if (step == null) {
            throw new IllegalArgumentException("No step specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // The controller receives this panel and subscribes to the step's proof changes in its own
        // constructor.
        m_controller = new ManyImagesResultController(this, step, context);
        m_context = context;


        m_imageBox = new JComboBox(new DefaultComboBoxModel());
        m_imageBox.setRenderer(s_itemRenderer);

        m_imageBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object selectedItem = m_imageBox.getSelectedItem();

                // Entries are matched by their text: a picture entry shows its card, and the
                // new-picture entry adds a picture.
                if (selectedItem != null) {
                    String selectedString = selectedItem.toString();
                    if (selectedString.startsWith(Messages.MSG_COMPONENT_PICUTRE)) {
                        handleImageSelected(selectedString);
                    } else if (selectedString.equals(Messages.MSG_COMPONENT_NEW_PICUTRE)) {
                        createNewImage();
                    }
                }
            }
        });

        m_snapshotsPanel = new JPanel(new CardLayout());

        JButton takePictureButton = new FlatButton(Messages.MSG_COMPONENT_TAKE_PICTURE);
        takePictureButton.setToolTipText(Messages.MSG_COMPONENT_CAPTURE_CURRENT_DEVICE_SCREENSHOT);
        takePictureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleTakePicture();
            }
        });
        JButton clearPictureButton = new FlatButton(Messages.MSG_COMPONENT_CLEAR_5);
        clearPictureButton.setToolTipText(Messages.MSG_COMPONENT_REMOVE_THIS_IMAGE);
        clearPictureButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleClearPicture();
            }
        });

        JToolBar buttonBar = new JToolBar();
        // The column spec keeps the combo and the take button on the left and pushes the clear
        // button to the right edge, with 3 pixels of padding above and below.
        buttonBar.setLayout(new MigLayout("fill", "5[]5[]push[]5", "3[]3"));
        buttonBar.setFloatable(false);
        buttonBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        buttonBar.add(m_imageBox, "");
        buttonBar.add(takePictureButton, "wmin 40");
        buttonBar.add(clearPictureButton, "wmin 40");

        JPanel snapshotPanelWrapper = new JPanel();
        snapshotPanelWrapper.setPreferredSize(s_imageSize);
        ComponentUtils.makeWhite(snapshotPanelWrapper);
        snapshotPanelWrapper.add(m_snapshotsPanel);

        ComponentUtils.makeWhite(this);
        // One centered column holds the toolbar row above the snapshot row, and leftover height is
        // pushed below them.
        setLayout(new MigLayout("fill", "0[center]0", "0[]0[]push"));

        add(buttonBar, "growx, shrinky, wrap");
        add(snapshotPanelWrapper, "shrink");

        // Starts with one empty picture, so the combo has a selected picture before any button is
        // pressed.
        createNewImage();
    }

    @Override
    public ResultPanelController getPanelController() {
        return m_controller;
    }

    void setImage(int imageNumber, BufferedImage image) {
        // Grows the list as needed; loading a three-image proof into a one-picture panel adds
        // pictures 2 and 3. Each createNewImage also selects the card it adds, so the last one
        // added ends up showing.
        while (m_phoneSnapshots.size() <= imageNumber) {
            createNewImage();
        }

        LoadablePhoneSnapshot snapshot = m_phoneSnapshots.get(imageNumber);
        snapshot.setImage(image);
    }

    /**
     * Unlike setImage, this does not grow the list, so imageNumber must name an existing snapshot.
     */
    void setBusyState(int imageNumber, boolean isBusy, String message) {
        LoadablePhoneSnapshot snapshot = m_phoneSnapshots.get(imageNumber);
        snapshot.setBusy(isBusy);
        snapshot.setBusyLabel(message);
    }

    void setBusyState(boolean isBusy, String message) {
        for (LoadablePhoneSnapshot snapshot : m_phoneSnapshots) {
            snapshot.setBusy(isBusy);
            snapshot.setBusyLabel(message);
        }
    }

    private void handleTakePicture() {
        // The combo index doubles as the slot index because the picture entries are listed in the
        // same order as m_phoneSnapshots.
        int imageNumber = m_imageBox.getSelectedIndex();
        m_controller.takePicture(imageNumber);
    }

    private void handleClearPicture() {
        final int imageNumber = m_imageBox.getSelectedIndex();
        m_controller.clearPicture(imageNumber);

        // The list, the cards and the combo are rebuilt later on the event queue. Pictures are
        // renumbered, so clearing picture 2 of 3 makes the old picture 3 appear as picture 2.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (m_phoneSnapshots.size() > imageNumber) {
                    m_phoneSnapshots.remove(imageNumber);
                }

                DefaultComboBoxModel imageBoxModel = new DefaultComboBoxModel();
                imageBoxModel.removeAllElements();

                m_snapshotsPanel.removeAll();

                for (int i = 0; i < m_phoneSnapshots.size(); ++i) {
                    String name = Messages.MSG_COMPONENT_PICUTRE + " " + (i + 1);
                    imageBoxModel.addElement(name);
                    m_snapshotsPanel.add(m_phoneSnapshots.get(i), name);
                }

                imageBoxModel.addElement(Messages.MSG_COMPONENT_NEW_PICUTRE);

                // When the last picture is gone, a further posted task adds an empty one after
                // setModel below has run. createNewImage then rebuilds the new model, and the
                // panel does not stay without a picture.
                if (m_phoneSnapshots.size() == 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            createNewImage();
                        }
                    });
                }

                m_imageBox.setModel(imageBoxModel);
            }
        });

    }

    /**
     * The combo entry text and the card name are the same string, which is what lets
     * CardLayout.show find the card.
     */
    private void handleImageSelected(String imageName) {
        m_imageBox.setSelectedItem(imageName);
        CardLayout cardLayout = (CardLayout) m_snapshotsPanel.getLayout();
        cardLayout.show(m_snapshotsPanel, imageName);
    }

    private void createNewImage() {

        LoadablePhoneSnapshot snapshot = createPhoneSnapshot();
        m_phoneSnapshots.add(snapshot);

        // The name uses the new list size, so the third snapshot becomes picture 3, matching its
        // combo entry.
        String newName =  Messages.MSG_COMPONENT_PICUTRE + " " + m_phoneSnapshots.size();
        m_snapshotsPanel.add(snapshot, newName);

        DefaultComboBoxModel imageBoxModel = (DefaultComboBoxModel) m_imageBox.getModel();
        // The combo is rebuilt from scratch, so its picture entries match the list and the
        // new-picture entry stays last.
        imageBoxModel.removeAllElements();

        for (int i = 0; i < m_phoneSnapshots.size(); ++i) {
            String name = Messages.MSG_COMPONENT_PICUTRE + " " + (i + 1);
            imageBoxModel.addElement(name);
        }

        imageBoxModel.addElement(Messages.MSG_COMPONENT_NEW_PICUTRE);

        handleImageSelected(newName);
    }

    private LoadablePhoneSnapshot createPhoneSnapshot() {
        LoadablePhoneSnapshot result = new LoadablePhoneSnapshot(m_context) {
            private static final long serialVersionUID = 1;

            // Each snapshot gets a resizable image collapsed to the shared size as its image
            // label.
            protected ImageLabel createImageLabel(Context context) {
                ResizableImage image = new ResizableImage();
                image.collapse(s_imageSize);
                return image;
            }
        };
        result.setPreferredSize(s_imageSize);
        return result;
    }

    private static class ImageNumberRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1;

        @Override
        public Component getListCellRendererComponent(
                JList list,  Object value, int index,  boolean isSelected,  boolean cellHasFocus) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            Border outerBorder;
            // Only the new-picture entry gets a black line above it, which sets it apart from the
            // pictures; every entry gets 3 pixels of padding.
            if (value != null && value.equals(Messages.MSG_COMPONENT_NEW_PICUTRE)) {
                outerBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black);
            } else {
                outerBorder = BorderFactory.createEmptyBorder();
            }
            setBorder(BorderFactory.createCompoundBorder(
                    outerBorder, BorderFactory.createEmptyBorder(3, 3, 3, 3)));
            return this;
        }
    }
}
