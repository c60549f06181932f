// Stand-in for the maker's common library: a component that can be made read-only.
package com.mc.common.util;

public interface ComponentSupportsReadOnly {

    void setReadOnly(boolean readOnly);
}
