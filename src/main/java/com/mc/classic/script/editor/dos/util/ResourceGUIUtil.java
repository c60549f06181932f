package com.mc.classic.script.editor.dos.util;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.navigation.ResourceManager;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceCategoryWrapper;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.obmodel.Device;
import com.mc.obmodel.ResourceInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that keep the resource editor's trees in step with resource changes.
 */
public class ResourceGUIUtil {

    /**
     * Takes the node of the instance's resource out of the device's branch of the device tree
     * (in the category with the ID); a category left empty goes too.
     */
    public static void deleteDeviceFromTree(Device device, ResourceInstance resourceInstance, int resCategoryID) {
        ResourceEditor editor = ClassicScriptingCommons.getInstance().getResourceEditor();
        // Does nothing if the editor is closed or an argument is null.
        if (editor == null || device == null || resourceInstance == null) {
            return;
        }
        ResourceManager deviceManager = editor.getNavigationPanel().getResourceDeviceManager();
        ObjectWrapper deviceWrapper = deviceManager.findWrapper(device);
        if (deviceWrapper == null) {
            return;
        }
        // A breadth-first walk over a copy of the device's children, so removals from the tree
        // don't disturb the list being walked.
        List<ObjectWrapper> pending = new ArrayList<ObjectWrapper>(deviceWrapper.getChildren());
        while (!pending.isEmpty()) {
            ObjectWrapper wrapper = pending.remove(0);
            // A matching category is handled here and not descended into. Any other node has its
            // children queued.
            if (wrapper instanceof ResourceCategoryWrapper
                    && ((ResourceCategoryWrapper) wrapper).getResourceCategoryID() == resCategoryID) {
                for (ObjectWrapper child : wrapper.getChildren()) {
                    if (child instanceof ResourceBundleWrapper
                            && ((ResourceBundleWrapper) child).getResourceBundle() == resourceInstance.getResourceBundle()) {
                        child.removeFromTree();
                    }
                }
                // The category goes only if the removals left it empty.
                if (wrapper.getChildren().isEmpty()) {
                    wrapper.removeFromTree();
                }
            } else {
                pending.addAll(wrapper.getChildren());
            }
        }
    }

    /** The first device model of the list whose device is of the type, or null. */
    public static LegacyDeviceModel findDeviceModelForDeviceType(int deviceTypeID, List<LegacyDeviceModel> deviceModels) {
        if (deviceModels != null) {
            for (LegacyDeviceModel model : deviceModels) {
                // Models without a device are skipped. Among several matches, list order decides.
                if (model.getDevice() != null && model.getDevice().getDeviceTypeID() == deviceTypeID) {
                    return model;
                }
            }
        }
        return null;
    }
}
