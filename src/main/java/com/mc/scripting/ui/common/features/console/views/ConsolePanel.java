/*
 * Read-only text pane that collects script output from two print streams and shows it in colour,
 * keeping at most 32768 characters. Bytes written to either stream build up in that stream's
 * buffer. A flush empties the buffer and passes the text to the UI thread, which moves the caret
 * to the end, applies the stream's foreground colour, trims the oldest text and appends the new
 * text. Registered change listeners are notified after each append request.
 */
package com.mc.scripting.ui.common.features.console.views;

import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ConsolePanel extends JPanel
{
    private final static long serialVersionUID = 1;

    /**
     * Cap on the document length in characters; appendSelection removes text from the start of the
     * document to stay within it.
     */
    private final static long MAX_OUTPUT_LENGTH = 0x8000;       // 32 KB
    
    private final JTextPane                     m_consolePane;
    private final JScrollPane                   m_scrollPane;
    private final PrintStream                   m_outputPrintStream;
    private final PrintStream                   m_errorPrintStream;

    private final ListenerSupport< ChangeListener > m_listeners = new ListenerSupport< ChangeListener >( "console listeners" );

    private final ChangeEvent                   m_changeEvent = new ChangeEvent( this );

    public ConsolePanel()
    {
        m_consolePane = new JTextPane(); 
        m_consolePane.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );
        m_consolePane.setEditable( false );
        
        m_scrollPane = new JScrollPane( m_consolePane );
        m_scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        m_scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        
        // Autoflush makes println and byte-array writes call flush, so text reaches the pane
        // without an explicit flush; black marks normal output and red marks errors.
        m_outputPrintStream = new PrintStream( new ConsoleOutputStream( Color.black ), true );
        m_errorPrintStream = new PrintStream( new ConsoleOutputStream( Color.red ), true );
        
        setLayout( new BorderLayout() );
        add( m_scrollPane, BorderLayout.CENTER );
    }

    public void addChangeListener( ChangeListener listener )
    {
        m_listeners.addListener( listener );
    }

    public PrintStream getOutputPrintStream()
    {
        return m_outputPrintStream;
    }

    public PrintStream getErrorPrintStream()
    {
        return m_errorPrintStream;
    }

    /**
     * Wraps clearPane in a Runnable that callers such as the output receiver can invoke; the clear
     * itself is routed through UIThreadUtils.runInUIThread.
     */
    public Runnable getClearStreamsHandler()
    {
        return new Runnable()
        {
            @Override public void run()
            {
                UIThreadUtils.runInUIThread( new Runnable()
                {
                    @Override public void run()
                    {
                        clearPane();
                    }

                } );
            }

        };
    }

    public void clearPane()
    {
        // Uses the same pane monitor as the flush step that sets the caret and the colour.
        synchronized( m_consolePane )
        {
            m_consolePane.setText( "" );
        }
    }

    private void fileDataChanged()
    {
        m_listeners.fire( new ListenerSupport.FireOp< ChangeListener >()
        {
            @Override public void fire( ChangeListener listener )
            {
               listener.stateChanged( m_changeEvent );
            }

        } );
    }

    /**
     * Buffers written bytes until flush, then appends the buffered text to the shared pane in this
     * stream's colour.
     */
    private class ConsoleOutputStream extends OutputStream
    {
        private final Color m_color;
        /**
         * Guards m_buffer so that reading and resetting it in flush happen as one step with
         * respect to concurrent writes.
         */
        private final Object m_bufferLock = new Object();
        private final StringBuffer m_buffer = new StringBuffer();
                
        private ConsoleOutputStream( Color color )
        {
            m_color = color;
        }

        @Override public void flush() throws IOException
        {
            String content;
            synchronized( m_bufferLock )
            {
                // The snapshot and the reset happen under the same lock, so bytes written
                // meanwhile go into the next flush instead of being lost or shown twice.
                content = m_buffer.toString();
                m_buffer.setLength( 0 );
            }
            
            UIThreadUtils.runInUIThread( new Runnable()
            {
                @Override public void run()
                {
                    synchronized( m_consolePane )
                    {
                        Document document = m_consolePane.getDocument();

                        StyleContext sc = StyleContext.getDefaultStyleContext();
                        AttributeSet aset = sc.addAttribute( SimpleAttributeSet.EMPTY, StyleConstants.Foreground, m_color );
                        int len = document.getLength();
                        // Putting the caret at the end and then setting character attributes with
                        // no selection changes the pane's input attributes to this stream's
                        // colour; appendSelection copies those attributes for the inserted text.
                        m_consolePane.setCaretPosition( len );
                        m_consolePane.setCharacterAttributes( aset, false );

                        m_consolePane.setEditable( false );
                        appendSelection( content );
                    }
                }
                
            } );
        }

        @Override public void write( int b ) throws IOException
        {
            synchronized( m_bufferLock )
            {
                m_buffer.append( ( char )b );
            }
         }

        @Override public void write( byte[] b, int off, int len ) throws IOException
        {
            synchronized( m_bufferLock )
            {
                String string = new String( b, off, len );
                m_buffer.append( string );
            }
        }
        
        private void appendSelection( String content )
        {
            UIThreadUtils.runInUIThread( new Runnable()
            {
                @Override public void run()
                {
                    Document document = m_consolePane.getDocument();
                    if( document == null )
                        return;
    
                    try
                    {
                        // Example: 30000 characters already shown and 5000 arriving give 35000 -
                        // 32768 = 2232 characters removed from the start. The removal is capped at
                        // length - 1, so a chunk longer than the cap still leaves one old
                        // character, and the chunk is inserted whole.
                        if( document.getLength() + content.length() > MAX_OUTPUT_LENGTH )
                        {
                            document.remove( 0, ( int )Math.min( document.getLength() + content.length() - MAX_OUTPUT_LENGTH, document.getLength() - 1 ) );
                        }
                            
                        Caret caret = m_consolePane.getCaret();
                        
                        // Orders dot and mark so the span is valid whichever way a selection was
                        // made; an empty selection turns the replace into an insert at the caret.
                        int start = Math.min( caret.getDot(), caret.getMark() );
                        int end = Math.max( caret.getDot(), caret.getMark() );
                        
                        // The attributes are copied so that later caret moves cannot change the
                        // attributes used for this insert.
                        AttributeSet attr = m_consolePane.getInputAttributes().copyAttributes();
                        
                        // AbstractDocument can remove the selection and insert the text in one
                        // replace call; any other Document falls back to separate remove and
                        // insert calls with the same effect.
                        if( document instanceof AbstractDocument )
                        {
                            ((AbstractDocument)document).replace(start, end - start, content, attr);
                        }
                        else
                        {
                            if( start != end )
                                document.remove( start, end - start );
                            if( ( content != null ) && ( content.length() > 0 ) )
                                document.insertString( start, content, attr );
                        }
                    }
                    catch( BadLocationException e )
                    {
                        Log.error( "Unexpected error from appendSelection()", e );
                    }
                }
                
            } );
            
            // Sends one notification per flush, even when the flushed buffer was empty.
            fileDataChanged();
        }
        
    }
    
}
