/*
 * A Swing editor for an image-match detector: the user picks a region of a device screenshot or
 * imported image, chooses between matching at that position or anywhere, and tunes thresholds and
 * library items in an advanced dialog. When the device provider reports a device action, a
 * SelectablePhoneSnapshot is built for that device. Its image callbacks store new images, write
 * the header id into m_waitImage and rebuild the layout through setupPanel(BufferedImage). Every
 * user edit calls handleChangeMade, which notifies the registered ChangeListener.
 * getCurrentProperties then builds a fresh WaitImage from the current selection and settings, and
 * cleanup detaches the device listener.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.image;

import com.mc.common.DataNode;
import com.mc.common.ParserException;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.views.AdvancedWaitImageSettingsDialog;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.StudioImageStorage;
import com.mc.device.access.utils.snapshot.ImageChangeListener;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.scripting.ui.automation.views.states.editors.detectors.StateDetectorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.studio.views.menubar.actions.ReportIssue;
import com.mc.test.common.adapters.WaitImageAdapter;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.images.ImageStorage;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.components.labels.BusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Holds one WaitImage element (m_waitImage), which must be set through setElementInstance or
 * setupPanel() before clearSelection or the image callbacks run, because both write into it
 * without a null check.
 */
public class StateWaitImageEditor extends JPanel implements StateDetectorPanel, ComponentSupportsCleanup {
   private static final long serialVersionUID = 1L;
   /**
    * Static, so every editor instance shares it; it is updated only when the file chooser is
    * approved.
    */
   private static File s_lastImportDirectory = null;
   /**
    * Template node that setupPanel() and getCurrentProperties pass to the element factory to
    * create blank WaitImage elements; it is parsed once in the static block below.
    */
   private static final DataNode s_emptyImageNode;

   private final DeviceProvider m_deviceProvider;
   private final ScriptingContext m_context;
   private SelectablePhoneSnapshot m_phoneSnapshot;
   private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
   private final JPanel m_optionsPanel;
   private final JRadioButton m_fixedPosition;
   private final JRadioButton m_anyPosition;
   private WaitImage m_waitImage = null;  // Wait image element
   /**
    * Set to true by takeSnapshot, importImage and an accepted advanced dialog that changed the
    * image. getCurrentProperties reads and clears it, and the image-change callback checks it for
    * images that already have a header id.
    */
   private boolean m_imageChanged = false;
   private ChangeListener m_listener = null;
   /**
    * These defaults apply until updateWaitImageProperties loads the element's values or the
    * advanced dialog returns new ones; getCurrentProperties copies them into the generated
    * element.
    */
   private int m_areaThreshold = 100;
   private int m_pixelThreshold = 95;
   private int m_colorThreshold = 70;
   /**
    * Replaced either by a fixed-size Arrays.asList view of the element's items or by the advanced
    * dialog's list.
    */
   private List<? extends WaitImageLibraryItem> m_libraryItems = Collections.emptyList();
   /**
    * At first it shows only a loading placeholder; setupPanel(BufferedImage) clears it and adds
    * the real content.
    */
   private final JPanel mainPanel = new JPanel(new MigLayout("fill", "9[left]7[left]push", "9[]5[]push"));
   private final JLabel clickDragLabel = new JLabel("Match Region");
   private final JLabel optionsLabel = new JLabel("Match Options");
   /**
    * Kept in a field so that cleanup can remove the same instance from the provider.
    */
   private final DeviceProvider.DeviceSelectionListener m_deviceSelectionListener;
   private final FlatButton m_clearSelection;

   static {
      try {
         // The exception is wrapped as a RuntimeException so that class initialisation fails
         // instead of leaving the template null.
         s_emptyImageNode = DataNode.fromXML("<command name=\"WaitImage\"></command>");
      } catch (ParserException e) {
         // Shouldn't happen
         throw new RuntimeException("Programming error: unable to parse default wait image XML");
      }
   }

