/*
 * Property page for a text-extraction script command. It shows a stored or freshly captured device
 * screen image and lets the user select a region, pick colors and choose an image transform. It
 * previews the text read from that image and writes these settings back into the command's
 * HelperWaitText. The constructor builds the snapshot component (initPhoneImage), then the layout
 * (jbInit), then restores saved values (initData), which also starts a TimerThread. UI actions
 * don't extract directly: they push strings onto extractTextOperations, which the TimerThread
 * drains to run onTimer off the event thread. A second thread sleeps in waitForCapture until the
 * snapshot button wakes it, and saveData or cleanup stops both threads.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.dos.model.resources.TextResource;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.components.phone.PhoneSnapshot;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Config;
import com.mc.common.ImageUtil;
import com.mc.common.Log;
import com.mc.common.cache.ImageCache;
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
import com.mc.test.script.ScriptComponent;
import com.mc.ui.framework.UIDefines;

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
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * The panel plays several roles at once. As an IPropertyPage it is a tab of a PropertyDialog2. As
 * an IPhoneMouseEvent it receives hover, pick and region callbacks from the PhoneSnapshot. As a
 * mouse listener it receives the snapshot's mouse events and forwards them. As a Runnable it is
 * the body of the capture thread. As an ActionListener it handles the language combo box.
 */
public class ExtractTextPanel extends JPanel implements IPropertyPage, IPhoneMouseEvent,IResourceEnabled, MouseMotionListener, MouseListener, PropertyChangeListener, Runnable, ActionListener
{
		private static final String EXTRACTED_TEXT_SAMPLE = Messages.MSG_COMPONENT_EXTRACTED_TEXT_SAMPLE;

    private static final String TX_TOGGLE_TXT = Messages.MSG_COMPONENT_TRANSFORM_IMAGE_BEFORE_TEXT_EXTRACTION;
    private static final String ADJUST_CONTRAST = Messages.MSG_COMPONENT_ADJUST_CONTRAST;
    private static final String CONVERT_TO_BLACK_AND_WHITE = Messages.MSG_COMPONENT_CONVERT_TO_BLACK_AND_WHITE;
    private static final String USE_FOREGROUND = "Text Color";
    private static final String USE_BACKGROUND = "Background Color";
    private static final String adjustContrastTxt = Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_TEXT_COLORBRUSE_THE_SLIDER_TO_FINETUNE_THE_CONTRASTBR_2;
    private static final String convertToBWTxt = Messages.MSG_COMPONENT_HTMLUSE_THE_DROPPER_TO_SELECT_THE_COLORBRTHAT_WILL_DIVIDE_BLACK_FROM_WHITEBRUSE_THE;
    private static final String useForegroundTxt = "<html>Use the dropper to select the color<br>that will mark as foreground text color.<br>Use the slider to fine tune threshold:</html>";
    private static final String useBackgroundTxt = "<html>Use the dropper to select the color<br>that will mark as background color for target text.<br>Use the slider to fine tune threshold:</html>";

    private static final String FRONT = Messages.MSG_COMPONENT_FRONT;
    private static final String MAIN = Messages.MSG_COMPONENT_MAIN_2;
    private static final String DISPLAY_SELECTION = Messages.MSG_COMPONENT_DISPLAY_SELECTION;

    /**
     * Fine-tune slider ranges: 0..100 in adjust-contrast mode and -128..128 in black-and-white
     * mode. The text-color and background-color modes set 0..128 inline in their listeners.
     */
    private static final int MIN_ADJUST_SLIDER_VALUE = 0;
    private static final int MAX_ADJUST_SLIDER_VALUE = 100;
    private static final int MIN_BW_SLIDER_VALUE = -128;
    private static final int MAX_BW_SLIDER_VALUE = 128;

    private HashMap<String, String> m_languageMappings = null;
    private MetaScriptModel m_metaScriptModel;

    protected HelperWaitText m_helperWaitText;
    protected ElementVisual m_extractText = null;
    protected DataAccess m_dataAccess = null;
    protected DeviceIF m_deviceIF = null;
    protected Cursor m_oldCursor = null;
    protected Cursor m_dropCursor = null;
    /**
     * Colors kept here are 24-bit RGB with the alpha byte masked off. They are passed to
     * refreshImage and extractText as the text and background colors.
     */
    protected int m_lastColor = 0;
    protected int m_lastBgColor = 0;
    /**
     * Swatch color saved when the black-and-white dropper is switched on, so that switching it off
     * again restores the swatch.
     */
    protected int m_lastSwatchColor = 0;
    protected String m_lastText = "";
    /**
     * These dropper ids tell eventHoverColor and eventSetColor which color label the picked or
     * hovered pixel goes to.
     */
    protected int TEXT_DROPPER = 0;
    protected int BACK_DROPPER = 1;
    protected int BLACK_AND_WHITE_DROPPER = 2;
    protected int m_currentDropper = TEXT_DROPPER;

    protected int TEXT_COLOR = 0;
    protected int BACK_COLOR = 1;
    protected int BW_COLOR = 2;
    /**
     * Packs mode and slider value into one saved number, as built by updateSelectedColor.
     * Black-and-white mode stores 1000+slider, contrast 2000+slider, text color 3000+slider and
     * background 4000+slider. Zero means extraction is off. The spinner scheme uses 0 or 1, or
     * -(t+10) and t+10.
     */
    protected int m_selectedColor = TEXT_COLOR;
    /**
     * Threshold from the spinner path. Kept in step with m_selectedColor through the +10 offset,
     * e.g. threshold 5 maps to -15 for foreground or 15 for background.
     */
    protected int m_localThreshold = 0;

    /**
     * When true, savePhoneImage stores the image through ImageCache under a new ImageHeader. When
     * false, the raw image string is embedded in the command itself.
     */
    private boolean bImageSeparated = Config.get("cache.scriptImageCache", true);


    PhoneSnapshot m_labelPhoneImage;

    JToggleButton m_toggleSelect = new JToggleButton();

    JTextArea m_textExtractSample =  new JTextArea();
    JTextArea m_extractedText =  new JTextArea();

    JLabel m_thresholdJLabel = new JLabel();
    /**
     * Spinner for the threshold path: range 0..255 in steps of 5, starting at 5.
     */
    JSpinner m_thresholdSpinner = new JSpinner(new SpinnerNumberModel(5, 0, 255, 5));
    JLabel textToWaitForJLabel = new JLabel();
    JLabel extractedTextSampleJLabel = new JLabel();
    JLabel m_unusedLabel = new JLabel();
    JLabel m_secondUnusedLabel = new JLabel();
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
    JLabel m_explanationLabel = new JLabel(adjustContrastTxt);
    JLabel m_swatchLabel = new JLabel();
    JToggleButton m_colorDropper = new JToggleButton();
    JSlider m_fineTuneSlider = new JSlider(MIN_ADJUST_SLIDER_VALUE, MAX_ADJUST_SLIDER_VALUE);
    protected PropertyDialog2 m_parentDialog;


    JScrollPane m_scrollImage = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    PhoneSnapshot m_resourcePhoneImage;
    /**
     * Image that saveResource reads from: either m_labelPhoneImage or a resource image shown by
     * displayImage.
     */
    PhoneSnapshot  m_activePhoneImage;
    private static final ImageIcon	IMG_SNAPSHOT24			= new ImageIcon(UIDefines.IMG_SNAPSHOT24);
    private static final ImageIcon	IMG_DROPPER16			= new ImageIcon(UIDefines.IMG_DROPPER16);
		private static final ImageIcon GEAR_RUN = new ImageIcon(Config.getFullUrl("images/gear_run.png"));

    private static final ImageIcon	IMG_IMAGESELECT24		= new ImageIcon(UIDefines.IMG_IMAGESELECT24);

    JRadioButton m_radioFrontDisplay = new JRadioButton();
    JRadioButton m_radioMainDisplay = new JRadioButton();
    PhoneSelectModel m_phoneSelectModel = null;
    /**
     * Current transform mode as set by the radio handlers: 1 black-and-white, 2 contrast, 3 text
     * color, 4 background color. 0 means no transform.
     */
    int m_selectedTransMode = 0;


    private TimerThread m_sliderTimer = null;
		protected Thread startThread;
		/**
		 * Work queue between the UI and TimerThread. Each entry causes one extraction, and its
		 * text is only for logging or debugging. Adds and the check-then-take both lock on this
		 * queue.
		 */
		protected LinkedBlockingQueue<String> extractTextOperations = new LinkedBlockingQueue<String>();
		
		/**
		 * The combo shows external language names. m_languageMappings, built in jbInit, converts
		 * them to the internal names stored on the command.
		 */
		protected JComboBox m_languages = new JComboBox(LanguageExtractionHelper.EXTERNAL_DISPLAY_LANGUAGES);
		protected JPanel loadingPanel2 = new JPanel();
		protected JXBusyLabel busyLabel2 = new JXBusyLabel();

		protected JPanel loadingPanel = new JPanel();
		protected JXBusyLabel busyLabel = new JXBusyLabel();
    protected JScrollPane extractSampleScrollPane;
    
    /** A thread for the supporting imageCapture thread */
    protected Thread m_captureScreenImage;
    	
