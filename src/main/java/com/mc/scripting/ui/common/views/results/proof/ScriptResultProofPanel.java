/*
 * Builds a Swing view of one script result proof from raw capture bytes that a subclass supplies
 * through loadCaptures. doLoadProofs maps the proof type to a ContentType for each capture and
 * renders each capture as a text pane, an image, a condition label or a placeholder. With several
 * captures it stacks them in a CardLayout and adds a combo box to the header to switch between
 * them. Every rendering decision reads the single proof held in m_proof, which the constructor
 * requires to be non-null.
 */
package com.mc.scripting.ui.common.views.results.proof;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.Log;
import com.mc.common.util.StringUtil;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ResizableImage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A class that presents a script result proof panel.
 */
public abstract class ScriptResultProofPanel extends ProofPanelBase {
  private static final long serialVersionUID = 1L;

  /**
   * An enumeration of content types.
   */
  private static enum ContentType {
    IMAGE("Image"),
    TEXT("Text"),
    VIDEO("Video"),
    AUDIO("Audio"),
    CONDITION("Condition"),
    UNKNOWN("Unknown");

    /**
     * Display word returned by toString; it is used both in combo box labels and in placeholder
     * messages such as "Image preview unavailable".
     */
    private final String label;

    /**
     * Creates a new content type instance for the given content type.
     *
     * @param label The label for the content type.
     *
     */
    ContentType(String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }
  }

  private final ScriptResultProof m_proof;

  /**
   * Creates a new instance with the result proof and dimensions.
   *
   * @param proof     The non-null result proof.
   * @param dimension The dimensions of the panel.
   * @param context   The proof context.
   *
   */
  ScriptResultProofPanel(ScriptResultProof proof, Dimension dimension, Context context) {
    // The base class is built before the null check, so a null proof only fails after the
    // superclass constructor has run.
    super(dimension, context);

    if (proof == null)
      throw new IllegalArgumentException("No capture proof specified");

    m_proof = proof;
  }

  /**
   * Loads and returns the captures.
   *
   * @return The captures.
   *
   */
  protected abstract byte[][] loadCaptures();

