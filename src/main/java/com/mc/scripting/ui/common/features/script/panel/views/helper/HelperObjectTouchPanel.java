/*
 * Edits a regular touch helper's X and Y offsets through two integer fields. Each field's document
 * listener writes its value into the model. Unless m_isValueAdjusting is set, the listener then
 * schedules a change notification and a refocus on the event thread, doing this inline rather than
 * through a shared helper. doUpdateViewFromObject copies the model's location back into the
 * fields, and cleanup runs the base cleanup before detaching both listeners.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperRegularTouch;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class HelperObjectTouchPanel extends HelperPanelBase<HelperRegularTouch> {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields map to the model's location X and location Y.
	 */
	private final IntegerTextField m_xOffset;
	private final IntegerTextField m_yOffset;
	
	/**
	 * The listeners are kept so that cleanup can remove the same instances from each document.
	 */
	private final DocumentListenerAdapter m_xdocListener;
	private final DocumentListenerAdapter m_ydocListener;
	
	
	public HelperObjectTouchPanel( HelperRegularTouch model, ElementVisual parentElement, ScriptViewModel scriptModel )
	{
		super( model, parentElement, scriptModel );
		
		
		m_xOffset = new IntegerTextField(true);
		
		m_xdocListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				// The model is updated on every change, including while m_isValueAdjusting is set.
				// Only the notification below depends on that flag.
				m_model.setLocationX(m_xOffset.intValue());
				
				if( !m_isValueAdjusting )
				{
					// The notification is deferred until the document event has finished. Focus is
					// then returned to the field the user is typing in.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							fireContentChanged(m_model);
							m_xOffset.requestFocus();
						}
					});
				}
			}
		};
		
		m_xOffset.getDocument().addDocumentListener(m_xdocListener);
		
		
		
		m_yOffset = new IntegerTextField(true);
		m_ydocListener = new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent documentEvent)
			{
				m_model.setLocationY(m_yOffset.intValue());
				
				if( !m_isValueAdjusting )
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							fireContentChanged(m_model);
							m_yOffset.requestFocus();
						}
					});
				}
			}
		};
		m_yOffset.getDocument().addDocumentListener(m_ydocListener);
		
		
		
		JLabel touchLabel1 = new JLabel( "Touch at (" );
		JLabel touchLabel2 = new JLabel( "," );
		JLabel touchLabel3 = new JLabel( ") offset" );
		JLabel touchLabel4 = new JLabel( "from the center of found region." );
		
		
		
		// Five columns separated by 2-pixel gaps hold the first row. On the second row,
		// touchLabel4 spans all five columns.
		JPanel touchOffsetPanel = new JPanel( new MigLayout( "fillx", "0[]2[]2[]2[]2[]push", "0[]3[]push" ) );
		ComponentUtils.makeWhite(touchOffsetPanel);
		touchOffsetPanel.add( touchLabel1, "" );
		// "w 30!" fixes the field at 30 pixels wide.
		touchOffsetPanel.add( m_xOffset, "w 30!" );
		touchOffsetPanel.add( touchLabel2, "" );
		touchOffsetPanel.add( m_yOffset, "w 30!" );
		touchOffsetPanel.add( touchLabel3, "wrap" );
		touchOffsetPanel.add( touchLabel4, "spanx 5" );
		
		JPanel mainPanel = new JPanel( new MigLayout( "fill", "0[]0", "9[]9[]push") );
		ComponentUtils.makeWhite(mainPanel);
		mainPanel.add( touchOffsetPanel, "growx" );
		
		
		setLayout( new BorderLayout() );
		add( mainPanel, BorderLayout.CENTER );
		
		ComponentUtils.makeWhite(this);
		
		
	}


	/**
	 * Writes the model's location into both fields; the source argument is not used.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source)
	{
		m_xOffset.setIntegerValue(m_model.getLocationX());
		m_yOffset.setIntegerValue(m_model.getLocationY());
	}


	@Override
	public void cleanup()
	{
		// The base cleanup runs first, and then each listener is removed from its own field's
		// document.
		super.cleanup();
		
		if( m_xOffset != null )
		{
			m_xOffset.getDocument().removeDocumentListener(m_xdocListener);
		}
		if( m_yOffset != null )
		{
			m_yOffset.getDocument().removeDocumentListener(m_ydocListener);
		}
	}
	
	
	

}
