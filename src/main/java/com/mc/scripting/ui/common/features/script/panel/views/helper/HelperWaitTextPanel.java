/*
 * Swing editor for a wait-for-text helper: a device screenshot in an image editor where a region
 * can be selected, a row for the text to wait for with variable insertion, and an options tooltip
 * below. Typing and region selection write into m_model and announce the change, while
 * doUpdateViewFromObject pushes the model back into the widgets. initialize must run first: it
 * initializes the image editor, attaches the selection listener through handleDeviceChanged, fills
 * the view, and then, on the event dispatch thread, gives the tooltip the snapshot and model and
 * ends initialization. Text is extracted through the options tooltip, or with coordinates to
 * locate the awaited words on screen; cleanup detaches listeners and children.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.AdvancedSetVariable;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.common.RegExpMatcher;
import com.mc.common.component.phone.TextExtractor;
import com.mc.common.device_bridge.ExtractedTextState;
import com.mc.common.util.ArrayUtil;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementHelperWrapper;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors.ImageFieldEditor;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.WaitTextOptionsTooltip;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.SelectableImage;
import com.mc.ui.framework.components.images.TransformableImage;
import com.mc.ui.framework.components.pickers.color.ColorPicker;
import com.mc.ui.framework.scripting_support.ComponentProvidesTextExtraction;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class HelperWaitTextPanel
        extends HelperPanelBase<HelperWaitText>
        implements ComponentProvidesTextExtraction {

    private static final long serialVersionUID = 1L;

    private final ImageFieldEditor m_imageEditor;
    private final JTextField m_textArea;
    private final JPanel m_textAreaPanel;
    /**
     * Created anew on each click of the insert button and disposed once showDialog returns; the
     * field only keeps the last one reachable for cleanup.
     */
    private InsertVariableTooltip m_insertVariableTooltip;
    /**
     * Assigned in the constructor; the flag passed to it depends on the parent element type.
     */
    private WaitTextOptionsTooltip m_waitTextOptionsTooltip;
    private final ElementVisual m_parentElement;
    /**
     * Kept so removeAllListeners can detach exactly this listener from the field's document.
     */
    private final DocumentListenerAdapter m_documentListenerAdapter;

    private final JButton m_insertVariableButton;

    public HelperWaitTextPanel(
            HelperWaitText model,
            ElementVisual parentElement,
            ScriptViewModel scriptModel) {
        super(model, parentElement, scriptModel);
        m_parentElement = parentElement;

        JLabel textLabel = new JLabel("Text to wait for:");
        m_textArea = new JTextField();
        m_textArea.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        // Every document edit copies the whole field text into the model and fires a content
        // change; setText in doUpdateViewFromObject also raises document events, so it triggers
        // this path too.
        m_documentListenerAdapter = new DocumentListenerAdapter() {
            @Override
            public void documentChanged(DocumentEvent e) {
                m_model.setTextToWait(m_textArea.getText());
                fireContentChanged(m_model, HelperWaitTextPanel.this);
            }
        };
        m_textArea.getDocument().addDocumentListener(m_documentListenerAdapter);
        m_insertVariableButton = new RoundRectButton("Insert Variable...");
        m_insertVariableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The tooltip writes the chosen variable into m_textArea, which is set as its
                // destination before the dialog is shown.
                m_insertVariableTooltip = new InsertVariableTooltip(m_scriptModel);
                m_insertVariableTooltip.setDestination(m_textArea);
                m_insertVariableTooltip.refreshView();
                m_insertVariableTooltip.showDialog(m_insertVariableButton);
                m_insertVariableTooltip.dispose();
            }
        });

        // The label, field and button share one row via split 3; the field is fixed at 20 pixels
        // high and 180 wide.
        m_textAreaPanel = new JPanel(new MigLayout("","0[][]0","0[]5[]5[]0"));
        ComponentUtils.makeWhite(m_textAreaPanel);
        m_textAreaPanel.add(textLabel,"gaptop 5, split 3");
        m_textAreaPanel.add(m_textArea,"growx, gaptop 5, h 20!, width 180!");
        m_textAreaPanel.add(m_insertVariableButton,"gap 5, align left, wrap");

        // Overriding createPhoneSnapshot makes the editor's snapshot a WaitTextPhoneSnapshot,
        // which every cast to that type below relies on.
        m_imageEditor = new ImageFieldEditor(
            new ElementHelperWrapper((ElementHelper)m_model, parentElement), m_scriptModel)
        {
            @Override
            protected SelectablePhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
                return new WaitTextPhoneSnapshot(context);
            }
        };

        // The options tooltip is built differently for set-variable and extract-text parents
        if (m_parentElement instanceof AdvancedSetVariable ||
                m_parentElement instanceof ExtractText) {
            m_waitTextOptionsTooltip = new WaitTextOptionsTooltip(
                    this, m_scriptModel.getContext(), false);
        } else {
            m_waitTextOptionsTooltip = new WaitTextOptionsTooltip(
                    this, m_scriptModel.getContext(), true);
        }

        m_waitTextOptionsTooltip.setHelperWaitText(m_model);
        m_waitTextOptionsTooltip.setDevice(getSelectedDevice());
        // The snapshot is read later from the event queue rather than now; initialize hands it to
        // the tooltip again once it has set up the editor.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_waitTextOptionsTooltip.setPhoneSnapshot(
                        (WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot());
            }
        });

        ComponentUtils.makeWhiteRecurse(m_waitTextOptionsTooltip);

        // Three rows: the image editor, the text row, then the options tooltip.
        setLayout(new MigLayout("fill","0[]0","0[]0[]0[]0"));
        add(m_imageEditor.getComponent(),
                "grow, wrap, wmin 300, hmin 400, wmax 100% - 20px, hmax 80%-100px");
        add(m_textAreaPanel, "growx, wrap");
        add(m_waitTextOptionsTooltip,"grow, hmin 400, wrap");

        ComponentUtils.makeWhite(this);

        // Hiding the panel stops the blinking cursor the snapshot shows around a selected area.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent componentEvent) {
                SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
                if (phoneSnapshot != null) {
                    phoneSnapshot.turnoffBlinkingCursor();
                }
            }
        });
    }

    /**
     * Hides or shows the whole text row: label, field and insert button.
     */
    public void setTextSelectorVisisble(boolean isVisible) {
        m_textAreaPanel.setVisible(isVisible);
    }

    @Override
    public void initialize() {
        // Marks initialization as started first, so area-selection events raised while the view is
        // filled do not fire content changes until initializationDone.
        m_scriptModel.initializationStarted(this);
        super.initialize();
        m_imageEditor.initialize();
        // This attaches the area-selection listener to the snapshot and enables selection.
        handleDeviceChanged(getSelectedDevice());
        updateViewFromObject(null);

        // Finish the setup on the event dispatch thread
        Runnable run = new Runnable() {
            @Override
            public void run() {
                m_waitTextOptionsTooltip.setPhoneSnapshot(
                        (WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot());
                m_waitTextOptionsTooltip.setHelperWaitText(m_model);
                m_scriptModel.initializationDone(HelperWaitTextPanel.this);
            }
        };
        // Off the event dispatch thread the rest is queued; on it, the rest runs now, so
        // initializationDone happens before initialize returns.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(run);
        } else {
            run.run();
        }
    }

    @Override
    public void cleanup() {
        // Tears down the base, the editor and both tooltips before removing children and
        // listeners; the options tooltip is cleaned both by the utility and by its own cleanup.
        super.cleanup();
        m_imageEditor.cleanup();

        if (m_insertVariableTooltip != null) {
            m_insertVariableTooltip.cleanup();
        }

        if (m_waitTextOptionsTooltip != null) {
            ComponentUtils.cleanup(m_waitTextOptionsTooltip);
            m_waitTextOptionsTooltip.cleanup();
        }
        ComponentUtils.removeAllActionListeners(m_insertVariableButton);
        m_textAreaPanel.removeAll();
        removeAll();
        removeAllListeners();
    }

    /**
     * Removes every component listener on this panel, including the hide listener, then the
     * document listener and the button's action listeners.
     */
    private void removeAllListeners() {
        ComponentListener[] componentListeners = getComponentListeners();
        for (ComponentListener componentListener : componentListeners) {
            removeComponentListener(componentListener);
        }
        if (m_textArea != null) {
            m_textArea.getDocument().removeDocumentListener(m_documentListenerAdapter);
        }
        ComponentUtils.removeAllActionListeners(m_insertVariableButton);
    }

    /**
     * When the options tooltip is missing, returns an empty string with no selected device or no
     * original image, and otherwise extracts from the whole original image with null options.
     */
    @Override
    public String extractText() {
        if (m_waitTextOptionsTooltip == null) {

            // Fallback extraction without the options tooltip
            if (getSelectedDevice() == null) {
                return "";
            }
            BufferedImage image =
                    ((WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot()).getOriginalImage();
            if (image == null) {
                return "";
            }

            TextExtractor textExtractor = new TextExtractor(getSelectedDevice().getDeviceIF());
            return textExtractor.extractText(image, null);
        }

        // The tooltip is refreshed with the current model, snapshot and device before delegating,
        // so extraction never uses values set at an earlier call.
        m_waitTextOptionsTooltip.setHelperWaitText(m_model);
        m_waitTextOptionsTooltip.setPhoneSnapshot(
                (WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot());

        m_waitTextOptionsTooltip.setDevice(this.getSelectedDevice());
        return m_waitTextOptionsTooltip.extractText();
    }

    /**
     * Builds extraction options from the model's background, foreground, selected colour, language
     * and fail threshold, and returns an empty string without extracting when the awaited text is
     * blank.
     */
    private String extractTextWithCoords() {
        String extractedText = "";
        if (!StringUtil.isBlank(m_model.getTextToWait())) {
            TextExtractor textExtractor = new TextExtractor(getSelectedDevice().getDeviceIF());
            TextExtractor.TextExtractionOptions textExtractionOptions = new TextExtractor.TextExtractionOptions(
                    m_model.getTextBackground(),
                    m_model.getTextForeground(),
                    m_model.getSelectedColor(),
                    m_model.getTextToWaitLanguage(),
                    m_model.getFailThreshold(),
                    true);
            ((WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot())
                    .setTextExtractionOptions(textExtractionOptions);
            BufferedImage image =
                    ((WaitTextPhoneSnapshot)m_imageEditor.getPhoneSnapshot()).getOriginalImage();
            // With a selection included, extraction is limited to the stored rectangle; otherwise
            // the whole original image is read.
            if (m_model.getIncludeSelection()) {
                textExtractionOptions.setRegion(new Rectangle(
                            m_model.getSelectX(),
                            m_model.getSelectY(),
                            m_model.getSelectW(),
                            m_model.getSelectH()));
            }
            extractedText = textExtractor.extractText(image, textExtractionOptions);
        }
        return extractedText;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        m_waitTextOptionsTooltip.setReadOnly(readOnly);
    }

    public void setImageFieldEditorEditable(boolean editable) {
        m_imageEditor.getPhoneSnapshot().setSelectionEnabled(editable);
    }

    public BufferedImage getOriginalImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            return phoneSnapshot.getOriginalImage();
        }
        return null;
    }

    public BufferedImage getSelectedImage() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            return phoneSnapshot.getCurrentImage();
        }
        return null;
    }

    /**
     * Finds where the awaited text sits on screen, or returns null when the text is blank, nothing
     * is extracted, or no word sequence matches.
     */
    public Point getStartLocationFromEnsemble() {

        Point pointFromEnsemble = null;
        String strToWaitFor = m_model.getTextToWait();
        if (!StringUtil.isBlank(strToWaitFor)) {

            //Use punctuation matcher in case there are multiple words ("hello world").
            String[] waitForParts = strToWaitFor.split("[\\p{Punct}\\s]+");

            String rawExtraction = extractTextWithCoords();
            // The raw extraction includes coordinates, which ExtractedTextState turns into words
            // each paired with a location.
            ExtractedTextState textState = ExtractedTextState.fromRawExtraction(rawExtraction);
            if (textState != null && textState.wordStates.size() > 0) {
                List<String> wordList = new ArrayList<String>();
                for (ExtractedTextState.WordState wordState : textState.wordStates) {
                    wordList.add(wordState.word);
                }
                // The extracted words and the awaited parts are compared as sequences; if the
                // helper reports index 1 for words ["Say", "hello", "world"], the result is the
                // location of "hello".
                int indexMatch =
                        ArrayUtil.listRegionMatchIndex(
                                wordList, Arrays.asList(waitForParts), new RegExpMatcher());
                if (indexMatch >= 0) {
                    pointFromEnsemble = textState.wordStates.get(indexMatch).location;
                }
            }
        }
        System.out.println("Point from Ensemble: " + pointFromEnsemble);
        return pointFromEnsemble;
    }

    /**
     * Returns null when there is no snapshot or the model does not include a selection, even if
     * the snapshot still shows one.
     */
    public Rectangle getSelectedArea() {
        SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            if (m_model.getIncludeSelection()) {
                return phoneSnapshot.getSelectedArea();
            }
        }
        return null;
    }

    /**
     * Fires with the model alone, unlike the two-argument form the document listener uses.
     */
    public void fireContentChanged() {
        fireContentChanged(m_model);
    }

    /**
     * Refreshes the editor first, then restores the snapshot's selection from the stored
     * coordinates or clears it, which also zeroes the model's coordinates.
     */
    @Override
    protected void doUpdateViewFromObject(Object source) {
        m_imageEditor.updateViewFromObject(source);
        SelectablePhoneSnapshot phoneSnapshot =  m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            Rectangle matchArea = new Rectangle();
            if (m_model.getIncludeSelection()) {
                matchArea.x = m_model.getSelectX();
                matchArea.y = m_model.getSelectY();
                matchArea.width = m_model.getSelectW();
                matchArea.height = m_model.getSelectH();
                selectArea(phoneSnapshot, matchArea);
            } else {
                unselectArea(phoneSnapshot);
            }
            // The snapshot's image size comes from the model's stored width and height.
            phoneSnapshot.setImageSize(new Dimension(
                    m_model.getImageWidth(),
                    m_model.getImageHeight()));
        }
        m_textArea.setText(m_model.getTextToWait());
    }

    @Override
    protected void handleDeviceChanged(DeviceModel newDevice) {
        super.handleDeviceChanged(newDevice);
        m_imageEditor.handleDeviceChanged(newDevice);

        m_waitTextOptionsTooltip.setDevice(this.getSelectedDevice());

        //Setup phoneSnapshot after initialization.
        final SelectablePhoneSnapshot phoneSnapshot = m_imageEditor.getPhoneSnapshot();
        if (phoneSnapshot != null) {
            phoneSnapshot.setSelectionEnabled(true);
            phoneSnapshot.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed (ActionEvent e) {
                        // Only area-selection events matter: a null active area clears the
                        // selection in model and snapshot, and any other area is stored as the new
                        // selection.
                        if (e instanceof SelectableImage.AreaSelectedEvent) {
                            SelectableImage.AreaSelectedEvent areaSelectedEvent = (SelectableImage.AreaSelectedEvent)e;
                            Rectangle selectedArea = areaSelectedEvent.getActiveArea();
                            if (selectedArea == null) {
                                unselectArea(phoneSnapshot);
                            } else {
                                selectArea(phoneSnapshot, selectedArea);
                            }
                            //fire changed event if changed while editing. ignore initialization
                            if (!m_scriptModel.isInitializing(HelperWaitTextPanel.this)) {
                                fireContentChanged(m_model);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Snapshot whose image label previews the extraction colours and acts as an eyedropper for an
     * active colour picker; area selection starts disabled until handleDeviceChanged enables it.
     */
    public class WaitTextPhoneSnapshot extends SelectablePhoneSnapshot {

        private static final long serialVersionUID = 1L;

        /**
         * Assigned in createImageLabel, along with the two mouse listeners that drive picking.
         */
        private TransformableImage m_imageLabel;

        /**
         * Volatile because it is written by setActiveColorPicker and read from the mouse handlers.
         */
        private volatile ColorPicker m_activePicker = null;

        public WaitTextPhoneSnapshot(DAStudioContext context){
            super(context);
            setSelectionEnabled(false);
        }

        /**
         * Applies foreground, background and transformation parameter to the preview and repaints
         * it.
         */
        public void setTextExtractionOptions(TextExtractor.TextExtractionOptions options) {
            m_imageLabel.setForegroundColor(options.foregroundColor);
            m_imageLabel.setBackgroundColor(options.backgroundColor);
            m_imageLabel.setTransformationParameter(options.transformationParam);
            m_imageLabel.repaint();
        }

        /**
         * Only one picker is active at a time: the previous one is switched off before the new one
         * is switched on.
         */
        public void setActiveColorPicker(ColorPicker colorPicker){
            if(m_activePicker != null){
                m_activePicker.setIsActive(false);
            }
            m_activePicker = colorPicker;
            if(m_activePicker != null){
                m_activePicker.setIsActive(true);
            }

            // While picking, transformations are cleared, area selection is off and the image is
            // held still; passing null restores selection and lets the image change again.
            if (colorPicker != null) {
                m_imageLabel.clearTransformations();
                this.setSelectionEnabled(false);
                m_imageLabel.setStopChanging(true);
            } else {
                this.setSelectionEnabled(true);
                m_imageLabel.setStopChanging(false);
            }
        }

        @Override
        protected ImageLabel createImageLabel(Context context){
            m_imageLabel = new TransformableImage();
            m_imageLabel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    handleMouseMoved(e);
                }
            });

            m_imageLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    handleMouseReleased();
                }
            });

            return m_imageLabel;
        }

        /**
         * While a picker is active, the hover point is converted into label coordinates and the
         * pixel colour there becomes the picker's colour; points outside the label are ignored.
         */
        protected void handleMouseMoved(MouseEvent e) {
            if (m_activePicker != null) {
                Point imagePoint =
                        SwingUtilities.convertPoint(
                                (Component)e.getSource(), e.getPoint(), m_imageLabel);
                int x = imagePoint.x;
                int y = imagePoint.y;
                if(m_imageLabel.contains(x,y)){
                    Color currentColor = m_imageLabel.getColor(x, y);
                    m_activePicker.setSelectedColor(currentColor);
                }
            }
        }

        /**
         * A mouse release ends picking mode and turns area selection back on; when no picker was
         * active it changes nothing.
         */
        private void handleMouseReleased(){
            if(m_activePicker != null){
                m_activePicker.colorSelectionConfirmed();
                m_imageEditor.updateViewFromObject(this);
                setActiveColorPicker(null);
            }
        }

        /**
         * Clears the inherited listener list and strips the label's mouse listeners before the
         * base cleanup.
         */
        @Override
        public void cleanup() {
            m_listeners.clear();
            removeListeners();
            super.cleanup();
        }

        /**
         * Removes every listener on the label, not just the two added in createImageLabel.
         */
        private void removeListeners() {
            if (m_imageLabel != null) {
                MouseMotionListener[] motionListeners = m_imageLabel.getMouseMotionListeners();
                for (MouseMotionListener listener : motionListeners) {
                    m_imageLabel.removeMouseMotionListener(listener);
                }
                MouseListener[] mouseListeners = m_imageLabel.getMouseListeners();
                for (MouseListener mouseListener : mouseListeners) {
                    m_imageLabel.removeMouseListener(mouseListener);
                }
            }
        }
    }

    /**
     * The model always gets includeSelection true, but coordinates are stored only when both
     * snapshot and area are non-null; an area of (10, 20, 100, 40) sets selectX 10, selectY 20,
     * selectW 100 and selectH 40.
     */
    private void selectArea(SelectablePhoneSnapshot snapshot, Rectangle area) {
        m_model.setIncludeSelection(true);
        if (snapshot != null) {
            snapshot.setSelectionEnabled(true);
            snapshot.setSelectedArea(area);
            snapshot.setBlinkingCursor();
            if (area != null) {
                m_model.setSelectX(area.x);
                m_model.setSelectY(area.y);
                m_model.setSelectW(area.width);
                m_model.setSelectH(area.height);
            }
        }
    }

    /**
     * includeSelection is cleared even without a snapshot, while the coordinates are zeroed only
     * when a snapshot exists.
     */
    private void unselectArea(SelectablePhoneSnapshot snapshot) {
        m_model.setIncludeSelection(false);
        if (snapshot != null) {
            snapshot.setSelectedArea(null);
            snapshot.turnoffBlinkingCursor();
            m_model.setSelectX(0);
            m_model.setSelectY(0);
            m_model.setSelectW(0);
            m_model.setSelectH(0);
        }
    }
}
