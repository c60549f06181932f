package com.mc.scripting.ui.common.views.results.proof;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.ui.framework.Context;

import java.awt.Dimension;

/**
 * A simple class that can display something on the screen.
 */
class SingleImageProofPanel extends LocalProofPanel {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new instance for the given image proof and dimension.
   *
   * @param imageProof The image proof to show.
   * @param dimension  The dimensions of the panels.
   * @param context    The shared context object.
   * 
   */
  SingleImageProofPanel(ScriptResultProof.LocalImageProof imageProof, Dimension dimension, Context context) {
    // The superclass receives the proof before the null check here can run, so a null proof
    // reaches the superclass constructor first.
    super(imageProof, dimension, context);

    if (imageProof == null)
      throw new IllegalArgumentException("No image proof specified");
  }

}
