// Stand-in for the maker's common library: a component that releases its resources when closed.
package com.mc.common.util;

public interface ComponentSupportsCleanup {

    void cleanup();
}
