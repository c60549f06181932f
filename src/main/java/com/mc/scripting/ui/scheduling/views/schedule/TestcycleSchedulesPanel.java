/*
 * Shows the schedules of one testcycle in Swing: a toolbar with an add button on top, and below it
 * a card layout that switches between an empty-state card (message plus add button) and a split
 * view with a sorted schedule list on the left and a stack of editor cards on the right. The
 * support object supplies the testcycle name during construction, then drives the panel through
 * setSchedules, setAddScheduleAction and cleanup. Selecting a list row creates or reuses that
 * schedule's editor panel, cached in a map and shown as a card. setSchedules disposes editors of
 * schedules that are gone and keeps the previous selection when it survives.
 */
package com.mc.scripting.ui.scheduling.views.schedule;

import com.mc.scripting.ui.scheduling.controllers.ScheduleController;
import com.mc.scripting.ui.scheduling.utils.ScheduleLabelUtils;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ControllerComparator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * View a TestcycleSchedulesPanel for a Testcycle.
 */
public class TestcycleSchedulesPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Card keys only need to be distinct within their own container; the two schedule-list keys
     * belong to m_contentPanel, the no-selection key to m_scheduleEditorPanelContainer.
     */
    private static final String PANEL_SCHEDULES = "PANEL_SCHEDULES";
    private static final String PANEL_NO_SCHEDULES = "PANEL_NO_SCHEDULES";
    private static final String PANEL_NO_SCHEDULE_SELECTED = "PANEL_NO_SCHEUDLE_SELECTED";

    private final TestcycleSchedulesPanelSupport m_panelSupport;

    private final JButton m_addScheduleToolbarButton;
    
    private final JButton m_addScheduleButton;

    private final DefaultListSelectionModel m_scheduleListSelectionModel;
    
    private final DefaultListModel m_scheduleListModel;
    
    private final JPanel m_scheduleEditorPanelContainer;
    private final JPanel m_contentPanel;

    /**
     * One editor per schedule, created on first display; each is also a card in
     * m_scheduleEditorPanelContainer keyed by the schedule's relative path. setSchedules and
     * showSchedule synchronize on this map.
     */
    private final Map<ScheduleController, ScheduleEditorPanel> m_scheduleEditorPanels;

    /**
     * Calls panelSupport.getTestcycleName() while building labels, so the support object must
     * already hold its testcycle when it constructs this panel.
     */
    TestcycleSchedulesPanel(TestcycleSchedulesPanelSupport panelSupport) {
        m_scheduleEditorPanels = new HashMap<ScheduleController, ScheduleEditorPanel>();
        
        m_panelSupport = panelSupport;
        
        // Both add buttons have no action until setAddScheduleAction gives them one.
        m_addScheduleToolbarButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        m_addScheduleButton = new JButton();
        
        ToolbarPanel toolbar = new ToolbarPanel(new MigLayout("fillx", "0[]push", "0[]0"));
        {
            toolbar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
            
            // MigLayout hidemode 2 gives the button zero size and zero gaps while it is hidden, so
            // a null action leaves no empty slot in the toolbar.
            toolbar.add(m_addScheduleToolbarButton, "hidemode 2, wmin 90");
        }

        String testcycleName = m_panelSupport.getTestcycleName();
        JPanel noSchedulesPanel = new JPanel (new MigLayout("fill", "9[]9", "9[]7[]push"));
        {
            ComponentUtils.makeWhite(noSchedulesPanel);
            
            JLabel noSchedulesLabel = new JLabel(NLS.bind("{0} does not have any schedules.", testcycleName));
            ComponentUtils.makeBig(noSchedulesLabel);
            
            noSchedulesPanel.add(noSchedulesLabel, "alignx center, wrap");
            
            noSchedulesPanel.add(m_addScheduleButton, "alignx center, wrap");
        }
        
        m_scheduleListModel = new DefaultListModel();
        
        m_scheduleListSelectionModel = new DefaultListSelectionModel();
        // Fires for user clicks and for the selection that showSchedule sets in code; the second
        // showSchedule call then finds the cached editor, and re-selecting an already selected
        // index causes no further event, which ends the cycle.
        m_scheduleListSelectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                handleListItemSelected();
            }
        });
        
        JList scheduleList = new JList(m_scheduleListModel);
        {
            scheduleList.setSelectionModel(m_scheduleListSelectionModel);
            
            scheduleList.setCellRenderer(new ScheduleRenderer());
        }
        
        JScrollPane listWrapper = new JScrollPane(scheduleList);
        {
            ComponentUtils.removeBorder(listWrapper);
            
            listWrapper.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
        }
        
        JLabel schedulesLabel = new JLabel(NLS.bind("{0}'s Schedules", testcycleName));
        ComponentUtils.makeBig(schedulesLabel);
        ComponentUtils.makeBold(schedulesLabel);
        
        JLabel noScheduleSelectedLabel = new JLabel("Schedule not selected");
        ComponentUtils.makeBig(noScheduleSelectedLabel);
        
        JPanel noScheduleSelectedPanel = new JPanel(new MigLayout("fill", "11[center]11", "30[]5[]push"));
        {
            ComponentUtils.makeWhite(noScheduleSelectedPanel);
            
            noScheduleSelectedPanel.add(noScheduleSelectedLabel, "");
        }
        
        // Starts with only the no-selection card; editor cards are added lazily by showSchedule.
        m_scheduleEditorPanelContainer = new JPanel(new CardLayout());
        {
            m_scheduleEditorPanelContainer.add(noScheduleSelectedPanel, PANEL_NO_SCHEDULE_SELECTED);
            
            m_scheduleEditorPanelContainer.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));
        }
        
        JSplitPane mainSplit = new SeamlessSplitPanel();
        {
            mainSplit.setBorder(BorderFactory.createLineBorder(Color.lightGray));
            
            // Gives the schedule list an initial width of 250 pixels.
            mainSplit.setDividerLocation(250);

            mainSplit.setLeftComponent(listWrapper);
            mainSplit.setRightComponent(m_scheduleEditorPanelContainer);
        }
        
        JPanel schedulesPanel = new JPanel(new MigLayout("fill", "9[]9", "9[]7[]9"));
        {
            ComponentUtils.makeWhite(schedulesPanel);
            
            schedulesPanel.add(schedulesLabel, "spanx 2, growx, wrap");
            schedulesPanel.add(mainSplit, "grow");
        }
        
        // CardLayout shows the first card added, so the empty-state card is visible until
        // setSchedules chooses one.
        m_contentPanel = new JPanel(new CardLayout());
        {
            m_contentPanel.add(noSchedulesPanel, PANEL_NO_SCHEDULES);
            m_contentPanel.add(schedulesPanel, PANEL_SCHEDULES);
        }
        
        setLayout(new BorderLayout());
        {
            add(toolbar, BorderLayout.NORTH);
            add(m_contentPanel, BorderLayout.CENTER);
        }
    }
    
    void setSchedules(Collection<ScheduleController> schedules) {
        // The selection is read before the model is cleared, because clearing the list also drops
        // its selection.
        int selectedIx = m_scheduleListSelectionModel.getMaxSelectionIndex();
        ScheduleController selectedSchedule =
            (selectedIx >= 0 ? 
                (ScheduleController) m_scheduleListModel.get(selectedIx) : null);
        
        // Stale keys are first collected into a separate list, since removing from the map while
        // iterating its keySet would throw ConcurrentModificationException.
        synchronized (m_scheduleEditorPanels) {
            Collection<ScheduleController> schedulesToDiscard = new ArrayList<ScheduleController>(10);
            for (ScheduleController oldSchedule : m_scheduleEditorPanels.keySet()) {
                if (schedules.contains(oldSchedule)) continue;
                
                schedulesToDiscard.add(oldSchedule);
            }
            for (ScheduleController scheduleController : schedulesToDiscard) {
                ScheduleEditorPanel editorPanel = m_scheduleEditorPanels.remove(scheduleController);
                ComponentUtils.cleanup(editorPanel);
            }
        }
        
        m_scheduleListModel.removeAllElements();
        
        // An empty collection leads only to the empty-state card; the editor stack is left as it
        // is.
        if (!schedules.isEmpty()) {
            List<ScheduleController> sortedSchedules = new ArrayList<ScheduleController>(schedules);
            Collections.sort(sortedSchedules, new ControllerComparator());
            for (ScheduleController newSchedule : sortedSchedules) {
                m_scheduleListModel.addElement(newSchedule);
            }
            
            showPanel(PANEL_SCHEDULES);
            
            // Example: with A, B, C listed and B selected, a new set {A, C} no longer contains B,
            // so A, the first row after sorting, is shown; a new set {B, C} keeps B. Index 0
            // always exists here because the collection is not empty.
            if (selectedSchedule != null && schedules.contains(selectedSchedule)) {
                showSchedule(selectedSchedule);
            } else {
                showSchedule((ScheduleController) m_scheduleListModel.get(0));
            }
        } else {
            showPanel(PANEL_NO_SCHEDULES);
        }
    }
    
    /**
     * A null action hides both buttons; otherwise both take text and enabled state from the same
     * action, so they stay in step.
     */
    void setAddScheduleAction(Action action) {
        m_addScheduleToolbarButton.setVisible(action != null);
        m_addScheduleButton.setVisible(action != null);
        
        m_addScheduleToolbarButton.setAction(action);
        m_addScheduleButton.setAction(action);
    }
    
    /**
     * Disposes every cached editor and empties the cache; the list model and visible cards are not
     * touched.
     */
    void cleanup() {
        for (ScheduleController scheduleController : m_scheduleEditorPanels.keySet()) {
            ScheduleEditorPanel editorPanel = m_scheduleEditorPanels.get(scheduleController);
            ComponentUtils.cleanup(editorPanel);
        }
        
        m_scheduleEditorPanels.clear();
    }
    
    /**
     * A null controller clears the list selection and shows the no-selection card; otherwise the
     * editor is fetched or created and registered under the relative path, which is also the card
     * key passed to showSchedulePanel.
     */
    private void showSchedule(ScheduleController scheduleController) {
        if (scheduleController != null) {
            String schedulePanelID = scheduleController.getRelativePath();

            synchronized (m_scheduleEditorPanels) {
                ScheduleEditorPanel panel = m_scheduleEditorPanels.get(scheduleController);
                if (panel == null) {
                    panel = scheduleController.createEditorPanel();
                    
                    m_scheduleEditorPanels.put(scheduleController, panel);
                    m_scheduleEditorPanelContainer.add(panel, schedulePanelID);
                }
            }
            
            int sheduleIx = m_scheduleListModel.indexOf(scheduleController);
            // Keeps the list highlight in line when the schedule was chosen in code, such as after
            // setSchedules.
            m_scheduleListSelectionModel.setSelectionInterval(sheduleIx, sheduleIx);
            
            showSchedulePanel(schedulePanelID);
        } else {
            m_scheduleListSelectionModel.clearSelection();
            
            showSchedulePanel(PANEL_NO_SCHEDULE_SELECTED);
        }
    }
    
    private void showSchedulePanel(String panelID) {
        CardLayout cardLayout = (CardLayout) m_scheduleEditorPanelContainer.getLayout();
        cardLayout.show(m_scheduleEditorPanelContainer, panelID);
    }
    
    private void showPanel(String panelID) {
        CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, panelID);
    }
    
    private void handleListItemSelected() {
        // Skips intermediate events while a selection is still being adjusted, such as during a
        // mouse drag, so editors are built only for the final choice.
        if (!m_scheduleListSelectionModel.getValueIsAdjusting()) {            
             if (!m_scheduleListSelectionModel.isSelectionEmpty()) {
                 // If several rows are selected, the topmost one is shown.
                 int selectedIndex = m_scheduleListSelectionModel.getMinSelectionIndex();
                 ScheduleController selectedSchedule = (ScheduleController) m_scheduleListModel.get(selectedIndex);
                 showSchedule(selectedSchedule);
             } else {
                 showSchedule(null);
             }
        }
    }
    
    /**
     * One label is reused for every cell and reconfigured on each call; values other than
     * ScheduleController are rejected with an exception, and setSchedules adds nothing else to the
     * model.
     */
    private static class ScheduleRenderer implements ListCellRenderer {
        private static final long serialVersionUID = 1L;
        
        private final ListItemLabelBase m_label = new ListItemLabelBase();
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (!(value instanceof ScheduleController)) {
                throw new IllegalArgumentException("Value is not a schedule controller: " + value);
            }
            
            ScheduleController schedule = (ScheduleController) value;
            
            // Passes the list's enabled state along with the selection flag so the label can
            // choose its colours.
            m_label.setSelected(isSelected, list.isEnabled());
            
            m_label.setText(schedule.getName());
            m_label.setIcon(ScheduleLabelUtils.createIcon(schedule.getStatus()));
            
            return m_label;
        }
    }
}
