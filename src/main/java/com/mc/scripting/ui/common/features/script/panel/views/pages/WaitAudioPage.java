package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitAudio;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitAudioPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

/**
 * UI page displayed when a step is created for the element WaitAudio
 */
public class WaitAudioPage extends ElementInstancePageBase<WaitAudio>
    implements AdvancedPageBuilder, ElementInstanceChangeListener {

  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  private HelperWaitAudioPanel m_activeBranchPanel;

  /**
   * Construct a new page with an element instance and the current script model.
   * 
   * @param elementInstance
   *          The element this page is built for.
   * @param scriptModel
   *          The model this page belongs to.
   */
  public WaitAudioPage(WaitAudio elementInstance, ScriptViewModel scriptModel) {
    // The base constructor runs first, so m_model and m_scriptModel are set before the listener is
    // registered and the UI reads them.
    super(elementInstance, scriptModel);
    // This page registers itself as a listener here, and cleanup() removes it again.
    scriptModel.addChangeListener(this);
    // Builds the layout only; the helper panel's data is loaded later by doUpdateViewFromObject.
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
    // This page returns null here, unlike WaitTextPage, which returns its model.
    return null;
  }

  @Override
  public void cleanup() {
    super.cleanup();
    // Detaches from the script model so it no longer calls back into this page after cleanup.
    m_scriptModel.removeChangeListener(this);
  }

  /**
   * Initialize the component layout.
   */
  private void initializeUI() {
    // Both the helper object and the element are taken from the same model, so the panel edits the
    // instance this page was built for.
    m_activeBranchPanel = new HelperWaitAudioPanel(m_model
        .getAlwaysHelperWaitAudio(), (ElementVisual) m_model, m_scriptModel);
    // A single filling column with three rows; only the first row is used by the helper panel.
    this.setLayout(new MigLayout("fill", "[fill]", "[][][]"));
    // The helper panel grows in both directions and never gets shorter than 700 pixels.
    this.add(m_activeBranchPanel, "growx, growy, wrap, hmin 700");
    this.setPreferredSize(new Dimension(300, 800));
    // The page and the panel share the same 300x800 preferred size, so the panel fills the page at
    // that size.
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

    // The helper panel reloads its fields inside the initialization bracket, so field changes here
    // are not taken as user edits.
    m_activeBranchPanel.initialize();

    m_scriptModel.initializationDone(this);
  }

  @Override
  protected void handleDiscardData(DataNode originalData) {
    super.handleDiscardData(originalData);
    // Rebuild the whole page and re-initialize its data
    removeAll();
    // The old components are removed first, so initializeUI adds one fresh helper panel instead of
    // stacking a second one.
    m_scriptModel.initializationStarted(this);
    initializeUI();
    // Runs inside the initialization bracket, so reloading the restored data does not fire change
    // events.
    initialize();
    m_scriptModel.initializationDone(this);
  }
}
