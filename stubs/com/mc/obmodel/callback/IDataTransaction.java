// Stand-in for the maker's data server callback: told when a transaction is committed, rolled back, undone or redone.
package com.mc.obmodel.callback;

public interface IDataTransaction {

    void xactCompleteEvent();
}