   public StateWaitImageEditor(DeviceProvider deviceProvider, ScriptingContext context) {
      // Both dependencies are checked up front because the constructor and many handlers use them
      // without further checks.
      if (deviceProvider == null) throw new IllegalArgumentException("No device provider specified");
      if (context == null) throw new IllegalArgumentException("No context specified");
      m_deviceProvider = deviceProvider;
      m_context = context;
      m_fixedPosition = new JRadioButton(Messages.MSG_COMPONENT_USE_SELECTED_POSITION);
      m_fixedPosition.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            handleChangeMade();
         }
      });
      m_anyPosition = new JRadioButton(Messages.MSG_COMPONENT_MATCH_AT_ANY_POSITION);
      // Matching at any position is the default until an element with a fixed image is loaded.
      m_anyPosition.setSelected(true);
      m_anyPosition.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            handleChangeMade();
         }
      });
      // The group makes the two radio buttons mutually exclusive, so isSelected on m_fixedPosition
      // alone tells the mode.
      ButtonGroup group = new ButtonGroup();
      group.add(m_fixedPosition);
      group.add(m_anyPosition);
      FlatButton takeSnapshot = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
      takeSnapshot.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
      takeSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_PHONE_SNAPSHOT);
      takeSnapshot.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            takeSnapshot();
         }
      });
      m_clearSelection = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
      m_clearSelection.setIcon(CommonUIDefines.s_clearSelection16);
      m_clearSelection.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SCREEN_SELECTION);
      m_clearSelection.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            clearSelection();
         }
      });
      FlatButton importImage = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
      importImage.setIcon(CommonUIDefines.s_importImageBlack16);
      importImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_7);
      importImage.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            importImage();
         }
      });
      JLabel locationLabel = new JLabel(Messages.MSG_COMPONENT_MATCH_POSITION + ":");
      JButton showAdvancedButton = new JButton("Advanced Options...");
      showAdvancedButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            showAdvancedOptions();
         }
      });
      m_optionsPanel = new JPanel(new MigLayout("", "5[left]5", "5[]7[]7[]11[]5"));
      m_optionsPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
      m_optionsPanel.add(locationLabel, "wrap");
      m_optionsPanel.add(m_anyPosition, "gap 16, wrap");
      m_optionsPanel.add(m_fixedPosition, "gap 16, wrap");
      m_optionsPanel.add(showAdvancedButton, "alignx center, wrap");
      m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
      m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0", "0[]0[]0[]0[]0[]push"));
      m_phoneSnapshotWrapper.addToolbarButton(takeSnapshot, "h 24, wrap");
      m_phoneSnapshotWrapper.addToolbarButton(m_clearSelection, "h 24, wrap");
      m_phoneSnapshotWrapper.addToolbarButton(importImage, "h 24, wrap");
      m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
      m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");
      // Only deviceActionRequested rebuilds the snapshot; a plain deviceSelected event does
      // nothing here.
      m_deviceSelectionListener = new DeviceProvider.DeviceSelectionListener() {
         public void deviceActionRequested(DeviceModel device) {
            handleDeviceSelected(device);
         }

         public void deviceSelected(DeviceModel device) {
         }
      };
      m_deviceProvider.addSelectionListener(m_deviceSelectionListener);
      // If no device is selected yet, m_phoneSnapshot stays null until the first device action,
      // and every method that uses it guards against null, except showAdvancedOptions and
      // setupPanel(BufferedImage).
      DeviceModel device = m_deviceProvider.getSelectedDevice();
      if (device != null) updatePhoneSnapshot(device);
      ComponentUtils.makeBold(clickDragLabel);
      ComponentUtils.makeBold(optionsLabel);
      // A busy placeholder that stays until an image arrives and setupPanel(BufferedImage) calls
      // removeAll.
      mainPanel.add(new BusyLabel(), "skip 2, alignx center");
      mainPanel.add(new JLabel("Loading..."), "skip 2, newline, alignx center");
      JScrollPane contentWrapper = new JScrollPane(mainPanel);
      contentWrapper.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      contentWrapper.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      contentWrapper.getVerticalScrollBar().setUnitIncrement(100);
      ComponentUtils.removeBorder(contentWrapper);
      setLayout(new BorderLayout());
      add(contentWrapper, BorderLayout.CENTER);
   }

   /**
    * This only loads the element's stored data; if called after setupPanel(), it replaces the
    * blank element that setupPanel() may have created.
    */
   public void setElementInstance(WaitImage waitImage) {
      m_waitImage = waitImage;
      updateWaitImageProperties();
   }

   public void setListener(ChangeListener listener) {
      m_listener = listener;
   }

   /**
    * Returns null unless a snapshot exists with both a selected area and a current image. For
    * example, a selection of (10,20,100,50) on a 1080x1920 image gives selectX=10, selectY=20,
    * selectW=100, selectH=50, imageWidth=1080 and imageHeight=1920. The header id is copied from
    * m_waitImage, so the new element refers to the stored image. Because reading clears
    * m_imageChanged, a second call reports the image as unchanged unless a new snapshot or import
    * happened in between.
    */
   public WaitImageAdapter getCurrentProperties() {
      boolean isFixedPosition = m_fixedPosition.isSelected();
      Rectangle matchRectangle = (m_phoneSnapshot != null ? m_phoneSnapshot.getSelectedArea() : null);
      BufferedImage image = (m_phoneSnapshot != null ? m_phoneSnapshot.getCurrentImage() : null);
      if (matchRectangle != null && image != null) {
         // We have the required data, generates wait image
         WaitImage waitImage = (WaitImage)ElementInstance.elementFactory(s_emptyImageNode, true);
         HelperWaitImage helperWaitImage = waitImage.getAlwaysHelperWaitImage();
         helperWaitImage.setSelectX(matchRectangle.x);
         helperWaitImage.setSelectY(matchRectangle.y);
         helperWaitImage.setSelectW(matchRectangle.width);
         helperWaitImage.setSelectH(matchRectangle.height);
         helperWaitImage.setFixedImage(isFixedPosition);
         helperWaitImage.setImageValid(true);
         helperWaitImage.setImageWidth(image.getWidth());
         helperWaitImage.setImageHeight(image.getHeight());
         helperWaitImage.setIncludeSelection(true);
         helperWaitImage.setRawImageData(null);
         helperWaitImage.setImageFormat("DAT");
         helperWaitImage.setColorMask(0x00FFFFFF);
         helperWaitImage.setSecondaryDisplay(false);
         helperWaitImage.setAreaThreshold(m_areaThreshold);
         helperWaitImage.setColorThreshold(m_colorThreshold);
         helperWaitImage.setPixelThreshold(m_pixelThreshold);
         // Without a loaded element the header id is null, which leaves the new element with no
         // stored image reference.
         helperWaitImage.setImageHeaderId(m_waitImage != null ? m_waitImage.getAlwaysHelperWaitImage().getImageHeaderId() : null);
         boolean imageWasChanged = m_imageChanged;
         m_imageChanged = false;
         // The raw List cast is needed to pass the wildcard-typed library list to the adapter.
         return new WaitImageAdapter(waitImage, image, imageWasChanged, (List) m_libraryItems);
      }

      // We do not have enough data to create wait image
      return null;
   }

   /**
    * Device events may arrive off the Swing thread, so the snapshot swap and the reload onto the
    * new snapshot run together on the UI thread.
    */
   private void handleDeviceSelected(final DeviceModel device) {
      UIThreadUtils.runInUIThread(new Runnable() {
         public void run() {
            updatePhoneSnapshot(device);
            updateWaitImageProperties();
         }
      });
   }

   /**
    * Creates a blank element only when none was set, so an element given to setElementInstance
    * earlier is kept.
    */
   public void setupPanel() {
      if (m_waitImage == null) {
         m_waitImage = (WaitImage) ElementInstance.elementFactory(s_emptyImageNode);
      }
      updateWaitImageProperties();
      UIThreadUtils.refreshLater(this);
   }

   /**
    * Has two paths: an element with a stored header id is restored, otherwise a fresh capture is
    * started. In the restore path, the radio buttons, thresholds and library items are loaded even
    * when there is no snapshot yet, but the image and selection are restored only when a snapshot
    * exists.
    */
   private void updateWaitImageProperties() {
      // Only an existing wait image with a stored image header id can be loaded
      if (m_waitImage != null && m_waitImage.getHelperWaitImage() != null &&
            m_waitImage.getHelperWaitImage().getImageHeaderId() != null) {
         if (m_phoneSnapshot != null) {
            // Load all wait image data onto the panel
            // Initialize match selection area
            Rectangle matchArea = new Rectangle();
            matchArea.x = m_waitImage.getAlwaysHelperWaitImage().getSelectX();
            matchArea.y = m_waitImage.getAlwaysHelperWaitImage().getSelectY();
            matchArea.width = m_waitImage.getAlwaysHelperWaitImage().getSelectW();
            matchArea.height = m_waitImage.getAlwaysHelperWaitImage().getSelectH();
            Dimension imageSize = new Dimension();
            imageSize.width = m_waitImage.getAlwaysHelperWaitImage().getImageWidth();
            imageSize.height = m_waitImage.getAlwaysHelperWaitImage().getImageHeight();
            String headerID = m_waitImage.getAlwaysHelperWaitImage().getImageHeaderId();
            // Initialize snapshot panel
            m_phoneSnapshot.setImageSize(imageSize);
            m_phoneSnapshot.setImage(headerID);
            m_phoneSnapshot.setSelectedArea(matchArea);
            // Rebuilds the layout from whatever image the snapshot now holds, which may still be
            // null if the load is not finished; imageLoaded rebuilds it again later.
            setupPanel(m_phoneSnapshot.getCurrentImage());
         }
         HelperWaitImage helperWaitImage = m_waitImage.getHelperWaitImage();
         // Both buttons are set explicitly so the UI matches the element whatever the previous
         // state was.
         if (helperWaitImage.getFixedImage()) {
            m_fixedPosition.setSelected(true);
            m_anyPosition.setSelected(false);
         } else {
            m_fixedPosition.setSelected(false);
            m_anyPosition.setSelected(true);
         }
         m_areaThreshold = helperWaitImage.getAreaThreshold();
         m_pixelThreshold = helperWaitImage.getPixelThreshold();
         m_colorThreshold = helperWaitImage.getColorThreshold();
         m_libraryItems = Arrays.asList(helperWaitImage.getWaitImageLibraryItem());
      } else {
         if (m_phoneSnapshot != null) {
            // Initialize image selector panel
            m_phoneSnapshot.selectAll();
         }
         // takeSnapshot does nothing when there is no snapshot or no selected device.
         takeSnapshot();
      }
   }

   private void takeSnapshot() {
      DeviceModel device = m_deviceProvider.getSelectedDevice();
      if (m_phoneSnapshot != null && device != null) {
         // The flag is set before the image is requested, so the image-change callback, which
         // checks it, treats the result as a new image.
         m_imageChanged = true;
         m_phoneSnapshot.setImage(device);
      }
   }

   private void clearSelection() {
      // getSelectedObjects returns null when the button is not in a selected state, so the reset
      // runs only then and only when a snapshot exists.
      if (m_clearSelection.getSelectedObjects() == null && m_phoneSnapshot != null) {
         DeviceModel device = m_deviceProvider.getSelectedDevice();
         if (device != null) {
            Dimension screenSize = device.getScreenSize();
            // The selection becomes the full device screen; for a 1080x1920 screen this is
            // (0,0,1080,1920), while the stored element coordinates are zeroed.
            m_phoneSnapshot.setSelectedArea(new Rectangle(screenSize));
            // Reset the stored selection
            m_waitImage.getAlwaysHelperWaitImage().setSelectX(0);
            m_waitImage.getAlwaysHelperWaitImage().setSelectY(0);
            m_waitImage.getAlwaysHelperWaitImage().setSelectW(0);
            m_waitImage.getAlwaysHelperWaitImage().setSelectH(0);
            handleChangeMade();
         }
      }
   }

   /**
    * Only PNG and JPEG files can be chosen, with PNG preselected. The chosen directory is
    * remembered only when the dialog is approved. If there is no snapshot, the flag is still set
    * but no image is loaded.
    */
   private void importImage() {
      FileFilter pngFilter = new SimpleFileFilter(new String[] {"png"}, "PNG (*.png)");
      FileFilter jpegFilter = new SimpleFileFilter(new String[] {"jpg", "jpeg"}, "JPEG (*.jpg, *.jpeg)");
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.addChoosableFileFilter(pngFilter);
      fileChooser.addChoosableFileFilter(jpegFilter);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setFileFilter(pngFilter);
      fileChooser.setMultiSelectionEnabled(false);
      if (s_lastImportDirectory != null) {
         fileChooser.setCurrentDirectory(s_lastImportDirectory);
      }
      int result = fileChooser.showDialog(m_context.getMainFrame(), Messages.MSG_COMPONENT_OK_24);
      if (result == JFileChooser.APPROVE_OPTION) {
         s_lastImportDirectory = fileChooser.getCurrentDirectory();
         File selectedFile = fileChooser.getSelectedFile();
         if (selectedFile != null && selectedFile.exists()) {
            m_imageChanged = true;
            if (m_phoneSnapshot != null) {
               m_phoneSnapshot.setImage(selectedFile);
            }
         } else {
            DialogUtils.showError("File that you have selected does not exist", this);
         }
      }
   }

   private void showAdvancedOptions() {
      // Reads directly from m_phoneSnapshot, so this must only run after a device has produced a
      // snapshot.
      final AdvancedWaitImageSettingsController libraryController = new AdvancedWaitImageSettingsController(m_deviceProvider, m_phoneSnapshot.getImageSize(), m_context);
      libraryController.startLoadingLibrary(m_libraryItems);
      libraryController.setBaseImage(m_phoneSnapshot.getCurrentImage());
      libraryController.setMatchArea(m_phoneSnapshot.getSelectedArea());
      libraryController.setIsFixedPosition(m_fixedPosition.isSelected());
      libraryController.setPixelThreshold(m_pixelThreshold);
      libraryController.setAreaThreshold(m_areaThreshold);
      libraryController.setColorThreshold(m_colorThreshold);
      final AdvancedWaitImageSettingsDialog dialog = new AdvancedWaitImageSettingsDialog(libraryController, m_context);
      dialog.addOkListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // On OK, every setting from the dialog replaces the editor's state, including the
            // match area and library items.
            m_phoneSnapshot.setSelectedArea(libraryController.getMatchArea());
            m_fixedPosition.setSelected(libraryController.getIsFixedPosition());
            m_anyPosition.setSelected(!libraryController.getIsFixedPosition());
            m_areaThreshold = libraryController.getAreaThreshold();
            m_colorThreshold = libraryController.getColorThreshold();
            m_pixelThreshold = libraryController.getPixelThreshold();
            m_libraryItems = libraryController.getLibraryItems();
            BufferedImage image = libraryController.getBaseImage();
            // This is a reference comparison: the snapshot reloads and the image is marked changed
            // only when the controller returns a different image object.
            if (image != m_phoneSnapshot.getCurrentImage()) {
               m_phoneSnapshot.setImage(image);
               m_imageChanged = true;
            }
            // Both OK and Cancel restore editability, undoing the read-only state set before the
            // dialog opens.
            ComponentUtils.setReadOnly(StateWaitImageEditor.this, false);
            handleChangeMade();
         }
      });
      dialog.addCancelListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ComponentUtils.setReadOnly(StateWaitImageEditor.this, false);
         }
      });
      // The editor is locked before the dialog is shown so it cannot be edited while the dialog
      // holds a copy of its settings.
      ComponentUtils.setReadOnly(this, true);
      dialog.showDialog();
   }

   /**
    * A null device is ignored and the existing snapshot is kept. Otherwise a new snapshot with new
    * listeners replaces the old one in the wrapper.
    */
   private void updatePhoneSnapshot(final DeviceModel deviceModel) {
      if (deviceModel != null) {
         m_phoneSnapshot = new SelectablePhoneSnapshot(m_context);
         m_phoneSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               handleChangeMade();
               // Every action notifies the listener, and an area-selection event also writes the
               // new area back as the snapshot's selection.
               if (e instanceof SelectableImage.AreaSelectedEvent) {
                  m_phoneSnapshot.setSelectedArea(((SelectableImage.AreaSelectedEvent)e).getActiveArea());
               }
            }
         });
         m_phoneSnapshot.addImageChangeListener(new ImageChangeListener() {
            public void imageChanged(final BufferedImage newImage, StringBuffer imageHeaderID) {
               // Images without a header id are stored first
               if (imageHeaderID == null || imageHeaderID.length() == 0) {
                  StudioImageStorage storage = new StudioImageStorage(null, m_context);
                  storage.saveImage(newImage, new ImageStorage.ImageSavedCallback() {
                     public void imageSaved(ImageStorage.SavedImageInfo imageInfo) {
                        if (newImage != null) setupPanel(newImage);
                        //ID is stored but this is not persisted yet!
                        m_waitImage.getAlwaysHelperWaitImage().setImageHeaderId(imageInfo.id);
                        handleChangeMade();
                     }
                     public void imageSaveFailed() {
                        m_phoneSnapshot.setErrorMessage("Unabel to save the image.");
                        m_phoneSnapshot.setErrorAction(new ReportIssue(m_context.getMainFrame()));
                     }
                  });
               } else {
                  // An image that already has a header id is adopted only after a snapshot or
                  // import set m_imageChanged. Loads of the element's own stored image go through
                  // imageLoaded instead and only resize the layout.
                  if (m_imageChanged) { //If image change event was raised to capture new snapshot
                     if (newImage != null) {
                        setupPanel(newImage);
                     m_waitImage.getAlwaysHelperWaitImage().setImageHeaderId(imageHeaderID.toString());
                        handleChangeMade();
                     }
                  }
               }
            }

            @Override
            public void imageLoaded(BufferedImage newImage, StringBuffer imageHeaderID) {
               if (newImage != null) {
                  setupPanel(newImage);
               }
            }
         });
         m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
         UIThreadUtils.refreshLater(this);
      }
   }

   /**
    * Does nothing when no listener is registered; the event source is this panel.
    */
   private void handleChangeMade() {
      if (m_listener != null) m_listener.stateChanged(new ChangeEvent(this));
   }

   /**
    * Sizes the snapshot area from the image scaled by the current zoom; a null image falls back to
    * 600x800. For example, a 1080x1920 image at zoom 0.25 gives 270x480. This needs
    * m_phoneSnapshot to be non-null for getCurrentZoom.
    */
   private void setupPanel(BufferedImage image) {
      mainPanel.removeAll();
      int widthMax = 600;
      int heightMax = 800;
      int wImage = widthMax;
      int hImage = heightMax;
      double zoom = m_phoneSnapshot.getCurrentZoom();
      if (image != null) {
         wImage = (int)(image.getWidth() * zoom);
         hImage = (int)(image.getHeight() * zoom);
         if (wImage < widthMax) widthMax = wImage;
         if (hImage < heightMax) heightMax = hImage;
      }
      m_phoneSnapshotWrapper.setPreferredSize(new Dimension(wImage, hImage));

      mainPanel.add(clickDragLabel, "alignx left");
      mainPanel.add(optionsLabel, "alignx left, wrap");
      // The wrapper is given the scaled image size plus 43 px of width and 2 px of height; for
      // 270x480 that is w max(313)! and h max(482)!.
      mainPanel.add(m_phoneSnapshotWrapper, "aligny top, w max("+(wImage+43)+")!, h max("+(hImage+2)+")!");
      // The options panel has a fixed size of 200x225, next to the snapshot and aligned to the
      // top.
      mainPanel.add(m_optionsPanel, "aligny top, wrap, w max(200)!, h max(225)!");
      UIThreadUtils.refreshLater(this);
   }

   /**
    * Without this call the device provider keeps a reference to this panel through the selection
    * listener and keeps sending it device events.
    */
   public void cleanup() {
      m_deviceProvider.removeSelectionListener(m_deviceSelectionListener);
   }
}