    /** 
     * The indication for the supporting eventThread whether the thread should be stopped.
     * Initially set to false, is set to true during the exit phase
     */
    protected boolean m_stopped = false;


    /**
     * The steps run in a fixed order. initPhoneImage must come first because jbInit lays out
     * m_labelPhoneImage and reads m_deviceIF. jbInit builds m_languageMappings, which initData
     * needs. All three read m_helperWaitText, which is set only when the element is an
     * ExtractText. Any exception from them is logged and the panel stays as far as it got.
     */
    public ExtractTextPanel(ElementVisual extractText)
    {
        m_metaScriptModel = extractText.getMetaScriptModel();
        if ( extractText instanceof ExtractText ){
        	m_helperWaitText = ((ExtractText) extractText).getAlwaysHelperWaitText();
        }
        m_captureScreenImage = new Thread(this);
        m_extractText = extractText;
        m_dataAccess = extractText.getScriptElement().getDataAccess();
				loadingPanel2 = new JPanel();
				loadingPanel2.setLayout(new BoxLayout(loadingPanel2, BoxLayout.Y_AXIS));
				loadingPanel2.add(new JLabel("Loading Image"));
				loadingPanel2.add(busyLabel2);
				m_captureScreenImage = new Thread(this);
        // The capture thread starts before any UI exists. Its run loop first blocks in
        // waitForCapture, so it does nothing until wakeupCaptureThread is called.
        m_captureScreenImage.start();
        try
        {
            initPhoneImage(extractText.getScriptDisplay());
            jbInit();
            initData();
        }
        catch (Exception ex)
        {
            Log.error("WaitTextPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

		void jbInit() throws Exception
		{
						
						JLabel label = new JLabel("Extracting Text");
						loadingPanel.setLayout(new BoxLayout(loadingPanel, BoxLayout.Y_AXIS));
						loadingPanel.add(label);
						loadingPanel.add(busyLabel);
				// Build the language mapping once
						if (m_languageMappings == null)
						{
								m_languageMappings = LanguageExtractionHelper.buildLanguageMapping();
						}

						setFont(new Font("Serif", Font.PLAIN, 12));
						m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());

            // Rows: language selector, then image and text sample side by side (each spanning two
            // rows), then the snapshot/display/selection controls, then the transform panel.
            setLayout(new MigLayout("", "[][]", "[]5px[]5px[]5px[]"));

            m_textExtractSample.setBackground(new Color(225, 225, 225));
            m_textExtractSample.setFont(new Font("Serif", Font.PLAIN, 12));
            m_textExtractSample.setBorder(BorderFactory.createLoweredBevelBorder());
            m_textExtractSample.setToolTipText(Messages.MSG_COMPONENT_THIS_IS_SAMPLE_TEXT_EXTRACTED_FROM_THE_IMAGE_AT_THE_LEFT_USING_THE_SELECTED_FOREGROUND_COL_2);
            m_textExtractSample.setEditable(false);
            m_textExtractSample.setText(Messages.MSG_COMPONENT_TEXT_SAMPLE);
            m_textExtractSample.setLineWrap(true);
            m_textExtractSample.setWrapStyleWord(true);
            // The text sample sits in a scroll pane whose viewport onTimer swaps to loadingPanel
            // during extraction and back to the text area afterwards.
            extractSampleScrollPane = new JScrollPane(m_textExtractSample,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            extractSampleScrollPane .setBorder(BorderFactory.createTitledBorder(
              BorderFactory.createEtchedBorder(),
              EXTRACTED_TEXT_SAMPLE,
              TitledBorder.LEFT,
              TitledBorder.TOP));

						// The snapshot is wrapped in an XYLayout panel sized to the snapshot's own
						// width and height, so the scroll pane scrolls over the full image. The
						// same wrapper is rebuilt whenever another PhoneSnapshot is shown.
						JPanel imageWrapper = new JPanel();
						XYLayout viewLayout = new XYLayout();
						viewLayout.setWidth(m_labelPhoneImage.getWidth());
						viewLayout.setHeight(m_labelPhoneImage.getHeight());
						imageWrapper.setLayout(viewLayout); 

						imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
						m_scrollImage.setViewportView(imageWrapper);
						m_scrollImage.setPreferredSize(new Dimension(200,160));
						m_scrollImage.setMaximumSize(new Dimension(230,190));


            // "cell 0 0, split 2" puts the label and the combo box that follows into the same
            // first cell.
            add(new JLabel("Select Language:"), "cell 0 0, split 2");




            add(m_languages, "");
            createAbbyPanel();

						
          	m_abbyyPanel.setBorder(new LineBorder(Color.GRAY));
            // The button only wakes the capture thread. The snapshot itself runs on that thread,
            // which keeps the event thread free while the device answers.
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
              m_radioMainDisplay.setSelected(true);
              ButtonGroup displayBtnGroup = new ButtonGroup();

              m_radioFrontDisplay.setText(FRONT);
              m_radioMainDisplay.setText(MAIN);
              displayBtnGroup.add(m_radioFrontDisplay);
              displayBtnGroup.add(m_radioMainDisplay);

              JPanel displaySelectionPanel = new JPanel();
              displaySelectionPanel.setBorder(BorderFactory.createTitledBorder(
                      BorderFactory.createEtchedBorder(),
                      DISPLAY_SELECTION,
                      TitledBorder.LEFT,
                      TitledBorder.TOP));
              displaySelectionPanel.add(m_radioFrontDisplay);
              displaySelectionPanel.add(m_radioMainDisplay);
            // The image column is fixed at 230 pixels wide and spans two rows, matching the text
            // sample to its right.
            String s = "newline, spanx 1, growy, growx, spany 2, wmin 230, hmin 200, hmax 230,wmax 230";
						add(m_scrollImage, s);
						add(extractSampleScrollPane, "growy, spany 2, wrap, wmin 200, hmin 160, wmax 230, hmax 230");

              add(snapshotHolder, "newline, split 3, hmin 30, wmin 50");
              // m_deviceIF was set by initPhoneImage, which ran earlier in the constructor. On
              // dual-display devices the radios start from the command's saved secondary-display
              // flag; otherwise both stay disabled with Main selected.
              if ((null != m_deviceIF) && m_deviceIF.getDevice().getIsDualDisplay())
              {
                  m_radioFrontDisplay.setEnabled(true);
                  m_radioMainDisplay.setEnabled(true);
                  m_radioMainDisplay.setSelected( ! m_helperWaitText.getSecondaryDisplay() );
                  m_radioFrontDisplay.setSelected( m_helperWaitText.getSecondaryDisplay() );
                  displaySelectionPanel.setEnabled(false);
              }
              else
              {
                  m_radioFrontDisplay.setEnabled(false);
                  m_radioMainDisplay.setEnabled(false);
              }
                add(displaySelectionPanel, "hmin 35" );

              Dimension selBtnSize = new Dimension(36,36);
              m_toggleSelect.setMaximumSize(selBtnSize);
              m_toggleSelect.setMinimumSize(selBtnSize);
              m_toggleSelect.setPreferredSize(selBtnSize);
              m_toggleSelect.setBorder(null);
              add(m_toggleSelect, "wrap");

            // createAbbyPanel already added m_abbyyPanel with its own constraints. Swing removes a
            // component from its current parent before adding it again, so the constraints given
            // here are the ones in effect.
            add(m_abbyyPanel,"newline, wmin 200, hmin 160");

						// In display-only scripts the whole page is disabled. The checkbox needs
						// its own call because the recursive setEnabled helper leaves every
						// JCheckBox untouched.
						if ((m_extractText != null) && (m_extractText.getMetaScriptModel() != null) && m_extractText.getMetaScriptModel().isDisplayOnly())
						{
								setEnabled(this, false);
								m_abbyyCheckBox.setEnabled(false);
						}
        }

    /**
     * Builds the transform panel: the enable checkbox, four mutually exclusive mode radios, an
     * explanation label, a color swatch with dropper, and the fine-tune slider. Each control's
     * listener feeds updateSelectedColor or the extraction queue.
     */
    private void createAbbyPanel()   {
        if (abbyyPresent()) //check if Abbyy present
        {
            m_abbyyPanel.setLayout(new MigLayout("", "[]", "2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]2px[]"));

            JPanel swatchPanel = new JPanel();
            new JPanel();

            m_fineTuneSlider.setPaintTicks(true);
            m_fineTuneSlider.setPaintLabels(true);
            m_fineTuneSlider.setSnapToTicks(true);
            m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
            m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
            m_fineTuneSlider.setValue(50);
            m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
            m_fineTuneSlider.setMinorTickSpacing(10);
            m_fineTuneSlider.setMajorTickSpacing(20);

            m_adjustContrastRB.setText(ADJUST_CONTRAST);
            // Each mode radio first reconfigures the slider range and default value, then calls
            // its mode handler. Because updateSelectedColor reads the slider, the order matters:
            // contrast yields 2000+50 = 2050.
            m_adjustContrastRB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JRadioButton r = (JRadioButton)e.getSource();
                    if (r.isSelected())
                    {
                        m_explanationLabel.setText(adjustContrastTxt);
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

            m_convertToBWRB.setText(CONVERT_TO_BLACK_AND_WHITE);
            // Black-and-white mode centers the slider at 0, so the handler encodes 1000+0 = 1000.
            m_convertToBWRB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JRadioButton r = (JRadioButton)e.getSource();
                    if (r.isSelected())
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

            m_useForegroundRB.setText(USE_FOREGROUND);
            // Text-color mode starts the slider at 10 on a 0..128 scale, which encodes as 3000+10
            // = 3010.
            m_useForegroundRB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JRadioButton r = (JRadioButton)e.getSource();
                    if (r.isSelected())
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

            m_useBackgroundRB.setText(USE_BACKGROUND);
            // Background-color mode mirrors text-color mode, starting at 10 and encoding as
            // 4000+10 = 4010.
            m_useBackgroundRB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JRadioButton r = (JRadioButton)e.getSource();
                    if (r.isSelected())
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

        // The button group keeps the four transform modes exclusive, so updateSelectedColor finds
        // at most one of them selected.
        ButtonGroup txBGrp = new ButtonGroup();
        txBGrp.add(m_adjustContrastRB);
        txBGrp.add(m_convertToBWRB);
        txBGrp.add(m_useForegroundRB);
        txBGrp.add(m_useBackgroundRB);

            // Clears the user's region selection and queues a new extraction over the whole image.
            m_toggleSelect.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    m_toggleSelect_actionPerformed(e);
                }
            });


            m_abbyyPanel.add(m_abbyyCheckBox, "align left, aligny top");

            m_abbyyPanel.add(m_useForegroundRB, "newline, align left");
            m_abbyyPanel.add(m_useBackgroundRB, "newline, align left, wrap");

            m_abbyyPanel.add(m_convertToBWRB, "newline");
            m_abbyyPanel.add(m_adjustContrastRB, "newline, align left, wrap");

            m_abbyyPanel.add(m_explanationLabel, "newline, span");

            Dimension swatchSize = new Dimension(45,20);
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
            m_colorDropper.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dropperActionPerformed(e);
                }
            });

