/*
 * Shows a device-screen image for one script element inside a zoomable panel, with a vertical
 * toolbar of capture, clear-selection, import and zoom buttons. It records where and how the image
 * is stored as fields on the wrapped object: header id, format, version, validity, width and
 * height. The snapshot view is created lazily on the first call to handleDeviceChanged that has a
 * device, usually reached from doUpdateViewFromObject. A stored image is loaded from ImageStorage
 * by header id; with no id, a fresh snapshot is taken from a locked device. The snapshot view's
 * image-change listener either saves the image to get a new id or copies the existing id into the
 * fields. It also delivers a SAVE event that was deferred while the script model was still
 * initializing this editor.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.ImageChangeListener;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;
import com.mc.studio.DAStudioContext;
import com.mc.studio.views.menubar.actions.ReportIssue;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.images.ImageStorage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.DialogUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

public class ImageFieldEditor extends FieldEditorBase {

	/**
	 * Shared by every instance, so the chooser opens in the folder of the last approved import
	 * from any image editor; null until the first approved import.
	 */
	private static File s_lastImportDirectory = null;
	private final DAStudioContext m_context;

	private SelectablePhoneSnapshot m_phoneSnapshot;
	private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
	/**
	 * Set by takeSnapshot and importImage after they put a new image in the view, and reset by the
	 * image-change listener. Images that arrive any other way, such as a load from storage, return
	 * early and leave the fields untouched.
	 */
	private boolean m_imageChanged;
	/**
	 * Set by doUpdateViewFromObject when there is no stored image and the model is still
	 * initializing this editor. While it is set, that method does not end initialization itself.
	 * Whichever listener path next sees it clears it, ends initialization and fires a SAVE element
	 * change.
	 */
	private boolean fireSaveEvent = false;

	private final FlatButton m_takeSnapshot;
	private final FlatButton m_importImage;
	private final FlatButton m_clearSelection;

	public ImageFieldEditor(ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super("Image", objectWrapper, scriptModel);
		m_context = scriptModel.getContext();

		m_takeSnapshot = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
		m_takeSnapshot.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
		m_takeSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_PHONE_SNAPSHOT);
		m_takeSnapshot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				takeSnapshot();
			}
		});

		// Clear selection button
		m_clearSelection = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
		m_clearSelection.setIcon(CommonUIDefines.s_clearSelection16);
		m_clearSelection.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SCREEN_SELECTION);
		m_clearSelection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		});

		// Import image button
		m_importImage = new ToolbarButton(ToolbarButton.ButtonAlign.TOP);
		m_importImage.setIcon(CommonUIDefines.s_importImageBlack16);
		m_importImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_7);
		m_importImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importImage();
			}
		});

		m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
		// The zero-gap column and rows stack five toolbar buttons, each added with "wrap", at the
		// top; the trailing push gap takes the remaining height.
		m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("filly", "0[]0",
				"0[]0" + "[]0" + "[]0" + "[]0" + "[]push"));
		m_phoneSnapshotWrapper.addToolbarButton(m_takeSnapshot, "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_clearSelection, "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_importImage, "h 24, wrap");

		// The zoom buttons belong to the wrapper itself and are added last, so they sit below this
		// editor's three buttons.
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");

	}

	/**
	 * Returns null until handleDeviceChanged has been called with a non-null device.
	 */
	public SelectablePhoneSnapshot getPhoneSnapshot() {
		return m_phoneSnapshot;
	}

	@Override
	public String getValue() {

		// Any non-null header id, even an empty one, makes the value read "[Defined]".
		String headerID = m_objectWrapper.getFieldValue("ImageHeaderId", String.class);
		if (headerID != null)
			return "[Defined]"; // TODO: get correct definition (rect. for TL, circle for TS, etc.)

		return m_defaultValue;
	}

	@Override
	protected String retrieveDefaultValue() {
		return "[Undefined]";
	}

	@Override
	public JComponent getComponent() {
		return m_phoneSnapshotWrapper;
	}

	public void handleDeviceChanged(DeviceModel device) {

		// check validity of selected device
		if (device != null) {
			// The view is built only once; later calls with a device only refresh the parent.
			if (m_phoneSnapshot == null) {
				m_phoneSnapshot = createPhoneSnapshot(m_context);
				m_phoneSnapshot.setSelectionEnabled(false);
				m_phoneSnapshot.addImageChangeListener(new ImageChangeListener() {
					@Override
					public void imageLoaded(BufferedImage image, StringBuffer imageID) {
						ImageFieldEditor.this.m_scriptModel.initializationDone(ImageFieldEditor.this);
					}

					@Override
					public void imageChanged(BufferedImage newImage, StringBuffer imageID) {
						// While the value is adjusting, the fields are not rewritten, but a
						// pending SAVE is still delivered.
						if (!m_isValueAdjusting) {
							if (!m_imageChanged) {
								if (fireSaveEvent) {
									fireSaveEvent = false;
									ImageFieldEditor.this.m_scriptModel.initializationDone(ImageFieldEditor.this);
									ImageFieldEditor.this.m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
											ElementInstanceChangeListener.ChangeType.SAVE, ImageFieldEditor.this);
								}
								return;
							}
							// Cleared before any storage call, so a later notification from
							// another source is not taken for this editor's capture or import.
							m_imageChanged = false;

							// if image id has been cleared (by C&P, eg), regenerate an id and store

							imageID.trimToSize();
							if (imageID.toString().length() == 0) {
								ImageStorage imageStorage = ImageFieldEditor.this.m_scriptModel.getImageStorage();
								imageStorage.saveImage(newImage, new ImageStorage.ImageSavedCallback() {
									@Override
									public void imageSaved(ImageStorage.SavedImageInfo imageInfo) {
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageHeaderId", imageInfo.id);
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageFormat", imageInfo.format);
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageVersion", 1);
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageValid", true);
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageWidth", newImage.getWidth());
										ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageHeight", newImage.getHeight());

										if (fireSaveEvent) {
											fireSaveEvent = false;
											ImageFieldEditor.this.m_scriptModel.initializationDone(ImageFieldEditor.this);
											ImageFieldEditor.this.m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
													ElementInstanceChangeListener.ChangeType.SAVE, ImageFieldEditor.this);
										}
									}

									@Override
									public void imageSaveFailed() {
										// On failure the fields keep their old values and the view
										// shows an error with a report-issue action.
										m_phoneSnapshot.setErrorMessage("Unabel to save the image.");
										m_phoneSnapshot.setErrorAction(new ReportIssue(m_context.getMainFrame()));
									}
								});
							} else {
								// image id exists
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageHeaderId", imageID.toString());
								// With an id already present, the format is always written as
								// "DAT" rather than taken from storage.
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageFormat", "DAT");
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageVersion", 1);
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageValid", true);
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageWidth", newImage.getWidth());
								ImageFieldEditor.this.m_objectWrapper.setFieldValue("ImageHeight", newImage.getHeight());

								if (m_scriptModel.isInitializing(ImageFieldEditor.this)) {
									m_scriptModel.initializationDone(ImageFieldEditor.this);
								}

								if (fireSaveEvent) {
									fireSaveEvent = false;
									ImageFieldEditor.this.m_scriptModel.initializationDone(ImageFieldEditor.this);
									ImageFieldEditor.this.m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
											ElementInstanceChangeListener.ChangeType.SAVE, ImageFieldEditor.this);
								}
							}
						} else if (fireSaveEvent) {
							fireSaveEvent = false;
							ImageFieldEditor.this.m_scriptModel.initializationDone(ImageFieldEditor.this);
							ImageFieldEditor.this.m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
									ElementInstanceChangeListener.ChangeType.SAVE, ImageFieldEditor.this);
						}
					}
				});

				// takeSnapshot only captures from a locked device, so with an unlocked one no
				// image will arrive and initialization ends here.
				if (!device.isLocked()) {
					this.m_scriptModel.initializationDone(this);
				}

				// Place phone snapshot in image panel
				m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
			}

			// Runs on every call with a device, including when the view already existed.
			UIThreadUtils.refreshLater(m_phoneSnapshotWrapper.getParent());
		} else {
			// no device
			this.m_scriptModel.initializationDone(this);
		}
	}

	// factory method
	protected SelectablePhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
		// Subclasses can override this to supply a different snapshot view; the constructor path
		// here always uses it.
		SelectablePhoneSnapshot result = new SelectablePhoneSnapshot(context);
		result.setName("imagefieldeditor_96334d28-3880-490e-90d2-79f03fd26605");
		return result;
	}

	@Override
	protected void doUpdateViewFromObject() {

		DeviceModel device = m_scriptModel.getSelectedDevice(m_objectWrapper.getElementInstance());
		// Builds the view on first use; if there is still no view, there was no device, and
		// handleDeviceChanged has already ended initialization.
		if (m_phoneSnapshot == null) {
			handleDeviceChanged(device);
		}

		if (m_phoneSnapshot == null) {
			return;
		}

		// TODO: retrieve selection if it's not been cleared

		// Get the image ID associated with this object
		Dimension imageSize = new Dimension();
		// An unset width or height field leaves that side at 0.
		Integer imageWidth = m_objectWrapper.getFieldValue("ImageWidth", Integer.class);
		Integer imageHeight = m_objectWrapper.getFieldValue("ImageHeight", Integer.class);
		imageSize.width = imageWidth != null ? imageWidth : 0;
		imageSize.height = imageHeight != null ? imageHeight : 0;
		String headerID = m_objectWrapper.getFieldValue("ImageHeaderId", String.class);

		// Check for valid image ID
		if (!StringUtil.isBlank(headerID)) {
			// Load the image stored in the image history
			m_phoneSnapshot.setImageSize(imageSize);
			// Both load callbacks clear the busy state, so it never outlives the asynchronous
			// load.
			m_phoneSnapshot.setBusy(true);
			ImageStorage imageStorage = m_scriptModel.getImageStorage();
			imageStorage.loadImage(headerID, imageSize, new ImageStorage.ImageLoadedCallback() {
				@Override
				public void imageLoaded(BufferedImage image) {
					m_phoneSnapshot.setBusy(false);
					m_phoneSnapshot.setImage(image);

					// The wrapper is sized from the loaded image, which can differ from the width
					// and height stored in the fields.
					Dimension dimension = m_phoneSnapshot.getImage().getImageSize();
					m_phoneSnapshotWrapper.setImageSize(dimension);
				}

				@Override
				public void imageLoadFailed() {
					m_phoneSnapshot.setBusy(false);
					m_phoneSnapshot.setErrorMessage("Unable to load the image.");
					m_phoneSnapshot.setErrorAction(new ReportIssue(m_context.getMainFrame()));
				}
			});
		} else {
			// No stored image: take a snapshot from the device, saving once it arrives if still initializing
			 if(m_scriptModel.isInitializing(this)){
				 fireSaveEvent = true;
			 }
			 takeSnapshot();
		}

		// When a save is pending, initialization is ended by the image-change listener once the
		// snapshot has been stored.
		if (fireSaveEvent != true) {
			this.m_scriptModel.initializationDone(this);
		}
	}

	private void takeSnapshot() {
		DeviceModel device = m_scriptModel.getSelectedDevice(m_objectWrapper.getElementInstance());
		// Without a view, a device or a lock on that device, nothing happens and no value-change
		// event is fired.
		if (m_phoneSnapshot != null && device != null && device.isLocked()) {
			m_phoneSnapshot.setImage(device);
			m_imageChanged = true;
			fireValueChanged();
		}
	}

	/**
	 * Resets the four selection coordinates to 0 and IncludeSelection to false, then fires both a
	 * value change and a METADATA element change; without a view it does nothing.
	 */
	private void clearSelection() {
		// this button supports toggle, so check current state of selection 
		// and only clear the selection if the button is not toggled
		if (m_clearSelection.getSelectedObjects() == null) {
			if (m_phoneSnapshot != null) {
				m_phoneSnapshot.setSelectedArea(null);
				m_objectWrapper.setFieldValue("SelectX", 0);
				m_objectWrapper.setFieldValue("SelectY", 0);
				m_objectWrapper.setFieldValue("SelectW", 0);
				m_objectWrapper.setFieldValue("SelectH", 0);
				m_objectWrapper.setFieldValue("IncludeSelection", false);
				fireValueChanged();
				m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
						ElementInstanceChangeListener.ChangeType.METADATA, this);
			}
		}
	}

	private void importImage() {

		FileFilter pngFilter = new SimpleFileFilter(new String[] { "png" }, "PNG (*.png)");
		FileFilter jpegFilter = new SimpleFileFilter(new String[] { "jpg", "jpeg" }, "JPEG (*.jpg, *.jpeg)");

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.addChoosableFileFilter(pngFilter);
		fileChooser.addChoosableFileFilter(jpegFilter);
		// With the accept-all filter turned off, only PNG and JPEG files are offered, and PNG is
		// the initial choice.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(pngFilter);
		fileChooser.setMultiSelectionEnabled(false);
		if (s_lastImportDirectory != null) {
			fileChooser.setCurrentDirectory(s_lastImportDirectory);
		}

		// Show dialog
		int result = fileChooser.showDialog(m_context.getMainFrame(), Messages.MSG_COMPONENT_OK_24);
		if (result == JFileChooser.APPROVE_OPTION) {
			// The directory is remembered only when the dialog is approved.
			s_lastImportDirectory = fileChooser.getCurrentDirectory();

			// Load the selected file
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null && selectedFile.exists()) {
				// An existing file is ignored when no snapshot view has been created yet.
				if (m_phoneSnapshot != null) {
					m_phoneSnapshot.setImage(selectedFile);
					m_imageChanged = true;
				}
			} else {
				DialogUtils.showError("File that you have selected does not exist", m_phoneSnapshotWrapper);
			}
		}

		fireValueChanged();
	}

	@Override
	protected JComponent retrieveFieldEditor() {
		// This editor has no separate field widget; getComponent supplies the panel instead.
		return null;
	}

	@Override
	public void cleanup() {
		// The base cleanup runs first, then both views are released, then the button listeners are
		// detached.
		super.cleanup();
		if (m_phoneSnapshot != null) {
			m_phoneSnapshot.cleanup();
		}
		if (m_phoneSnapshotWrapper != null) {
			m_phoneSnapshotWrapper.cleanup();
		}

		// remove all listeners
		removeAllListeners();
	}

	/**
	 * Only this editor's three buttons are stripped; the wrapper's zoom buttons keep their
	 * listeners.
	 */
	private void removeAllListeners() {
		ComponentUtils.removeAllActionListeners(m_importImage);
		ComponentUtils.removeAllActionListeners(m_takeSnapshot);
		ComponentUtils.removeAllActionListeners(m_clearSelection);

	}
}
