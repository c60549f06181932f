/*
 * Combo box model that keeps its strings in sorted order with an empty string entry. Each
 * constructor and addElement rebuild an inner DefaultComboBoxModel from the sorted list. This
 * outer model forwards reads and selection to that inner model and fires the list events itself.
 * The items list and the inner model are kept at the same indexes, so index-based removal applies
 * one index to both.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

class SortableComboBoxModel
    extends DefaultComboBoxModel
{
    /**
     * Mirrors the inner model's order. Index-based calls rely on the two lists staying aligned.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private DefaultComboBoxModel internalModel;

    /////////////////////////////////////////////////////////////
    //Construct new SortableComboBoxModel holding only an empty item
    //////////////////////////////////////////////////////////
 public SortableComboBoxModel() {

        items.add(new String());
        String[] allItems=new String[items.size()];
        items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);
 }

    /////////////////////////////////////////////////////////////
    //Construct new SortableComboBoxModel with sorted items
    //////////////////////////////////////////////////////////
 public SortableComboBoxModel(Set <String> items) {
     // Set order does not matter because the list is sorted afterwards. The empty string sorts
     // before any non-empty string, so {"b","a"} becomes ["", "a", "b"].
     String[] allItems=new String[items.size()];
     items.toArray(allItems);
     this.items = new ArrayList<String>();
     this.items.add(new String());
     for(int i=0; i<allItems.length; i++){
         this.items.add(allItems[i]);
     }
     Collections.sort(this.items);
     allItems=new String[this.items.size()];
     this.items.toArray(allItems);
     internalModel = new DefaultComboBoxModel(allItems);
 }
    /////////////////////////////////////////////////////////////
    //Construct new SortableComboBoxModel with sorted items
    //////////////////////////////////////////////////////////
    SortableComboBoxModel(List<String> items){
        // Collections.sort uses natural ordering, so a null in the given list throws
        // NullPointerException here.
        this.items.add(new String());
        this.items.addAll(items);
        Collections.sort(this.items);
        String[] allItems=new String[this.items.size()];
        this.items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);
    }


    /////////////////////////////////////////////////////////////
    //Construct new SortableComboBoxModel with sorted items
    //////////////////////////////////////////////////////////
    SortableComboBoxModel(String[] items){
        this.items.add(new String());
        // With an empty array the list holds only the empty string, and no sort is needed.
        if(items.length > 0) {
            for(int i=0; i<items.length;i++){
                this.items.add(items[i]);
            }
            Collections.sort(this.items);
        }
        String[] allItems=new String[this.items.size()];
        this.items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);
    }


    public void setSelectedItem(Object obj) {
        internalModel.setSelectedItem(obj);
        // The range -1 to -1 is the Swing convention for a selection change rather than a change
        // to any element.
        this.fireContentsChanged(this,-1,-1);
    }
    public Object getSelectedItem() {
        return internalModel.getSelectedItem();
    }

    public int getSize() {
        return internalModel.getSize();
    }
    public Object getElementAt(int i) {
        return internalModel.getElementAt(i);
    }
    public int getIndexOf(Object obj) {

        return internalModel.getIndexOf(obj);
    }

    /**
     * The inner model is rebuilt on each add; the selected item is kept and listeners are told of
     * the item at its sorted index.
     */
    public void addElement(String obj) {
        // The selection is read first because the rebuilt inner model would otherwise lose it.
        Object selected = internalModel.getSelectedItem();
        items.add(obj);
        Collections.sort(items);
        String[] allItems=new String[items.size()];
        items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);
        if(selected != null) {
            internalModel.setSelectedItem(selected);
        }
        // indexOf finds the first equal entry. Adding "b" to ["", "a", "c"] gives index 2. With
        // duplicates, the event reports the first copy.
        int i=items.indexOf(obj);
        this.fireIntervalAdded(this,i,i);
    }
    public void insertElementAt(String obj, int i) {
        items.add(obj);
        Collections.sort(items);
        String[] allItems=new String[items.size()];
        items.toArray(allItems);
        internalModel = new DefaultComboBoxModel(allItems);

        // Unlike addElement, the selection is not carried over, and the event reports the given
        // index i.
        this.fireIntervalAdded(this,i,i);
    }



    public void removeElementAt(int i) {
        // The same index is removed from both lists to keep them aligned before listeners are
        // told.
        items.remove(i);
        internalModel.removeElementAt(i);
        this.fireIntervalRemoved(this,i,i);
    }

    public void removeElement(Object obj) {
        int i=items.indexOf(obj);
        // An absent object gives -1 and leaves both lists unchanged.
        if(i != -1) {
                items.remove(i);
                internalModel.removeElementAt(i);
            }
    }

    public void removeAllElements() {
        if(items.size() > 0){
            int i=0;
            // The last index is taken before the list is replaced, so four items report the
            // interval 0 to 3. An empty model fires nothing.
            int j=items.size() - 1 ;
            items = new ArrayList<String>();
            internalModel.removeAllElements();
            this.fireIntervalRemoved(this,i,j);
        }
    }



}
