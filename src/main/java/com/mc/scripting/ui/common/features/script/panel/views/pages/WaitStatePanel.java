package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitStatePanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

/**
 * UI page displayed when a step is created for the element WaitState.
 */
public class WaitStatePanel extends ElementInstancePageBase<WaitState>
    implements AdvancedPageBuilder, ElementInstanceChangeListener {

  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  private HelperWaitStatePanel m_activeBranchPanel;

  /**
   * Construct a new page with an element instance and the current script model.
   * 
   * @param elementInstance
   *          The element this page is built for.
   * @param scriptModel
   *          The model this page belongs to.
   */
  public WaitStatePanel(WaitState elementInstance,
      ScriptViewModel scriptModel) {
    super(elementInstance, scriptModel);
    scriptModel.addChangeListener(this);
    // Builds the layout only; the state panel is loaded later by doUpdateViewFromObject.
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
    // Detaches from the script model so it stops calling back into this page after cleanup.
    m_scriptModel.removeChangeListener(this);
  }

  /**
   * Initialize the component layout.
   */
  private void initializeUI() {
    // The helper object and the element come from the same model, so the panel edits this page's
    // instance.
    m_activeBranchPanel = new HelperWaitStatePanel(m_model
        .getAlwaysHelperWaitState(), (ElementVisual) m_model, m_scriptModel);
    this.setLayout(new MigLayout("fill", "[fill]", "[][][]"));
    // The panel fills the page and never gets shorter than 700 pixels.
    this.add(m_activeBranchPanel, "growx, growy, wrap, hmin 700");
    this.setPreferredSize(new Dimension(300, 800));
    m_activeBranchPanel.setPreferredSize(new Dimension(300, 800));
    ComponentUtils.makeWhite(m_activeBranchPanel);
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

    // Is needed to avoid ChangeEvents to be executed
    m_scriptModel.initializationStarted(this);

    // Reloads the helper panel inside the bracket, so its field updates are not treated as edits.
    m_activeBranchPanel.initialize();

    m_scriptModel.initializationDone(this);
  }

  @Override
  protected void handleDiscardData(DataNode originalData) {
    super.handleDiscardData(originalData);
    // Rebuild the whole page and re-initialize its data
    removeAll();
    m_scriptModel.initializationStarted(this);
    initializeUI();
    // Loading the data inside the bracket means restoring the original data fires no change
    // events.
    initialize();
    m_scriptModel.initializationDone(this);
  }
}
