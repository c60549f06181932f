/*
 * Implements the Swing property page for a find-and-touch command: it shows a phone screen image
 * in a scroll pane, and the user can take a live snapshot, import a PNG, GIF or DAT file, mark a
 * match region, pick a color mask and display, set touch offsets, link the image to a resource,
 * and edit thresholds and library images in an advanced dialog. Both constructors call
 * initPhoneImage before jbInit, because jbInit sizes the scroll pane from m_labelPhoneImage and
 * reads m_deviceIF. The save methods copy the panel state into the shared HelperWaitImage and then
 * push it to the script element or the image resource. When images are kept apart from the XML,
 * the pixels go through ImageCache under an ImageHeader, between a DataAccess commit and a new
 * beginTransaction.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.dos.model.resources.ImageResource;
import com.mc.classic.script.panel.commands.element.FindAndTouch;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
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
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.script.commands.element.WaitImageLibraryItem;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.studio.MainFrame;
import com.mc.test.common.adapters.WaitImageLibraryItemAdapter;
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
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Implements several callback interfaces only so it can be registered as a listener and property
 * page. Several of their methods have empty bodies here.
 */
public class FindAndTouchPanel 
	extends JPanel
	implements IPropertyPage, IResourceEnabled, IPhoneMouseEvent,
			   PropertyChangeListener, Runnable, IImageEvent
{
	private static final String SELECTION_CONTROLS = Messages.MSG_COMPONENT_SELECTION_CONTROLS_4;
	
	private static final String DEFAULT_TIME_VALUES = Messages.MSG_COMPONENT_DEFAULT_TIME_VALUES_MILLISECONDS;
	private static final String RESOURCE = Messages.MSG_COMPONENT_RESOURCE_2; //$NON-NLS-1$

	private static final String DISPLAY_SELECTION = Messages.MSG_COMPONENT_DISPLAY_SELECTION_2; //$NON-NLS-1$
	private static final String INFO_LABEL_TXT = Messages.MSG_COMPONENT_HTMLNOTE_THIS_COMMAND_IS_ONLYBRCOMPATIBLE_WITH_TOUCH_SCREEN_DEVICESHTML; //$NON-NLS-1$
	private static final String HOLD_DOWN_TOUCH_PEN_TXT = Messages.MSG_COMPONENT_HOLD_DOWN_TOUCH_PEN; //$NON-NLS-1$
	
	private static final String FRONT = Messages.MSG_COMPONENT_FRONT_2; //$NON-NLS-1$
	private static final String MAIN = Messages.MSG_COMPONENT_MAIN_3; //$NON-NLS-1$
	
	/** The values for various color masks */
	protected static final int MASK_FULL_COLOR  = 0x00FFFFFF;
	/**
	 * initData maps a stored mask equal to this constant to combo index 1 and MASK_9BIT_COLOR to
	 * index 2. Any other stored value falls back to index 0, which is full color. Both save
	 * methods map the selected index back to these same constants.
	 */
	protected static final int MASK_12BIT_COLOR = 0x00F0F0F0;
	protected static final int MASK_9BIT_COLOR  = 0x00E0E0E0;

	/** The default color tolerance value */
	protected static final int COLOR_TOLERANCE_DEFAULT = 70;			

	/**
	 * Stays null when the panel is built from an ImageResource. Many methods branch on whether
	 * this field or m_imageResource is set.
	 */
	protected FindAndTouch m_findTouchElement = null;

	protected HelperWaitImage m_helperWaitImage;
	protected HelperResource m_helperResource;
	
	/**
	 * Set only by the ImageResource constructor. It is assigned before initPhoneImage and jbInit
	 * run, so those methods take their resource branches and no ResourcePanel is created.
	 */
	protected ImageResource m_imageResource;

	protected MetaScriptModel m_metaScriptModel;
	protected DataAccess m_dataAccess = null;
	/**
	 * Set by initPhoneImage from the selected device model. Stays null when no model is found.
	 */
	protected DeviceIF m_deviceIF = null;

	/**
	 * Read once from Config, with true as the default. When true, the save methods store pixels
	 * through ImageCache under an ImageHeader and clear the helper's raw data. When false, the raw
	 * pixel string is embedded in the helper itself.
	 */
	private boolean bImageSeparated = Config.get("cache.scriptImageCache", true);

	JPanel m_selectionPanel = new JPanel();

	JLabel m_labelControls = new JLabel();

	/**
	 * The three thresholds are loaded from the helper in jbInit. They change only when the
	 * advanced dialog's OK is pressed, and saveData writes them back.
	 */
	private int m_pixelThreshold;
	
	private int m_colorThreshold;
	
	private int m_areaThreshold;
	
	/**
	 * Starts as an immutable empty list. jbInit replaces it with a copy of the helper's items only
	 * for dual-display devices. The advanced dialog's OK can also replace it, and saveData writes
	 * its contents back.
	 */
	private List<WaitImageLibraryItem> m_libraryItems = Collections.emptyList();

	ImageIcon SUCCESS = new ImageIcon(UIDefines.IMG_SUCCESS16);
	ImageIcon FAILURE = new ImageIcon(UIDefines.IMG_FAIL16);
	ImageIcon WAITING = new ImageIcon(UIDefines.IMG_WAIT16);

	XYLayout xYLayout1 = new XYLayout();
	JLabel m_infoLabel = new JLabel(INFO_LABEL_TXT);
	JLabel m_infoLabel2 = new JLabel(INFO_LABEL_TXT);
	JLabel m_unusedLabel = new JLabel();
	
	/**
	 * Built by initPhoneImage and replaced by an image import. This is the image that
	 * savePhoneImage and the advanced dialog work with.
	 */
	PhoneSnapshot  m_labelPhoneImage;
	JToggleButton m_toggleSelect = new JToggleButton();
	JLabel displaySelectionFrameLabel = new JLabel();
	JLabel displaySelectionLabel = new JLabel();
	JRadioButton m_radioFrontDisplay = new JRadioButton();
	JRadioButton m_radioMainDisplay = new JRadioButton();
	
	JPanel m_selectionControlsPanel = new JPanel();
	JComboBox m_comboColor = new JComboBox();

	/** Button Take Snapshot **/
	protected JButton m_btnSnapshot = new JButton();
	protected JButton m_btnImportImage = new JButton();

	protected JLabel m_secondUnusedLabel = new JLabel();
	protected JLabel m_thirdUnusedLabel = new JLabel();
	JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
													   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
	/**
	 * Created by jbInit only when m_imageResource is null, so it stays null on the resource
	 * constructor's path.
	 */
	protected ResourcePanel m_resPanel;

	/**
	 * The ImageResource constructor sets this to false, which hides the resource group and skips
	 * initResourceData.
	 */
	boolean m_showResource = true;
	
	/**
	 * m_activePhoneImage is whichever snapshot the scroll pane currently shows, set by
	 * displayImage or displayTheOrigImage. saveResource prefers it over m_labelPhoneImage.
	 */
	PhoneSnapshot m_resourcePhoneImage, m_activePhoneImage;
	/**
	 * Created only by the element constructor, so it is null for a resource-backed panel.
	 */
	TouchOffsetPanel touchOffsetPanel;
	
	private static final ImageIcon IMG_SNAPSHOT24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
	private static final ImageIcon IMG_DEVICE_BREW_UPLOAD = new ImageIcon(UIDefines.IMG_DEVICE_BREW_UPLOAD);
	
	private static final ImageIcon IMG_IMAGESELECT24 = new ImageIcon(UIDefines.IMG_IMAGESELECT24);

	Thread m_updateThread;

	/**
	 * Returns false when a script model exists but has no script. Otherwise, because && binds
	 * tighter than ||, the result is true when any one of three groups holds: the DOS feature
	 * alone; automation together with either a pro license or the support role; or a DA product
	 * with monitoring and the support role. The resource constructor leaves m_metaScriptModel
	 * null, so the first check is skipped there.
	 */
	protected boolean isResourceFeatureAvailable() {
		boolean featureAvailable = false;
		
		if (m_metaScriptModel != null && m_metaScriptModel.getScript() == null) {
			return false;
		}

		if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) ||
			StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && (StaticCustomerModel.isHavingDAProLicense() || StaticCustomerModel.isRoleSupportUser()) ||
			(StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) && StaticCustomerModel.isRoleSupportUser())){ //have feature DOS or if only have monitoring feature, check the user role
			featureAvailable = true;
		}
			
		return featureAvailable;
		
	}
	
	/**
	 * The element, script model and data access must be set before initPhoneImage, which reads
	 * m_metaScriptModel to find the device. Any exception during setup is logged and swallowed, so
	 * the panel can come out partly built.
	 */
	public FindAndTouchPanel(FindAndTouch waitImage)
	{
		m_helperWaitImage = waitImage.getAlwaysHelperWaitImage();

        //we need set metascriptmodel first
        m_findTouchElement = waitImage;
        m_metaScriptModel = m_findTouchElement.getMetaScriptModel();
        m_dataAccess = m_findTouchElement.getScriptElement().getDataAccess();
		
		m_helperResource = m_helperWaitImage.getAlwaysHelperResource();
		
		touchOffsetPanel = new TouchOffsetPanel(m_findTouchElement);

		try
		{
			initPhoneImage(waitImage.getScriptDisplay());
			jbInit();
			initData();
			// Resource data is applied only after jbInit, because m_btn_checkResource needs
			// m_resPanel and the buttons to exist.
			if (isResourceFeatureAvailable()) {
				initResourceData();
			}
		}
		catch (Exception ex)
		{
			Log.error("FindAndTouchPanel, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	protected void jbInit() throws Exception
	{
		// The thresholds are cached in fields here so the advanced dialog can edit them without
		// touching the helper until saveData runs.
		m_areaThreshold = m_helperWaitImage.getAreaThreshold();
		m_pixelThreshold = m_helperWaitImage.getPixelThreshold();
		m_colorThreshold = m_helperWaitImage.getColorThreshold();
		
		this.setLayout(new MigLayout("", "[]", "[]"));

		m_selectionPanel.setLayout(new MigLayout("insets 0, novisualpadding", "[]5[]5[][][]","[][]"));

	    //set the scrollbar first, so that it can be shown for small resolutions
	    JPanel imageWrapper = new JPanel();
	    XYLayout viewLayout = new XYLayout();
	    viewLayout.setWidth(m_labelPhoneImage.getWidth());
	    viewLayout.setHeight(m_labelPhoneImage.getHeight());
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(),m_labelPhoneImage.getHeight()));
	    m_scrollImage.setViewportView(imageWrapper);
	    
	    
	    // The visible area is capped at 250 per side. For example, a 128x160 image stays 128x160
	    // and passes width<240 and height<200, so it gets a 133x165 preferred size and the small
	    // layout. A 176x208 image fails the height test, so it gets wmin 176, hmin 208, hmax 358
	    // and wmax 246 and spans three rows.
	    int width = 250;
	    int height = 250;
	    if(m_labelPhoneImage.getWidth()<250)
	    		width = m_labelPhoneImage.getWidth();
	    if(m_labelPhoneImage.getHeight()<250)
			height = m_labelPhoneImage.getHeight();
	    
	    boolean smallImage = false;
	    String s;
	    if(width<240 && height<200){
	    		s = "align center, cell 0 0, spanx 1, growy, shrinkx, spany 2";
	    		m_scrollImage.setPreferredSize(new Dimension(width+5,height+5));
	    		smallImage = true;
	    }else{
	    		s = "cell 0 0, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height+", hmax "+(height+150)+",wmax "+(width+70);
	    }
	    m_selectionPanel.add(m_scrollImage, s);

		// The ResourcePanel is made only for script elements. This panel registers as its property
		// listener so propertyChange can react when a bundle is selected.
		if (m_imageResource == null)
		{
			m_resPanel = new ResourcePanel(m_findTouchElement,
			                               m_helperWaitImage,
			                               m_helperResource,
							this);
	    	
			m_resPanel.addPropertyChangeListener(this);
		}

		// Init selection controls panel
		m_selectionControlsPanel.setLayout(new MigLayout("", "[]", "[][][]"));
		m_selectionControlsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), SELECTION_CONTROLS, TitledBorder.LEFT, TitledBorder.TOP));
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
		m_selectionControlsPanel.add(m_btnSnapshot, "aligny");
		m_selectionControlsPanel.add(m_btnImportImage, "aligny");
		m_selectionControlsPanel.add(m_toggleSelect, "aligny");
		m_selectionControlsPanel.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_SELECTION_CONTROLS_5));

        m_selectionPanel.add(m_selectionControlsPanel, "cell 1 0, aligny, wrap, wmax 200");

		// This default selection is overridden below for dual-display devices, which read the
		// stored secondary-display flag.
		m_radioMainDisplay.setSelected(true);

	    add(m_selectionPanel, "cell 0 0");
	    
	    // With a small image, the resource group moves to a new row under the image instead of
	    // cell 1 2 beside it.
	    if (m_showResource  && isResourceFeatureAvailable()){
	    	JPanel panelResource = new JPanel();
	    	panelResource.setLayout(new MigLayout("", "2[]5[]", "[]"));
		    panelResource.add(m_resPanel, "gapy 2");
		    panelResource.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_RESOURCE_6));
		    if(!smallImage)
		    		m_selectionPanel.add(panelResource, "cell 1 2, aligny top, wrap"); 
		    else
		    		m_selectionPanel.add(panelResource, "newline,aligny top, wrap"); 
	    }
		// Only dual-display devices get the display radio buttons and the library-item copy. Every
		// other case, including a null device, shows the touch-screen note instead.
		if (m_deviceIF != null && m_deviceIF.getDevice().getIsDualDisplay())
		{
			ButtonGroup displayBtnGroup = new ButtonGroup();

			m_radioFrontDisplay.setText(FRONT);
			m_radioMainDisplay.setText(MAIN);

			displayBtnGroup.add(m_radioFrontDisplay);
			displayBtnGroup.add(m_radioMainDisplay);
			// set the buttons enabled all the time
			m_radioFrontDisplay.setEnabled(true);
			m_radioMainDisplay.setEnabled(true);
			
			m_radioMainDisplay.setSelected(!m_helperWaitImage.getSecondaryDisplay());
			m_radioFrontDisplay.setSelected(m_helperWaitImage.getSecondaryDisplay());

			// Converts the helper's item type into the script-commands item type, keeping only the
			// image header id and the match flag. saveData later converts the items back.
			m_libraryItems = new ArrayList<WaitImageLibraryItem>();
			for (com.mc.classic.script.panel.commands.element.WaitImageLibraryItem item:m_helperWaitImage.getWaitImageLibraryItem()){
				WaitImageLibraryItem newItem = new WaitImageLibraryItem();
				newItem.setImageHeaderId(item.getImageHeaderId());
				newItem.setShouldMatch(item.getShouldMatch());
				m_libraryItems.add(newItem);
			}
			displaySelectionLabel.setText(Messages.MSG_COMPONENT_DISPLAY_SELECTION_3);
			displaySelectionLabel.setHorizontalAlignment(SwingConstants.LEFT);
			displaySelectionLabel.setOpaque(true);
			
			JPanel dualDisplay = new JPanel();
			dualDisplay.setLayout(new MigLayout("insets 0, novisualpadding", "[][]", "[]"));
			
			dualDisplay.add(m_radioMainDisplay, "");
			dualDisplay.add(m_radioFrontDisplay, "");

			dualDisplay.setBorder(BorderFactory.createTitledBorder(Messages.MSG_COMPONENT_DISPLAY_SELECTION_4));

			m_selectionPanel.add(dualDisplay, "newline, alignx left, aligny top, hmax 100");
			
		}
		else
		{
			m_selectionPanel.add(m_infoLabel, "cell 0 4, wrap");
		}
		
		//advanced options
		JButton showAdvanced = new JButton("Show Advanced Settings...");
		showAdvanced.addActionListener(new ActionListener() {
			@Override public void actionPerformed(java.awt.event.ActionEvent e) {
				showAdvancedOptions();
			}
		});
		JPanel panelAdvanced = new JPanel();
		panelAdvanced.setLayout(new javax.swing.BoxLayout(panelAdvanced, BoxLayout.LINE_AXIS));
		panelAdvanced.add(showAdvanced);
		panelAdvanced.add(Box.createGlue());
		panelAdvanced.setBorder(BorderFactory.createTitledBorder(
				"Advanced settings " ));
		//touch down / up params
		if(touchOffsetPanel!=null){
			add(touchOffsetPanel, "newline");
		}
		add(panelAdvanced, "newline, growx, shrinky, spanx 2, wmax 350, aligny top");
		
		// A display-only script model opens the page read-only, which disables every child through
		// setEnabled.
		if (null != m_findTouchElement && null != m_findTouchElement.getMetaScriptModel()) {
			if (m_findTouchElement.getMetaScriptModel().isDisplayOnly()) {
				setReadOnly(true);
			}
		}
	}

	/**
	 * Removes the image listener from the device. A null device means nothing was registered here,
	 * so nothing is removed.
	 */
	public void cleanup() {
		if (m_deviceIF != null) {
			m_deviceIF.getTivoControlManager().removeImageListener(this);
		}
	}

	/**
	 * Returns -1 when there is no element, which happens on the resource constructor's path.
	 */
	private int getSlotIndex()
	{
		if(m_findTouchElement != null)
			return m_findTouchElement.getSlotIndex();
		else return -1;
	}

	public void setPropertyPeer(IPropertyPeer peer)
	{
	}

	public JPanel getJPanel()
	{
		return this;
	}

	public String getTabName()
	{
		return Messages.MSG_COMPONENT_FIND_AND_TOUCH; //$NON-NLS-1$
	}

	public URL getIconPath()
	{
		System.out.println("" + UIDefines.IMG_FIND_AND_TOUCH16);
		return UIDefines.IMG_FIND_AND_TOUCH16;
	}

	/**
	 * Only the resource selection is checked. A panel without a ResourcePanel always passes.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		if(m_resPanel != null)
			if (!m_resPanel.validateResource(mainFrame))
				return false;
		
		return true;
	}

	/**
	 * The order in which the three items are added must match the index-to-mask mapping in both
	 * save methods.
	 */
	public void initData()
	{
		m_comboColor.addItem(Messages.MSG_COMPONENT_FULL_COLOR);
		m_comboColor.addItem(Messages.MSG_COMPONENT_12_BIT_COLOR);
		m_comboColor.addItem(Messages.MSG_COMPONENT_9_BIT_COLOR);

		int colorMask = m_helperWaitImage.getColorMask();

		// Select the proper color type depending on the color mask

		if (colorMask == MASK_12BIT_COLOR)
			m_comboColor.setSelectedIndex(1);
		else if (colorMask == MASK_9BIT_COLOR)
			m_comboColor.setSelectedIndex(2);
		else
			m_comboColor.setSelectedIndex(0);

		m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
		m_btnImportImage.setIcon(IMG_DEVICE_BREW_UPLOAD);
		
		m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_THE_LATEST_IMAGE_SNAPSHOT);
		m_btnImportImage.setToolTipText(Messages.MSG_COMPONENT_IMPORT_IMAGE_5);
		m_toggleSelect.setIcon(IMG_IMAGESELECT24);
		m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_6);
		
		// The toggle shows whether a stored include region exists. Clearing the toggle later
		// clears the selection on the snapshot.
		if(m_helperWaitImage.getIncludeSelection())
			m_toggleSelect.setSelected(true);
		else
			m_toggleSelect.setSelected(false);
	}

	/**
	 * The record-and-playback save writes the image, color mask and fixed-image flag, then pushes
	 * the helper to the script element. It does not write thresholds, library items, resource
	 * settings or touch offsets, which only saveData writes.
	 */
	public void saveDataRecordAndPlayBack() 
	{
		savePhoneImageRecordAndPlayBack();
		
		if (m_comboColor.getSelectedIndex() == 0)
			m_helperWaitImage.setColorMask(MASK_FULL_COLOR);
		else if (m_comboColor.getSelectedIndex() == 1)
			m_helperWaitImage.setColorMask(MASK_12BIT_COLOR);
		else if (m_comboColor.getSelectedIndex() == 2)
			m_helperWaitImage.setColorMask(MASK_9BIT_COLOR);
		
		// we never set fixed image to true from this panel.
		// therefore, always set it to false when saving.
		m_helperWaitImage.setFixedImage(false);
		
		if (m_radioMainDisplay.getSelectedObjects()!=null)
			m_helperWaitImage.setSecondaryDisplay(false);
		else
			m_helperWaitImage.setSecondaryDisplay(false);

		if (null != m_findTouchElement) {
			m_findTouchElement.toScriptElement();
		}
	}

	/**
	 * Builds m_labelPhoneImage and sets m_deviceIF. When no device model can be found, m_deviceIF
	 * stays null and the snapshot is built without a device.
	 */
	public void initPhoneImage (ScriptDisplay scriptDisplay)
	{
		int width = m_helperWaitImage.getImageWidth();
		int height = m_helperWaitImage.getImageHeight();
		
		LegacyDeviceModel legacyDeviceModel = null;
		// The device model comes from the resource's device tracker, the macro script's tracker,
		// or the slot configured for this element, in that order of preference. The same choice is
		// repeated on import.
		if (m_imageResource != null)
		{
			legacyDeviceModel = m_imageResource.getPhoneSelectModel().getDeviceTracker().getSelectedDevice();
		}
		else if (m_metaScriptModel.isMacroScript())
		{
			legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
		}
		else
		{
			legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
		}

		if (legacyDeviceModel != null) {
			m_deviceIF = legacyDeviceModel.getDeviceIF();
		}
		
		// A size is taken from the device's LCD only when both stored dimensions are zero. For
		// example, a stored 0x0 with a device that reports 176x220 becomes 176x220.
		if ((width == 0) && (height == 0) && (legacyDeviceModel != null))
		{
            Dimension screenSize = DeviceImageUtils.getLcdImageSize(legacyDeviceModel.getDevice());
            width = screenSize.width;
            height = screenSize.height;
		}
		
		// Without embedded raw data, the image is loaded from the cache through the element's or
		// the resource's image header. An empty string is used when nothing is found.
		String rawData = m_helperWaitImage.getRawImageData();
		// check if we have a linked image
		if (rawData == null || rawData.isEmpty())
		{
			ImageHeader header = null;
			if (m_findTouchElement != null) {
				header = m_findTouchElement.getScriptElement().getImageHeader();
			} else if (m_imageResource != null) {
				header = m_imageResource.getResourceInstance().getImageHeader();
			}
			byte[] rawBytes = null;
			if (header != null) {
				rawBytes = ImageCache.loadImage(header, false, true);	// never fetch from device
			}
			if (rawBytes != null && rawBytes.length != 0)
			{
				rawData = new String(rawBytes);
			}
			else {
				rawData = "";
			}
		}
		
		int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
		Rectangle includeRegion;

		// Without a stored selection, the include region covers the whole image.
		if (m_helperWaitImage.getIncludeSelection())
			includeRegion = new Rectangle(m_helperWaitImage.getSelectX(), m_helperWaitImage.getSelectY(), m_helperWaitImage.getSelectW(), m_helperWaitImage.getSelectH());
		else
			includeRegion = new Rectangle(0, 0, width, height);
			
		m_labelPhoneImage = new PhoneSnapshot(m_deviceIF, imageData, width, height, true, includeRegion, this);

		m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());

		// When a device is known and no stored image exists, a live snapshot is taken at once from
		// the display saved in the helper. The radio buttons it touches already exist, because
		// field initializers run before the constructor body.
		if (legacyDeviceModel != null && (rawData == null || rawData.length() == 0))
		{
			takeImageSnapshot(m_helperWaitImage.getSecondaryDisplay());
		}
	}
	
	/**
	 * Enables both radio buttons, captures the current device screen into the existing snapshot,
	 * and then selects exactly one of the two buttons to match the display requested.
	 */
	private void takeImageSnapshot(boolean frontDisplay) {
		
		// set the buttons enabled all the time
		m_radioFrontDisplay.setEnabled(true);
		m_radioMainDisplay.setEnabled(true);
		
		m_labelPhoneImage.takeImageSnapshot();
		m_radioFrontDisplay.setSelected(frontDisplay);
		m_radioMainDisplay.setSelected(!frontDisplay);
	}

