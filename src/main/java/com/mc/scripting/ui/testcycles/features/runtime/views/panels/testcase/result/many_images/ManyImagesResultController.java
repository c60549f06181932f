/*
 * Captures, keeps and persists a numbered series of device screenshots for one step, and mirrors
 * them into ManyImagesResultPanel. Images live in m_savedImages, keyed by slot index, and taking
 * or clearing a picture edits that map. saveResult packs the map's non-null values into one image
 * sequence proof for the step. Loading, or a proof change reported by the step, rebuilds the map
 * from the proof. Slow work runs on the context's background task manager, and every panel update
 * is posted through UIThreadUtils.runInUIThread.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.many_images;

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
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ManyImagesResultController extends ResultPanelController {
    private final ManyImagesResultPanel m_imagesPanel;
    /**
     * Maps each slot index to its image. A slot without a picture has no entry, so the keys can
     * have gaps, such as 0 and 2 only.
     */
    private final Map<Integer, BufferedImage> m_savedImages =
            new HashMap<Integer, BufferedImage>();


    public ManyImagesResultController(ManyImagesResultPanel imagesPanel, TestcycleStepController step,
            ScriptingContext context) {
        super(step, context);

        if (imagesPanel == null) {
            throw new IllegalArgumentException("No images panel specified");
        }

        m_imagesPanel = imagesPanel;
    }

    @Override
    public void discardResult() {
        // Clears the images, the status and the cached proofs, then saves, so the step ends up
        // holding an empty image sequence proof.
        m_savedImages.clear();
        clearStatus();
        clearProofs();
        saveResult();
    }

    @Override
    public void saveResult() {

        // Every snapshot view is marked busy before the background task and unmarked at its end.
        changeAllPanelsBusyState(true, Messages.MSG_COMPONENT_SAVING);

        m_context.getBackgroundTaskManager().executeTask("load multiple image", new Runnable() {
            @Override
            public void run() {

                // Images are taken in the map's iteration order; with gaps, for example slots 0
                // and 2, the saved proof holds two images and the gap disappears.
                List<RenderedImage> images = new ArrayList<RenderedImage>(m_savedImages.size());
                for (RenderedImage image : m_savedImages.values()) {
                    if (image != null) {
                        images.add(image);
                    }
                }

                // The proof is built with the current device's getMCD value, so setActiveDevice
                // must have been called first.
                ScriptResultProof.LocalImageSequenceProof proof =
                        new ScriptResultProof.LocalImageSequenceProof(
                                m_currentDevice.getMCD(), images);

                m_step.saveProof(proof);

                changeAllPanelsBusyState(false, null);
            }
        });
    }

    @Override
    public void loadResult() {

        changeAllPanelsBusyState(true, "Loading");

        m_context.getBackgroundTaskManager().executeTask("load single image", new Runnable() {
            @Override
            public void run() {

                // Only the first IMAGE_SEQUENCE proof is read. If it is null, the list holds one
                // null, getFirstProof returns null and the panel is only cleared.
                ScriptResultProof result = m_step.loadFirstProof(ScriptResultProof.ProofType.IMAGE_SEQUENCE);
                handleProofsChanged(Arrays.asList(result));
                changeAllPanelsBusyState(false, null);
            }
        });
    }

    @Override
    public boolean isProofsCaptured() {
        return !m_savedImages.isEmpty();
    }

    void takePicture(final int imageNumber) {
        // Only the chosen slot shows busy, and the step status is reset to NONE because the result
        // is about to change.
        changePanelBusyState(imageNumber, true, Messages.MSG_COMPONENT_TAKING_PICTURE);
        clearStatus();

        m_context.getBackgroundTaskManager().executeTask("capture one of multiple images", new Runnable() {
            @Override
            public void run() {
                BufferedImage newImage = null;
                try {
                    StringBuffer imageID = new StringBuffer();
                    // A failed snapshot is only printed, and newImage stays null.
                    newImage = ImageSnapshotUtils.takeSnapshot(m_currentDevice,
                            false, imageID, true);
                } catch (InvalidSnapshotRetrievedException e) {
                    e.printStackTrace();
                }

                // Only a real image is stored, but listeners are notified and the view is updated
                // either way.
                if (newImage != null) {
                    m_savedImages.put(imageNumber, newImage);
                }
                fireProofsStateChanged();

                updateImage(imageNumber, newImage);
                changePanelBusyState(imageNumber, false, null);
            }
        });
    }

    void clearPicture(int imageNumber) {
        // Removes by slot key; other slots keep their keys.
        m_savedImages.remove(imageNumber);
        fireProofsStateChanged();

        updateImage(imageNumber, null);
    }

    @Override
    protected void handleProofsChanged(Collection<ScriptResultProof> newProofs) {
        // The base class replaces m_currentProofs first, so getFirstProof below sees the new
        // proofs.
        super.handleProofsChanged(newProofs);

        ScriptResultProof proof = getFirstProof();

        // Old images are wiped before the new proof is unpacked, so a null proof leaves the map
        // empty.
        clearSavedImages();

        if (proof != null) {
            if (proof instanceof ScriptResultProof.LocalImageSequenceProof) {
                List<RenderedImage> images =
                        ((ScriptResultProof.LocalImageSequenceProof)proof).getImages();
                for (int i = 0; i < images.size(); ++i) {
                    BufferedImage image = ImageUtil.toBufferedImage(images.get(i));
                    updateImage(i, image);
                    m_savedImages.put(i, image);
                }
            } else {
                // Any other proof is treated as a capture proof whose data holds one encoded image
                // per byte array, decoded with ImageIO.
                ScriptResultProof.CaptureProof captureProof = (ScriptResultProof.CaptureProof)proof;
                byte[][] imageData = captureProof.getData();
                int i = 0;
                for (byte[] image : imageData) {
                    try {
                        // The index advances before decoding, so an unreadable entry leaves its
                        // slot empty and later images keep their positions. For example, if the
                        // second of three fails, slots 0 and 2 are filled.
                        int index = i++;
                        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
                        updateImage(index, decoded);
                        m_savedImages.put(index, decoded);
                    } catch (IOException e) {
                        Log.error(e);
                    }
                }
            }
        }
    }

    private void clearSavedImages() {
        // Blanks the views for slots 0 up to the map size minus one, then empties the map; three
        // stored images blank slots 0, 1 and 2.
        for (int i = 0; i < m_savedImages.size(); ++i) {
            updateImage(i, null);
        }
        m_savedImages.clear();
        fireProofsStateChanged();
    }

    private void changePanelBusyState(final int imageNumber,
            final boolean isBusy, final String message) {
        // Panel changes go through the UI thread because these helpers are also called from
        // background tasks.
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_imagesPanel.setBusyState(imageNumber, isBusy, message);
            }
        });
    }

    private void changeAllPanelsBusyState(final boolean isBusy, final String message) {
        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_imagesPanel.setBusyState(isBusy, message);
            }
        });
    }

    private void updateImage(final int imageNumber, final BufferedImage newImage) {

        UIThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                m_imagesPanel.setImage(imageNumber, newImage);
            }
        });
    }
}
