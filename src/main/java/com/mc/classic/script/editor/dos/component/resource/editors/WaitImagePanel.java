/*
 * Edits a wait-for-image resource as a property page: the user can snapshot the selected device's
 * screen or import a PNG, GIF or DAT file as the reference image, mark a region, choose fixed or
 * any position, set tolerances, and in compare mode match it against the live device screen. The
 * constructor loads the stored pixels (from the helper's raw string or the image cache) into two
 * PhoneSnapshot views, then builds the GUI, then copies the helper's settings into the controls.
 * saveData copies them back and stores the pixels in the image cache through savePhoneImage.
 * Comparisons run on an ImageCompareService that reports back through notifyComparison. That
 * callback and compareImages share the compare view and lock on it.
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
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.event.callback.IImageEvent;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.common.util.image.ImageCompareService;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements several callback interfaces so one instance can serve as the property page, the
 * listener handed to each PhoneSnapshot it builds, the comparison listener and the device image
 * listener.
 */
public class WaitImagePanel
  extends JPanel
  implements IPropertyPage, IPhoneMouseEvent, Runnable, ImageCompareService.ImageCompareListener, IImageEvent
{
  /**
   * Each mask keeps the high bits of every RGB channel. 0xffffff keeps all 8 bits per channel.
   * 0xf0f0f0 keeps the top 4 (3×4 = 12 bits). 0xe0e0e0 keeps the top 3 (3×3 = 9 bits). initData
   * and both save methods translate between these values and combo indexes 0, 1 and 2.
   */
  protected static final int s_MASK_FULL_COLOR = 0xffffff;
  protected static final int s_MASK_12BIT_COLOR = 0xf0f0f0;
  protected static final int s_MASK_9BIT_COLOR = 0xe0e0e0;
  /**
   * Persistent settings of the resource (image size, raw data, selection, thresholds, mask,
   * position mode). Controls are filled from it in initData and written back in saveData.
   */
  protected HelperWaitImage m_helperWaitImage;
  protected DataAccess m_dataAccess = null;
  /**
   * Device whose image listener this panel registered. It is replaced in compareImages when the
   * tracker's selected device changes and in the snapshot handler, and cleanup detaches from it.
   */
  DeviceIF m_deviceIF;
  JPanel m_selectionPanel = new JPanel();
  JPanel m_comparisonPanel = new JPanel();
  JRadioButton m_radioSelection = new JRadioButton();
  JRadioButton m_radioComparison = new JRadioButton();
  JLabel m_labelControls = new JLabel();
  JLabel m_labelCompare = new JLabel();
  ImageIcon SUCCESS = new ImageIcon(UIDefines.IMG_SUCCESS16);
  ImageIcon FAILURE = new ImageIcon(UIDefines.IMG_FAIL16);
  ImageIcon WAITING = new ImageIcon(UIDefines.IMG_WAIT16);
  ImageIcon IMG_SNAPSHOT24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
  /**
   * Right-hand view: shows the live device image while a comparison is pending and the delta image
   * afterwards. compareImages and notifyComparison both modify it inside a lock on this object.
   */
  PhoneSnapshot m_labelCompareImage;
  JButton m_btnCompare = new JButton();
  JScrollPane m_scrollCompare = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  /**
   * Background comparer. It is started lazily by the first live comparison in compareImages and
   * shut down in cleanup.
   */
  ImageCompareService m_imageComparer = new ImageCompareService();
  XYLayout m_xYLayout1 = new XYLayout();
  JLabel m_label3 = new JLabel();
  JLabel m_label5 = new JLabel();
  /**
   * Reference image view whose selection defines the region saved and compared. It stays null when
   * no device was selected at construction, and snapshot or import replaces it.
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
  JLabel m_label2 = new JLabel();
  JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  ImageResource m_imageResource;
  PhoneSelectModel m_phoneSelectModel;
  MainFrame m_mainFrame;
  JLabel displaySelectionFrameLabel = new JLabel();
  JLabel displaySelectionLabel = new JLabel();
  JRadioButton m_radioFrontDisplay = new JRadioButton();
  JRadioButton m_radioMainDisplay = new JRadioButton();
  private JLabel m_pixelLabel = new JLabel("Pixel tolerance (in percent)");
  private JLabel m_colorLabel = new JLabel("Color tolerance (in percent)");
  private JLabel m_areaLabel = new JLabel("Position tolerance (in percent)");
  /**
   * All three sliders are configured identically in guiInit (70 to 100, inverted). Their values go
   * to the comparer on each comparison and to the helper in saveData.
   */
  private JSlider m_pixelThreshold = new JSlider();
  private JSlider m_colorThreshold = new JSlider();
  private JSlider m_areaThreshold = new JSlider();
  
  /**
   * Builds the page for one image resource. The helper, data access and phone select model are
   * taken from the resource before any GUI work, because initPhoneImage reads them.
   */
  public WaitImagePanel(ImageResource resImg)
  {
    this.m_helperWaitImage = resImg.getAlwaysHelperWaitImage();
    this.m_dataAccess = resImg.getDataAccess();
    this.m_imageResource = resImg;
    this.m_phoneSelectModel = resImg.getPhoneSelectModel();
    this.m_mainFrame = this.m_phoneSelectModel.getMainFrame();
    
    try
    {
      // Must run before guiInit, which wraps the two snapshot views in scroll panes only if this
      // call managed to create them.
      initPhoneImage(null);
      guiInit();
      initData();
    }
    catch (Exception ex)
    {
      // Any failure in the three steps is only logged. The panel is then returned partly built or
      // partly initialised.
      Log.error("WaitImagePanel, Error: " + ex);
      ex.printStackTrace();
    }
  }
  
  void guiInit()
    throws Exception
  {
    // The page has one MigLayout cell, cell 0 0, holding either the selection panel or the
    // comparison panel. The mode radios swap which one is there. Below it sit the mode row and the
    // advanced tolerance sliders.
    setLayout(new MigLayout("", "[]", "[]"));
    
    this.m_selectionPanel.setLayout(new MigLayout("", "[]5[]5[]", "[][]"));
    this.m_radioFixed.setSelected(true);
    this.m_radioFixed.setText(Messages.MSG_COMPONENT_FIXED_POSITION_2);
    this.m_radioAny.setText(Messages.MSG_COMPONENT_ANY_POSITION_2);
    this.m_toggleSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WaitImagePanel.this.m_toggleSelect_actionPerformed(e);
      }
    });
    this.m_btnSnapshot.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WaitImagePanel.this.m_btnSnapshot_actionPerformed(e);
      }
    });
    this.m_btnImportImage.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WaitImagePanel.this.m_btnImportImage_actionPerformed(e);
      }
    });
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(this.m_radioFixed);
    grp1.add(this.m_radioAny);
    
    // Each view sits at 0,0 in a wrapper whose XYLayout is fixed to the view's current size, so
    // the scroll pane scrolls over the whole image instead of shrinking it.
    if ((this.m_labelPhoneImage != null) && (this.m_labelCompareImage != null)) {
      JPanel imageWrapper = new JPanel();
      XYLayout viewLayout = new XYLayout();
      viewLayout.setWidth(this.m_labelPhoneImage.getWidth());
      viewLayout.setHeight(this.m_labelPhoneImage.getHeight());
      imageWrapper.setLayout(viewLayout);
      imageWrapper.add(this.m_labelPhoneImage, new XYConstraints(0, 0, this.m_labelPhoneImage.getWidth(), this.m_labelPhoneImage.getHeight()));
      this.m_scrollImage.setViewportView(imageWrapper);
      
      JPanel compareWrapper = new JPanel();
      XYLayout compareLayout = new XYLayout();
      compareLayout.setWidth(this.m_labelCompareImage.getWidth());
      compareLayout.setHeight(this.m_labelCompareImage.getHeight());
      compareWrapper.setLayout(compareLayout);
      compareWrapper.add(this.m_labelCompareImage, new XYConstraints(0, 0, this.m_labelCompareImage.getWidth(), this.m_labelCompareImage.getHeight()));
      this.m_scrollCompare.setViewportView(compareWrapper);
    }
    
    this.m_selectionPanel.add(this.m_scrollImage, 
      
      "cell 0 0, spanx 1, growy, spany 3, wmin 200, hmin 200");
    JPanel panelImageLocation = new JPanel();
    panelImageLocation.setLayout(new MigLayout("", "[][]", "[]"));
    panelImageLocation.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_IMAGE_LOCATION_7));
    panelImageLocation.add(this.m_radioAny, "");
    panelImageLocation.add(this.m_radioFixed, "");
    
    JPanel panelSelection = new JPanel();
    panelSelection.setLayout(new MigLayout("", "[]", "[][][]"));
    panelSelection.add(this.m_btnSnapshot, "");
    panelSelection.add(this.m_btnImportImage, "");
    panelSelection.add(this.m_toggleSelect, "");
    panelSelection.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECTION_CONTROLS_5));
    this.m_selectionPanel.add(panelSelection, "cell 1 0, aligny, wrap");
    this.m_selectionPanel.add(panelImageLocation, "gap 5, cell 1 1, aligny, wrap");
    this.m_selectionPanel.add(Box.createRigidArea(new Dimension(170, 90)), "cell 1 2, aligny, wrap");
    
    this.m_radioMainDisplay.setSelected(true);
    ButtonGroup displayBtnGroup = new ButtonGroup();
    this.m_radioFrontDisplay.setText(Messages.MSG_COMPONENT_FRONT_3);
    this.m_radioMainDisplay.setText(Messages.MSG_COMPONENT_MAIN_4);
    
    displayBtnGroup.add(this.m_radioFrontDisplay);
    displayBtnGroup.add(this.m_radioMainDisplay);
    
    // The display radios show which display the stored image came from. takeImageSnapshot later
    // overwrites and disables them.
    this.m_radioMainDisplay.setSelected(!this.m_helperWaitImage.getSecondaryDisplay());
    this.m_radioFrontDisplay.setSelected(this.m_helperWaitImage.getSecondaryDisplay());
    
    this.displaySelectionLabel.setText(Messages.MSG_COMPONENT_DISPLAY_SELECTION_4);
    this.displaySelectionLabel.setHorizontalAlignment(SwingConstants.LEFT);
    this.displaySelectionLabel.setOpaque(true);
    
    add(this.m_selectionPanel, "cell 0 0");
    
    this.m_comparisonPanel.setLayout(new MigLayout("", "[]5[]5[]", "[][]"));
    this.m_labelControls.setText("Compare Controls");
    this.m_labelControls.setOpaque(true);
    this.m_labelControls.setHorizontalAlignment(SwingConstants.LEFT);
    this.m_comparisonPanel.add(this.m_scrollCompare, 
      
      "cell 0 0, spanx 1, growy, spany 3, wmin 200, hmin 200");
    
    this.m_btnCompare.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WaitImagePanel.this.compareImages();
      }
    });
    this.m_labelCompare.setMinimumSize(new Dimension(16, 16));
    
    JPanel panelComparison = new JPanel();
    panelComparison.setLayout(new MigLayout("", "[]", "[][]"));
    panelComparison.add(this.m_btnCompare, "");
    panelComparison.add(this.m_labelCompare, "gapx 10");
    panelComparison.setBorder(BorderFactory.createTitledBorder("Compare Controls"));
    this.m_comparisonPanel.add(panelComparison, "cell 1 0, aligny, wrap");
    
    this.m_radioSelection.setSelected(true);
    this.m_radioSelection.setText("Select");
    this.m_radioComparison.setText("Compare");
    
    this.m_radioSelection.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Returning to selection mode takes the comparison panel out of the page. After that,
        // compareImages returns at once, so slider moves no longer trigger comparisons.
        WaitImagePanel.this.remove(WaitImagePanel.this.m_comparisonPanel);
        WaitImagePanel.this.add(WaitImagePanel.this.m_selectionPanel, "cell 0 0");
        
        UIThreadUtils.refreshLater(WaitImagePanel.this);
      }
    });
    this.m_radioComparison.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        WaitImagePanel.this.remove(WaitImagePanel.this.m_selectionPanel);
        // The comparison panel is added before compareImages is called, because compareImages does
        // nothing unless that panel is currently inside this page.
        WaitImagePanel.this.add(WaitImagePanel.this.m_comparisonPanel, "cell 0 0");
        WaitImagePanel.this.compareImages();
        UIThreadUtils.refreshLater(WaitImagePanel.this);
      }
    });
    ButtonGroup mode = new ButtonGroup();
    mode.add(this.m_radioSelection);
    mode.add(this.m_radioComparison);
    
    JPanel panelMode = new JPanel();
    panelMode.setLayout(new BoxLayout(panelMode, BoxLayout.LINE_AXIS));
    panelMode.add(Box.createGlue());
    panelMode.add(this.m_radioSelection);
    panelMode.add(Box.createHorizontalStrut(50));
    panelMode.add(this.m_radioComparison);
    panelMode.add(Box.createGlue());
    panelMode.setBorder(BorderFactory.createTitledBorder("Mode"));
    add(panelMode, "align center, newline, spanx 2, growx, shrinky, spany 1, aligny top");

    // Inverted, so 100 (strictest) is at the left. Tick spacing works out to 30 / 6 = 5 for major
    // ticks and 5 / 5 = 1 for minor ticks, so snapping gives integer percentages 70 to 100 with
    // labels every 5.
    this.m_pixelThreshold.setInverted(true);
    this.m_pixelThreshold.setMinimum(70);
    this.m_pixelThreshold.setMaximum(100);
    this.m_pixelThreshold.setSnapToTicks(true);
    this.m_pixelThreshold.setPaintLabels(true);
    this.m_pixelThreshold.setPaintTicks(true);
    int majorTick = 30 / 6;
    this.m_pixelThreshold.setLabelTable(this.m_pixelThreshold.createStandardLabels(majorTick));
    this.m_pixelThreshold.setMajorTickSpacing(majorTick);
    this.m_pixelThreshold.setMinorTickSpacing(majorTick / 5);
    // The value is set before the change listener is attached, so building the slider does not
    // start a comparison.
    this.m_pixelThreshold.setValue(100);
    // Each move updates the tooltip with the current value and re-runs the comparison with the new
    // tolerance. The comparison has no effect outside compare mode.
    this.m_pixelThreshold.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        WaitImagePanel.this.m_pixelThreshold.setToolTipText(Integer.toString(WaitImagePanel.this.m_pixelThreshold.getValue()));
        WaitImagePanel.this.compareImages();
      }
    });
    this.m_areaThreshold.setInverted(true);
    this.m_areaThreshold.setMinimum(70);
    this.m_areaThreshold.setMaximum(100);
    this.m_areaThreshold.setSnapToTicks(true);
    this.m_areaThreshold.setPaintLabels(true);
    this.m_areaThreshold.setPaintTicks(true);
    this.m_areaThreshold.setValue(100);
    majorTick = 30 / 6;
    this.m_areaThreshold.setLabelTable(this.m_areaThreshold.createStandardLabels(majorTick));
    this.m_areaThreshold.setMajorTickSpacing(majorTick);
    this.m_areaThreshold.setMinorTickSpacing(majorTick / 5);
    this.m_areaThreshold.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        WaitImagePanel.this.m_areaThreshold.setToolTipText(Integer.toString(WaitImagePanel.this.m_areaThreshold.getValue()));
        WaitImagePanel.this.compareImages();
      }
    });
    this.m_colorThreshold.setInverted(true);
    this.m_colorThreshold.setMinimum(70);
    this.m_colorThreshold.setMaximum(100);
    this.m_colorThreshold.setSnapToTicks(true);
    this.m_colorThreshold.setPaintLabels(true);
    this.m_colorThreshold.setPaintTicks(true);
    this.m_colorThreshold.setValue(100);
    majorTick = 30 / 6;
    this.m_colorThreshold.setLabelTable(this.m_colorThreshold.createStandardLabels(majorTick));
    this.m_colorThreshold.setMajorTickSpacing(majorTick);
    this.m_colorThreshold.setMinorTickSpacing(majorTick / 5);
    this.m_colorThreshold.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        WaitImagePanel.this.m_colorThreshold.setToolTipText(Integer.toString(WaitImagePanel.this.m_colorThreshold.getValue()));
        WaitImagePanel.this.compareImages();
      }
    });
    JPanel advancedPanel = new JPanel(new MigLayout("insets 0, novisualpadding", "0[][][]0", "[][][]"));
    advancedPanel.add(this.m_pixelLabel, "cell 0 0");
    advancedPanel.add(this.m_pixelThreshold, "cell 1 0, aligny center");
    advancedPanel.add(this.m_colorLabel, "cell 0 1");
    advancedPanel.add(this.m_colorThreshold, "cell 1 1, aligny center");
    advancedPanel.add(this.m_areaLabel, "cell 0 2");
    advancedPanel.add(this.m_areaThreshold, "cell 1 2, aligny center");
    advancedPanel.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_ADVANCED_3));
    add(advancedPanel, "newline, growx, spanx 2");
  }
  
  /**
   * Detaches this panel from the device image events and the comparer, stops the comparer thread
   * and clears the main frame's modal pane. It is meant to run when the page is closed.
   */
  public void cleanup() {
    if (this.m_deviceIF != null) {
      this.m_deviceIF.getTivoControlManager().removeImageListener(this);
    }
    this.m_imageComparer.removeListener(this);
    this.m_imageComparer.shutdown();
    this.m_mainFrame.setModalPane(null);
  }
  
  /**
   * The peer is cast to PropertyInternalFrame2, so any other peer type raises ClassCastException.
   * The dialog is sized to 265 and its label field is made read-only.
   */
  public void setPropertyPeer(IPropertyPeer peer)
  {
    ((PropertyInternalFrame2)peer).setDialogHeight(265);
    ((PropertyInternalFrame2)peer).getLabelTextField().setEditable(false);
  }
  
  public JPanel getJPanel()
  {
    return this;
  }
  
  @Override
  public String getTabName()
  {
    return Messages.MSG_COMPONENT_WAIT_IMAGE;
  }
  
  public URL getIconPath()
  {
    return UIDefines.IMG_WAIT_IMAGE16;
  }
  
  /**
   * No input is rejected. Every control has a bounded range, and savePhoneImage handles an empty
   * image itself.
   */
  public boolean validateData(MainFrame mainFrame)
  {
    return true;
  }
  
  /**
   * Fills the controls from the helper. It must run after guiInit, which attaches the listeners
   * that some of these setters fire.
   */
  public void initData()
  {
    this.m_comboColor.addItem("Full Color");
    this.m_comboColor.addItem("12 Bit color");
    this.m_comboColor.addItem("9 Bit Color");
    int colorMask = this.m_helperWaitImage.getColorMask();
    // Any other mask, including full colour, selects index 0.
    if (colorMask == s_MASK_12BIT_COLOR) {
      this.m_comboColor.setSelectedIndex(1);
    } else if (colorMask == s_MASK_9BIT_COLOR) {
      this.m_comboColor.setSelectedIndex(2);
    } else {
      this.m_comboColor.setSelectedIndex(0);
    }
    this.m_radioSelection.setSelected(true);
    this.m_btnCompare.setIcon(this.IMG_SNAPSHOT24);
    this.m_btnCompare.setToolTipText("Compare current phone image");
    
    this.m_radioFixed.setSelected(this.m_helperWaitImage.getFixedImage());
    this.m_radioAny.setSelected(!this.m_helperWaitImage.getFixedImage());
    
    this.m_btnSnapshot.setIcon(new ImageIcon(UIDefines.IMG_SNAPSHOT24));
    this.m_btnImportImage.setIcon(new ImageIcon(UIDefines.IMG_DEVICE_BREW_UPLOAD));
    this.m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_LATEST_SNAP_2);
    this.m_btnImportImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_3);
    this.m_toggleSelect.setIcon(new ImageIcon(UIDefines.IMG_IMAGESELECT24));
    this.m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_2);
    this.m_toggleSelect.setSelected(this.m_helperWaitImage.getIncludeSelection());
    
    // These setValue calls fire the slider listeners, but compareImages returns early because the
    // page starts in selection mode.
    this.m_pixelThreshold.setValue(this.m_helperWaitImage.getPixelThreshold());
    this.m_colorThreshold.setValue(this.m_helperWaitImage.getColorThreshold());
    this.m_areaThreshold.setValue(this.m_helperWaitImage.getAreaThreshold());
  }
  
  /**
   * Writes the colour mask and position mode, then the image. Unlike saveData, it does not store
   * the three thresholds or push the resource instance back.
   */
  public void saveData2() {
    if (this.m_comboColor.getSelectedIndex() == 0) {
      // Indexes map to masks in the same order as initData adds the combo items.
      this.m_helperWaitImage.setColorMask(s_MASK_FULL_COLOR);
    } else if (this.m_comboColor.getSelectedIndex() == 1) {
      this.m_helperWaitImage.setColorMask(s_MASK_12BIT_COLOR);
    } else if (this.m_comboColor.getSelectedIndex() == 2) {
      this.m_helperWaitImage.setColorMask(s_MASK_9BIT_COLOR);
    }
    if (this.m_radioFixed.getSelectedObjects() != null) {
      this.m_helperWaitImage.setFixedImage(true);
    } else {
      this.m_helperWaitImage.setFixedImage(false);
    }
    savePhoneImage();
    Thread backgroundSave = new Thread(this);
    Log.debug3("Save property", "Save image data in a background thread to avoid GUI delay");
    backgroundSave.start();
  }
  
  /**
   * Rebuilds the reference pixels from the helper's size and data and creates both views over the
   * same pixel array and include region. The scriptDisplay argument is not read.
   */
  public void initPhoneImage(ScriptDisplay scriptDisplay) {
    byte[] rawBytes = null;
    int width = this.m_helperWaitImage.getImageWidth();
    int height = this.m_helperWaitImage.getImageHeight();
    String rawData = this.m_helperWaitImage.getRawImageData();
    // An empty raw string means the pixels were moved to the image cache by savePhoneImage. They
    // are then loaded through the resource instance's image header. If there is no header or the
    // cache is empty, parsing proceeds with an empty string.
    if ((rawData == null) || rawData.isEmpty()) {
      ImageHeader header = null;
      if (this.m_imageResource != null)
        header = this.m_imageResource.getResourceInstance().getImageHeader();
      if (header != null)
        rawBytes = ImageCache.loadImage(header, false, true);
      if ((rawBytes != null) && (rawBytes.length != 0)) {
        // The cached bytes are the same text savePhoneImage produced with getBytes, decoded here
        // with the platform default charset.
        rawData = new String(rawBytes);
      } else
        rawData = "";
    }
    int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
    Rectangle includeRegion;
    // With no stored selection, the whole image is the include region. For example, 180×210 gives
    // (0,0,180,210).
    if (this.m_helperWaitImage.getIncludeSelection()) {
      includeRegion = new Rectangle(this.m_helperWaitImage.getSelectX(), this.m_helperWaitImage.getSelectY(), this.m_helperWaitImage.getSelectW(), this.m_helperWaitImage.getSelectH());
    } else {
      includeRegion = new Rectangle(0, 0, width, height);
    }
    LegacyDeviceModel model = this.m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
    // Both snapshot components are built only when a device is selected; with none, they stay null
    // and guiInit leaves the image views empty.
    if (model != null) {
      this.m_labelPhoneImage = new PhoneSnapshot(model.getDeviceIF(), imageData, width, height, true, includeRegion, this);
      this.m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
      this.m_labelCompareImage = new PhoneSnapshot(model.getDeviceIF(), imageData, width, height, false, includeRegion, this);
      this.m_labelCompareImage.setBorder(BorderFactory.createLoweredBevelBorder());
    }
  }
  
  /**
   * The display radios are enabled only while the snapshot is taken and their state is set. They
   * are then disabled so that only a new snapshot changes them. The comparison is refreshed
   * afterwards.
   */
  private void takeImageSnapshot(boolean frontDisplay) {
    this.m_radioFrontDisplay.setEnabled(true);
    this.m_radioMainDisplay.setEnabled(true);
    this.m_labelPhoneImage.takeImageSnapshot();
    this.m_radioFrontDisplay.setSelected(frontDisplay);
    this.m_radioMainDisplay.setSelected(!frontDisplay);
    this.m_radioFrontDisplay.setEnabled(false);
    this.m_radioMainDisplay.setEnabled(false);
    compareImages();
  }
  
  /**
   * Starts a comparison by grabbing a fresh image from the device through the compare view.
   */
  private void compareImages() {
    compareImages(null);
  }
  
  /**
   * Compares the reference image against phoneImage, or a new device snapshot when it is null. The
   * result arrives later in notifyComparison.
   */
  private void compareImages(BufferedImage phoneImage) {
    // Comparisons only run while the comparison panel is shown. This makes slider and toggle
    // events in selection mode cheap.
    if (!isAncestorOf(this.m_comparisonPanel)) {
      return;
    }
    if ((this.m_labelPhoneImage != null) && (this.m_labelCompareImage != null)) {
      Rectangle selection = this.m_labelPhoneImage.getSelection();
      BufferedImage savedImage = this.m_labelPhoneImage.getImageBuffer();
      LegacyDeviceModel model = this.m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
      // When the tracker's selected device changed, the image listener is removed from the
      // previous device before the new one is adopted.
      if ((model != null) && (model.getDeviceIF() != this.m_deviceIF)) {
        if (this.m_deviceIF != null) {
          this.m_deviceIF.getTivoControlManager().removeImageListener(this);
        }
        this.m_deviceIF = model.getDeviceIF();
      }
      // With no device, or one that getIsLockedPrimary reports false for, nothing live can be
      // compared. The compare view just mirrors the reference image and selection, and the result
      // icon is cleared.
      if ((this.m_deviceIF == null) || (!this.m_deviceIF.getIsLockedPrimary())) {
        this.m_labelCompareImage.setImageData(savedImage);
        this.m_labelCompareImage.setSelection(selection);
        this.m_labelCompare.setIcon(null);
      } else {
        // The comparer is started only once. The same step registers this panel as its listener
        // and as the device's image listener.
        if (!this.m_imageComparer.isAlive())
        {
          this.m_imageComparer.addListener(this);
          this.m_imageComparer.start();
          this.m_deviceIF.getTivoControlManager().addImageListener(this);
        }
        // Held together with notifyComparison, so a result cannot overwrite the view halfway
        // through loading a new image.
        synchronized (this.m_labelCompareImage) {
          // A copy of the compare view's selection, restored after its image is replaced, so the
          // displayed region survives the new image.
          Rectangle oldSelection = new Rectangle(this.m_labelCompareImage.getSelection());
          if (phoneImage == null) {
            this.m_labelCompareImage.takeImageSnapshot();
            phoneImage = this.m_labelCompareImage.getImageBuffer();
          } else {
            this.m_labelCompareImage.setImageData(phoneImage);
          }
          this.m_labelCompareImage.setSelection(oldSelection);
          this.m_labelCompare.setIcon(this.WAITING);
          this.m_labelCompare.setToolTipText("waiting for comparison");
          
          this.m_imageComparer.setColorThreshold(this.m_colorThreshold.getValue());
          this.m_imageComparer.setPixelThreshold(this.m_pixelThreshold.getValue());
          this.m_imageComparer.setAreaThreshold(this.m_areaThreshold.getValue());
          this.m_imageComparer.setFixed(this.m_radioFixed.isSelected());
          // The region comes from the reference view's selection, while the compare view keeps its
          // own. The reference and live images are queued as a pair.
          this.m_imageComparer.setRegion(selection);
          this.m_imageComparer.enqueue(savedImage, phoneImage);
        }
      }
    }
  }
  
  public boolean isVirtualImageListener() {
    return false;
  }
  
  public void eventClearImage() {}
  
  /**
   * Both device image callbacks do nothing. Within this class, the compare view changes only in
   * compareImages and notifyComparison.
   */
  public void eventImageData(ImageWrapper image, boolean newData)
  {
  }
  
  /**
   * Comparer callback. It shows the delta image with the matched region and sets the success or
   * failure icon. The lock is shared with compareImages.
   */
  public void notifyComparison(ImageCompareService.Comparison compare) {
    if ((this.m_labelPhoneImage != null) && (this.m_labelCompareImage != null)) {
      synchronized (this.m_labelCompareImage) {
        this.m_labelCompareImage.setImageData(compare.getDelta());
        this.m_labelCompareImage.setSelection(compare.getMatchRegion());
        this.m_labelCompare.setIcon(compare.isMatched() ? this.SUCCESS : this.FAILURE);
        this.m_labelCompare.setToolTipText(compare.isMatched() ? "image matched" : "image not matched");
      }
    }
  }
  
  @Override
  public void run()
  {
  }
  
  /**
   * Full save. The image is stored first, then thresholds, colour mask and position mode are
   * written to the helper.
   */
  public void saveData()
  {
    savePhoneImage();
    this.m_helperWaitImage.setPixelThreshold(this.m_pixelThreshold.getValue());
    this.m_helperWaitImage.setColorThreshold(this.m_colorThreshold.getValue());
    this.m_helperWaitImage.setAreaThreshold(this.m_areaThreshold.getValue());
    if (this.m_comboColor.getSelectedIndex() == 0) {
      this.m_helperWaitImage.setColorMask(s_MASK_FULL_COLOR);
    } else if (this.m_comboColor.getSelectedIndex() == 1) {
      this.m_helperWaitImage.setColorMask(s_MASK_12BIT_COLOR);
    } else if (this.m_comboColor.getSelectedIndex() == 2) {
      this.m_helperWaitImage.setColorMask(s_MASK_9BIT_COLOR);
    }
    if (this.m_radioFixed.getSelectedObjects() != null) {
      this.m_helperWaitImage.setFixedImage(true);
    } else {
      this.m_helperWaitImage.setFixedImage(false);
    }
    // Pushes the edited values into the resource instance. The editor's navigation panel is then
    // refreshed to show the change.
    if (( this.m_imageResource) != null) {
     this.m_imageResource.toResourceInstance();
    }


    ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().refresh();
  }

  /**
   * Stores the reference view's pixels and selection. It does nothing when there is no view.
   */
  public void savePhoneImage()
  {
    if ( this.m_labelPhoneImage == null) {
      return;
    }

    int[][] imageData =  this.m_labelPhoneImage.getImageData();
    int width =  this.m_labelPhoneImage.getImageWidth();
    int height =  this.m_labelPhoneImage.getImageHeight();
    // With missing pixels or a non-positive size, the image is marked invalid and all stored size,
    // data and selection values are reset.
    if ((imageData == null) || (width <= 0) || (height <= 0)) {
       this.m_helperWaitImage.setImageValid(false);
       this.m_helperWaitImage.setImageWidth(0);
       this.m_helperWaitImage.setImageHeight(0);
       this.m_helperWaitImage.setRawImageData("");
       this.m_helperWaitImage.setIncludeSelection(false);
       this.m_helperWaitImage.setSelectX(0);
       this.m_helperWaitImage.setSelectY(0);
       this.m_helperWaitImage.setSelectW(width);
       this.m_helperWaitImage.setSelectH(height);
    } else {
      // Pixels are encoded as a raw string and its bytes are cached. initPhoneImage decodes them
      // back with rawStringToImage.
      String rawData = ImageUtil.image2dToRawString(imageData, width, height);
      byte[] rawBytes = rawData.getBytes();

      ImageHeader header = null;
      ScriptBranch parentBranch = null;
      ScriptElement eleParent = null;
      if ( this.m_imageResource != null) {
        header =  this.m_imageResource.getResourceInstance().getImageHeader();
        if (header == null) {
          header =  this.m_imageResource.getResourceBundle().newImageHeader();
        }
      }
      // A missing header is created from the resource bundle. The format is set to DAT and the
      // version is bumped each time the image is saved.
      header.setImageFormat("DAT");
      header.setVersion(header.getVersion() + 1);

     // The open transaction is committed and the header is waited on (waitAvailable(60)) before a
     // new "Edit properties" transaction saves the bytes to the cache. An interrupted wait is
     // logged and the save continues.
     this.m_dataAccess.commit();
      try {
        header.waitAvailable(60);
      } catch (InterruptedException e) {
        Log.error(e);
      }

     this.m_dataAccess.beginTransaction("Edit properties");
      ImageCache.saveImage(header, rawBytes, true);
      header.getImageData();

       // The raw string in the helper is cleared because the pixels now live in the cache. This is
       // what makes initPhoneImage fall back to the cache.
       this.m_helperWaitImage.setRawImageData("");
       this.m_helperWaitImage.setImageValid(true);
       this.m_helperWaitImage.setImageWidth(width);
       this.m_helperWaitImage.setImageHeight(height);

      if ( this.m_imageResource != null) {
           this.m_imageResource.getResourceInstance().setImageHeader(header);
      }

      Rectangle includeRegion =  this.m_labelPhoneImage.getSelection();
      // A selection is dropped when it is null, when both sides are under 4, or when it covers the
      // whole image. Example: in a 180×210 image, (10,20,3,3) and (0,0,180,210) are stored as no
      // selection, but (10,20,3,50) is kept because its height is 4 or more.
      if ((includeRegion == null) || ((includeRegion.width < 4) && (includeRegion.height < 4)) || ((includeRegion.x == 0) && (includeRegion.y == 0) && (includeRegion.width == width) && (includeRegion.height == height)))
      {
         this.m_helperWaitImage.setIncludeSelection(false);
         this.m_helperWaitImage.setSelectX(0);
         this.m_helperWaitImage.setSelectY(0);
         this.m_helperWaitImage.setSelectW(width);
         this.m_helperWaitImage.setSelectH(height);
      } else {
        this.m_helperWaitImage.setIncludeSelection(true);
         this.m_helperWaitImage.setSelectX(includeRegion.x);
         this.m_helperWaitImage.setSelectY(includeRegion.y);
         this.m_helperWaitImage.setSelectW(includeRegion.width);
         this.m_helperWaitImage.setSelectH(includeRegion.height);
      }
    }
  }

  /**
   * When the view reports a selected region, the toggle is shown pressed, so pressing it again
   * means "clear".
   */
  public void eventSetVisibleRegion(Rectangle visibleRegion) {
    this.m_toggleSelect.setSelected(true);
  }

  public void eventHoverColor(int rgb) {
  }

  public void eventSetColor(int rgb) {
  }

  /**
   * Only releasing the toggle acts, by clearing the reference selection and recomparing. Pressing
   * it does nothing here.
   */
  void m_toggleSelect_actionPerformed(ActionEvent e) {
    if (this.m_toggleSelect.getSelectedObjects() == null) {
       this.m_labelPhoneImage.clearSelection();
      compareImages();
    }
  }

  /**
   * Snapshots the currently selected device into the reference view. Both views are pointed at
   * that device first.
   */
  void m_btnSnapshot_actionPerformed(ActionEvent e) {
    LegacyDeviceModel model =  this.m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
    DeviceIF deviceIF = model.getDeviceIF();

    this.m_deviceIF = deviceIF;
     this.m_labelPhoneImage.setDeviceIF(deviceIF);
     this.m_labelCompareImage.setDeviceIF(deviceIF);
     this.m_radioFrontDisplay.setSelected(deviceIF.getFlipClosed());
    // The snapshot counts as the front display only for a dual-display device whose flip is
    // closed.
    takeImageSnapshot(deviceIF.getDevice().getIsDualDisplay() && deviceIF.getFlipClosed());

    // The views are re-wrapped so the wrapper sizes follow the views' sizes after the snapshot.
    XYLayout viewLayout = new XYLayout();
    viewLayout.setWidth( this.m_labelPhoneImage.getWidth());
    viewLayout.setHeight( this.m_labelPhoneImage.getHeight());
    JPanel imageWrapper = new JPanel();
    imageWrapper.setLayout(viewLayout);
    imageWrapper.add( this.m_labelPhoneImage, new XYConstraints(0, 0, this.m_labelPhoneImage.getWidth(), this.m_labelPhoneImage.getHeight()));
    this.m_scrollImage.setViewportView(imageWrapper);

    XYLayout compareLayout = new XYLayout();
    compareLayout.setWidth(this.m_labelCompareImage.getWidth());
    compareLayout.setHeight(this.m_labelCompareImage.getHeight());
    JPanel compareWrapper = new JPanel();
    compareWrapper.setLayout(compareLayout);
    compareWrapper.add(this.m_labelCompareImage, new XYConstraints(0, 0, this.m_labelCompareImage.getWidth(), this.m_labelCompareImage.getHeight()));
    this.m_scrollCompare.setViewportView(compareWrapper);
    // takeImageSnapshot already compared once. This call runs again after the views have been
    // re-wrapped.
    compareImages();
  }

  /**
   * Replaces both views with an image loaded from a file. The chooser offers PNG, GIF and DAT
   * only, with PNG preselected.
   */
  void m_btnImportImage_actionPerformed(ActionEvent e) {
    boolean isDatFile = false;
    JFileChooser dirChooser = new JFileChooser();
    File destination = null;
    dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FILE_2);

    SimpleFileFilter m_imgFilterDat = new SimpleFileFilter(new String[] { "dat" }, "DAT (*.dat)");
    SimpleFileFilter m_imgFilterPng = new SimpleFileFilter(new String[] { "png" }, "PNG (*.png)");
    SimpleFileFilter m_imgFilterGif = new SimpleFileFilter(new String[] { "gif" }, "GIF (*.gif)");
    dirChooser.addChoosableFileFilter(m_imgFilterPng);
    dirChooser.addChoosableFileFilter(m_imgFilterGif);
    dirChooser.addChoosableFileFilter(m_imgFilterDat);

    dirChooser.setAcceptAllFileFilterUsed(false);
    dirChooser.setFileFilter(m_imgFilterPng);

    if (dirChooser.showDialog( this.m_labelPhoneImage.getParent(), Messages.MSG_COMPONENT_SELECT_4) == JFileChooser.APPROVE_OPTION) {
      destination = dirChooser.getSelectedFile();
      // The type comes from the name ending, case-insensitive. The file is also read as text, but
      // that text is used only for DAT parsing.
      isDatFile = destination.getName().toUpperCase().endsWith("DAT");
      String imageData = FileUtil.readFile(destination.toString());

      // A view without a valid size falls back to 180x210 for DAT parsing; a PNG or GIF takes its own size.
      int width =  this.m_labelPhoneImage.getImageWidth() <= 0 ? 180 :  this.m_labelPhoneImage.getImageWidth();
      int height =  this.m_labelPhoneImage.getImageHeight() <= 0 ? 210 :  this.m_labelPhoneImage.getImageHeight();
      int[][] image = (int[][])null;
      if (!isDatFile)
        try {
          // PNG or GIF pixels are copied row by row into image[y][x] as ARGB values, and the
          // image's own size replaces the fallback.
          BufferedImage bimg = ImageIO.read(destination);
          int nWidth = bimg.getWidth();
          int nHeight = bimg.getHeight();
          width = nWidth;
          height = nHeight;
          image = new int[nHeight][];
          for (int y = 0; y < nHeight; y++) {
            image[y] = new int[nWidth];
            for (int x = 0; x < nWidth; x++) {
              image[y][x] = bimg.getRGB(x, y);
            }
          }
        } catch (IOException ex) {
          // On a read error the image stays null and the fallback size is kept, and the views are
          // still rebuilt.
          Log.error(ex);
        }
      else {
        image = ImageUtil.rawStringToImage(imageData, width, height);
      }

      LegacyDeviceModel model =  this.m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
      // Without a selected device, the loaded image is discarded and the current views remain.
      if (model == null)
        return;
      Rectangle includeRegion;
      // The stored selection from the helper is reused, not the current view's selection. With
      // none, the region is the whole new image.
      if ( this.m_helperWaitImage.getIncludeSelection()) {
         includeRegion = new Rectangle( this.m_helperWaitImage.getSelectX(),  this.m_helperWaitImage.getSelectY(),  this.m_helperWaitImage.getSelectW(),  this.m_helperWaitImage.getSelectH());
      } else {
         includeRegion = new Rectangle(0, 0, width, height);
      }
      PhoneSnapshot phoneImage = new PhoneSnapshot(model.getDeviceIF(), image, width, height, true, includeRegion, this);
      PhoneSnapshot compareImage = new PhoneSnapshot(model.getDeviceIF(), image, width, height, false, includeRegion, this);

      XYLayout viewLayout = new XYLayout();
      viewLayout.setWidth(phoneImage.getWidth());
      viewLayout.setHeight(phoneImage.getHeight());
      JPanel imageWrapper = new JPanel();
      imageWrapper.setLayout(viewLayout);
       // Fields are swapped to the new views, so later saves and comparisons use the imported
       // image.
       this.m_labelPhoneImage = phoneImage;
      imageWrapper.add(phoneImage, new XYConstraints(0, 0, phoneImage.getWidth(), phoneImage.getHeight()));
       this.m_scrollImage.setViewportView(imageWrapper);

      XYLayout compareLayout = new XYLayout();
      compareLayout.setWidth(compareImage.getWidth());
      compareLayout.setHeight(compareImage.getHeight());
      JPanel compareWrapper = new JPanel();
      compareWrapper.setLayout(compareLayout);
       this.m_labelCompareImage = compareImage;
      compareWrapper.add(compareImage, new XYConstraints(0, 0, compareImage.getWidth(), compareImage.getHeight()));
       this.m_scrollCompare.setViewportView(compareWrapper);
      compareImages();
    }
  }

  /**
   * Always editable. setReadOnly is not supported and always throws.
   */
  public boolean isReadOnly()
  {
    return false;
  }

  public void setReadOnly(boolean readOnly)
  {
    throw new UnsupportedOperationException("Operation not supported at this moment!");
  }
}
