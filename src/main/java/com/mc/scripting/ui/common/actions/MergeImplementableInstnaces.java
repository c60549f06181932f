/*
 * Merges other implementations of the same parent into the root item's implementation. Values the
 * user can choose from come from checked-out sibling implementations plus the parent's
 * unimplemented values, and that same set decides whether the action is enabled. After a value is
 * chosen in the dialog, every sibling holding it gives all its values to the root and is then
 * removed and checked in, all inside an implicit checkout of the parent. The views are refreshed
 * after that.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.views.components.dialogs.MergeImplementableInstnacesDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Merges this implementable tree node to another implemented parameter store
 */
public class MergeImplementableInstnaces extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Controller whose model receives the merged values; that model's parent supplies the sibling
     * implementations and the unimplemented values.
     */
    private final ImplementableFileController m_rootItem;

    /**
     * Constructor
     * @param rootItem the root item defining which elements are to be moved (cannot be null)
     * @param context the scripting context (cannot be null)
     */
    public MergeImplementableInstnaces(ImplementableFileController rootItem, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_MERGE_INTO, null);
        if (rootItem == null) {
            throw new IllegalArgumentException("No source specified");
        }
        m_rootItem = rootItem;
        // Enabled only when the root can be modified and at least one value is available to merge.
        setEnabled(canModify(m_rootItem, true) && canMerge(rootItem));
    }

    private boolean canMerge(ImplementableFileController source){
        return !retrieveAvailableAttributeValues().isEmpty();
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        MergeImplementableInstnacesDialog dialog = new MergeImplementableInstnacesDialog(m_rootItem,
                    retrieveAvailableAttributeValues(),
                    m_context.getMainFrame());
        // A null result means the dialog closed without a destination, so nothing is merged.
        String selectedValue = dialog.waitUntilDestinationSelected();
        if (selectedValue != null) {
            mergeInto(selectedValue);
        }
    }

    protected void mergeInto(final String selectedValue) throws VersionControlException {
        final ImplementableFileModel rootModel = m_rootItem.getModel();
        final ImplementableFileCollectionModel<?> modelParent = rootModel.getParentModel();
        final Collection<ImplementableFileModel> modelsToRemove = new ArrayList<ImplementableFileModel>(5);
        // A set, seeded with the selected value, so a value held by several models is mapped once.
        // Example: if sibling A implements {x, y} and x is selected, this becomes {x, y} and A is
        // queued for removal.
        final Collection<String> valuesToMove = new HashSet<String>();
        valuesToMove.add(selectedValue);
        for(ImplementableFileModel model : modelParent.getImplementedModels()){
            if(model.getImplementedValues().contains(selectedValue)){
                modelsToRemove.add(model);
                valuesToMove.addAll(model.getImplementedValues());
            }
        }
        //Move items
        executeWithImplicitCheckout(modelParent, new Runnable() {
            @Override
            public void run() {
                try {
                    // The values are mapped to the root first, and the old holders are removed
                    // afterwards, so no value is left unimplemented in between.
                    for(String value : valuesToMove){
                        modelParent.mapAttributeValue(value, rootModel);
                    }
                    for(ImplementableFileModel model : modelsToRemove){
                        model.remove();
                        checkIn(model, "merged implementation with : " + rootModel.getName() );
                    }
                }
                catch (Exception e) {
                    Log.error("Unable to merge attributes", e);
                    // Runnable.run cannot throw checked exceptions, so the failure is logged and
                    // rethrown unchecked; the cause is not chained.
                    throw new RuntimeException("Unable to merge implementation");
                }
            }
        }, "merge implementation");
        // Runs after the checkout block returns, so the tree shows the moved values and the
        // removed models.
        m_rootItem.refreshViews();
        m_rootItem.refreshParent();
    }

    /**
     * Collects values into a HashSet, so duplicates across siblings and unimplemented values
     * collapse. The root's own values are left out.
     */
    protected Collection<String> retrieveAvailableAttributeValues(){
        Collection<String> result = new HashSet<String>();
        ImplementableFileModel rootModel = m_rootItem.getModel();
        ImplementableFileCollectionModel<?> modelParent = rootModel.getParentModel();
        //Add the values of the other editable implementations
        for(ImplementableFileModel model : modelParent.getImplementedModels()){
            boolean isEditable = false;
            try {
                isEditable = model.isCheckedOutCascade();
            }
            catch (VersionControlException e) {
                // A version-control failure is logged and the model is treated as not editable, so
                // its values are skipped.
                Log.error(e);
            }
            //Do not include self, or files that are not checked out
            if(model != m_rootItem.getModel() && isEditable){
                result.addAll(model.getImplementedValues());
            }
        }
        //Add unimplemented attribute values
        result.addAll(modelParent.getUnimplementedAttributeValues());
        return result;
    }

}