            swatchPanel.add(m_colorDropper);
            m_abbyyPanel.add(swatchPanel, "newline, split 2, align left");
            
            // Dragging the slider only updates its tooltip. A new extraction is queued on mouse
            // release, so one drag produces one extraction rather than one per value.
            m_fineTuneSlider.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    JSlider slider = (JSlider)e.getSource();
                    int value = slider.getValue();
                    fineTuneSlider_stateChanged(value);
                }
            });
            m_fineTuneSlider.addMouseListener(new MouseListener() {

					public void mousePressed(MouseEvent me) {
					}

					public void mouseExited(MouseEvent me) {
					}

					public void mouseEntered(MouseEvent me) {
					}

					public void mouseClicked(MouseEvent me) {
					}

					public void mouseReleased(MouseEvent me) {
						addExtractTextOperation(me.toString());
					}
				});
            m_abbyyPanel.add(m_fineTuneSlider, "newline, growy, wrap");

            // Toggling the checkbox enables or disables the panel's controls and resets to
            // contrast mode when enabling. It then recomputes m_selectedColor, redraws the
            // snapshot with no transform and queues an extraction.
            m_abbyyCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {

                    boolean enabled = m_abbyyCheckBox.isSelected();
                    setEnabled(m_abbyyPanel, enabled);

                    //Reset the extract values to contrast value
                    if (enabled)
                        setContrastEnabled();

                    updateSelectedColor();
                    
                    m_labelPhoneImage.refreshImage(m_lastColor,m_lastBgColor, 0, 0);
                    addExtractTextOperation(e.toString());
                }
            });

            add(m_abbyyPanel, "gaptop 2, aligny top, newline, align right, skip 1, growx, growy, spany 2, wmin 250, hmin 160");
        }
    }

    /**
     * Recursively sets the enabled state of a panel and its nested panels. It skips every
     * JCheckBox, neither toggling nor descending into it, so m_abbyyCheckBox stays usable while
     * the rest of its panel is disabled.
     */
    private void setEnabled(JPanel panel, boolean enabled)
    {
        Component[] comp = panel.getComponents();
        for (int i=0; i<comp.length; i++)
        {
            if (!(comp[i] instanceof JCheckBox))
            {
                if ( comp[i] instanceof JPanel)
                    setEnabled((JPanel) comp[i], enabled);
                comp[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Switches to contrast mode and derives the slider position from the saved code. JSlider
     * clamps out-of-range values: 2040 gives 40, while 0 gives -2000, which clamps to 0.
     */
    private void setContrastEnabled()
    {
        m_adjustContrastRB.setSelected(true);
        m_convertToBWRB.setSelected(false);
        m_useForegroundRB.setSelected(false);
        m_useBackgroundRB.setSelected(false);
        m_selectedTransMode = 2;
        int sliderValue = m_selectedColor - 2000;
        m_explanationLabel.setText(adjustContrastTxt);
        m_fineTuneSlider.setSnapToTicks(false);
        m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
        m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
        m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
        m_fineTuneSlider.setMinorTickSpacing(10);
        m_fineTuneSlider.setMajorTickSpacing(20);
        m_fineTuneSlider.setValue(sliderValue);
        // In contrast mode the swatch color becomes the text color handed to refresh and
        // extraction.
        m_lastColor = m_swatchLabel.getBackground().getRGB()&0xffffff;
    }

    public boolean abbyyPresent()
    {
				return true;
    }

    /**
     * Stops the timer, which also queues "Exit", and sets m_stopped before waking the capture
     * thread so that its loop sees the flag and ends.
     */
    public void cleanup()
    {
        if ( m_sliderTimer != null) m_sliderTimer.setStopTimer(true);
        m_stopped = true;
        wakeupCaptureThread();
    }

    /**
     * Returns -1 when there is no element. initPhoneImage passes this index to the slot model
     * lookup.
     */
    private int getSlotIndex()
    {
        if (m_extractText != null)
            return m_extractText.getSlotIndex();
        else
            return -1;
    }

    /**
     * Tooltip text for a color, e.g. Color(255,0,128) gives "R=255,G=0,B=128".
     */
    private String getRGBString(Color color)
    {
        return "R=" + color.getRed() + ",G=" + color.getGreen() + ",B=" + color.getBlue();
    }

    /**
     * For NavTo elements, the peer entry keyed by MSG_COMPONENT_WAIT_TEXT_7 is enabled only when
     * getWaitType() returns 1.
     */
    public void setPropertyPeer(IPropertyPeer peer) {
    	
    	if ( m_extractText instanceof NavTo ){
    		peer.setEnableAt(Messages.MSG_COMPONENT_WAIT_TEXT_7, ((NavTo)m_extractText).getWaitType() == 1);
    	}    
    }
    
    public JPanel getJPanel()
    {
        return this;
    } // getJPanel

    public String getTabName()
    {
        return "OCR Settings";
    } // getTabName

    public URL getIconPath()
    {
        return UIDefines.IMG_WAIT_TEXT16;
    } // getIconPath
    
    // Nothing here currently needs to be validated
    public boolean validateData(MainFrame mainFrame)
    {
        return true;
    } // validate

		/**
		 * Restores the UI from m_helperWaitText: text, colors, language and the packed
		 * m_selectedColor, which it decodes into a mode, slider position and swatch. It then
		 * starts the extraction timer and sets the selection toggle. The first branch decodes the
		 * spinner-threshold scheme instead.
		 */
		public void initData()
		{
				// Take data from the command and populate the UI
				String rawText = m_helperWaitText.getTextToWait();
				try
				{
						// A null stored text becomes empty, so m_lastText is never null.
						if (rawText != null)
						{
								byte[] rawBytes = rawText.getBytes("UTF-8");
								rawText = new String(rawBytes, "UTF-8");
						}
						else
						{
								rawText = "";
						}
				} catch (UnsupportedEncodingException e)
				{
				}

				// Masking with 0xffffff drops alpha, e.g. an opaque black 0xFF000000 becomes 0.
				m_lastColor = m_helperWaitText.getTextForeground()&0xffffff;
				m_lastBgColor = m_helperWaitText.getTextBackground()&0xffffff;
				m_lastText = rawText;
				m_selectedColor = m_helperWaitText.getSelectedColor();
				m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
				m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_THE_LATEST_SNAP_2);


				m_textColorBtnDropper.setIcon(IMG_DROPPER16);
				m_bgColorBtnDropper.setIcon(IMG_DROPPER16);

				String internalLanguage = m_helperWaitText.getTextToWaitLanguage();
				if ( internalLanguage == null ){
					// Default Language to English
					internalLanguage = "English";
				}
				
				// Convert internal representation into external representation
				String externalAbbyyString = LanguageExtractionHelper.getInternalAbbyyStringToExternalString(m_languageMappings, internalLanguage);
				
				// Set our language combo box to the selected languages
				m_languages.setSelectedItem(externalAbbyyString);
				setExtractLanguage((String)m_languages.getSelectedItem(), false);
				// The listener is added after the initial setSelectedItem, so restoring the saved
				// language doesn't reach actionPerformed and queue an extraction.
				m_languages.addActionListener(this);
	
        if ( !abbyyPresent()) //Abbyy is not present
        {
            m_labelColor.setBackground(new Color(m_lastColor));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
            m_labelBgColor.setBackground(new Color(m_lastBgColor));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));

            // Spinner-scheme decoding, which calcThreshold repeats. -15 means foreground with
            // threshold 5; 25 means background with threshold 15; 0 and 1 mean foreground or
            // background with threshold 0. Other values show a notice and fall back to foreground.
            if ((m_selectedColor == TEXT_COLOR) || ((m_selectedColor < -10) && (m_selectedColor > -266)))
            {
                m_radioFG.setSelected(true);
                m_labelBgColor.setEnabled(false);
                m_bgColorBtnDropper.setEnabled(false);
                m_radioBG.setSelected(false);
                if ( m_selectedColor == TEXT_COLOR )
                    m_localThreshold = 0;
                else
                    m_localThreshold = -1*m_selectedColor - 10;
            }
            else if ((m_selectedColor == BACK_COLOR) || ((m_selectedColor < 265) && (m_selectedColor > 10)))
            {
                m_radioFG.setSelected(false);
                m_labelColor.setEnabled(false);
                m_textColorBtnDropper.setEnabled(false);
                m_radioBG.setSelected(true);
                if ( m_selectedColor == BACK_COLOR )
                    m_localThreshold = 0;
                else
                    m_localThreshold = m_selectedColor - 10;
            }
            else
            {
                if ( m_selectedColor != 0 )
                {
                    String sampleText = Messages.MSG_COMPONENT_THE_WAITTEXT_COMMAND_WAS_SAVED_EARLIER_USING_ABBYY_TEXT_EXTRACTION_YOU_WILL_NEED_TO_TUNE__2;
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
                m_dropCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                        UIDefines.IMG_CURSOR_DROPPER32,
                        new Point(9,22),
                        Messages.MSG_COMPONENT_DROPPER);
            }
            catch (Exception ex)
            {
                Log.error("WaitTextPanel, Error: " + ex);
                ex.printStackTrace();
            }
        }
        else //Enable disable all the UI based on abbyy present
        {
            // The checkbox starts checked. Only a code of 0 in the final branch unchecks it and
            // disables the panel.
            m_abbyyCheckBox.setSelected(true);

            m_swatchLabel.setBackground(new Color(m_lastColor));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));

            int sliderValue = 0;
            // Contrast codes are 2000..2999; setContrastEnabled turns them back into a slider
            // position.
            if ((m_selectedColor >= 2000) && (m_selectedColor < 3000)) //adjust contrast mode
            {
                setContrastEnabled();
            }
            else if ((m_selectedColor >= 872) && (m_selectedColor <= 1128)) //convert to B&W mode
            {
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
                m_lastColor = m_swatchLabel.getBackground().getRGB()&0xffffff;
            }
            else if ((m_selectedColor >= 3000) && (m_selectedColor < 4000))
            {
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
                m_lastColor = m_swatchLabel.getBackground().getRGB()&0xffffff;
            }
            else if ((m_selectedColor >= 4000) && (m_selectedColor < 5000))
            {
                m_adjustContrastRB.setSelected(false);
                m_convertToBWRB.setSelected(false);
                m_useForegroundRB.setSelected(false);
                m_useBackgroundRB.setSelected(true);
                m_selectedTransMode = 4;
                sliderValue = m_selectedColor - 4000;
                m_explanationLabel.setText(useBackgroundTxt);
                m_fineTuneSlider.setSnapToTicks(false);
                m_fineTuneSlider.setMinimum(MIN_ADJUST_SLIDER_VALUE);
                m_fineTuneSlider.setMaximum(MAX_ADJUST_SLIDER_VALUE);
                m_fineTuneSlider.setLabelTable(m_fineTuneSlider.createStandardLabels(20));
                m_fineTuneSlider.setMinorTickSpacing(10);
                m_fineTuneSlider.setMajorTickSpacing(20);
                m_fineTuneSlider.setValue(sliderValue);
                m_lastBgColor = m_swatchLabel.getBackground().getRGB()&0xffffff;
            }
            else if ( m_selectedColor != 0 ) //data saved without ABBYY extraction
            {
                String sampleText = Messages.MSG_COMPONENT_THE_WAITTEXT_COMMAND_WAS_SAVED_EARLIER_WITHOUT_ABBYY_TEXT_EXTRACTION_YOU_WILL_NEED_TO_TUN_2;
                m_textExtractSample.setText(sampleText);
                setContrastEnabled();
            }
            else
            {
                m_abbyyCheckBox.setSelected(false);
                setEnabled(m_abbyyPanel, false);
            }
        }

        // The timer thread starts only after the mode is restored. The early return above skips
        // it, so no extraction thread runs in that case.
        m_sliderTimer = new TimerThread();
        // run() performs one extraction as soon as it starts, before reading the queue, so the
        // preview fills with the restored settings without any user action.
        m_sliderTimer.start();
        m_sliderTimer.setRefreshTimer(200);
        m_sliderTimer.setExtractTimer(950);
        m_btnSnapshot.setIcon(IMG_SNAPSHOT24);
        m_btnSnapshot.setToolTipText(Messages.MSG_COMPONENT_TAKE_LATEST_SNAP_6);
        m_toggleSelect.setIcon(IMG_IMAGESELECT24);
        m_toggleSelect.setToolTipText(Messages.MSG_COMPONENT_CLEAR_SELECTION_7);
        // Reflects whether the command saved a region selection.
        if ( m_helperWaitText.getIncludeSelection() )
            m_toggleSelect.setSelected(true);
        else
            m_toggleSelect.setSelected(false);

    } // initData

    /**
     * Runs saveData on a new thread so the dialog returns at once. saveData then blocks that
     * thread for the commit and header wait.
     */
    public void saveData2()
    {
        Thread backgroundSave = new Thread(new Runnable()
        {
            public void run()
            {
                saveData();
            }
        });
        Log.debug3("Save property", "Save data in a background thread to avoid GUI delay");
        backgroundSave.start();
    }

    /**
     * Builds m_labelPhoneImage from the command's stored image and selection, and resolves
     * m_deviceIF from the script's device model. The snapshot's own mouse listeners are replaced
     * by this panel's.
     */
    public void initPhoneImage(ScriptDisplay scriptDisplay)
    {
        int width = m_helperWaitText.getImageWidth();
        int height = m_helperWaitText.getImageHeight();
        String rawData = m_helperWaitText.getRawImageData();
        // With no embedded raw data, the image is loaded through ImageCache via the element's
        // ImageHeader. If neither source yields bytes, an empty string is decoded at the stored
        // width and height.
        if (rawData == null || rawData.isEmpty())
        {
            ImageHeader header = null;
            if (m_extractText != null)
            {
								ScriptComponent element = m_extractText.getScriptElement();
                header = element.getImageHeader();
            }

            byte[] rawBytes = null;
            if (header != null)
                rawBytes = ImageCache.loadImage(header, false, true);
            if (rawBytes == null || rawBytes.length == 0)
                rawData = "";
            else
                rawData = new String(rawBytes);
        }

        int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
        LegacyDeviceModel legacyDeviceModel;
        // Macro scripts take the device selected in the device tracker; other scripts take the
        // device model of this element's slot.
        if (m_metaScriptModel.isMacroScript())
        {
            legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
        } 
        else
            legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
        if (null != legacyDeviceModel)
            m_deviceIF = legacyDeviceModel.getDeviceIF();
            
        Rectangle includeRegion;
        // Without a saved selection the include region is the whole image, e.g.
        // (0,0,width,height).
        if (m_helperWaitText.getIncludeSelection())
            includeRegion = new Rectangle(m_helperWaitText.getSelectX(),
                                        m_helperWaitText.getSelectY(),
                                        m_helperWaitText.getSelectW(),
                                        m_helperWaitText.getSelectH());
        else
            includeRegion = new Rectangle(0,0,width,height);
        // Without a device model the snapshot component is built without a device, as jbInit
        // dereferences m_labelPhoneImage.
        m_labelPhoneImage = new PhoneSnapshot(
                m_deviceIF,
                imageData,
                width,
                height,
                true,
                includeRegion,
                this,
                m_selectedTransMode);


        m_labelPhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
        // Swapping listeners routes every mouse event through this panel, whose handlers drop
        // edits in read-only mode before forwarding to the snapshot.
        m_labelPhoneImage.removeMouseMotionListener(m_labelPhoneImage);
        m_labelPhoneImage.removeMouseListener(m_labelPhoneImage);
        m_labelPhoneImage.addMouseListener(this);
        m_labelPhoneImage.addMouseMotionListener(this);
    }

		/**
		 * Capture thread loop: sleep until woken, then, unless stopping, disable the page, show
		 * the loading image and take a snapshot. Afterwards it re-enables the page. It ends once
		 * m_stopped is true at a wake-up.
		 */
		public void run()
		{
				while (!m_stopped)
				{
						waitForCapture();
						if (!m_stopped)
						{
								// Disable All UI elements
								enableDisableAll(false);
								// The scroll pane shows loadingPanel2 until the snapshot handler
								// replaces its view with the new image.
								m_scrollImage.setEnabled(true);
								m_scrollImage.setViewportView(loadingPanel2);
										
								try
								{
										// Runs on this capture thread, so the device snapshot
										// doesn't block the event thread. Its UI updates are
										// posted to the event thread.
										m_btnSnapshot_actionPerformed(null);
								}
								catch (Exception ex)
								{
										// The original image replaces the loading panel, so the
										// page does not stay on the placeholder.
										Log.error(ex);
										SwingUtilities.invokeLater(new Runnable()
										{
												public void run()
												{
														displayTheOrigImage();
												}
										});
								}

								// Re-enable all elements
								enableDisableAll(true);

								// enableDisableAll(true) enabled every control, including those
								// inside the transform panel. This runnable is queued after it on
								// the event thread and disables them again when the checkbox is
								// off, keeping the checkbox itself enabled.
								SwingUtilities.invokeLater(new Runnable()
								{

										@Override
										public void run()
										{
												if (!m_abbyyCheckBox.isSelected())
												{
														setEnabled(m_abbyyPanel, false);
														m_abbyyCheckBox.setEnabled(true);
												}
										}
								});
								
						}
				}

		}

		/**
		 * Enables or disables every direct child of this page and, through setEnabled, every
		 * nested panel, except checkboxes inside panels. It is safe to call from any thread
		 * because it runs on the event thread either directly or via invokeLater.
		 */
		private void enableDisableAll(final boolean enabled)
		{
				Runnable runnable = new Runnable()
				{

						@Override
						public void run()
						{
								Component[] comp = getComponents();
								for (int i = 0; i < comp.length; i++)
								{
										if (comp[i] instanceof JPanel)
										{
												setEnabled((JPanel)comp[i], enabled);
										}
										comp[i].setEnabled(enabled);
								}
						}
				};

				if (SwingUtilities.isEventDispatchThread())
				{
						runnable.run();
				}
				else
				{
						SwingUtilities.invokeLater(runnable);
				}
		}

		/**
		 * wait(0) waits with no timeout. It returns only on notify from wakeupCaptureThread, or on
		 * interrupt, which is swallowed.
		 */
		public synchronized void waitForCapture()
		{
				try
				{
						wait(0);
				}
				catch (Exception e){}
		}

		/**
		 * notify wakes the capture thread only if it is already blocked in waitForCapture. A call
		 * made while a capture is in progress is not remembered.
		 */
		public synchronized void wakeupCaptureThread()
		{
				try
				{
						notify();
				}
				catch (Exception e){}
		}

		/**
		 * Stops both background threads first, then stores the image, display choice, language,
		 * colors and packed mode into m_helperWaitText. It then writes the element and saves the
		 * script XML. savePhoneImage runs before the rest because it may commit and open a new
		 * transaction.
		 */
		public void saveData()
		{
				if (m_sliderTimer != null)
						m_sliderTimer.setStopTimer(true);
				m_stopped =true;
				wakeupCaptureThread();
				savePhoneImage();
				// getSelectedObjects is non-null only when the Main radio is selected; otherwise
				// the front (secondary) display is recorded.
				if (m_radioMainDisplay.getSelectedObjects() != null)
					m_helperWaitText.setSecondaryDisplay(false);
				else
					m_helperWaitText.setSecondaryDisplay(true);

				// Convert from external representation to an internal representation
				String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem());
				// Converts the combo's external name back to the internal name. A name missing
				// from the map stores null.
				m_helperWaitText.setTextToWaitLanguage(internalAbbyLanguage);

				if ( abbyyPresent() ) //save abbyy panel props
				{
						// In this branch the single swatch color is stored as both the foreground
						// and the background color.
						m_helperWaitText.setTextForeground( m_swatchLabel.getBackground().getRGB()&0xffffff);
						m_helperWaitText.setTextBackground( m_swatchLabel.getBackground().getRGB()&0xffffff);
				}
				else
				{
						m_helperWaitText.setTextForeground( m_labelColor.getBackground().getRGB());
						m_helperWaitText.setTextBackground( m_labelBgColor.getBackground().getRGB());
				}
				// Recomputes m_selectedColor from the current controls before saving. An unchecked
				// checkbox stores 0, which initData reads as extraction off.
				updateSelectedColor();
				if (m_abbyyCheckBox.isSelected())
						m_helperWaitText.setSelectedColor(m_selectedColor);
				else
						m_helperWaitText.setSelectedColor(0);

				// The element is rebuilt from the helper before the XML is saved. The meta model
				// is cleaned up last.
				if ( m_extractText != null)
				{
						m_extractText.toScriptElement();
						m_extractText.getMetaScriptModel().getMetaControl().saveScriptXML();
						m_extractText.getMetaScriptModel().cleanup();
				}
		}

		/**
		 * Persists the snapshot image and selection into m_helperWaitText, either through a new
		 * ImageHeader and ImageCache or embedded as a raw string. An image with no data or zero
		 * size is recorded as invalid with 0x0 dimensions.
		 */
		public void savePhoneImage()
		{
				if (m_labelPhoneImage == null)
						return;
				int[][] imageData = m_labelPhoneImage.getImageData();
				int width = m_labelPhoneImage.getImageWidth();
				int height = m_labelPhoneImage.getImageHeight();
				if ((imageData != null) && (width > 0) && (height > 0))
				{
						String rawData = ImageUtil.image2dToRawString(imageData, width, height);
						if ( bImageSeparated )
						{
								byte[] rawBytes = rawData.getBytes();
								ImageHeader header = null;

								ScriptComponent element = null;
								if ( m_extractText != null)
								{
										element = m_extractText.getScriptElement();
										// Each save asks the element for a new header. Its version
										// is the header's version plus one and its format is
										// "DAT".
										header = element.newImageHeader();
								}
								if (header != null)
								{
										header.setImageFormat("DAT");
										header.setVersion(header.getVersion() + 1);
								}

								if (m_extractText != null )
										m_extractText.toScriptElement();

								// The element is written and committed before the image bytes, so
								// that the header exists for waitAvailable below.
								m_dataAccess.commit();
								// make sure the header is persisted before the raw data is saved

								if (header != null)
								{
										try
										{
												header.waitAvailable(60);
										} catch (InterruptedException e)
										{
												Log.error(e);
										}
								}
								// Opens the transaction in which ImageCache.saveImage stores the
								// bytes.
								m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_EDIT_PROPERTIES_7);

								ImageCache.saveImage(header, rawBytes, true);
								ImageData imgData = header.getImageData();

								// The raw string is cleared because the image now lives under the
								// header, whose id, version and format are copied onto the
								// command.
								m_helperWaitText.setRawImageData("");
								m_helperWaitText.setImageValid(true);
								m_helperWaitText.setImageWidth(width);
								m_helperWaitText.setImageHeight(height);
								m_helperWaitText.setImageVersion(header.getVersion());
								m_helperWaitText.setImageFormat(header.getImageFormat());
								m_helperWaitText.setImageHeaderId(header.getID());

								Log.debug3("New mode: ", "Separate image data saved with image_header_id=" + header.getID() + ", image_data_id=" + imgData.getID());

								// A selection is saved only if it is at least 4 pixels wide or
								// high and isn't the whole image. For a 240x320 image,
								// (10,20,2,40) is kept, while (10,20,3,3) and (0,0,240,320) reset
								// to the full image.
								Rectangle includeRegion = m_labelPhoneImage.getSelection();
								if (   (includeRegion != null)
										&&((includeRegion.width >= 4)||(includeRegion.height >= 4))
										&& !((includeRegion.x==0) && (includeRegion.y==0) && (includeRegion.width==width) && (includeRegion.height==height)))
								{
										m_helperWaitText.setIncludeSelection(true);
										m_helperWaitText.setSelectX(includeRegion.x);
										m_helperWaitText.setSelectY(includeRegion.y);
										m_helperWaitText.setSelectW(includeRegion.width);
										m_helperWaitText.setSelectH(includeRegion.height);
								}
								else
								{
										// Not a valid selection
										m_helperWaitText.setIncludeSelection(false);
										m_helperWaitText.setSelectX(0);
										m_helperWaitText.setSelectY(0);
										m_helperWaitText.setSelectW(width);
										m_helperWaitText.setSelectH(height);
								}
								if (m_extractText != null )
										element.setImageHeader(header);
						}
						else
						{
								// Embedded mode puts the whole raw image string into the command,
								// so it travels with the script XML.
								m_helperWaitText.setImageValid(true);
								m_helperWaitText.setImageWidth(width);
								m_helperWaitText.setImageHeight(height);
								m_helperWaitText.setRawImageData(rawData);
								Log.debug3("Old mode: ", "Embed image data in the Script Element XML node");
						}
				}
				else
				{
						m_helperWaitText.setImageValid(false);
						m_helperWaitText.setImageWidth(0);
						m_helperWaitText.setImageHeight(0);
						m_helperWaitText.setRawImageData("");
				}
				// For an element not attached to a script, the header id is copied to the element
				// and the script XML is saved here directly.
				if ( (m_extractText != null) && (m_extractText.getScriptElement().getScript() == null) )
				{
						if ( m_extractText != null)
						{
								if (m_extractText.getScriptElement().getImageHeader() != null)
										m_extractText.getScriptElement().setImageHeaderSID( m_extractText.getScriptElement().getImageHeader().getID());
								m_extractText.toScriptElement();
								m_extractText.getMetaScriptModel().getMetaControl().saveScriptXML();
						}
				}
		}

		/**
		 * Enables the display radios so they can be updated, takes the snapshot on the calling
		 * thread, then marks which display was captured and disables the radios again. The radios
		 * therefore show the captured display and can't be edited.
		 */
		private void takeImageSnapshot(final boolean frontDisplay)
		{
				Runnable runnable1 = new Runnable()
				{

						@Override
						public void run()
						{
								m_radioFrontDisplay.setEnabled(true);
								m_radioMainDisplay.setEnabled(true);
						}
				};

				if (SwingUtilities.isEventDispatchThread())
				{
						runnable1.run();
				}
				else
				{
						SwingUtilities.invokeLater(runnable1);
				}
				
				// Blocks the calling thread for the device snapshot. The capture thread is the
				// caller on the button path.
				m_labelPhoneImage.takeImageSnapshot();
				
				Runnable runnable2 = new Runnable()
				{

						@Override
						public void run()
						{
								m_radioFrontDisplay.setSelected(frontDisplay);
								m_radioMainDisplay.setSelected( ! frontDisplay);
								m_radioFrontDisplay.setEnabled(false);
								m_radioMainDisplay.setEnabled(false);
						}
				};
				
				if (SwingUtilities.isEventDispatchThread())
				{
						runnable2.run();
				}
				else
				{
						SwingUtilities.invokeLater(runnable2);
				}
		}

    /**
     * Resets the region selection and redraws with no transform, then queues extraction over the
     * whole image. Selection is disabled around clearSelection and enabled again afterwards.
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
		 * Takes a new device snapshot, choosing the front display when the device is dual-display
		 * and its flip is closed. It then clears the selection, queues an extraction and shows the
		 * new image in a fresh wrapper sized to it.
		 */
		void m_btnSnapshot_actionPerformed(ActionEvent e)
		{
	//if device has been changed in DeviceSelect dropdown, we want to set new device on PhoneSnapshot
				if (m_phoneSelectModel != null)
				{
						LegacyDeviceModel deviceModel = m_phoneSelectModel.getDeviceTracker().getSelectedDevice();
						DeviceIF deviceIF = deviceModel.getDeviceIF();
						m_labelPhoneImage.setDeviceIF(deviceIF);
					
				}
				//take the snapshot as early as possible so the wrong display is not shown for long
				takeImageSnapshot(m_deviceIF.getDevice().getIsDualDisplay() &&
									( this.m_deviceIF.getFlipClosed()));
				
				// Queuing "Capture screen" makes the TimerThread extract text from the new image.
				Runnable runnable = new Runnable()
				{

						@Override
						public void run()
						{
							m_labelPhoneImage.clearSelection();
        addExtractTextOperation("Capture screen");
        m_labelPhoneImage.refreshImage(m_lastColor,m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
					
					XYLayout viewLayout = new XYLayout();
					viewLayout.setWidth(m_labelPhoneImage.getWidth());
					viewLayout.setHeight(m_labelPhoneImage.getHeight());
					JPanel imageWrapper = new JPanel();
					imageWrapper.setLayout(viewLayout);

					imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
					m_scrollImage.setViewportView(imageWrapper);
					
					}
				};

				if (SwingUtilities.isEventDispatchThread())
				{
						runnable.run();
				}
				else
				{
						SwingUtilities.invokeLater(runnable);
				}
		}

    /**
     * Toggling on saves the current text color so that toggling off can restore it, arms the
     * snapshot's dropper and shows the dropper cursor. A pick that arrives through eventSetColor
     * replaces the saved color first.
     */
    void m_btnDropper_actionPerformed(ActionEvent e)
    {
        m_currentDropper = TEXT_DROPPER;
        if ( m_textColorBtnDropper.getSelectedObjects() != null )
        {
            m_toggleSelect.setSelected(false);
            m_lastColor = m_labelColor.getBackground().getRGB()&0xffffff;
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
        addExtractTextOperation( e.toString() );
    }

    /**
     * The same scheme as the text dropper, applied to the background color label.
     */
    void m_btnDropper2_actionPerformed(ActionEvent e)
    {
        m_currentDropper = BACK_DROPPER;
        if ( m_bgColorBtnDropper.getSelectedObjects() != null )
        {
            m_lastBgColor = m_labelBgColor.getBackground().getRGB()&0xffffff;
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
        addExtractTextOperation( e.toString() );
    }

    /**
     * Black-and-white dropper: on, it redraws the image untransformed so the user picks a real
     * screen color, and saves the swatch for a later cancel. Off, it restores the saved swatch.
     */
    void dropperActionPerformed(ActionEvent e)
    {
        m_currentDropper = BLACK_AND_WHITE_DROPPER;
        if (m_colorDropper.getSelectedObjects() != null) {
            m_labelPhoneImage.refreshImage(m_lastColor, m_lastBgColor, 0, 0, m_labelPhoneImage.getSelection());
            m_lastSwatchColor = m_swatchLabel.getBackground().getRGB()&0xffffff;
            m_labelPhoneImage.enableDropper();
            setCursor(m_dropCursor);
        }
        else {
            m_labelPhoneImage.disableDropper();
            m_swatchLabel.setBackground(new Color(m_lastSwatchColor));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
            setCursor(m_oldCursor);
        }
    }

    /**
     * Only updates the tooltip. Extraction is queued by the slider's mouse-release listener.
     */
    void fineTuneSlider_stateChanged(int value)
    {
        m_fineTuneSlider.setToolTipText("" + value);
    }

    /**
     * Rebuilds m_selectedColor from the controls. With the checkbox off, everything resets to 0.
     * Otherwise it is the mode base plus the slider value, and the threshold branch derives it
     * from the spinner. No selected radio leaves m_selectedColor unchanged.
     */
    void updateSelectedColor()
    {
        int sliderValue;
        if ( abbyyPresent() &&  ( m_abbyyCheckBox.isSelected() == false))
        {
            m_selectedColor = 0;
            m_selectedTransMode = 0;
            m_lastColor = 0;
            m_lastBgColor = 0;
            m_selectedColor = 0;
        }
        else if ( abbyyPresent() )
        {
            sliderValue = m_fineTuneSlider.getValue();
            // Examples: contrast slider 35 gives 2035, black-and-white -20 gives 980, text color
            // 10 gives 3010, background 10 gives 4010.
            if ( m_adjustContrastRB.getSelectedObjects() != null )
            {
                m_selectedColor = 2000+sliderValue;
            }
            else if ( m_convertToBWRB.getSelectedObjects() != null )
            {
                m_selectedColor = 1000+sliderValue;
            }
            else if ( m_useForegroundRB.getSelectedObjects() != null )
            {
                m_selectedColor = 3000+sliderValue;
            }
            else if ( m_useBackgroundRB.getSelectedObjects() != null )
            {
                m_selectedColor = 4000+sliderValue;
            }
        }
        else
        { //Get spinner value and set colors
            // Foreground threshold 5 gives -15 and background threshold 5 gives 15. Threshold 0
            // gives TEXT_COLOR or BACK_COLOR.
            Integer spinnerValue = (Integer) m_thresholdSpinner.getValue();
            if (  spinnerValue != null )
                m_localThreshold = spinnerValue.intValue();
            if ( m_radioFG.getSelectedObjects() != null )
            {
                if ( m_localThreshold == 0 )
                    m_selectedColor = TEXT_COLOR;
                else
                    m_selectedColor = -1*(m_localThreshold+10);
            }
            else
            {
                if ( m_localThreshold == 0 )
                    m_selectedColor = BACK_COLOR;
                else
                    m_selectedColor = (m_localThreshold+10);
            }
        }
    }

    /**
     * Extraction happens later on the TimerThread, so the wait cursor covers only the
     * recomputation and the enqueue.
     */
    void m_editThreshold_actionPerformed(ActionEvent e)
    {
        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        updateSelectedColor();
        addExtractTextOperation( e.toString() );
        setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    }

    void m_radioFG_actionPerformed(ActionEvent e)
    {
        m_editThreshold_actionPerformed(e);
    }

    void m_radioBG_actionPerformed(ActionEvent e)
    {
        m_radioFG_actionPerformed(null);
    }

    /**
     * Each mode handler sets the transform mode before m_editThreshold_actionPerformed, so
     * updateSelectedColor and the queued extraction see the new mode.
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

    public void eventSetVisibleRegion(Rectangle visibleRegion)
    {
        addExtractTextOperation( "Selected visible region");
    }

    // callbacks from the PhoneImages
    public void eventHoverColor(int rgb)
    {
        // Live preview while the dropper hovers: the color goes into the label chosen by
        // m_currentDropper without changing the saved colors.
        if ( m_currentDropper == TEXT_DROPPER)
        {
            m_labelColor.setBackground(new Color(rgb));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
        }
        else if ( m_currentDropper == BACK_DROPPER)
        {
            m_labelBgColor.setBackground(new Color(rgb));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
        }
        else if ( m_currentDropper == BLACK_AND_WHITE_DROPPER)
        {
            m_swatchLabel.setBackground(new Color(rgb));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
        }
    }

    /**
     * Commits a picked color to the label chosen by m_currentDropper, releases that dropper
     * button, restores the cursor and queues an extraction.
     */
    public void eventSetColor(int rgb)
    {
        if ( m_currentDropper == TEXT_DROPPER)
        {
            m_lastColor = rgb&0xffffff;
            m_labelColor.setBackground(new Color(rgb));
            m_labelColor.setToolTipText(getRGBString(m_labelColor.getBackground()));
            // setSelected doesn't fire an ActionEvent, so the dropper handler's restore branch
            // doesn't run and the picked color stays.
            m_textColorBtnDropper.setSelected(false);
        }
        else if ( m_currentDropper == BACK_DROPPER)
        {
            m_lastBgColor = rgb&0xffffff;
            m_labelBgColor.setBackground(new Color(rgb));
            m_labelBgColor.setToolTipText(getRGBString(m_labelBgColor.getBackground()));
            m_bgColorBtnDropper.setSelected(false);
        }
        else if ( m_currentDropper == BLACK_AND_WHITE_DROPPER)
        {
            m_lastSwatchColor = rgb&0xffffff;
            m_swatchLabel.setBackground(new Color(rgb));
            m_swatchLabel.setToolTipText(getRGBString(m_swatchLabel.getBackground()));
            m_colorDropper.setSelected(false);

            // In background mode (4) the picked swatch becomes the background color; in every
            // other mode it becomes the text color.
            if ( m_selectedTransMode == 4)
                m_lastBgColor = m_lastSwatchColor;
            else
                m_lastColor = m_lastSwatchColor;

            updateSelectedColor();
        }
        setCursor(m_oldCursor);
        addExtractTextOperation( "Selected color" );
    }

    /**
     * Sets the checkbox's selection and enabled state, and each transform control, to the same
     * value.
     */
    private void enableDisableABBYYPanel( boolean enable)
    {
        m_abbyyCheckBox.setSelected(enable);
        m_abbyyCheckBox.setEnabled(enable);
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
		 * Shows an image loaded through a header in a separate PhoneSnapshot with selection
		 * disabled, and makes it the active image for saveResource. A null include region means
		 * the whole image.
		 */
		void displayImage(ImageHeader header, int width, int height, Rectangle includeRegion)
    {
				String rawData = "";
				byte[] rawBytes = null;
				if (header != null){
					rawBytes = ImageCache.loadImage(header, false, true);
				}

				if (rawBytes == null || rawBytes.length == 0){
					rawData = "";
				} else{
					rawData = new String(rawBytes);
				}

				int[][] imageData = ImageUtil.rawStringToImage(rawData, width, height);
				if (includeRegion == null)
				{
						includeRegion = new Rectangle(0, 0, width, height);
				}
				LegacyDeviceModel legacyDeviceModel;
				if (m_metaScriptModel.isMacroScript())
				{
						legacyDeviceModel = m_metaScriptModel.getDeviceTracker().getSelectedDevice();
				}
				else
						legacyDeviceModel = m_metaScriptModel.getSlotConfigModel().getSlotModel(getSlotIndex()).getSlotDeviceModel();
				m_resourcePhoneImage = new PhoneSnapshot(legacyDeviceModel.getDeviceIF(), imageData, width, height, true, includeRegion, this, m_selectedTransMode);
				
				m_resourcePhoneImage.setBorder(BorderFactory.createLoweredBevelBorder());
				m_resourcePhoneImage.disableSelection();

        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_resourcePhoneImage.getWidth());
        viewLayout.setHeight(m_resourcePhoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);

        imageWrapper.add(m_resourcePhoneImage, new XYConstraints(0, 0, m_resourcePhoneImage.getWidth(), m_resourcePhoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);
				m_activePhoneImage = m_resourcePhoneImage;
    }

		/**
		 * Puts the command's own snapshot back in the viewer and makes it the active image again.
		 */
		void displayTheOrigImage()
		{
	        XYLayout viewLayout = new XYLayout();
        viewLayout.setWidth(m_labelPhoneImage.getWidth());
        viewLayout.setHeight(m_labelPhoneImage.getHeight());
        JPanel imageWrapper = new JPanel();
        imageWrapper.setLayout(viewLayout);

        imageWrapper.add(m_labelPhoneImage, new XYConstraints(0, 0, m_labelPhoneImage.getWidth(), m_labelPhoneImage.getHeight()));
        m_scrollImage.setViewportView(imageWrapper);
				m_activePhoneImage = m_labelPhoneImage;
		}
    /**
     * Returns true only when one of the listed license conditions holds.
     */
    protected boolean isByResourceFeatureAvailable()
    {
        boolean featureAvailable = false;
        // resources can only be assigned when the command belongs to a script
        if ( (m_extractText != null) && (m_extractText.getScriptElement().getScript() == null) )
        {
            return false;
        }

        if (
                // DOS feature, or automation with a pro license or support role
                StaticCustomerModel.isFeatureAvailable(DAFeature.DOS) ||
                (StaticCustomerModel.isFeatureAvailable(DAFeature.AUTOMATION) && (StaticCustomerModel.isHavingDAProLicense() || StaticCustomerModel.isRoleSupportUser())) ||
        // Monitoring feature
                (StaticCustomerModel.isDA() && StaticCustomerModel.isFeatureAvailable(DAFeature.MONITORING) && StaticCustomerModel.isRoleSupportUser())
        )
        {
            featureAvailable = true;
        }
        return featureAvailable;
    }

		/**
		 * Saves the active image, colors, packed mode and selection into a TextResource built on
		 * the given bundle or instance, and returns its resource instance. With no image component
		 * it returns before colors and selection are written.
		 */
		public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance)
		{
				TextResource textResource;
				if (resInstance == null){
					textResource = new TextResource(resBund);
				} else {
					textResource = new TextResource(resInstance);
				}
				HelperWaitText helperWaitText = textResource.getAlwaysHelperWaitText();

				ResourceInstance resInst = textResource.getResourceInstance();
				PhoneSnapshot currentPhoneImage;
				// Prefers the image shown by displayImage over the command's snapshot.
				if (m_activePhoneImage != null)
						currentPhoneImage = m_activePhoneImage;
				else
						currentPhoneImage = m_labelPhoneImage;
				if (currentPhoneImage == null)
						return resInst;
				int[][] imageData = currentPhoneImage.getImageData();
				int width = currentPhoneImage.getImageWidth();
				int height = currentPhoneImage.getImageHeight();
				
				if ((imageData != null) && (width > 0) && (height > 0))
				{
						String rawData = ImageUtil.image2dToRawString(imageData, width, height);
						byte[] rawBytes = rawData.getBytes();
						ImageHeader header = null;
						

						if (resInst != null){
								header = resInst.getImageHeader();
						}
												
						// A resource without a header gets a new one with a random UUID as its id.
						if (header == null)
						{
								header = new ImageHeader(m_dataAccess, resBund, true);
								// assign a new unique id
								header.setID(UUID.randomUUID().toString());
						}
						header.setImageFormat("DAT");
						header.setVersion(header.getVersion() + 1);

						// Commits pending edits, then opens the transaction in which the image
						// bytes are saved.
						m_dataAccess.commit();
						m_dataAccess.beginTransaction(Messages.MSG_COMPONENT_ADD_RESOURCE_3);
						ImageCache.saveImage(header, rawBytes, true);
						header.getImageData();

						helperWaitText.setRawImageData("");
						helperWaitText.setImageValid(true);
						helperWaitText.setImageWidth(width);
						helperWaitText.setImageHeight(height);
						
				}
				else
				{
						helperWaitText.setImageValid(false);
						helperWaitText.setImageWidth(0);
						helperWaitText.setImageHeight(0);
						helperWaitText.setRawImageData("");
						
				}

                if ( abbyyPresent() ) //save abbyy panel props
				{
						helperWaitText.setTextForeground( m_swatchLabel.getBackground().getRGB()&0xffffff);
						helperWaitText.setTextBackground( m_swatchLabel.getBackground().getRGB()&0xffffff);
				}
				else
				{
						helperWaitText.setTextForeground( m_labelColor.getBackground().getRGB());
						helperWaitText.setTextBackground( m_labelBgColor.getBackground().getRGB());
				}
				updateSelectedColor();
				if(m_abbyyCheckBox.isSelected())
						helperWaitText.setSelectedColor(m_selectedColor);
				else
						helperWaitText.setSelectedColor(0);

				// The same selection rule as savePhoneImage: at least 4 pixels on one side and not
				// the whole image.
				Rectangle includeRegion = currentPhoneImage.getSelection();
				if ((includeRegion != null)
						&& ((includeRegion.width >= 4) || (includeRegion.height >= 4))
						&& !((includeRegion.x == 0) && (includeRegion.y == 0) && (includeRegion.width == width) && (includeRegion.height == height)))
				{
						helperWaitText.setIncludeSelection(true);
						helperWaitText.setSelectX(includeRegion.x);
						helperWaitText.setSelectY(includeRegion.y);
						helperWaitText.setSelectW(includeRegion.width);
						helperWaitText.setSelectH(includeRegion.height);
				} 
				else
				{
						// Not a valid selection
						helperWaitText.setIncludeSelection(false);
						helperWaitText.setSelectX(0);
						helperWaitText.setSelectY(0);
						helperWaitText.setSelectW(width);
						helperWaitText.setSelectH(height);
				}

				// Writes the helper's fields into the resource instance that is returned.
				textResource.toResourceInstance();

				return resInst;
		}
    
    //Function to be used to recalculate theshold for abbyy styled sliders to old wait text mode
    //Input: color input for a slider
    //Output: threshold value for simple extract
    int calcThreshold(int selectedColor)
    {
        // Threshold from a spinner-scheme code, e.g. -15 gives 5, 25 gives 15, and 0, 1 or any
        // code outside both ranges gives 0.
        int threshold = 0;
        if ((selectedColor == TEXT_COLOR) || ((selectedColor < -10) && (selectedColor > -266)))
        {
            if (selectedColor == TEXT_COLOR)
                threshold = 0;
            else
                threshold = (-1)*selectedColor - 10;
        }
        else if ((selectedColor == BACK_COLOR) || ((selectedColor < 265) && (selectedColor > 10)))
        {
            if (selectedColor == BACK_COLOR)
                threshold = 0;
            else
                threshold = selectedColor - 10;
        }
        return threshold;
    }
    

    

    /**
     * Called on the TimerThread. It recomputes the packed mode, shows the busy panel, extracts
     * text on the calling thread, then reports and displays the result on the event thread. The
     * non-extract branch redraws the transformed image instead.
     */
    public void onTimer(boolean shouldExtract)
    {
				updateSelectedColor();
				String sampleText;
        if (shouldExtract)
        {
						SwingUtilities.invokeLater(new Runnable()
						{

								public void run()
								{
										extractSampleScrollPane.setViewportView(null);
										extractSampleScrollPane.setViewportView(loadingPanel);
										busyLabel.setBusy(true);
										busyLabel.setEnabled(true);
								}
						});

						// The language passed is the combo's external display name, not the
						// internal mapped name.
						sampleText = m_labelPhoneImage.extractText(
                        m_lastColor, m_lastBgColor,
                        m_selectedColor, m_selectedTransMode,
                        m_labelPhoneImage.getSelection(),
                        (String)(m_languages.getSelectedItem()));
        
                // PropertyChangeSupport skips the event when old and new text are equal and
                // non-null, so listeners hear only real changes.
                firePropertyChange("OCRUpdated", m_textExtractSample.getText(), sampleText);
								SwingUtilities.invokeLater(new Runnable()
								{
										public void run()
										{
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
        else
        {
						Log.debug3("", "OnTimer, should refresh now: COLOR="+m_lastColor+" THRESHOLD="+m_selectedColor+" MODE="+m_selectedTransMode);
						// Redraws using the current colors, packed mode, transform mode and
						// selection.
						m_labelPhoneImage.refreshImage(m_lastColor,m_lastBgColor, m_selectedColor, m_selectedTransMode, m_labelPhoneImage.getSelection());
				}
    }

		@Override
		public void propertyChange(PropertyChangeEvent event){
		}

    /**
     * Handles the language combo: the selected language is sent to setExtractLanguage with
     * extraction requested.
     */
    public void actionPerformed(ActionEvent e)
    {
        @SuppressWarnings( "rawtypes" )
        JComboBox comboBox = (JComboBox) e.getSource();
        String language = (String)comboBox.getSelectedItem();
        setExtractLanguage( language, true );
    }

    /**
     * With shouldExtract false nothing is queued. With true, the internal name of the combo's
     * selection is queued, triggering one extraction.
     */
    private void setExtractLanguage(String language, boolean shouldExtract)
    {
        if (shouldExtract)
            {
				// Convert from external representation to an internal representation
				String internalAbbyLanguage = m_languageMappings.get(m_languages.getSelectedItem());
                addExtractTextOperation(internalAbbyLanguage);
            }
    }

    /**
     * LinkedBlockingQueue rejects null, so callers must pass a non-null string. The lock matches
     * the one TimerThread holds while checking and taking.
     */
    public void addExtractTextOperation(String s)
    {
        synchronized (extractTextOperations)
        {
            extractTextOperations.add(s);
        }
    }

    /**
     * Firing with a null old value always delivers the event, so every listener on "OCRUpdated",
     * including the new one, gets the current sample text right away.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(propertyName, listener);
        firePropertyChange("OCRUpdated", null, m_textExtractSample.getText());
    }

    /**
     * Edits to the selection are forwarded to the snapshot unless the script is display-only.
     */
    public void mouseDragged(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mouseDragged(event);
    }

		/**
		 * Movement is forwarded only when editable, but the tooltip is updated either way. Near a
		 * partial selection, grown by 5 pixels, it shows the region. Example: selection
		 * (10,10,20,20) grows to (5,5,30,30), so the cursor at (7,7) shows the region. Elsewhere
		 * it shows cursor coordinates.
		 */
		@Override
    public void mouseMoved(MouseEvent event)
		{
        if (!isReadOnly())
						m_labelPhoneImage.mouseMoved(event);

				// display the affected bounds next to the cursor location of the phone image
				boolean showPoint = true;
				if ( (m_labelPhoneImage.getSelection()!= null) && !(m_labelPhoneImage.getSelection().isEmpty()))
				{
					  Rectangle rect = new Rectangle((int)m_labelPhoneImage.getSelection().getX(),(int)m_labelPhoneImage.getSelection().getY(), (int)m_labelPhoneImage.getSelection().getWidth(),(int)m_labelPhoneImage.getSelection().getHeight());
						int width = m_labelPhoneImage.getImageWidth();
						int height = m_labelPhoneImage.getImageHeight();
						if (	(rect != null)
								&& ((rect.width >= 4) || (rect.height >= 4))
								&& !((rect.x <= 0) && (rect.y <= 0) && (rect.width >= width) && (rect.height >= height)))
						{
								rect.grow(5,5);
								if (rect.contains(new Point(event.getX(), event.getY())))
								{
										showPoint = false;
										m_labelPhoneImage.setToolTipText("Selected region X ="+m_labelPhoneImage.getSelection().getX()+", Y ="+m_labelPhoneImage.getSelection().getY()+
																										" Width ="+m_labelPhoneImage.getSelection().getWidth()+ " Height ="+m_labelPhoneImage.getSelection().getHeight());
								}
						}
						else
								showPoint = true;


				}
				if (showPoint)
						m_labelPhoneImage.setToolTipText("X ="+event.getX()+", Y ="+event.getY());

		}

    /**
     * Each remaining mouse handler forwards to the snapshot unless the script is display-only.
     */
    public void mouseClicked(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mouseClicked(event);
    }

    public void mousePressed(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mousePressed(event);
    }

    public void mouseReleased(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mouseReleased(event);
    }

    public void mouseEntered(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mouseEntered(event);
    }

    public void mouseExited(MouseEvent event)
    {
        if (isReadOnly()){
            return;
        }
        m_labelPhoneImage.mouseExited(event);
    }

    /**
     * Worker thread that runs one extraction at start, then polls extractTextOperations every 20
     * ms and runs one onTimer(true) for each entry it takes. It ends when setStopTimer(true) is
     * seen or any exception occurs, including an interrupt during sleep, which is swallowed.
     */
    private class TimerThread extends Thread{

        long lastRefreshTime    = 0;
        long lastExtractionTime = 0;
        int  refreshDelay       = 0;
        int  extractDelay       = 0;
        boolean stopTimer       = false;

        public TimerThread(){
        }

        public void setRefreshTimer(int millSec)
        {
            refreshDelay = millSec;
        }
        public void setExtractTimer(int millSec)
        {
            extractDelay = millSec;
        }
        /**
         * Stopping also queues "Exit" so the queue holds a final entry. The loop ends on its next
         * check of stopTimer.
         */
        public void setStopTimer(boolean flag)
        {
            stopTimer = flag;
            if ( stopTimer )
                addExtractTextOperation( "Exit" );
            Log.debug3("", "stop the timer, so no more continuous text extraction");
        }

        public void run(){
            Log.debug3("", "TimerThread on the JSlider started.");
            try{
                onTimer(true);
                String operation=null;
                while (!stopTimer)
                {
                    operation=null;
                    sleep(20);
                    if (!stopTimer)
                    {
                        synchronized (extractTextOperations)
                        {
                            // The emptiness check and take happen under the same lock that
                            // addExtractTextOperation uses, so take finds an entry and doesn't
                            // block.
                            if ( !extractTextOperations.isEmpty() )
                            {
                                operation = extractTextOperations.take();
                            }
                        }
                    }

                    if ( operation != null )
                    {
                        onTimer(true);
                    }
                }
            }
			catch (Exception e) {			}
        }
    }
    /**
     * Reads the display-only flag from the element's meta script model and expects m_extractText
     * to be set.
     */
    public boolean isReadOnly()
    {
			return m_extractText.getMetaScriptModel().isDisplayOnly();
    }

    /**
     * Read-only state can't be set from here; it follows the meta script model through isReadOnly.
     */
    public void setReadOnly(boolean readOnly)
    {
      throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
