/*
 * A message panel for a search message that removes itself once any search delivers new results.
 * It adds a listener to the context's search manager when constructed. The listener is removed
 * either when the message is closed or when the panel takes itself off its parent.
 */
package com.mc.scripting.ui.common.features.search.messages;

import com.mc.scripting.ui.common.features.search.model.ScriptingSearchManager;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchOptions;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.ui.framework.ui_messages.panels.RegularMessagePanel;

import java.awt.Container;
import java.util.Collection;

public class ScriptingSearchMessagePanel extends RegularMessagePanel {

    private static final long serialVersionUID = 1L;    
    private final ScriptingSearchMessage m_message;
    /**
     * Kept in a field so the same instance that was added can later be passed to removeListener.
     */
    private final ScriptingSearchManager.SearchResultsListener m_listener;
    
    public ScriptingSearchMessagePanel(ScriptingSearchMessage message) {
        super(message);
        m_message = message;
        m_listener = new ScriptingSearchManager.SearchResultsListener() {
            
            @Override
            public void searchResultsAvailable(ScriptingSearchOptions searchOptions, Collection<ScriptingSearchResult> searchResult) {                
                // New results from any search dismiss this panel, regardless of which search
                // produced the message.
                removeFromParentPanel();
            }
            
            @Override
            public void searchStarted() {
                // nothing to do
            }

            @Override
            public void searchCompleted() {
                // nothing to do
            }
        };
        attachListener();
    }
    
    @Override
    public void closeMessage() {
        super.closeMessage();
        detachListener();        
    }
    
    private void removeFromParentPanel() {
        Container parent = getParent();
        // A panel that has no parent is not removed from anything, but its listener is still
        // detached.
        if (parent != null) {            
            parent.remove(this);
        }
        detachListener();
    }
    
    private void detachListener() {
        // The manager is fetched through the message's context on each call, so attach and detach
        // reach the same manager only while the context keeps returning it.
        ScriptingSearchManager searchManager = m_message.getContext().getSearchManager();
        searchManager.removeListener(m_listener);
    }
    
    private void attachListener() {
        ScriptingSearchManager searchManager = m_message.getContext().getSearchManager();
        searchManager.addListener(m_listener);
    }
}
