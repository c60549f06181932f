/*
 * Edits a swipe helper's start and end offsets in two ways: by typing integers into four text
 * fields, or by dragging a swipe path drawn over a phone snapshot. Offsets are stored in the
 * HelperSwipe model relative to a reference point. That point is the center of the selected area
 * when m_calculateOffsetByArea is true, otherwise m_startPoint, otherwise the model's last found
 * location. Typing into a field writes the model, redraws the path through getOffSets and fires a
 * content change. Dragging goes the other way through handleTargetPointUpdated, which rewrites the
 * fields with m_isValueAdjusting set so their listeners do not redraw or fire again.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperSwipe;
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
import com.mc.ui.framework.components.images.ImageLabel;
import com.mc.ui.framework.components.images.ImageWithSwipePath;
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

public class HelperSwipePanel extends HelperPanelBase<HelperSwipe>
							implements FocusListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Shows the device image and the swipe path, and its path's change listener feeds drags into
	 * handleTargetPointUpdated.
	 */
	private final SwipePhoneSnapshot m_phoneSnapshot;
	/**
	 * Adds zoom buttons around m_phoneSnapshot and is sized in setSelectedImage.
	 */
	private final ZoomablePhoneSnapshot m_phoneSnapshotWrapper;
	
	private final IntegerTextField m_startXOffset;
	private final IntegerTextField m_startYOffset;
	private final IntegerTextField m_endXOffset;
	private final IntegerTextField m_endYOffset;
	/**
	 * Reference point used when area-based offsets are off. setSelectedStartPoint can set it to
	 * null, and then the model's last found coordinates are used instead.
	 */
	private Point m_startPoint;
	/**
	 * Starts true, so offsets are measured from the selected area's center until
	 * setCalculateOffsetByArea changes it.
	 */
	private boolean m_calculateOffsetByArea = true;
	
    private final DocumentListenerAdapter m_startXOffsetListener;
    private final DocumentListenerAdapter m_startYOffsetListener;
    private final DocumentListenerAdapter m_endXOffsetListener;
    private final DocumentListenerAdapter m_endYOffsetListener;
	
	public HelperSwipePanel(HelperSwipe model, ElementVisual parentElement, ScriptViewModel scriptModel) {
		super(model, parentElement, scriptModel);
				
		m_phoneSnapshot = createPhoneSnapshot(scriptModel.getContext());

		m_phoneSnapshotWrapper = new ZoomablePhoneSnapshot();
		m_phoneSnapshotWrapper.setToolbarLayout(new MigLayout("", "0[]0", "0[]0[]0"));
		
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomInButton(), "h 24, wrap");
		m_phoneSnapshotWrapper.addToolbarButton(m_phoneSnapshotWrapper.getZoomOutButton(), "h 24, wrap");
		
		m_phoneSnapshotWrapper.setPhoneSnapshot(m_phoneSnapshot);
		
		m_startXOffset = new IntegerTextField(true);
		
		m_startXOffset.addFocusListener(this);
		
		m_startXOffsetListener = new DocumentListenerAdapter() {				
			@Override
			public void documentChanged(DocumentEvent e) {
				// The value is copied into the model even while m_isValueAdjusting is set; only
				// the redraw and the fire in handleOffsetFieldUpdated are skipped.
				m_model.setStartX(m_startXOffset.intValue());
				handleOffsetFieldUpdated(m_startXOffset);
			}
		};
        
		m_startXOffset.getDocument().addDocumentListener(m_startXOffsetListener);
		
		m_startYOffset = new IntegerTextField(true);
		
		m_startYOffset.addFocusListener(this);

        m_startYOffsetListener = new DocumentListenerAdapter() {				
			@Override
			public void documentChanged(DocumentEvent e) {
				m_model.setStartY(m_startYOffset.intValue());
				handleOffsetFieldUpdated(m_startYOffset);
			}
		};

        m_startYOffset.getDocument().addDocumentListener(m_startYOffsetListener);

		m_endXOffset = new IntegerTextField(true);		
		
		m_endXOffsetListener = new DocumentListenerAdapter() {				
			@Override
			public void documentChanged(DocumentEvent e) {
				m_model.setEndX(m_endXOffset.intValue());
				handleOffsetFieldUpdated(m_endXOffset);
			}
		};
		
		m_endXOffset.getDocument().addDocumentListener(m_endXOffsetListener);

		m_endXOffset.addFocusListener(this);
		
		m_endYOffset = new IntegerTextField(true);
		
		m_endYOffsetListener = new DocumentListenerAdapter() {				
			@Override
			public void documentChanged(DocumentEvent e) {
				m_model.setEndY(m_endYOffset.intValue());
				handleOffsetFieldUpdated(m_endYOffset);
			}
		};
		
		m_endYOffset.getDocument().addDocumentListener(m_endYOffsetListener);
		
		m_endYOffset.addFocusListener(this);
		
		JLabel swipeLabel1 = new JLabel("Swipe from (");
		JLabel swipeLabel2 = new JLabel(",");
		JLabel swipeLabel3 = new JLabel(") to (");
		JLabel swipeLabel4 = new JLabel(",");
		JLabel swipeLabel5 = new JLabel(") offsets");
		
		JLabel swipeLabel6 = new JLabel("from the center of found region.");

		JPanel touchOffsetPanel = new JPanel(new MigLayout("fillx", "0[]0", "0[]3[]3[]push"));

		ComponentUtils.makeWhite(touchOffsetPanel);
		
		touchOffsetPanel.add(swipeLabel1, "split");
		touchOffsetPanel.add(m_startXOffset, "gap 2, split, w 40!");
		touchOffsetPanel.add(swipeLabel2, "gap 2, split");
		touchOffsetPanel.add(m_startYOffset, "gap 2, split, w 40!");
		touchOffsetPanel.add(swipeLabel3, "gap 2, split");
		
		touchOffsetPanel.add(m_endXOffset, "gap 2, split, w 40!");
		touchOffsetPanel.add(swipeLabel4, "gap 2, split");
		touchOffsetPanel.add(m_endYOffset, "gap 2, split, w 40!");
		touchOffsetPanel.add(swipeLabel5, "gap 2, wrap");

		touchOffsetPanel.add(swipeLabel6, "wrap");
		
		JPanel mainPanel = new JPanel(new MigLayout("fill", "0[]0", "9[]9[]push"));
		
		ComponentUtils.makeWhite(mainPanel);
		
		mainPanel.add(m_phoneSnapshotWrapper, "growx, wrap");
		mainPanel.add(touchOffsetPanel, "growx");
		
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		
		ComponentUtils.makeWhite(this);

		// Starts non-null so updateOffsetFieldsFromObject can copy the last found location into
		// it; a point passed to setSelectedStartPoint is kept by reference and later moved in
		// place.
		m_startPoint = new Point();
	}
	
	/**
	 * A null image falls back to the selected device. The wrapper is sized 20 px larger than the
	 * image in each direction, so a 1080x1920 image gives 1100x1940.
	 */
	public void setSelectedImage(BufferedImage selectedImage) {
		if (selectedImage != null) {
			m_phoneSnapshot.setImage(selectedImage);
		} else {
			m_phoneSnapshot.setImage(getSelectedDevice());
		}

		Dimension d = m_phoneSnapshot.getImage().getImageSize();
		
		d.width  += 20;
		d.height += 20;
		
		m_phoneSnapshotWrapper.setImageSize(d);
	}
	
	/**
	 * A null area becomes the full screen rectangle at the origin. If no device is selected
	 * either, the previous area is kept. The path is redrawn in every case.
	 */
	public void setSelectedArea(Rectangle area) {
		if (area != null) {
			m_phoneSnapshot.setSelectedArea(area);
		} else {
			DeviceModel dm = getSelectedDevice();
			
			if (dm != null) {
				Dimension dim = dm.getScreenSize();
				
				m_phoneSnapshot.setSelectedArea(new Rectangle(dim));
			}
		}

		updateTargetLocationFromObject();
	}
	
	/**
	 * A null point keeps the model's last found location, and getOffSets then falls back to it; a
	 * non-null point is also stored as the last found location.
	 */
	public void setSelectedStartPoint(Point pt) {
		m_startPoint = pt;
		
		updateTargetLocationFromObject();

		if (pt != null) {
			m_model.setLastFoundX(pt.x);
			m_model.setLastFoundY(pt.y);
		}
	}

	/**
	 * Turns the dragged absolute points into offsets from the reference point. For example, an
	 * area (100,200,50,40) has center (125,220), so a start at (130,210) gives startX 5 and startY
	 * -10.
	 */
	protected void handleTargetPointUpdated(Point st, Point en) {
		Rectangle selectedArea = m_phoneSnapshot.getSelectedArea();
		
		if (m_calculateOffsetByArea) {
			m_model.setStartX(st.x - (selectedArea.x + selectedArea.width / 2));
			m_model.setStartY(st.y - (selectedArea.y + selectedArea.height / 2));
			m_model.setEndX(en.x - (selectedArea.x + selectedArea.width / 2));
			m_model.setEndY(en.y - (selectedArea.y + selectedArea.height / 2));
		} else if (m_startPoint != null) {
			m_model.setStartX(st.x - m_startPoint.x);
			m_model.setStartY(st.y - m_startPoint.y);
			m_model.setEndX(en.x - m_startPoint.x);
			m_model.setEndY(en.y - m_startPoint.y);
		} else {
			m_model.setStartX(st.x - m_model.getLastFoundX());
			m_model.setStartY(st.y - m_model.getLastFoundY());
			m_model.setEndX(en.x - m_model.getLastFoundX());
			m_model.setEndY(en.y - m_model.getLastFoundY());
		}

		// While this flag is set, the document listeners triggered by rewriting the fields skip
		// handleOffsetFieldUpdated, and the metadata change is fired just once afterwards.
		m_isValueAdjusting = true;
		
		updateOffsetFieldsFromObject();
		
		m_isValueAdjusting = false;
		
		fireElementMetadataChanged();
	}

	@Override
	protected void doUpdateViewFromObject(Object source) {
		// Fields are refreshed first because that step also moves m_startPoint to the last found
		// location, which getOffSets then uses to place the path.
		updateOffsetFieldsFromObject();
		updateTargetLocationFromObject();
	}

	private void updateOffsetFieldsFromObject() {
		m_startXOffset.setIntegerValue(m_model.getStartX());
		m_startYOffset.setIntegerValue(m_model.getStartY());
		m_endXOffset.setIntegerValue(m_model.getEndX());
		m_endYOffset.setIntegerValue(m_model.getEndY());
		if (m_startPoint != null) {
			m_startPoint.setLocation(m_model.getLastFoundX(), m_model.getLastFoundY());
		}
	}
	
	private void updateTargetLocationFromObject() {
		// Fresh points are needed because setTargetLocation clips them in place.
		Point tl_s = new Point();
		Point tl_t = new Point();
		getOffSets(tl_s, tl_t);
		m_phoneSnapshot.setTargetLocation(tl_s, tl_t);
	}
	
	/**
	 * Runs only for user edits, not for the programmatic rewrites done while m_isValueAdjusting is
	 * set. The content-changed event and the refocus are deferred with invokeLater until after the
	 * current document event, and focus then goes back to the edited field.
	 */
	private void handleOffsetFieldUpdated(final JTextField cmp) {
		if (!m_isValueAdjusting) {
			updateTargetLocationFromObject();
			
	        SwingUtilities.invokeLater(new Runnable() {
	        	public void run() {
	    			fireContentChanged(m_model);
	    			
	    			if (cmp != null) {
	    				cmp.requestFocus();
	    			}
	        	}
	        });
		}
	}

	private SwipePhoneSnapshot createPhoneSnapshot(DAStudioContext context) {
		return new SwipePhoneSnapshot(context);
	}

	private class SwipePhoneSnapshot extends SelectablePhoneSnapshot {

		private static final long serialVersionUID = 1L;

		public SwipePhoneSnapshot(DAStudioContext context) {
			super(context);
			// Disables dragging a selection, so the area changes only through setSelectedArea.
			setSelectionEnabled(false);
		}

		/**
		 * Clips both points in place to the original image's bounds before they reach the path
		 * image, then repaints.
		 */
		void setTargetLocation(Point st, Point en) {
			final ImageWithSwipePath result = (ImageWithSwipePath)getImage();
			
			ImageClipping.clipToImageDimension(st, en, m_phoneSnapshot.getOriginalImage());
			
			result.setStartTargetLocation(st);
			result.setEndTargetLocation(en);
			
			repaint();
		}
		
		@Override
		protected ImageLabel createImageLabel(Context context) {
			// Reports both path ends on every change, so a drag of either end recomputes all four
			// offsets.
			final ImageWithSwipePath result = new ImageWithSwipePath(ScriptPanelUIDefines.s_touchIcon24);
			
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
	 * Inverse of handleTargetPointUpdated: fills st and en with offset plus reference point. With
	 * center (125,220) and offsets (5,-10), st becomes (130,210).
	 */
	void getOffSets(Point st, Point en) {
		Point tl_p;
		
		if (m_calculateOffsetByArea) {
			Rectangle selectedArea = m_phoneSnapshot.getSelectedArea();
			tl_p = new Point((int)selectedArea.getCenterX(), (int)selectedArea.getCenterY());
		} else if (m_startPoint != null) {
			tl_p = m_startPoint;
		} else {
			tl_p = new Point(m_model.getLastFoundX(), m_model.getLastFoundY());
		}
		
		st.setLocation(m_model.getStartX() + tl_p.x, m_model.getStartY() + tl_p.y);
		en.setLocation(m_model.getEndX() + tl_p.x, m_model.getEndY() + tl_p.y);
	}
	
	/**
	 * Does not refresh the view; the new mode takes effect the next time offsets or the path are
	 * computed.
	 */
	public void setCalculateOffsetByArea(boolean b) {
		m_calculateOffsetByArea = b;
	}

	
	@Override
	public void cleanup() {
		if (m_phoneSnapshot != null) {
			m_phoneSnapshot.cleanup();
		}
		
		if (m_phoneSnapshotWrapper != null) {
			m_phoneSnapshotWrapper.cleanup();
		}
		
		if (m_endXOffset != null) {
			m_endXOffset.getDocument().removeDocumentListener(m_endXOffsetListener);	
		}
		
		if (m_endYOffset != null) {
			m_endYOffset.getDocument().removeDocumentListener(m_endYOffsetListener);
		}

		if (m_startXOffset != null) {
			m_startXOffset.getDocument().removeDocumentListener(m_startXOffsetListener);
		}		
		
		if (m_startYOffset != null) {
			m_startYOffset.getDocument().removeDocumentListener(m_startYOffsetListener);
		}
	}

	@Override
	public void focusGained(FocusEvent focusEvent) {
		if (focusEvent.getSource() instanceof JTextField) {
			JTextField field = (JTextField) focusEvent.getSource();

			if (field.getText() != null && !field.getText().isEmpty()) {
				field.setSelectionStart(field.getText().length());
			}
		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
	}

}
