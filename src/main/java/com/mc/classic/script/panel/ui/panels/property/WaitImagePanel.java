/*
 * Swing property page for editing the reference image and matching settings of a wait-image step.
 * The page can belong to a script branch, a script element (WaitImage, SendKeys or NavTo) or an
 * image resource. Each constructor fills the shared HelperWaitImage reference and then calls
 * initPhoneImage, jbInit and initData in that order, because jbInit sizes its layout from the
 * snapshot that initPhoneImage builds. The user can then edit the image by taking a device
 * snapshot, importing a file, dragging a selection, picking a resource or using the advanced
 * dialog. saveData writes every control back into the helper, stores the pixels either in the
 * image cache under an ImageHeader or inline as a raw string, commits through DataAccess and
 * pushes the helper into its owning branch, element or resource.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.panel.commands.branch.BranchWaitImage;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.commands.element.WaitImage;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.phone.PhoneSnapshot;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Config;
import com.mc.common.DataNode;
import com.mc.common.FileUtil;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.device_bridge.DeviceImageUtils;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.ensemble.ImageWrapper;
import com.mc.common.event.callback.IImageEvent;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.IDGenerator;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.features.captures.wait_image.AdvancedWaitImageSettingsController;
import com.mc.device.access.features.captures.wait_image.views.AdvancedWaitImageSettingsDialog;
import com.mc.device.access.utils.ImageHeaderUtils;
import com.mc.device.access.utils.SingleDeviceDeviceProvider;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.studio.MainFrame;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class WaitImagePanel extends JPanel 
							implements IPropertyPage, IResourceEnabled, IPhoneMouseEvent, 
							PropertyChangeListener, Runnable, IImageEvent 
{
  /**
   * Keeps all 24 RGB bits. initData maps a stored mask to combo index 0, 1 or 2, and saveData maps
   * the index back to the mask. Any stored mask other than the two reduced ones shows as index 0.
   */
  protected final static int MASK_FULL_COLOR   = 0xFFFFFF;
  /**
   * Keeps the high four bits of each 8-bit channel, twelve bits in all. For example, pixel
   * 0x3A7BC4 masks to 0x3070C0.
   */
  protected final static int MASK_12BIT_COLOR  = 0xF0F0F0;
  /**
   * Keeps the high three bits of each channel, nine bits in all. For example, pixel 0x3A7BC4 masks
   * to 0x2060C0.
   */
  protected final static int MASK_9BIT_COLOR   = 0xE0E0E0;
  /**
   * Settings object that every constructor obtains. initPhoneImage, jbInit and initData read it,
   * and saveData and savePhoneImage write it.
   */
  protected HelperWaitImage m_helperWaitImage;
  /**
   * Set by the WaitImage, SendKeys and NavTo constructors. The branch constructor sets
   * m_waitBranch instead, and the resource constructor sets neither and uses m_imageResource.
   * Methods test these owners in the order branch, element, resource.
   */
  protected ElementVisual   m_waitImage = null;
  protected BranchWaitImage    m_waitBranch  = null;
  /**
   * Null when the page edits an image resource, so the resource paths avoid it.
   */
  protected MetaScriptModel  m_metaScriptModel;
  protected DataAccess m_dataAccess = null;
  /**
   * Taken from the device model in initPhoneImage and null without one. It decides whether the
   * display radios are enabled, feeds the advanced dialog and is required by the snapshot button.
   */
  protected DeviceIF m_deviceIF = null;
  /**
   * Read from configuration with a default of true. When true, savePhoneImage stores the pixels in
   * ImageCache under an image header and leaves the helper's raw data empty. When false, it embeds
   * the raw string in the helper.
   */
  private boolean bImageSeparated = Config.get("cache.scriptImageCache", true);
  
  JPanel m_selectionPanel = new JPanel();
  JLabel m_labelControls = new JLabel();           
  ImageIcon SUCCESS = new ImageIcon(UIDefines.IMG_SUCCESS16);
  ImageIcon FAILURE  = new ImageIcon(UIDefines.IMG_FAIL16);
  ImageIcon WAITING = new ImageIcon(UIDefines.IMG_WAIT16);
  XYLayout xYLayout1 = new XYLayout();
  JLabel m_selectionControlsLabel = new JLabel();
  JLabel m_selectionBorderLabel = new JLabel();
  PhoneSnapshot m_labelPhoneImage;
  JToggleButton m_toggleSelect = new JToggleButton();
  JRadioButton m_radioFixed = new JRadioButton();
  JRadioButton m_radioAny = new JRadioButton();
  JLabel displaySelectionFrameLabel = new JLabel();
  JLabel displaySelectionLabel = new JLabel();
  JRadioButton m_radioFrontDisplay = new JRadioButton();
  JRadioButton m_radioMainDisplay = new JRadioButton();
  JLabel m_imageLocationLabel = new JLabel();
  JComboBox m_comboColor = new JComboBox();
  JLabel m_imageLocationBorderLabel = new JLabel();
  protected JButton m_btnSnapshot = new JButton();
  protected JButton m_btnImportImage = new JButton();
  protected JLabel m_resourceBorderLabel = new JLabel();
  protected JLabel m_unusedLabel = new JLabel();
  /**
   * Its viewport is swapped between the editable snapshot and the read-only resource snapshot,
   * each wrapped in an XYLayout panel at its own size.
   */
  JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  /**
   * Created in jbInit only when the page is not editing an image resource itself.
   */
  protected ResourcePanel m_resPanel;
  protected HelperResource m_helperResource;
  /**
   * Cleared for JavaCommand branches and for image resources. It gates both the resource section
   * of the layout and initResourceData.
   */
  boolean m_showResource = true;
  /**
   * Read-only preview of a selected resource's image, built by displayImage.
   */
  PhoneSnapshot m_resourcePhoneImage;
  ImageResource m_imageResource;
  /**
   * Whichever snapshot is currently shown. saveResource falls back to it when m_labelPhoneImage is
   * null.
   */
  PhoneSnapshot m_activePhoneImage;

  protected JLabel labResource;

    /**
   * <p>Method WaitImagePanel.</p>
   *
   * @param waitBranch a {@link com.mc.classic.script.panel.commands.branch.BranchWaitImage} object.
   */
  public WaitImagePanel( BranchWaitImage waitBranch ) {
	    // All four lookups must happen before initPhoneImage, which reads the helper, the meta
	    // model and the slot index derived from m_waitBranch.
	    m_helperWaitImage = waitBranch.getHelperWaitImage();
	    m_waitBranch = waitBranch;
	    m_metaScriptModel = m_waitBranch.getElementVisual().getMetaScriptModel();
	    m_dataAccess = m_waitBranch.getScriptBranch().getDataAccess();
	    m_helperResource = m_helperWaitImage.getAlwaysHelperResource();
	    // Java command branches hide the resource section and skip resource initialisation.
	    if(waitBranch.getElementVisual() instanceof JavaCommand){
	    	m_showResource = false;
	    }
	    // Any exception is only logged, so a failure in one step leaves the panel partly built and
	    // the remaining steps skipped.
	    try {		   	
	    	initPhoneImage(waitBranch.getScriptDisplay());
	    	jbInit();
	    	initData();
	    	if(isResourceFeatureAvailable()) {
	    		initResourceData();
	    	}
	    }
	    catch(Exception ex) {
	      Log.error("WaitImagePanel, Error: "+ex);
	      ex.printStackTrace();
	    }
  }

  /**
   * <p>isResourceFeatureAvailable.</p>
   * Resource Selector feature is available if:
   * 		1. DOS is available
   * 		2. Automation available AND ( Has Automation Pro license OR support user ) 
   * 		3. DA AND Monitoring available AND support user
   * @return a boolean
   */
  protected boolean isResourceFeatureAvailable() {

	  // Returns true when any one of three licence combinations holds, provided the script test
	  // just below passes.
	  boolean featureAvailable = false;

	  // A meta model without a script disables the feature outright. A null meta model, as in the
	  // resource constructor, goes on to the licence checks.
	  if(m_metaScriptModel != null && m_metaScriptModel.getScript() == null) {

		  return false;
	  }

	  // DOS alone is enough. Automation also needs a pro licence or the support role. DA with
	  // monitoring needs the support role.
	  if( StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) ||
			  ( StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && 
					  ( StaticCustomerModel.isHavingDAProLicense() || StaticCustomerModel.isRoleSupportUser() ) ) ||
					  ( StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) &&
							  StaticCustomerModel.isRoleSupportUser() ) ) {

		  featureAvailable = true;
	  }

	  return featureAvailable;
  }

  /**
   * <p>Constructor for WaitImagePanel.</p>
   *
   * @param waitImage a {@link com.mc.classic.script.panel.commands.element.WaitImage} object.
   */
  public WaitImagePanel( WaitImage waitImage ) {
    
    // Same sequence as the branch constructor, except that m_showResource stays true, so the
    // resource section can appear whenever the feature is available.
    m_helperWaitImage = waitImage.getAlwaysHelperWaitImage();
    m_waitImage = waitImage;
    m_metaScriptModel = m_waitImage.getMetaScriptModel();
    m_dataAccess = m_waitImage.getScriptElement().getDataAccess();

    m_helperResource = m_helperWaitImage.getAlwaysHelperResource();

    try {
    	initPhoneImage(waitImage.getScriptDisplay());
    	jbInit();
    	initData();
    	if(isResourceFeatureAvailable()) {
    		initResourceData();
    	}
    }
    catch(Exception ex) {
      Log.error("WaitImagePanel, Error: "+ex);
      ex.printStackTrace();
    }
  }

  /**
   * <p>Constructor for WaitImagePanel.</p>
   *
   * @param waitImage a {@link com.mc.classic.script.panel.commands.element.SendKeys} object.
   */
  public WaitImagePanel( SendKeys waitImage ) {
	    // The SendKeys element is held in m_waitImage as an ElementVisual. Every later check on
	    // m_waitImage therefore treats it like a WaitImage element.
	    m_helperWaitImage = waitImage.getAlwaysHelperWaitImage();
	    m_waitImage = waitImage;
	    m_metaScriptModel = m_waitImage.getMetaScriptModel();
	    m_dataAccess = m_waitImage.getScriptElement().getDataAccess();

	    m_helperResource = m_helperWaitImage.getAlwaysHelperResource();

	    try {			   	
	    	initPhoneImage(waitImage.getScriptDisplay());
	    	jbInit();
	    	initData();
		  	if(isResourceFeatureAvailable()) {
		  		initResourceData();
	    	}
	    }
	    catch(Exception ex) {
	      Log.error("WaitImagePanel, Error: "+ex);
	      ex.printStackTrace();
	    }
  }
  /**
   * NavTo elements go through the same initialisation as WaitImage and SendKeys.
   */
  public WaitImagePanel( NavTo waitImage ) {
	    m_helperWaitImage = waitImage.getAlwaysHelperWaitImage();
	    m_waitImage = waitImage;
	    m_metaScriptModel = m_waitImage.getMetaScriptModel();
	    m_dataAccess = m_waitImage.getScriptElement().getDataAccess();

	    m_helperResource = m_helperWaitImage.getAlwaysHelperResource();

	    try {			   	
	    	initPhoneImage(waitImage.getScriptDisplay());
	    	jbInit();
	    	initData();
		  	if(isResourceFeatureAvailable()) {
		  		initResourceData();
	    	}
	    }
	    catch(Exception ex) {
	      Log.error("WaitImagePanel, Error: "+ex);
	      ex.printStackTrace();
	    }
  }
  /**
   * <p>jbInit.</p>
   *
   * @exception Exception if any.
   */
  protected void jbInit() throws Exception {
    
    // The root uses MigLayout with a single column. The selection panel goes in cell 0 0, and the
    // advanced-settings panel sits on a new row beneath it.
    setLayout(new net.miginfocom.swing.MigLayout("", "[]", "[]"));
    m_selectionPanel.setLayout(new net.miginfocom.swing.MigLayout("", "[]5[]5[]", "[][]"));
    m_selectionControlsLabel.setText(Messages.MSG_COMPONENT_SELECTION_CONTROLS_5);

    labResource = new JLabel(Messages.MSG_COMPONENT_RESOURCE_6);
    labResource.setOpaque(true);
    labResource.setHorizontalAlignment(SwingConstants.LEFT);
    
	// A resource panel is built only for branch or element pages. This page listens to its
	// property changes, and propertyChange reacts to bundle selection.
	if(m_imageResource == null) {
	    // The resource panel targets the branch's element visual when a branch is edited,
	    // otherwise the element itself.
	    m_resPanel = new ResourcePanel(m_waitBranch!=null?m_waitBranch.getElementVisual():m_waitImage,m_helperWaitImage,m_helperResource,this);
	    m_resPanel.addPropertyChangeListener(this);
	}
    m_selectionControlsLabel.setOpaque(true);
    m_selectionControlsLabel.setHorizontalAlignment(SwingConstants.LEFT);
    m_selectionBorderLabel.setBorder(BorderFactory.createEtchedBorder());
    m_radioFixed.setSelected(true);
    m_radioFixed.setText(Messages.MSG_COMPONENT_FIXED_POSITION_2);
    m_radioAny.setText(Messages.MSG_COMPONENT_ANY_POSITION_2);
    m_imageLocationLabel.setOpaque(true);
    m_imageLocationLabel.setText(Messages.MSG_COMPONENT_IMAGE_LOCATION_7);
    m_imageLocationBorderLabel.setBorder(BorderFactory.createEtchedBorder());
    m_resourceBorderLabel.setBorder(BorderFactory.createEtchedBorder());
    m_unusedLabel.setOpaque(true);    

    // These listeners only delegate to the handler methods further down. Swing calls them on the
    // event thread.
    m_toggleSelect.addActionListener(new java.awt.event.ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		WaitImagePanel.this.m_toggleSelect_actionPerformed(e);
    	}
    });
    m_btnSnapshot.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnSnapshot_actionPerformed(e);
      }
    });
    m_btnImportImage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnImportImage_actionPerformed(e);
      }
    });
    
    // Grouping makes Fixed and Any mutually exclusive. initData and m_btn_checkResource set the
    // actual selection.
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(m_radioFixed);
    grp1.add(m_radioAny);
    // The snapshot is placed at 0,0 in a wrapper sized exactly to it, so the scroll pane scrolls
    // the full image at its native size. The snapshot, import and display methods repeat this
    // wrapping whenever the image changes.
    JPanel imageWrapper = new JPanel();
    XYLayout viewLayout = new XYLayout();
    viewLayout.setWidth(m_labelPhoneImage.getWidth());
    viewLayout.setHeight(m_labelPhoneImage.getHeight());
    imageWrapper.setLayout(viewLayout);
    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
    m_scrollImage.setViewportView(imageWrapper);
    
	/* 
	 * this has been done for better visibility of image for small images, so that scrollbar 
	 * wont take all space, the image should be completely visible
	 */
	int width = 240;
	int height = 200;
    // Width and height are capped at 240x200. For example, a 176x144 image stays 176x144 and
    // counts as small, while a 320x240 image becomes 240x200.
    if(m_labelPhoneImage.getWidth() < width) {
    	width = m_labelPhoneImage.getWidth();
    }
    if(m_labelPhoneImage.getHeight() < height) {
    	height = m_labelPhoneImage.getHeight();
    }
    boolean smallImage = false;
    String s;
    // Only when both sides are under the caps is the image small. It then gets a preferred size of
    // width+5 by height+5 (181x149 for 176x144) and spans two rows. Otherwise it spans three rows
    // with the capped minimums. A 100x300 image is not small, because its capped height of 200
    // fails the test.
    if(width < 240 && height < 200 ){
    	s = "align center, cell 0 0, spanx 1, growy, shrinkx, spany 2";
    	m_scrollImage.setPreferredSize(new Dimension(width+5, height+5));
    	smallImage = true;
    }else{
        s = "cell 0 0, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height;    
    }
    m_selectionPanel.add(m_scrollImage, s);
    JPanel panelImageLocation = new JPanel();
    panelImageLocation.setLayout(new MigLayout("", "[][]", "[]"));
    panelImageLocation.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_IMAGE_LOCATION_7));
    panelImageLocation.add(m_radioAny, "wrap");
    panelImageLocation.add(m_radioFixed, "wrap");
   
    
    JPanel panelSelection = new JPanel();  
    
    panelSelection.setLayout(new MigLayout("", "[]",  "[][][]"));  
    panelSelection.add(m_btnSnapshot, "aligny");    
    panelSelection.add(m_btnImportImage, "aligny");
    panelSelection.add(m_toggleSelect, "aligny");
    panelSelection.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECTION_CONTROLS_5));
    
    m_selectionPanel.add(panelSelection, "cell 1 0, aligny, wrap");
    m_selectionPanel.add(panelImageLocation, "cell 1 1, aligny top, alignx left, wrap");
    // This default is overwritten from the helper at the end of the display setup below.
    m_radioMainDisplay.setSelected(true);
    
    ButtonGroup displayBtnGroup = new ButtonGroup();
    m_radioFrontDisplay.setText(Messages.MSG_COMPONENT_FRONT_3);
    m_radioMainDisplay.setText(Messages.MSG_COMPONENT_MAIN_4);
    
    displayBtnGroup.add(m_radioFrontDisplay);
    displayBtnGroup.add(m_radioMainDisplay);

    // Without a device model m_deviceIF is null, and the display radios stay disabled.
    if(m_deviceIF != null && m_deviceIF.getDevice().getIsDualDisplay()) {
      m_radioFrontDisplay.setEnabled(true);
      m_radioMainDisplay.setEnabled(true);
    }else {
      m_radioFrontDisplay.setEnabled(false);
      m_radioMainDisplay.setEnabled(false);        
    }

    // The helper's secondary-display flag selects the Front radio and clears Main.
    m_radioMainDisplay.setSelected(!m_helperWaitImage.getSecondaryDisplay());
    m_radioFrontDisplay.setSelected(m_helperWaitImage.getSecondaryDisplay());

    // Copies the helper's library items into the other WaitImageLibraryItem type that the advanced
    // dialog works with. The dialog edits these copies, and saveData rebuilds the helper's items
    // from them.
    m_libraryItems = new ArrayList<WaitImageLibraryItem>();
    for(com.mc.classic.script.panel.commands.element.WaitImageLibraryItem item : m_helperWaitImage.getWaitImageLibraryItem()) {
		WaitImageLibraryItem newItem = new WaitImageLibraryItem();
		newItem.setImageHeaderId(item.getImageHeaderId());
		newItem.setShouldMatch(item.getShouldMatch());
		m_libraryItems.add(newItem);
    }
    // The thresholds are held in fields so that the advanced dialog can change them before
    // saveData writes them back.
    m_areaThreshold = m_helperWaitImage.getAreaThreshold();
    m_pixelThreshold = m_helperWaitImage.getPixelThreshold();
    m_colorThreshold = m_helperWaitImage.getColorThreshold();

    
    displaySelectionLabel.setText(Messages.MSG_COMPONENT_DISPLAY_SELECTION_4);
    displaySelectionLabel.setHorizontalAlignment(SwingConstants.LEFT);
    displaySelectionLabel.setOpaque(true);
        
    this.add(m_selectionPanel, "cell 0 0");
    
    // For a large image the resource section sits beside its third row, in cell 1 2. A small image
    // spans only two rows, so the section goes on a new row instead.
    if(m_showResource == true && isResourceFeatureAvailable() ) {
	    JPanel panelResource = new JPanel();
	    panelResource.setLayout(new MigLayout("", "2[]5[]", "[]"));
	    panelResource.add(m_resPanel, "gapy 2");
	    panelResource.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_RESOURCE_6));

		if( !smallImage ){
	    	m_selectionPanel.add(panelResource,"cell 1 2, aligny top, wrap");
		} else {
			m_selectionPanel.add(panelResource,"newline,aligny top, wrap");
		}
	}
	
	    // The advanced-settings button is added for every owner type.
	    JButton showAdvanced = new JButton("Show Advanced Settings...");
	    showAdvanced.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				showAdvancedOptions();
			}
		});
	    JPanel panelAdvanced = new JPanel();
	    panelAdvanced.setLayout(new BoxLayout(panelAdvanced, BoxLayout.LINE_AXIS));
		
		panelAdvanced.add(showAdvanced);
		panelAdvanced.add(Box.createGlue());
		panelAdvanced.setBorder(BorderFactory.createTitledBorder("Advanced settings "));
		add(panelAdvanced,"newline, growx, shrinky, spanx 2, wmax 350, aligny top");

    // The display-selection box is shown only for dual-display devices, matching the radio
    // enabling above.
    if ( m_deviceIF != null && m_deviceIF.getDevice().getIsDualDisplay() ) {

    	JPanel dualDisplay = new JPanel();
    	dualDisplay.setLayout(new MigLayout("","[][]","[]"));
    	dualDisplay.add(m_radioMainDisplay,"");
    	dualDisplay.add(m_radioFrontDisplay,"");
    	dualDisplay.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_DISPLAY_SELECTION_4));
    	m_selectionPanel.add(dualDisplay, "aligny top");
    }
    
    // A display-only meta model of the element or branch makes the whole page read-only through
    // setReadOnly.
    if((m_waitImage != null && m_waitImage.getMetaScriptModel() != null && m_waitImage.getMetaScriptModel().isDisplayOnly() ) ||
	(m_waitBranch != null && m_waitBranch.getElementVisual() != null && m_waitBranch.getElementVisual().getMetaScriptModel() != null && m_waitBranch.getElementVisual().getMetaScriptModel().isDisplayOnly() )) {
    	setReadOnly(true);
    }

  }
  
  @Override
  public void setEnabled(boolean enabled) {
	  // JPanel.setEnabled does not change child components, so the flag is also handed to
	  // ComponentUtils.setEnabled for the panel's contents. setReadOnly relies on this method.
	  super.setEnabled(enabled);
	  ComponentUtils.setEnabled(this,enabled);
  }

  /**
   * <p>cleanup.</p>
   */
  public void cleanup() {

	  // Unregisters this panel as an image listener from the device's control manager. Without a
	  // device there is nothing to remove.
	  if(m_deviceIF != null) {
		m_deviceIF.getTivoControlManager().removeImageListener(this);
	  }
  }




  private int getSlotIndex()
  {
      // Slot of the owning branch or element. It is -1 when neither exists, as on a resource page,
      // which reaches the slot lookups only through the branches that do not use it.
      if ( m_waitBranch != null )
          return m_waitBranch.getElementVisual().getSlotIndex();
      else if ( m_waitImage != null )
          return m_waitImage.getSlotIndex();
      else
          return -1;
  }

  /**
   * <p>setPropertyPeer.</p>
   *
   * @param peer a {@link com.mc.classic.ui.components.property.IPropertyPeer} object.
   */
  public void setPropertyPeer(IPropertyPeer peer) {
  }
  
  /**
   * <p>getJPanel.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getJPanel() {
    return this;
  }

  /**
   * <p>getTabName.</p>
   *
   * @return a {@link java.lang.String} object.
   */
  public String getTabName() {
	  // A branch page is titled with the branch name, and all other pages use the fixed wait-image
	  // caption.
	  if (m_waitBranch != null) {
		  return m_waitBranch.getName();
	  }
	  return Messages.MSG_COMPONENT_WAIT_IMAGE_10;
  }

  /**
   * <p>getIconPath.</p>
   *
   * @return a {@link java.net.URL} object.
   */
  public URL getIconPath() {
    return UIDefines.IMG_WAIT_IMAGE16;
  }

  /**
   * <p>validateData.</p>
   *
   * @param frame a {@link com.mc.studio.MainFrame} object.
   * @return a boolean
   */
  public boolean validateData(MainFrame frame) {
	// Only the resource panel can veto saving. Without one, validation always passes.
	if(m_resPanel != null && !m_resPanel.validateResource(frame)) {
		return false;
	}
    return true;
  }

  /**
   * <p>initData.</p>
   */
  public void initData() {

    // The order of these three items must match the index-to-mask mapping in saveData.
    m_comboColor.addItem(Messages.MSG_COMPONENT_FULL_COLOR_2);
    m_comboColor.addItem(Messages.MSG_COMPONENT_12_BIT_COLOR_2);
    m_comboColor.addItem(Messages.MSG_COMPONENT_9_BIT_COLOR_2);
    
    // Exact comparison means that only the two reduced masks select indexes 1 and 2. A stored
    // 0xFFFFFF or any other value selects 0.
    int colorMask = m_helperWaitImage.getColorMask();
    if( colorMask == MASK_12BIT_COLOR)
    	m_comboColor.setSelectedIndex(1);
    else if( colorMask == MASK_9BIT_COLOR)
    	m_comboColor.setSelectedIndex(2);
    else{
    	m_comboColor.setSelectedIndex(0);    	    	
    }

    // Fixed and Any are set opposite to each other from the helper's fixed-image flag.
    m_radioFixed.setSelected(m_helperWaitImage.getFixedImage());
    m_radioAny.setSelected(!m_helperWaitImage.getFixedImage());

    m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
	m_btnImportImage.setIcon(IMG_DEVICE_BREW_UPLOAD);
    m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_LATEST_SNAP_5);
    m_btnImportImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_6);
    m_toggleSelect.setIcon(IMG_IMAGESELECT24);
    m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_7);
    // The toggle starts pressed when the helper records a stored selection.
    if(m_helperWaitImage.getIncludeSelection() == true) {
      m_toggleSelect.setSelected(true);
    }else {
      m_toggleSelect.setSelected(false);
    }

  }

  /**
   * <p>initPhoneImage.</p>
   */
  public void initPhoneImage(ScriptDisplay scriptDisplay) {
	
	    // A stored size of 0x0 means no size was saved. The device's LCD size is then substituted
	    // below.
	    int width = m_helperWaitImage.getImageWidth();
	    int height = m_helperWaitImage.getImageHeight();
	    LegacyDeviceModel legacyDeviceModel = null;
	    
	    // An image resource uses the device selected for that resource
	    if ( m_imageResource != null )
	    	legacyDeviceModel = m_imageResource.getPhoneSelectModel().getDeviceTracker().getSelectedDevice();
	    else if ( m_metaScriptModel.isMacroScript() )
	    	legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
	    else
	    	legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(this.getSlotIndex()).getSlotDeviceModel();

	    // The device interface is taken only when a device model was found. Otherwise m_deviceIF
	    // keeps its previous value, null on construction.
	    if ( legacyDeviceModel != null ) {
	    	m_deviceIF = legacyDeviceModel.getDeviceIF();
	    }
	    
	    // No stored size: use the device screen size
	    if (width == 0 && height == 0 && legacyDeviceModel != null ) 
	    {
		      java.awt.Dimension imageSize = DeviceImageUtils.getLcdImageSize(legacyDeviceModel.getDevice());
		      width = imageSize.width;
		      height = imageSize.height;		    
	    }

	    // A non-empty raw string is an image embedded in the helper. An empty or null one means
	    // the pixels may be held separately under the owner's image header.
	    String rawData = m_helperWaitImage.getRawImageData();	    
	    	
	    if(rawData == null || rawData.isEmpty()) {

	    	if(m_waitBranch != null) {
	    		m_waitBranch.getScriptBranch().getScriptComponent();
	    	} else if(m_waitImage != null) {
	    		m_waitImage.getScriptElement();
	    	}
	    	// The header comes from the branch, the element or the resource, tested in that order,
	    	// and is null when none applies.
	    	ImageHeader header = null;
	    	if(m_waitBranch != null) {
	    		ScriptBranchComponent branch = m_waitBranch.getScriptBranch();
	    		header = branch.getImageHeader();
	    	} else if(m_waitImage != null) {
	    		ScriptComponent element = m_waitImage.getScriptElement();
	    		header = element.getImageHeader();
	    	} else if(m_imageResource != null) {
	    		header = m_imageResource.getResourceInstance().getImageHeader();
	    	}
	    	byte[] rawBytes = null;
	    		if(header != null) {
	    			rawBytes = ImageCache.loadImage(header,false,true);
	    		}

	    		// Missing or empty cached bytes give an empty raw string. Decoding that string
	    		// yields the image passed to the snapshot, and the live capture below then
	    		// applies.
	    		if(rawBytes == null || rawBytes.length == 0) {
	    			rawData = "";
	    		} else {
	    			// Decoded with the platform default charset, which matches the getBytes call
	    			// used when savePhoneImage writes the cache.
	    			rawData = new String(rawBytes);
	    		}
	    	}

	    	// Converts the raw string into rows of pixels at the stored or LCD width and height.
	    	int image[][] = ImageUtil.rawStringToImage( rawData, width, height );

	    	Rectangle includeRegion;

	    	// A stored selection becomes the include region. Without one, the whole width by
	    	// height image is included.
	    	if ( m_helperWaitImage.getIncludeSelection() )
	    		includeRegion = new Rectangle(m_helperWaitImage.getSelectX(),
	    				m_helperWaitImage.getSelectY(),
	    				m_helperWaitImage.getSelectW(),
	    				m_helperWaitImage.getSelectH());
	    	else
	    		includeRegion = new Rectangle(0,0,width,height);
	    	// With no device model, the snapshot is built without a device, as jbInit requires it.
	    	m_labelPhoneImage =	new com.mc.classic.ui.components.phone.PhoneSnapshot( m_deviceIF, image, width, height,
	    			true, includeRegion, this );

	    	m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
	    	// With no stored or cached image, a live snapshot is taken from the device's display
	    	// recorded in the helper.
	    	if ( legacyDeviceModel != null && (rawData == null || rawData.length() == 0)) {
	    		takeImageSnapshot(m_helperWaitImage.getSecondaryDisplay());
	    	}
  }
  /**
   * Enables both display radios whatever the device type, captures a new image into the snapshot
   * and then marks the requested display.
   */
  private void takeImageSnapshot(boolean frontDisplay) {
	    m_radioFrontDisplay.setEnabled(true);
	    m_radioMainDisplay.setEnabled(true);
	    m_labelPhoneImage.takeImageSnapshot();

	    m_radioFrontDisplay.setSelected(frontDisplay);
	    m_radioMainDisplay.setSelected(!frontDisplay);

}

  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IImageEvent#isVirtualImageListener()
 */
  public boolean isVirtualImageListener(){
	  // This panel reports itself as a non-virtual listener. The other image callbacks and run do
	  // nothing.
	  return false;
  }

  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IImageEvent#eventClearImage()
 */
  public void eventClearImage(){
	  
  }

  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IImageEvent#eventImageData(com.mc.common.ensemble.ImageWrapper, boolean)
 */
  public void eventImageData(ImageWrapper image,
			boolean waitingForImage){
	  

  }

  /* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */
  public void run(){
	  
  }

  /**
   * <p>saveData.</p>
   */
  public void saveData() {
    if(m_resPanel == null || !m_resPanel.isResourceEnabled()) {//If resource is enabled resource will be used and image will not be saved to script/component
    	savePhoneImage();
    }	      
    // Translates the combo index back into a mask. This is the reverse of the mapping in initData.
    if(m_comboColor.getSelectedIndex() == 0) {
      m_helperWaitImage.setColorMask(MASK_FULL_COLOR);
    }else if(m_comboColor.getSelectedIndex() == 1) {
      m_helperWaitImage.setColorMask(MASK_12BIT_COLOR);
    }else if(m_comboColor.getSelectedIndex() == 2) {
      m_helperWaitImage.setColorMask(MASK_9BIT_COLOR);
    }    
    // A radio's getSelectedObjects is non-null only while it is selected.
    if(m_radioFixed.getSelectedObjects() != null ) {
    	m_helperWaitImage.setFixedImage( true );
    }else {
    	m_helperWaitImage.setFixedImage( false );    
    }
    if(m_radioMainDisplay.getSelectedObjects() != null) {
      m_helperWaitImage.setSecondaryDisplay(false);
    }else {
      m_helperWaitImage.setSecondaryDisplay(true);
    }

    // Writes back the thresholds copied from the helper in jbInit, or the values the advanced
    // dialog returned.
    m_helperWaitImage.setPixelThreshold(m_pixelThreshold);
    m_helperWaitImage.setColorThreshold(m_colorThreshold);
    m_helperWaitImage.setAreaThreshold(m_areaThreshold);

	// The helper's library list is cleared and committed, then rebuilt with one entry per edited
	// item. Items with a header ID keep it. An adapter item without one first has its image saved
	// as a new header in the project, and that header's ID is used.
	m_helperWaitImage.resetWaitImageLibraryItem();
    m_dataAccess.commit();
    for(WaitImageLibraryItem item : m_libraryItems) {
    	com.mc.classic.script.panel.commands.element.WaitImageLibraryItem newItem = m_helperWaitImage.growWaitImageLibraryItem();
    	if (item.getImageHeaderId() != null) {
    		newItem.setImageHeaderId(item.getImageHeaderId());
    	} else if ((Object) item instanceof WaitImageLibraryItemAdapter) {
    		WaitImageLibraryItemAdapter adapter = (WaitImageLibraryItemAdapter) (Object) item;
            ImageHeader header = ImageHeaderUtils.saveImage(adapter.getImage(), m_metaScriptModel != null ? m_metaScriptModel.getProject() : null, m_dataAccess);
            newItem.setImageHeaderId(header.getID());
    	}
		newItem.setShouldMatch(item.getShouldMatch());
    }
      // The earlier commit closed the open transaction, so a new one is begun for the remaining
      // edits below.
      m_dataAccess.beginTransaction("dummy");
      // On a simultaneous-display device that reports an initialised secondary device interface,
      // the secondary display is forced on regardless of the radios.
      if(m_deviceIF != null && m_deviceIF.getDevice().getIsSimulDisplay()) {
          if( m_deviceIF.getDevice().getInitSecDevIF()) {
              m_helperWaitImage.setSecondaryDisplay(true);
          }
      }
      // The resource panel saves its own selection after the helper has been filled.
      if(m_resPanel != null) {
    	  m_resPanel.saveData();
      }
      
      // The helper is pushed into the branch, element or resource that owns it, in that order of
      // preference. The script XML is saved to disk only when no stored script element exists yet.
      if( m_waitBranch != null ) {
    	  m_waitBranch.toScriptBranch();
    	  if( m_waitBranch.getElementVisual().getScriptElement().getScriptElement() == null ) {
    		  //No stored script element yet: save the XML to disk
    		  m_waitBranch.getElementVisual().getMetaScriptModel().getMetaControl().saveScriptXML();
    	  }
      } else if( m_waitImage != null )  {
    	  m_waitImage.toScriptElement();
    	  if( m_waitImage.getScriptElement().getScriptElement() == null ) {
    		  //No stored script element yet: save the XML to disk
    		  m_waitImage.getMetaScriptModel().getMetaControl().saveScriptXML();
    	  }
      } else if(m_imageResource != null) {
    	  m_imageResource.toResourceInstance();
      }
      
      if(m_metaScriptModel != null) {
    	  // Called last, after every write above has gone through the meta model.
    	  m_metaScriptModel.cleanup();
      }
  }

  /**
   * <p>savePhoneImage.</p>
   */
  public void savePhoneImage() {

	  // Without a snapshot nothing is written and the helper keeps its previous image.
	  if(m_labelPhoneImage == null) {
		  return;
	  }
	  int[][] imageData = m_labelPhoneImage.getImageData();
	  int width = m_labelPhoneImage.getImageWidth();
	  int height = m_labelPhoneImage.getImageHeight();
	  // Missing pixel data or a non-positive size marks the helper's image invalid and clears its
	  // size, its raw data and its selection flag.
	  if( imageData == null || width <= 0 || height <= 0 ) {//check if valid image
		  m_helperWaitImage.setImageValid(false);
		  m_helperWaitImage.setImageWidth(0);
		  m_helperWaitImage.setImageHeight(0);
		  m_helperWaitImage.setRawImageData( "" );
		  m_helperWaitImage.setIncludeSelection(false);
		  m_helperWaitImage.setSelectX(0);
		  m_helperWaitImage.setSelectY(0);
		  m_helperWaitImage.setSelectW(width);
		  m_helperWaitImage.setSelectH(height);
	  } else {//valid image
		  // Encodes the pixels as a raw string. In the separate mode this string is turned into
		  // cache bytes, and in the old mode it is embedded as it is.
		  String rawData = ImageUtil.image2dToRawString(imageData, width, height);

		  //separate image storage mode
		  if(bImageSeparated){
			  byte[] rawBytes = rawData.getBytes();

			  ImageHeader header = null;
			  ScriptBranchComponent branch = null;
			  ScriptComponent element = null;
			  // The owner is first synced into its object model, then asked for a new image
			  // header. Each save therefore gets its own header.
			  if(m_waitBranch != null) {
				  m_waitBranch.toScriptBranch();
				  branch = m_waitBranch.getScriptBranch();
				  header = branch.newImageHeader();
			  } else if(m_waitImage != null) {
				  m_waitImage.toScriptElement();
				  element = m_waitImage.getScriptElement();
				  header = element.newImageHeader(); 
			  } else if(m_imageResource != null) {
			      header = m_imageResource.getResourceBundle().newImageHeader(); 
			  }
			  // Every new header is marked DAT and has its version incremented by one.
			  if( header != null ) {
				  header.setImageFormat("DAT");
				  header.setVersion(header.getVersion()+1);//increase version
			  }
			  
			  // The commit makes the new header persistent before waitAvailable is called with 60.
			  // An interruption is only logged, and the save carries on.
			  m_dataAccess.commit();
			  
			  if( header != null ) {
				  try {
					  header.waitAvailable(60);
				  } catch (InterruptedException e) {
					  Log.error(e);
				  }
			  }
			  
			  // A new transaction is opened for the cache write and the helper updates that
			  // follow.
			  m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_5);
			  ImageData imgData = null;

			  //record/playback scripts do not store the image in the cache
			  if(m_waitImage == null || m_waitImage.getScriptElement().getScript() == null
					  || (!m_waitImage.getScriptElement().getScript().getScriptset().getIsRecordplaybackScript())) {
				  // The bytes are cached under the header, and the helper records the header's ID,
				  // version and format, so the image can later be loaded again from the cache.
				  ImageCache.saveImage(header, rawBytes, true);
				  m_helperWaitImage.setImageHeaderId(header.getID());
				  m_helperWaitImage.setImageVersion(header.getVersion());
				  m_helperWaitImage.setImageFormat(header.getImageFormat());
			  }
			  // The raw string is cleared because the pixels now live in the cache. initPhoneImage
			  // treats an empty string as a signal to look up the header.
			  m_helperWaitImage.setRawImageData("");
			  m_helperWaitImage.setImageValid(true);
			  m_helperWaitImage.setImageWidth( width );
			  m_helperWaitImage.setImageHeight( height );


			  if ( imgData != null )
				  Log.debug3("New mode: ",
						  "Separate image data saved with image_header_id="+header.getID()+
						  ", image_data_id="+imgData.getID()+", image_version="+header.getVersion());

			  //set the image header to the branch or component node					  
			  if(m_waitBranch != null) {
				  branch.setImageHeader(header);
			  } else if(m_waitImage != null) {
				  element.setImageHeader(header);
			  } else if(m_imageResource != null) {
				  m_imageResource.getResourceInstance().setImageHeader(header);
			  }
		  }
		  else {
			  // Old mode: the whole raw string is stored in the helper and ends up in the script
			  // element's XML.
			  m_helperWaitImage.setImageValid(true);
			  m_helperWaitImage.setImageWidth( width );
			  m_helperWaitImage.setImageHeight( height );
			  m_helperWaitImage.setRawImageData( rawData );
			  Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");					  
		  }

		  Rectangle includeRegion = m_labelPhoneImage.getSelection();	      
		  // A selection counts only if it exists, is not smaller than 4 pixels on both sides, and
		  // is not the whole image. For example, 3x3 is ignored while 3x10 is kept, and
		  // 0,0,176,144 on a 176x144 image is ignored.
		  if ( includeRegion == null || (includeRegion.width < 4 && includeRegion.height < 4) //check if selection had been made
				  || (includeRegion.x == 0 && includeRegion.y == 0
				  && includeRegion.width == width && includeRegion.height == height) ) {
			  m_helperWaitImage.setIncludeSelection(false);
			  m_helperWaitImage.setSelectX(0);
			  m_helperWaitImage.setSelectY(0);
			  m_helperWaitImage.setSelectW(width);
			  m_helperWaitImage.setSelectH(height);
		  } else {
			  m_helperWaitImage.setIncludeSelection(true);
			  m_helperWaitImage.setSelectX(includeRegion.x);
			  m_helperWaitImage.setSelectY(includeRegion.y);
			  m_helperWaitImage.setSelectW(includeRegion.width);
			  m_helperWaitImage.setSelectH(includeRegion.height);
		  }
	  }
  }
  
  /**
   * <p>savePhoneImageRecordAndPlayBack.</p>
   */
  public void savePhoneImageRecordAndPlayBack() {

	  // Variant used for record/playback. It reuses the owner's existing header where there is
	  // one, and it always stores a selection derived from the snapshot's selection height.
	  if(m_labelPhoneImage == null) {
		  return;
	  }
	  int[][] imageData = m_labelPhoneImage.getImageData();
	  int width = m_labelPhoneImage.getImageWidth();
	  int height = m_labelPhoneImage.getImageHeight();
	  if( imageData == null || width <= 0 || height <= 0 ) {//check if valid image
		  m_helperWaitImage.setImageValid(false);
		  m_helperWaitImage.setImageWidth(0);
		  m_helperWaitImage.setImageHeight(0);
		  m_helperWaitImage.setRawImageData( "" );
		  m_helperWaitImage.setIncludeSelection(false);
		  m_helperWaitImage.setSelectX(0);
		  m_helperWaitImage.setSelectY(0);
		  m_helperWaitImage.setSelectW(width);
		  m_helperWaitImage.setSelectH(height);
	  } else {//valid image
		  String rawData = ImageUtil.image2dToRawString(imageData, width, height);

		  //separate image storage mode
		  if(bImageSeparated){
			  byte[] rawBytes = rawData.getBytes();

			  ImageData imgData = null;
			  ImageHeader header = null;
			  ScriptBranchComponent branch = null;
			  ScriptElement element = null;
			  // A branch reuses its header or gets a new one with a generated ID, which is
			  // attached immediately.
			  if(m_waitBranch != null) {
				  branch = m_waitBranch.getScriptBranch();
				  header = branch.getImageHeader();
				  if( header == null ) {
					  header = new ImageHeader(m_dataAccess, true);
					  header.setID( IDGenerator.generateID() );
					  branch.setImageHeader(header); 
				  }
			  } else if(m_waitImage != null) {
				  // An element goes through its underlying ScriptElement. A missing header is
				  // created and attached without an explicit ID.
				  element = m_waitImage.getScriptElement().getScriptElement();
				  header = element.getImageHeader();
				  if( header == null ) {
						header = new ImageHeader(m_dataAccess, true);
						element.setImageHeader(header);
				  }
			  }	
			  // The header here is whichever branch or element header was found or created above.
			  header.setImageFormat("DAT");
			  header.setVersion(header.getVersion()+1);//increase version
			  m_dataAccess.commit();
			  m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_6);

			  //record/playback scripts do not store the image in the cache
			  if(m_waitImage == null || !m_waitImage.getScriptElement().getScript().getScriptset().getIsRecordplaybackScript()) {
				  ImageCache.saveImage(header, rawBytes, true);
				  imgData = header.getImageData();
			  }
			  m_helperWaitImage.setRawImageData("");
			  m_helperWaitImage.setImageValid(true);
			  m_helperWaitImage.setImageWidth( width );
			  m_helperWaitImage.setImageHeight( height );

			  if ( imgData != null )
				  Log.debug3("New mode: ",
						  "Separate image data saved with image_header_id="+header.getID()+
						  ", image_data_id="+imgData.getID()+", image_version="+header.getVersion());

			  //set the image header to the branch or component node					  
			  if(m_waitBranch != null) {
				  branch.setImageHeader(header);
			  } else if(m_waitImage != null) {
				  element.setImageHeader(header);
			  }
		  }
		  else {
			  m_helperWaitImage.setImageValid(true);
			  m_helperWaitImage.setImageWidth( width );
			  m_helperWaitImage.setImageHeight( height );
			  m_helperWaitImage.setRawImageData( rawData );
			  Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");					  
		  }

		  Rectangle includeRegion = m_labelPhoneImage.getSelection();	      
			  m_helperWaitImage.setIncludeSelection(true);
			  //skip the top tenth of the selection and keep 80% of its height
			  m_helperWaitImage.setSelectX(includeRegion.x);
			  // Y comes from the selection's height alone, not from its own y. For example, a
			  // selection at 5,40 of 100x200 stores X 5, Y 20, W 100 and H 160.
			  m_helperWaitImage.setSelectY(includeRegion.height/10);
			  m_helperWaitImage.setSelectW(includeRegion.width);
			  m_helperWaitImage.setSelectH(includeRegion.height*8/10);
	  }


  }

  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IPhoneMouseEvent#eventSetVisibleRegion(java.awt.Rectangle)
 */
  public void eventSetVisibleRegion(Rectangle visibleRegion) {  //make sure toggle button is activated when there is a selection made
    // Every new visible region marks the toggle pressed, so the saved include-selection state
    // follows the user's drag.
    m_toggleSelect.setSelected(true);
  }

  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IPhoneMouseEvent#eventHoverColor(int)
 */
  public void eventHoverColor(int rgb) {
  }
  /* (non-Javadoc)
 * @see com.mc.common.event.callback.IPhoneMouseEvent#eventSetColor(int)
 */
