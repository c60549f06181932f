/*
 * Edits a ClickText command by adding tabs to the base panel's content panel: an "Object Touch"
 * page for the target, an optional timeout page that appears only when the script options supply
 * an error code provider, and a "Touch" tab that previews the touch point with its offsets.
 * handleDataChange rebuilds that preview from the Object Touch page's image on every tab change
 * and again after a discard. Saving copies the Touch tab's offsets into the model before the base
 * class fires its SAVE event. Offset edits on that tab reach the script model through
 * objectChanged as NAME changes.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ClickText;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.device.access.views.device.panel.ObjectChangeInformer;
import com.mc.device.access.views.device.panel.ObjectTouchHelperPanel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ClickTextPanel</code><br/>
 * Provides panel for ClickText command
 */
@SuppressWarnings("serial")
public class ClickTextPanel extends DefaultElementInstancePanel<ClickText> implements ObjectChangeInformer {

	private ClickTextPage clickTextPage;
	private TimeoutPanel timeoutPanel;
    /**
     * The panel passes itself as the ObjectChangeInformer, so changes made in this helper arrive
     * in objectChanged.
     */
    private ObjectTouchHelperPanel touchOffsetPanel = new ObjectTouchHelperPanel(ClickTextPanel.this);
    /**
     * Becomes true once handleDataChange has pushed the model's offsets into the preview; before
     * that there are no shown offsets worth keeping across a rebuild.
     */
    private boolean touchOffsetsShown = false;

    /**
     * Constructs a panel with the specified ClickText model
     *
     * @param model the model for ClickText associated with the panel
     */
    public ClickTextPanel(final ClickText model, final ScriptViewModel scriptModel) {
    	super(model, scriptModel);
		clickTextPage = new ClickTextPage(model, scriptModel);
		m_contentPanel.add("Object Touch", clickTextPage);
		if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
			timeoutPanel = new TimeoutPanel(model, scriptModel);
			m_contentPanel.add(Messages.MSG_COMPONENT_TIMEOUT, timeoutPanel);
		}
		m_contentPanel.add("Touch", touchOffsetPanel);

		// Any tab switch rebuilds the touch preview from the current model, so the Touch tab
		// reflects edits made on the other tabs; offsets already shown on the Touch tab are kept.
		m_contentPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				// The offsets are read before handleDataChange because it resets them to the
				// model's saved values; putting them back afterwards keeps unsaved edits from the
				// Touch tab. They are put back only when an image exists, which is exactly when
				// the rebuild ran.
				boolean keepOffsets = touchOffsetsShown;
				Point offsets = touchOffsetPanel.getOffsets();
				handleDataChange(model);
				if (keepOffsets && offsets != null && clickTextPage.getBufferedImage() != null) {
					touchOffsetPanel.setOffsets(offsets, clickTextPage.getScreenScale());
				}
			}
		});
		setPreferredSize(new Dimension(400, 950));
    }

    /**
     * Without a screenshot on the Object Touch page there is nothing to crop, so the preview and
     * the flag are left as they were.
     */
    public void handleDataChange(final ClickText model) {
		BufferedImage image = clickTextPage.getBufferedImage();
		if (image == null) {
			return;
		}
		Rectangle deviceRect = clickTextPage.getDeviceLayoutRect();

		Rectangle rect = clickTextPage.getFrameMinMax();
        Rectangle rect2 = clickTextPage.getSelectedFrameRect();
        // The crop takes two steps: first from the frame's top-left corner to the image's
        // bottom-right, then down to the device size from that corner. For example, a 1000x2000
        // image with frame corner (50,100) and a 720x1280 device rect gives 950x1900, then
        // 720x1280. getSubimage throws if the device rect does not fit in what remains.
        BufferedImage partImage = image.getSubimage(rect.x, rect.y, image.getWidth() - rect.x, image.getHeight() - rect.y);
        partImage = partImage.getSubimage(0, 0, (int) deviceRect.getWidth(), (int) deviceRect.getHeight());

        // getSubimage shares pixel data with its source, so the crop is drawn into a fresh ARGB
        // image that the preview owns.
        BufferedImage newImage = new BufferedImage(partImage.getWidth(), partImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        newImage.getGraphics().drawImage(partImage, 0, 0, newImage.getWidth(), newImage.getHeight(), null);
        touchOffsetPanel.setSelectedImage(newImage);
        touchOffsetPanel.setSelectedArea(rect2);
        touchOffsetPanel.setOffsets(new Point(model.getXOffset(), model.getYOffset()), clickTextPage.getScreenScale());
        touchOffsetsShown = true;
        clickTextPage.setUseDescription(model.getUseDescription());
	}

	@Override
	public void initialize() {
		m_scriptModel.initializationStarted(this);
		super.initialize();
		// Each sub-page's setup is bracketed by initializationStarted/initializationDone, with
		// this panel's own pair outermost. The base listener enables buttons or auto-saves only
		// once isAllInitializationDone reports true.
		m_scriptModel.initializationStarted(clickTextPage);
		clickTextPage.initialize();
        m_scriptModel.initializationDone(clickTextPage);

        if (timeoutPanel != null) {
			m_scriptModel.initializationStarted(timeoutPanel);
			timeoutPanel.initData();
            m_scriptModel.initializationDone(timeoutPanel);
		}

		m_scriptModel.initializationDone(this);
	}

	@Override
	protected void discard() {
		super.discard();
		// This is queued after the DISCARD event and after the title update that the base discard
		// also queues, so the preview is rebuilt from the restored model.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				handleDataChange(m_model);
			}
		});
	}

	@Override
	public void cleanup() {
		super.cleanup();
		clickTextPage.cleanup();
		if (timeoutPanel != null) {
			timeoutPanel.cleanup();
		}
        touchOffsetPanel.cleanup();
	}

	@Override
	protected void savePage() {
		if (timeoutPanel != null) {
			timeoutPanel.saveData();
		}

		clickTextPage.savePage();
		// The offsets go into the model before super.savePage fires SAVE, so listeners see the
		// saved values.
		Point point = touchOffsetPanel.getOffsets();

		clickTextPage.getModel().setYOffset((int)point.getY());
		clickTextPage.getModel().setXOffset((int)point.getX());

		super.savePage();
	}

	@Override
	public void setReadOnly(boolean isReadOnly) {
		super.setReadOnly(isReadOnly);
		clickTextPage.setReadOnly(isReadOnly);
		if (timeoutPanel != null) {
			timeoutPanel.setReadOnly(isReadOnly);
		}
	}

	@Override
	public void objectChanged(final Object source) {
		// This is reported as a NAME change for this element; the base listener then enables the
		// buttons and, while recording, queues a save.
		m_scriptModel.fireElementChanged((ElementVisual) clickTextPage.getModel(), ElementInstanceChangeListener.ChangeType.NAME, source);
	}
}
