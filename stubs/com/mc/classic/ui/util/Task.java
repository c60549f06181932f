// Stand-in for the maker's classic UI library: a deferred piece of work.
package com.mc.classic.ui.util;

public interface Task {
    void perform();
}
