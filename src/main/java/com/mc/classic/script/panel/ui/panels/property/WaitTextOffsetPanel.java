package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.dos.model.resources.TextResource;
import com.mc.classic.script.panel.commands.branch.BranchWaitText;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.FindTextAndTouch;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.commands.element.WaitText;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.phone.PhoneSnapshot;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Config;
import com.mc.common.DataNode;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.event.callback.IPhoneMouseEvent;
import com.mc.common.resource.Messages;
import com.mc.common.util.LanguageExtractionHelper;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.borders.ComponentTitledBorder;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * The panel is its own listener for several sources: PhoneSnapshot reports hover, picked colours
 * and region changes through IPhoneMouseEvent, the language combo fires actionPerformed, mouse
 * events on the snapshot are routed through the MouseListener methods, and run() is the body of
 * the capture thread.
 */
public class WaitTextOffsetPanel extends JPanel implements IPropertyPage, IPhoneMouseEvent, IResourceEnabled, PropertyChangeListener, Runnable, ActionListener, MouseMotionListener, MouseListener
{

	private static final long serialVersionUID = 1L;
	private static final String TEXT_TO_WAIT_FOR			= Messages.MSG_COMPONENT_TEXT_TO_WAIT_FOR; 
	private static final String EXTRACTED_TEXT_SAMPLE   	= Messages.MSG_COMPONENT_EXTRACTED_TEXT_SAMPLE;
	private static final String DROPPER_TEXT				= Messages.MSG_COMPONENT_CAPTURE_IMAGE_2;
	private static final String TRANSFORMATION				= Messages.MSG_COMPONENT_TRANSFORMATION;
	private static final String TX_TOGGLE_TXT 				= Messages.MSG_COMPONENT_TRANSFORM_IMAGE_BEFORE_TEXT_EXTRACTION;
	private static final String ADJUST_CONTRAST				= Messages.MSG_COMPONENT_ADJUST_CONTRAST;
	private static final String CONVERT_TO_BLACK_AND_WHITE  = Messages.MSG_COMPONENT_CONVERT_TO_BLACK_AND_WHITE;
	private static final String USE_FOREGROUND 				= "Text Color";
	private static final String USE_BACKGROUND 				= "Background Color";
	private static final String adjustContrastTxt 			= Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_TEXT_COLORBRUSE_THE_SLIDER_TO_FINETUNE_THE_CONTRASTBR_2;
	private static final String convertToBWTxt 				= Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_THE_COLORBRTHAT_WILL_DIVIDE_BLACK_FROM_WHITEBRUSE_THE;
	private static final String useForegroundTxt 			= "<html>Use the dropper to select the color<br>that will mark as foreground text color.<br>Use the slider to fine tune threshold:</html>";
	private static final String useBackgroundTxt 			= "<html>Use the dropper to select the color<br>that will mark as background color for target text.<br>Use the slider to fine tune threshold:</html>";
	
	private static final String RESOURCE					= Messages.MSG_COMPONENT_RESOURCE;
	
	private static final String FRONT 						= Messages.MSG_COMPONENT_FRONT;
	private static final String MAIN  						= Messages.MSG_COMPONENT_MAIN_2;
	private static final String DISPLAY_SELECTION 			= Messages.MSG_COMPONENT_DISPLAY_SELECTION;
	
	// Vars used for 'transformation'
	private static final int MIN_ADJUST_SLIDER_VALUE = 0;
	/**
	 * The contrast slider spans 0..100 and the black-and-white slider spans -128..128; because
	 * m_selectedColor stores the black-and-white value as an offset from 1000, its codes run from
	 * 872 to 1128.
	 */
	private static final int MAX_ADJUST_SLIDER_VALUE = 100;
	private static final int MIN_BW_SLIDER_VALUE	 = -128;
	private static final int MAX_BW_SLIDER_VALUE	 = 128;
	/**
	 * Maps the display names in m_languages to the internal extraction language names; built once
	 * in jbInit and read by initData, saveData and setExtractLanguage.
	 */
	private HashMap<String,String> m_languageMappings = null;
	//End; used for 'transformation' 
	
	private MetaScriptModel m_metaScriptModel;
	protected HelperWaitText m_helperWaitText;
	/**
	 * Holds the panel's own helper while a resource's helper is shown in its place, so
	 * m_btn_checkResource can restore it when the resource is unchecked.
	 */
	private HelperWaitText m_origHelperWaitText = null;
	protected ElementVisual m_waitText = null;
	protected BranchWaitText m_waitBranch = null;
	protected DataAccess m_dataAccess = null;
	protected DeviceIF m_deviceIF = null;
	protected Cursor m_oldCursor = null;
	protected Cursor m_dropCursor = null;
	/**
	 * m_lastColor and m_lastBgColor are 24-bit RGB values with alpha masked off; they are passed
	 * to every refreshImage and extractText call on the snapshot.
	 */
	protected int m_lastColor = 0;
	protected int m_lastBgColor = 0;
	/**
	 * Swatch colour remembered when the swatch dropper is armed, so cancelling the dropper can
	 * undo the hover preview.
	 */
	protected int m_lastSwatchColor = 0;
	/**
	 * Text loaded by initData; m_btn_checkResource puts it back into the text area when a resource
	 * is unchecked.
	 */
	protected String m_lastText = "";
	/**
	 * These three ids tell eventHoverColor and eventSetColor which label a picked colour belongs
	 * to; m_currentDropper is set by the dropper button handlers.
	 */
	protected int TEXT_DROPPER = 0;
	protected int BACK_DROPPER = 1;
	protected int BLACK_AND_WHITE_DROPPER = 2;
	protected int m_currentDropper = TEXT_DROPPER;
	/**
	 * TEXT_COLOR (0) and BACK_COLOR (1) double as m_selectedColor codes meaning text or background
	 * colour with zero threshold in the classic colour mode.
	 */
	protected int TEXT_COLOR = 0;
	protected int BACK_COLOR = 1;
	protected int BW_COLOR = 2;
	/**
	 * Packed setting: 1000+slider for black and white, 2000+slider for contrast, 3000+slider for
	 * text colour, 4000+slider for background colour; in the classic mode, -(threshold+10) for
	 * text colour and threshold+10 for background. For example, contrast slider 35 gives 2035,
	 * black-and-white slider -20 gives 980, and classic text colour with threshold 15 gives -25.
	 */
	protected int m_selectedColor = TEXT_COLOR;
	protected int m_localThreshold = 0;
	/**
	 * Read from the "cache.scriptImageCache" setting, default true; when true savePhoneImage
	 * stores the image through an ImageHeader and ImageCache, otherwise it embeds the raw data in
	 * the helper.
	 */
	private boolean bImageSeparated = Config.get("cache.scriptImageCache", true);
	
