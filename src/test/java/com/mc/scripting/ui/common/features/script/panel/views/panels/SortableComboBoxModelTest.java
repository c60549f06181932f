package com.mc.scripting.ui.common.features.script.panel.views.panels;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class SortableComboBoxModelTest {

    /** An item selected through the model is told to the combo box, whose action listeners hear of it. */
    @Test
    public void itemSelectedInTheModelIsToldToTheComboBox() {
        SortableComboBoxModel model = new SortableComboBoxModel(new String[] { "Beta", "Alpha" });
        JComboBox<?> comboBox = new JComboBox<Object>(model);
        List<Object> told = new ArrayList<Object>();
        comboBox.addActionListener(e -> told.add(comboBox.getSelectedItem()));

        model.setSelectedItem("Beta");

        assertEquals(Arrays.<Object>asList("Beta"), told);
    }
}
