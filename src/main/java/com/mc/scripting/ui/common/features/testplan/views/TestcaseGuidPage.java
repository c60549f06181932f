package com.mc.scripting.ui.common.features.testplan.views;

import com.mc.common.resource.Messages;
import com.mc.obmodel.ProjectTestcaseDescription;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import net.miginfocom.swing.MigLayout;

/**
 * Property page for linking a testcase on a project with a testcase item
 * in testplan portal.
 */
public class TestcaseGuidPage extends PropertyPage {

  private static final long serialVersionUID = 1L;

  protected final JComboBox m_guidSelector;

  /**
   * Create page for linking a testcase on a project with a testcase item
   * in testplan portal.
   *
   * @param availableDescriptors collection of testcase data descriptions that
   * the user can choose on this dialog
   * @param selectedDescriptor the initially selected description, if any (can be null)
   * @param context current scripting context to which the user is working in
   */
  public TestcaseGuidPage(Collection<ProjectTestcaseDescription> availableDescriptors,
      ProjectTestcaseDescription selectedDescriptor, final ScriptingContext context) {
    // The combo gets a snapshot array, so later changes to the collection do not show here.
    m_guidSelector = new JComboBox(availableDescriptors.toArray());
    // A null or absent descriptor leaves no item selected, which getSelectedGuid reports as null.
    m_guidSelector.setSelectedItem(selectedDescriptor);
    m_guidSelector.setRenderer(new TestcycleDescriptorRenderer());

    JLabel selectorLabel = new JLabel("This testcase implements following testplan item:");

    setLayout(new MigLayout("fill", "0[]0", "0[]5[]push"));
    add(selectorLabel, "shrink, wrap");
    add(m_guidSelector, "growx");
  }

  public String getPageName() {
    return "Testplan Testcase";
  }

  public String getPageTooltip() {
    return "Link with testplan portal testcase";
  }

  /**
   * Get the item GUID that this testcase should implement
   * @return the GUID or null if item is not linked
   */
  public String getSelectedGuid() {
    ProjectTestcaseDescription selection = (ProjectTestcaseDescription)m_guidSelector.getSelectedItem();
    // Empty selection means the testcase stays unlinked.
    return selection != null ? selection.getTestcaseGuid() : null;
  }

  /**
   * Renderer for testcase data descriptor combo.
   */
  private static class TestcycleDescriptorRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      // Anything that is not a description, including the null shown when nothing is selected,
      // renders as "No testcase"; a description without a name renders as the unknown message.
      if (value instanceof ProjectTestcaseDescription) {
        String name = ((ProjectTestcaseDescription)value).getName();
        value = name != null ? name : Messages.MSG_COMPONENT_UNKNOWN;
      } else {
        value = "No testcase";
      }

      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