public void eventSetColor(int rgb) {

  }
  /**
   * <p>m_toggleSelect_actionPerformed.</p>
   *
   * @param e a {@link java.awt.event.ActionEvent} object.
   */
  void m_toggleSelect_actionPerformed(ActionEvent e) {
    // Releasing the toggle clears the current selection and re-enables selecting. Pressing it does
    // nothing here.
    if(m_toggleSelect.getSelectedObjects() == null) {
      m_labelPhoneImage.clearSelection();
      m_labelPhoneImage.enableSelection();
    }
  }
  
  /**
   * <p>m_btnSnapshot_actionPerformed.</p>
   *
   * @param e a {@link java.awt.event.ActionEvent} object.
   */
  void m_btnSnapshot_actionPerformed(ActionEvent e) {
    // Requires a device interface. The Front radio follows the flip state. A dual-display device
    // captures the front display when the flip is closed, and any other device captures the main
    // display.
    m_radioFrontDisplay.setSelected(m_deviceIF.getFlipClosed());
    takeImageSnapshot(m_deviceIF.getDevice().getIsDualDisplay() ? m_deviceIF.getFlipClosed() : false);
    // The snapshot object may have changed size, so it is re-wrapped in a freshly sized panel, as
    // in jbInit.
    XYLayout viewLayout = new XYLayout();
    viewLayout.setWidth(m_labelPhoneImage.getWidth());
    viewLayout.setHeight(m_labelPhoneImage.getHeight()); 
    JPanel imageWrapper = new JPanel();
    imageWrapper.setLayout(viewLayout);
    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
    m_scrollImage.setViewportView(imageWrapper);
  }

  /**
   * <p>m_btnImportImage_actionPerformed.</p>
   *
   * @param e a {@link java.awt.event.ActionEvent} object.
   */
  void m_btnImportImage_actionPerformed(ActionEvent e) {		
		boolean isDatFile= false;
	   	JFileChooser dirChooser = new JFileChooser();
		File destination = null;
		dirChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FILE_5);
		SimpleFileFilter m_imgFilterDat = new SimpleFileFilter(new String[]{"dat"},"DAT (*.dat)");
		SimpleFileFilter m_imgFilterPng = new SimpleFileFilter(new String[]{"png"},"PNG (*.png)");
		SimpleFileFilter m_imgFilterGif = new SimpleFileFilter(new String[]{"gif"},"GIF (*.gif)");			
    	dirChooser.addChoosableFileFilter(m_imgFilterPng);
    	dirChooser.addChoosableFileFilter(m_imgFilterGif);
    	dirChooser.addChoosableFileFilter(m_imgFilterDat);	    	
		
		// Only PNG, GIF and DAT can be chosen, with PNG preselected.
		dirChooser.setAcceptAllFileFilterUsed(false); //Remove wildcard option
		dirChooser.setFileFilter(m_imgFilterPng);
        if(dirChooser.showDialog(m_labelPhoneImage.getParent(), "Select") == JFileChooser.APPROVE_OPTION){
			destination = dirChooser.getSelectedFile();
			
			// The file counts as DAT when its name ends in DAT in any letter case. The uppercase
			// conversion uses the root locale so that it does not depend on the user's locale.
			if(destination.getName().toUpperCase(Locale.ROOT).endsWith("DAT")){
				isDatFile=true;
			}
			else{
				isDatFile=false;
			}
			
			// The file is read as text. Only the DAT branch uses this string.
			String imageData = FileUtil.readFile(destination.toString());
	        // DAT data carries no size here, so the current image's size is used, or 180x210 when
	        // it has none.
	        int width = m_labelPhoneImage.getImageWidth() <= 0 ? 180 : m_labelPhoneImage.getImageWidth();
	        int height = m_labelPhoneImage.getImageHeight() <= 0 ? 210 : m_labelPhoneImage.getImageHeight();	        
	        int[][] image =  null;
	        
	        // PNG and GIF files are decoded with ImageIO and copied row by row into an int array.
	        // Each pixel is the ARGB value from getRGB, and the file's own size replaces the
	        // defaults.
	        if(isDatFile==false){
	        	BufferedImage bimg=null;
				try {
					bimg = ImageIO.read(destination);
				} catch (IOException ex) {
					// A read error shows an error dialog through the main frame and leaves the
					// current image in place.
					m_metaScriptModel.getMainFrame().getDialogCommon().errorMessage(Messages.MSG_COMPONENT_IMPORT_IMAGE, Messages.MSG_COMPONENT_IMPORT_IMAGE_FAILED__PLEASE_MAKE_SURE_THAT_YOU_HAVE_PERMISSION_TO_ACCESS_THE_FILE_AND_TH);
					return;
				}			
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
	        }else{
	        	image = ImageUtil.rawStringToImage(imageData, width, height);
	        }
	        LegacyDeviceModel legacyDeviceModel;
	    	// The device is resolved as in initPhoneImage but without the resource case. A device
	    	// model must be present, because its device interface is passed to the snapshots.
	    	if ( m_metaScriptModel.isMacroScript() )
	    		legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
	    	else
	    		legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(this.getSlotIndex()).getSlotDeviceModel();
	          
	        // The snapshot is built with the file's own size for PNG and GIF, and with the current
	        // image size or the defaults for DAT.
	        Rectangle includeRegion = new Rectangle(0, 0, width, height);
	        PhoneSnapshot phoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), image, width, height, true, includeRegion, this);
	        PhoneSnapshot compareImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), image, width, height, false, includeRegion, this);
	        
	        XYLayout viewLayout = new XYLayout();
	        viewLayout.setWidth(phoneImage.getWidth());
	        viewLayout.setHeight(phoneImage.getHeight()); 
	        JPanel imageWrapper = new JPanel();
	        imageWrapper.setLayout(viewLayout);
	        
	        // Replacing the field makes the imported image the one that savePhoneImage, the
	        // advanced dialog and the toggle handler work on.
	        m_labelPhoneImage = phoneImage;
	        
	        imageWrapper.add(phoneImage, new XYConstraints(0, 0, phoneImage.getWidth(), phoneImage.getHeight()));
	    	
	        m_scrollImage.setViewportView(imageWrapper);

	        XYLayout compareLayout = new XYLayout();
	        compareLayout.setWidth(compareImage.getWidth());
	        compareLayout.setHeight(compareImage.getHeight());
		}
      }
  /**
   * <p>m_btn_checkResource.</p>
   *
   * @param resourceChecked a boolean
   * @param resourceBundle a {@link com.mc.obmodel.ResourceBundle} object.
   */
  void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle) {

	  // Defaults used when no resource data is found: a size of 0x0, an empty region, fixed
	  // position and the main display.
	  int width = 0;
	  int height = 0;
	  ImageHeader imgHeader = null;
	  boolean fixedImage = true;
	  boolean secondaryDisplay = false;
	  Rectangle includeRegion = new Rectangle(0,0,0,0);
	  
	  if(resourceChecked == true && resourceBundle != null) {
		  
		  // Requires m_resPanel. Both callers check it before calling.
		  DataNode resData = m_resPanel.getInstanceXML(resourceBundle);
		  ResourceInstance resInst = m_resPanel.getResourceInstance(resourceBundle);
		  if( resData != null ) {
		      imgHeader = resInst.getImageHeader();
		  
			  // Only the first HelperWaitImage child of the instance XML is read. Its stored
			  // selection becomes the region, or the whole image when the selection flag is off.
			  DataNode[] hlpImgArr = resData.findChildren("Helper","HelperWaitImage");
			  DataNode hlpImg = null;
			  if(hlpImgArr != null && hlpImgArr.length > 0){hlpImg = hlpImgArr[0];}
			  if(hlpImg != null) {
				  width = hlpImg.getInt("ImageWidth");
				  height = hlpImg.getInt("ImageHeight");
				  if(hlpImg.getBool("IncludeSelection") == true) {
					  includeRegion = new Rectangle(hlpImg.getInt("SelectX"),hlpImg.getInt("SelectY"),hlpImg.getInt("SelectW"),hlpImg.getInt("SelectH"));
				  } else {
					  includeRegion = new Rectangle(0,0,width,height);
				  }
				  fixedImage = hlpImg.getBool("FixedImage");
				  secondaryDisplay = hlpImg.getBool("SecondaryDisplay");
			  }
		  }
	    }
	    
	    
	    // A checked bundle whose resource is implemented shows the resource's image read-only and
	    // locks the capture controls. Only the radio matching the resource's position mode stays
	    // enabled.
	    if(resourceChecked == true && resourceBundle != null && m_resPanel.getIsResourceImplemented(resourceBundle)) {
		    displayImage(imgHeader,width,height,includeRegion);
			  
		      //disable non resource components
		      m_btnSnapshot.setEnabled(false);
		      m_btnImportImage.setEnabled(false);
			  m_toggleSelect.setEnabled(false);
			  if (fixedImage) {
				  m_radioFixed.setSelected(true);
				  m_radioFixed.setEnabled(true);
				  m_radioAny.setEnabled(false);
			  } else {
				  m_radioAny.setSelected(true);
				  m_radioAny.setEnabled(true);
				  m_radioFixed.setEnabled(false);
			  }
			  m_radioFrontDisplay.setSelected(secondaryDisplay);
		  
	    } else {		    
		      // Any other case re-enables every control and shows the page's own snapshot again.
		      m_btnSnapshot.setEnabled(true);
		      m_btnImportImage.setEnabled(true);
			  m_toggleSelect.setEnabled(true);
			  m_radioAny.setEnabled(true);
			  m_radioFixed.setEnabled(true);
		      displayTheOrigImage();
	    }

	  }
  
  /**
   * <p>displayImage.</p>
   *
   * @param header a {@link com.mc.obmodel.ImageHeader} object.
   * @param width a int
   * @param height a int
   * @param includeRegion a {@link java.awt.Rectangle} object.
   */
  void displayImage(ImageHeader header,int width, int height,Rectangle includeRegion) {
	  // Loads the header's cached bytes, decodes them at the given size and shows them in a new
	  // snapshot with selection disabled. A null header or empty bytes gives an empty raw string.
	  String rawData = "";
		  byte[] rawBytes = null;
		  if(header != null) {
			  rawBytes = ImageCache.loadImage(header,false,true);
		  }

  					 if( rawBytes == null || rawBytes.length == 0 ) {
  						 rawData = "";
  					 } else {
  						 rawData = new String( rawBytes );
  					 }

	    int[][] imageData = ImageUtil.rawStringToImage(rawData, width,  height);
	    // A null region means the whole width by height image is included.
	    if(includeRegion == null) {
	    	includeRegion = new Rectangle(0,0,width,height);
	    }
	    LegacyDeviceModel legacyDeviceModel;
		if ( m_metaScriptModel.isMacroScript() )
			legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
		else
			legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(this.getSlotIndex()).getSlotDeviceModel();

	    m_resourcePhoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), imageData, width, height, true, includeRegion, this);
	    m_resourcePhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
	    m_resourcePhoneImage.disableSelection();
	  
	    XYLayout viewLayout = new XYLayout();
	    viewLayout.setWidth(m_resourcePhoneImage.getWidth());
	    viewLayout.setHeight(m_resourcePhoneImage.getHeight()); 
	    JPanel imageWrapper = new JPanel();
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_resourcePhoneImage, new XYConstraints(0,0,m_resourcePhoneImage.getWidth(), m_resourcePhoneImage.getHeight()));	  
	    m_scrollImage.setViewportView(imageWrapper);
	    
	    // The resource preview becomes the active image, and saveResource falls back to it when
	    // m_labelPhoneImage is null.
	    m_activePhoneImage = m_resourcePhoneImage;
  }
  /**
   * <p>displayTheOrigImage.</p>
   */
  void displayTheOrigImage() {
	    //display the original comparison image.
	    XYLayout viewLayout = new XYLayout();
	    // Restores the page's own snapshot in the viewport and makes it the active image again.
	    viewLayout.setWidth(m_labelPhoneImage.getWidth());
	    viewLayout.setHeight(m_labelPhoneImage.getHeight()); 
	    JPanel imageWrapper = new JPanel();
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
	    m_scrollImage.setViewportView(imageWrapper);
	    	    
	    m_activePhoneImage = m_labelPhoneImage;
	  
  }
  
  
    
  /**
   * <p>initResourceData.</p>
   */
  void initResourceData() {
    // Applies the stored resource state at construction, using the helper's enabled flag and the
    // resource panel's current bundle.
    if(m_resPanel != null && m_showResource == true) {
    	m_btn_checkResource(m_helperResource.getIsResourceEnabled(),m_resPanel.getResourceBundle());
    }
  }

  /**
   * <p>resetControls.</p>
   */
  void resetControls() { 
  }


  /**
   * Builds an ImageResource around a new instance of the bundle, or around the given instance, and
   * writes the current image into its helper. It returns the instance either way.
   */
  public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance) {
	    ImageResource resImg; 
	    
	    if(resInstance == null) {
	    	resImg = new ImageResource(resBund);
	    } else {
	    	resImg = new ImageResource(resInstance);
	    }
	    
	    HelperWaitImage helperWaitImage = resImg.getAlwaysHelperWaitImage();
	    ResourceInstance resInst = resImg.getResourceInstance();

	  PhoneSnapshot currentPhoneImage;
	  if(m_labelPhoneImage != null) {
	    currentPhoneImage = m_labelPhoneImage;//used during save operation
	  }else{
		currentPhoneImage = m_activePhoneImage;//used when user selects image from resource list
	  }
	  // With no image to save, the instance is returned without toResourceInstance being called.
	  if(currentPhoneImage == null){
		  return resInst;
	  }
	  int[][] imageData = currentPhoneImage.getImageData();
	  int width = currentPhoneImage.getImageWidth();
	  int height = currentPhoneImage.getImageHeight();
	  // Invalid pixels mark the resource image invalid and clear its data and selection, but the
	  // Fixed radio's state is still recorded.
	  if( imageData == null || width <= 0 || height <= 0 ) {//check if valid image
		  helperWaitImage.setImageValid(false);
		  helperWaitImage.setImageWidth(0);
		  helperWaitImage.setImageHeight(0);
		  helperWaitImage.setFixedImage(m_radioFixed.isSelected());
		  helperWaitImage.setRawImageData( "" );
		  helperWaitImage.setIncludeSelection(false);
		  helperWaitImage.setSelectX(0);
		  helperWaitImage.setSelectY(0);
		  helperWaitImage.setSelectW(width);
		  helperWaitImage.setSelectH(height);
	  } else {//valid image
		  String rawData = ImageUtil.image2dToRawString(imageData, width, height);

			  byte[] rawBytes = rawData.getBytes();

			  // An existing instance header is reused. Otherwise a header is created in the bundle
			  // with a random UUID as its ID.
			  ImageHeader header = resImg.getResourceInstance().getImageHeader();
			  if( header == null ) {
				  header = new ImageHeader(m_dataAccess, resImg.getResourceBundle(), true);
				  header.setID( UUID.randomUUID().toString() );
			  }
			  header.setImageFormat("DAT");
			  header.setVersion(header.getVersion()+1);//increase version
			  // Commits the header change, then opens the add-resource transaction for the cache
			  // write.
			  m_dataAccess.commit();
			  m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_ADD_RESOURCE_2);
			  ImageCache.saveImage(header, rawBytes, true);
			  helperWaitImage.setRawImageData("");
			  helperWaitImage.setImageValid(true);
			  helperWaitImage.setImageWidth( width );
			  helperWaitImage.setImageHeight( height );
			  helperWaitImage.setFixedImage(m_radioFixed.isSelected());

			  resInst.setImageHeader(header);

		  Rectangle includeRegion = currentPhoneImage.getSelection();	      
		  // Uses the same selection test as savePhoneImage: null, under 4 pixels on both sides, or
		  // the whole image all count as no selection.
		  if ( includeRegion == null || (includeRegion.width < 4 && includeRegion.height < 4) //check if selection had been made
				  || (includeRegion.x == 0 && includeRegion.y == 0
				  && includeRegion.width == width && includeRegion.height == height) ) {
			  helperWaitImage.setIncludeSelection(false);
			  helperWaitImage.setSelectX(0);
			  helperWaitImage.setSelectY(0);
			  helperWaitImage.setSelectW(width);
			  helperWaitImage.setSelectH(height);
		  } else {
			  helperWaitImage.setIncludeSelection(true);
			  helperWaitImage.setSelectX(includeRegion.x);
			  helperWaitImage.setSelectY(includeRegion.y);
			  helperWaitImage.setSelectW(includeRegion.width);
			  helperWaitImage.setSelectH(includeRegion.height);
		  }

	  }
	  // Pushes the filled helper into the resource instance before the instance is returned.
	  resImg.toResourceInstance();
	  return resInst;

  }
  
  
  /**
   * Resource pages have no meta model, branch or element. m_imageResource is set before
   * initPhoneImage so that the device comes from the resource's own selected device, and no
   * resource data is initialised.
   */
  public WaitImagePanel( ImageResource resImg ) {
	    m_helperWaitImage = resImg.getAlwaysHelperWaitImage();
	    m_dataAccess = resImg.getDataAccess();
	    m_showResource = false;
	    m_helperResource = m_helperWaitImage.getAlwaysHelperResource();
	    m_imageResource = resImg;
	    try {
	      initPhoneImage(null);
	      jbInit();
	      initData();
	    }
	    catch(Exception ex) {
	      Log.error("WaitImagePanel, Error: "+ex);
	      ex.printStackTrace();
	    }
	  }

  public void propertyChange(PropertyChangeEvent event) {
	    // Only a bundle selection from the resource panel is handled. The new value is taken as
	    // the ResourceBundle, and the checkbox state decides whether the resource is applied.
	    if("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName())) {
	    	if(m_resPanel != null) {
			    m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), (ResourceBundle)event.getNewValue());
	    	}
	    }	    
	  }

  public boolean isReadOnly() {
	  return m_isReadOnly;
  }

  /**
   * Locks or unlocks every control on the page through setEnabled.
   */
  public void setReadOnly(boolean readOnly) {
	  m_isReadOnly = readOnly;
	  setEnabled(!m_isReadOnly);
  }

  private void showAdvancedOptions() {
	  // The controller receives the current size, image, selection, position mode, thresholds and
	  // library items. None of these are written back unless OK is pressed.
	  ScriptingContext context = TestCenterInitializer.getInstance().getContext();
	  DeviceProvider deviceProvider = new SingleDeviceDeviceProvider(m_deviceIF);
	  Dimension imageSize = new Dimension(m_labelPhoneImage.getImageWidth(), m_labelPhoneImage.getImageHeight());
	  final AdvancedWaitImageSettingsController libraryController = new AdvancedWaitImageSettingsController(deviceProvider, imageSize, context);
	  libraryController.startLoadingLibrary(m_libraryItems);
	  libraryController.setBaseImage(m_labelPhoneImage.getImageBuffer());
	  libraryController.setMatchArea(m_labelPhoneImage.getSelection());
	  libraryController.setIsFixedPosition(m_radioFixed.isSelected());
	  libraryController.setPixelThreshold(m_pixelThreshold);
	  libraryController.setAreaThreshold(m_areaThreshold);
	  libraryController.setColorThreshold(m_colorThreshold);
	  
	  final AdvancedWaitImageSettingsDialog dialog = new AdvancedWaitImageSettingsDialog(libraryController, context);

	  dialog.addOkListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// On OK, the selection, position radios, thresholds and library items are copied back
			// into the page. They reach the helper only when saveData runs.
			m_labelPhoneImage.setSelection(libraryController.getMatchArea());
			m_radioFixed.setSelected(libraryController.getIsFixedPosition());
			m_radioAny.setSelected(!libraryController.getIsFixedPosition());
			m_pixelThreshold = libraryController.getPixelThreshold();
			m_areaThreshold = libraryController.getAreaThreshold();
			m_colorThreshold = libraryController.getColorThreshold();
			m_libraryItems = libraryController.getLibraryItems();
			BufferedImage image = libraryController.getBaseImage();
			// Compares object references, so the snapshot is reloaded only when the dialog
			// returned a different BufferedImage object.
			if (image != m_labelPhoneImage.getImageBuffer()) {
				//the base image was replaced in the dialog
				m_labelPhoneImage.setImageData(image);
			}

			// OK and Cancel both unlock the page that was locked before the dialog opened.
			setReadOnly(false);
		}
	});

	  dialog.addCancelListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			setReadOnly(false);
		}
	});
	  // The page is locked so that it cannot be edited while the dialog owns its state.
	  setReadOnly(true);

	  dialog.showDialog();

	  
  }

  private boolean m_isReadOnly;

  /**
   * The three thresholds are loaded from the helper in jbInit, may be changed by the advanced
   * dialog, and are written back in saveData.
   */
  private int m_pixelThreshold;

  private int m_colorThreshold;

  private int m_areaThreshold;

  /**
   * This empty list is replaced in jbInit by copies of the helper's items, and later by the
   * dialog's list after OK.
   */
  private List<WaitImageLibraryItem> m_libraryItems = Collections.emptyList();

	private final static ImageIcon IMG_SNAPSHOT24 = new ImageIcon(
			UIDefines.IMG_SNAPSHOT24);
	private final static ImageIcon IMG_DEVICE_BREW_UPLOAD = new ImageIcon(
		UIDefines.IMG_DEVICE_BREW_UPLOAD);
	private final static ImageIcon IMG_IMAGESELECT24 = new ImageIcon(
			UIDefines.IMG_IMAGESELECT24);
	
}
