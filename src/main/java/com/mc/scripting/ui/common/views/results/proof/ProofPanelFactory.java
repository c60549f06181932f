package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.results.ScriptResultWrapper;

import java.awt.Dimension;

/**
 * Creates ProofPanelBase instances for undetermined types of ScriptResultProof objects
 *
 */
public class ProofPanelFactory {

	/**
	 * Creates a ProofPanelBase for the specified proof
	 *
	 * @param parentResult
	 * 		The result to which the proof belongs
	 * @param proof
	 * 		The proof to display
	 * @param imageDimention
	 * 		The size to display the proof's images
	 * @param context
	 * 		The context in which the ProofPanelBase will be displayed
	 * @return
	 * 		A ProofPanelBase for the specified proof
	 */
	public static ProofPanelBase createProofPanel(ScriptResultWrapper parentResult,
	                                              ScriptResultProof proof,
	                                              Dimension imageDimention,
	                                              ScriptingContext context) {

		if (parentResult == null) {
			throw new IllegalArgumentException("No parent result specified");
		}
		if (proof == null) {
			throw new IllegalArgumentException("No proof specified");
		}

		// The sequence check must come before the single-image and general local checks, in case a
		// sequence proof is also one of those types.
		if (proof instanceof ScriptResultProof.LocalImageSequenceProof) {
			// The return value is discarded; the call only fails when the step is missing.
			parentResult.getScriptResultStep().getStepPath();
			return new WaitImageProofPanel(parentResult, (ScriptResultProof.LocalImageSequenceProof) proof, imageDimention, context);
		}
		else if (proof instanceof ScriptResultProof.LocalImageProof) {
			return new SingleImageProofPanel((ScriptResultProof.LocalImageProof) proof, imageDimention, context);
		}
		else if (proof instanceof ScriptResultProof.CaptureProof) {
			int mcd = proof.getDeviceMCD();
			// The device may be null; CaptureProofPanel then uses only the proof's stored data.
			DeviceModel device = context.getDeviceManager().getDevice(mcd);

			return new CaptureProofPanel((ScriptResultProof.CaptureProof) proof, device, imageDimention, context);
		}
		else if (proof instanceof ScriptResultProof.LocalProof) {
			return new LocalProofPanel((ScriptResultProof.LocalProof) proof, imageDimention, context);
		}
		else {
			// Any proof type not matched above is shown by the fallback panel, so this method
			// never returns null.
			return new UnknownProofPanel(proof, imageDimention, context);
		}
	}

}