	PhoneSnapshot m_labelPhoneImage;
	JToggleButton m_toggleSelect = new JToggleButton();
	JTextArea m_textExtractSample = new JTextArea();
	JTextArea m_textWaitText = new JTextArea();
	JLabel m_thresholdJLabel = new JLabel();
	/**
	 * Classic threshold spinner: starts at 5 and moves from 0 to 255 in steps of 5.
	 */
	JSpinner m_thresholdSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 255, 5)); 
	
	JLabel textToWaitForJLabel = new JLabel();
	JLabel extractedTextSampleJLabel = new JLabel();
	JLabel m_unusedLabel = new JLabel();
	JLabel m_unusedLabel2 = new JLabel();
	JButton m_btnSnapshot = new JButton();
	JLabel m_labelColor = new JLabel();
	JLabel m_labelBgColor = new JLabel();
	JToggleButton m_textColorBtnDropper = new JToggleButton();
	JToggleButton m_bgColorBtnDropper = new JToggleButton();
	JRadioButton m_radioFG = new JRadioButton();
	JRadioButton m_radioBG = new JRadioButton();
	JButton m_tryThresholdBtn = new JButton();

	final JPanel m_abbyyPanel = new JPanel();
	final JCheckBox m_abbyyCheckBox = new JCheckBox(TX_TOGGLE_TXT, false);
	JRadioButton m_adjustContrastRB = new JRadioButton();
	JRadioButton m_convertToBWRB = new JRadioButton();
	JRadioButton m_useForegroundRB = new JRadioButton();
	JRadioButton m_useBackgroundRB = new JRadioButton();
	JLabel m_explanationLabel = new JLabel();
	JLabel m_swatchLabel = new JLabel();
	JToggleButton m_colorDropper = new JToggleButton();
	/**
	 * The range set here is replaced each time a transformation mode is chosen or decoded in
	 * initData.
	 */
	JSlider m_fineTuneSlider = new JSlider(0,100);

	protected PropertyDialog2 m_parentDialog;
	JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	TextResource m_textResource = null;
	
	// Resource related
	ResourcePanel m_resPanel;
	protected HelperResource m_helperResource;
	/**
	 * Cleared for JavaCommand elements and in text resource mode; together with
	 * isByResourceFeatureAvailable it decides whether the resource panel is laid out and whether
	 * initResourceData runs.
	 */
	boolean m_showResource = true;
	PhoneSnapshot m_resourcePhoneImage;
	/**
	 * The snapshot currently in the scroll pane, either m_labelPhoneImage or the resource image
	 * from displayImage; saveResource reads its pixels and selection.
	 */
	PhoneSnapshot m_activePhoneImage;
	private static final ImageIcon IMG_SNAPSHOT24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
	private static final ImageIcon IMG_DROPPER16 = new ImageIcon(UIDefines.IMG_DROPPER16);
	private static final ImageIcon GEAR_RUN = new ImageIcon(Config.getFullUrl("images/gear_run.png"));
	private static final ImageIcon IMG_IMAGESELECT24 = new ImageIcon(UIDefines.IMG_IMAGESELECT24);
	
	// Dual phone display related
	JRadioButton m_radioFrontDisplay = new JRadioButton();
	JRadioButton m_radioMainDisplay = new JRadioButton();
	PhoneSelectModel m_phoneSelectModel = null; // Used by the snapshot button

	// Transformation mode: 0 none, 1 black and white, 2 adjust contrast, 3 text color, 4 background color
	int m_selectedTransMode = 0;
	/**
	 * At most one extraction thread is kept here; initData stops the previous one before starting
	 * another.
	 */
	private TimerThread m_sliderTimer = null;
	protected Thread startThread;
	/**
	 * Queue of extraction requests; TimerThread only checks whether an entry exists, so the string
	 * texts act as labels and are not interpreted.
	 */
	protected LinkedBlockingQueue<String> extractTextOperations = new LinkedBlockingQueue<String>();
	protected JComboBox m_languages = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
	
	protected JPanel loadingPanel2 = new JPanel();
	protected JXBusyLabel busyLabel2 = new JXBusyLabel();
	
	protected JPanel loadingPanel = new JPanel();
	protected JXBusyLabel busyLabel = new JXBusyLabel();
	protected JScrollPane extractSampleScrollPane;
	
	/**
	 * Capture thread running run(); it loops until m_stopped is set and the monitor is notified.
	 */
	protected Thread m_captureScreenImage;
	/**
	 * Set by cleanup and saveData; run() checks it both before and after each wait so a wakeup
	 * after stopping exits instead of capturing.
	 */
	protected boolean m_stopped = false;
	protected TouchOffsetPanel touchOffsetPanel; 
    /**
     * Shown as "Max mismatch characters", limited to 4 digits, and saved as the helper's fail
     * threshold.
     */
    protected IntegerTextField m_failThresholdTextField = new IntegerTextField(false);
	
	//* script component panel mode constructor 
	public WaitTextOffsetPanel(MetaScriptModel metaScriptModel, BranchWaitText waitBranch)
	{
		m_metaScriptModel = metaScriptModel;
		// Branch mode reads the helper and data access from the branch, and the resource helper
		// from that wait-text helper.
		m_helperWaitText = waitBranch.getHelperWaitText();
		m_waitBranch = waitBranch;
		m_dataAccess = waitBranch.getScriptBranch().getDataAccess();
		m_helperResource = m_helperWaitText.getAlwaysHelperResource();
		// Command 'Invoke(Java Class...)' should not use resource
		if (waitBranch.getElementVisual() instanceof JavaCommand)
		{
			m_showResource = false;
		}
		// Placeholder with a busy label that run() puts in the image scroll pane while a snapshot
		// is being taken.
		loadingPanel2 = new JPanel();

		loadingPanel2.setLayout(new BoxLayout(loadingPanel2, BoxLayout.Y_AXIS));
		loadingPanel2.add(new JLabel("Loading Image"));
		loadingPanel2.add(busyLabel2);
		
		// The capture thread starts before the UI is built, but it immediately blocks in
		// waitForCapture until the snapshot button, cleanup or saveData notifies it.
		m_captureScreenImage = new Thread(this);
		m_captureScreenImage.start();
		
		try {
			// The order is required: jbInit sizes the layout from m_labelPhoneImage created by
			// initPhoneImage, and initData fills widgets that jbInit configures.
			initPhoneImage(waitBranch.getScriptDisplay());			
			jbInit();		
			initData();

			// Runs after initData because m_btn_checkResource may swap in the resource's helper
			// and call initData again against it.
			if (m_showResource && isByResourceFeatureAvailable())  initResourceData();
		}  
		catch(Exception ex) {
			Log.error(ex);
		}
	}
	
	public WaitTextOffsetPanel(ElementVisual waitText)
	{
		m_metaScriptModel = waitText.getMetaScriptModel();
		// Only WaitText, NavTo and FindTextAndTouch elements supply a wait-text helper here; for
		// any other element m_helperWaitText keeps its earlier value.
		if (waitText instanceof WaitText)
		{
			m_helperWaitText = ((WaitText)waitText).getAlwaysHelperWaitText();
			m_helperResource = m_helperWaitText.getAlwaysHelperResource();
		}
		if (waitText instanceof NavTo)
		{
			m_helperWaitText = ((NavTo)waitText).getAlwaysHelperWaitText();
			m_helperResource = m_helperWaitText.getAlwaysHelperResource();
		}
		if (waitText instanceof FindTextAndTouch)
		{
			m_helperWaitText = ((FindTextAndTouch)waitText).getAlwaysHelperWaitText();
			m_helperResource = m_helperWaitText.getAlwaysHelperResource();
			// The touch offset editor is appended at the bottom of the layout at the end of
			// jbInit.
			touchOffsetPanel = new TouchOffsetPanel((FindTextAndTouch)waitText);
		}
		m_captureScreenImage = new Thread(this);
		m_waitText = waitText;
		// This data access is the one savePhoneImage commits and reopens a transaction on.
		m_dataAccess = waitText.getScriptElement().getDataAccess();
		loadingPanel2 = new JPanel();

		loadingPanel2.setLayout(new BoxLayout(loadingPanel2, BoxLayout.Y_AXIS));
		loadingPanel2.add(new JLabel("Loading Image"));
		loadingPanel2.add(busyLabel2);
		
		m_captureScreenImage = new Thread(this);
		m_captureScreenImage.start();
		
		try {
			initPhoneImage(waitText.getScriptDisplay());			
			jbInit();		
			initData();

			if (m_showResource && isByResourceFeatureAvailable()) initResourceData();
		}  
		catch(Exception ex) {
			Log.error("WaitTextPanel, Error:"+ex);
			ex.printStackTrace();
		}
	}

	//* phone resource mode
	public WaitTextOffsetPanel(TextResource textResource)
	{
		m_textResource = textResource;
		m_helperWaitText = m_textResource.getAlwaysHelperWaitText();
		m_dataAccess = m_textResource.getDataAccess();
		// A text resource never shows the resource selection panel, so jbInit skips creating
		// ResourcePanel and the resource layout.
		m_showResource = false;
		// Re-initialize since jbInit() will use it
		loadingPanel2 = new JPanel();

		loadingPanel2.setLayout(new BoxLayout(loadingPanel2, BoxLayout.Y_AXIS));
		loadingPanel2.add(new JLabel("Loading Image"));
		loadingPanel2.add(busyLabel2);
		m_captureScreenImage = new Thread(this);
		m_captureScreenImage.start();
		
		// In resource mode the snapshot device is taken from this model's selected device each
		// time a snapshot is captured.
		m_phoneSelectModel = textResource.getPhoneSelectModel(); // Used by snapshot button
		try {
			initPhoneImage(null);
			jbInit();
			initData();
			// No need resource panel by this time
		}  
		catch(Exception ex) {
			Log.error("WaitTextPanel, Error:"+ex);
			ex.printStackTrace();
		}
	}



	/**
	 * Creates and lays out every widget on a MigLayout grid: language combo, extracted sample,
	 * text to wait for with the variable button and mismatch field, optional resource panel, image
	 * scroll pane with snapshot and selection buttons, and the transformation panel. It reads
	 * m_labelPhoneImage and m_deviceIF, so initPhoneImage must have run first.
	 */
	void jbInit() throws Exception
	{
    JLabel label = new JLabel("Extracting Text");

    loadingPanel.setLayout(new BoxLayout(loadingPanel, BoxLayout.Y_AXIS));
    loadingPanel.add(label);
    loadingPanel.add(busyLabel);
		
		// Built only once even though jbInit content depends on it across the constructors.
		if(m_languageMappings == null) m_languageMappings = LanguageExtractionHelper.buildLanguageMapping();
		this.setFont(new Font("Serif", Font.PLAIN, 12));
		m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
		
		setLayout(new MigLayout("", "[][]", "[]5px[]5px[]5px[]"));
		
		// Every mode except text resource gets a ResourcePanel, even when it is not added to the
		// layout; validateData and saveData act on it whenever it is non-null.
		if (m_textResource == null) {
			m_resPanel = new ResourcePanel(
					m_waitBranch != null ? m_waitBranch.getElementVisual() : m_waitText,    
					m_helperWaitText, m_helperResource, this);
			m_resPanel.addPropertyChangeListener(this);
		}

		m_textExtractSample.setBackground(new Color(225, 225, 225));
		m_textExtractSample.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		m_textExtractSample.setBorder(BorderFactory.createLoweredBevelBorder());
		m_textExtractSample.setToolTipText(Messages.MSG_COMPONENT_THIS_IS_SAMPLE_TEXT_EXTRACTED_FROM_THE_IMAGE_AT_THE_LEFT_USING_THE_SELECTED_FOREGROUND_COL_2);
		m_textExtractSample.setEditable(false);
		m_textExtractSample.setText(Messages.MSG_COMPONENT_TEXT_SAMPLE);
		m_textExtractSample.setLineWrap(true);
		m_textExtractSample.setWrapStyleWord(true);
		
		m_textWaitText.setBorder(BorderFactory.createLoweredBevelBorder());
		m_textWaitText.setLineWrap(true);
		m_textWaitText.setFont(new Font("Serif", Font.PLAIN, 12));
		
        JButton variableButton = new JButton(new ImageIcon(UIDefines.IMG_VARIABLE));
        variableButton.setPreferredSize(new Dimension(30,20));
        variableButton.setMaximumSize(new Dimension(30,20));
        variableButton.setToolTipText("Select Variable:");
        variableButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e)
			{
				// Re-reads the model from the owning element or branch so the dialog lists the
				// current variables.
				if(m_waitText != null)
					m_metaScriptModel = m_waitText.getMetaScriptModel();
				if(m_waitBranch != null)
					m_metaScriptModel = m_waitBranch.getElementVisual().getMetaScriptModel();
				VariableDialog dialog = new VariableDialog(m_metaScriptModel);
				// For macro scripts the dialog's environment combo is disabled.
				if(m_metaScriptModel.getScript() != null 
						&& m_metaScriptModel.getScript() != null
						&& ResourceUtil.isMacro(m_metaScriptModel.getScript().getScriptset()))
				{
					dialog.getM_comboEnv().setEnabled(false);
				}
				dialog.setVisible(true);
				String result = dialog.getInsertVariable();
				
				//cursor or selected text location in the string
				int p = m_textWaitText.getCaretPosition();
				int ss = m_textWaitText.getSelectionStart();
				String s1 = m_textWaitText.getText();
				String s2 = m_textWaitText.getSelectedText();
				// With selected text, only the selected range is replaced.
				if (s2 != null && s2.length() > 0)
					s1 = s1.substring(0, ss) + result + s1.substring(m_textWaitText.getSelectionEnd());
				else
				{
					StringBuffer s = new StringBuffer();
					// The variable is inserted at the caret only when the caret is strictly inside
					// the text: with "abc" and caret 1, inserting X gives "aXbc"; with the caret
					// at 0 or at the end, it is appended, so "abc" becomes "abcX".
					if ((p > 0) && (p < s1.length()))
					{
						s.append(s1.substring(0, p));
						s.append(result);
						s.append(s1.substring(p, s1.length()));
					}
					else
					{
						s.append(s1);
						s.append(result);
					}
					s1 = s.toString();				
				}
				
				m_textWaitText.setText(s1);			}
        });

		JPanel waitTextScrollPane = new JPanel();
		waitTextScrollPane.setLayout(new MigLayout("","[]","[][]"));
		
		JLabel distanceLabel = new JLabel("Max mismatch characters");
		
		JScrollPane textScrollPane = new JScrollPane(m_textWaitText,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// The text area and the variable button share one row through split 2; the mismatch label
		// and field share the next.
		waitTextScrollPane.add(textScrollPane, "newline, align left, gaptop 2, wmin 160, hmin 60, split 2, hmax 160, aligny top");
		waitTextScrollPane.add(variableButton, "align left, wrap");
		waitTextScrollPane.add(distanceLabel,"newline, align left, gaptop 2, split 2");
		waitTextScrollPane.add(m_failThresholdTextField,"wrap, wmin 40, wmax 40, hmin 20, hmax 20");
		m_failThresholdTextField.setMaxDigits(4);
		waitTextScrollPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), TEXT_TO_WAIT_FOR, TitledBorder.LEFT,
				TitledBorder.TOP));
		extractSampleScrollPane = new JScrollPane(m_textExtractSample,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		extractSampleScrollPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), EXTRACTED_TEXT_SAMPLE, TitledBorder.LEFT,
				TitledBorder.TOP));

		// The snapshot sits in an XYLayout panel sized exactly to the image so the scroll pane can
		// scroll over the whole picture.
		JPanel imageWrapper = new JPanel();
		XYLayout viewLayout = new XYLayout();
		viewLayout.setWidth(m_labelPhoneImage.getWidth());
		viewLayout.setHeight(m_labelPhoneImage.getHeight());
		imageWrapper.setLayout(viewLayout);
		imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,
				m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
		m_labelPhoneImage.addMouseMotionListener(this);
		m_scrollImage.setViewportView(imageWrapper);
		m_scrollImage.setPreferredSize(new Dimension(160, 140));  

		//the language combo box at the top-left panel
		add(m_languages, "cell 0 0");

		// With resources available the sample spans three rows and the resource panel sits under
		// the wait text; otherwise the sample spans two rows.
		if (m_showResource && isByResourceFeatureAvailable())
		{	// Display the resource of script element if applicable
			m_resPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), RESOURCE, TitledBorder.LEFT,
					TitledBorder.TOP));
			
			add(extractSampleScrollPane, "cell 1 0, growy, spany 3, wrap, wmin 200, wmax 220, hmin 180, hmax 180");
			
			add(waitTextScrollPane, "newline, cell 0 1, wmin 200, hmin 100, hmax 180, aligny top, split 2");
			add(m_resPanel, "aligny top, newline,  wmin 200, hmin 90, hmax 90");
		} else 
		{	// If the resource is not applicable, just display without it
			add(extractSampleScrollPane, "cell 1 0, growy, spany 2, wrap, wmin 200, hmin 160, hmax 180, aligny top");
			add(waitTextScrollPane, "newline, cell 0 1, wmin 200, hmin 160, hmax 160, aligny top");
		}
		// The button only wakes the capture thread; the snapshot itself runs in run() off the
		// event thread.
		m_btnSnapshot.addActionListener(new ActionListener()
  		{
  			public void actionPerformed(ActionEvent e)
  			{
  				wakeupCaptureThread();
  			}
  		});
		JPanel snapshotHolder = new JPanel();
		snapshotHolder.add(m_btnSnapshot);
		
		m_radioMainDisplay.setSelected(true); 
		// The front/main choice is shown only when a device is known and reports a dual display;
		// otherwise the main radio stays selected, which saveData reads as primary display.
		if ((m_deviceIF != null) && m_deviceIF.getDevice().getIsDualDisplay())
		{ // Only display the selection if it dual display phone is detected
			m_radioMainDisplay.setSelected(true); 
			ButtonGroup displayBtnGroup = new ButtonGroup();
			m_radioFrontDisplay.setText(FRONT);
			m_radioMainDisplay.setText(MAIN);
			displayBtnGroup.add(m_radioFrontDisplay);
			displayBtnGroup.add(m_radioMainDisplay);
			
			m_radioFrontDisplay.setEnabled(true);
			m_radioMainDisplay.setEnabled(true);
			
			// The radios start from the helper's secondary display flag, true meaning front.
			m_radioMainDisplay.setSelected(!m_helperWaitText.getSecondaryDisplay()); 
			m_radioFrontDisplay.setSelected(m_helperWaitText.getSecondaryDisplay());
			JPanel displaySelectionPanel = new JPanel();
			displaySelectionPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), DISPLAY_SELECTION, TitledBorder.LEFT,
					TitledBorder.TOP));
	        displaySelectionPanel.add(m_radioFrontDisplay);
	        displaySelectionPanel.add(m_radioMainDisplay);
	        int width = 160;
	        int height = 140;
	        String s = "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height;
			// A small image caps the scroll pane at its own size plus 6: a 120x100 image gives
			// wmin 120, hmin 100, wmax 126, hmax 106; a zero dimension falls back to 180 or 160.
			if ((m_labelPhoneImage.getWidth() < 160) || (m_labelPhoneImage.getHeight() < 140))
			{
		        width = m_labelPhoneImage.getWidth();
		        height = m_labelPhoneImage.getHeight();
		        if (width == 0) width = 180;
		        if (height == 0) height = 160;
		        s = "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height+", wmax "+(width+6)+", hmax "+(height+6);
			}
	        add(m_scrollImage, s);
	        add(snapshotHolder, "split 4, hmin 30, wmin 50");
	        Dimension selBtnSize = new Dimension(36, 36);
	        m_toggleSelect.setMaximumSize(selBtnSize);
	        m_toggleSelect.setMinimumSize(selBtnSize);
	        m_toggleSelect.setPreferredSize(selBtnSize);
	        m_toggleSelect.setBorder(null);
	        add(m_toggleSelect,"");
	        add(displaySelectionPanel, "hmin 35");
		}
		else 
		{ // Just the regular snapshot button 
	        // Without a dual display the same size rule applies, starting from 180x160.
	        int width = 180;
	        int height = 160;
	        String s = "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height;
			if ((m_labelPhoneImage.getWidth() < 160) || (m_labelPhoneImage.getHeight() < 140))
			{
		        width = m_labelPhoneImage.getWidth();
		        height = m_labelPhoneImage.getHeight();
		        if (width == 0) width = 180;
		        if (height == 0) height = 160;
		        s = "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height+", wmax "+(width+6)+", hmax "+(height+6);
			}
	        add(m_scrollImage, s);
	        add(snapshotHolder, "split 2");

			Dimension selBtnSize = new Dimension(36, 36);
	        m_toggleSelect.setMaximumSize(selBtnSize);
	        m_toggleSelect.setMinimumSize(selBtnSize);
	        m_toggleSelect.setPreferredSize(selBtnSize);
	        m_toggleSelect.setBorder(null);
	        add(m_toggleSelect,"align center, wrap");
		}
		
		// The transformation panel uses a checkbox in its border; unchecking it greys out
		// everything inside while the checkbox stays usable.
		if(abbyyPresent()){
			ComponentTitledBorder titledBorder =
				new ComponentTitledBorder(m_abbyyCheckBox, m_abbyyPanel);
			m_abbyyPanel.setBorder(titledBorder);
			m_abbyyPanel.setLayout(new MigLayout("",
					"[]",
					"2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]"));
			JPanel swatchPanel = new JPanel();
			JPanel switchPanel = new JPanel();

			m_fineTuneSlider.setPaintTicks(true);
			m_fineTuneSlider.setPaintLabels(true);
			m_fineTuneSlider.setSnapToTicks(true);
			m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
			m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
			// Initial slider setup matches contrast mode, the mode setContrastEnabled selects.
			m_fineTuneSlider.setValue(50);
			m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
			m_fineTuneSlider.setMinorTickSpacing(10);
			m_fineTuneSlider.setMajorTickSpacing(20);

			m_adjustContrastRB.setText(ADJUST_CONTRAST);
			// Each mode radio reconfigures the slider range and default before calling its
			// handler, which sets m_selectedTransMode and queues an extraction; changing the
			// slider fires stateChanged, which refreshes the preview.
			m_adjustContrastRB.addActionListener(new java.awt.event.ActionListener()
    		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					JRadioButton r = (JRadioButton) e.getSource();
					if(r.isSelected())
					{
						m_fineTuneSlider.setSnapToTicks(false);
						m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
						m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
						m_fineTuneSlider.setValue(50);
						m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
						m_fineTuneSlider.setMinorTickSpacing(10);
						m_fineTuneSlider.setMajorTickSpacing(20);
						m_adjustContrastRB_actionPerformed(e);
					}
				}
    		});
			// Black and white uses a centred range of -128..128 starting at 0, stored in
			// m_selectedColor as 1000 plus the value.
			m_convertToBWRB.setText(CONVERT_TO_BLACK_AND_WHITE);
			m_convertToBWRB.addActionListener(new java.awt.event.ActionListener()
    		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					JRadioButton r = (JRadioButton) e.getSource();
					if(r.isSelected())
					{							
						m_explanationLabel.setText(convertToBWTxt);
						m_fineTuneSlider.setSnapToTicks(false);
						m_fineTuneSlider.setMinimum(MIN_BW_SLIDER_VALUE);
						m_fineTuneSlider.setMaximum(MAX_BW_SLIDER_VALUE);
						m_fineTuneSlider.setValue(0);
						m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
						m_fineTuneSlider.setMinorTickSpacing(16);
						m_fineTuneSlider.setMajorTickSpacing(32);	
						m_convertToBWRB_actionPerformed(e);
					}
				}
    		});
			// Text colour uses 0..128 starting at 10, stored as 3000 plus the value.
			m_useForegroundRB.setText(USE_FOREGROUND);
			m_useForegroundRB.addActionListener(new java.awt.event.ActionListener()
    		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					JRadioButton r = (JRadioButton) e.getSource();
					if(r.isSelected())
					{							
						m_explanationLabel.setText(useForegroundTxt);
						m_fineTuneSlider.setSnapToTicks(false);
						m_fineTuneSlider.setMinimum(0);
						m_fineTuneSlider.setMaximum(128);
						m_fineTuneSlider.setValue(10);
						m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
						m_fineTuneSlider.setMinorTickSpacing(16);
						m_fineTuneSlider.setMajorTickSpacing(32);
						m_useForegroundRB_actionPerformed(e);
					}
				}
    		});
			// Background colour uses the same 0..128 range from this radio, stored as 4000 plus
			// the value.
			m_useBackgroundRB.setText(USE_BACKGROUND);
			m_useBackgroundRB.addActionListener(new java.awt.event.ActionListener()
    		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					JRadioButton r = (JRadioButton) e.getSource();
					if(r.isSelected())
					{							
						m_explanationLabel.setText(useBackgroundTxt);
						m_fineTuneSlider.setSnapToTicks(false);
						m_fineTuneSlider.setMinimum(0);
						m_fineTuneSlider.setMaximum(128);
						m_fineTuneSlider.setValue(10);
						m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
						m_fineTuneSlider.setMinorTickSpacing(16);
						m_fineTuneSlider.setMajorTickSpacing(32);
						m_useBackgroundRB_actionPerformed(e);
					}
				}
    		});
			// The group keeps exactly one transformation mode selected once any is chosen;
			// updateSelectedColor reads which one.
			ButtonGroup txBGrp = new ButtonGroup();

			txBGrp.add(m_adjustContrastRB);
			txBGrp.add(m_convertToBWRB);
			txBGrp.add(m_useForegroundRB);
			txBGrp.add(m_useBackgroundRB);
			// The selection button clears the current region and lets the user draw a new one.
			m_toggleSelect.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					m_toggleSelect_actionPerformed(e);
				}
			});
			m_abbyyPanel.add(m_abbyyCheckBox, "align left, aligny top");	
			m_abbyyPanel.add(m_useForegroundRB, "newline, wrap");
			m_abbyyPanel.add(m_useBackgroundRB, "align left");
			m_abbyyPanel.add(m_convertToBWRB, "newline");
			m_abbyyPanel.add(m_adjustContrastRB, "newline, align left");
			m_abbyyPanel.add(m_explanationLabel, "newline, span");

			// The swatch shows the colour picked by m_colorDropper; saveData stores it as both
			// text foreground and background.
			Dimension swatchSize = new Dimension(45, 20);
			m_swatchLabel.setBackground(Color.black);
			m_swatchLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			m_swatchLabel.setOpaque(true);
			m_swatchLabel.setActionMap(null);
			m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
			m_swatchLabel.setMinimumSize(swatchSize);
			m_swatchLabel.setMaximumSize(swatchSize);
			m_swatchLabel.setPreferredSize(swatchSize);
			swatchPanel.add(m_swatchLabel);
			m_colorDropper.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_TEXT_COLOR_THAT_DIVIDES_BLACK_FROM_WHITE_2);
			m_colorDropper.setIcon(IMG_DROPPER16);
			m_colorDropper.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					dropperActionPerformed(e);
				}
			});
			swatchPanel.add(m_colorDropper);
			m_abbyyPanel.add(swatchPanel, "newline, split 2"+", align left");

			// Slider moves only refresh the preview image; an extraction is queued on mouse
			// release instead, so dragging does not queue one request per step.
			m_fineTuneSlider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					JSlider slider = (JSlider) e.getSource();
  				int value = slider.getValue();
  				fineTuneSlider_stateChanged(value);
				}
			});


			m_fineTuneSlider.addMouseListener(new java.awt.event.MouseListener()
			{
				public void mousePressed(MouseEvent me){
				}
				public void mouseExited(MouseEvent me){
				}
				public void mouseEntered(MouseEvent me){
				}
				public void mouseClicked(MouseEvent me){
				}
				public void mouseReleased(MouseEvent me) {
					addExtractTextOperation(me.toString());
	  			}
			});
			m_abbyyPanel.add(m_fineTuneSlider, "newline, growy, wrap");
			// Toggling the checkbox enables or disables the panel contents, selects contrast mode
			// when enabled, and shows the image untransformed.
			m_abbyyCheckBox.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					boolean enabled = m_abbyyCheckBox.isSelected();
					setEnabled(m_abbyyPanel, enabled);
					if (enabled) setContrastEnabled();
					m_abbyyCheckBox.setEnabled(true);
					// Setting 0 also fires stateChanged, which recomputes m_selectedColor from the
					// new checkbox state.
					m_fineTuneSlider.setValue(0);
					m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0);
					repaint();
				}
			});
			add(m_abbyyPanel, "gaptop 2, aligny top, newline, align right, skip 1, growx, growy, spany 2, wmin 200, hmin 220");
		}
		else
		{
			// Classic layout without the extraction checkbox: text and background colour radios
			// with their swatches and droppers, plus a threshold spinner and a try button.
			double b = 3.0;
			double vs = 10.0;
			double[][] size1 = {  { b, -2.0, b, -2.0, b, -2.0, b },
		                     { b, -2.0, vs, -2.0, vs, -2.0, b, -1.0, b} };
			m_abbyyPanel.setLayout(new TableLayout(size1));
			m_abbyyPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(), TRANSFORMATION, TitledBorder.LEFT,
					TitledBorder.TOP));
			m_thresholdJLabel.setOpaque(true);
			m_thresholdJLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			m_thresholdJLabel.setText(Messages.MSG_COMPONENT_THRESHOLD);
			m_abbyyPanel.add(m_thresholdJLabel, "1, 5");
			m_thresholdSpinner.setValue(new Integer(5));
			m_abbyyPanel.add(m_thresholdSpinner, "3, 5");

			m_radioFG.setText(Messages.MSG_COMPONENT_TEXT_COLOR);
			// Selecting text colour enables only the text swatch and its dropper, cancels any
			// armed dropper, then recomputes the colour code and queues an extraction.
			m_radioFG.addActionListener(new java.awt.event.ActionListener()
    		{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					JRadioButton r = (JRadioButton) e.getSource();
					if(r.isSelected()){
						m_labelColor.setEnabled(true);
						m_textColorBtnDropper.setEnabled(true);
						m_labelBgColor.setEnabled(false);
						m_bgColorBtnDropper.setEnabled(false);
					}
					else{
						m_labelColor.setEnabled(false);
						m_textColorBtnDropper.setEnabled(false);
						m_labelBgColor.setEnabled(true);
						m_bgColorBtnDropper.setEnabled(true);
					}
					setCursor(m_oldCursor);
					m_labelPhoneImage.disableDropper();
					m_radioFG_actionPerformed(e);
				}
    		});
    	m_abbyyPanel.add(m_radioFG, "1, 1");
    m_radioBG.setText(Messages.MSG_COMPONENT_BG_COLOR);
    // Mirror of the text colour radio for the background swatch and dropper.
    m_radioBG.addActionListener(new java.awt.event.ActionListener()
    		{
    			public void actionPerformed(java.awt.event.ActionEvent e)
    			{
    				JRadioButton r = (JRadioButton) e.getSource();
    				if(r.isSelected()){
    					m_labelBgColor.setEnabled(true);
    					m_bgColorBtnDropper.setEnabled(true);
    					m_labelColor.setEnabled(false);
    					m_textColorBtnDropper.setEnabled(false);
    				}
    				else{
    					m_labelBgColor.setEnabled(false);
    					m_bgColorBtnDropper.setEnabled(false);
    					m_labelColor.setEnabled(true);
    					m_textColorBtnDropper.setEnabled(true);
    				}
    				setCursor(m_oldCursor);
    				m_labelPhoneImage.disableDropper();
    				m_radioBG_actionPerformed(e);
    			}
    		});
    	m_abbyyPanel.add(m_radioBG, "1, 3");
    	ButtonGroup grp1 = new ButtonGroup();
    	grp1.add(m_radioFG);
    	grp1.add(m_radioBG);
    	m_labelColor.setBackground(Color.black);
    	m_labelColor.setBorder(BorderFactory.createLoweredBevelBorder());
    	m_labelColor.setOpaque(true);
    	m_labelColor.setActionMap(null);
    	m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
    	m_abbyyPanel.add(m_labelColor, "3, 1");
    	m_labelBgColor.setBackground(Color.black);
    	m_labelBgColor.setBorder(BorderFactory.createLoweredBevelBorder());
    	m_labelBgColor.setOpaque(true);
    	m_labelBgColor.setActionMap(null);
    	m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
    	m_abbyyPanel.add(m_labelBgColor, "3, 3");
    	m_textColorBtnDropper.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_TEXT_COLOR_FROM_THE_PHONE_IMAGE_2);
    	m_textColorBtnDropper.addActionListener(new java.awt.event.ActionListener()
    			{
    				public void actionPerformed(java.awt.event.ActionEvent e)
    				{
    					m_btnDropper_actionPerformed(e);
    				}
    			});
    	m_abbyyPanel.add(m_textColorBtnDropper, "5, 1");
    	m_bgColorBtnDropper.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_BACKGROUND_COLOR_FROM_THE_PHONE_IMAGE_2);
    	m_bgColorBtnDropper.addActionListener(new java.awt.event.ActionListener()
    			{
    				public void actionPerformed(java.awt.event.ActionEvent e)
    				{
    					m_btnDropper2_actionPerformed(e);
    				}
    			});
    	m_abbyyPanel.add(m_bgColorBtnDropper, "5, 3");
    	m_tryThresholdBtn.setIcon(GEAR_RUN);
    	m_tryThresholdBtn.setToolTipText(Messages.MSG_COMPONENT_TRY_THE_THRESHOLD_VALUE_SPECIFIED_2);
    	m_tryThresholdBtn.addActionListener(new java.awt.event.ActionListener()
    			{
    				public void actionPerformed(java.awt.event.ActionEvent e)
    				{
    					m_editThreshold_actionPerformed(e);
    				}
    			});
    	m_abbyyPanel.add(m_tryThresholdBtn, "5, 5");

    	// Pressing Enter in the spinner's text field acts like the try button.
    	JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor)m_thresholdSpinner.getEditor();
    	spinnerEditor.getTextField().addActionListener(new ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				m_editThreshold_actionPerformed(e);
			}
		});
    	add(m_abbyyPanel, "3, 8, 3, 10");
		}
		// In display-only scripts the whole panel, the checkbox, the wait text and the image are
		// disabled.
		if (m_waitText != null && 
				m_waitText.getMetaScriptModel() != null
				&& m_waitText.getMetaScriptModel().isDisplayOnly())
		{// For read-only case do not allow any modification on the image text
		 // attributes
			setEnabled(this, false); // disable the whole panel, includes the check box as well
			m_abbyyCheckBox.setEnabled(false);
			m_textWaitText.setEditable(false);
			m_labelPhoneImage.setEnabled(false);
		}
		else
		{
			setEnabled(this, true);
			m_textWaitText.setEditable(true);
			
			m_abbyyCheckBox.setEnabled(true);
			m_labelPhoneImage.setEnabled(true);
		}
		if (touchOffsetPanel != null) add(touchOffsetPanel,"newline");
    }
	
	/**
	 * Recursively disables or enables nested panels' children as well as each direct child, since
	 * Swing's setEnabled on a container does not propagate.
	 */
	private void setEnabled(JPanel panel, boolean enabled)
	{
		Component[] comp = panel.getComponents();
		for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JPanel) {
                setEnabled((JPanel)comp[i], enabled);
            }
            comp[i].setEnabled(enabled);
        }
	}

	/**
	 * Switches to contrast mode and positions the slider from the stored code: 2035 gives slider
	 * 35, while a code outside the contrast range such as 0 gives -2000, which the slider clamps
	 * to its minimum of 0.
	 */
	private void setContrastEnabled()
	{
		m_adjustContrastRB.setSelected(true);
		m_convertToBWRB.setSelected(false);
		m_useForegroundRB.setSelected(false);
		m_useBackgroundRB.setSelected(false);
		m_selectedTransMode = 2;
		int sliderValue = m_selectedColor-2000;
		m_explanationLabel.setText(adjustContrastTxt);
    	m_fineTuneSlider.setSnapToTicks(false);
    	m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
    	m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
		m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
		m_fineTuneSlider.setMinorTickSpacing(10);
		m_fineTuneSlider.setMajorTickSpacing(20);
		m_fineTuneSlider.setValue(sliderValue);
		// Contrast mode reads the text colour from the swatch.
		m_lastColor = m_swatchLabel.getBackground().getRGB() & 0x00ffffff;
	}
	
	/**
	 * Every caller branches on this result; returning true selects the transformation panel with
	 * slider and swatch over the classic colour spinner.
	 */
	public boolean abbyyPresent(){
		return true;
	}
	
	/**
	 * Stops the extraction timer, if any, and wakes the capture thread so that it exits.
	 */
	public void cleanup() {
		if(m_sliderTimer != null){
			m_sliderTimer.setStopTimer(true);
		}
		m_stopped = true;
		wakeupCaptureThread();
	}

	/**
	 * Slot of the owning element or branch; -1 in text resource mode, where no element exists.
	 */
	private int getSlotIndex()
	{
		if (m_waitBranch != null)
		{
			return m_waitBranch.getElementVisual().getSlotIndex();
		}
		if (m_waitText != null)
		{
			return m_waitText.getSlotIndex();
		}
		return -1;
	}
	
	/**
	 * @return the color as an "R=..,G=..,B=.." string
	 */
	private String getRGBString(Color color) {
		return "R=" + color.getRed() + ",G=" + color.getGreen() + ",B=" + color.getBlue();
	}
	
	/**
	 * For NavTo elements the page at "" is enabled only when the wait type is 1.
	 */
	public void setPropertyPeer(IPropertyPeer peer)
	{
		if (m_waitText instanceof NavTo)
		{
			peer.setEnableAt("", ((NavTo)m_waitText).getWaitType() == 1);
		}
	}
	
	public JPanel getJPanel()
	{
		return this;
	}

	public String getTabName()
	{
		if(m_waitBranch != null){
			return m_waitBranch.getName();
		}
		return Messages.MSG_COMPONENT_WAIT_TEXT_6;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_WAIT_TEXT16;
	}

	/**
	 * Text resources need no check; other modes fail only when the resource panel rejects its
	 * selection.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		if (m_textResource != null)
		{
			return true;
		}
		if (m_resPanel != null && !m_resPanel.validateResource(mainFrame))
		{
			return false;
		}
		return true;
	}

	/**
	 * Copies the helper's stored values into the widgets and decodes m_selectedColor into a mode,
	 * slider position or classic threshold. It can run more than once, from the constructor and
	 * from m_btn_checkResource when helpers are swapped, so it restarts the extraction thread and
	 * re-registers the combo listener each time.
	 */
	public void initData()
	{
		//update the Text to Wait for text for the supported language
		String rawText = m_helperWaitText.getTextToWait();
		try
		{
			if (rawText != null)
			{
				byte [] rawBytes = rawText.getBytes("UTF-8");
				rawText = new String(rawBytes,"UTF-8");
			}
			else
			{
				// A missing text becomes empty so the text area and m_lastText are never null.
				rawText = "";
			}
		}
		catch (UnsupportedEncodingException e1)
		{
			// don't change the text - use what is in the string
		}
		m_textWaitText.setText(rawText);
		// Alpha is masked off so colours compare and print as plain RGB.
		m_lastColor = m_helperWaitText.getTextForeground() & 0x00ffffff;
		m_lastBgColor = m_helperWaitText.getTextBackground() & 0x00ffffff;
		m_lastText = rawText;
		m_selectedColor = m_helperWaitText.getSelectedColor();
		m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
		m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_THE_LATEST_SNAP_2);
		m_textColorBtnDropper.setIcon(IMG_DROPPER16);
		m_bgColorBtnDropper.setIcon(IMG_DROPPER16);
		
		String internalLanguage = m_helperWaitText.getTextToWaitLanguage();
		if(internalLanguage == null){
			// A helper without a language defaults to English before mapping to the combo's
			// display name.
			internalLanguage = "English";
		}
		String externalAbbyyString = LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languageMappings, internalLanguage);
		m_languages.setSelectedItem(externalAbbyyString);
		setExtractLanguage((String)m_languages.getSelectedItem(), false);
		// The listener is removed before being added so repeated initData calls do not register it
		// twice, and it is attached after setSelectedItem so this programmatic selection does not
		// queue an extraction.
		m_languages.removeActionListener(this);
		m_languages.addActionListener(this);
		m_failThresholdTextField.setText(Integer.toString(m_helperWaitText.getFailThreshold()));
		
		if(!abbyyPresent()){
			m_labelColor.setBackground(new Color(m_lastColor));
			m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));

			m_labelBgColor.setBackground(new Color(m_lastBgColor));
			m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
			// Classic decoding: text colour codes run from -265 to -11 and background codes from
			// 11 to 264; any other non-zero value falls back to text colour with zero threshold.
			if(m_selectedColor == TEXT_COLOR || m_selectedColor < -10 && m_selectedColor > -266){
				//Text Color
				m_radioFG.setSelected(true);
				m_labelBgColor.setEnabled(false);
				m_bgColorBtnDropper.setEnabled(false);
				m_radioBG.setSelected(false);
				if(m_selectedColor == TEXT_COLOR){
					m_localThreshold = 0;
				}
				else{
					// For example a code of -25 gives threshold 15.
					m_localThreshold = -1 * m_selectedColor - 10;
				}
			}
			else if(m_selectedColor == BACK_COLOR || m_selectedColor < 265 && m_selectedColor > 10){
				//Background Color
				m_radioFG.setSelected(false);
				m_labelColor.setEnabled(false);
				m_textColorBtnDropper.setEnabled(false);
				m_radioBG.setSelected(true);
				if(m_selectedColor == BACK_COLOR){
					m_localThreshold = 0;
				}
				else{
					// For example a code of 25 gives threshold 15.
					m_localThreshold = m_selectedColor - 10;
				}
			}
			else{
				//Default Color
				if(m_selectedColor != 0){
					String sampleText = "";
					m_textExtractSample.setText(sampleText);
				}
				m_radioFG.setSelected(true);
				m_labelBgColor.setEnabled(false);
				m_bgColorBtnDropper.setEnabled(false);
				m_radioBG.setSelected(false);
				m_localThreshold = 0;
				// The default case returns early, so the timer, cursor and selection-button setup
				// below are skipped.
				return;
			}
			m_thresholdSpinner.setValue(new Integer(m_localThreshold));
			m_textColorBtnDropper.setIcon(IMG_DROPPER16);
			m_bgColorBtnDropper.setIcon(IMG_DROPPER16);
			try {
				m_oldCursor = getCursor();
				// The dropper cursor uses hot spot (9, 22) in the cursor image.
				m_dropCursor = Toolkit.getDefaultToolkit().createCustomCursor(UIDefines.IMG_CURSOR_DROPPER32,
                   new Point(9, 22), "");
			}
			catch(Exception ex) {
				Log.error("WaitTextPanel, Error: "+ex);
				ex.printStackTrace();
			}
		}
		else{
			// Extraction mode: the checkbox starts selected and the swatch shows the stored text
			// colour before the code is decoded.
			m_abbyyCheckBox.setSelected(true);
			m_swatchLabel.setBackground(new Color(m_lastColor));
			m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
			int sliderValue = 0;
			// Each range decodes one mode; slider value is the code minus the mode's base.
			if(m_selectedColor >= 2000 && m_selectedColor < 3000){
				setContrastEnabled();
			}
			else if(m_selectedColor >= 872 && m_selectedColor <= 1128){
				m_adjustContrastRB.setSelected(false);
				m_convertToBWRB.setSelected(true);
				m_useForegroundRB.setSelected(false);
				m_useBackgroundRB.setSelected(false);
				m_selectedTransMode = 1;
				// For example 980 gives slider -20 in black-and-white mode.
				sliderValue = m_selectedColor-1000;
				m_explanationLabel.setText(convertToBWTxt);
              	m_fineTuneSlider.setSnapToTicks(false);
              	m_fineTuneSlider.setMinimum(MIN_BW_SLIDER_VALUE);
              	m_fineTuneSlider.setMaximum(MAX_BW_SLIDER_VALUE);
				m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
				m_fineTuneSlider.setMinorTickSpacing(16);
				m_fineTuneSlider.setMajorTickSpacing(32);
				m_fineTuneSlider.setValue(sliderValue);		
				m_lastColor = m_swatchLabel.getBackground().getRGB() & 0x00ffffff;
			}else if(m_selectedColor >= 3000 && m_selectedColor < 4000){
				m_adjustContrastRB.setSelected(false);
				m_convertToBWRB.setSelected(false);
				m_useForegroundRB.setSelected(true);
				m_useBackgroundRB.setSelected(false);
				m_selectedTransMode = 3;
				// For example 3010 gives slider 10 in text colour mode.
				sliderValue = m_selectedColor-3000;
				m_explanationLabel.setText(useForegroundTxt);
              	m_fineTuneSlider.setSnapToTicks(false);
              	m_fineTuneSlider.setMinimum(0);
              	m_fineTuneSlider.setMaximum(128);

				m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
				m_fineTuneSlider.setMinorTickSpacing(16);
				m_fineTuneSlider.setMajorTickSpacing(32);
				m_fineTuneSlider.setValue(sliderValue);		
				m_lastColor = m_swatchLabel.getBackground().getRGB() & 0x00ffffff;
			}else if(m_selectedColor >= 4000 && m_selectedColor < 5000){
				m_adjustContrastRB.setSelected(false);
				m_convertToBWRB.setSelected(false);
				m_useForegroundRB.setSelected(false);
				m_useBackgroundRB.setSelected(true);
				m_selectedTransMode = 4;
				// For example 4010 gives slider 10; this path uses 0..100 with ticks of 20, and
				// the swatch colour becomes the background colour.
				sliderValue = m_selectedColor-4000;
				m_explanationLabel.setText(useBackgroundTxt);
              	m_fineTuneSlider.setSnapToTicks(false);
              	m_fineTuneSlider.setMinimum(0);
              	m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);

				m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
				m_fineTuneSlider.setMinorTickSpacing(10);
				m_fineTuneSlider.setMajorTickSpacing(20);
				m_fineTuneSlider.setValue(sliderValue);		
				m_lastBgColor = m_swatchLabel.getBackground().getRGB() & 0x00ffffff;
			}else{
				//default setting
				if(m_selectedColor == TEXT_COLOR){
					m_abbyyCheckBox.setSelected(false);
					setEnabled(m_abbyyPanel, false);
					m_abbyyCheckBox.setEnabled(true);
				}else{
					String sampleText = "";
					m_textExtractSample.setText(sampleText);
					setContrastEnabled();
					return;
				}
			}
		}
		// Only one extraction thread runs: the previous one is stopped before a new one starts,
		// and the new one extracts once immediately.
		if (m_sliderTimer != null) m_sliderTimer.setStopTimer(true);
		m_sliderTimer = new TimerThread();
		m_sliderTimer.start();
		m_sliderTimer.setRefreshTimer(200);
		m_sliderTimer.setExtractTimer(950);
		m_toggleSelect.setIcon(IMG_IMAGESELECT24);
		m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_7);
		// The selection button reflects whether the helper stores a custom region.
		if(m_helperWaitText.getIncludeSelection()){
			m_toggleSelect.setSelected(true);
		}
		else{
			m_toggleSelect.setSelected(false);
		}
	}
	
	/**
	 * Loads the stored image: the helper's embedded raw data first, otherwise the cached image
	 * under the owner's header. Missing data becomes an empty string. It also builds
	 * m_labelPhoneImage, without a device when no device model exists.
	 */
	public void initPhoneImage(ScriptDisplay scriptDisplay)
	{
		int width = m_helperWaitText.getImageWidth();
		int height = m_helperWaitText.getImageHeight();

		String rawData = m_helperWaitText.getRawImageData();
		if(rawData == null || rawData.isEmpty()){

			ImageHeader header = null;
			if(m_textResource != null){
				header = m_textResource.getResourceInstance().getImageHeader();
			} else if(m_waitBranch != null){
				ScriptBranchComponent branch = m_waitBranch.getScriptBranch();
				header = branch.getImageHeader();
			} else if(m_waitText != null){
				ScriptComponent element = m_waitText.getScriptElement();
				header = element.getImageHeader();
			}
			byte[] rawBytes = null;
			if(header != null)
				rawBytes = ImageCache.loadImage(header, false, true);
			if(rawBytes == null || rawBytes.length == 0){
					rawData = "";
			}else{
				rawData = new String(rawBytes);
			}
		}

		int[][] imageData = ImageUtil.rawStringToImage(rawData, width,height);

		LegacyDeviceModel legacyDeviceModel;
		// Device choice: text resources use the phone select model, macro scripts the device
		// tracker, and other scripts the device of the element's slot; with no device, m_deviceIF
		// stays as it was.
		if(m_textResource != null)
		{
			legacyDeviceModel = m_textResource.getPhoneSelectModel().getDeviceTracker().getSelectedDevice();
		}
		else if(m_metaScriptModel.isMacroScript())
		{
			legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
		}
		else{
			legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
		}

		if(legacyDeviceModel != null)
			m_deviceIF = legacyDeviceModel.getDeviceIF();
		Rectangle includeRegion;
		// Without a stored region the whole image, from (0,0) to width by height, is the include
		// region.
		if(m_helperWaitText.getIncludeSelection()){
			includeRegion = new Rectangle(m_helperWaitText.getSelectX(),m_helperWaitText.getSelectY(),m_helperWaitText.getSelectW(),m_helperWaitText.getSelectH());
		}
		else{
			includeRegion = new Rectangle(0, 0, width, height);
		}
		m_labelPhoneImage = new PhoneSnapshot(m_deviceIF, imageData, width, height, true, includeRegion,this, m_selectedTransMode);
		m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
		// The snapshot's own mouse handlers are detached and the panel is attached instead, so the
		// panel's handlers can add tooltips before forwarding each event.
		m_labelPhoneImage.removeMouseMotionListener(m_labelPhoneImage);
		m_labelPhoneImage.removeMouseListener(m_labelPhoneImage);
		m_labelPhoneImage.addMouseListener(this);
		m_labelPhoneImage.addMouseMotionListener(this);
	}
	
	/**
	 * Capture loop: each wakeup while not stopped disables the UI, shows the loading panel, takes
	 * a snapshot, then re-enables the UI; a wakeup after m_stopped is set ends the thread.
	 */
	public void run(){
		while(!m_stopped){
			waitForCapture();
			if (!m_stopped) {
				enableDisableAll(false);
				// The scroll pane is re-enabled so the loading indicator inside it is not greyed.
				m_scrollImage.setEnabled(true);
				m_scrollImage.setViewportView(loadingPanel2);
				try {
					m_btnSnapshot_actionPerformed(null);
				} catch (Exception ex) {
					Log.error(ex);
					// On failure the loading panel would stay in the viewport, so the previous
					// image is put back on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							displayTheOrigImage();
						}
					});
				}
				enableDisableAll(true);
				// enableDisableAll(true) enabled everything, so the transformation panel is greyed
				// again when its checkbox is off, leaving the checkbox usable.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(!m_abbyyCheckBox.isSelected()){
							setEnabled(m_abbyyPanel, false);
							m_abbyyCheckBox.setEnabled(true);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Enables or disables all child components, running directly on the event thread or posting
	 * itself there from the capture thread.
	 */
	private void enableDisableAll(final boolean enabled) {
		Runnable runnable = new Runnable() {
			public void run() {
				Component[] comp = getComponents();
				for (int i = 0; i < comp.length; i++) {
		            if (comp[i] instanceof JPanel) {
		                setEnabled((JPanel)comp[i], enabled);
		            }
		            comp[i].setEnabled(enabled);
		        }
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
		
	}
	
	/**
	 * Blocks on the panel's monitor without a time limit until notified; any exception, including
	 * interruption, is swallowed so run() simply re-checks m_stopped.
	 */
	public synchronized void waitForCapture() {
		try {
			wait(0);
		} catch (Exception e) {
		}
	}

	/**
	 * notify wakes the capture thread only if it is currently waiting; a notification sent while
	 * it is busy capturing is not remembered.
	 */
	public synchronized void wakeupCaptureThread() {
		try{notify();} catch (Exception e) {}		
	}
	
	public void saveData()
	{
		// Both threads are told to stop before saving so no snapshot or extraction races the
		// write.
		if (m_sliderTimer != null) m_sliderTimer.setStopTimer(true);
		m_stopped = true;
		wakeupCaptureThread();
		
		savePhoneImage();
		// getSelectedObjects is non-null only while the main radio is selected, so main means
		// primary display and anything else means secondary.
		if (m_radioMainDisplay.getSelectedObjects() != null)
		{
			m_helperWaitText.setSecondaryDisplay(false);
		}
		else
		{
			m_helperWaitText.setSecondaryDisplay(true);
		}

		if (m_resPanel != null) m_resPanel.saveData();
		
		m_helperWaitText.setTextToWait(m_textWaitText.getText());
		String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem());
		m_helperWaitText.setTextToWaitLanguage(internalAbbyLanguage);
		try{
			// An empty or non-numeric field leaves the helper's previous threshold in place.
			m_helperWaitText.setFailThreshold(Integer.parseInt(m_failThresholdTextField.getText()));
		}catch(Exception e){
			// Invalid number: keep the previous threshold
		}
		if(abbyyPresent()){
			// In extraction mode the swatch colour is stored as both foreground and background.
			m_helperWaitText.setTextForeground(m_swatchLabel.getBackground().getRGB() & 0x00ffffff);
			m_helperWaitText.setTextBackground(m_swatchLabel.getBackground().getRGB() & 0x00ffffff);	
		}
		else{
			m_helperWaitText.setTextForeground(m_labelColor.getBackground().getRGB());
			m_helperWaitText.setTextBackground(m_labelBgColor.getBackground().getRGB());
		}
		// Recomputes the packed code from the widgets; with the checkbox off it becomes 0, which
		// is what gets stored.
		updateSelectedColor();
		if (touchOffsetPanel != null) touchOffsetPanel.saveData();
		
    if(m_abbyyCheckBox.isSelected())
    {
    	m_helperWaitText.setSelectedColor(m_selectedColor);
    }
    else{
    	m_helperWaitText.setSelectedColor(0);
    }
		// Only the owner that this panel was built for is updated, and script owners also save the
		// script XML.
		if (m_textResource != null)
		{	// Only need to update Resource Bundle
			m_textResource.toResourceInstance();
		}
		else if (m_waitText != null)
		{
			m_waitText.toScriptElement();
			m_waitText.getMetaScriptModel().getMetaControl().saveScriptXML();
		}
		else if(m_waitBranch != null)
		{
			m_waitBranch.toScriptBranch();
			m_waitBranch.getElementVisual().getMetaScriptModel().getMetaControl().saveScriptXML();
		}
	}
	
	/**
	 * Writes the current snapshot back to the helper, either through a new or reused ImageHeader
	 * saved in ImageCache or as raw data embedded in the helper, and records the selection region.
	 * An empty or zero-sized image marks the helper's image invalid instead.
	 */
	public void savePhoneImage()
	{
		if (m_labelPhoneImage == null) return;
		int[][] imageData = m_labelPhoneImage.getImageData();

		int width = m_labelPhoneImage.getImageWidth();
		int height = m_labelPhoneImage.getImageHeight();
		if(imageData != null && width > 0 && height > 0)
		{	// Replace 'image_valid' and 'raw_image_data' attributes with a ImageHeader association setting
			String rawData = ImageUtil.image2dToRawString(imageData, width, height);
			if (bImageSeparated)
			{
				byte[] rawBytes = rawData.getBytes();

				ImageHeader header = null;
				ScriptBranchComponent branch = null;
				ScriptComponent element = null;
				if (m_waitBranch != null) 
				{
					branch = m_waitBranch.getScriptBranch();
					// Branches and elements get a new header on every save; a text resource reuses
					// its existing header and only creates one when none is set.
					header = m_waitBranch.getScriptBranch().newImageHeader();
				}
				else if (m_waitText != null) 
				{
					element = m_waitText.getScriptElement();
					header = element.newImageHeader();
				}
				else if (m_textResource != null)
				{
					header = m_textResource.getResourceInstance().getImageHeader();
					// Need create new header if old one is not existing
					if (header == null) header = m_textResource.getResourceBundle().newImageHeader();						
				}
				// NPE barrier
				if (header != null)
				{
					header.setImageFormat("DAT");
					// The version is bumped so the saved image differs from any cached copy and
					// the helper records the new number.
					header.setVersion(header.getVersion() + 1);
				}
				// Pre-check and commit to confirm that image header is successfully saved
				if (m_waitBranch != null) 
				{
					m_waitBranch.toScriptBranch();
				}
				else if (m_waitText != null) 
				{
					m_waitText.toScriptElement();
				}
				// Committing persists the header; the wait, limited to 60, lets it become
				// available before a new transaction stores the image bytes under it.
				m_dataAccess.commit();
				if (header != null)
				{
					try
					{
						header.waitAvailable(60);
					}
					catch (InterruptedException e)
					{
						Log.error(e);
					}
				}
				m_dataAccess.beginTransaction("Save Image");
				// Ensure ImageHeader exists before saving ImageData
				ImageCache.saveImage(header, rawBytes, true);
				ImageData imgData = header.getImageData();
				// The raw data is cleared because the image now lives in the cache under the
				// header id recorded below.
				m_helperWaitText.setRawImageData("");
				m_helperWaitText.setImageValid(true);
				m_helperWaitText.setImageWidth(width);
				m_helperWaitText.setImageHeight(height);
				m_helperWaitText.setImageVersion(header.getVersion());
				m_helperWaitText.setImageFormat(header.getImageFormat());
				m_helperWaitText.setImageHeaderId(header.getID());
				Log.debug3("New mode: ", "Separate image data saved with image_header_id="
						+header.getID()+", image_data_id="+imgData.getID());
				Rectangle includeRegion = m_labelPhoneImage.getSelection();
				// A region is stored only when it is at least 4 wide or 4 high and differs from
				// the full image: on a 100x200 image, (0,0,100,200) is treated as no selection,
				// while (10,20,50,30) is kept.
				if (includeRegion != null && 
						((includeRegion.width >= 4) || (includeRegion.height >= 4)) &&
						(includeRegion.x != 0 || includeRegion.y != 0 ||
						includeRegion.width != width || includeRegion.height != height))
				{	// Only if the selected area is not default, save it into helper 
					m_helperWaitText.setIncludeSelection(true);
					m_helperWaitText.setSelectX(includeRegion.x);
					m_helperWaitText.setSelectY(includeRegion.y);		
					m_helperWaitText.setSelectW(includeRegion.width);
					m_helperWaitText.setSelectH(includeRegion.height);
				}
				else
				{
					m_helperWaitText.setIncludeSelection(false);
					m_helperWaitText.setSelectX(0);
					m_helperWaitText.setSelectY(0);		
					m_helperWaitText.setSelectW(width);
					m_helperWaitText.setSelectH(height);
				}
				// The header is linked to whichever owner this panel edits.
				if (m_textResource != null)
				{
					m_textResource.getResourceInstance().setImageHeader(header);
				}
				else if (m_waitBranch != null && branch != null)
				{
					branch.setImageHeader(header);
				}
				else if (m_waitText != null)
				{
					element.setImageHeader(header);
				}
			}
			else
			{
				// Embedded mode keeps the whole raw image string in the helper.
				m_helperWaitText.setImageValid(true);
				m_helperWaitText.setImageWidth(width);
				m_helperWaitText.setImageHeight(height);
				m_helperWaitText.setRawImageData(rawData);
				Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");
			}
        }
		else{
			m_helperWaitText.setImageValid(false);
			m_helperWaitText.setImageWidth(0);
			m_helperWaitText.setImageHeight(0);
			m_helperWaitText.setRawImageData("");			
		}
		// Save header ID into element as backup for wrong association
		if (((m_waitBranch != null) && (m_waitBranch.getScriptBranch().getScript() == null)) ||
				((m_waitText != null) && (m_waitText.getScriptElement().getScript() == null)))
		{	// Maintain the lost reference case on standard image 
			if (m_waitText != null)
			{
				if (m_waitText.getScriptElement().getImageHeader() != null)
				{	// Image header is for backup purpose - similar as HelperResource, ResourceObj
					m_waitText.getScriptElement().setImageHeaderSID(m_waitText.getScriptElement().getImageHeader().getID());
				}
				m_waitText.toScriptElement();
				m_waitText.getMetaScriptModel().getMetaControl().saveScriptXML();
			}
			else if (m_waitBranch != null)
			{
				if (m_waitBranch.getScriptBranch().getImageHeader() != null)
				{	// Image header is for backup purpose - similar as HelperResource, ResourceObj
					m_waitBranch.getScriptBranch().setImageHeaderSID(m_waitBranch.getScriptBranch().getImageHeader().getID());
				}
				m_waitBranch.toScriptBranch();
				m_waitBranch.getElementVisual().getMetaScriptModel().getMetaControl().saveScriptXML();
			}
		}
	}
	
	/**
	 * Called on the capture thread: the display radios are enabled during the capture, then set to
	 * the display actually captured and locked, with UI changes posted to the event thread.
	 */
	private void takeImageSnapshot(final boolean frontDisplay)
	{
		Runnable runnable1 = new Runnable() {
			public void run() {
				m_radioFrontDisplay.setEnabled(true);
				m_radioMainDisplay.setEnabled(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable1.run();
		} else {
			SwingUtilities.invokeLater(runnable1);
		}
		
		m_labelPhoneImage.takeImageSnapshot();
		
		Runnable runnable2 = new Runnable() {
			public void run() {
				m_radioFrontDisplay.setSelected(frontDisplay);
				m_radioMainDisplay.setSelected(!frontDisplay);
				m_radioFrontDisplay.setEnabled(false);
				m_radioMainDisplay.setEnabled(false);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable2.run();
		} else {
			SwingUtilities.invokeLater(runnable2);
		}
	}
	
	/**
	 * Clears the selection and shows the untransformed image with mode 0, then re-enables drawing
	 * and queues an extraction over the whole image.
	 */
	void m_toggleSelect_actionPerformed(ActionEvent e)
	{
		m_labelPhoneImage.disableSelection();
		m_textColorBtnDropper.setSelected(false);
		m_labelPhoneImage.clearSelection();
		m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
		m_labelPhoneImage.enableSelection();
		addExtractTextOperation(e.toString());
	}

	
	/**
	 * Runs on the capture thread through run(). The dual-display check uses m_deviceIF from
	 * initPhoneImage, while in resource mode the snapshot itself uses the device currently
	 * selected in the phone select model.
	 */
	void m_btnSnapshot_actionPerformed(ActionEvent e)
	{
		if(m_phoneSelectModel != null)
		{
			LegacyDeviceModel deviceModel = m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
			DeviceIF deviceIF = deviceModel.getDeviceIF();
			m_labelPhoneImage.setDeviceIF(deviceIF);
		}
		// Dual-display phones with the flip closed use the front display
		takeImageSnapshot(m_deviceIF.getDevice().getIsDualDisplay() && m_deviceIF.getFlipClosed());
		

		// After the capture the wrapper is rebuilt because the new image can have a different
		// size; the extraction request is queued in the same event-thread task.
		Runnable runnable = new Runnable() {
			public void run() {
				m_labelPhoneImage.clearSelection();
				addExtractTextOperation("Capture screen");
				m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
				XYLayout viewLayout = new XYLayout();
				viewLayout.setWidth(m_labelPhoneImage.getWidth());
				viewLayout.setHeight(m_labelPhoneImage.getHeight());
				JPanel imageWrapper = new JPanel();
				imageWrapper.setLayout(viewLayout);
				imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
				m_scrollImage.setViewportView(imageWrapper);
			}
		};
		
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Arming the text dropper remembers the current colour and switches the cursor; disarming
	 * without a pick restores that colour, undoing any hover preview.
	 */
	void m_btnDropper_actionPerformed(ActionEvent e)
	{
		m_currentDropper = TEXT_DROPPER;
		if (m_textColorBtnDropper.getSelectedObjects() != null)
		{
			m_toggleSelect.setSelected(false);
			m_lastColor = m_labelColor.getBackground().getRGB() & 0x00ffffff;
			m_labelPhoneImage.enableDropper();
			setCursor(m_dropCursor);
		}
		else
		{
			m_labelPhoneImage.disableDropper();
			m_labelColor.setBackground(new Color(m_lastColor));
			m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
			setCursor(m_oldCursor);
		}
		addExtractTextOperation(e.toString());
	}
	
	/**
	 * Background dropper counterpart, restoring m_lastBgColor when disarmed.
	 */
	void m_btnDropper2_actionPerformed(ActionEvent e)
	{
		m_currentDropper = BACK_DROPPER;
		if (m_bgColorBtnDropper.getSelectedObjects() != null)
		{
			m_lastBgColor = m_labelBgColor.getBackground().getRGB() & 0x00ffffff;
			m_labelPhoneImage.enableDropper();
			setCursor(m_dropCursor);
		}
		else
		{
			m_labelPhoneImage.disableDropper();
			m_labelBgColor.setBackground(new Color(m_lastBgColor));
			m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
			setCursor(m_oldCursor);
		}
		addExtractTextOperation(e.toString());
	}
	
	/**
	 * Arming the swatch dropper shows the untransformed image so the true colours can be picked;
	 * disarming restores the remembered swatch colour.
	 */
	void dropperActionPerformed(ActionEvent e)
	{
		m_currentDropper = BLACK_AND_WHITE_DROPPER;
		if (m_colorDropper.getSelectedObjects() != null)
		{
			m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
			m_lastSwatchColor = m_swatchLabel.getBackground().getRGB() & 0x00ffffff;
			m_labelPhoneImage.enableDropper();
			setCursor(m_dropCursor);
		}
		else
		{
			m_labelPhoneImage.disableDropper();
			m_swatchLabel.setBackground(new Color(m_lastSwatchColor));
			m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
			setCursor(m_oldCursor);
		}
	}
	
	/**this will run when the slider state is changed**/
	void fineTuneSlider_stateChanged(int value)
	{  
		m_fineTuneSlider.setToolTipText(""+value);
		updateSelectedColor();
		m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, m_selectedColor, m_selectedTransMode, m_labelPhoneImage.getSelection());
	}

	/**
	 * Builds m_selectedColor from the widgets. Examples: contrast with slider 35 gives 2035, black
	 * and white with slider -20 gives 980, classic text colour with threshold 15 gives -25 and
	 * with threshold 0 gives TEXT_COLOR. With the checkbox off, every colour and mode resets to 0;
	 * with no mode radio selected, the code stays unchanged.
	 */
	void updateSelectedColor()
	{
		if(abbyyPresent() && !m_abbyyCheckBox.isSelected()){
			m_selectedColor = 0;
			m_selectedTransMode = 0;
			m_lastColor = 0;
			m_lastBgColor = 0;
			m_selectedColor=0;
		}else if(abbyyPresent()){
			int sliderValue = m_fineTuneSlider.getValue();
			if(m_adjustContrastRB.getSelectedObjects() != null){
				m_selectedColor = 2000 + sliderValue;
			}else if(m_convertToBWRB.getSelectedObjects() != null){
				m_selectedColor = 1000 + sliderValue;
			}else if(m_useForegroundRB.getSelectedObjects() != null){
				m_selectedColor = 3000 + sliderValue;
			}else if(m_useBackgroundRB.getSelectedObjects() != null){
				m_selectedColor = 4000 + sliderValue;
			}
		}
		else{
			// Classic mode reads the threshold from the spinner, keeping the previous one if the
			// value is null.
			Integer spinnerValue = (Integer)m_thresholdSpinner.getValue();
			if (spinnerValue != null)
				m_localThreshold = spinnerValue;
			if(m_radioFG.getSelectedObjects() != null){
				// Text Color
				if(m_localThreshold == 0){
					m_selectedColor = TEXT_COLOR;
				}
				else{
					m_selectedColor = -1 * (m_localThreshold + 10);
				}
			}
			else{
				// Background Color
				if(m_localThreshold == 0){
					m_selectedColor = BACK_COLOR;
				}
				else{
					m_selectedColor = m_localThreshold + 10;
				}
			}
		}
	}
	
	/**
	 * Recomputes the code and queues an extraction; the wait cursor shows only while queueing,
	 * since extraction runs on TimerThread.
	 */
	void m_editThreshold_actionPerformed(ActionEvent e)
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		updateSelectedColor();
		addExtractTextOperation(e.toString());
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	void m_radioFG_actionPerformed(ActionEvent e)
	{
		m_editThreshold_actionPerformed(e);
	}
	
	/**
	 * Both classic colour radios share the same handler path.
	 */
	void m_radioBG_actionPerformed(ActionEvent e)
	{
		m_radioFG_actionPerformed(e);
	}

	/**
	 * Each mode handler sets the mode number first so updateSelectedColor and the queued
	 * extraction use it.
	 */
	void m_convertToBWRB_actionPerformed(ActionEvent e)
	{
		m_selectedTransMode = 1;
		m_editThreshold_actionPerformed(e);
	}
	void m_adjustContrastRB_actionPerformed(ActionEvent e)
	{
		m_selectedTransMode = 2;
		m_editThreshold_actionPerformed(e);
	}
	void m_useForegroundRB_actionPerformed(ActionEvent e)
	{
		m_selectedTransMode = 3;
		m_editThreshold_actionPerformed(e);
	}

	void m_useBackgroundRB_actionPerformed(ActionEvent e)
	{
		m_selectedTransMode = 4;
		m_editThreshold_actionPerformed(e);
	}
	


	/**
	 * A changed region only queues a new extraction.
	 */
	public void eventSetVisibleRegion(Rectangle visibleRegion) {
		addExtractTextOperation("Selected visible region");
	}

	/**
	 * Hover previews the colour in the label of the armed dropper without changing the stored
	 * colours.
	 */
	public void eventHoverColor(int rgb){
		if(m_currentDropper == TEXT_DROPPER){
			m_labelColor.setBackground(new Color(rgb));
			m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
		}
		else if(m_currentDropper == BACK_DROPPER){
			m_labelBgColor.setBackground(new Color(rgb));
			m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
		}
		else if(m_currentDropper == BLACK_AND_WHITE_DROPPER){
			m_swatchLabel.setBackground(new Color(rgb));
			m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
		}
	}
	/**
	 * A click commits the colour: it is stored in the matching field, the label is updated and the
	 * dropper button is released.
	 */
	public void eventSetColor(int rgb)
	{
		if(m_currentDropper == TEXT_DROPPER){
			m_lastColor = rgb & 0x00ffffff;
			m_labelColor.setBackground(new Color(rgb));
			m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
			m_textColorBtnDropper.setSelected(false);
		}
		else if(m_currentDropper == BACK_DROPPER){
			m_lastBgColor = rgb & 0x00ffffff;
			m_labelBgColor.setBackground(new Color(rgb));
			m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
			m_bgColorBtnDropper.setSelected(false);
		}
		else if(m_currentDropper == BLACK_AND_WHITE_DROPPER){
			m_lastSwatchColor = rgb & 0x00ffffff;
			m_swatchLabel.setBackground(new Color(rgb));
			m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
			m_colorDropper.setSelected(false);
			// For correct usage in 'updateSelectedColor()'
			if (m_selectedTransMode == 4)
			{
				m_lastBgColor = m_lastSwatchColor;
			}
			else
			{
				m_lastColor = m_lastSwatchColor;				
			}
			updateSelectedColor();
		}
		// Restores the normal cursor and queues an extraction with the new colour.
		this.setCursor(m_oldCursor);
		addExtractTextOperation("Selected color");
	}

	
	/**
	 * Switches the page between the element's own data and a resource's data. When a resource
	 * bundle is checked, the resource instance's HelperWaitText replaces the current helper; if
	 * that resource is implemented, its image is shown, initData reloads from it, and editing is
	 * locked. Otherwise the original helper, image and controls are restored.
	 */
	void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle)
	{
		ImageHeader imgHeader = null;
		int width = 0;
		int height = 0;
		String text = "";
		Rectangle includeRegion = new Rectangle(0, 0, 0, 0);
		Color bgcolor = Color.black;
		Color ftextColor = Color.black;
		int selectedColor = TEXT_COLOR;
		boolean secondaryDisplay = false;
		
		if (resourceChecked)
		{
			if (resourceBundle != null)
			{
				DataNode resData = m_resPanel.getInstanceXML(resourceBundle);
				ResourceInstance resInst = m_resPanel.getResourceInstance(resourceBundle);
				if (resData != null)
				{
						imgHeader = resInst.getImageHeader();
						DataNode[] hlpImgArr = resData.findChildren("Helper", "HelperWaitText");
						DataNode hlpImg = null;
						if (hlpImgArr != null && hlpImgArr.length > 0)
							hlpImg = hlpImgArr[0];
						if (hlpImg != null)
						{
							// The original helper is saved only once, so switching between several
							// bundles still returns to the element's own helper.
							if (m_origHelperWaitText == null) m_origHelperWaitText = m_helperWaitText;
							m_helperWaitText = new HelperWaitText();
							m_helperWaitText.fromDataNode(hlpImg);
						}
				}
					
			}
		}
		else
		{
			if (abbyyPresent())
			{// Re-enable the ABBY panel once the resource is un-checked
				// Unchecking the resource re-enables the transformation controls before the
				// original data is restored below.
				enableDisableABBYYPanel(true);
			}
		}
		if (resourceChecked && (resourceBundle != null)
				&& m_resPanel.getIsResourceImplemented(resourceBundle))
		{	// Display the image of resource instead 
			width = m_helperWaitText.getImageWidth();
			height = m_helperWaitText.getImageHeight();
			if (m_helperWaitText.getIncludeSelection())
			{
				includeRegion = new Rectangle(m_helperWaitText.getSelectX(),m_helperWaitText.getSelectY(),m_helperWaitText.getSelectW(),m_helperWaitText.getSelectH());
			}
			else
			{
				includeRegion = new Rectangle(0, 0, width, height);
			}
			// initData() phone image, 'm_textWaitText'
			displayImage(imgHeader, width, height, includeRegion);
			// Runs again against the swapped helper. This stops the earlier TimerThread and
			// starts another.
			initData();
			// Disable the image content display
			m_textWaitText.setEditable(false);
			m_textExtractSample.setText("");
			m_btnSnapshot.setEnabled(false);
			if (abbyyPresent())
			{	// Disable ABBY panel when a resource is checked
				enableDisableABBYYPanel(false);
			}
			else
			{
				m_bgColorBtnDropper.setEnabled(false);
				m_textColorBtnDropper.setEnabled(false);
				m_radioFG.setEnabled(false);
				m_radioBG.setEnabled(false);
				// selectedColor is TEXT_COLOR here, so calcThreshold gives 0.
				m_thresholdSpinner.setValue(calcThreshold(selectedColor));
				m_thresholdSpinner.setEnabled(false);
				m_tryThresholdBtn.setEnabled(false);
				m_radioFrontDisplay.setSelected(secondaryDisplay);
			}
		}
		else
		{	// Display the original image
			if (m_origHelperWaitText != null)
			{
				// Restoring the original helper and re-running initData puts the element's own
				// settings back into the widgets.
				m_helperWaitText = m_origHelperWaitText;
				m_origHelperWaitText = null;
				initData();
			}
			m_btnSnapshot.setEnabled(true);
			displayTheOrigImage();
			m_textColorBtnDropper.setEnabled(true);
			m_bgColorBtnDropper.setEnabled(true);
			m_labelColor.setBackground(new Color(m_lastColor));
			m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
			m_labelBgColor.setBackground(new Color(m_lastBgColor));
			m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
			m_radioBG.setEnabled(true);
			m_radioFG.setEnabled(true);
			m_textWaitText.setText(m_lastText);
			m_textWaitText.setEditable(true);
			m_tryThresholdBtn.setEnabled(true);
			m_thresholdSpinner.setValue(calcThreshold(m_selectedColor));
			m_thresholdSpinner.setEnabled(true);
			m_radioFrontDisplay.setSelected(false);
		}
	}
	
	/**
	 * Enables or disables the transformation widgets, including the selection button, without
	 * touching the checkbox.
	 */
	private void enableDisableABBYYPanel(boolean enable) {
		m_abbyyPanel.setEnabled(enable);
		m_adjustContrastRB.setEnabled(enable);
		m_convertToBWRB.setEnabled(enable);
		m_useForegroundRB.setEnabled(enable);
		m_useBackgroundRB.setEnabled(enable);
		m_colorDropper.setEnabled(enable);
		m_toggleSelect.setEnabled(enable);
		m_fineTuneSlider.setEnabled(enable);
		m_explanationLabel.setEnabled(enable);
	}
	
	/**
	 * Builds a second snapshot from the header's cached image, with selection drawing disabled,
	 * and makes it the displayed and active image; m_labelPhoneImage is left untouched so
	 * displayTheOrigImage can return to it.
	 */
	void displayImage(ImageHeader header, int width, int height, Rectangle includeRegion)
	{
		String rawData = "";
		byte[] rawBytes = null;
		if(header != null)
			rawBytes = ImageCache.loadImage(header, false, true);

		if (rawBytes == null || rawBytes.length == 0) {
			rawData = "";
		} else {
			rawData = new String(rawBytes);
		}
		int[][] imageData = ImageUtil.rawStringToImage(rawData, width,height);

		if (includeRegion == null)
		{
			includeRegion = new Rectangle(0, 0, width, height);
		}
		LegacyDeviceModel legacyDeviceModel;
		if(m_metaScriptModel.isMacroScript())
		{
			legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
		}
		else{
			legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
		}
		m_resourcePhoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), 
				imageData, width, height, true, includeRegion, this, m_selectedTransMode);
		m_resourcePhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
		m_resourcePhoneImage.disableSelection();
		
		XYLayout viewLayout = new XYLayout();
		viewLayout.setWidth(m_resourcePhoneImage.getWidth());
		viewLayout.setHeight(m_resourcePhoneImage.getHeight());
		JPanel imageWrapper = new JPanel();
		imageWrapper.setLayout(viewLayout);
		imageWrapper.add(m_resourcePhoneImage, new XYConstraints(0,0,
				m_resourcePhoneImage.getWidth(), m_resourcePhoneImage.getHeight()));
    	m_scrollImage.setViewportView(imageWrapper);
    	m_activePhoneImage = m_resourcePhoneImage;
	}

	/**
	 * Puts m_labelPhoneImage back in the scroll pane and makes it the active image.
	 */
	void displayTheOrigImage()
	{
		XYLayout viewLayout = new XYLayout();
		viewLayout.setWidth(m_labelPhoneImage.getWidth());
		viewLayout.setHeight(m_labelPhoneImage.getHeight());
		JPanel imageWrapper = new JPanel();
		imageWrapper.setLayout(viewLayout);
		imageWrapper.add(m_labelPhoneImage, new XYConstraints(0,0,
				m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
    	m_scrollImage.setViewportView(imageWrapper);
    	m_activePhoneImage = m_labelPhoneImage;
	}
	
	void initResourceData()
	{
		if (m_helperResource.getIsResourceEnabled())
		{
			// Only a helper whose resource flag is set triggers the resource switch at start-up.
			m_btn_checkResource(m_helperResource.getIsResourceEnabled(),
					m_resPanel.getResourceBundle());
		}
	}

	/**
	 * Resources are offered only for deployed scripts, meaning the element or branch has a script,
	 * and only when the DOS feature is licensed, or automation with a pro licence or support role,
	 * or monitoring for a support user on DA.
	 */
	protected boolean isByResourceFeatureAvailable()
	{
		boolean featureAvailable = false;
		if ((m_waitText != null) && (m_waitText.getScriptElement().getScript() == null))
		{	// Script isn't deployed
			return false;
		}
		if ((m_waitBranch != null) && (m_waitBranch.getScriptBranch().getScript() == null))
		{	// Script isn't deployed
			return false;
		}
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS)
				|| (StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION)
				&& (StaticCustomerModel.isHavingDAProLicense() || StaticCustomerModel.isRoleSupportUser()))
				|| (StaticCustomerModel.isDA() && 
						StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) && StaticCustomerModel.isRoleSupportUser()))
		{
			featureAvailable = true;
		}
		return featureAvailable;
	}
	
	/////////////////////// Implementation of Interface ResourceEnable ///////////////////
		@Override
	public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance)
	{
		// Writes the panel's current settings into a resource: wraps the given instance, or a new
		// one for the bundle, as a TextResource, saves the active image under the instance's
		// header or a new one, copies text, colours, code and region into its helper, and returns
		// the instance.
		TextResource textResource;
		if (resInstance == null)
		{	// When "resource instance" panel is opened with new resource bundle,
			 //the resource is null
			textResource = new TextResource(resBund);
		}
		else
			textResource = new TextResource(resInstance);
		HelperWaitText helperWaitText = textResource.getAlwaysHelperWaitText();
		ResourceInstance resInst = textResource.getResourceInstance();
		PhoneSnapshot currentPhoneImage;
		if (m_activePhoneImage != null)
		{
			currentPhoneImage = m_activePhoneImage;
		}
		else
		{
			currentPhoneImage = m_labelPhoneImage;
		}
		// Safe barrier: should never happen at all
		if (currentPhoneImage == null) return resInst;

		int[][] imageData = currentPhoneImage.getImageData();

		int width = currentPhoneImage.getImageWidth();
		int height = currentPhoneImage.getImageHeight();
		
		// An empty or zero-sized image is recorded as invalid instead of saved.
		if(imageData != null && width > 0 && height > 0)
		{
			// Replace 'image_valid' and 'raw_image_data' attributes with a ImageHeader association setting
			String rawData = ImageUtil.image2dToRawString(imageData, width, height);
			byte[] rawBytes = rawData.getBytes();

			ImageHeader header = null;
			if (resInst != null)
			{
				header = resInst.getImageHeader();
			}
			if (header == null)
			{	// In general, the header of task-specific resource instance
				// always exist
				header = new ImageHeader(m_dataAccess, resBund, true);
				header.setID(UUID.randomUUID().toString());
			}
			header.setImageFormat("DAT");
			header.setVersion(header.getVersion() + 1);
			// The commit persists the header before a new transaction stores the image bytes under
			// it.
			m_dataAccess.commit();
			m_dataAccess.beginTransaction("Save Image");
			// Ensure ImageHeader exists before saving ImageData
			ImageCache.saveImage(header, rawBytes, true);
			ImageData imgData = header.getImageData();
			helperWaitText.setRawImageData("");
			helperWaitText.setImageValid(true);
			helperWaitText.setImageWidth(width);
			helperWaitText.setImageHeight(height);
			resInst.setImageHeader(header);
		}
		else
		{
			helperWaitText.setImageValid(false);
			helperWaitText.setImageWidth(0);
			helperWaitText.setImageHeight(0);
			helperWaitText.setRawImageData("");
		}
		// Set figure data
		helperWaitText.setTextToWait(m_textWaitText.getText());
		if(abbyyPresent()){
			// As in saveData, extraction mode stores the swatch colour as both foreground and
			// background.
			helperWaitText.setTextForeground(m_swatchLabel.getBackground().getRGB() & 0x00ffffff);
			helperWaitText.setTextBackground(m_swatchLabel.getBackground().getRGB() & 0x00ffffff);	
		}
		else{
			helperWaitText.setTextForeground(m_labelColor.getBackground().getRGB());
			helperWaitText.setTextBackground(m_labelBgColor.getBackground().getRGB());
		}
		updateSelectedColor();
	    if(m_abbyyCheckBox.isSelected())
	    {
	    	helperWaitText.setSelectedColor(m_selectedColor);
	    }
	    else{
	    	helperWaitText.setSelectedColor(0);
	    }

		// The same region rule as savePhoneImage, applied to the active image.
		Rectangle includeRegion = currentPhoneImage.getSelection();
		if (includeRegion != null && 
				((includeRegion.width >= 4) || (includeRegion.height >= 4)) &&
				(includeRegion.x != 0 || includeRegion.y != 0 ||
				includeRegion.width != width || includeRegion.height != height))
		{	// Only if the selected area is not default, save it into helper 
			helperWaitText.setIncludeSelection(true);
			helperWaitText.setSelectX(includeRegion.x);
			helperWaitText.setSelectY(includeRegion.y);		
			helperWaitText.setSelectW(includeRegion.width);
			helperWaitText.setSelectH(includeRegion.height);
		}
		else
		{
			helperWaitText.setIncludeSelection(false);
			helperWaitText.setSelectX(0);
			helperWaitText.setSelectY(0);		
			helperWaitText.setSelectW(width);
			helperWaitText.setSelectH(height);
		}
		textResource.toResourceInstance();
		
		return resInst;
	}
	/**
	 * Inverse of the classic encoding: -25 gives 15, 25 gives 15, TEXT_COLOR and BACK_COLOR give
	 * 0, and any other value, such as 2035, gives 0.
	 */
	int calcThreshold(int selectedColor) {
		int threshold = 0;
		if(selectedColor == TEXT_COLOR || selectedColor < -10 && selectedColor > -266){
			//Text Color
			if(selectedColor == TEXT_COLOR){
				threshold = 0;
			}
			else{
				threshold = -1 * selectedColor - 10;
			}
		}
		else if(selectedColor == BACK_COLOR || selectedColor < 265 && selectedColor > 10){
			// Background Color
			if(selectedColor == BACK_COLOR){
				threshold = 0;
			}
			else{
				threshold = selectedColor - 10;
			}
		}
		else{
			// Default Color
			threshold = 0;
		}
		return threshold;
	}
	
	
	/*
	 * Timer thread that polls the queued extraction requests and runs
	 * the text extraction for each of them
	 */
	private class TimerThread extends Thread{
		/**
		 * These time and delay fields are set through the setters; the loop in run() polls every
		 * 20 ms.
		 */
		long lastRefreshTime = 0;
		long lastExtractionTime = 0;
		int refreshDelay = 0;
		int extractDelay = 0;
		boolean stopTimer = false;
		public TimerThread(){
		}
    	public void setRefreshTimer(int millSec){
    		refreshDelay = millSec;
    	}
    	public void setExtractTimer(int millSec){
    		extractDelay = millSec;
    	}
    	/**
    	 * Stopping also queues an entry so the queue is not empty at shutdown; the loop ends on
    	 * the flag.
    	 */
    	public void setStopTimer(boolean b){
    		stopTimer = b;
    		if(stopTimer){
    			addExtractTextOperation("Exit");
    		}
			Log.debug3("", "stop the timer, so no more continuous text extraction");

    	}
		/**
		 * Extracts once on start, then every 20 ms takes at most one queued request and runs one
		 * extraction for it; several quick requests therefore cause several sequential
		 * extractions.
		 */
		public void run(){
			Log.debug3("", "TimerThread on the JSlider started.");
			try {
    		onTimer(true);
    		String s = null;
    		while(!stopTimer){
				s = null;
   				Thread.sleep(20);
   				if(!stopTimer) {
   					// Checking and taking under the same lock that addExtractTextOperation uses
   					// means take never blocks, because the queue was seen non-empty.
   					synchronized (extractTextOperations) {
   						if(!extractTextOperations.isEmpty()){
   							s = extractTextOperations.take();
   						}
   					}
   				}
   				if (s != null) {
   					onTimer(true);
   				}
			}
			}
			catch (Exception e) {}
		}
    }

	/**
	 * Always false, so every mouse handler below forwards to the snapshot.
	 */
	public boolean isReadOnly() {
		return false;
	}

	public void setReadOnly(boolean readOnly) {
		throw new UnsupportedOperationException("Operation not supported at this moment!");
	}
	
	/**
	 * Registered only on the language combo by initData, so the source is always that combo.
	 */
	public void actionPerformed(ActionEvent e) {
		JComboBox comboBox = (JComboBox)e.getSource();
		String language = (String)comboBox.getSelectedItem();
		setExtractLanguage(language, true);
	}
	
	/**
	 * Maps the combo's current display name to the internal language and queues it as the
	 * extraction request.
	 */
	private void setExtractLanguage(String language, boolean shouldExtract) {
		if(shouldExtract){
			String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem());
			addExtractTextOperation(internalAbbyLanguage);
		}
	}
		
	public void addExtractTextOperation(String s) {
		synchronized (extractTextOperations) {
			extractTextOperations.add(s);
		}
	}

	/**
	 * Mouse events arrive here because initPhoneImage detached the snapshot's own listeners; each
	 * is forwarded to the snapshot.
	 */
	public void mouseDragged(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}

		m_labelPhoneImage.mouseDragged(arg0);
	}

	/**
	 * Shows pointer coordinates as a tooltip, or the region's details when the pointer is within 5
	 * pixels of a custom selection: region (10,20,50,30) grows to (5,15,60,40), so a pointer at
	 * (8,18) shows the region text.
	 */
	public void mouseMoved(MouseEvent arg0){
		if(!isReadOnly()){
			m_labelPhoneImage.mouseMoved(arg0);
		}
		boolean showPoint = true;
		if(m_labelPhoneImage.getSelection() != null && !m_labelPhoneImage.getSelection().isEmpty()){
			Rectangle rect = new Rectangle(
					(int)m_labelPhoneImage.getSelection().getX(), 
					(int)m_labelPhoneImage.getSelection().getY(), 
					(int)m_labelPhoneImage.getSelection().getWidth(), 
					(int)m_labelPhoneImage.getSelection().getHeight());
			int width = m_labelPhoneImage.getImageWidth();
			int height = m_labelPhoneImage.getImageHeight();

			if (rect != null && 
					((rect.width >= 4) || (rect.height >= 4)) &&
					(rect.x > 0 || rect.y > 0 ||
					rect.width < width || rect.height < height))
			{	// Only for a non-default selection, show the region details near it
				rect.grow(5, 5);
				if(rect.contains(new Point(arg0.getX(), arg0.getY()))){
					showPoint = false;
					m_labelPhoneImage.setToolTipText("Selected region X ="+m_labelPhoneImage.getSelection().getX()+", Y ="+m_labelPhoneImage.getSelection().getY()+" Width ="+m_labelPhoneImage.getSelection().getWidth() + " Height ="+m_labelPhoneImage.getSelection().getHeight());
				}
			}
			else{
				showPoint = true;
			}
		}
		if(showPoint){
			m_labelPhoneImage.setToolTipText("X ="+arg0.getX()+", Y ="+arg0.getY());
		}
		
	}

	public void mouseClicked(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}
		m_labelPhoneImage.mouseClicked(arg0);
	}

	public void mousePressed(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}
		
		m_labelPhoneImage.mousePressed(arg0);
	}

	public void mouseReleased(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}
		m_labelPhoneImage.mouseReleased(arg0);
	}

	public void mouseEntered(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}
		m_labelPhoneImage.mouseEntered(arg0);
	}

	public void mouseExited(MouseEvent arg0){
		if (isReadOnly()) {
			return;
		}
		m_labelPhoneImage.mouseExited(arg0);
	}

	/**
	 * Called on TimerThread: shows the busy label, runs the slow extraction off the event thread
	 * with the current colours, code, mode, region and language, then posts the text back into the
	 * sample area.
	 */
	public void onTimer(boolean shouldExtract) {
		updateSelectedColor();
		if(shouldExtract){
			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
    				extractSampleScrollPane.setViewportView(null);
    				extractSampleScrollPane.setViewportView(loadingPanel);
    				busyLabel.setBusy(true);
    				busyLabel.setEnabled(true);
                }
            });
			
			String sampleText = m_labelPhoneImage.extractText(
					m_lastColor, m_lastBgColor,
					m_selectedColor,
					m_selectedTransMode, m_labelPhoneImage.getSelection(), (String)m_languages.getSelectedItem());
					
			SwingUtilities.invokeLater(new Runnable() {
                public void run() {
					m_textExtractSample.setText("");
					m_textExtractSample.setText(sampleText);
					extractSampleScrollPane.setViewportView(null);
    				extractSampleScrollPane.setViewportView(m_textExtractSample);
					repaint();
					revalidate();
				}
	        });
			Log.debug3("", "OnTimer, should extract text now... got text: "+sampleText);
		}
		else{
			// Without extraction it only redraws the preview with the current settings.
			Log.debug3("", "OnTimer, should refresh now: "+"COLOR="+m_lastColor+"THRESHOLD="+m_selectedColor+"MODE="+m_selectedTransMode);
			m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, m_selectedColor, m_selectedTransMode, m_labelPhoneImage.getSelection());
		}
	}

	/**
	 * Handle a property change notification from the ResourcePanel
	 * @param event JavaBean event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Selecting a bundle in the resource panel re-runs the resource switch with the panel's
		// checkbox state and the new bundle.
		if ("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName()))
		{
			m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), 
					(ResourceBundle)event.getNewValue());
		}
	}
}
