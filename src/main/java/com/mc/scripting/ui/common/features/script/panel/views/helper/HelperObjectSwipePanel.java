/*
 * Edits a swipe helper's start and end offsets through four integer fields laid out as one
 * sentence. Each field's document listener writes its value into the matching model setter, then
 * calls handleOffsetFieldUpdated, which defers a change notification unless m_isValueAdjusting is
 * set. doUpdateViewFromObject copies the model's four values back into the fields, and cleanup
 * detaches the four listeners.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperSwipe;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class HelperObjectSwipePanel extends HelperPanelBase<HelperSwipe> {

	private static final long serialVersionUID = 1L;

	
	
	/**
	 * Each field maps to one model property (start X, start Y, end X, end Y) and is paired with
	 * one listener below.
	 */
	private final IntegerTextField m_startXOffset;
	private final IntegerTextField m_startYOffset;
	private final IntegerTextField m_endXOffset;
	private final IntegerTextField m_endYOffset;
	
	
	/**
	 * The listeners are kept in fields so that cleanup can remove the exact instances that were
	 * added to each document.
	 */
	private final DocumentListenerAdapter m_startXOffsetListener;
	private final DocumentListenerAdapter m_startYOffsetListener;
	private final DocumentListenerAdapter m_endXOffsetListener;
	private final DocumentListenerAdapter m_endYOffsetListener;
	
	
	
	
	public HelperObjectSwipePanel( HelperSwipe model, ElementVisual parentElement, ScriptViewModel scriptModel )
	{
		super( model, parentElement, scriptModel );
		
		
		m_startXOffset = new IntegerTextField(true);
		
		m_startXOffsetListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				// The model is written before the notification is scheduled, so the deferred
				// fireContentChanged sees the new value. The setter runs even while
				// m_isValueAdjusting is set; only the notification is skipped.
				m_model.setStartX(m_startXOffset.intValue());
				handleOffsetFieldUpdated(m_startXOffset);
			}
		};
		
		m_startXOffset.getDocument().addDocumentListener(m_startXOffsetListener);
		
		
		
		m_startYOffset = new IntegerTextField(true);
		m_startYOffsetListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				m_model.setStartY(m_startYOffset.intValue());
				handleOffsetFieldUpdated(m_startYOffset);
			}
		};
		m_startYOffset.getDocument().addDocumentListener(m_startYOffsetListener);
		
		
		
		m_endXOffset = new IntegerTextField(true);
		m_endXOffsetListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				m_model.setEndX(m_endXOffset.intValue());
				handleOffsetFieldUpdated(m_endXOffset);
			}
		};
		m_endXOffset.getDocument().addDocumentListener(m_endXOffsetListener);
		
		
		
		m_endYOffset = new IntegerTextField(true);
		m_endYOffsetListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				m_model.setEndY(m_endYOffset.intValue());
				handleOffsetFieldUpdated(m_endYOffset);
			}
		};
		m_endYOffset.getDocument().addDocumentListener(m_endYOffsetListener);
		
		
		
		
		
		
		
		
		
		// The labels and fields read as "Swipe from ( x , y ) to ( x , y ) offsets", with
		// swipeLabel6 on a second row.
		JLabel swipeLabel1 = new JLabel("Swipe from (");
		JLabel swipeLabel2 = new JLabel(",");
		JLabel swipeLabel3 = new JLabel(") to (");
		JLabel swipeLabel4 = new JLabel(",");
		JLabel swipeLabel5 = new JLabel(") offsets");
		JLabel swipeLabel6 = new JLabel("from the center of found region.");
		
		
		
		// "split" keeps each label and field in one MigLayout cell until "wrap" after swipeLabel5
		// ends the row. "w 30!" fixes each field at 30 pixels wide.
		JPanel touchOffsetPanel = new JPanel( new MigLayout( "fillx", "0[]0", "0[]3[]3[]push" ) );
		ComponentUtils.makeWhite(touchOffsetPanel);
		touchOffsetPanel.add( swipeLabel1, "split" );
		touchOffsetPanel.add( m_startXOffset, "gap 2, split, w 30!" );
		touchOffsetPanel.add( swipeLabel2, "gap 2, split" );
		touchOffsetPanel.add( m_startYOffset, "gap 2, split, w 30!" );
		touchOffsetPanel.add( swipeLabel3, "gap 2, split" );
		touchOffsetPanel.add( m_endXOffset, "gap 2, split, w 30!" );
		touchOffsetPanel.add( swipeLabel4, "gap 2, split" );
		touchOffsetPanel.add( m_endYOffset, "gap 2, split, w 30!" );
		touchOffsetPanel.add( swipeLabel5, "gap 2, wrap" );
		touchOffsetPanel.add( swipeLabel6, "wrap" );
		
		// The outer panel adds a 9-pixel top gap and lets the offset panel grow horizontally.
		JPanel mainPanel = new JPanel( new MigLayout( "fill", "0[]0", "9[]9[]push") );
		ComponentUtils.makeWhite(mainPanel);
		mainPanel.add( touchOffsetPanel, "growx" );
		
		
		setLayout( new BorderLayout() );
		add( mainPanel, BorderLayout.CENTER );
		
		ComponentUtils.makeWhite(this);
	}


	/**
	 * Pushes all four model values into the fields; the source argument is not used.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source) {
		
		
		m_startXOffset.setIntegerValue(m_model.getStartX());
		m_startYOffset.setIntegerValue(m_model.getStartY());
		m_endXOffset.setIntegerValue(m_model.getEndX());
		m_endYOffset.setIntegerValue(m_model.getEndY());
	}

	
	// Notifies listeners of the change later on the EDT and gives focus back to the edited field.
	private void handleOffsetFieldUpdated( JTextField cmp )
	{
		// invokeLater runs the notification after the current document event has finished, so
		// listener code does not run in the middle of the text change. For example, typing "12"
		// into the end X field sets end X to 12 at once, and the notification and refocus follow
		// later on the event thread.
		if( !m_isValueAdjusting )
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					fireContentChanged(m_model);
					
					// Every caller in this class passes a non-null field, so this check only
					// guards other uses.
					if( cmp != null )
					{
						cmp.requestFocus();
					}
					
				}
			});
		}
	}


	/**
	 * Removes each listener from its field's document so later edits no longer reach the model.
	 * The order of removal does not matter, because each listener is tied to one field only.
	 */
	@Override
	public void cleanup()
	{
		if( m_endXOffset != null )
		{
			m_endXOffset.getDocument().removeDocumentListener(m_endXOffsetListener);
		}
		
		if( m_endYOffset != null )
		{
			m_endYOffset.getDocument().removeDocumentListener(m_endYOffsetListener);
		}
		
		if( m_startXOffset != null )
		{
			m_startXOffset.getDocument().removeDocumentListener(m_startXOffsetListener);
		}
		
		if( m_startYOffset != null )
		{
			m_startYOffset.getDocument().removeDocumentListener(m_startYOffsetListener);
		}
	}
	
	
	
	
}
