/*
 * A Swing plain-text document that caps its total length at a set number of characters by cutting
 * down oversized inserts rather than rejecting them.
 */
package com.mc.classic.script.panel.model;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class CharacterLimitDocument extends PlainDocument
{
	private int maxChars;

	public CharacterLimitDocument(int numChars)
	{
		maxChars = numChars;
	}

	public CharacterLimitDocument(Document d, int numChars)
	{
		maxChars = numChars;

		try
		{
			// Move the old content.
			String text = d.getText(0, d.getLength());
			if (text.length() > maxChars)
				text = text.substring(0, maxChars);
			insertString(0, text, null);
		}
		catch (BadLocationException ex)
		{
		}
	}

	@Override
	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException
	{
		if (getLength() + text.length() > maxChars)
		{
			// Keeps only the room left: with a limit of 5 and 3 characters present, inserting
			// "abcd" stores "ab".
			text = text.substring(0, maxChars-getLength());
		}
		super.insertString(offs, text, attributes);
	}
  
}
