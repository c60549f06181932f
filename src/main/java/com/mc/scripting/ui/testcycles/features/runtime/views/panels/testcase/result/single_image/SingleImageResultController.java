/*
 * Keeps one device screenshot as the proof of a test-cycle step and mirrors it into
 * SingleImageResultPanel. The current picture lives in m_image: takePicture fills it from the
 * current device, loadResult fills it from the step's stored first image proof, and discardResult
 * empties it and saves that empty state back to the step. Loading, saving and capture each run as
 * background tasks. Panel updates are posted to the UI thread through refreshViews and
 * changePanelBusyState, and those runnables read m_image only when the UI thread runs them.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.single_image;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.image.InvalidSnapshotRetrievedException;
import com.mc.device.access.utils.snapshot.ImageSnapshotUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.ResultPanelController;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;

class SingleImageResultController extends ResultPanelController {
    private final SingleImageResultPanel m_imagePanel;
    /**
     * Current picture, or null when nothing is captured or loaded; written by background tasks and
     * read by isProofsCaptured, saveResult and the UI-thread refresh.
     */
    private BufferedImage m_image;

    SingleImageResultController(SingleImageResultPanel imagePanel, TestcycleStepController step, ScriptingContext context) {
        super(step, context);
        if (imagePanel == null) {
            throw new IllegalArgumentException("No image panel specified");
        }
        m_imagePanel = imagePanel;
    }

    @Override
    public void discardResult() {
        clearStatus();
        clearProofs();

        // Must be cleared before saveResult, whose background task reads m_image and so stores a
        // null proof instead of the old picture.
        m_image = null;

        saveResult();
    }

    @Override
    public void loadResult() {
        changePanelBusyState(true, "Loading");
        //
        // Load image
        //
        m_context.getBackgroundTaskManager().executeTask("load single image", new Runnable() {
            @Override
            public void run() {
                // Only the first image-type proof is loaded; it is wrapped in a one-element list
                // so the shared handleProofsChanged path decodes and shows it.
                ScriptResultProof result = m_step.loadFirstProof(ScriptResultProof.ProofType.IMAGE);
                handleProofsChanged(Arrays.asList(result));
                changePanelBusyState(false, null);
            }
        });
    }

    @Override
    public void saveResult() {
        changePanelBusyState(true, Messages.MSG_COMPONENT_SAVING);
        //
        // Save image
        //
        m_context.getBackgroundTaskManager().executeTask("load single image", new Runnable() {
            @Override
            public void run() {
                // With no picture a null proof is passed to saveProof; otherwise the picture is
                // wrapped together with the value from m_currentDevice.getMCD().
                ScriptResultProof.LocalImageProof imageProof = m_image != null ? new ScriptResultProof.LocalImageProof(m_currentDevice.getMCD(), m_image) : null;
                m_step.saveProof(imageProof);
                changePanelBusyState(false, null);
            }
        });
    }

    @Override
    public boolean isProofsCaptured() {
        return m_image != null;
    }

    void takePicture() {
        changePanelBusyState(true, Messages.MSG_COMPONENT_TAKING_PICTURE);
        clearStatus();
        //
        // Capture image in work thread
        //
        m_context.getBackgroundTaskManager().executeTask("capture single image", new Runnable() {
            @Override
            public void run() {
                // Reset first so a failed capture leaves no picture rather than the previous one,
                // and isProofsCaptured then reports false.
                m_image = null;
                try {
                    StringBuffer imageID = new StringBuffer();
                    m_image = ImageSnapshotUtils.takeSnapshot(m_currentDevice, false, imageID, false);
                } catch (InvalidSnapshotRetrievedException e) {
                    // The invalid snapshot goes to the shared handler; m_image stays null and the
                    // steps below still run, so the busy indicator is cleared.
                    ImageSnapshotUtils.handleInvalidSnapshotCaptured(null, m_currentDevice, m_context);
                }
                fireProofsStateChanged();
                refreshViews();
                changePanelBusyState(false, null);
            }
        });
    }

    void clearPicture() {
        // discardResult already clears and saves; these two calls add the listener notification
        // and redraw that discardResult does not do.
        discardResult();

        fireProofsStateChanged();
        refreshViews();
    }

    @Override
    protected void handleProofsChanged(Collection<ScriptResultProof> newProofs) {
        super.handleProofsChanged(newProofs);

        ScriptResultProof proof = getFirstProof();
        if (proof != null) {
            // A locally created proof carries an image object that is converted; any other proof
            // is cast to CaptureProof, and its first byte array is decoded by ImageIO as an
            // encoded picture.
            if (proof instanceof ScriptResultProof.LocalImageProof) {
                m_image = ImageUtil.toBufferedImage(((ScriptResultProof.LocalImageProof) proof).getImage());
            } else {
                ScriptResultProof.CaptureProof captureProof = (ScriptResultProof.CaptureProof) proof;
                byte[][] imageData = captureProof.getData();
                // With no data arrays, or when decoding throws, m_image keeps its previous value;
                // ImageIO.read returns null for a format it cannot read.
                if (imageData.length > 0) {
                    try {
                        m_image = ImageIO.read(new ByteArrayInputStream(imageData[0]));
                    } catch (IOException e) {
                        Log.error(e);
                    }
                }
            }
        } else {
            m_image = null;
        }

        refreshViews();
    }

    protected void refreshViews() {
        // The runnable reads m_image when it runs on the UI thread, so several queued refreshes
        // all show the latest picture.
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_imagePanel.setImage(m_image);
            }
        });
    }

    private void changePanelBusyState(final boolean isBusy, final String message) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
            	m_imagePanel.setBusyState(isBusy, message);
            }
        });
    }
}
