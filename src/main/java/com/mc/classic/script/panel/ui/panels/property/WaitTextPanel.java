/*
 * Edits a text-wait step, a text branch or a text resource. It shows a captured device screen,
 * lets the user pick colors, a transformation and a region, and previews the text extracted from
 * that image. Each constructor takes a HelperWaitText from its owner, then runs initPhoneImage,
 * jbInit and initData in that order. Two background threads share the panel. The capture thread
 * sleeps on this object's monitor until wakeupCaptureThread asks for a snapshot, and TimerThread
 * drains extractTextOperations and runs an extraction for each request. saveData writes everything
 * back into the helper and then into the owner.
 */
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * The panel is its own listener in several roles. The language combo reports to actionPerformed,
 * the snapshot's mouse events come through the MouseListener and MouseMotionListener methods, and
 * ResourcePanel bundle selections arrive in propertyChange. run() is the body of the capture
 * thread.
 */
public class WaitTextPanel extends JPanel implements IPropertyPage, IPhoneMouseEvent, IResourceEnabled, PropertyChangeListener, Runnable, ActionListener ,MouseMotionListener, MouseListener {
    private static final String TEXT_TO_WAIT_FOR = Messages.MSG_COMPONENT_TEXT_TO_WAIT_FOR;
    private static final String EXTRACTED_TEXT_SAMPLE = Messages.MSG_COMPONENT_EXTRACTED_TEXT_SAMPLE;
    private static final String DROPPER_TEXT = Messages.MSG_COMPONENT_CAPTURE_IMAGE_2;
    private static final String TRANSFORMATION = Messages.MSG_COMPONENT_TRANSFORMATION;
    private static final String TX_TOGGLE_TXT = Messages.MSG_COMPONENT_TRANSFORM_IMAGE_BEFORE_TEXT_EXTRACTION;
    private static final String ADJUST_CONTRAST = Messages.MSG_COMPONENT_ADJUST_CONTRAST;
    private static final String CONVERT_TO_BLACK_AND_WHITE = Messages.MSG_COMPONENT_CONVERT_TO_BLACK_AND_WHITE;

    private static final String USE_FOREGROUND = "Text Color";
    private static final String USE_BACKGROUND = "Background Color";
    private static final String adjustContrastTxt = Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_TEXT_COLORBRUSE_THE_SLIDER_TO_FINETUNE_THE_CONTRASTBR_2;
    private static final String convertToBWTxt = Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_THE_COLORBRTHAT_WILL_DIVIDE_BLACK_FROM_WHITEBRUSE_THE;
    private static final String useForegroundTxt = "<html>Use the dropper to select the color<br>"
                                                               + "that will mark as foreground text color.<br>"
                                                               + "Use the slider to fine tune threshold:</html>";

    private static final String useBackgroundTxt = "<html>Use the dropper to select the color<br>"
                                                               + "that will mark as background color for target text.<br>"
                                                               + "Use the slider to fine tune threshold:</html>";
    private static final String RESOURCE = Messages.MSG_COMPONENT_RESOURCE;
    private static final String FRONT = Messages.MSG_COMPONENT_FRONT;
    private static final String MAIN = Messages.MSG_COMPONENT_MAIN_2;
    private static final String DISPLAY_SELECTION = Messages.MSG_COMPONENT_DISPLAY_SELECTION;
    /**
     * Slider bounds for contrast mode (0..100) and black-and-white mode (-128..128).
     * updateSelectedColor adds the slider value to 2000 or 1000, so contrast codes fall in
     * 2000..2100 and black-and-white codes in 872..1128. initData tests for exactly those ranges
     * when it decodes a saved code.
     */
    public static final int MIN_ADJUST_SLIDER_VALUE = 0;
    public static final int MAX_ADJUST_SLIDER_VALUE = 100;
    public static final int MIN_BW_SLIDER_VALUE = -128;
    public static final int MAX_BW_SLIDER_VALUE = 128;
    
    /**
     * Maps the display language names in m_languages to the names stored in the helper. It is
     * built once in jbInit, and saveData and setExtractLanguage read it to translate the combo's
     * selection back.
     */
    private HashMap<String, String> m_languageMappings = null;
    
    private MetaScriptModel m_metaScriptModel;
    /**
     * The settings being edited. m_btn_checkResource may swap in a copy parsed from a resource
     * instance, parking the step's own helper in m_stepHelperWaitText until the resource is
     * unchecked again.
     */
    protected HelperWaitText m_helperWaitText;
    private HelperWaitText m_stepHelperWaitText = null;
    /**
     * Each constructor sets just one of m_waitText, m_waitBranch and m_textResource. Many methods
     * pick their lookup and save path by testing these three fields in turn.
     */
    protected ElementVisual m_waitText = null;
    protected BranchWaitText m_waitBranch = null;
    protected DataAccess m_dataAccess = null;
    protected DeviceIF m_deviceIF = null;
    protected Cursor m_oldCursor = null;
    protected Cursor m_dropCursor = null;
    /**
     * Last committed text, background and swatch colors, each masked to 24-bit RGB with 0xffffff.
     * Hovering only repaints the labels, so these values are what a label falls back to when its
     * dropper is switched off without a click.
     */
    protected int m_lastColor = 0;
    protected int m_lastBgColor = 0;
    protected int m_lastSwatchColor = 0;
    
    protected String m_lastText = "";
    /**
     * Selects which label the next eventHoverColor and eventSetColor will update. Each of the
     * three dropper buttons sets it before enabling the dropper.
     */
    protected int TEXT_DROPPER = 0;
    protected int BACK_DROPPER = 1;
    protected int BLACK_AND_WHITE_DROPPER = 2;
    protected int m_currentDropper = TEXT_DROPPER;

    
    /**
     * Base values of the threshold encoding used by the spinner layout. 0 and 1 mean text or
     * background color with no threshold. A threshold t is stored as -(t+10) for text color or
     * t+10 for background color, so spinner 5 with text color gives -15.
     */
    protected int TEXT_COLOR = 0;
    protected int BACK_COLOR = 1;
    protected int BW_COLOR = 2;
    /**
     * Packed choice of transformation and threshold. With the transformation panel it holds 1000,
     * 2000, 3000 or 4000 plus the slider value, or 0 when the checkbox is off.
     */
    protected int m_selectedColor = TEXT_COLOR;
    
    /**
     * Threshold shown in or read from m_thresholdSpinner; calcThreshold and the spinner branch of
     * initData derive it from m_selectedColor.
     */
    protected int m_localThreshold = 0;

    /**
     * When this configuration flag is true (its default), savePhoneImage stores the pixels through
     * ImageCache under an ImageHeader instead of embedding the raw string in the helper.
     */
    private boolean bImageSeparated = Config.get("cache.scriptImageCache", true);

    PhoneSnapshot m_labelPhoneImage;

    JToggleButton m_toggleSelect = new JToggleButton();
    JTextArea m_textExtractSample = new JTextArea();
    JTextArea m_textWaitText = new JTextArea();    
    JLabel m_thresholdJLabel = new JLabel();
    /**
     * Spinner starts at 5 and steps by 5 within 0..255, which keeps the encoded codes inside the
     * -266..-10 and 10..265 windows that initData and calcThreshold decode.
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

    /**
     * Panel holding the transformation controls. The checkbox below is drawn in its border and is
     * also a child of it, so disabling the panel recursively disables the checkbox too.
     */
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
     * A single slider serves all four transformation modes. Each mode's radio button resets its
     * range, tick spacing and start value.
     */
    JSlider m_fineTuneSlider = new JSlider(MIN_ADJUST_SLIDER_VALUE, MAX_ADJUST_SLIDER_VALUE);

    protected PropertyDialog2 m_parentDialog;

    /**
     * The viewport shows one of three views: the wrapped m_labelPhoneImage, loadingPanel2 while a
     * capture runs, or the resource's own snapshot from displayImage.
     */
    JScrollPane m_scrollImage     = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    TextResource m_textResource = null;
    ResourcePanel m_resPanel;

    protected HelperResource m_helperResource;
    
    /**
     * False for JavaCommand branches and for resources. Together with isByResourceFeatureAvailable
     * it decides whether the resource section is laid out and loaded.
     */
    boolean m_showResource = true;
    PhoneSnapshot m_resourcePhoneImage;
    /**
     * Whichever snapshot is on screen, set by displayImage and displayTheOrigImage. saveResource
     * saves this one, falling back to m_labelPhoneImage before any swap.
     */
    PhoneSnapshot m_activePhoneImage;
    private static final ImageIcon IMG_SNAPSHOT24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
    private static final ImageIcon IMG_DROPPER16 = new ImageIcon(UIDefines.IMG_DROPPER16);
    private static final ImageIcon GEAR_RUN = new ImageIcon(Config.getFullUrl("images/gear_run.png"));
    private static final ImageIcon IMG_IMAGESELECT24 = new ImageIcon(UIDefines.IMG_IMAGESELECT24);
    JRadioButton m_radioFrontDisplay = new JRadioButton();
    JRadioButton m_radioMainDisplay = new JRadioButton();

    /**
     * Only the resource constructor sets this. m_btnSnapshot_actionPerformed then takes the device
     * currently selected in it instead of the one found at startup.
     */
    PhoneSelectModel m_phoneSelectModel = null;
    /**
     * Transformation mode passed with m_selectedColor to refreshImage and extractText: 0 none, 1
     * black-and-white, 2 contrast, 3 text color, 4 background color.
     */
    int m_selectedTransMode = 0;

    
    private TimerThread m_sliderTimer = null;
    protected Thread startThread;
    /**
     * Queue of extraction requests. Entries are only signals: TimerThread removes one per poll and
     * ignores its text.
     */
    protected LinkedBlockingQueue<String> extractTextOperations = new LinkedBlockingQueue<String>();
    protected JComboBox m_languages = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
    protected JPanel loadingPanel2 = new JPanel();
    protected JXBusyLabel busyLabel2 = new JXBusyLabel();
    protected JPanel loadingPanel = new JPanel();
    protected JXBusyLabel busyLabel = new JXBusyLabel();
    protected JScrollPane extractSampleScrollPane;
    /**
     * Runs run(), which loops until m_stopped is set; cleanup and saveData set the flag and then
     * wake the loop so it can exit.
     */
    protected Thread m_captureScreenImage;
    protected boolean m_stopped = false;
    /**
     * Maximum number of mismatched characters. jbInit limits it to 4 digits and saveData keeps the
     * old value when the text does not parse.
     */
    protected IntegerTextField m_failThresholdTextField = new IntegerTextField(false);

