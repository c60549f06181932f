package com.mc.scripting.ui.common.features.script.panel.views.panels;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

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

    /** An item added to the model is told to its listeners at its sorted place, and the combo box keeps its selected item. */
    @Test
    public void itemAddedToTheModelIsToldAndKeepsTheSelection() {
        SortableComboBoxModel model = new SortableComboBoxModel(new String[] { "Beta", "Alpha" });
        JComboBox<?> comboBox = new JComboBox<Object>(model);
        model.setSelectedItem("Beta");
        final List<Integer> added = new ArrayList<Integer>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { added.add(e.getIndex0()); }
            public void intervalRemoved(ListDataEvent e) { }
            public void contentsChanged(ListDataEvent e) { }
        });

        model.addElement("Delta");

        assertEquals(Arrays.asList(3), added);
        assertEquals("Beta", comboBox.getSelectedItem());
    }
}
