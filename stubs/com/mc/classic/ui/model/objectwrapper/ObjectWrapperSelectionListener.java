// Stand-in for the maker's classic UI library: listener of wrapper selection.
package com.mc.classic.ui.model.objectwrapper;

import com.mc.common.Objectvector;

public interface ObjectWrapperSelectionListener {

    /** The selected wrappers, the primary selection first. */
    void onSelection(Objectvector selections);

    void setVisible(boolean visible);
}
