/*
 * Swing panel for editing the touch offset of a HelperRegularTouch model, either by typing X/Y
 * values or by dragging the target on a device screenshot. Typed values go into the model through
 * document listeners, which redraw the touch path and later fire a content change. Drags on the
 * image reach handleTargetPointUpdated through the inner snapshot's change listener. That method
 * writes the model and refreshes the fields while the inherited m_isValueAdjusting flag is set, so
 * the listeners skip their redraw. Offsets are measured from the selected area's center when
 * m_calculateOffsetByArea is set, otherwise from m_startPoint, otherwise from the model's last
 * found coordinates.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.image.ImageClipping;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.device.access.utils.snapshot.ZoomablePhoneSnapshot;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.ScriptPanelUIDefines;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.images.ImageForTouchPath;
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Implements FocusListener only so that both offset fields put the caret at the end of their text
 * when focused.
 */
public class HelperRegularTouchPanel extends HelperPanelBase<HelperRegularTouch> implements FocusListener {

    private final static long serialVersionUID = 1L;
    /**
     * Its image is always the ImageForTouchPath built in createImageLabel, which is what makes
     * every cast to that type in this class hold.
     */
    private final RegularTouchPhoneSnapshot m_phoneSnapshot;
    private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;

    private final IntegerTextField m_xOffset;
    private final IntegerTextField m_yOffset;
    /**
     * Origin of the touch path in image coordinates; updateOffsetFieldsFromObject overwrites it in
     * place with the model's last found location.
     */
    private Point m_startPoint;
    /**
     * When true, the origin is the selected area's center and the start marker cannot be dragged.
     */
    private boolean m_calculateOffsetByArea = false;
    /**
     * Kept as fields so cleanup can detach the same listener instances.
     */
    private final DocumentListenerAdapter m_xdocListener;
    private final DocumentListenerAdapter m_ydocListener;

    public HelperRegularTouchPanel(HelperRegularTouch model, ElementVisual parentElement, ScriptViewModel scriptModel) {
        super(model, parentElement, scriptModel);

        m_phoneSnapshot = createPhoneSnapshot(scriptModel.getContext());
        // No selection rectangle can be drawn here; the area only comes in through
        // setSelectedArea.
        m_phoneSnapshot.setSelectionEnabled(false);
        m_calculateOffsetByArea = false;
        ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
        // No area is selected yet, so the start marker may be dragged at first.
        result.setAllowStartPositionChange(true);
        m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
        // One column with two rows, so the zoom in and zoom out buttons stack vertically.
        m_phoneSnapshotWrapper.setToolbarLayout(
                new MigLayout("", 
                        "0[]0", 
                        "0[]0[]0"));
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
        m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");
        m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);

