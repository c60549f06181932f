/*
 * Builds a transaction editing panel over hand-made transaction data and inspects its combo boxes
 * by walking the Swing component tree. One test gathers what every combo box shows, to see whether
 * the stored timer type appears. The other selects the first item of each combo box whose first
 * item is ---None---, then reads the data object the panel was given. That shows the selection
 * reaching the data directly. A helper finds the context's project controller for the new project.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

import com.mc.api.project.TransactionErrorCode;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionData;

public class TransactionPanelTest {

    /** A transaction stored with the Average timer type shows Average again when opened. */
    @Test
    public void storedTimerTypeIsShown() throws Exception {
        ProjectModel project = StudioFixture.newProject("Timer Project");
        ProjectController controller = controllerOf(project);
        TransactionData data = new TransactionData();
        // The data gets an empty list of error codes, so it carries no codes.
        data.setTransactionErrorCodes(new ArrayList<>());
        data.setTransactionParameterTypeID(TransactionPanel.TIMER_TYPE_AVERAGE);

        List<Object> shown = new ArrayList<Object>();
        selections(new TransactionPanel(controller, data, project.getContext()), shown);
        // The list of shown items is the failure message, so a failing run shows what every combo
        // box displayed.
        assertTrue(shown.toString(), shown.contains("Average"));
    }

    /** Choosing ---None--- as the error code of a transaction that had one leaves it with no error code. */
    @Test
    public void noneErrorCodeIsSaved() throws Exception {
        ProjectModel project = StudioFixture.newProject("Error Code Project");
        ProjectController controller = controllerOf(project);
        TransactionData data = new TransactionData();
        // A mutable list holds one code, 100 "Timeout". It matches the error code and description
        // set next, so the panel starts with that code selected.
        data.setTransactionErrorCodes(new ArrayList<>(Collections.singletonList(new TransactionErrorCode(100, "Timeout"))));
        data.setErrorCode(100);
        data.setErrorCodeDescription("Timeout");
        TransactionPanel panel = new TransactionPanel(controller, data, project.getContext());

        List<JComboBox<?>> combos = new ArrayList<JComboBox<?>>();
        combos(panel, combos);
        for (JComboBox<?> combo : combos) {
            // The error code combo box is picked out by its first item, and any combo box with
            // that first item is reset.
            if ("---None---".equals(combo.getItemAt(0))) {
                combo.setSelectedIndex(0);
            }
        }
        // After choosing ---None---, the code is expected to be 0 and the description an empty
        // string.
        assertEquals(0, data.getErrorCode());
        assertEquals("", data.getErrorCodeDescription());
    }

    /**
     * Returns the context's project controller whose model is this exact project. It returns null
     * if none matches, and the last match if several do.
     */
    private static ProjectController controllerOf(ProjectModel project) {
        ProjectController controller = null;
        for (ProjectController candidate : project.getContext().getProjects()) {
            if (candidate.getModel() == project) {
                controller = candidate;
            }
        }
        return controller;
    }

    /**
     * Walks the tree depth first. A combo box is collected and not searched further, and any other
     * container is searched recursively.
     */
    private static void combos(Container container, List<JComboBox<?>> combos) {
        for (Component child : container.getComponents()) {
            if (child instanceof JComboBox) {
                combos.add((JComboBox<?>) child);
            } else if (child instanceof Container) {
                combos((Container) child, combos);
            }
        }
    }

    /**
     * Uses the same walk as combos but records each box's selected item, which can be null.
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
