/*
 * Edits a wait-for-image helper. It shows the device snapshot in an ImageFieldEditor, where the
 * user drags a match rectangle, and offers a dialog for thresholds, position mode and a library of
 * extra images. Area-selection events on the snapshot write the rectangle into the model's select
 * X/Y/W/H fields, and the view refresh writes those fields back into the snapshot. initialize
 * wraps device setup and the first refresh between initializationStarted and initializationDone
 * calls on the script model, so selection events raised during setup don't fire content changes.
 * On OK, the dialog's results are copied back into the model, the library is rebuilt, and new
 * library images are saved through the image storage.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.WaitImageLibraryItem;
import com.mc.common.DataNode;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.views.AdvancedWaitImageSettingsDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementHelperWrapper;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.ImageFieldEditor;
import com.mc.studio.DAStudioContext;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.images.ImageStorage;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class HelperWaitImagePanel extends HelperPanelBase<HelperWaitImage> {
    private static final long serialVersionUID = 1L;

    private final ImageFieldEditor m_imageEditor;
    private final JButton m_editAdvancedPanel;

    public HelperWaitImagePanel(HelperWaitImage model, ElementVisual parentElement, ScriptViewModel scriptModel) {
        super(model, parentElement, scriptModel);

        m_imageEditor = new ImageFieldEditor(new ElementHelperWrapper(m_model, parentElement), m_scriptModel);
        m_editAdvancedPanel = new RoundRectButton("Show Options Editor...");
        m_editAdvancedPanel.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { showAdvancedOptions(); }
        });

        setLayout(new MigLayout("", "0[]0", "0[]0[]0"));
        ComponentUtils.makeWhite(this);
        // The editor is at least 300 by 400. Its width is capped at the container width minus 20px
        // and its height at 80% minus 100px.
        add(m_imageEditor.getComponent(), "grow, wrap, wmin 300, hmin 400, wmax 100% - 20px, hmax 80%-100px");
        add(m_editAdvancedPanel, "align left");
    }

    @Override
    public void initialize() {
        super.initialize();
        // Both the panel and the editor are marked as initializing. The panel's mark is cleared
        // below, after the first refresh. The editor's mark is cleared in handleDeviceChanged only
        // for an unlocked device; otherwise it is cleared in cleanup.
        m_scriptModel.initializationStarted(this);
        m_scriptModel.initializationStarted(m_imageEditor);
        // handleDeviceChanged calls isLocked on its argument without a null check, so a device
        // must be selected at this point.
        handleDeviceChanged(getSelectedDevice());
        updateViewFromObject(null);
        m_scriptModel.initializationDone(this);
    }

    public void setImageFieldEditorEditable(boolean editable) {
        // doUpdateViewFromObject and handleDeviceChanged both re-enable selection, so a later
        // refresh or device change overrides a false passed here.
        m_imageEditor.getPhoneSnapshot().setSelectionEnabled(editable);
    }

    @Override
    public void cleanup() {
        // Clears the editor's initializing mark, in case a locked device kept handleDeviceChanged
        // from clearing it.
        m_scriptModel.initializationDone(m_imageEditor);
        m_imageEditor.cleanup();
        ComponentUtils.removeAllActionListeners(m_editAdvancedPanel);
        super.cleanup();
    }

    /**
     * All three getters return null when the editor has no snapshot. This one returns the
     * unselected original image.
     */
    public BufferedImage getOriginalImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null)
            return phoneSnapshot.getOriginalImage();
        return null;
    }

    /**
     * The snapshot's current image is what showAdvancedOptions passes to the dialog as its base
     * image.
     */
    public BufferedImage getSelectedImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null)
            return phoneSnapshot.getCurrentImage();
        return null;
    }

    public Rectangle getSelectedArea() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null)
            return phoneSnapshot.getSelectedArea();
        return null;
    }

    @Override
    protected void doUpdateViewFromObject(Object source) {
        // The editor refreshes first, and the stored rectangle is then applied to whatever
        // snapshot it now holds.
        m_imageEditor.updateViewFromObject(source);
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            // For example, a model storing 10, 20, 100, 50 produces a selection at (10,20) that is
            // 100 wide and 50 high. Selection is enabled on every refresh.
            Rectangle matchArea = new Rectangle();
            matchArea.x = m_model.getSelectX();
            matchArea.y = m_model.getSelectY();
            matchArea.width = m_model.getSelectW();
            matchArea.height = m_model.getSelectH();
            phoneSnapshot.setSelectionEnabled(true);
            phoneSnapshot.setSelectedArea(matchArea);
        }
    }

    @Override
    protected void handleDeviceChanged(DeviceModel device) {
        super.handleDeviceChanged(device);
        // For a locked device the editor stays marked as initializing.
        if (!device.isLocked() && m_scriptModel != null) {
            m_scriptModel.initializationDone(m_imageEditor);
        }
        m_imageEditor.handleDeviceChanged(device);
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            phoneSnapshot.setSelectionEnabled(true);
            // A listener is registered on each device change for the snapshot returned at that
            // time.
            phoneSnapshot.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    // Only area-selection events update the model; other action events are
                    // ignored.
                    if ((Object) e instanceof SelectableImage.AreaSelectedEvent) {
                        SelectableImage.AreaSelectedEvent areaSelectedEvent = (SelectableImage.AreaSelectedEvent) (Object) e;
                        Rectangle selectedArea = areaSelectedEvent.getActiveArea();

                        // Notify the phoneSnapshot of the new selection
                        phoneSnapshot.setSelectedArea(selectedArea);

                        // A null area means the selection was cleared. The model then turns
                        // includeSelection off and stores the whole image, e.g. 0, 0, 640, 480 for
                        // a 640x480 snapshot, or a 0x0 area when the size is unknown.
                        if (selectedArea != null) {
                            m_model.setIncludeSelection(true);
                            m_model.setSelectX(selectedArea.x);
                            m_model.setSelectY(selectedArea.y);
                            m_model.setSelectW(selectedArea.width);
                            m_model.setSelectH(selectedArea.height);
                        } 
                        else {
                            Dimension imageSize = phoneSnapshot.getImageSize();
                            int width = 0;
                            int height = 0;
                            if (imageSize != null) {
                                width = imageSize.width;
                                height = imageSize.height;
                            }

                            m_model.setIncludeSelection(false);
                            m_model.setSelectX(0);
                            m_model.setSelectY(0);
                            m_model.setSelectW(width);
                            m_model.setSelectH(height);
                        }

                        // Suppresses content-change notifications while initialize is still
                        // running for this panel.
                        if (!m_scriptModel.isInitializing(HelperWaitImagePanel.this))
                            fireContentChanged(m_model);
                    }
                }
            });
        }
    }

    private void showAdvancedOptions() {
        DAStudioContext context = m_scriptModel.getContext();
        DeviceProvider deviceProvider = m_scriptModel.getDeviceProvider();
        // The dialog's image size comes from the model's stored dimensions, not from the live
        // snapshot.
        Dimension imageSize = new Dimension(m_model.getImageWidth(), m_model.getImageHeight());
        final AdvancedWaitImageSettingsController libraryController =
            new AdvancedWaitImageSettingsController(deviceProvider, imageSize, context);

        WaitImageLibraryItem[] item = m_model.getWaitImageLibraryItem();
        // The model's library items are converted to the script-command item type by a DataNode
        // round trip, with true passed to both toDataNode and fromDataNode.
        com.mc.script.commands.element.WaitImageLibraryItem[] apiItems = 
            new com.mc.script.commands.element.WaitImageLibraryItem[item.length];
        for(int i=0; i < apiItems.length; i++) {
            DataNode dataNode = item[i].toDataNode(true);
            com.mc.script.commands.element.WaitImageLibraryItem tmpItem = 
                new com.mc.script.commands.element.WaitImageLibraryItem();
            tmpItem.fromDataNode(dataNode, true);
            apiItems[i] = tmpItem;
        }

        libraryController.startLoadingLibrary(Arrays.asList(apiItems));
        libraryController.setBaseImage(getSelectedImage());
        libraryController.setMatchArea(getSelectedArea());
        libraryController.setIsFixedPosition(m_model.getFixedImage());
        // The position type can be edited in the dialog only when this panel is not read-only.
        libraryController.setPositionTypeEditable(!m_isReadOnly);
        libraryController.setPixelThreshold(m_model.getPixelThreshold());
        libraryController.setAreaThreshold(m_model.getAreaThreshold());
        libraryController.setColorThreshold(m_model.getColorThreshold());

        AdvancedWaitImageSettingsDialog dialog =
            new AdvancedWaitImageSettingsDialog(libraryController, context);

        dialog.addOkListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {

                // On OK, the dialog's match area and thresholds overwrite the model and one
                // metadata change fires before the library is rebuilt.
                Rectangle selection = libraryController.getMatchArea();

                // Update the main wait for image, model, and view
                m_model.setSelectX(selection.x);
                m_model.setSelectY(selection.y);
                m_model.setSelectH(selection.height);
                m_model.setSelectW(selection.width);
                m_model.setAreaThreshold(libraryController.getAreaThreshold());
                m_model.setPixelThreshold(libraryController.getPixelThreshold());
                m_model.setColorThreshold(libraryController.getColorThreshold());
                m_model.setFixedImage(libraryController.getIsFixedPosition());
                fireElementMetadataChanged();

                // The library is emptied and then regrown in the controller's item order, so it is
                // replaced wholesale rather than merged.
                m_model.resetWaitImageLibraryItem();

                // Update the model with the new items in the library and re-fire the metadata change
                for (com.mc.script.commands.element.WaitImageLibraryItem item : libraryController.getLibraryItems()) {
                    final WaitImageLibraryItem newItem = m_model.growWaitImageLibraryItem();
                    newItem.setShouldMatch(item.getShouldMatch());

                    // If the library item wraps an image, save it to the image storage.
                    final ImageStorage imageStorage = m_scriptModel.getImageStorage();
                    // Items wrapping an image are saved asynchronously. The new item gets its
                    // header id only in the callback, which fires another metadata change. If the
                    // save fails, the id stays unset and nothing is reported.
                    if ((Object) item instanceof WaitImageLibraryItemAdapter) {
                        imageStorage.saveImage(((WaitImageLibraryItemAdapter) (Object) item).getImage(), 
                            new ImageStorage.ImageSavedCallback() {
                                @Override public void imageSaved(ImageStorage.SavedImageInfo imageInfo) {
                                    newItem.setImageHeaderId(imageInfo.id);
                                    fireElementMetadataChanged();
                                }
                                @Override public void imageSaveFailed() { }
                            }
                        );
                    }
                    // Otherwise set the new item to the existing imageHeaderId
                    else {
                        // Items without an image of their own keep their existing image header id.
                        newItem.setImageHeaderId(item.getImageHeaderId());
                    }
                }
            }
        });

        dialog.showDialog();
    }
}
