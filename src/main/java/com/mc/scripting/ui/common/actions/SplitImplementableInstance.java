/*
 * Splits one attribute value away from a shared implementable file. The values offered are the
 * root item's attribute values that do not appear in its model name. Once a value is chosen, the
 * parent collection is changed under an implicit checkout: the value's mapping is cleared and,
 * optionally, a new model is implemented for it with the root's content copied in. After that
 * operation, the root's views and parent are refreshed.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.components.dialogs.SplitImplementableInstnaceDialog;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;

public class SplitImplementableInstance extends VersionedScriptingActionBase {

    private static final long serialVersionUID = 1L;
    private final ImplementableFileController m_rootItem;

    public SplitImplementableInstance(ImplementableFileController rootItem, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_SPLIT_AWAY, (Icon) null);
        if (rootItem == null) {
            throw new IllegalArgumentException("No source specified");
        }
        m_rootItem = rootItem;
        // Enabled only when the item can be modified and at least one splittable value exists; the
        // values are computed here and again in execute.
        setEnabled(canModify(m_rootItem, true) && canSplit());
    }

    private boolean canSplit() {
        return !retrieveSplittableAttributeValues().isEmpty();
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        SplitImplementableInstnaceDialog dialog = new SplitImplementableInstnaceDialog(m_rootItem, retrieveSplittableAttributeValues(), m_context.getMainFrame());
        // Returns null when the dialog is cancelled, in which case nothing is split.
        String selectedValue = dialog.waitUntilAttributeValueSelected();
        if (selectedValue != null) {
            splitValue(selectedValue, dialog.isCopyImplementation());
        }
    }

    protected void splitValue(final String attributeValueToSplit, final boolean copyImplementation) throws VersionControlException {
        final ImplementableFileModel rootModel = m_rootItem.getModel();
        final ImplementableFileCollectionModel<?> modelParent = rootModel.getParentModel();

        // The parent collection, not the root model, is the target of the implicit checkout,
        // because the parent holds the attribute mapping being changed.
        executeWithImplicitCheckout(modelParent, new Runnable() {

            @Override
            public void run() {
                try {
                    // Mapping the value to null removes it from the shared implementation before
                    // any new model is created.
                    modelParent.mapAttributeValue(attributeValueToSplit, null);
                    if (copyImplementation) {
                        ImplementableFileModel implementabledModel = modelParent.implementModel(attributeValueToSplit);
                        implementabledModel.setContent(rootModel.getContent());
                        VersioningSupport vcs = implementabledModel.getVersioning();
                        // A versioned new model is checked in with a message naming the root and
                        // then checked out again; a failed checkout is only logged, because the
                        // content is already checked in.
                        if (vcs.isVersioned()) {
                            vcs.checkIn("split attribute: " + rootModel.getName());
                            try {
                                vcs.checkOut();
                            } catch (VersionControlException e) {
                                Log.error("Unable to checkout new attribute, ignore", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error("Unable to split attributes", e);
                    throw new RuntimeException("Unable to split attributes", e);
                }
            }
        }, "split attribute: " + rootModel.getName());

        // Views are refreshed after the operation completes.
        m_rootItem.refreshViews();
        m_rootItem.refreshParent();
    }

    private Collection<String> retrieveSplittableAttributeValues() {
        Collection<String> result = new HashSet<String>();
        // Values are filtered with a case-sensitive substring test; for a model named
        // "LoginChrome" with values "Chrome" and "Firefox", only "Firefox" is offered. The HashSet
        // drops duplicates and keeps no order.
        String modelName = m_rootItem.getModel().getName();     // we don't want to offer parts of the name, be smart about it
        for (String possibleValue : m_rootItem.getAttributeValues()) {
            if (!modelName.contains(possibleValue)) {
                result.add(possibleValue);
            }
        }
        return result;
    }
}
