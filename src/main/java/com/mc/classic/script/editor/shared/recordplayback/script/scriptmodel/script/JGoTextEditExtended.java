/*
 * Provides the in-place Swing editor that a JGo text edit shows while a label is being changed.
 * createComponent picks a scrolled JTextArea when the edit was built as multiline, else a
 * JTextField; both start with the current text in blue 12-point Verdana. Each inner editor holds
 * the owning JGoTextEdit, writes its text back and ends the edit on Enter or focus loss, and ends
 * it without writing on Escape. The multiline area also passes the edit to the parent element's
 * updateText after committing.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

class JGoTextEditExtended extends com.nwoods.jgo.JGoTextEdit
{
	protected com.mc.classic.script.panel.commands.element.ElementVisual m_parentElement;
	/**
	 * Set from need_return by the two sized constructors; the no-argument constructor leaves it
	 * false, so that edit gets a single-line field.
	 */
	boolean m_multiline = false;
	Font m_labelFont = new Font("Verdana", Font.PLAIN, 12);

	public JGoTextEditExtended()
	{
		super();
	}
	public JGoTextEditExtended(Point upperLeft, Dimension size, String s, boolean need_return, com.nwoods.jgo.JGoText textobj)
	{
		super(upperLeft, size, s, need_return, textobj);
		m_multiline = need_return;
	}
	public JGoTextEditExtended(Rectangle rectangle, String s, boolean need_return, com.nwoods.jgo.JGoText textobj)
	{
		super(rectangle, s, need_return, textobj);
		m_multiline = need_return;
	}
	/**
	 * Must be given an element that implements IElementWithImage before a multiline edit commits,
	 * because the text area casts this field and calls updateText on it.
	 */
	public void setParentElement(com.mc.classic.script.panel.commands.element.ElementVisual p)
	{
		m_parentElement = p;
	}

	public com.mc.classic.script.panel.commands.element.ElementVisual getParentElement()
	{
		return m_parentElement;
	}

	
	public javax.swing.JComponent createComponent(com.nwoods.jgo.JGoView view)
	{
		if (m_multiline)
		{
			com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.JGoTextEditExtended.JGoJTextArea txtArea = 
				new com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.JGoTextEditExtended.JGoJTextArea(getText(), this);
			// The text area goes inside a scroll pane, so the returned component is the pane, not
			// the text area itself.
			javax.swing.JScrollPane scroller = new javax.swing.JScrollPane(txtArea);
			scroller.setAutoscrolls(true);
			return scroller;
		}
		JTextComponent comp = new JGoJTextField(getText(), this);
		return comp;

	}
	class JGoJTextArea extends JTextArea
	{
		com.nwoods.jgo.JGoTextEdit myTextEdit;
		@Override
		protected void processKeyEvent(java.awt.event.KeyEvent key_ev)
		{
			// Enter commits only when line wrap is on; with wrap off it falls through to super and
			// inserts a newline like any other key.
			if ((key_ev.getKeyCode() == KeyEvent.VK_ENTER) && (myTextEdit != null) && getLineWrap())
			{
				myTextEdit.setText(getText());
				myTextEdit.doEndEdit();
				((com.mc.script.IElementWithImage)m_parentElement).updateText(myTextEdit);
				// Clearing the reference makes any later Enter or focus-lost on this component a
				// no-op, so the text is written back once per edit.
				myTextEdit = null;
			}
			else if ((key_ev.getKeyCode() == KeyEvent.VK_ESCAPE) && (myTextEdit != null))
			{
				// The reference is cleared before doEndEdit, so a focus-lost event arriving during
				// or after the end of the edit finds null and does not write the typed text back;
				// Escape therefore discards the changes.
				com.nwoods.jgo.JGoTextEdit txtEd = myTextEdit;
				myTextEdit = null;
				txtEd.doEndEdit();
			}
			else
			{
				super.processKeyEvent(key_ev);
			}
		}
		@Override
		protected void processFocusEvent(java.awt.event.FocusEvent focus_ev)
		{
			if ((focus_ev.getID() == java.awt.event.FocusEvent.FOCUS_LOST) &&
				 (myTextEdit != null))
			{
				myTextEdit.setText(getText());
				myTextEdit.doEndEdit();
				((com.mc.script.IElementWithImage)m_parentElement).updateText(myTextEdit);
				// Unlike the single-line field, the text area path also hides the JGoTextEdit
				// after committing.
				myTextEdit.setVisible(false);
				myTextEdit = null;
			}
			super.processFocusEvent(focus_ev);
		}
		JGoJTextArea(String s, com.nwoods.jgo.JGoTextEdit txtEd)
		{
			super(s);
			
			setFont(new Font("Verdana", Font.PLAIN, 12));
			setForeground(Color.blue);
			myTextEdit = txtEd;
			// Enabling these masks makes Swing route key and focus events to the overridden
			// process methods even when no listener is registered.
			enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
			// Wrapping follows the JGoText object, which also decides whether Enter commits (see
			// processKeyEvent).
			setLineWrap(myTextEdit.getTextObject().isWrapping());
		}
	}	
	class JGoJTextField extends JTextField
	{
		com.nwoods.jgo.JGoTextEdit myTextEdit;
		@Override
		protected void processKeyEvent(java.awt.event.KeyEvent key_ev)
		{
			if ( (key_ev.getKeyCode() == KeyEvent.VK_ENTER) && (myTextEdit != null))
			{
				myTextEdit.setText(getText());
				myTextEdit.doEndEdit();
				myTextEdit = null;
			}
			else if ((key_ev.getKeyCode() == KeyEvent.VK_ESCAPE) && (myTextEdit != null))
			{
				com.nwoods.jgo.JGoTextEdit txtEd = myTextEdit;
				myTextEdit = null;
				txtEd.doEndEdit();
			}
			else
			{
				super.processKeyEvent(key_ev);
			}
		}
		@Override
		protected void processFocusEvent(java.awt.event.FocusEvent focus_ev)
		{
			if ((focus_ev.getID() == java.awt.event.FocusEvent.FOCUS_LOST) &&
				 (myTextEdit != null))
			{
				myTextEdit.setText(getText());
				myTextEdit.doEndEdit();
				myTextEdit = null;
			}
			super.processFocusEvent(focus_ev);
		}
		JGoJTextField(String s, com.nwoods.jgo.JGoTextEdit txtEd)
		{
			super(s);
			setFont(new Font("Verdana", Font.PLAIN, 12));
			setForeground(Color.blue);
			myTextEdit = txtEd;
			enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	
			com.nwoods.jgo.JGoText text = txtEd.getTextObject();
			// Only the three JGo alignments are mapped; any other value leaves the field's default
			// horizontal alignment.
			switch (text.getAlignment())
			{
				case com.nwoods.jgo.JGoText.ALIGN_LEFT:
					setHorizontalAlignment(SwingConstants.LEFT);
					break;
				case com.nwoods.jgo.JGoText.ALIGN_CENTER:
					setHorizontalAlignment(SwingConstants.CENTER);
					break;
				case com.nwoods.jgo.JGoText.ALIGN_RIGHT:
					setHorizontalAlignment(SwingConstants.RIGHT);
					break;
			}

		}
	}
}
