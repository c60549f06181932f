/*
 * Extends a selectable phone snapshot so its image label is a TransformableImage with its grid
 * hidden and its selection turned off. createImageLabel builds that label and cleans any earlier
 * one, and setTextExtractionOptions copies an options object's two colors and transformation
 * parameter into it, then repaints. setTextExtractionOptions needs createImageLabel to have run
 * first, because it uses the label field directly.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.component.phone.TextExtractor;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.TransformableImage;

class WaitTextPhoneSnapshot extends SelectablePhoneSnapshot {
	private static final long serialVersionUID = 1L;

	private TransformableImage m_imageLabel;

	public WaitTextPhoneSnapshot(final ScriptingContext context) {
		super(context);
	}

	public void setTextExtractionOptions(TextExtractor.TextExtractionOptions options) {
		m_imageLabel.setForegroundColor(options.foregroundColor);
		m_imageLabel.setBackgroundColor(options.backgroundColor);
		m_imageLabel.setTransformationParameter(options.transformationParam);
		m_imageLabel.repaint();
	}

	protected ImageLabel createImageLabel(Context context) {
		// Cleans a previous label so repeated creation does not leave an old one holding
		// resources.
		if (m_imageLabel != null) { m_imageLabel.cleanup(); }
		m_imageLabel = new TransformableImage();
		m_imageLabel.setGridVisible(false);
		m_imageLabel.setSelectable(false);
		return m_imageLabel;
	}

	@Override
	public void cleanup() {
		// The null check covers cleanup running before any label was created.
		if (m_imageLabel != null) { m_imageLabel.cleanup(); }
		super.cleanup();
	}
}
