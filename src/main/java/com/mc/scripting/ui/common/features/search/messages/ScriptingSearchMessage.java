/*
 * A success-type UI message that states how many occurrences a search found and keeps the results.
 * When there is at least one result, it attaches a ViewSearchResults action.
 */
package com.mc.scripting.ui.common.features.search.messages;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.search.actions.ViewSearchResults;
import com.mc.scripting.ui.common.features.search.model.ScriptingSearchResult;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;

import java.util.Collection;

import org.eclipse.osgi.util.NLS;

public class ScriptingSearchMessage extends RegularMessage {
    
    private final Collection<ScriptingSearchResult> m_searchResults;

    public ScriptingSearchMessage(final Collection<ScriptingSearchResult> searchResults, ScriptingContext context) {
        // createMessage is static because it runs inside the super constructor's arguments: 0
        // results give "No occurrences found", 1 gives "One occurrence found", 4 gives "4
        // occurrences found".
        super(createMessage(searchResults), RegularMessage.Type.SUCCESS, context);
        m_searchResults = searchResults;
        if (searchResults.size() > 0) {            
            setAction(new ViewSearchResults(context));
        }
    }

    public Collection<ScriptingSearchResult> getSearchResults() {
        return m_searchResults;
    }    
    
    @Override
    public ScriptingContext getContext() {
        // The cast relies on the stored context being the ScriptingContext handed to the
        // constructor.
        return (ScriptingContext) m_context;
    }
        
    private static String createMessage(Collection<ScriptingSearchResult> validationOutput) {
        if (validationOutput.size() > 0) {
            if (validationOutput.size() == 1) {
                return "One occurrence found";
            } else {
                return NLS.bind("{0} occurrences found", validationOutput.size());
            }
        } else {
            return "No occurrences found";
        }        
    }    
    
}