//	----------------------------------------------------------
	// The methods in this section are not used by this class
	//   but are required by the interfaces
	void m_holdDownSpinnerActionHandler(ActionEvent e){}
	public boolean isVirtualImageListener() { return false; }
    public void eventClearImage() {}
    public void eventImageData(ImageWrapper image, boolean newData) {}
	public void run() {}
//	----------------------------------------------------------

	public void saveData( )
	{
		// The snapshot image is saved only when resources are not in use. When a resource is
		// enabled, the resource supplies the image.
		if (m_resPanel == null || !m_resPanel.isResourceEnabled()) {
			savePhoneImage();
		}
		
		if (m_comboColor.getSelectedIndex() == 0)
			m_helperWaitImage.setColorMask(MASK_FULL_COLOR);
		else if (m_comboColor.getSelectedIndex() == 1)
			m_helperWaitImage.setColorMask(MASK_12BIT_COLOR);
		else if (m_comboColor.getSelectedIndex() == 2)
			m_helperWaitImage.setColorMask(MASK_9BIT_COLOR);
		
		// we never set fixed image to true from this panel.
		// therefore, always set it to false when saving.
		m_helperWaitImage.setFixedImage(false);

		// getSelectedObjects returns null for an unselected button, so the secondary display is
		// recorded whenever Main is not selected.
		if (m_radioMainDisplay.getSelectedObjects()!=null)
			m_helperWaitImage.setSecondaryDisplay(false);
		else
			m_helperWaitImage.setSecondaryDisplay(true);

		m_helperWaitImage.setPixelThreshold(m_pixelThreshold);
		m_helperWaitImage.setColorThreshold(m_colorThreshold);
		m_helperWaitImage.setAreaThreshold(m_areaThreshold);
		
		// The helper's library list is rebuilt from m_libraryItems between a commit and a new
		// transaction, so any image headers created for adapter items are written outside the edit
		// transaction that was open before.
		m_helperWaitImage.resetWaitImageLibraryItem();
		m_dataAccess.commit();
		for (WaitImageLibraryItem item:m_libraryItems){
			com.mc.classic.script.panel.commands.element.WaitImageLibraryItem newItem = m_helperWaitImage.growWaitImageLibraryItem();
			// An existing header id is reused. An adapter item without one has its image saved
			// first, under the script's project when there is one, to obtain an id. An item that
			// is neither gets only its match flag.
			if (item.getImageHeaderId()!=null)
				newItem.setImageHeaderId(item.getImageHeaderId());
			else if (item instanceof WaitImageLibraryItemAdapter){
				WaitImageLibraryItemAdapter adapter = (WaitImageLibraryItemAdapter)item;
				ImageHeader header = ImageHeaderUtils.saveImage(adapter.getImage(),
						m_metaScriptModel != null ? m_metaScriptModel.getProject() : null,
						m_dataAccess);
				newItem.setImageHeaderId(header.getID());
			}
				newItem.setShouldMatch(item.getShouldMatch());
		}
		// Reopens a transaction so the resource, offset and element saves below run inside one.
		m_dataAccess.beginTransaction("dummy");
		
		// call save routines in methods that are in outside classes
		if (m_resPanel != null)
			m_resPanel.saveData();
		
		if(touchOffsetPanel != null){
			touchOffsetPanel.saveData();
		}
		
		// save the element values
		if (null != m_findTouchElement) {
			
			m_findTouchElement.toScriptElement();			
			
		} else if (null != m_imageResource) {
			m_imageResource.toResourceInstance();  
		}
		// When the element has no inner ScriptElement, the script XML is saved through the meta
		// control.
		if(m_findTouchElement != null && m_findTouchElement.getScriptElement().getScriptElement() == null)
			m_findTouchElement.getMetaScriptModel().getMetaControl().saveScriptXML();
		if (m_findTouchElement != null)
			m_findTouchElement.cleanup();
	}

	/**
	 * Does nothing when no snapshot exists. Otherwise it writes the pixels, the size and the
	 * include region into the helper, or marks the image invalid when the snapshot holds no data.
	 */
	public void savePhoneImage()
	{
		if (m_labelPhoneImage == null) {
			return;
		}

		int[][] imageData = m_labelPhoneImage.getImageData();
		int width = m_labelPhoneImage.getImageWidth();
		int height = m_labelPhoneImage.getImageHeight();

		if (imageData != null && width > 0 && height > 0)
		{
			String rawData = ImageUtil.image2dToRawString(imageData, width, height);
			// Each save creates a new image header, from the script element or from the resource
			// bundle, and records its version, format and id in the helper.
			if (bImageSeparated == true) {
				byte[] rawBytes = rawData.getBytes();
				ImageHeader header = null;
				if (m_findTouchElement != null) {
					m_findTouchElement.toScriptElement();	// force save so memory version has all parameters, such as resource info
					
					header = m_findTouchElement.getScriptElement().newImageHeader();
				} else if (m_imageResource != null) {
					header = m_imageResource.getResourceBundle().newImageHeader();
				}
				header.setImageFormat("DAT");
				header.setVersion(header.getVersion() + 1);

				// The commit writes the header id. waitAvailable then blocks with a limit of 60
				// until the header can be used, and an interrupt is only logged, so saving
				// continues.
				m_dataAccess.commit(); // Ensure ID gets written

				try {
					header.waitAvailable(60);
				} catch (InterruptedException e) {
					Log.error(e);
				}

				// A new transaction opens before the bytes go to the cache. Clearing the raw data
				// keeps the pixels out of the helper's XML.
				m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_2);
				ImageCache.saveImage(header, rawBytes, true);
				ImageData imgData = header.getImageData();
				
				m_helperWaitImage.setRawImageData("");
				m_helperWaitImage.setImageValid(true);
				m_helperWaitImage.setImageWidth(width);
				m_helperWaitImage.setImageHeight(height);

				// save the image header info to the HelperWaitImage
				m_helperWaitImage.setImageVersion(header.getVersion());
				m_helperWaitImage.setImageFormat(header.getImageFormat());
				m_helperWaitImage.setImageHeaderId(header.getID());
				
				if (m_imageResource != null) {
					// must save the image to the linked resource
					m_imageResource.getResourceInstance().setImageHeader(header);
				}
			} else {
				// old mode, save the image data in the ScriptElement XML node
				
				m_helperWaitImage.setImageValid(true);
				m_helperWaitImage.setImageWidth(width);
				m_helperWaitImage.setImageHeight(height);
				m_helperWaitImage.setRawImageData(rawData);
				Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");
			}
			
			// A selection is stored only when it is at least 4 pixels wide or tall and is not the
			// whole image. For example, 3x3 and (0,0,w,h) both fall back to the full-image region,
			// while 10x2 is kept.
			Rectangle includeRegion = m_labelPhoneImage.getSelection();

			if (includeRegion != null && (includeRegion.width >= 4 || includeRegion.height >= 4) &&
				!(includeRegion.x == 0 && includeRegion.y == 0 && includeRegion.width == width && includeRegion.height == height))
			{
				m_helperWaitImage.setIncludeSelection(true);
				m_helperWaitImage.setSelectX(includeRegion.x);
				m_helperWaitImage.setSelectY(includeRegion.y);
				m_helperWaitImage.setSelectW(includeRegion.width);
				m_helperWaitImage.setSelectH(includeRegion.height);
			}
			else
			{
				m_helperWaitImage.setIncludeSelection(false);
				m_helperWaitImage.setSelectX(0);
				m_helperWaitImage.setSelectY(0);
				m_helperWaitImage.setSelectW(width);
				m_helperWaitImage.setSelectH(height);
			}
		}
		else
		{
			m_helperWaitImage.setImageValid(false);
			m_helperWaitImage.setImageWidth(0);
			m_helperWaitImage.setImageHeight(0);
			m_helperWaitImage.setRawImageData("");
			m_helperWaitImage.setIncludeSelection(false);
			m_helperWaitImage.setSelectX(0);
			m_helperWaitImage.setSelectY(0);
			m_helperWaitImage.setSelectW(width);
			m_helperWaitImage.setSelectH(height);
		}
	}
	
	/**
	 * Unlike savePhoneImage, this reuses the inner script element's existing header, or creates
	 * one with a generated id. It does not wait for the header to become available, and it always
	 * stores a selection derived from the current one.
	 */
	public void savePhoneImageRecordAndPlayBack()
	{
		if (m_labelPhoneImage == null) {
			return;
		}

		int[][] imageData = m_labelPhoneImage.getImageData();
		int width = m_labelPhoneImage.getImageWidth();
		int height = m_labelPhoneImage.getImageHeight();

		if (imageData != null && width > 0 && height > 0)
		{
			String rawData = ImageUtil.image2dToRawString(imageData, width, height);
			if (bImageSeparated == true) {
				byte[] rawBytes = rawData.getBytes();
				ImageHeader header = null;
				ScriptBranch branch = null;
				ScriptElement element = null;
				if (m_findTouchElement != null) {
					element = m_findTouchElement.getScriptElement().getScriptElement();
					header = element.getImageHeader();
					if (header == null) {
						header = new ImageHeader(m_dataAccess, true);
						header.setID(IDGenerator.generateID());
						element.setImageHeader(header);
					}
				}
				header.setImageFormat("DAT");
				header.setVersion(header.getVersion() + 1);

				m_dataAccess.commit(); // Ensure ID gets written

				m_dataAccess.beginTransaction("Edit properties");
				ImageCache.saveImage(header, rawBytes, true);
				
				ImageData imgData = header.getImageData();
				
				m_helperWaitImage.setRawImageData("");
				m_helperWaitImage.setImageValid(true);
				m_helperWaitImage.setImageWidth(width);
				m_helperWaitImage.setImageHeight(height);

				Log.debug3("New mode: ", "Separate image data saved with image_header_id="+header.getID()+", image_data_id="+imgData.getID()+", image_version="+header.getVersion());
				
				if (m_findTouchElement != null) {
					element.setImageHeader(header);
				}
			} else {
				// old mode, save the image data in the ScriptElement XML node
			
				m_helperWaitImage.setImageValid(true);
				m_helperWaitImage.setImageWidth(width);
				m_helperWaitImage.setImageHeight(height);
				m_helperWaitImage.setRawImageData(rawData);
				Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");
			}
			
		    // x and width are copied, y becomes a tenth of the selection height, and the height
		    // becomes eight tenths of it. For example, a selection of height 200 gives y 20 and h
		    // 160.
		    Rectangle includeRegion = m_labelPhoneImage.getSelection();
			m_helperWaitImage.setIncludeSelection(true);
			m_helperWaitImage.setSelectX(includeRegion.x);
			m_helperWaitImage.setSelectY(includeRegion.height/10);
			m_helperWaitImage.setSelectW(includeRegion.width);
			m_helperWaitImage.setSelectH(includeRegion.height * 8 / 10);	// cover 80 percent of height

			
		}
		else
		{
			m_helperWaitImage.setImageValid(false);
			m_helperWaitImage.setImageWidth(0);
			m_helperWaitImage.setImageHeight(0);
			m_helperWaitImage.setRawImageData("");
			m_helperWaitImage.setIncludeSelection(false);
			m_helperWaitImage.setSelectX(0);
			m_helperWaitImage.setSelectY(0);
			m_helperWaitImage.setSelectW(width);
			m_helperWaitImage.setSelectH(height);
		}
	}
	
	/**
	 * Marks the toggle as selected whenever the snapshot reports a region.
	 */
	public void eventSetVisibleRegion(Rectangle visibleRegion)
	{
		m_toggleSelect.setSelected(true);
	}
    public void eventHoverColor (int rgb) {}
    public void eventSetColor (int rgb) {}
	
	/**
	 * Deselecting the toggle clears the region on the snapshot. Selecting it changes nothing by
	 * itself.
	 */
	void m_toggleSelect_actionPerformed(ActionEvent e)
	{
		if (m_toggleSelect.getSelectedObjects() == null)
			m_labelPhoneImage.clearSelection();
	}
	
	/**
	 * The front display is used only when the device is dual-display and its flip is closed. The
	 * snapshot is then wrapped again at its current size so the scroll pane picks up any size
	 * change.
	 */
	void m_btnSnapshot_actionPerformed(ActionEvent e)
	{
		m_radioFrontDisplay.setSelected(m_deviceIF.getFlipClosed());
		
		takeImageSnapshot(m_deviceIF.getDevice().getIsDualDisplay()&&m_deviceIF.getFlipClosed());
		
		XYLayout viewLayout = new XYLayout();
	    viewLayout.setWidth(m_labelPhoneImage.getWidth());
	    viewLayout.setHeight(m_labelPhoneImage.getHeight());
	    JPanel imageWrapper = new JPanel();
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(),m_labelPhoneImage.getHeight()));
	    m_scrollImage.setViewportView(imageWrapper);
	}
	
	/**
	 * Imports an image from the local hard drive.
	 */
	void m_btnImportImage_actionPerformed(ActionEvent e)
	{
		boolean isDatFile = false;
		JFileChooser dirChooser = new JFileChooser();
		File destination = null;
		dirChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_FILE_4);

		// Only PNG, GIF and DAT files are offered, with PNG preselected and the all-files choice
		// removed.
		SimpleFileFilter m_imgFilterDat = new SimpleFileFilter(new String[] { "dat" }, "DAT (*.dat)");
		SimpleFileFilter m_imgFilterPng = new SimpleFileFilter(new String[] { "png" }, "PNG (*.png)");
		SimpleFileFilter m_imgFilterGif = new SimpleFileFilter(new String[] { "gif" }, "GIF (*.gif)");
		dirChooser.addChoosableFileFilter(m_imgFilterPng);
		dirChooser.addChoosableFileFilter(m_imgFilterGif);
		dirChooser.addChoosableFileFilter(m_imgFilterDat);
		dirChooser.setAcceptAllFileFilterUsed(false);
		dirChooser.setFileFilter(m_imgFilterPng);

		if (dirChooser.showDialog(m_labelPhoneImage.getParent(), "Select") == JFileChooser.APPROVE_OPTION)
		{
			destination = dirChooser.getSelectedFile();
			// The upper-cased file name is tested for a DAT ending. For example, screen.dat counts
			// as DAT, while shot.png goes through ImageIO.
			if (destination.getName().toUpperCase().endsWith("DAT"))
				isDatFile = true;
			else
				isDatFile = false;

			// The file is read as text in every case, but only the DAT branch uses it.
			String imageData = FileUtil.readFile(destination.toString());
			// A DAT file is decoded at the current snapshot's size, or at 180x210 when that size
			// is not positive.
			int width = m_labelPhoneImage.getImageWidth() <= 0 ? 180 : m_labelPhoneImage.getImageWidth();
			int height = m_labelPhoneImage.getImageHeight() <= 0 ? 210 : m_labelPhoneImage.getImageHeight();

			int[][] image = (int[][]) null;

			if (!isDatFile) {
				BufferedImage bimg = null;

				try {
					bimg = ImageIO.read(destination);

				} catch (IOException ex) {
					m_metaScriptModel.getMainFrame().getDialogCommon().errorMessage(
							Messages.MSG_COMPONENT_IMPORT_IMAGE,
							Messages.MSG_COMPONENT_IMPORT_IMAGE_FAILED__PLEASE_MAKE_SURE_THAT_YOU_HAVE_PERMISSION_TO_ACCESS_THE_FILE_AND_TH);
					return;
				}

				// PNG and GIF pixels are copied at the file's own size, and the snapshot below is
				// built with that size too.
				int nWidth = bimg.getWidth();
				int nHeight = bimg.getHeight();
				image = new int[nHeight][];
				for (int y = 0; y < nHeight; y++) {
					image[y] = new int[nWidth];

					for (int x = 0; x < nWidth; x++)
						image[y][x] = bimg.getRGB(x, y);
				}
				width = nWidth;
				height = nHeight;
			} else {
				image = ImageUtil.rawStringToImage(imageData, width, height);
			}

			// The device model is resolved the same way initPhoneImage resolves it. A missing
			// model gives a snapshot without a device.
			LegacyDeviceModel legacyDeviceModel;
			if (m_imageResource != null) {
				legacyDeviceModel = m_imageResource.getPhoneSelectModel().getDeviceTracker().getSelectedDevice();
			} else if (m_metaScriptModel.isMacroScript()) {
				legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();	
			} else {
				legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
			}

			// An imported image starts with the whole image as its region.
			Rectangle includeRegion = new Rectangle(0, 0, width, height);
			DeviceIF deviceIF = legacyDeviceModel != null ? legacyDeviceModel.getDeviceIF() : null;
			PhoneSnapshot phoneImage = new PhoneSnapshot(deviceIF, image, width, height, true, includeRegion, this);

			PhoneSnapshot open = new PhoneSnapshot(deviceIF, image, width, height, false, includeRegion, this);
			XYLayout viewLayout = new XYLayout();
			
			viewLayout.setWidth(phoneImage.getWidth());
			viewLayout.setHeight(phoneImage.getHeight());

			JPanel imageWrapper = new JPanel();
			imageWrapper.setLayout(viewLayout);
			// The imported snapshot replaces m_labelPhoneImage, so the next save and the advanced
			// dialog use it.
			m_labelPhoneImage = phoneImage;
			imageWrapper.add(phoneImage, new XYConstraints(0, 0, phoneImage
					.getWidth(), phoneImage.getHeight()));
			m_scrollImage.setViewportView(imageWrapper);
		}
	}
	
	/**
	 * Called whenever the resource check box is toggled or the resource bundle selection changes.
	 * If an implemented resource is selected, its image is shown and the
	 * Take Snapshot, Import Image and Select buttons are disabled.
	 * Otherwise the buttons are enabled and the original image is shown again.
	 */
	void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle)
	{	
		// These defaults remain when no resource is selected or its XML lacks a HelperWaitImage
		// child. In that case, an empty size and region are used.
		int width = 0;
		int height = 0;
		ImageHeader imgHeader = null;
		boolean fixedImage = true;
		boolean secondaryDisplay = false;
		Rectangle includeRegion = new Rectangle(0,0,0,0);
		
		if (resourceChecked && resourceBundle != null) 
		{
			// The resource's XML and its ResourceInstance both come from the ResourcePanel for the
			// bundle given.
			DataNode resData = m_resPanel.getInstanceXML(resourceBundle); 
			ResourceInstance resInst = m_resPanel.getResourceInstance(resourceBundle);

			if (resData != null)
			{
				imgHeader = resInst.getImageHeader();
				
				// Only the first HelperWaitImage child is read. Size, region and display flag come
				// from its stored values.
				DataNode[] hlpImgArr = resData.findChildren("Helper", "HelperWaitImage");
				DataNode hlpImg = null;
				if (hlpImgArr != null && hlpImgArr.length > 0) {
					hlpImg = hlpImgArr[0];
				}
				if (hlpImg != null) {
					width = hlpImg.getInt("ImageWidth");
					height = hlpImg.getInt("ImageHeight");
					
					if (hlpImg.getBool("IncludeSelection"))
						includeRegion = new Rectangle(hlpImg.getInt("SelectX"), hlpImg.getInt("SelectY"), hlpImg.getInt("SelectW"), hlpImg.getInt("SelectH"));
					else
						includeRegion = new Rectangle(0,0,width,height);
					fixedImage = hlpImg.getBool("FixedImage");
					secondaryDisplay = hlpImg.getBool("SecondaryDisplay");
				}
			}	
		}

		// The resource's image is shown only when the bundle is checked and implemented. Otherwise
		// the panel's own image returns and the capture controls are enabled again.
		if (resourceChecked && resourceBundle != null && m_resPanel.getIsResourceImplemented(resourceBundle))
		{
			//displays the image of the preferred width and height
			displayImage(imgHeader, width, height, includeRegion);
			
			m_btnSnapshot.setEnabled(false);
			
			//disable the UI controls
			m_btnImportImage.setEnabled(false);
			m_toggleSelect.setEnabled(false);
			
			
			m_radioFrontDisplay.setSelected(secondaryDisplay);
			
			m_radioFrontDisplay.setSelected(secondaryDisplay);
			
		}
		else 
		{
			m_btnSnapshot.setEnabled(true);

			//enable the UI controls
			m_btnImportImage.setEnabled(true);
			m_toggleSelect.setEnabled(true);
			
			//set the image data to be the original data
			displayTheOrigImage();
		}
	}
	
	/**
	 * Loads the header's bytes from the cache without asking the device and builds a read-only
	 * snapshot. A null region means the whole image.
	 */
	void displayImage(ImageHeader header, int width, int height, Rectangle includeRegion)
	{
		String rawData = ""; 
		byte[] rawBytes = null;
		
		if (header != null) {
			rawBytes = ImageCache.loadImage(header, false, true);	// never fetch from device
		}
		
		if (rawBytes != null && rawBytes.length != 0)
		{
			rawData = new String(rawBytes);
		}
		else {
			rawData = "";
		}
		
		int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
				
		if (includeRegion == null)
			includeRegion = new Rectangle(0, 0, width, height);
 
		m_resourcePhoneImage = new PhoneSnapshot(m_deviceIF, imageData, width, height, true, includeRegion, this);
		m_resourcePhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
		// Selection is disabled because a resource image is shown for viewing, not edited here.
		m_resourcePhoneImage.disableSelection();
		
		//the main target of this part code is to make sure a scrollbar can be shown for the small resolution
		XYLayout viewLayout = new XYLayout();
	    viewLayout.setWidth(m_resourcePhoneImage.getWidth());
	    viewLayout.setHeight(m_resourcePhoneImage.getHeight());
	    JPanel imageWrapper = new JPanel();
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_resourcePhoneImage, new XYConstraints(0,0,m_resourcePhoneImage.getWidth(),m_resourcePhoneImage.getHeight()));
	    m_scrollImage.setViewportView(imageWrapper);
	    
	    m_activePhoneImage =  m_resourcePhoneImage;	    
	} 
	
	/**
	 * Puts m_labelPhoneImage back into the scroll pane and makes it the active image again.
	 */
	void displayTheOrigImage()
	{
		XYLayout viewLayout = new XYLayout();
	    viewLayout.setWidth(m_labelPhoneImage.getWidth());
	    viewLayout.setHeight(m_labelPhoneImage.getHeight());
	    JPanel imageWrapper = new JPanel();
	    imageWrapper.setLayout(viewLayout);
	    imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(),m_labelPhoneImage.getHeight()));
	    m_scrollImage.setViewportView(imageWrapper);
	    
	    m_activePhoneImage =  m_labelPhoneImage; 
	}

	/**
	 * Updates the controls based on the wait image helper
	 * 	 
	 */
	void initResourceData()
	{
		// Runs only for element-backed panels. It applies the stored resource flag together with
		// the bundle currently chosen in the ResourcePanel.
		if (m_resPanel != null && m_showResource)
		{
			//deal with the resource settings
			m_btn_checkResource(m_helperResource.getIsResourceEnabled(),m_resPanel.getResourceBundle());
		}
	}
	
	void resetControls()
	{
	}
	
	
	/**
	 * Wraps the given instance, or a new one for the bundle when none is given, and writes the
	 * active image into it. The active image is m_activePhoneImage when set, or m_labelPhoneImage
	 * otherwise. Without any snapshot, the instance is returned unchanged.
	 */
	public ResourceInstance saveResource(ResourceBundle resBund,  ResourceInstance resInstance)
	{
		//create an instance
        ImageResource imageResource;
		if (resInstance == null) {
			imageResource = new ImageResource(resBund);
		} else {
			imageResource = new ImageResource(resInstance);
		}
		HelperWaitImage helperWaitImage = imageResource.getAlwaysHelperWaitImage();
        ResourceInstance resInst = imageResource.getResourceInstance();

				PhoneSnapshot currentPhoneImage;
				if(m_activePhoneImage != null)
					currentPhoneImage = m_activePhoneImage;
				else
					currentPhoneImage = m_labelPhoneImage;
				if (currentPhoneImage == null) {
					return resInst;
				}
				int[][] imageData = currentPhoneImage.getImageData();
				int width = currentPhoneImage.getImageWidth();
				int height = currentPhoneImage.getImageHeight();

				if (imageData != null && width > 0 && height > 0)
				{
					//put image in the ResourceInstance
					String rawData = ImageUtil.image2dToRawString(imageData, width, height);

					byte[] rawBytes = rawData.getBytes();
					ImageHeader header =  imageResource.getResourceInstance().getImageHeader();
					// An existing header is reused. A new one gets a random UUID id. The version
					// is raised on each save, and the bytes are cached after a commit and inside a
					// new Add Resource transaction.
					if (header == null) {
						header = new ImageHeader(m_dataAccess, imageResource.getResourceBundle(), true);
						header.setID(UUID.randomUUID().toString());
					}
					header.setImageFormat("DAT");
					header.setVersion(header.getVersion() + 1);

					m_dataAccess.commit(); // Ensure ID gets written
					m_dataAccess.beginTransaction("Add Resource");
					
					ImageCache.saveImage(header, rawBytes, true);

					helperWaitImage.setRawImageData("");
					helperWaitImage.setImageValid(true);
					helperWaitImage.setImageWidth(width);
					helperWaitImage.setImageHeight(height);

					helperWaitImage.setFixedImage(false);
					resInst.setImageHeader(header);
					
					Rectangle includeRegion = currentPhoneImage.getSelection();

					// The same rule as in savePhoneImage applies: only a region at least 4 wide or
					// tall that is not the whole image counts as a selection.
					if (includeRegion != null && (includeRegion.width >= 4 || includeRegion.height >= 4) &&
						!(includeRegion.x == 0 && includeRegion.y == 0 && includeRegion.width == width && includeRegion.height == height))
					{
						helperWaitImage.setIncludeSelection(true);
						helperWaitImage.setSelectX(includeRegion.x);
						helperWaitImage.setSelectY(includeRegion.y);
						helperWaitImage.setSelectW(includeRegion.width);
						helperWaitImage.setSelectH(includeRegion.height);
					}
					else
					{
						helperWaitImage.setIncludeSelection(false);
						helperWaitImage.setSelectX(0);
						helperWaitImage.setSelectY(0);
						helperWaitImage.setSelectW(width);
						helperWaitImage.setSelectH(height);
					}
				}
				else
				{
					helperWaitImage.setImageValid(false);
					helperWaitImage.setImageWidth(0);
					helperWaitImage.setImageHeight(0);
					helperWaitImage.setFixedImage(false);
					helperWaitImage.setRawImageData("");
					helperWaitImage.setIncludeSelection(false);
					helperWaitImage.setSelectX(0);
					helperWaitImage.setSelectY(0);
					helperWaitImage.setSelectW(width);
					helperWaitImage.setSelectH(height);
				}
     
				// Pushes the helper's values into the resource instance before it is returned.
				imageResource.toResourceInstance();
	 return resInst;
	}
	
	
	/**
	 * This constructor leaves m_metaScriptModel and m_findTouchElement null, and the touch-offset
	 * panel is never created. Setting m_imageResource before initPhoneImage makes it use the
	 * resource's device tracker, and setting it before jbInit stops a ResourcePanel from being
	 * created.
	 */
	public FindAndTouchPanel(ImageResource resImg) {
		m_helperWaitImage = resImg.getAlwaysHelperWaitImage();
		m_dataAccess = resImg.getDataAccess();
		m_showResource = false;
		
		m_helperResource = m_helperWaitImage.getAlwaysHelperResource();
		
		m_imageResource = resImg;

		try
		{
			initPhoneImage(null);
			
			jbInit();
			initData();
		}
		catch (Exception ex)
		{
			Log.error("FindAndTouchPanel, Error: " + ex); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propName = event.getPropertyName();
		// Only the bundle-selection event is handled. It pairs the new bundle with the current
		// state of the resource checkbox.
		if ("RESOURCEPANEL_SELECT_BUNDLE".equals(propName)) {
			if (m_resPanel != null) {
				m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), (ResourceBundle)event.getNewValue());
			}
		}
	}
	
    @Override
    public void setEnabled(boolean enabled) {
        // ComponentUtils applies the same state to the child components, which JPanel.setEnabled
        // alone does not do.
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }
	
	private boolean m_isReadOnly;
	
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	
	/**
	 * Read-only is carried out entirely through setEnabled, so the enabled state always follows
	 * this flag.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
	
	
	/**
	 * Passes the current image, selection, thresholds and library items to the controller. The
	 * panel stays disabled while the dialog is open, and both OK and Cancel enable it again.
	 */
	private void showAdvancedOptions(){
		ScriptingContext context = TestCenterInitializer.getInstance().getContext();
		
		DeviceProvider deviceProvider = new SingleDeviceDeviceProvider(m_deviceIF);
		
		java.awt.Dimension imageSize = new java.awt.Dimension(m_labelPhoneImage.getImageWidth(), m_labelPhoneImage.getImageHeight());
		
		AdvancedWaitImageSettingsController libraryController = new AdvancedWaitImageSettingsController(deviceProvider, imageSize, context);
		libraryController.startLoadingLibrary(m_libraryItems);
		libraryController.setBaseImage(m_labelPhoneImage.getImageBuffer());
		libraryController.setMatchArea(m_labelPhoneImage.getSelection());
		libraryController.setIsFixedPosition(true);
		libraryController.setPositionTypeEditable(false);
		libraryController.setPixelThreshold(m_pixelThreshold);
		libraryController.setAreaThreshold(m_areaThreshold);
		libraryController.setColorThreshold(m_colorThreshold);
				
		
		AdvancedWaitImageSettingsDialog dialog = new AdvancedWaitImageSettingsDialog(libraryController, context);
		
		dialog.setSettingsName("Advanced Find And Touch Settings");

		dialog.addOkListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK copies the match area, the thresholds and the library list back into the
				// panel. These values reach the helper only on the next saveData.
				m_labelPhoneImage.setSelection(libraryController.getMatchArea());
				
				m_pixelThreshold = libraryController.getPixelThreshold();
				m_areaThreshold = libraryController.getAreaThreshold();
				m_colorThreshold = libraryController.getColorThreshold();
				m_libraryItems = libraryController.getLibraryItems();
				
				BufferedImage image = libraryController.getBaseImage();
				// This compares references, so the image data is replaced only when the controller
				// returns a different image object.
				if (image != m_labelPhoneImage.getImageBuffer()){
					m_labelPhoneImage.setImageData(image);
				}
				
				setReadOnly(false);
			}			
		});
		
		dialog.addCancelListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setReadOnly(false);
			}			
		});
		setReadOnly(true);
		dialog.showDialog();
	}
}
