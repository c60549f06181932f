/*
 * Builds a property page that edits a helper wait image: a phone snapshot in a scroll pane, an
 * optional selection rectangle inside it, a color mask and a fixed-or-any position flag. The
 * constructor takes the helper, data access, phone select model and main frame from the image
 * resource. It builds the snapshot with initPhoneImage before guiInit, so guiInit can place it,
 * and then loads the controls in initData. The snapshot button, import button and selection toggle
 * all act on the one snapshot component the page holds. saveData writes the pixels into the
 * resource's image header through ImageCache and stores size, selection, mask and flag in the
 * helper before refreshing the resource navigation panel.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.phone.PhoneSnapshot;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.FileUtil;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Property page for editing a wait image resource.
 */
public class WaitAudioPanel extends JPanel implements IPropertyPage, IPhoneMouseEvent, Runnable
{
    /**
     * Masks kept per 24-bit RGB pixel. Full color keeps all 8 bits of each channel.
     */
    protected static final int s_MASK_FULL_COLOR = 0x00FFFFFF;
    /**
     * Keeps the upper 4 bits of each 8-bit channel, 4 x 3 = 12 bits.
     */
    protected static final int s_MASK_12BIT_COLOR = 0x00F0F0F0;
    /**
     * Keeps the upper 3 bits of each 8-bit channel, 3 x 3 = 9 bits.
     */
    protected static final int s_MASK_9BIT_COLOR = 0x00E0E0E0;

    /**
     * Settings object this page reads in initData and initPhoneImage and writes in saveData and
     * savePhoneImage.
     */
    protected HelperWaitImage m_helperWaitImage;
    protected DataAccess m_dataAccess = null;

    XYLayout m_xYLayout1 = new XYLayout();
    JLabel m_label3 = new JLabel();
    JLabel m_label5 = new JLabel();
    /**
     * Stays null when no device is selected at construction. The click handlers call it without a
     * null check.
     */
    PhoneSnapshot m_labelPhoneImage;
    JToggleButton m_toggleSelect = new JToggleButton();
    JRadioButton m_radioFixed = new JRadioButton();
    JRadioButton m_radioAny = new JRadioButton();
    JLabel m_label1 = new JLabel();
    JComboBox m_comboColor = new JComboBox();
    JLabel m_label6 = new JLabel();
    JButton m_btnSnapshot = new JButton();
    JButton m_btnImportImage = new JButton();
    JLabel m_label7 = new JLabel();
    JLabel m_label2 = new JLabel();
    JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    /**
     * Source of the helper, the data access, the phone select model and the image header that
     * holds the saved pixels.
     */
    ImageResource m_imageResource = null;
    PhoneSelectModel m_phoneSelectModel = null;
    MainFrame       m_mainFrame;

