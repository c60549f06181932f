package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

/**
 * UI page displayed when a step is created for the element WaitText.
 */
public class WaitTextPage extends ElementInstancePageBase<WaitText>
    implements AdvancedPageBuilder, ElementInstanceChangeListener {
  
  /**
   * Serial version uid.
   */
  private static final long serialVersionUID = 1L;

  private HelperWaitTextPanel m_activeBranchPanel;
  
  /**
   * Construct a new page with an element instance and the current script model.
   * 
   * @param elementInstance
   *          The element this page is built for.
   * @param scriptModel
   *          The model this page belongs to.
   */
  public WaitTextPage(WaitText elementInstance, ScriptViewModel scriptModel) {
    super(elementInstance, scriptModel);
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
      ElementInstanceChangeListener.ChangeType changeType,
      Object source, BranchObject oldBranch, BranchObject newBranch) {
    // nothing to do.
  }

  @Override
  public void slotChanged(ElementVisual elementInstance) {
    // nothing to do.
  }
  
  @Override
  public ElementVisual getElementVisual() {
    // Unlike the sibling pages, this one returns its element instead of null.
    return (ElementVisual)m_model;
  }

  @Override
  public void cleanup() {
    super.cleanup();
    m_scriptModel.removeChangeListener(this);
  }

  /**
   * Initialize the component layout.
   */
  private void initializeUI() {
    m_activeBranchPanel = new HelperWaitTextPanel(m_model
        .getAlwaysHelperWaitText(), (ElementVisual) m_model, m_scriptModel);
    this.setLayout(new MigLayout("fill", "[fill]", "[][][]"));
    this.add(m_activeBranchPanel, "growx, growy, wrap, hmin 700");
    // The text page is taller, 950 pixels, than the 800 used by the other wait pages; the page and
    // the panel are kept the same size.
    this.setPreferredSize(new Dimension(300, 950));
    m_activeBranchPanel.setPreferredSize(new Dimension(300, 950));
    ComponentUtils.makeWhite(m_activeBranchPanel);
  }

  /**
   * Initialize the component data.
   */
  @Override
  public void initialize() {
    super.initialize();
    // Here the helper panel loads its data as part of initialize, after the base class has done
    // its own initialization.
    m_activeBranchPanel.initialize();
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
    
    // The source is passed on so the helper panel can refresh from the change that triggered the
    // update.
    m_activeBranchPanel.updateViewFromObject(source);

    m_scriptModel.initializationDone(this);
  }

  @Override
  protected void handleDiscardData(DataNode originalData) {
    super.handleDiscardData(originalData);
    //Rebuild the whole page and re-initialize its data
    removeAll();
    m_scriptModel.initializationStarted(this);
    initializeUI();
    // initialize also reloads the helper panel, and doing it inside the bracket suppresses change
    // events while the discarded data is restored.
    initialize();
    m_scriptModel.initializationDone(this);
  }
}
