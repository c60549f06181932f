package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.ui.framework.Context;

import java.awt.Dimension;

/**
 * A {@link ScriptResultProofPanel} that displays locally-stored proof.
 *
 */
public class LocalProofPanel extends ScriptResultProofPanel {

	private static final long serialVersionUID = 1L;

	LocalProofPanel(ScriptResultProof.LocalProof localProof, Dimension dimension, Context context) {
		super(localProof, dimension, context);

		// This check runs after the superclass constructor has already received the null proof.
		if (localProof == null) {
			throw new IllegalArgumentException("No capture proof specified");
		}
	}

	/**
	 * Retrieves the capture data for this panel
	 *
	 * @return
	 * 		The locally stored data of the proof
	 */
	@Override
	protected byte[][] loadCaptures() {
		return getProof().getData();
	}

}