    public WaitAudioPanel(ImageResource resImg)
    {
        super();
        m_helperWaitImage = resImg.getAlwaysHelperWaitImage();
        m_dataAccess = resImg.getDataAccess();
        this.m_imageResource = resImg;
        m_phoneSelectModel = resImg.getPhoneSelectModel();
        m_mainFrame = m_phoneSelectModel.getMainFrame();
        try
        {
            // guiInit only puts the snapshot into the scroll pane if m_labelPhoneImage is already
            // set, so this call must come first.
            initPhoneImage(null); // The image has to be in place before we call gui init.
            guiInit();
            initData();
        }
        catch (Exception ex)
        {
            // Any failure during construction is only logged, so the page may be shown with its
            // controls only partly set up.
            Log.error("WaitImagePanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    void guiInit() throws Exception
    {
        m_xYLayout1.setWidth(400);
        m_xYLayout1.setHeight(255);
        setLayout(m_xYLayout1);
        m_label3.setText(Messages.MSG_COMPONENT_SELECTION_CONTROLS);
        m_label3.setOpaque(true);
        m_label3.setHorizontalAlignment(JLabel.LEFT);
        m_label5.setBorder(BorderFactory.createEtchedBorder());
        m_radioFixed.setSelected(true);

        m_radioFixed.setText(Messages.MSG_COMPONENT_FIXED_POSITION);
        m_radioAny.setText(Messages.MSG_COMPONENT_ANY_POSITION);

        m_label1.setOpaque(true);
        m_label1.setText(Messages.MSG_COMPONENT_IMAGE_LOCATION);
        m_label6.setBorder(BorderFactory.createEtchedBorder());
        m_label7.setBorder(BorderFactory.createEtchedBorder());
        m_label2.setOpaque(true);

        m_toggleSelect.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_toggleSelect_actionPerformed(e);
            }
        });
        m_btnSnapshot.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnSnapshot_actionPerformed(e);
            }
        });
        m_btnImportImage.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_btnImportImage_actionPerformed(e);
            }
        });

        // Grouping makes the two position radios mutually exclusive, so saveData can read the flag
        // from m_radioFixed alone.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioFixed);
        grp1.add(m_radioAny);


        XYLayout viewLayout = new XYLayout();
        // With no selected device there is no snapshot, and the scroll pane starts empty.
        if (m_labelPhoneImage != null)
        {
            // Sizing the wrapper's layout to the snapshot keeps the whole image in the viewport,
            // so it can scroll inside the 188x210 area.
            viewLayout.setWidth(m_labelPhoneImage.getWidth());
            viewLayout.setHeight(m_labelPhoneImage.getHeight());
            JPanel imageWrapper = new JPanel();
            imageWrapper.setLayout(viewLayout);
            imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
            m_scrollImage.setViewportView(imageWrapper);
        }

        // Left column holds the image. The right column holds the selection buttons and the
        // position radios.
        add(m_scrollImage, new XYConstraints(5, 22, 188, 210));
        add(m_label3, new XYConstraints(216, 44, -1, -1));
        add(m_btnSnapshot, new XYConstraints(270, 63, 36, 36));
        add(m_btnImportImage, new XYConstraints(333, 63, 36, 36));
        add(m_toggleSelect, new XYConstraints(212, 63, 36, 36));
        add(m_label1, new XYConstraints(216, 127, -1, -1));
        add(m_radioAny, new XYConstraints(237, 163, -1, -1));
        add(m_radioFixed, new XYConstraints(237, 142, -1, -1));
        // These etched, textless labels act as frames. The 180x54 box at y 51 surrounds the three
        // buttons at y 63, and the one at y 136 surrounds both radios.
        add(m_label6, new XYConstraints(206, 51, 180, 54));
        add(m_label5, new XYConstraints(206, 136, 180, 54));
        add(m_label7, new XYConstraints(45, 247, 300, 110));

    }

    public void cleanup()
    {
        // Releases the modal pane on the main frame when the page is closed.
        m_mainFrame.setModalPane(null);
    }

    /**
     * The peer must be a PropertyInternalFrame2, or the cast throws ClassCastException. The dialog
     * is set 390 high and its label field is made read-only.
     */
    public void setPropertyPeer(IPropertyPeer peer)
    {
        ((PropertyInternalFrame2) peer).setDialogHeight(390);
        ((PropertyInternalFrame2) peer).getLabelTextField().setEditable(false);
    }

    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return "Wait Image";
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_WAIT_IMAGE16;
    }

    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    }

    /**
     * Item order must match the index checks in saveData. 0 is full color, 1 is 12 bit and 2 is 9
     * bit.
     */
    public void initData()
    {
        m_comboColor.addItem("Full Color");
        m_comboColor.addItem("12 Bit color");
        m_comboColor.addItem("9 Bit Color");
        // Any stored mask other than the 12-bit or 9-bit value, including an unset one, shows as
        // Full Color.
        int colorMask = m_helperWaitImage.getColorMask();
        if (colorMask == s_MASK_12BIT_COLOR)
        {
            m_comboColor.setSelectedIndex(1);
        }
        else if (colorMask == s_MASK_9BIT_COLOR)
        {
            m_comboColor.setSelectedIndex(2);
        }
        else
        {
            m_comboColor.setSelectedIndex(0);
        }
        // Overrides the default set in guiInit with the helper's stored flag.
        this.m_radioFixed.setSelected(m_helperWaitImage.getFixedImage());
        this.m_radioAny.setSelected(!m_helperWaitImage.getFixedImage());
        this.m_btnSnapshot.setIcon(new ImageIcon(UIDefines.IMG_SNAPSHOT24));
        this.m_btnImportImage.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_BREW_UPLOAD));
        this.m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_LATEST_SNAP);
        this.m_btnImportImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_2);
        this.m_toggleSelect.setIcon(new ImageIcon(UIDefines.IMG_IMAGESELECT24));
        this.m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION);

        // The toggle reflects whether the helper stores its own selection rectangle.
        this.m_toggleSelect.setSelected(m_helperWaitImage.getIncludeSelection());
    }

    /**
     * Writes mask, position flag and image in the opposite order from saveData and does not dump
     * the resource or refresh the views. If the combo has no selection (index -1), the stored mask
     * is left unchanged.
     */
    public void saveData2()
    {
        //
        // Image Options
        //
        if (m_comboColor.getSelectedIndex() == 0)
        {
            m_helperWaitImage.setColorMask(s_MASK_FULL_COLOR);
        }
        else if (m_comboColor.getSelectedIndex() == 1)
        {
            m_helperWaitImage.setColorMask(s_MASK_12BIT_COLOR);
        }
        else if (m_comboColor.getSelectedIndex() == 2)
        {
            m_helperWaitImage.setColorMask(s_MASK_9BIT_COLOR);
        }
        // For a button, getSelectedObjects returns null unless it is selected.
        if (this.m_radioFixed.getSelectedObjects() != null)
        {
            m_helperWaitImage.setFixedImage(true);
        }
        else
        {
            m_helperWaitImage.setFixedImage(false);
        }

        //
        // Image
        //
        savePhoneImage();

        // The new thread runs this panel's run method.
        Thread th = new Thread(this);
        Log.debug3(Messages.MSG_COMPONENT_SAVE_PROPERTY, "Save image data in a background thread to avoid GUI delay");
        th.start();
    }

    /**
     * Prefers raw data stored in the helper. When that is null or empty, it falls back to the
     * bytes cached for the resource's image header. Either way the result is decoded with the
     * helper's stored width and height.
     */
    public void initPhoneImage(ScriptDisplay sd)
    {

        int imgW = m_helperWaitImage.getImageWidth();
        int imgH = m_helperWaitImage.getImageHeight();
        String rawImgStr = m_helperWaitImage.getRawImageData();
        ImageHeader imgHead = null;

        if ((rawImgStr == null) || rawImgStr.isEmpty())
        {
            // Load the image data from the linked image header.
            if (m_imageResource != null)
            {
                imgHead = m_imageResource.getResourceInstance().getImageHeader();
            }
            byte[] dataBytes = null;
            if (imgHead != null)
            {
                // This is the header that savePhoneImage fills, because the helper's raw data is
                // cleared to "" on every valid save.
                dataBytes = ImageCache.loadImage(imgHead, false, true);
            }
            if ((dataBytes == null) || (dataBytes.length == 0))
            {
                rawImgStr = "";
            }
            else
            {
                // Decodes with the platform default charset, matching the getBytes call in
                // savePhoneImage.
                rawImgStr = new String(dataBytes);
            }
        }

        // Convert raw image to an int[][] array.
        int[][] image = ImageUtil.rawStringToImage(rawImgStr, imgW, imgH);

        // set selection region values.
        Rectangle selReg = null;
        // A stored selection is restored as is. Otherwise the region spans the whole image, for
        // example 0,0 to 180x210 for a 180x210 image.
        if (this.m_helperWaitImage.getIncludeSelection() == true)
        {
            selReg = new Rectangle(m_helperWaitImage.getSelectX(), m_helperWaitImage.getSelectY(), m_helperWaitImage.getSelectW(),
                            m_helperWaitImage.getSelectH());
        }
        else
        {
            selReg = new Rectangle(0, 0, imgW, imgH);
        }

        // Add phone image for the currently selected device.
        LegacyDeviceModel legacyDeviceModel = m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
        // Without a selected device no snapshot is built, and m_labelPhoneImage keeps its earlier
        // value.
        if (legacyDeviceModel != null)
        {
            m_labelPhoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), image, imgW, imgH, true, selReg, this);
            m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
        }
    }

    public void run()
    {
    }

    /**
     * Order matters. The image is saved first, then mask and flag. The resource is then dumped
     * with toResourceInstance, and only after that are the navigation views refreshed, so they see
     * the new header. A combo index of -1 leaves the mask unchanged.
     */
    public void saveData()
    {
        this.savePhoneImage();
        //
        // Save color options
        //
        if (m_comboColor.getSelectedIndex() == 0)
        {
            m_helperWaitImage.setColorMask(s_MASK_FULL_COLOR);
        }
        else if (m_comboColor.getSelectedIndex() == 1)
        {
            m_helperWaitImage.setColorMask(s_MASK_12BIT_COLOR);
        }
        else if (m_comboColor.getSelectedIndex() == 2)
        {
            m_helperWaitImage.setColorMask(s_MASK_9BIT_COLOR);
        }

        //
        // Save radio options (any/fixed)
        //
        if (this.m_radioFixed.getSelectedObjects() != null)
        {
            m_helperWaitImage.setFixedImage(true);
        }
        else
        {
            m_helperWaitImage.setFixedImage(false);
        }


        //
        // Dump resource
        //
        if (m_imageResource != null)
        {
        	m_imageResource.toResourceInstance();
        }
        
        // Force refresh on all views to pick up all the changes that has been made.
        ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().refresh();
    }

    /**
     * Does nothing when no snapshot component exists. That leaves the helper and image header
     * untouched.
     */
    public void savePhoneImage()
    {
        if (m_labelPhoneImage == null)
            return;

        int[][] image = m_labelPhoneImage.getImageData();
        int imgW = m_labelPhoneImage.getImageWidth();
        int imgH = m_labelPhoneImage.getImageHeight();

        // A missing image or a non-positive size resets the helper to an invalid, empty image with
        // no selection.
        if ((image == null) || imgW <= 0 || imgH <= 0)
        {
            // There is no valid image.
            m_helperWaitImage.setImageValid(false);
            m_helperWaitImage.setImageWidth(0);
            m_helperWaitImage.setImageHeight(0);
            m_helperWaitImage.setRawImageData("");
            m_helperWaitImage.setIncludeSelection(false);
            m_helperWaitImage.setSelectX(0);
            m_helperWaitImage.setSelectY(0);
            m_helperWaitImage.setSelectW(imgW);
            m_helperWaitImage.setSelectH(imgH);
        }
        else
        {
            // We have image data.
            // From here on the image data is stored in the image header;
            // the helper wait image keeps no raw data of its own.
            String compDataStr = ImageUtil.image2dToRawString(image, imgW, imgH);
            // Encodes with the platform default charset, the same one initPhoneImage uses when it
            // decodes the cached bytes.
            byte[] compImageData = compDataStr.getBytes();
            ImageHeader imgh = null;
            ScriptBranch linkedSB = null; // Branch.
            ScriptElement linkedSE = null; // Element.

            // If the resource already has an image header, update it with the new data;
            // otherwise create a new image header.
            if (m_imageResource != null)
            {
                // Reuses the resource's existing header so the image keeps its identity. A new
                // header comes from the resource bundle only when none exists yet.
                imgh = m_imageResource.getResourceInstance().getImageHeader();
                if (imgh == null)
                {
                    // Create new image header.
                    imgh = m_imageResource.getResourceBundle().newImageHeader();
                }
            }

            // Update the image header.
            imgh.setImageFormat("DAT");
            // The version goes up by one on every save, for example 3 becomes 4.
            imgh.setVersion(imgh.getVersion() + 1);

            // Commit pending changes and start a new transaction before saving the image.
            m_dataAccess.commit();
            m_dataAccess.beginTransaction("Edit properties");
            ImageCache.saveImage(imgh, compImageData, true);

            byte[] cmpData = imgh.getImageData().getImageBytes();

            // The helper keeps no pixels of its own. Clearing them makes initPhoneImage reload the
            // image from the header next time.
            m_helperWaitImage.setRawImageData("");
            m_helperWaitImage.setImageValid(true);
            m_helperWaitImage.setImageWidth(imgW);
            m_helperWaitImage.setImageHeight(imgH);

            // If linked together, save the image header.
            if (m_imageResource != null)
            {
                // Links the header, new or updated, back to the resource.
                m_imageResource.getResourceInstance().setImageHeader(imgh);
            }

            // Save selection region.
            Rectangle selRegion = this.m_labelPhoneImage.getSelection();
            // Drops a selection only when both sides are under 4. A 3x10 rectangle is kept, a 2x3
            // one is dropped, and one covering exactly 0,0,imgW,imgH counts as no selection.
            if (selRegion == null
                            || ((selRegion.width < 4 && selRegion.height < 4) || (selRegion.x == 0 && selRegion.y == 0
                                            && selRegion.width == imgW && selRegion.height == imgH)))
            {
                //
                // The selection rectangle is not initialized, too small, or covers
                // the whole image between 0,0 and width,height. This is handled as
                // an unspecified selection.
                //
                m_helperWaitImage.setIncludeSelection(false);
                m_helperWaitImage.setSelectX(0);
                m_helperWaitImage.setSelectY(0);
                m_helperWaitImage.setSelectW(imgW);
                m_helperWaitImage.setSelectH(imgH);
            }
            else
            {
                // ok. we have a regular selection.
                m_helperWaitImage.setIncludeSelection(true);
                // Stored in image coordinates as PhoneSnapshot reports them, and restored as is by
                // initPhoneImage and the import handler.
                m_helperWaitImage.setSelectX(selRegion.x);
                m_helperWaitImage.setSelectY(selRegion.y);
                m_helperWaitImage.setSelectW(selRegion.width);
                m_helperWaitImage.setSelectH(selRegion.height);
            }
        }
    }

    /**
     * Callback for Image component (called by PhoneSnapshot)
     */
    public void eventSetVisibleRegion(Rectangle r)
    {
        // Turns the toggle on when the snapshot reports a region. setSelected fires no action
        // event, so m_toggleSelect_actionPerformed does not clear it again.
        this.m_toggleSelect.setSelected(true);
    }

    /**
     * Callback for Image component (called by PhoneSnapshot)
     */
    public void eventHoverColor(int color)
    {
        // Not needed for image components.
    }

    /**
     * Callback for Image component (called by PhoneSnapshot)
     */
    public void eventSetColor(int color)
    {
        // Not needed for image components.
    }

    /**
     * Only turning the toggle off does anything: it clears the snapshot's selection. Turning it on
     * has no effect until a region is drawn.
     */
    void m_toggleSelect_actionPerformed(ActionEvent e)
    {
        if (m_toggleSelect.getSelectedObjects() == null)
            m_labelPhoneImage.clearSelection();
    }

    /**
     * After a new snapshot the component's size may have changed, so a fresh wrapper sized to it
     * replaces the viewport contents.
     */
    void m_btnSnapshot_actionPerformed(ActionEvent e)
    {
        m_labelPhoneImage.takeImageSnapshot();

        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_labelPhoneImage.getWidth());
        viewLayout.setHeight(m_labelPhoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);
        imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);
    }

    /**
     * PNG and GIF files are read with ImageIO. A DAT file is decoded as raw data at the current
     * snapshot size. The result replaces the snapshot component but is only stored when the page
     * is saved.
     */
    void m_btnImportImage_actionPerformed(ActionEvent e)
    {
        boolean isDatFile = false;
        JFileChooser m_fc = new JFileChooser();
        File f = null;
        m_fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        m_fc.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FILE);
        SimpleFileFilter m_imgFilterDat = new SimpleFileFilter(new String[]
        { "dat" }, "DAT (*.dat)");
        SimpleFileFilter m_imgFilterPng = new SimpleFileFilter(new String[]
        { "png" }, "PNG (*.png)");
        SimpleFileFilter m_imgFilterGif = new SimpleFileFilter(new String[]
        { "gif" }, "GIF (*.gif)");

        m_fc.addChoosableFileFilter(m_imgFilterPng);
        m_fc.addChoosableFileFilter(m_imgFilterGif);
        m_fc.addChoosableFileFilter(m_imgFilterDat);
        // Without the accept-all filter, only the PNG, GIF and DAT filters can be chosen, with PNG
        // as the default.
        m_fc.setAcceptAllFileFilterUsed(false);
        m_fc.setFileFilter(m_imgFilterPng);
        if (m_fc.showDialog(m_labelPhoneImage.getParent(), Messages.MSG_COMPONENT_SELECT_3) == JFileChooser.APPROVE_OPTION)
        {
            f = m_fc.getSelectedFile();
            // The check is on the name's suffix, case-insensitively. "screen.dat" becomes
            // "SCREEN.DAT" and counts as DAT.
            if (f.getName().toUpperCase().endsWith("DAT"))
            {
                isDatFile = true;
            }
        }
        else
        {
            return;
        }

        // The file is read as text for every type, but the text is used only on the DAT path.
        String img_data = FileUtil.readFile(f.toString());
        // Raw DAT data carries no size here, so the current snapshot size is used. A snapshot of
        // width 0 falls back to 180 and a height of 0 falls back to 210.
        int img_w = this.m_labelPhoneImage.getImageWidth() <= 0 ? 180 : m_labelPhoneImage.getImageWidth();
        int img_h = this.m_labelPhoneImage.getImageHeight() <= 0 ? 210 : m_labelPhoneImage.getImageHeight();
        int[][] img = (int[][]) null;

        if (!isDatFile)
        {
            try
            {
                // For PNG or GIF the image's own size replaces the defaults. A 100x50 file gives
                // img_w 100 and img_h 50.
                BufferedImage jpg = ImageIO.read(f);
                // Save width and height.
                int nWidth = jpg.getWidth();
                int nHeight = jpg.getHeight();
                img_w = nWidth;
                img_h = nHeight;

                // Allocate two-dimensional image array.
                img = new int[nHeight][];
                // Fill image with pixels.
                for (int y = 0; y < nHeight; y++)
                {
                    img[y] = new int[nWidth];
                    for (int x = 0; x < nWidth; x++)
                    {
                        // Pixels are copied row by row into img[y][x] as packed ARGB ints from
                        // getRGB.
                        img[y][x] = jpg.getRGB(x, y);
                    }
                }
            }
            catch (IOException ex)
            {
                // On a read error img stays null, and the new snapshot is built from it anyway.
                Log.error(ex);
            }
        }
        else
        {
            img = com.mc.common.ImageUtil.rawStringToImage(img_data, img_w, img_h);
        }

        LegacyDeviceModel legacyDeviceModel = m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
        // Without a selected device the imported image is dropped and the current snapshot stays.
        if (legacyDeviceModel == null)
            return;

        // set selection region values.
        Rectangle selReg = null;
        if (this.m_helperWaitImage.getIncludeSelection() == true)
        {
            selReg = new Rectangle(m_helperWaitImage.getSelectX(), m_helperWaitImage.getSelectY(), m_helperWaitImage.getSelectW(),
                            m_helperWaitImage.getSelectH());
        }
        else
        {
            // The region uses the size of the imported image. For example, a 100x50 PNG on a
            // 180x210 snapshot gets a 100x50 region.
            selReg = new Rectangle(0, 0, img_w, img_h);
        }

        // Replace the phone image with the imported one.
        PhoneSnapshot phoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), img, img_w, img_h, true, selReg, this);

        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(phoneImage.getWidth());
        viewLayout.setHeight(phoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);

        // From here on, the save methods and button handlers act on the imported image.
        this.m_labelPhoneImage = phoneImage;
        imageWrapper.add(phoneImage, new XYConstraints(0, 0, phoneImage.getWidth(), phoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);

    }

    /**
     * The page always reports itself as editable.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    public void setReadOnly(boolean readOnly)
    {
        // Switching to read-only is refused with UnsupportedOperationException.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }

}