    /**
     * Edits a branch that waits for text. The helper and its resource helper come from the branch,
     * and a JavaCommand element hides the resource section.
     */
    public WaitTextPanel(MetaScriptModel metaScriptModel, BranchWaitText waitBranch) {
        m_metaScriptModel = metaScriptModel;
        m_helperWaitText = waitBranch.getHelperWaitText();
        m_waitBranch = waitBranch;
        m_dataAccess = waitBranch.getScriptBranch().getDataAccess();
        m_helperResource = m_helperWaitText.getAlwaysHelperResource();
        if (waitBranch.getElementVisual() instanceof JavaCommand) {
            m_showResource = false;
        }
       
      // Built before the capture thread starts because run() swaps this panel into the image view
      // while a snapshot is taken.
      loadingPanel2 = new JPanel();
      loadingPanel2.setLayout(new BoxLayout(loadingPanel2,BoxLayout.Y_AXIS));
      loadingPanel2.add(new JLabel("Loading Image"));
      loadingPanel2.add(busyLabel2);
        // The thread starts at once but blocks in waitForCapture until wakeupCaptureThread is
        // called, which only the snapshot button, cleanup and saveData do.
        m_captureScreenImage =  new Thread(this);
        m_captureScreenImage.start();
  

        // Order matters here. jbInit reads m_labelPhoneImage's size and adds it to the layout, so
        // initPhoneImage must run first. initData then fills the controls that jbInit built, and
        // initResourceData needs the ResourcePanel that jbInit created.
        try {
            initPhoneImage(waitBranch.getScriptDisplay());
            jbInit();
            initData();

            if (m_showResource && isByResourceFeatureAvailable()) {
                initResourceData();
            }
            

        } catch (Exception ex) {
            // A failure anywhere in the build is only logged, and the caller gets a partly built
            // panel.
            Log.error(ex);
        }
    }

