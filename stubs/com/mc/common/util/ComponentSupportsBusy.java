// Stand-in for the maker's common library: a component that can show it is busy.
package com.mc.common.util;

public interface ComponentSupportsBusy {

    void setBusy(boolean isBusy);
}
