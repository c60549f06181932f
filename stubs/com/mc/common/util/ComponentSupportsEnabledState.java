// Stand-in for the maker's common library: a component that can be enabled or disabled.
package com.mc.common.util;

public interface ComponentSupportsEnabledState {

    void setEnabled(boolean enabled);
}