        m_xOffset = new IntegerTextField(true);
        m_xdocListener = new DocumentListenerAdapter() {
            @Override
            public void documentChanged(DocumentEvent e) {
                // The model is written even while adjusting, which just writes back the value
                // handleTargetPointUpdated put in the field.
                m_model.setLocationX(m_xOffset.intValue());
                
                // While the flag is set, the drag handler has already placed the path and fires
                // its own metadata event.
                if (!m_isValueAdjusting) {
                    updateTargetLocationFromObject();
                    // Deferred so the event fires after the current document change is done; focus
                    // then returns to the field so typing can continue.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fireContentChanged(m_model);
                            m_xOffset.requestFocus();
                        }
                    });
                }
            }
        };
        m_xOffset.getDocument().addDocumentListener(m_xdocListener);
        m_xOffset.addFocusListener(this);

        m_yOffset = new IntegerTextField(true);
        m_yOffset.addFocusListener(this);
        m_ydocListener = new DocumentListenerAdapter() {
            @Override
            public void documentChanged(DocumentEvent e) {
                m_model.setLocationY(m_yOffset.intValue());
                if (!m_isValueAdjusting) {
                    updateTargetLocationFromObject();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fireContentChanged(m_model);
                            m_yOffset.requestFocus();
                        }
                    });
                }
            }
        };
        m_yOffset.getDocument().addDocumentListener(m_ydocListener);

        JLabel touchLabel1 = new JLabel("Touch at (");
        JLabel touchLabel2 = new JLabel(",");
        JLabel touchLabel3 = new JLabel(") offset");
        JLabel touchLabel4 = new JLabel("from the center of found region.");

        // First row holds label, X field, comma, Y field and closing label; the second row's label
        // spans those five cells.
        JPanel touchOffsetPanel = new JPanel(new MigLayout("fillx",
                "0[]2[]2[]2[]2[]push",
                "0[]3[]push"));
       
        ComponentUtils.makeWhite(touchOffsetPanel);
        
        touchOffsetPanel.add(touchLabel1, "");
        touchOffsetPanel.add(m_xOffset, "w 40!");
        touchOffsetPanel.add(touchLabel2, "");
        touchOffsetPanel.add(m_yOffset, "w 40!");
        touchOffsetPanel.add(touchLabel3, "wrap");
        touchOffsetPanel.add(touchLabel4, "spanx 5");

        JPanel mainPanel = new JPanel(new MigLayout("fill",
                "0[]0",
                "9[]9[]push"));
        ComponentUtils.makeWhite(mainPanel);
        
        mainPanel.add(m_phoneSnapshotWrapper, "growx, growy, wrap");
        mainPanel.add(touchOffsetPanel, "growx");

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        ComponentUtils.makeWhite(this);
        m_startPoint = new Point();
    }

    public void setSelectedImage(BufferedImage selectedImage) {
        if (selectedImage != null) {
            m_phoneSnapshot.setImage(selectedImage);
        } else {
            m_phoneSnapshot.setImage(getSelectedDevice());
        }
        // The wrapper gets the image size plus a 20 pixel margin, e.g. a 1080x1920 image gives
        // 1100x1940.
        Dimension dimension = m_phoneSnapshot.getImage().getImageSize();
        dimension.width += 20;
        dimension.height += 20;
        m_phoneSnapshotWrapper.setImageSize(dimension);
    }

    public void setSelectedArea(Rectangle selectedArea) {
        // An area with zero width or height is handled like null.
        if (selectedArea != null && selectedArea.width != 0 && selectedArea.height != 0) {
            m_phoneSnapshot.setSelectedArea(selectedArea);
            m_calculateOffsetByArea = true;
            ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
            result.setAllowStartPositionChange(false);
        } else {
            m_calculateOffsetByArea = false;
            m_phoneSnapshot.setSelectedArea(null);
            ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
            result.setAllowStartPositionChange(true);
            // With no device the selected area stays null, which updateTargetLocationFromObject
            // treats as empty.
            DeviceModel device = getSelectedDevice();
            if (device != null) {
                Dimension screenSize = device.getScreenSize();
                m_phoneSnapshot.setSelectedArea(new Rectangle(screenSize));
            }

        }
        updateTargetLocationFromObject();
    }

    /**
     * A null point only triggers a redraw when the model's last found location is (0,0); otherwise
     * nothing changes.
     */
    public void setSelectedStartPoint(Point startPoint) {
        if (startPoint != null) {
            // The caller's Point is kept, not copied, so later updates move that same object.
            m_startPoint = startPoint;
            m_model.setLastFoundX(startPoint.x);
            m_model.setLastFoundY(startPoint.y);
            ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
            result.setStartTargetLocation(startPoint);
        } else if(m_model.getLastFoundX() == 0 && m_model.getLastFoundY() == 0) {
            updateTargetLocationFromObject();
        }
    }

    /**
     * Turns dragged points into an offset, e.g. start (100,200) and end (130,150) give offset
     * (30,-50) and last found (100,200). Without a start point the end is measured from the stored
     * last found location.
     */
    protected void handleTargetPointUpdated(final Point startLocation, final Point endTargetLocation) {
        m_phoneSnapshot.getSelectedArea();
        if (startLocation != null) {
            m_model.setLocationX(endTargetLocation.x - startLocation.x);
            m_model.setLocationY(endTargetLocation.y - startLocation.y);
            m_model.setLastFoundX(startLocation.x);
            m_model.setLastFoundY(startLocation.y);
        } else {
            m_model.setLocationX(endTargetLocation.x - m_model.getLastFoundX());
            m_model.setLocationY(endTargetLocation.y - m_model.getLastFoundY());
        }
        // Guards the field updates so the document listeners neither redraw nor queue another
        // content event.
        m_isValueAdjusting = true;
        updateOffsetFieldsFromObject();
        m_isValueAdjusting = false;
        fireElementMetadataChanged();
    }

    @Override
    protected void doUpdateViewFromObject(Object source) {
        updateOffsetFieldsFromObject();
    }

    /**
     * Rebuilds the path from the model: end is offset plus last found, e.g. offset (30,-50) and
     * last found (100,200) give end (130,150).
     */
    private void updateOffsetFieldsFromObject() {
        m_xOffset.setIntegerValue(m_model.getLocationX());
        m_yOffset.setIntegerValue(m_model.getLocationY());

        if (m_startPoint != null) {
            m_startPoint.setLocation(m_model.getLastFoundX(), m_model.getLastFoundY());
        }
        
        Point end = new Point();
        end.setLocation(
                m_model.getLocationX() + m_model.getLastFoundX(),
                m_model.getLocationY() + m_model.getLastFoundY());
        m_phoneSnapshot.setTargetLocation(m_startPoint, end);
    }

    /**
     * Places the path from the origin chosen by getOffSets, then re-enables dragging of the start
     * marker when no real area is selected.
     */
    private void updateTargetLocationFromObject() {
        Point startLocation = new Point();
        Point endLocation = new Point();

        getOffSets(startLocation, endLocation);

        m_phoneSnapshot.setTargetLocation(startLocation, endLocation);
        if (!m_calculateOffsetByArea) {
            Rectangle selectedArea = m_phoneSnapshot.getSelectedArea();
            // && binds tighter than ||, so this is true for null or an all-zero rectangle.
            if (selectedArea == null
                    || selectedArea.x == 0 && selectedArea.y == 0
                    && selectedArea.width == 0 && selectedArea.height == 0) {

                ImageForTouchPath result = (ImageForTouchPath) m_phoneSnapshot.getImage();
                result.setAllowStartPositionChange(true);
            }
        }
    }

    private RegularTouchPhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
        return new RegularTouchPhoneSnapshot(context);
    }

    // The offset is measured from the selected area's center, the start point, or the last found location.
    void getOffSets(Point start, Point end) {
        Point centerPoint;
        if (m_calculateOffsetByArea) {
            Rectangle selectedArea = m_phoneSnapshot.getSelectedArea();
            centerPoint = new Point((int) selectedArea.getCenterX(), (int) selectedArea.getCenterY());
        } else if (m_startPoint != null) {
            centerPoint = m_startPoint;
        } else {
            centerPoint = new Point(m_model.getLastFoundX(), m_model.getLastFoundY());
        }

        start.setLocation(centerPoint.x, centerPoint.y);
        end.setLocation(m_model.getLocationX() + centerPoint.x, m_model.getLocationY() + centerPoint.y);
    }

    /**
     * Redraws at once, so the path moves to the new origin.
     */
    public void setCalculateOffsetByArea(boolean calculateOffsetByArea) {
        m_calculateOffsetByArea = calculateOffsetByArea;
        updateTargetLocationFromObject();
    }

    /**
     * Snapshot whose image label draws a start and end touch point instead of a selection.
     */
    private class RegularTouchPhoneSnapshot extends SelectablePhoneSnapshot {

        private final static long serialVersionUID = 1L;

        public RegularTouchPhoneSnapshot(DAStudioContext context) {
            super(context);
            setSelectionEnabled(false);
        }

        public void setTargetLocation(Point startLocation, Point endLocation) {
            ImageForTouchPath result = (ImageForTouchPath) this.getImage();
            // Both points are passed with the original screenshot to ImageClipping before being
            // stored.
            ImageClipping.clipToImageDimension(startLocation, endLocation, m_phoneSnapshot.getOriginalImage());

            result.setEndTargetLocation(endLocation);
            result.setStartTargetLocation(startLocation);
            repaint();
        }

        /**
         * Builds the touch-path image that the outer class casts to; its change events carry drags
         * into handleTargetPointUpdated.
         */
        protected ImageLabel createImageLabel(Context context) {
            final ImageForTouchPath result = new ImageForTouchPath(ScriptPanelUIDefines.s_touchIcon24);
            result.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    handleTargetPointUpdated(result.getStartTargetLocation(), result.getEndTargetLocation());
                }
            });
            return result;
        }
    }
    
    /**
     * Detaching the document listeners stops later text changes from writing into the model.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        
        if (m_phoneSnapshot != null) {
            m_phoneSnapshot.cleanup();
        }
        
        if (m_phoneSnapshotWrapper != null) {
            m_phoneSnapshotWrapper.cleanup();
        }
        
        if (m_xOffset != null) {
            m_xOffset.getDocument().removeDocumentListener(m_xdocListener);
        }
        
        if (m_yOffset != null) {
            m_yOffset.getDocument().removeDocumentListener(m_ydocListener);
        }
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        // Setting the selection start to the text length collapses any selection to a caret at the
        // end; empty text is left alone.
        if (focusEvent.getSource() instanceof JTextField) {
            JTextField field = (JTextField)focusEvent.getSource();
            if (field.getText() != null && !field.getText().isEmpty()) {
                field.setSelectionStart(field.getText().length());
            }
        }
    }

    /**
     * Required by FocusListener; nothing happens when focus leaves.
     */
    @Override
    public void focusLost(FocusEvent focusEvent) {
    }

}