  @Override
  protected void doLoadProofs() {
    // Each inner array is one capture, and the array index doubles as the card name and the combo
    // box position.
    byte[][] captures = loadCaptures();

    m_content.setLayout(new BorderLayout());

    // The header uses 3-pixel insets with up to two rows: the description on top and the capture
    // selector below it.
    JPanel headerPanel = new JPanel(new MigLayout("fillx", "3[]3", "3[]3[]3"));
    headerPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
    boolean addHeader = false;

    String description = null;
    // A branch name takes priority over the description, so a proof with both shows only the
    // branch name, for example "Login (matched)".
    if(!StringUtil.isBlank(m_proof.getBranchName())) {
      description = m_proof.getBranchName() + (m_proof.isMached() ? " (matched)" : "");
    }
    else if(!StringUtil.isBlank(m_proof.getDescription())) {
      description = m_proof.getDescription() + ":";
    }

    if(description != null) {
      JLabel descriptionLabel = new JLabel(description);
      ComponentUtils.makeBold(descriptionLabel);

      headerPanel.add(descriptionLabel, "wrap");
      addHeader = true;
    }

    final JComponent contentsPanel;

    // Cards are named by their index, and labels are added to the model in the same order, so a
    // combo box index always names the matching card.
    if (captures.length > 1) {
      contentsPanel = new JPanel(new CardLayout());

      DefaultComboBoxModel comboboxModel = new DefaultComboBoxModel();
      ContentType[] contents = getContentTypes(captures.length);
      String[] labels = getContentLabels(captures.length);

      for (int captureNumber = 0; captureNumber < captures.length; captureNumber++) {
        JComponent contentPanel = createContentPanel(captures[captureNumber], contents[captureNumber]);

        contentsPanel.add(contentPanel, String.valueOf(captureNumber));
        comboboxModel.addElement(labels[captureNumber]);
      }

      JComboBox contentSelectorBox = new JComboBox(comboboxModel);

      contentSelectorBox.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The selected index is passed straight through as the card name, which relies on cards
          // having been added as "0", "1" and so on.
          showCapture(contentSelectorBox.getSelectedIndex(), contentsPanel);
        }
      });

      headerPanel.add(contentSelectorBox, " ");
      addHeader = true;

      // The first capture is shown before any selection is made, which matches the combo box's
      // initial selection.
      showCapture(0, contentsPanel);
    }
    else if (captures.length == 1) {
      ContentType[] contents = getContentTypes(captures.length);
      contentsPanel = createContentPanel(captures[0], contents[0]);
    }
    else if (m_proof.getProofType() != null) {
      ContentType[] contentType = getContentTypes(1);
      contentsPanel = createContentPanel(new byte[0], contentType[0]);
    }
    else {
      contentsPanel = createContentPanel(new byte[0], ContentType.UNKNOWN);
    }

    // The header is attached only when it holds a description or a selector, so a single capture
    // with no text gets no header and no border line.
    if(addHeader) {
      ComponentUtils.makeWhite(headerPanel);
      m_content.add(headerPanel, BorderLayout.NORTH);
    }
    m_content.add(contentsPanel, BorderLayout.CENTER);
  }

  /**
   * Returns true if previews on this file are supported.
   *
   * @return True if previews are supported.
   *
   */
  protected boolean previewSupported() {
    // This also returns true when the proof type is null.
    return m_proof.getProofType() != ScriptResultProof.ProofType.VIDEO && m_proof.getProofType() != ScriptResultProof.ProofType.AUDIO;
  }

  /**
   * Gets the content types for the proof type.
   *
   * @param length The number of content types to get.
   * @return The content types.
   *
   */

  private ContentType[] getContentTypes(int length) {
    // Each index is decided separately, because for the EXPECTED_* types the result depends on the
    // position.
    List<ContentType> types = new ArrayList<>(length);

    for (int i = 0; i < length; i++) {
      ContentType type = null;

      if (m_proof.getProofType() == null)
        type = ContentType.UNKNOWN;
      else switch (m_proof.getProofType()) {
        // The EXPECTED_* cases fall through on purpose. The first case that matches sets the type,
        // and the later null checks leave it unchanged.
        case EXPECTED_IMAGE:
          if (type == null)
            type = ContentType.IMAGE;
        case EXPECTED_TEXT:
          if (type == null)
            type = ContentType.TEXT;
        case EXPECTED_AUDIO:
          if (type == null)
            type = ContentType.AUDIO;
          // For the EXPECTED_* types, index 0 is always an image whatever the expected kind. For
          // EXPECTED_TEXT with three captures this gives IMAGE, TEXT, TEXT.
          if (i == 0)
            type = ContentType.IMAGE;
          break;
        case IMAGE:
        case IMAGE_SEQUENCE:
        case SCROLLING_IMAGE_SEQUENCE:
          type = ContentType.IMAGE;
          break;
        case CONDITION:
          type = ContentType.CONDITION;
          break;
        case TEXT:
        case XML:
        case KEY_VALUE:
          type = ContentType.TEXT;
          break;
        case AUDIO:
          type = ContentType.AUDIO;
          break;
        case VIDEO:
          type = ContentType.VIDEO;
          break;
        default:
          type = ContentType.UNKNOWN;
          break;
      }
      types.add(type);
    }

    return types.toArray(new ContentType[0]);
  }

  /**
   * Get's the content labels for the given number of captures.
   *
   * @param length The number of captures.
   * @return The labels for the captures.
   *
   */

  private String[] getContentLabels(int length) {
    // The types are computed again here so that each label can name the kind of its capture.
    List<String> labels = new ArrayList<>(length);
    ContentType[] types = getContentTypes(length);

    for (int i = 0; i < length; i++) {
      String type = types[i].toString();
      String desc = null;

      if (m_proof.getProofType() != null)
      switch (m_proof.getProofType()) {
        case EXPECTED_IMAGE:
        case EXPECTED_TEXT:
        case EXPECTED_AUDIO:
          // For EXPECTED_* proofs, indexes 0 to 2 get role prefixes. For EXPECTED_TEXT with three
          // captures the labels are "Actual Image", "Expected Text" and "Extracted Text".
          switch (i) {
            case 0:
              desc = "Actual ";
              break;
            case 1:
              desc = "Expected ";
              break;
            case 2:
              if (m_proof.getProofType() != ScriptResultProof.ProofType.EXPECTED_IMAGE) {
                desc = "Extracted ";
              }
              else {
                // For EXPECTED_IMAGE the third capture becomes "Image Comparison". The continue
                // skips the generic label step below so it is not added twice.
                desc = type + " Comparison";
                labels.add(desc);
                continue;
              }
              break;
          }
          break;
      }

      // Captures without a role get 1-based numbers. An IMAGE_SEQUENCE with two captures shows
      // "Image 1" and "Image 2", and a fourth EXPECTED_* capture shows "Image 4".
      if (desc != null)
        labels.add(desc + type);
      else
        labels.add(type + " " + (i + 1));
    }

    return labels.toArray(new String[0]);
  }

  /**
   * Creates the content panel for this content proof panel.
   *
   * @param bytes   The bytes for the proof.
   * @param content The type of content.
   * @return The component.
   *
   */
  private JComponent createContentPanel(byte[] bytes, ContentType content) {
    Component component = null;

    // Empty or null bytes produce a message panel. Its wording depends on whether previews are
    // possible for the type and on the proof's upload flag.
    if (bytes == null || bytes.length == 0) {
      JPanel panel = new JPanel(new VerticalFlowLayout());

      if (previewSupported()) {
        if (m_proof.isUploaded()) {
          panel.add(ComponentUtils.makeBold(new JLabel(content.toString() + " currently uploading")));
          panel.add(new JLabel("Refresh when complete to view"));
        }
        else {
          panel.add(ComponentUtils.makeBold(new JLabel(content.toString() + " preview unavailable")));
        }
      }
      else {
        panel.add(ComponentUtils.makeBold(new JLabel(content.toString() + " preview unavailable")));
        // Video and audio always state that the preview is unavailable, and the second line
        // depends only on the upload flag.
        if (m_proof.isUploaded()) {
          panel.add(new JLabel("Click 'View Result' to view"));
        }
        else {
          panel.add(new JLabel("Upload result to view"));
        }
      }
      component = panel;
    }
    else {
      switch (content) {
        case TEXT: {
          JTextPane textPanel = new JTextPane();
          textPanel.setContentType("text/html");

          try {
            StringEscapeUtils.escapeHtml(new String(bytes, "UTF-8"));
            // The bytes are decoded as UTF-8 and HTML-escaped inside a pre block. This keeps
            // markup characters in the proof visible as text and preserves the line layout.
            textPanel.setText("<html><pre>" + StringEscapeUtils.escapeHtml(new String(bytes, "UTF-8")) + "</pre></html>");

            textPanel.setEditable(false);
            component = textPanel;
            
            // The size is taken from the pane's own HTML text, not from the raw byte count. More
            // than 500 characters gives a 550-pixel-tall scroll area; otherwise the area is 150
            // pixels tall.
            int size = textPanel.getText().length();
            JScrollPane scrollPane = new JScrollPane(component);
            if (size > 500) {
              scrollPane.setPreferredSize(new Dimension(500, 550));
            }
            else {
              scrollPane.setPreferredSize(new Dimension(500, 150));
            }
            ((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
            ((JComponent) component).setAlignmentY(Component.TOP_ALIGNMENT);
            // The scroll pane is returned here, so the setSize call at the end of the method is
            // never applied to text content.
            return scrollPane;
          }
          catch (Exception e) {

            Log.error(e);
          }
        }
        case IMAGE: {
          ByteArrayInputStream input = new ByteArrayInputStream(bytes);

          try {
            ResizableImage imagePanel = new ResizableImage();
            imagePanel.setImage(ImageIO.read(input));
            // The image is collapsed to the panel dimension handed to the constructor.
            imagePanel.collapse(m_dimension);
            component = imagePanel;
            break;
          }
          catch (IOException e) {
            Log.error(e);
          }
        }
        case CONDITION: {
          try {
            JLabel conditionPanel = new JLabel();

            // Condition bytes are decoded with the platform default charset and are not escaped,
            // so any markup in them is interpreted by the label.
            conditionPanel.setText("<html><pre>" + new String(bytes) + "</pre></html>");
            
            component = conditionPanel;
            break;
          }
          catch (Exception e) {
            e.printStackTrace();
            break;
          }
        }
        default: {
          JLabel proofType = new JLabel();

          // String.valueOf turns a null proof type into the text "null" instead of throwing.
          proofType.setText(String.valueOf(m_proof.getProofType()) + " (PREVIEW UNAVAILABLE)");
          ComponentUtils.makeBold(proofType);

          component = proofType;
          break;
        }
      }
    }

    // Every non-text component is sized to the panel dimension before it is returned.
    component.setSize(m_dimension);
    return (JComponent) component;
  }

  /**
   * Shows the capture for the given capture number.
   *
   * @param captureNumber The capture number to show.
   * @param capturePanel  The panel for the captures.
   *
   */
  private void showCapture(int captureNumber, JComponent capturePanel) {
    CardLayout cardLayout = (CardLayout) capturePanel.getLayout();

    // The card is chosen by its string name, so the panel must use a CardLayout with cards added
    // under their index numbers.
    cardLayout.show(capturePanel, String.valueOf(captureNumber));
  }

  /**
   * Gets the proof.
   *
   * @return The proof.
   *
   */
  protected ScriptResultProof getProof() {
    return m_proof;
  }
}
