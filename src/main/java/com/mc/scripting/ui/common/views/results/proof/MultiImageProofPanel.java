package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.ImageUtil;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ResizableImage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.RenderedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A {@link ProofPanelBase} that organizes and presents a sequence of local images.
 *
 */
class MultiImageProofPanel extends ProofPanelBase {

	private static final long serialVersionUID = 1L;

	private final ScriptResultProof.LocalImageSequenceProof m_imageSequenceProof;

	/**
	 * Constructs a new MultiImageProofPanel for the specified image sequence proof.
	 *
	 * @param imageSequenceProof
	 * 		The image sequence proof to display
	 * @param dimension
	 * 		The size to make the proof's images when displayed
	 * @param context
	 * 		The context in which the proof is to be displayed
	 */
	MultiImageProofPanel(ScriptResultProof.LocalImageSequenceProof imageSequenceProof, Dimension dimension, Context context) {
		super(dimension, context);
		if (imageSequenceProof == null) {
			throw new IllegalArgumentException("No image sequence proof specified");
		}

		m_imageSequenceProof = imageSequenceProof;
	}

	@Override
	protected void doLoadProofs() {
		DefaultComboBoxModel comboboxModel = new DefaultComboBoxModel();
		final JPanel imagesPanel = new JPanel(new CardLayout());
		List<RenderedImage> images = m_imageSequenceProof.getImages();

		// Each image is a card keyed by its zero-based index, and the combo entry is labeled
		// one-based; index 0 is "Picture 1".
		for (int imageNumber = 0; imageNumber < images.size(); imageNumber++) {
			ResizableImage imagePanel = new ResizableImage();
			imagePanel.setImage(ImageUtil.toBufferedImage(images.get(imageNumber)));
			// Each image is shrunk to fit the panel's dimension.
			imagePanel.collapse(m_dimension);
			imagesPanel.add(imagePanel, String.valueOf(imageNumber));
			comboboxModel.addElement("Picture " + (imageNumber+1));
		}

		final JComboBox imageSelectorBox = new JComboBox(comboboxModel);
		imageSelectorBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The combo index equals the card key, so selection maps straight to a card.
				showImage(imageSelectorBox.getSelectedIndex(), imagesPanel);
			}
		});

		JPanel headerPanel = new JPanel(new MigLayout("fillx", "3[]3", "3[]3"));
		headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
		headerPanel.add(imageSelectorBox, "growx");

		m_content.setLayout(new BorderLayout());
		m_content.add(headerPanel, BorderLayout.NORTH);
		m_content.add(imagesPanel, BorderLayout.CENTER);

		// With no images the combo is empty and no card is shown.
		if (!images.isEmpty()) {
			showImage(0, imagesPanel);
		}
	}

	/**
	 * Displays the image at the specified index
	 *
	 * @param imageNumber
	 * 		The index of the image to display
	 * @param imagesPanel
	 * 		The panel holding the images to display
	 */
	private void showImage(int imageNumber, JPanel imagesPanel) {
		CardLayout cardLayout = (CardLayout) imagesPanel.getLayout();
		cardLayout.show(imagesPanel, String.valueOf(imageNumber));
	}

}
