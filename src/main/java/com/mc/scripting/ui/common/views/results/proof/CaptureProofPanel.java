package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.ensemble.DeviceIF;
import com.mc.device.access.models.DeviceModel;
import com.mc.ui.framework.Context;

import java.awt.Dimension;

/**
 * A ProofPanelBase for proof with capture proofs
 *
 */
class CaptureProofPanel extends ScriptResultProofPanel {

	private static final long serialVersionUID = 1L;

	private final DeviceModel m_device;

	/**
	 * Constructs a new CaptureProofPanel for the specified capture proof
	 *
	 * @param captureProof
	 * 		The proof to display
	 * @param device
	 * 		The device to which the proof pertains
	 * @param dimension
	 * 		The size to make the proof's captures when displayed
	 * @param context
	 * 		The context in which the proof is to be displayed
	 */
	CaptureProofPanel(ScriptResultProof.CaptureProof captureProof, DeviceModel device, Dimension dimension, Context context) {
		super(captureProof, dimension, context);
		m_device = device;
	}

	@Override
	protected byte[][] loadCaptures()
	{
		byte[][] captures = new byte[0][];

		DeviceIF deviceIF ;
		// Without a device model there is no device interface, and only the proof's stored data is
		// used.
		deviceIF = m_device != null ? m_device.getDeviceIF() : null ;

		ScriptResultProof m_captureProof = getProof();
		// If preview is unsupported, an empty array is returned and nothing is fetched.
		if(previewSupported()) {
			if(deviceIF != null) {
				captures = deviceIF.getCapturePreviewData(m_captureProof.getCaptureIDs());
			}
			// Falls back to the proof's own data when the device returns none, or empty.
			if (captures == null || captures.length == 0)  {
				m_captureProof.retrieveData(null);
				captures = m_captureProof.getData();
			}
		}

		return captures;
	}

}
