/*
 * A Swing plain-text document that caps its length at maxChars. Each insertString call is cut down
 * to the room left under that cap. The second constructor fills the new document from another one
 * through the same capped insert.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.views.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class CharacterLimitDocument extends PlainDocument
{
	private int maxChars;

	public CharacterLimitDocument(int numChars)
	{
		this.maxChars = numChars;
	}

	public CharacterLimitDocument(Document doc, int numChars)
	{
		this.maxChars = numChars;
		try
		{
			String newstr = doc.getText(0, doc.getLength());
			if (newstr.length() > maxChars)
			{
				newstr = newstr.substring(0, maxChars);
			}
			insertString(0, newstr, null);
		}
		catch (BadLocationException ex)
		{

		}
	}

	// Truncates inserted text so the document never exceeds maxChars
	@Override
	public void insertString(int offset, String str, AttributeSet set) throws BadLocationException
	{
		if (this.getLength() + str.length() > maxChars)
		{
			// Only the leading characters that fit are kept. For example, with a limit of 500 and
			// 498 characters already stored, inserting "abcd" stores "ab".
			str = str.substring(0, maxChars - this.getLength());

		}
		super.insertString(offset, str, set);

	}
}
