package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * A simple class that can display something on the screen.
 */
class UnknownProofPanel extends ProofPanelBase {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new instance for the given object and dimension, showing the
   * proof type as a label.
   *
   * @param proof     The proof object.
   * @param dimension The dimensions of the panels.
   * @param context   The proof context.
   *
   */
  UnknownProofPanel(ScriptResultProof proof, Dimension dimension, Context context) {
    super(dimension, context);

    if (proof == null)
      throw new IllegalArgumentException("No proof specified");

    JLabel proofType = new JLabel();

    // String.valueOf shows "null" rather than failing when the proof has no type.
    proofType.setText(String.valueOf(proof.getProofType()));
    ComponentUtils.makeBold(proofType);

    // Fill with no horizontal insets, and place the label 30% down with the remaining space pushed
    // below it.
    m_content.setLayout(new MigLayout("fill", "0[]0", "30%[]push"));
    // The minimum size keeps the grey placeholder at the panel dimension even though it only holds
    // one short label.
    m_content.setMinimumSize(dimension);
    m_content.setBackground(Color.lightGray);
    m_content.add(proofType, "alignx center");
  }

  /**
   * Everything is built in the constructor, so loading adds nothing.
   */
  @Override
  protected void doLoadProofs() {
    // unknown proof panel is already loaded.
  }
}
