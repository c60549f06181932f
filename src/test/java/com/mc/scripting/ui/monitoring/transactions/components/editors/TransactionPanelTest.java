package com.mc.scripting.ui.monitoring.transactions.components.editors;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;

public class TransactionPanelTest {

    /** A transaction stored with the Average timer type shows Average again when opened. */
    @Test
    public void storedTimerTypeIsShown() throws Exception {
        ProjectModel project = StudioFixture.newProject("Timer Project");
        ProjectController controller = null;
        // Picks the controller whose model is this very project. If several match, the last one
        // wins, and it stays null if none does.
        for (ProjectController candidate : project.getContext().getProjects()) {
            if (candidate.getModel() == project) {
                controller = candidate;
            }
        }
        TransactionData data = new TransactionData();
        data.setTransactionErrorCodes(new ArrayList<>());
        data.setTransactionParameterTypeID(TransactionPanel.TIMER_TYPE_AVERAGE);

        // The selected item of every combo box is gathered, so the test doesn't depend on which
        // combo box holds the timer type.
        List<Object> shown = new ArrayList<Object>();
        selections(new TransactionPanel(controller, data, project.getContext()), shown);
        assertTrue(shown.toString(), shown.contains("Average"));
    }

    /**
     * Does not descend into a JComboBox, so only its selected item is recorded.
     */
    private static void selections(Container container, List<Object> shown) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComboBox) {
                shown.add(((JComboBox<?>) child).getSelectedItem());
            } else if (child instanceof Container) {
                selections((Container) child, shown);
            }
        }
    }
}
