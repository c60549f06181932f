/*
 * Shows a WaitImage element by embedding a helper panel built from the element's helper wait-image
 * object, and hands the element's fields to the advanced page. The constructor registers the page
 * as a change listener on the script model, which cleanup removes again, and then builds the
 * layout. initializeUI opens an initialization phase on the script model and fills the helper
 * panel. doUpdateViewFromObject closes that phase after queuing the read-only flag for the
 * helper's image editor. Discarding data removes every child and rebuilds the page inside its own
 * started/done bracket.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Utility panel utilized to visualize the content of an WaitImage instance.
 */
public class WaitImagePanel extends ElementInstancePageBase<WaitImage>
    implements AdvancedPageBuilder, ElementInstanceChangeListener {

  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Image-wait editor shown on this page; initializeUI creates a new instance each time it runs,
   * so an earlier reference no longer points at the displayed panel after a discard.
   */
  private HelperWaitImagePanel m_activeBranchPanel;

  /**
   * Construct a new page with an element instance and the current script model.
   * 
   * @param elementInstance
   *          The element this page is built for.
   * @param scriptModel
   *          The model this page belongs to.
   */
  public WaitImagePanel(WaitImage elementInstance, ScriptViewModel scriptModel) {
    super(elementInstance, scriptModel);
    // Registered before the UI is built; cleanup removes this same registration.
    scriptModel.addChangeListener(this);
    initializeUI();
  }

  @Override
  public void recordingStarted() {
    // nothing to do.
  }

  @Override
  public void recordingStopped() {
    // nothing to do.
  }

  @Override
  public void elementChanged(ElementVisual elementInstance,
      ElementInstanceChangeListener.ChangeType changeType, Object source) {
    // nothing to do.
  }

  @Override
  public void branchChanged(ElementVisual elementInstance,
      ElementInstanceChangeListener.ChangeType changeType, Object source,
      BranchObject oldBranch, BranchObject newBranch) {
    // nothing to do.
  }

  @Override
  public void slotChanged(ElementVisual elementInstance) {
    // nothing to do.
  }

  @Override
  public ElementVisual getElementVisual() {
    return null;
  }

  @Override
  public void cleanup() {
    super.cleanup();
    // Undoes the addChangeListener from the constructor so the script model stops calling this
    // page.
    m_scriptModel.removeChangeListener(this);
  }

  /**
   * Initialize the component layout.
   */
  private void initializeUI() {
    // Opens the initialization phase before the helper panel loads its data, so listeners gated on
    // isAllInitializationDone (as in WaitPage) skip model writes meanwhile. The matching
    // initializationDone is in doUpdateViewFromObject or handleDiscardData, not in this method.
    m_scriptModel.initializationStarted(this);

    m_activeBranchPanel = new HelperWaitImagePanel(m_model
        .getAlwaysHelperWaitImage(), (ElementVisual) m_model, m_scriptModel);
    this.setLayout(new MigLayout("fill", "[fill]", "[][][]"));
    this.add(m_activeBranchPanel, "growx, growy, wrap, hmin 700");
    this.setPreferredSize(new Dimension(300, 800));
    m_activeBranchPanel.setPreferredSize(new Dimension(300, 800));
    ComponentUtils.makeWhite(m_activeBranchPanel);
    // Loads the helper's data right away, while the phase opened above is still active.
    m_activeBranchPanel.initialize();
  }

  /**
   * Initialize the component data.
   */
  @Override
  public void initialize() {
    super.initialize();
  }

  @Override
  public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
    page.addFields((ElementVisual) m_model);
  }

  @Override
  public String getPageName() {
    return "Match";
  }

  @Override
  protected void doUpdateViewFromObject(Object source,
      ElementInstanceChangeListener.ChangeType changeType) {
    // Queued on the event dispatch thread, so it runs after the current event completes.
    // m_isReadOnly is read when the runnable runs, not when it is queued.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        m_activeBranchPanel.setImageFieldEditorEditable(!m_isReadOnly);
      }
    });
    // Closes the phase opened in initializeUI; this runs before the queued runnable above.
    m_scriptModel.initializationDone(this);
  }

  @Override
  protected void handleDiscardData(DataNode originalData) {
    super.handleDiscardData(originalData);
    // Rebuild the whole page and re-initialize its data
    removeAll();
    m_scriptModel.initializationStarted(this);
    // initializeUI calls initializationStarted itself, so this path calls it twice before the
    // single initializationDone below.
    initializeUI();
    initialize();
    m_scriptModel.initializationDone(this);
  }
}