    /**
     * Edits a step. Only WaitText, NavTo and FindTextAndTouch supply a helper here; other
     * ElementVisual types leave m_helperWaitText and m_helperResource null.
     */
    public WaitTextPanel(MetaScriptModel metaScriptModel, ElementVisual waitText) {
        m_metaScriptModel = metaScriptModel;
        if (waitText instanceof WaitText) {
            m_helperWaitText = ((WaitText) waitText).getAlwaysHelperWaitText();
            m_helperResource = m_helperWaitText.getAlwaysHelperResource();
        }
        if (waitText instanceof NavTo){
            m_helperWaitText = ((NavTo) waitText).getAlwaysHelperWaitText();
            m_helperResource = m_helperWaitText.getAlwaysHelperResource();            
        }
        if (waitText instanceof FindTextAndTouch){
            m_helperWaitText = ((FindTextAndTouch) waitText).getAlwaysHelperWaitText();
            m_helperResource = m_helperWaitText.getAlwaysHelperResource();            
        }
        
        m_captureScreenImage =  new Thread(this);
        m_waitText = waitText;
        m_dataAccess = waitText.getScriptElement().getDataAccess();
       
       loadingPanel2 = new JPanel();
       loadingPanel2.setLayout(new BoxLayout(loadingPanel2,BoxLayout.Y_AXIS));
       loadingPanel2.add(new JLabel("Loading Image"));
       loadingPanel2.add(busyLabel2);
         
       m_captureScreenImage =  new Thread(this);
       m_captureScreenImage.start();
       
      
     
        try {
            initPhoneImage(waitText.getScriptDisplay());
            jbInit();
            initData();

            if (m_showResource && isByResourceFeatureAvailable()) {
                initResourceData();
            }
        } catch (Exception ex) {
            Log.error("WaitTextPanel, Error:" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Edits a text resource directly. There is no resource section and no ResourcePanel, because
     * jbInit creates one only when m_textResource is null.
     */
    public WaitTextPanel(TextResource textResource) {
        m_textResource = textResource;
        m_helperWaitText = m_textResource.getAlwaysHelperWaitText();
        m_dataAccess = m_textResource.getDataAccess();
        m_showResource = false;
     
        
        loadingPanel2 = new JPanel();
        loadingPanel2.setLayout(new BoxLayout(loadingPanel2,BoxLayout.Y_AXIS));
        loadingPanel2.add(new JLabel("Loading Image"));
        loadingPanel2.add(busyLabel2);
        m_captureScreenImage =  new Thread(this);
        m_captureScreenImage.start();
        
        // Stored so the snapshot button captures from whatever device is selected for the resource
        // when it is pressed.
        m_phoneSelectModel = textResource.getPhoneSelectModel();
        try {
            initPhoneImage(null);
            jbInit();
            initData();
        } catch (Exception ex) {
            Log.error("WaitTextPanel, Error:" + ex);
            ex.printStackTrace();
        }
    }

    // Component initialization
    void jbInit() throws Exception {
       
       // Shown in place of the sample text while TimerThread runs an extraction, and swapped back
       // by onTimer afterwards.
       JLabel label = new JLabel("Extracting Text");
       loadingPanel.setLayout(new BoxLayout(loadingPanel,BoxLayout.Y_AXIS));
       loadingPanel.add(label);
       loadingPanel.add(busyLabel);
        // Built only once, so repeated layout work does not rebuild the mapping.
        if(m_languageMappings == null){
               m_languageMappings = LanguageExtractionHelper.buildLanguageMapping();
        }
        

        setFont(new Font("Serif", Font.PLAIN, 12));
        m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
        // Two-column MigLayout. Column 0 holds the language combo, the text box and the image;
        // column 1 holds the extracted sample and the transformation panel.
        setLayout(new MigLayout("", "[][]", "[]5px[]5px[]5px[]"));
        
        
        // Created only for steps and branches. Its RESOURCEPANEL_SELECT_BUNDLE events reach
        // propertyChange, which switches between the resource's image and the step's own image.
        if (m_textResource == null) {
            m_resPanel = new ResourcePanel(m_waitBranch != null ? m_waitBranch.getElementVisual() : m_waitText,
                                           m_helperWaitText, m_helperResource, this);
            m_resPanel.addPropertyChangeListener(this);
        }

        m_textExtractSample.setBackground(new Color(225, 225, 225));
        m_textExtractSample.setFont(new Font("Serif", Font.PLAIN, 12));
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
        variableButton.setPreferredSize(new Dimension(30, 20));
        variableButton.setMaximumSize(new Dimension(30, 20));
        variableButton.setToolTipText("Select Variable:");
        variableButton.addActionListener(new ActionListener() {
            
            // Opens VariableDialog and splices the chosen variable into m_textWaitText. The script
            // model is first re-read from whichever owner is set.
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_waitText != null){
                    m_metaScriptModel = m_waitText.getMetaScriptModel();
                }
                if (m_waitBranch != null){
                    m_metaScriptModel =m_waitBranch.getElementVisual().getMetaScriptModel();
                }

                VariableDialog dialog = new VariableDialog(m_metaScriptModel);
                // For a macro scriptset the dialog's environment combo is disabled before the
                // dialog is shown.
                if (m_metaScriptModel.getScript() != null &&  m_metaScriptModel.getScript() != null && ResourceUtil.isMacro(m_metaScriptModel.getScript().getScriptset()) ){
                    dialog.getM_comboEnv().setEnabled(false);
                }
                dialog.setVisible(true);
                String result = dialog.getInsertVariable();
                int caretPos =  m_textWaitText.getCaretPosition();
                int selStart = m_textWaitText.getSelectionStart();
                
                String text = m_textWaitText.getText();
                String selectedText = m_textWaitText.getSelectedText();
                
                // A selection is replaced. Without one, the result is inserted at the caret only
                // when the caret lies strictly inside the text, and otherwise appended. For
                // example, text "abcd" with result "X" gives "abXcd" at caret 2, and "abcdX" at
                // caret 0 or caret 4.
                if (selectedText != null && selectedText.length() > 0 ){
                    text = text.substring(0, selStart) + result + text.substring(m_textWaitText.getSelectionEnd());
                }else{
                    StringBuffer buffer = new StringBuffer();
                    if (caretPos > 0 && caretPos < text.length()){
                        buffer.append(text.substring(0, caretPos));
                        buffer.append(result);
                        buffer.append(text.substring(caretPos, text.length()));
                    }else{
                        buffer.append(text);
                        buffer.append(result);
                    }
                    text = buffer.toString();
                }
                
         
                m_textWaitText.setText(text);             
                
            }
        });
        
        
        // Groups the wait text, the variable button and the mismatch field under one titled
        // border.
        JPanel waitTextScrollPane = new JPanel();
        waitTextScrollPane.setLayout(new MigLayout("","[]","[][]"));
        JLabel distanceLabel = new JLabel("Max mismatch characters");
        JScrollPane textScrollPane = new JScrollPane(m_textWaitText,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        waitTextScrollPane.add(textScrollPane,"newline, align left, gaptop 2, wmin 160, hmin 60, split 2, hmax 160, aligny top");
        waitTextScrollPane.add(variableButton,"align left, wrap");
        waitTextScrollPane.add(distanceLabel,"newline, align left, gaptop 2, split 2");
        waitTextScrollPane.add(m_failThresholdTextField,"wrap, wmin 40, wmax 40, hmin 20, hmax 20");
        // Four digits caps the mismatch count at 9999.
        m_failThresholdTextField.setMaxDigits(4);
        
        waitTextScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), TEXT_TO_WAIT_FOR, TitledBorder.LEFT, TitledBorder.TOP));
        extractSampleScrollPane = new JScrollPane(m_textExtractSample,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        extractSampleScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), EXTRACTED_TEXT_SAMPLE, TitledBorder.LEFT, TitledBorder.TOP));
        
        // XYLayout pins the snapshot at the origin at its own size, so the scroll pane scrolls
        // over images larger than the viewport. The same wrapper is rebuilt after every capture
        // and image swap.
        JPanel imageWrapper = new JPanel();
        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_labelPhoneImage.getWidth());
        viewLayout.setHeight(m_labelPhoneImage.getHeight());
        imageWrapper.setLayout(viewLayout);
        imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(),
                                                              m_labelPhoneImage.getHeight()));
        // Mouse motion over the image feeds the tooltips in mouseMoved and is forwarded to the
        // snapshot for dragging.
        m_labelPhoneImage.addMouseMotionListener(this);
        m_scrollImage.setViewportView(imageWrapper);
        
        m_scrollImage.setPreferredSize(new Dimension(160,140));
        add(m_languages, "cell 0 0");
        // With the resource section, the sample spans three rows and ResourcePanel takes a row of
        // its own below the wait text; without it, the sample spans two rows.
        if (m_showResource && isByResourceFeatureAvailable()) {
            m_resPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RESOURCE, TitledBorder.LEFT, TitledBorder.TOP));
            add(extractSampleScrollPane, "cell 1 0, growy, spany 3, wrap, wmin 200, wmax 220, hmin 180, hmax 180");
            add(waitTextScrollPane, "newline, cell 0 1, wmin 200, hmin 100, hmax 180, aligny top, split 2");
            add(m_resPanel, "aligny top, newline,  wmin 200, hmin 90, hmax 90");
        } else {
            add(extractSampleScrollPane, "cell 1 0, growy, spany 2, wrap, wmin 200, hmin 160, hmax 180, aligny top");
            add(waitTextScrollPane, "newline, cell 0 1, wmin 200, hmin 160, hmax 160, aligny top");
        }
        // The button only wakes the capture thread, so the snapshot itself runs off the event
        // thread in run().
        m_btnSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wakeupCaptureThread();
            }
        });

        JPanel snapshotHolder = new JPanel();
        snapshotHolder.add(m_btnSnapshot);
        // Main display is selected by default, so saveData stores secondary display false whenever
        // no front/main choice is offered.
        m_radioMainDisplay.setSelected(true);
        // Only dual-display devices get the front/main radio group, preset from the helper's
        // secondary-display flag; that row splits four ways instead of two.
        if (m_deviceIF != null && m_deviceIF.getDevice().getIsDualDisplay()) {
        	m_radioMainDisplay.setSelected(true);
            ButtonGroup displayBtnGroup = new ButtonGroup();
            m_radioFrontDisplay.setText(FRONT);
            m_radioMainDisplay.setText(MAIN);
            displayBtnGroup.add(m_radioFrontDisplay);
            displayBtnGroup.add(m_radioMainDisplay);
            m_radioFrontDisplay.setEnabled(true);
            m_radioMainDisplay.setEnabled(true);
            m_radioMainDisplay.setSelected(!m_helperWaitText.getSecondaryDisplay());
            m_radioFrontDisplay.setSelected(m_helperWaitText.getSecondaryDisplay());

            JPanel displaySelectionPanel = new JPanel();

            displaySelectionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), DISPLAY_SELECTION, TitledBorder.LEFT, TitledBorder.TOP));

            displaySelectionPanel.add(m_radioFrontDisplay);
            displaySelectionPanel.add(m_radioMainDisplay);
            
            // The image cell gets a minimum of 160x140. If the snapshot is smaller in either
            // dimension, the cell is pinned to the snapshot size plus 6 pixels, and a zero
            // dimension falls back to 180 or 160. For example, a 120x200 image gives wmin 120,
            // hmin 200, wmax 126 and hmax 206.
            int width = 160;
            int height = 140;
            String s =  "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height;
            if (m_labelPhoneImage.getWidth() < 160 || m_labelPhoneImage.getHeight() < 140){
                width = m_labelPhoneImage.getWidth();
                height = m_labelPhoneImage.getHeight();
                if (width == 0){
                    width = 180;
                }
                if (height == 0){
                    height = 160;
                }
                
                s =  "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height+", wmax "+(width+6)+", hmax "+(height+6);
            }

            add(m_scrollImage, s);
            add(snapshotHolder, "split 4, hmin 30, wmin 50");
            Dimension selBtnSize = new Dimension(36, 36);
            m_toggleSelect.setMaximumSize(selBtnSize);
            m_toggleSelect.setMinimumSize(selBtnSize);
            m_toggleSelect.setPreferredSize(selBtnSize);
            m_toggleSelect.setBorder(null);
            add(m_toggleSelect, "");
            add(displaySelectionPanel, "hmin 35");
        } else {

            // Same sizing as the dual-display case, but the default minimum is 180x160.
            int width = 180;
            int height = 160;
            String s =  "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height;
            if (m_labelPhoneImage.getWidth() < 160 || m_labelPhoneImage.getHeight() < 140){
                width = m_labelPhoneImage.getWidth();
                height = m_labelPhoneImage.getHeight();
                if (width == 0){
                    width = 180;
                }
                if (height == 0){
                    height = 160;
                }
                
                s =  "newline, aligny top, alignx left, spanx 1, growy, growx, spany 3, wmin "+width+", hmin "+height+", wmax "+(width+6)+", hmax "+(height+6);
            }

            
            add(m_scrollImage, s);
            add(snapshotHolder, "split 2");
            Dimension selBtnSize = new Dimension(36, 36);
            m_toggleSelect.setMaximumSize(selBtnSize);
            m_toggleSelect.setMinimumSize(selBtnSize);
            m_toggleSelect.setPreferredSize(selBtnSize);
            m_toggleSelect.setBorder(null);
            add(m_toggleSelect, "align center, wrap");
        }

        
        
        
        // abbyyPresent returns true, so this branch builds the transformation panel with the
        // checkbox, four mode radios, swatch, dropper and slider.
        if (abbyyPresent()) {
            ComponentTitledBorder titledBorder = new ComponentTitledBorder(m_abbyyCheckBox, m_abbyyPanel);
            m_abbyyPanel.setBorder(titledBorder);
            m_abbyyPanel.setLayout(new MigLayout("", "[]", "2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]"));

            JPanel swatchPanel = new JPanel();
             
            new JPanel();

            m_fineTuneSlider.setPaintTicks(true);
            m_fineTuneSlider.setPaintLabels(true);
            m_fineTuneSlider.setSnapToTicks(true);
            m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
            m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
            // Starts the slider at the middle of its range: (100 - 0) / 2 = 50.
            m_fineTuneSlider.setValue((m_fineTuneSlider.getMaximum() - m_fineTuneSlider.getMinimum())/2);

            m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));

            m_fineTuneSlider.setMinorTickSpacing(10);
            m_fineTuneSlider.setMajorTickSpacing(20);

            m_adjustContrastRB.setText(ADJUST_CONTRAST);
            // Each mode radio retunes the slider and then calls its handler, which sets
            // m_selectedTransMode and queues an extraction. The setValue call already fires
            // stateChanged, which recomputes m_selectedColor from the newly selected radio.
            m_adjustContrastRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
                        m_fineTuneSlider.setSnapToTicks(false);
                        m_fineTuneSlider.setMinimum(0);
                        m_fineTuneSlider.setMaximum(100);
                        m_fineTuneSlider.setValue((m_fineTuneSlider.getMaximum() - m_fineTuneSlider.getMinimum())/2);
                        m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
                        m_fineTuneSlider.setMinorTickSpacing(10);
                        m_fineTuneSlider.setMajorTickSpacing(20);
                        m_adjustContrastRB_actionPerformed(e);
                    }
                }
            });

            // Black-and-white mode spans -128..128 and starts at 0, so the initial code is 1000.
            m_convertToBWRB.setText(CONVERT_TO_BLACK_AND_WHITE);
            m_convertToBWRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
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
            

            // Text-color mode spans 0..128 and starts at 10, giving code 3010.
            m_useForegroundRB.setText(USE_FOREGROUND);
            m_useForegroundRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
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

            // Background-color mode spans 0..128 and starts at 10, giving code 4010.
            m_useBackgroundRB.setText(USE_BACKGROUND);
            m_useBackgroundRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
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

            // The group keeps the four modes exclusive; updateSelectedColor checks them in the
            // order contrast, black-and-white, text, background.
            ButtonGroup txBGrp = new ButtonGroup();
            txBGrp.add(m_adjustContrastRB);
            txBGrp.add(m_convertToBWRB);
            txBGrp.add(m_useForegroundRB);
            txBGrp.add(m_useBackgroundRB);

            
            // The region-select toggle is wired only in this branch.
            m_toggleSelect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_toggleSelect_actionPerformed(e);
                }
            });
            m_abbyyPanel.add(m_abbyyCheckBox, "align left, aligny top");
            m_abbyyPanel.add(m_useForegroundRB, "newline, wrap");
            m_abbyyPanel.add(m_useBackgroundRB, "align left");
            m_abbyyPanel.add(m_convertToBWRB, "newline");
            m_abbyyPanel.add(m_adjustContrastRB, "newline, align left");
            m_abbyyPanel.add(m_explanationLabel, "newline, span");

            // The swatch shows the color chosen with m_colorDropper. saveData and saveResource
            // store its RGB as the text colors.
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
            m_colorDropper.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dropperActionPerformed(e);
                }
            });

            swatchPanel.add(m_colorDropper);

            m_abbyyPanel.add(swatchPanel, "newline, split 2, align left");

            // Dragging only repaints the preview through fineTuneSlider_stateChanged. The
            // mouse-release listener below queues one extraction, so text is extracted once the
            // drag ends rather than at every step.
            m_fineTuneSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    JSlider slider = (JSlider) e.getSource();
                    int value = slider.getValue();

                    fineTuneSlider_stateChanged(value);
                }
            });

            
            m_fineTuneSlider.addMouseListener(new MouseListener() {
                
                @Override
                public void mouseReleased(MouseEvent me) {
                   
                    addExtractTextOperation(me.toString());
                    
                }
                
                @Override
                public void mousePressed(MouseEvent me) {
                    
                }
                
                @Override
                public void mouseExited(MouseEvent me) {
                    
                }
                
                @Override
                public void mouseEntered(MouseEvent me) {
                    
                }
                
                @Override
                public void mouseClicked(MouseEvent me) {
                    
                }
            });
            
            m_abbyyPanel.add(m_fineTuneSlider, "newline, growy, wrap");
        
          

            
            
            
            m_abbyyCheckBox.addActionListener(new java.awt.event.ActionListener() {


                // Toggles the transformation. Turning it off zeroes the code and colors in
                // updateSelectedColor, and turning it on selects contrast mode.
                public void actionPerformed(ActionEvent e) {
                    updateSelectedColor();

                    boolean enabled = m_abbyyCheckBox.isSelected();
                    // setEnabled also disables the checkbox, because it is a child of
                    // m_abbyyPanel; the line after re-enables it so the user can switch the
                    // transformation back on.
                    setEnabled(m_abbyyPanel, enabled);
                    if (enabled) {
                        setContrastEnabled();
                    }
                    m_abbyyCheckBox.setEnabled(true);

                    // Resets the slider and redraws the image with mode 0 before queuing an
                    // extraction, so the preview starts from the untransformed image.
                    m_fineTuneSlider.setValue(0);
                    m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0);
                    addExtractTextOperation(e.toString());
                    repaint();

                }
            });

            // The transformation panel sits under the sample text in column 1 and spans two rows.
            add(m_abbyyPanel, "gaptop 2, aligny top, newline, align right, skip 1, growx, growy, spany 2, wmin 200, hmin 220");
        } // end of abbyy checking
        else {
            double b = 3;
            double vs = 10;
            double size1[][] = { { b, -2, b, -2, b, -2, b }, { b, -2, vs, -2, vs, -2, b, -1, b } };
            m_abbyyPanel.setLayout(new TableLayout(size1));

            m_abbyyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), TRANSFORMATION, TitledBorder.LEFT, TitledBorder.TOP));

            // Spinner layout: a threshold spinner with a try button, and text/background radios
            // that each enable their own color label and dropper.
            m_thresholdJLabel.setOpaque(true);
            m_thresholdJLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            m_thresholdJLabel.setText(Messages.MSG_COMPONENT_THRESHOLD);
            m_abbyyPanel.add(m_thresholdJLabel, "1, 5");

            m_thresholdSpinner.setValue(new Integer(5));
            m_abbyyPanel.add(m_thresholdSpinner, "3, 5");

            m_radioFG.setText(Messages.MSG_COMPONENT_TEXT_COLOR);
            // Each radio enables its own label and dropper, disables the other pair, and cancels
            // any active dropper and its cursor before recomputing.
            m_radioFG.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
                        m_labelColor.setEnabled(true);
                        m_textColorBtnDropper.setEnabled(true);
                        m_labelBgColor.setEnabled(false);
                        m_bgColorBtnDropper.setEnabled(false);
                    } else {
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
            m_radioBG.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton r = (JRadioButton) e.getSource();
                    if (r.isSelected()) {
                        m_labelBgColor.setEnabled(true);
                        m_bgColorBtnDropper.setEnabled(true);
                        m_labelColor.setEnabled(false);
                        m_textColorBtnDropper.setEnabled(false);
                    } else {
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
            m_textColorBtnDropper.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_btnDropper_actionPerformed(e);
                }
            });
            m_abbyyPanel.add(m_textColorBtnDropper, "5, 1");

            m_bgColorBtnDropper.setToolTipText(Messages.MSG_COMPONENT_SELECT_THE_BACKGROUND_COLOR_FROM_THE_PHONE_IMAGE_2);
            m_bgColorBtnDropper.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_btnDropper2_actionPerformed(e);
                }
            });
            m_abbyyPanel.add(m_bgColorBtnDropper, "5, 3");

            m_tryThresholdBtn.setIcon(GEAR_RUN);
            m_tryThresholdBtn.setToolTipText(Messages.MSG_COMPONENT_TRY_THE_THRESHOLD_VALUE_SPECIFIED_2);
            m_tryThresholdBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_editThreshold_actionPerformed(e);
                }
            });

            m_abbyyPanel.add(m_tryThresholdBtn, "5, 5");

            // Pressing Enter in the spinner's text field applies the threshold just like the try
            // button.
            JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) m_thresholdSpinner.getEditor();
            spinnerEditor.getTextField().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_editThreshold_actionPerformed(e);
                }
            });
            add(m_abbyyPanel, "3, 8, 3, 10");
        }// end of no abbyy
        // A display-only script model makes the whole panel read-only; otherwise everything is
        // enabled, and later steps such as the capture loop may disable parts again.
        if (m_waitText != null && m_waitText.getMetaScriptModel() != null && m_waitText.getMetaScriptModel().isDisplayOnly()) {
            setEnabled(this, false);
            m_abbyyCheckBox.setEnabled(false);
            m_textWaitText.setEditable(false);
            m_labelPhoneImage.setEnabled(false);
        } else {
            setEnabled(this, true);
            m_textWaitText.setEditable(true);
            m_abbyyCheckBox.setEnabled(true);
            m_labelPhoneImage.setEnabled(true);

        }
    }

    /**
     * Recurses into nested JPanels and then disables each child itself. Other containers, such as
     * scroll panes, change only their own state, because Swing does not pass setEnabled on to
     * children.
     */
    private void setEnabled(JPanel panel, boolean enabled) {
        Component[] comp = panel.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof JPanel) {
                setEnabled((JPanel) comp[i], enabled);
            }
            comp[i].setEnabled(enabled);
        }

    }

    /**
     * Selects contrast mode, mode 2, with a 0..100 slider set to m_selectedColor - 2000. For
     * example, code 2035 puts the slider at 35. The swatch color then becomes the text color.
     */
    private void setContrastEnabled() {
        m_adjustContrastRB.setSelected(true);
        m_convertToBWRB.setSelected(false);
        m_useForegroundRB.setSelected(false);
        m_useBackgroundRB.setSelected(false);
        m_selectedTransMode = 2;
        int sliderValue = m_selectedColor - 2000;
        m_explanationLabel.setText(adjustContrastTxt);
        m_fineTuneSlider.setSnapToTicks(false);
        m_fineTuneSlider.setMinimum(0);
        m_fineTuneSlider.setMaximum(100);
        m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
        m_fineTuneSlider.setMinorTickSpacing(10);
        m_fineTuneSlider.setMajorTickSpacing(20);
        m_fineTuneSlider.setValue(sliderValue);

        m_lastColor = m_swatchLabel.getBackground().getRGB() & 0xffffff;
    }

    /**
     * Constant true, so every abbyyPresent test takes the transformation-panel path.
     */
    public boolean abbyyPresent() {
        return true;
    }
    
    

    /**
     * Stops TimerThread, if any, marks the capture loop stopped, and wakes it so that run() can
     * return.
     */
    public void cleanup(){
       if (m_sliderTimer != null) { 
           m_sliderTimer.setStopTimer(true);
       }
       m_stopped =true;
       wakeupCaptureThread();
    }

    /**
     * Returns -1 when neither a step nor a branch is set, which is the resource case.
     */
    private int getSlotIndex() {
        if (m_waitBranch != null) {
            return m_waitBranch.getElementVisual().getSlotIndex();
        } else if (m_waitText != null) {
            return m_waitText.getSlotIndex();
        }
        return -1;
    }



    /**
     * Tooltip text such as "R=255,G=0,B=16" for new Color(255, 0, 16).
     */
    private String getRGBString(Color color) {
        return "R=" + color.getRed() + ",G=" + color.getGreen() + ",B=" + color.getBlue();
    }

    /**
     * For NavTo steps the peer's entry "" is enabled only when the wait type is 1; other owners
     * leave the peer untouched.
     */
    public void setPropertyPeer(IPropertyPeer peer) {
        if (m_waitText instanceof NavTo) {
            peer.setEnableAt("", ((NavTo) m_waitText).getWaitType() == 1);
        }
    }

    /*
     * IPropertyPage interface
     */
    public JPanel getJPanel() {
        // The panel itself is the page content.
        return this;
    }

    /**
     * Branches are named after the branch; steps and resources share a fixed message.
     */
    @Override
    public String getTabName() {
        if (m_waitBranch != null) {
            return m_waitBranch.getName();
        } else {
            return Messages.MSG_COMPONENT_WAIT_TEXT_6;
        }
    }

    public URL getIconPath() {
        return UIDefines.IMG_WAIT_TEXT16;
    }

    /**
     * Resources always pass. Steps and branches fail only when ResourcePanel rejects its resource
     * selection.
     */
    public boolean validateData(MainFrame mainFrame) {
        if (m_textResource != null) {
            return true;
        } else {
            if (m_resPanel != null) {
                if (!m_resPanel.validateResource(mainFrame)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Copies the helper into the controls. A null text becomes "", and both colors are masked to
     * 24 bits.
     */
    public void initData() {
        String rawText = m_helperWaitText.getTextToWait();
        try {
            if (rawText != null) {
                byte[] rawBytes = rawText.getBytes("UTF-8");
                rawText = new String(rawBytes, "UTF-8");
            } else {
                rawText = "";
            }
        }
        catch (UnsupportedEncodingException e) {}
        m_textWaitText.setText(rawText);
        m_lastColor = m_helperWaitText.getTextForeground() & 0xffffff;
        m_lastBgColor = m_helperWaitText.getTextBackground() & 0xffffff;
        m_lastText = rawText;
        m_selectedColor = m_helperWaitText.getSelectedColor();
        m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
        m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_THE_LATEST_SNAP_2);
        m_textColorBtnDropper.setIcon(IMG_DROPPER16);
        m_bgColorBtnDropper.setIcon(IMG_DROPPER16);
        // A missing stored language defaults to "English" and is mapped to its display name for
        // the combo.
        String internalLanguage = m_helperWaitText.getTextToWaitLanguage();
        if(internalLanguage == null)
        {
               internalLanguage = "English";
        }
        
        String externalAbbyyString = LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languageMappings ,internalLanguage);
         
        m_languages.setSelectedItem(externalAbbyyString);
        
        // With shouldExtract false this queues nothing. Removing the listener before adding it
        // keeps a single registration when initData runs again from m_btn_checkResource.
        setExtractLanguage((String)m_languages.getSelectedItem(),false);
        m_languages.removeActionListener(this);
        m_languages.addActionListener(this);
        
        m_failThresholdTextField.setText(Integer.toString(m_helperWaitText.getFailThreshold()));
        
        if (!abbyyPresent()) {
            m_labelColor.setBackground(new Color(m_lastColor));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
            m_labelBgColor.setBackground(new Color(m_lastBgColor));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));

            // Decodes the spinner encoding. -15 selects text color with threshold 5; 25 selects
            // background color with threshold 15; 0 and 1 mean threshold 0.
            if (m_selectedColor == TEXT_COLOR || (m_selectedColor < -10 && m_selectedColor > -266)) {
                m_radioFG.setSelected(true);
                m_labelBgColor.setEnabled(false);
                m_bgColorBtnDropper.setEnabled(false);
                m_radioBG.setSelected(false);
                if (m_selectedColor == TEXT_COLOR) {
                    m_localThreshold = 0;
                } else {
                    m_localThreshold = -1 * m_selectedColor - 10;
                }

            } else
                if (m_selectedColor == BACK_COLOR || (m_selectedColor < 265 && m_selectedColor > 10)) {
                    m_radioFG.setSelected(false);
                    m_labelColor.setEnabled(false);
                    m_textColorBtnDropper.setEnabled(false);
                    m_radioBG.setSelected(true);
                    if (m_selectedColor == BACK_COLOR) {
                        m_localThreshold = 0;
                    } else {
                        m_localThreshold = m_selectedColor - 10;
                    }
                } else {
                    // Any other code selects text color with threshold 0 and returns at once,
                    // skipping the spinner value, the dropper cursor and the TimerThread setup.
                    if (m_selectedColor != 0) {
                        String sampleText = "";
                        m_textExtractSample.setText(sampleText);
                    }

                    m_radioFG.setSelected(true);
                    m_labelBgColor.setEnabled(false);
                    m_bgColorBtnDropper.setEnabled(false);
                    m_radioBG.setSelected(false);
                    m_localThreshold = 0;
                    return;
                }

            m_thresholdSpinner.setValue(new Integer(m_localThreshold));
            m_textColorBtnDropper.setIcon(IMG_DROPPER16);
            m_bgColorBtnDropper.setIcon(IMG_DROPPER16);
            try {
                m_oldCursor = getCursor();
                m_dropCursor = Toolkit.getDefaultToolkit().createCustomCursor(UIDefines.IMG_CURSOR_DROPPER32,
                                                                              new Point(9, 22), "");
            } catch (Exception ex) {
                Log.error("WaitTextPanel, Error: " + ex);
                ex.printStackTrace();
            }

        }

        else {
            // Decodes the transformation code: 2000..2999 contrast, 872..1128 black-and-white,
            // 3000..3999 text color, 4000..4999 background color, and 0 means the checkbox is off.
            m_abbyyCheckBox.setSelected(true);
            m_swatchLabel.setBackground(new Color(m_lastColor));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
            int sliderValue = 0;
            if (m_selectedColor >= 2000 && m_selectedColor < 3000) {
                setContrastEnabled();
            } else if (m_selectedColor >= 872 && m_selectedColor <= 1128) {
                m_adjustContrastRB.setSelected(false);
                m_convertToBWRB.setSelected(true);
                m_useForegroundRB.setSelected(false);
                m_useBackgroundRB.setSelected(false);
                m_selectedTransMode = 1;
                sliderValue = m_selectedColor - 1000;
                m_explanationLabel.setText(convertToBWTxt);
                m_fineTuneSlider.setSnapToTicks(false);
                m_fineTuneSlider.setMinimum(MIN_BW_SLIDER_VALUE);
                m_fineTuneSlider.setMaximum(MAX_BW_SLIDER_VALUE);
                m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
                m_fineTuneSlider.setMinorTickSpacing(16);
                m_fineTuneSlider.setMajorTickSpacing(32);
                m_fineTuneSlider.setValue(sliderValue);

                m_lastColor = m_swatchLabel.getBackground().getRGB() & 0xffffff;

            } else if (m_selectedColor >= 3000 && m_selectedColor < 4000) {

                // Text-color mode slider value is code - 3000; for example 3010 gives 10.
                m_adjustContrastRB.setSelected(false);
                m_convertToBWRB.setSelected(false);
                m_useForegroundRB.setSelected(true);
                m_useBackgroundRB.setSelected(false);
                m_selectedTransMode = 3;
                sliderValue = m_selectedColor - 3000;
                m_explanationLabel.setText(useForegroundTxt);
                m_fineTuneSlider.setSnapToTicks(false);
                m_fineTuneSlider.setMinimum(0);
                m_fineTuneSlider.setMaximum(128);
                m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(32));
                m_fineTuneSlider.setMinorTickSpacing(16);
                m_fineTuneSlider.setMajorTickSpacing(32);
                m_fineTuneSlider.setValue(sliderValue);

                m_lastColor = m_swatchLabel.getBackground().getRGB() & 0xffffff;
            } else if (m_selectedColor >= 4000 && m_selectedColor < 5000) {

                // Background-color mode treats the swatch as the background color, matching
                // eventSetColor, which feeds the swatch into m_lastBgColor in mode 4.
                m_adjustContrastRB.setSelected(false);
                m_convertToBWRB.setSelected(false);
                m_useForegroundRB.setSelected(false);
                m_useBackgroundRB.setSelected(true);
                m_selectedTransMode = 4;
                sliderValue = m_selectedColor - 4000;
                m_explanationLabel.setText(useBackgroundTxt);
                m_fineTuneSlider.setSnapToTicks(false);
                m_fineTuneSlider.setMinimum(0); // asume 0-100 range
                m_fineTuneSlider.setMaximum(100); // asume 0-100 range
                m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
                m_fineTuneSlider.setMinorTickSpacing(10);
                m_fineTuneSlider.setMajorTickSpacing(20);
                m_fineTuneSlider.setValue(sliderValue);
                m_lastBgColor = m_swatchLabel.getBackground().getRGB() & 0xffffff;
            } else if (m_selectedColor == 0) {
                m_abbyyCheckBox.setSelected(false);
                setEnabled(m_abbyyPanel, false);
                m_abbyyCheckBox.setEnabled(true);
            } else {
                // Any other code clears the sample and falls back to contrast mode, returning
                // before the TimerThread is created.
                String sampleText = "";
                m_textExtractSample.setText(sampleText);
                setContrastEnabled();
                return;
            }

        } // else of abbyy checking

        // initData can run more than once through m_btn_checkResource. The previous timer is
        // stopped so that only one TimerThread polls the queue, and the new one extracts once as
        // soon as it starts.
        if (m_sliderTimer != null) {
            m_sliderTimer.setStopTimer(true);
        }
        m_sliderTimer = new TimerThread();
        m_sliderTimer.start();
        m_sliderTimer.setRefreshTimer(200);
        m_sliderTimer.setExtractTimer(950);
        
        // The select toggle reflects whether the helper stores an include region.
        m_toggleSelect.setIcon(IMG_IMAGESELECT24);
        m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_7);
        if (m_helperWaitText.getIncludeSelection()) {
            m_toggleSelect.setSelected(true);
        } else {
            m_toggleSelect.setSelected(false);
        }
    }

    /**
     * Runs saveData on a background thread.
     */
    public void saveData2() {
        // saveData runs on a new thread while the dialog returns at once.
        Thread backgroundSave = new Thread(new Runnable() {
            public void run() {
                saveData();
            }
        });
        Log.debug3("Save property","Save data in a background thread to avoid GUI delay");
        backgroundSave.start();
    }
    
    /**
     * Builds m_labelPhoneImage from the stored image. An empty embedded image falls back to the
     * cached image behind the owner's ImageHeader, and then to an empty string. The device comes
     * from the resource's tracker, the macro's tracker, or the step's slot. With no device, the
     * snapshot component is still created, without a device.
     */
    public void initPhoneImage(ScriptDisplay scriptDisplay) {
        // Width and height come from the helper and are used both to decode the pixels and as the
        // default include region.
        int width = m_helperWaitText.getImageWidth();
        int height = m_helperWaitText.getImageHeight();
        String rawData = m_helperWaitText.getRawImageData();

        if (rawData == null || rawData.isEmpty()) {

            ImageHeader header = null;
            if (m_textResource != null) {
                header = m_textResource.getResourceInstance().getImageHeader();
            } else if (m_waitBranch != null) {
                ScriptBranchComponent branch = m_waitBranch.getScriptBranch();
                header = branch.getImageHeader();
            } else if (m_waitText != null) {
                ScriptComponent element = m_waitText.getScriptElement();
                header = element.getImageHeader();
            }
            byte[] rawBytes = null;
            if (header != null) {
                rawBytes = ImageCache.loadImage(header, false, true);
            }
            // An empty or missing cache entry leaves rawData empty, which rawStringToImage
            // receives with the stored width and height.
            if (rawBytes != null && rawBytes.length != 0)
                rawData = new String(rawBytes);
            else {
                rawData = "";
            }
        }

        int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
        LegacyDeviceModel legacyDeviceModel = null;
        // m_deviceIF stays null when no device model is found; jbInit then skips the front/main
        // display controls.
        if (m_textResource != null) {
            legacyDeviceModel = m_textResource.getPhoneSelectModel().getDeviceTracker().getSelectedDevice();
        } else if (m_metaScriptModel.isMacroScript()) {
            legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
        } else {
            legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex())
                                               .getSlotDeviceModel();
        }
        if(legacyDeviceModel != null){
            m_deviceIF = legacyDeviceModel.getDeviceIF();
        }   

        // added for supporting selection of region
        java.awt.Rectangle includeRegion;

      // Uses the saved selection when the helper has one; otherwise the whole image is the include
      // region.
      if (m_helperWaitText.getIncludeSelection()) {
            includeRegion = new java.awt.Rectangle(m_helperWaitText.getSelectX(), m_helperWaitText.getSelectY(),
                                                   m_helperWaitText.getSelectW(), m_helperWaitText.getSelectH());
        } else {
            includeRegion = new java.awt.Rectangle(0, 0, width, height);
        }
        m_labelPhoneImage = new PhoneSnapshot(m_deviceIF, imageData, width, height, true,
                                          includeRegion, this, m_selectedTransMode);
        
        m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
        // The snapshot's own mouse listeners are removed and the panel is added instead, so every
        // mouse event passes through this panel's handlers. Those handlers forward to the snapshot
        // and also drive the coordinate tooltips.
        m_labelPhoneImage.removeMouseMotionListener(m_labelPhoneImage);
        m_labelPhoneImage.removeMouseListener(m_labelPhoneImage);
        
        m_labelPhoneImage.addMouseListener(this);
        m_labelPhoneImage.addMouseMotionListener(this);
    }
    
    
    /**
     * Capture loop. It blocks until woken, re-checks m_stopped so a wake from cleanup or saveData
     * ends the loop, and otherwise takes a snapshot.
     */
    @Override
    public void run(){
        while (!m_stopped){
            //wait for event
            waitForCapture();
            if (!m_stopped){
                //show buzy until done
                enableDisableAll(false);
                // All controls are disabled during the capture, but the scroll pane is re-enabled
                // so the loading panel stays visible.
                m_scrollImage.setEnabled(true);
                m_scrollImage.setViewportView(loadingPanel2);
               try {
                   // A failed capture is logged and the previous image is put back on the event
                   // thread.
                   m_btnSnapshot_actionPerformed(null);
               } catch (Exception ex) {
                   Log.error(ex);
                   SwingUtilities.invokeLater(new Runnable(){
                       public void run() {
                           displayTheOrigImage();
                       }
                   });
               }
               // enableDisableAll has just enabled everything, so an unchecked transformation
               // panel is disabled again with its checkbox left usable.
               enableDisableAll(true);
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        if (!m_abbyyCheckBox.isSelected()){
                            setEnabled(m_abbyyPanel, false);
                            m_abbyyCheckBox.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Enables or disables the panel's children recursively on the event thread, running inline
     * when already there.
     */
    private void enableDisableAll(final boolean enabled){
        Runnable runnable = new Runnable(){
            public void run() {
                Component[] comp = getComponents();
                for (int i = 0; i < comp.length; i++) {
                    if (comp[i] instanceof JPanel) {
                        setEnabled((JPanel) comp[i], enabled);
                    }
                    comp[i].setEnabled(enabled);
                }
                
            }
            
        };
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);

    }
    
    
    /**
     * Must be synchronized to own the monitor for wait. wait(0) waits until notified, and an
     * interrupt is swallowed so run() re-checks m_stopped.
     */
    public synchronized void waitForCapture() 
    {
  
        try {
           this.wait(0);
        } catch (Exception e) {
           //ignore
        }
    }

   /**
    * notify wakes the thread waiting in waitForCapture; it has no effect if that thread is not
    * waiting at that moment.
    */
   public synchronized void wakeupCaptureThread()
   {
      try {
         this.notify();
      } catch (Exception e) {
         //ignore
      }
   }

    /**
     * Stops both background threads first, then saves the image, display choice, resource, text,
     * language, fail threshold and transformation into the helper, and finally writes the owner
     * back. The slider timer is stopped only if initData created it.
     */
    public void saveData() {

        // Both background threads are told to stop before anything is saved, so no capture or
        // extraction touches the snapshot while it is read.
        if (m_sliderTimer != null) {
            m_sliderTimer.setStopTimer(true);
        }
        m_stopped = true;
        wakeupCaptureThread();
        savePhoneImage();

        // getSelectedObjects is non-null only while the radio is selected. Main is preselected in
        // jbInit, so devices without the display choice save secondary display false.
        if (m_radioMainDisplay.getSelectedObjects() != null) {
            m_helperWaitText.setSecondaryDisplay(false);
        } else {
            m_helperWaitText.setSecondaryDisplay(true);
        }

        if (m_resPanel != null) {
            m_resPanel.saveData();
        }

        m_helperWaitText.setTextToWait(m_textWaitText.getText());
        
        // Translates the combo's display name back to the stored language name.
        String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem()); // language to abby
        m_helperWaitText.setTextToWaitLanguage(internalAbbyLanguage);
        try{
            // A non-numeric field leaves the helper's previous fail threshold unchanged.
            m_helperWaitText.setFailThreshold(Integer.parseInt(m_failThresholdTextField.getText()));
        }catch(Exception e){
            
        }
        
        if (abbyyPresent()) {
            m_helperWaitText.setTextForeground(m_swatchLabel.getBackground().getRGB() & 0xffffff);
            m_helperWaitText.setTextBackground(m_swatchLabel.getBackground().getRGB() & 0xffffff);
        } else {
            m_helperWaitText.setTextForeground(m_labelColor.getBackground().getRGB());
            m_helperWaitText.setTextBackground(m_labelBgColor.getBackground().getRGB());
        }
        // Recomputes the code from the controls before storing it; an unchecked transformation
        // stores 0, which initData reads back as unchecked.
        updateSelectedColor();
        if (m_abbyyCheckBox.isSelected()) {
            m_helperWaitText.setSelectedColor(m_selectedColor);
        } else {
            m_helperWaitText.setSelectedColor(0);
        }
      
        // Writes the helper back into the resource, the step or the branch, and saves the script
        // XML for the latter two.
        if (m_textResource != null) {
            m_textResource.toResourceInstance();
        } else if (m_waitText != null) {
            m_waitText.toScriptElement();
            m_waitText.getMetaScriptModel().getMetaControl().saveScriptXML();
        } else if (m_waitBranch != null) {
            m_waitBranch.toScriptBranch();
            m_waitBranch.getElementVisual().getMetaScriptModel().getMetaControl().saveScriptXML();
        }

    }

    /**
     * Saves the snapshot's pixels and selection into the helper and returns early if
     * initPhoneImage never created one. An image with null data or a non-positive size is saved as
     * invalid with size 0.
     */
    public void savePhoneImage() {

        if (m_labelPhoneImage == null)
            return;

        // save image
        int[][] imageData = m_labelPhoneImage.getImageData();
        int width = m_labelPhoneImage.getImageWidth();
        int height = m_labelPhoneImage.getImageHeight();
        if (imageData != null && width > 0 && height > 0) {
            String rawData = ImageUtil.image2dToRawString(imageData, width, height);


            // In separated mode steps and branches get a new ImageHeader on every save, while a
            // resource reuses its header or creates one from its bundle. The header is marked
            // "DAT" and its version is raised by one.
            if(bImageSeparated) {
               byte[] rawBytes = rawData.getBytes();
               ImageHeader header = null;
               ScriptBranchComponent branch = null;
               ScriptComponent element = null;
               if (m_waitBranch != null) {
                   branch = m_waitBranch.getScriptBranch();
                   header =  m_waitBranch.getScriptBranch().newImageHeader();
               } else if (m_waitText != null) {
                   element = m_waitText.getScriptElement();
                   header =  element.newImageHeader();
               } else if (m_textResource != null) {
                   header =  m_textResource.getResourceInstance().getImageHeader();
                   if (header == null){
                       header = m_textResource.getResourceBundle().newImageHeader();
                   }
               }
               
               if(header != null ) {
                  header.setImageFormat("DAT");
                  header.setVersion(header.getVersion() +1);
               }
               
               // The owner is serialized and the open transaction committed before the image is
               // saved in a fresh "Save Image" transaction; header.waitAvailable(60) waits for the
               // header in between.
               if (m_waitBranch != null) {
                   m_waitBranch.toScriptBranch();
               } else if (m_waitText != null) {
                  m_waitText.toScriptElement();
               }
               m_dataAccess.commit(); // first commit the above transaction
               if(header != null) {
                   try {
                      header.waitAvailable(60);
                  } catch (InterruptedException e) {
                      Log.error(e);
                  }
               }
               m_dataAccess.beginTransaction("Save Image");
               ImageCache.saveImage(header, rawBytes,true);
               
               ImageData imgData = header.getImageData(); // just to get the image data SID
               
               // The helper now keeps only the header id, version, format and size; its embedded
               // raw string is cleared.
               m_helperWaitText.setRawImageData(""); // wipe out the base64 image
               m_helperWaitText.setImageValid(true);
               m_helperWaitText.setImageWidth(width);
               m_helperWaitText.setImageHeight(height);
               m_helperWaitText.setImageVersion(header.getVersion());
               m_helperWaitText.setImageFormat(header.getImageFormat());
               m_helperWaitText.setImageHeaderId(header.getID()); // unique id is for ImageHeader NOT the data   
               Log.debug3("New mode: ", "Separate image data saved with image_header_id=" +header.getID()+ ", image_data_id=" + imgData.getID());
               java.awt.Rectangle includeRegion = m_labelPhoneImage.getSelection();
               // A selection is saved only if it is at least 4 pixels in one dimension and differs
               // from the whole image. On a 240x320 image, (10,20,100,30) is saved, while
               // (10,10,2,2) and (0,0,240,320) reset the include region to the full image.
               if (includeRegion != null
                   && (includeRegion.width >= 4 || includeRegion.height >= 4)
                   && (includeRegion.x != 0 || includeRegion.y != 0 || includeRegion.width != width || includeRegion.height != height)) {
                   m_helperWaitText.setIncludeSelection(true);
                   m_helperWaitText.setSelectX(includeRegion.x);
                   m_helperWaitText.setSelectY(includeRegion.y);
                   m_helperWaitText.setSelectW(includeRegion.width);
                   m_helperWaitText.setSelectH(includeRegion.height);
               } else {
                   m_helperWaitText.setIncludeSelection(false);
                   m_helperWaitText.setSelectX(0);
                   m_helperWaitText.setSelectY(0);
                   m_helperWaitText.setSelectW(width);
                   m_helperWaitText.setSelectH(height);
               }

               // Links the new header to the owner that was used to create it.
               if (m_textResource != null) {
                   m_textResource.getResourceInstance().setImageHeader(header);
               } else if (m_waitBranch != null && branch != null){
                   branch.setImageHeader(header);
               }else if (m_waitText != null){
                   element.setImageHeader(header);
               }

            }
            else 
            {
               // Embedded mode keeps the pixels as a raw string inside the helper.
               m_helperWaitText.setImageValid(true);
               m_helperWaitText.setImageWidth(width);
               m_helperWaitText.setImageHeight(height);
               m_helperWaitText.setRawImageData(rawData); 
               Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");
            }
        } else {
            // invalid image
            m_helperWaitText.setImageValid(false);
            m_helperWaitText.setImageWidth(0);
            m_helperWaitText.setImageHeight(0);
            m_helperWaitText.setRawImageData(""); // wipe out the image data
        }
        
        // Owners not yet attached to a script copy their image header id into the component and
        // are serialized and saved to the script XML straight away.
        if ((m_waitBranch != null && m_waitBranch.getScriptBranch().getScript() == null) || 
            (m_waitText != null && m_waitText.getScriptElement().getScript()==null))
        {
           if (m_waitText != null){
              if (m_waitText.getScriptElement().getImageHeader() != null) {
                // add to ScriptComponent and then to ScriptElement in toDataNode 
                m_waitText.getScriptElement().setImageHeaderSID(m_waitText.getScriptElement().getImageHeader().getID());
              }
              m_waitText.toScriptElement();
              m_waitText.getMetaScriptModel().getMetaControl().saveScriptXML();
           } else if (m_waitBranch != null){
              if (m_waitBranch.getScriptBranch().getImageHeader() != null) {
                  m_waitBranch.getScriptBranch().setImageHeaderSID(m_waitBranch.getScriptBranch().getImageHeader().getID());
              }
              m_waitBranch.toScriptBranch();
              m_waitBranch.getElementVisual().getMetaScriptModel().getMetaControl().saveScriptXML();
           }
        }
    }

    /**
     * The display radios are enabled during the capture and then set to the display actually
     * captured and locked. Both updates run on the event thread even though the capture itself may
     * not.
     */
    private void takeImageSnapshot(final boolean frontDisplay) {
        Runnable runnable1 = new Runnable() {
            public void run() {
                m_radioFrontDisplay.setEnabled(true);
                m_radioMainDisplay.setEnabled(true);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            runnable1.run();
        else
            SwingUtilities.invokeLater(runnable1);

        m_labelPhoneImage.takeImageSnapshot();

        Runnable runnable2 = new Runnable() {
            public void run() {
                m_radioFrontDisplay.setSelected(frontDisplay);
                m_radioMainDisplay.setSelected(!frontDisplay);
                m_radioFrontDisplay.setEnabled(false);
                m_radioMainDisplay.setEnabled(false);

            }
        };
        if (SwingUtilities.isEventDispatchThread())
            runnable2.run();
        else
            SwingUtilities.invokeLater(runnable2);
    }

    /**
     * Clears the region selection and turns off the text dropper. The image is redrawn with mode
     * 0, selection is re-enabled for a new drag, and an extraction is queued.
     */
    void m_toggleSelect_actionPerformed(ActionEvent e) {
        m_labelPhoneImage.disableSelection();
        m_textColorBtnDropper.setSelected(false);
        m_labelPhoneImage.clearSelection();
        m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
        m_labelPhoneImage.enableSelection();
        addExtractTextOperation(e.toString());
        
    }

    /**
     * Runs on the capture thread. A resource first switches the snapshot to the device currently
     * selected in its phone select model.
     */
    void m_btnSnapshot_actionPerformed(ActionEvent e) {
         if(m_phoneSelectModel != null){
            LegacyDeviceModel deviceModel = m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
            DeviceIF device = deviceModel.getDeviceIF();
            m_labelPhoneImage.setDeviceIF(device);
        }

        // The front display is captured when the device has two displays and its flip is closed.
        takeImageSnapshot((m_deviceIF.getDevice().getIsDualDisplay() && m_deviceIF.getFlipClosed()));
        // The view is rebuilt on the event thread, because run() replaced it with the loading
        // panel during the capture.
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
                imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(),
                        m_labelPhoneImage.getHeight()));
                m_scrollImage.setViewportView(imageWrapper);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /**
     * Switching on saves the current label color as the restore point and arms the dropper cursor.
     * Switching off restores the label from m_lastColor, undoing any hover preview. Either way an
     * extraction is queued.
     */
    void m_btnDropper_actionPerformed(ActionEvent e) {
        m_currentDropper = TEXT_DROPPER;
        if (m_textColorBtnDropper.getSelectedObjects() != null) {
            m_toggleSelect.setSelected(false);
            m_lastColor = m_labelColor.getBackground().getRGB() & 0xffffff;
            m_labelPhoneImage.enableDropper();
            setCursor(m_dropCursor);
        } else {
            m_labelPhoneImage.disableDropper();
            m_labelColor.setBackground(new Color(m_lastColor));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
            setCursor(m_oldCursor);
        }
        
        addExtractTextOperation(e.toString());
    }

    /**
     * Same as the text dropper but for the background label and m_lastBgColor.
     */
    void m_btnDropper2_actionPerformed(ActionEvent e) {
        m_currentDropper = BACK_DROPPER;
        if (m_bgColorBtnDropper.getSelectedObjects() != null) {
            m_lastBgColor = m_labelBgColor.getBackground().getRGB() & 0xffffff;
            m_labelPhoneImage.enableDropper();
            setCursor(m_dropCursor);
        } else {
            m_labelPhoneImage.disableDropper();
            m_labelBgColor.setBackground(new Color(m_lastBgColor));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
            setCursor(m_oldCursor);
        }
        addExtractTextOperation(e.toString());
    }

    /**
     * Switching on redraws the image with mode 0 so the color is picked from the untransformed
     * pixels; switching off restores the swatch from m_lastSwatchColor.
     */
    void dropperActionPerformed(java.awt.event.ActionEvent e) {
        m_currentDropper = BLACK_AND_WHITE_DROPPER;
        if (m_colorDropper.getSelectedObjects() != null) {
            // update the image
            m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());

            m_lastSwatchColor = m_swatchLabel.getBackground().getRGB() & 0xffffff;
            m_labelPhoneImage.enableDropper();
            setCursor(m_dropCursor);
        } else {
            m_labelPhoneImage.disableDropper();
            m_swatchLabel.setBackground(new Color(m_lastSwatchColor));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
            setCursor(m_oldCursor);
        }
    }

    /**
     * Live preview only: the tooltip shows the value, the code is recomputed and the image
     * redrawn. No extraction is queued here.
     */
    void fineTuneSlider_stateChanged(int value) {
        m_fineTuneSlider.setToolTipText("" + value);
        updateSelectedColor();
     

          m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor,m_selectedColor,m_selectedTransMode, m_labelPhoneImage.getSelection());
        
    }

    /**
     * Rebuilds m_selectedColor from the controls. An unchecked transformation zeroes the code,
     * mode and both colors. With it checked the code is the mode base plus the slider, so contrast
     * at 35 gives 2035 and black-and-white at -20 gives 980. With no radio selected the code is
     * left unchanged.
     */
    void updateSelectedColor() {
        
        if(abbyyPresent() && !m_abbyyCheckBox.isSelected())
        {
            m_selectedColor = 0;
            m_selectedTransMode = 0;
            m_lastColor = 0;
            m_lastBgColor = 0;
            m_selectedColor = 0;
        }
  
        else if (abbyyPresent()) {          
            int sliderValue = m_fineTuneSlider.getValue();

            if (m_adjustContrastRB.getSelectedObjects() != null) {
                m_selectedColor = 2000 + sliderValue;
            } else if (m_convertToBWRB.getSelectedObjects() != null) {
                m_selectedColor = 1000 + sliderValue;
            } else if (m_useForegroundRB.getSelectedObjects() != null) {
                m_selectedColor = 3000 + sliderValue;
            } else if (m_useBackgroundRB.getSelectedObjects() != null) {
                m_selectedColor = 4000 + sliderValue;
            }

        } else {
            // Spinner layout: threshold 0 gives TEXT_COLOR or BACK_COLOR, and any other t gives
            // -(t+10) or t+10. For example, t = 5 gives -15 or 15.
            Integer spinnerValue = (Integer) m_thresholdSpinner.getValue();
            if (spinnerValue != null) {
                m_localThreshold = spinnerValue.intValue();
            }
            if (m_radioFG.getSelectedObjects() != null) {
                if (m_localThreshold == 0) {
                    m_selectedColor = TEXT_COLOR;
                } else {
                    m_selectedColor = -1 * (m_localThreshold + 10);
                }
            } else {
                if (m_localThreshold == 0) {
                    m_selectedColor = BACK_COLOR;
                } else {
                    m_selectedColor = m_localThreshold + 10;
                }
            }
        }
    }

    /**
     * The wait cursor covers only the recompute; the extraction runs later on TimerThread, so the
     * cursor is reset straight away.
     */
    void m_editThreshold_actionPerformed(ActionEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        updateSelectedColor();
        addExtractTextOperation(e.toString());
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    void m_radioFG_actionPerformed(ActionEvent e) {
        m_editThreshold_actionPerformed(e);
    }

    void m_radioBG_actionPerformed(ActionEvent e) {
        m_radioFG_actionPerformed(null);
    }

    /**
     * Each mode handler records its mode number (1 to 4) for refreshImage and extractText, then
     * recomputes and queues an extraction.
     */
    void m_convertToBWRB_actionPerformed(ActionEvent e) {
        m_selectedTransMode = 1;
        m_editThreshold_actionPerformed(e);
    }

    void m_adjustContrastRB_actionPerformed(ActionEvent e) {
        m_selectedTransMode = 2;
        m_editThreshold_actionPerformed(e);
    }

    void m_useForegroundRB_actionPerformed(ActionEvent e) {
        m_selectedTransMode = 3;
        m_editThreshold_actionPerformed(e);
    }

    void m_useBackgroundRB_actionPerformed(ActionEvent e) {
        m_selectedTransMode = 4;
        m_editThreshold_actionPerformed(e);
    }

    /*
     * IPhoneMouseEvent interface
     */
    public void eventSetVisibleRegion(Rectangle visibleRegion) {
        // A change to the visible region queues a new extraction.
        addExtractTextOperation("Selected visible region");
    }

    /**
     * Hovering only previews the color on the active label; the stored colors change on click in
     * eventSetColor.
     */
    public void eventHoverColor(int rgb) {
        if (m_currentDropper == TEXT_DROPPER) {
            m_labelColor.setBackground(new Color(rgb));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
        } else if (m_currentDropper == BACK_DROPPER) {
            m_labelBgColor.setBackground(new Color(rgb));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
        } else if (m_currentDropper == BLACK_AND_WHITE_DROPPER) {
            m_swatchLabel.setBackground(new Color(rgb));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
        }
    }

    /**
     * A click commits the picked color and releases the active dropper. For the swatch dropper,
     * mode 4 stores the color as the background and every other mode as the text color; the cursor
     * is then restored and an extraction queued.
     */
    public void eventSetColor(int rgb) {
        if (m_currentDropper == TEXT_DROPPER) {
            m_lastColor = rgb & 0xffffff;
            m_labelColor.setBackground(new Color(rgb));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
            m_textColorBtnDropper.setSelected(false);
        } else if (m_currentDropper == BACK_DROPPER) {
            m_lastBgColor = rgb & 0xffffff;
            m_labelBgColor.setBackground(new Color(rgb));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
            m_bgColorBtnDropper.setSelected(false);
        } else if (m_currentDropper == BLACK_AND_WHITE_DROPPER) {
            m_lastSwatchColor = rgb & 0xffffff;
            m_swatchLabel.setBackground(new Color(rgb));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
            m_colorDropper.setSelected(false);
            if (m_selectedTransMode == 4) {
                m_lastBgColor = m_lastSwatchColor;

            } else {
                m_lastColor = m_lastSwatchColor;

            }
            updateSelectedColor();
           
            
        }
        setCursor(m_oldCursor);
        addExtractTextOperation("Selected color");
    }

    /**
     * Switches between a resource's settings and the step's own. Checking with a bundle replaces
     * m_helperWaitText with one parsed from the instance's first HelperWaitText child, parking the
     * step's helper only once. Unchecking restores that helper and re-runs initData.
     */
    void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle) {
        ImageHeader imgHeader = null;
        int width = 0;
        int height = 0;
        String text = "";
        java.awt.Rectangle includeRegion = new java.awt.Rectangle(0, 0, 0, 0);
        Color bgcolor = Color.black;
        Color ftextColor = Color.black;
        int selectedColor = TEXT_COLOR;
        boolean secondaryDisplay = false;
        
        if (resourceChecked) {
            if (resourceBundle != null) {
                DataNode resData = m_resPanel.getInstanceXML(resourceBundle);
                ResourceInstance resInst = m_resPanel.getResourceInstance(resourceBundle);
                if (resData != null) {
                    imgHeader = resInst.getImageHeader();
                    DataNode[] hlpImgArr = resData.findChildren("Helper", "HelperWaitText");
                    DataNode hlpImg = null;
                    if (hlpImgArr != null && hlpImgArr.length > 0) {
                        hlpImg = hlpImgArr[0];
                    }
                    if (hlpImg != null) {
                        if (m_stepHelperWaitText == null) {
                            m_stepHelperWaitText = m_helperWaitText;
                        }
                        m_helperWaitText = new HelperWaitText();
                        m_helperWaitText.fromDataNode(hlpImg);
                    }
                }
            }
        } else {
            if (m_stepHelperWaitText != null) {
                m_helperWaitText = m_stepHelperWaitText;
                m_stepHelperWaitText = null;
                initData();
            }
            if (abbyyPresent()) {
                enableDisableABBYYPanel(true);

            }
        }
        // For an implemented resource its cached image is shown and editing is locked. In every
        // other case the original image and the editable controls come back.
        if (resourceChecked && resourceBundle != null && m_resPanel.getIsResourceImplemented(resourceBundle)) {
            width = m_helperWaitText.getImageWidth();
            height = m_helperWaitText.getImageHeight();
            if (m_helperWaitText.getIncludeSelection()) {
                includeRegion = new java.awt.Rectangle(m_helperWaitText.getSelectX(), m_helperWaitText.getSelectY(),
                                                       m_helperWaitText.getSelectW(), m_helperWaitText.getSelectH());
            } else {
                includeRegion = new java.awt.Rectangle(0, 0, width, height);
            }
            displayImage(imgHeader, width, height, includeRegion);
            initData();
            m_textWaitText.setEditable(false);
            m_textExtractSample.setText("");
            m_btnSnapshot.setEnabled(false);
            
            if (abbyyPresent()) {
                enableDisableABBYYPanel(false);
            } else {
                m_bgColorBtnDropper.setEnabled(false);
                m_textColorBtnDropper.setEnabled(false);
                m_radioFG.setEnabled(false);
                m_radioBG.setEnabled(false);
                m_thresholdSpinner.setValue(
				    calcThreshold(selectedColor));
                m_thresholdSpinner.setEnabled(false);
                m_tryThresholdBtn.setEnabled(false);
                m_radioFrontDisplay.setSelected(secondaryDisplay);        
            }

        } else {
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
            m_thresholdSpinner.setValue(
					calcThreshold(m_selectedColor));
            m_thresholdSpinner.setEnabled(true);
            m_radioFrontDisplay.setSelected(false);        

        }
    }
    /**
     * Sets each transformation control directly rather than recursively, and leaves the checkbox
     * as it is.
     */
    private void enableDisableABBYYPanel(boolean enable){       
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
     * Shows a resource's cached image in a second snapshot with selection disabled.
     * m_labelPhoneImage is kept untouched so displayTheOrigImage can restore it. An absent or
     * empty cache entry decodes from an empty string.
     */
    void displayImage(ImageHeader header, int width, int height, java.awt.Rectangle includeRegion) {

        String rawData = "";
        byte[] rawBytes = null;
        if (header != null) {
            rawBytes = ImageCache.loadImage(header, false, true);
        }
        if (rawBytes != null && rawBytes.length != 0)
            rawData = new String(rawBytes);
        else {
            rawData = "";
        }

        int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);

        if (includeRegion == null) {
            includeRegion = new java.awt.Rectangle(0, 0, width, height);
        }

        LegacyDeviceModel legacyDeviceModel = null;

        if (m_metaScriptModel.isMacroScript()) {
            legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
        } else {
            legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex())
                    .getSlotDeviceModel();
        }
        m_resourcePhoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), imageData, width, height, true,
                includeRegion, this, m_selectedTransMode);
        m_resourcePhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
        m_resourcePhoneImage.disableSelection();
        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_resourcePhoneImage.getWidth());
        viewLayout.setHeight(m_resourcePhoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);
        imageWrapper.add(m_resourcePhoneImage, new XYConstraints(0, 0, m_resourcePhoneImage.getWidth(),
                m_resourcePhoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);
        m_activePhoneImage = m_resourcePhoneImage;

    }

    /**
     * Puts m_labelPhoneImage back in the viewport and makes it the active snapshot for
     * saveResource.
     */
    void displayTheOrigImage() {
        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_labelPhoneImage.getWidth());
        viewLayout.setHeight(m_labelPhoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);
        imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(),
                m_labelPhoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);
        m_activePhoneImage = m_labelPhoneImage;
    }

    /**
     * Loads the resource view at startup only when the step's resource is already enabled.
     */
    void initResourceData() {
        if (m_helperResource.getIsResourceEnabled()) {
            m_btn_checkResource(m_helperResource.getIsResourceEnabled(), m_resPanel.getResourceBundle());
        }
    }

    /**
     * Owners not attached to a script never get the resource section. Otherwise it depends on the
     * product features and the user's license and role.
     */
    protected boolean isByResourceFeatureAvailable() {
        boolean featureAvailable = false;

        if( m_waitText != null && m_waitText.getScriptElement().getScript() == null ) {
            return false;
        } 
        else if( m_waitBranch != null && m_waitBranch.getScriptBranch().getScript() == null ) {
            return false;
        }
        else {

            if (StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) || 
                (StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && 
                 ((StaticCustomerModel.isHavingDAProLicense()) || StaticCustomerModel.isRoleSupportUser())) ||
              (StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING)&& 
               StaticCustomerModel.isRoleSupportUser())) {
                featureAvailable = true;
            } 
        }
        return featureAvailable;
    }

    /**
     * Builds a TextResource around the instance, or a new one for the bundle. It saves the
     * snapshot on screen into the cache, fills text, colors, code and selection, and writes the
     * helper into the instance. Without any snapshot the instance is returned unchanged.
     */
    @Override
    public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance) {
        TextResource textResource;
        if (resInstance == null) {
            textResource = new TextResource(resBund);
        } else {
            textResource = new TextResource(resInstance);
        }
        
        // we will still need the Helper, ImageHeader, ImageData child DataNodes
        HelperWaitText helperWaitText = textResource.getAlwaysHelperWaitText();
        ResourceInstance resInst = textResource.getResourceInstance();
        

        // save image
        PhoneSnapshot currentPhoneImage;
        if (m_activePhoneImage != null) {
            currentPhoneImage = m_activePhoneImage;
        } else {
            currentPhoneImage = m_labelPhoneImage;
        }

        if (currentPhoneImage == null)
            return resInst;

        // save image
        int[][] imageData = currentPhoneImage.getImageData();
        int width = currentPhoneImage.getImageWidth();
        int height = currentPhoneImage.getImageHeight();
        if (imageData != null && width > 0 && height > 0) {
            String rawData = ImageUtil.image2dToRawString(imageData, width, height);
            byte[] rawBytes = rawData.getBytes();

            ImageHeader header = null;
            if(resInst != null) {
               header = resInst.getImageHeader();           
            } 
            // No existing header means a new one tied to the bundle, with a random UUID as its id.
            if(header == null) {
               header =  new ImageHeader(m_dataAccess, resBund, true);
               header.setID(UUID.randomUUID().toString()); 
            }
           
            header.setImageFormat("DAT");
            header.setVersion(header.getVersion() +1);

            // As in savePhoneImage, the open transaction is committed before the image is saved in
            // a new "Save Image" transaction.
            m_dataAccess.commit(); // first commit the above transaction
            m_dataAccess.beginTransaction("Save Image");
            ImageCache.saveImage(header, rawBytes,true);


            header.getImageData();
            
            helperWaitText.setRawImageData(""); // wipe out the base64 image
            helperWaitText.setImageValid(true);
            helperWaitText.setImageWidth(width);
            helperWaitText.setImageHeight(height);
            resInst.setImageHeader(header);

        } else {
            // invalid image
            helperWaitText.setImageValid(false);
            helperWaitText.setImageWidth(0);
            helperWaitText.setImageHeight(0);
            helperWaitText.setRawImageData(""); // wipe out the image data
        }

        helperWaitText.setTextToWait(m_textWaitText.getText());
        if (abbyyPresent()) {
            helperWaitText.setTextForeground(m_swatchLabel.getBackground().getRGB() & 0xffffff);
            helperWaitText.setTextBackground(m_swatchLabel.getBackground().getRGB() & 0xffffff);
        } else {            
            helperWaitText.setTextForeground(m_labelColor.getBackground().getRGB());
            helperWaitText.setTextBackground(m_labelBgColor.getBackground().getRGB());
        }
        updateSelectedColor();
        if (m_abbyyCheckBox.isSelected()) {
            helperWaitText.setSelectedColor(m_selectedColor);
        } else {
            helperWaitText.setSelectedColor(0);
        }
        java.awt.Rectangle includeRegion = currentPhoneImage.getSelection();
        // Uses the same selection rule as savePhoneImage: at least 4 pixels in one dimension and
        // not the whole image.
        if ( includeRegion != null 
            && (includeRegion.width >= 4 || includeRegion.height >= 4)
            && (includeRegion.x != 0 || includeRegion.y != 0 || includeRegion.width != width || includeRegion.height != height))
            {
            helperWaitText.setIncludeSelection(true);
            helperWaitText.setSelectX(includeRegion.x);
            helperWaitText.setSelectY(includeRegion.y);
            helperWaitText.setSelectW(includeRegion.width);
            helperWaitText.setSelectH(includeRegion.height);
        } else {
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
     * Inverse of the spinner encoding. -15 gives 5, 25 gives 15, 0 and 1 give 0, and codes outside
     * both windows, such as 3000, give 0.
     */
    int calcThreshold(int selectedColor) {
	int threshold = 0; 
	if (selectedColor == TEXT_COLOR
	    || (selectedColor < -10
		&& selectedColor > -266)) {
	    if (selectedColor == TEXT_COLOR) {
		threshold = 0;
	    } else {
		threshold = -1 * selectedColor - 10;
	    }

	} else {
	    if (selectedColor == BACK_COLOR
		|| (selectedColor < 265
		    && selectedColor > 10)) {
		if (selectedColor == BACK_COLOR) {
		    threshold = 0;
		} else {
		    threshold = selectedColor - 10;
		}
	    }
	}
	return threshold;
    }
    
    
    /**
     * Called on TimerThread. With shouldExtract the busy label goes up on the event thread,
     * extraction runs on the calling thread so the UI stays responsive, and the result is shown
     * through invokeLater. Otherwise only the preview image is redrawn.
     */
    public void onTimer(final boolean shouldExtract) {
        updateSelectedColor();
        if (shouldExtract) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    extractSampleScrollPane.setViewportView(null);
                    extractSampleScrollPane.setViewportView(loadingPanel);
                    busyLabel.setBusy(true);
                    busyLabel.setEnabled(true);
                    
                }
            });
            final String sampleText = m_labelPhoneImage.extractText(m_lastColor, m_lastBgColor, m_selectedColor,
                                                                    m_selectedTransMode,
                                                                    m_labelPhoneImage.getSelection(),
                                                                    (String)m_languages.getSelectedItem());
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

            Log.debug3("", "OnTimer, should extract text now... got text: " + sampleText);

        } else {
            // update image

            Log.debug3("", "OnTimer, should refresh now: COLOR=" + m_lastColor + "THRESHOLD=" + m_selectedColor
                    + "MODE=" + m_selectedTransMode);
            m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, m_selectedColor, m_selectedTransMode,
                                           m_labelPhoneImage.getSelection());
        }
    }

    /**
     * Reacts only to bundle selection in ResourcePanel, passing the current state of its resource
     * checkbox.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName())) {
            m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), (ResourceBundle) event.getNewValue());
        }
    }

    /**
     * Polls extractTextOperations about every 20 ms and runs one extraction per request taken, so
     * requests are handled one after another. Any exception ends the thread silently.
     */
    private class TimerThread extends Thread {
        long lastRefreshTime = 0;
        long lastExtractionTime = 0;
        int refreshDelay = 0;
        int extractDelay = 0;
        boolean stopTimer = false;

        public void setRefreshTimer(int millSec) {
            refreshDelay = millSec;
        }

        public void setExtractTimer(int millSec) {
            extractDelay = millSec;
        }

        /**
         * Stopping also queues an "Exit" request.
         */
        public void setStopTimer(boolean flag) {
            stopTimer = flag;
            if (stopTimer) {
                addExtractTextOperation("Exit");
            }
            Log.debug3("", "stop the timer, so no more continuous text extraction");
        }

        @Override
        public void run() {
            Log.debug3("", "TimerThread on the JSlider started.");
            String s = null;

            // Extracts once at startup so the sample matches the loaded settings before any
            // control is touched.
            try {
                // always do 1 extract at startup
                onTimer(true);
                s = null;
                while (!stopTimer) {
                    // always initialize it
                    s = null;

                    Thread.sleep(20);

                    // note the synchronization on the read
                    if (!stopTimer) // check again after the sleep
                    {
                        // The queue lock pairs isEmpty with take, and addExtractTextOperation
                        // holds the same lock, so take finds an entry and never blocks.
                        synchronized (extractTextOperations) {

                            if (!extractTextOperations.isEmpty()) {
                                s = extractTextOperations.take(); // removes the item from the list
                            }
                        }
                    }

                    if (s != null) {
                        onTimer(true);

                    }
                }
            } catch (Exception e) {
            } // just stop

        }
    }

    /**
     * Constant false, so every mouse handler below forwards its event.
     */
    public boolean isReadOnly() {
        return false;
    }
    
    /**
     * Read-only mode cannot be set; the call always throws.
     */
    public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }

    /**
     * Only m_languages registers this panel as its ActionListener (in initData), which is why the
     * source can be cast to JComboBox.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        
        JComboBox comboBox = (JComboBox)e.getSource();
        String language = (String)comboBox.getSelectedItem();
        
        setExtractLanguage(language,true);
    }

    /**
     * Queues one extraction when shouldExtract is set; the extraction itself reads the combo's
     * current item.
     */
    private void setExtractLanguage(String language, boolean shouldExtract) {
        
        if(shouldExtract){
            String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem());
            addExtractTextOperation(internalAbbyLanguage);
        }
        
    }
    
    /**
     * The queue is unbounded, so adding never blocks; the lock matches the one TimerThread holds
     * while reading.
     */
    public void addExtractTextOperation(String s) {
        synchronized (extractTextOperations) {
            extractTextOperations.add(s);
        }
    }


     /**
      * Forwards drags to the snapshot, which received no mouse events itself after initPhoneImage.
      */
     @Override
     public void mouseDragged(MouseEvent e){
        if (isReadOnly()) {
               return;
        }
        m_labelPhoneImage.mouseDragged(e);
     }

    /**
     * Forwards the move and then sets the tooltip. Inside a real selection grown by 5 pixels it
     * shows the region, elsewhere the coordinates. For example, selection (10,10,50,20) grows to
     * cover x 5..65 and y 5..35, so a point at (8,12) shows the region.
     */
    @Override
    public void mouseMoved(MouseEvent e){
        
        if (!isReadOnly()) {
            m_labelPhoneImage.mouseMoved(e);    
        }
        
        boolean showPoint = true;
        
        if (m_labelPhoneImage.getSelection() != null &&
               !m_labelPhoneImage.getSelection().isEmpty()){
            Rectangle rect = new Rectangle((int)m_labelPhoneImage.getSelection().getX(),(int)m_labelPhoneImage.getSelection().getY(), (int)m_labelPhoneImage.getSelection().getWidth(),(int)m_labelPhoneImage.getSelection().getHeight());

            int width = m_labelPhoneImage.getImageWidth();
            int height = m_labelPhoneImage.getImageHeight();
            
            if (rect != null
                && (rect.width >= 4 || rect.height >= 4)
                && (rect.x > 0 || rect.y > 0 || rect.width < width || rect.height < height)){
                    //check if mouse is inside the selection
                    
                rect.grow(5,5);
                if (rect.contains(new Point(e.getX(),e.getY()))){
                    showPoint = false;
                    m_labelPhoneImage.setToolTipText("Selected region X ="+m_labelPhoneImage.getSelection().getX()+", Y ="+m_labelPhoneImage.getSelection().getY() + " Width ="+m_labelPhoneImage.getSelection().getWidth()+ " Height ="+m_labelPhoneImage.getSelection().getHeight());
                }
            }else{
               showPoint = true; 
            }
        }
        
        if (showPoint){
            m_labelPhoneImage.setToolTipText("X ="+e.getX()+", Y ="+e.getY());
        }
    }
    
    /**
     * Forwards the click to the snapshot unless the panel is read-only.
     */
    @Override
    public void mouseClicked(MouseEvent e){
        if (isReadOnly()) {
              return;
        }
         m_labelPhoneImage.mouseClicked(e);
    }

    /**
     * Forwards the press, which starts a selection or a dropper pick in the snapshot.
     */
    @Override
    public void mousePressed(MouseEvent e){
        if (isReadOnly()) {
              return;
        }
        m_labelPhoneImage.mousePressed(e);
    }

    /**
     * Forwards the release, which ends a selection drag in the snapshot.
     */
    @Override
    public void mouseReleased(MouseEvent e){
        if (isReadOnly()) {
              return;
        }
        m_labelPhoneImage.mouseReleased(e);
    }

    /**
     * Forwards entering the image to the snapshot.
     */
    @Override
    public void mouseEntered(MouseEvent e){        
        if (isReadOnly()) {
              return;
        }
        m_labelPhoneImage.mouseEntered(e);
    }

    /**
     * Forwards leaving the image to the snapshot.
     */
    @Override
    public void mouseExited(MouseEvent e){  
        if (isReadOnly()) {
              return;
        }
        m_labelPhoneImage.mouseExited(e);
    }
    
}
