/*
 * Builds the Swing view for a single-image step result: a toolbar with take-picture and clear
 * buttons sits above a 270 by 200 area holding a LoadablePhoneSnapshot. The panel creates its own
 * SingleImageResultController, passing itself, and forwards button clicks to it. The controller in
 * turn calls setImage and setBusyState from the UI thread. Clearing swaps the snapshot component
 * for a fresh one, so later setImage and setBusyState calls reach the new component.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.single_image;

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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SingleImageResultPanel extends ResultPanel {
    private static final long serialVersionUID = 1L;

    /**
     * One size shared by the wrapper, the snapshot component and its collapsed image label, so all
     * three stay 270 by 200.
     */
    private static final Dimension s_imageSize = new Dimension(270, 200);

    private final SingleImageResultController m_controller;
    private LoadablePhoneSnapshot m_phoneSnapshot;
    final ScriptingContext m_context;
    /**
     * Stays in the layout while its single child, the snapshot component, is swapped out on clear.
     */
    final JPanel snapshotWrapper = new JPanel();
    public SingleImageResultPanel(TestcycleStepController step, ScriptingContext context) {
        if (step == null) {
            throw new IllegalArgumentException("No step specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_context = context;
        // The controller's constructor only stores the panel, so creating it before the snapshot
        // component exists is harmless.
        m_controller = new SingleImageResultController(this, step, context);

        createPhonesnapShot(context);

        //
        // Create control panel
        //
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
        // Take-picture sits at the left edge and clear at the right; the push gap between them
        // takes the spare width.
        buttonBar.setLayout(new MigLayout("fill", "5[]push[]5", "5[]5"));
        buttonBar.setFloatable(false);
        buttonBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
        buttonBar.add(takePictureButton, "wmin 40");
        buttonBar.add(clearPictureButton, "wmin 40");

        //
        // Create image panel
        //
        snapshotWrapper.setPreferredSize(s_imageSize);
        ComponentUtils.makeWhite(snapshotWrapper);
        snapshotWrapper.add(m_phoneSnapshot);

        //
        // Create main panel
        //
        ComponentUtils.makeWhite(this);
        // One centred column; the toolbar row and image row are followed by a pushed row that
        // absorbs leftover height, keeping the image directly under the toolbar.
        setLayout(new MigLayout("fill", "0[center]0", "0[]0[]push"));
        // Grows to the full width so the clear button reaches the right edge.
        add(buttonBar, "growx, shrinky, wrap");
        add(snapshotWrapper, "shrink");
    }

    private void createPhonesnapShot(ScriptingContext context) {
        m_phoneSnapshot = new LoadablePhoneSnapshot(context) {
            private static final long serialVersionUID = 1L;

            // Supplies a ResizableImage collapsed to s_imageSize as the image label, matching the
            // wrapper's 270 by 200 area.
            protected ImageLabel createImageLabel(Context context) {
                ResizableImage image = new ResizableImage();
                image.collapse(s_imageSize);
                return image;
            }
        };
        m_phoneSnapshot.setPreferredSize(s_imageSize);
    }

    @Override
    public ResultPanelController getPanelController() {
        return m_controller;
    }

    void setImage(BufferedImage image) {
        m_phoneSnapshot.setImage(image);
    }

    /**
     * Also sets the label text, which is null when the controller ends a busy period.
     */
    void setBusyState(boolean isBusy, String message) {
        m_phoneSnapshot.setBusy(isBusy);
        m_phoneSnapshot.setBusyLabel(message);
    }

    private void handleTakePicture() {
        m_controller.takePicture();
    }

    private void handleClearPicture() {
        m_controller.clearPicture();
        // Deferred to a later turn of the Swing event queue; a new snapshot component is built and
        // swapped into the wrapper, and validate lays the wrapper out again so the new child is
        // shown.
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                createPhonesnapShot(m_context);
                snapshotWrapper.removeAll();
                snapshotWrapper.add(m_phoneSnapshot);
                validate();
            }
        });
    }
}
