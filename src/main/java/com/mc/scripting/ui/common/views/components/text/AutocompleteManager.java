/*
 * Attaches a keyword autocomplete popup to an editor pane. The key listener that enable installs
 * opens a list at the caret on Ctrl+Space and refilters it from the word before the caret as more
 * keys arrive. Enter or a double-click replaces that word with a keyword. The manager and its
 * inner popup share a remembered caret offset and a shown flag. Showing or refining must record
 * the offset before any completion, because completion reads the typed word backwards from it.
 */
package com.mc.scripting.ui.common.views.components.text;

import com.mc.common.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class AutocompleteManager
{
	private final JEditorPane m_editor;
	private final KeywordManager m_keywordManager;
	private final AutocompleteDialog m_autocompleteDialog;
	/**
	 * Tracks whether the popup is meant to be open; the key listener checks it before handling
	 * Down, Enter and ordinary keys.
	 */
	private final AtomicBoolean m_autocompleteDisplayed = new AtomicBoolean(false);
	/**
	 * Caret offset recorded when the popup is shown or refined. Completion treats it as the end of
	 * the word to replace, and Down puts the editor caret back to it.
	 */
	private final AtomicInteger m_caretLocation = new AtomicInteger(0);

	private AutocompleteManager(JEditorPane editor, KeywordManager keywordManager)
	{
		m_editor = editor;
		m_keywordManager = keywordManager;
		m_autocompleteDialog = new AutocompleteDialog();
	}
	
	private void showAutocomplete(Point location)
	{
		m_autocompleteDisplayed.set(true);
		m_caretLocation.set(m_editor.getCaretPosition());
		// The popup is dropped 17 pixels below the caret point that is passed in.
		m_autocompleteDialog.show(m_editor, location.x, location.y + 17);
		
		MenuElement [] menuElement = new MenuElement[1];
		menuElement[0] = m_autocompleteDialog;
		
        MenuSelectionManager manager = MenuSelectionManager.defaultManager();
        // Makes the popup the selected menu path, so the menu selection manager treats it as the
        // active menu.
        manager.setSelectedPath(menuElement);
        
        // Focus returns to the editor so typing continues there while the popup stays open.
        m_editor.requestFocusInWindow();
	}
	
	private void hideAutocomplete()
	{
		m_autocompleteDisplayed.set(false);
		m_autocompleteDialog.setVisible(false);
	}
	
	/**
	 * Walks backwards from the caret until whitespace, '(' or the start of the text, then asks the
	 * keyword manager for matches. No matches hide the popup, and any exception is swallowed.
	 * Example: text "x = pri" with the caret at 7 stops at the space at 3 and gives the prefix
	 * "pri".
	 */
	private void refineAutocomplete()
	{
		try
		{
			int caretPosition = m_editor.getCaretPosition();
			m_caretLocation.set(caretPosition);
			
			String text = m_editor.getText();
			// The caret may sit anywhere up to and including the very end of the text.
			if ((text != null) && (caretPosition <= text.length()))
			{
				String tokenPrefix = "";
				
				for (int i = caretPosition - 1; i >= 0; i--)
				{
					char ch = text.charAt(i);
					if (Character.isWhitespace(ch) || (ch == '('))
					{
						break;
					}
					
					// Prepending keeps the prefix in reading order while the loop moves leftwards.
					tokenPrefix = ch + tokenPrefix;
				}
				
				Collection<String> tokens = m_keywordManager.getTokensForPrefix(tokenPrefix);
				if (!tokens.isEmpty())
				{
					m_autocompleteDialog.setKeywords(tokens);
				}
				else
				{
					hideAutocomplete();
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * The first entry is the first keyword the manager returned, because setKeywords keeps
	 * iteration order; an empty list only hides the popup.
	 */
	private void completeWithFirstToken()
	{
		if (!m_autocompleteDialog.m_keywordListModel.isEmpty())
		{
			completeToken((String) m_autocompleteDialog.m_keywordListModel.get(0));
		}
		hideAutocomplete();
	}
	
	/**
	 * Replaces the text between the last delimiter before the recorded caret offset and that
	 * offset, then hides the popup and moves the caret. The live caret is not consulted, so the
	 * offset must already be recorded.
	 */
	private void completeToken(String completeToken)
	{
		String text = m_editor.getText();
		int tokenOffset;
		
		// As in refinement, whitespace or '(' ends the token; tokenOffset ends at -1 if neither
		// precedes the caret.
		for (tokenOffset = m_caretLocation.get() - 1; tokenOffset >= 0; tokenOffset--)
		{
			char ch = text.charAt(tokenOffset);
			if (Character.isWhitespace(ch) || (ch == '('))
			{
				break;
			}
		}
		
		try
		{
			// Removes offset minus tokenOffset minus 1 characters. For example, a delimiter at 10
			// and an offset of 13 remove the two characters at 11 and 12.
			m_editor.getDocument().remove(tokenOffset + 1, m_caretLocation.get() - tokenOffset - 1);
			// The typed prefix after the delimiter found at tokenOffset is replaced by the token.
			m_editor.getDocument().insertString(tokenOffset + 1, completeToken, null);
		}
		catch (BadLocationException e)
		{
			Log.error("Unable to autocomplete token with \"" + completeToken + "\"", e);
		}
		
		hideAutocomplete();
		
		// Example: whitespace at 10 and token "print" put the caret at 16, right after the
		// inserted text.
		final int caretPosition = tokenOffset + 1 + completeToken.length();
		
		// The caret move is queued with invokeLater, so it runs after the current event has been
		// handled.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				m_editor.setCaretPosition(caretPosition);
			}
		});
	}
	
	/**
	 * The only public entry point. Both arguments are required; the manager is built and stays
	 * reachable only through the key listener added to the editor.
	 */
	public static void enable(final JEditorPane editor, KeywordManager keywordManager)
	{
		if (editor == null)
		{
			throw new IllegalArgumentException("No editor specified");
		}
		
		if (keywordManager == null)
		{
			throw new IllegalArgumentException("No keyword manager specified");
		}
		
		final AutocompleteManager autocompleteManager = new AutocompleteManager(editor, keywordManager);
		editor.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if ((e.getKeyCode() == KeyEvent.VK_SPACE) && e.isControlDown())
				{
					// User requested autocomplete.
					autocompleteManager.showAutocomplete(editor.getCaret().getMagicCaretPosition());
					// Refining right after showing fills the list from the prefix already typed.
					autocompleteManager.refineAutocomplete();
				}
				else if (e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					// User requested to change selection in the dialog.
					if (autocompleteManager.m_autocompleteDisplayed.get())
					{
						// Focus moves to the list so the arrow keys navigate it. The editor caret
						// is then put back to the recorded offset on a later event.
						autocompleteManager.m_autocompleteDialog.m_keywordList.requestFocusInWindow();
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								editor.setCaretPosition(autocompleteManager.m_caretLocation.get());
							}
						});
					}
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Complete the token with the first suggestion
					if (autocompleteManager.m_autocompleteDisplayed.get())
					{
						autocompleteManager.completeWithFirstToken();
						// Consuming Enter keeps the editor's own Enter handling from also running.
						e.consume();
					}
				}
				else if ((e.getKeyCode() == KeyEvent.VK_ESCAPE) || (e.getKeyCode() == KeyEvent.VK_TAB))
				{
					// Hide the autocompletion suggestions
					autocompleteManager.hideAutocomplete();
				}
				else if (autocompleteManager.m_autocompleteDisplayed.get())
				{
					// Refine the existing search
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Runs on a later event, so the document already holds the change made
							// by this key press.
							autocompleteManager.refineAutocomplete();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Heavyweight popup holding one scrollable keyword list. Enter or a double-click in the
	 * focused list completes with the selected entry.
	 */
	private class AutocompleteDialog extends JPopupMenu
	{
		private static final long serialVersionUID = 1L;
		
		private final JList m_keywordList = new JList();
		private final DefaultListModel m_keywordListModel = new DefaultListModel();

		private AutocompleteDialog()
		{
			m_keywordList.setModel(m_keywordListModel);
			m_keywordList.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					if (m_keywordList.hasFocus() && (e.getKeyCode() == KeyEvent.VK_ENTER))
					{
						// User requested to choose one of the listed suggestions
						handleItemSelected(m_keywordList.getSelectedIndex());
					}
				}
			});
			m_keywordList.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					if (m_keywordList.hasFocus() && (e.getClickCount() == 2))
					{
						// User requested to choose one of the listed suggestions
						handleItemSelected(m_keywordList.getSelectedIndex());
					}
				}
			});
			
			// With lightweight popups disabled, the menu is drawn in its own window instead of
			// inside the editor's window.
			setLightWeightPopupEnabled(false);
			setMinimumSize(new Dimension(150, 100));
			setPreferredSize(new Dimension(150, 100));
			
			setLayout(new BorderLayout());
			add(new JScrollPane(m_keywordList), BorderLayout.CENTER);
		}

		private void handleItemSelected(int i)
		{
			String token = (String) m_keywordListModel.get(i);
			AutocompleteManager.this.completeToken(token);
		}
		
		private void setKeywords(Collection<String> keywords)
		{
			m_keywordListModel.clear();
			
			for (String keyword : keywords)
			{
				m_keywordListModel.addElement(keyword);
			}
			
			if (!keywords.isEmpty())
			{
				// The first match is preselected so list navigation starts from the top.
				m_keywordList.setSelectedIndex(0);
			}
			
			m_keywordList.repaint();
		}
	}
}
