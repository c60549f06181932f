/*
 * Picks the result UI for a step from its proof type. The three methods agree on four types:
 * IMAGE, IMAGE_SEQUENCE, SCROLLING_IMAGE_SEQUENCE and VIDEO. For these, showResultsPanel returns
 * true and the other two methods return a label and a panel. Any other type gives false from
 * showResultsPanel and null from both other methods. A true from showResultsPanel therefore means
 * the label and the panel are both non-null.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.many_images.ManyImagesResultPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.single_image.SingleImageResultPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result.video.VideoResultPanel;

public class ResultPanelCreator {
    private final ScriptingContext m_context;


    public ResultPanelCreator(ScriptingContext context) {
        m_context = context;
    }

    /**
     * True exactly for the four types that createResultsPanel builds a panel for.
     */
    public boolean showResultsPanel(TestcycleStepController controller) {
        ScriptResultProof.ProofType proofType = controller.getProofType();
        return (proofType == ScriptResultProof.ProofType.IMAGE) ||
                (proofType == ScriptResultProof.ProofType.IMAGE_SEQUENCE) ||
                (proofType == ScriptResultProof.ProofType.SCROLLING_IMAGE_SEQUENCE) ||
                (proofType == ScriptResultProof.ProofType.VIDEO);
    }

    /**
     * Returns the localized caption with a colon appended; for example, an IMAGE step gets the
     * single-picture message followed by ":". Other types return null.
     */
    public String createResultsLabel(TestcycleStepController controller) {

        ScriptResultProof.ProofType proofType = controller.getProofType();
        if (proofType == ScriptResultProof.ProofType.IMAGE) {
            return Messages.MSG_COMPONENT_PROOF_SINGLE_PICTURE + ":";
        } else if (proofType == ScriptResultProof.ProofType.IMAGE_SEQUENCE) {
            return Messages.MSG_COMPONENT_PROOF_MULTIPLE_PICTURES + ":";
        } else if (proofType == ScriptResultProof.ProofType.SCROLLING_IMAGE_SEQUENCE) {
            return Messages.MSG_COMPONENT_PROOF_SCROLLING_PICTURES + ":";
        } else if (proofType == ScriptResultProof.ProofType.VIDEO) {
            return Messages.MSG_COMPONENT_PROOF_VIDEO + ":";
        } else {
            return null;
        }
    }

    public ResultPanel createResultsPanel(TestcycleStepController controller) {

        ScriptResultProof.ProofType proofType = controller.getProofType();
        if (proofType == ScriptResultProof.ProofType.IMAGE) {
            return new SingleImageResultPanel(controller, m_context);
        } else if (proofType == ScriptResultProof.ProofType.IMAGE_SEQUENCE ||
                proofType == ScriptResultProof.ProofType.SCROLLING_IMAGE_SEQUENCE) {
            // Both image sequence kinds share one multi-image panel, whose controller saves and
            // loads an image sequence proof in either case.
            return new ManyImagesResultPanel(controller, m_context);
        } else if (proofType == ScriptResultProof.ProofType.VIDEO) {
            return new VideoResultPanel(controller, m_context);
        } else {
            return null;
        }
    }
}
