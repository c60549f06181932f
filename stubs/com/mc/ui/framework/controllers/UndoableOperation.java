// Stand-in for the framework's undoable operation.
package com.mc.ui.framework.controllers;

public interface UndoableOperation {

    String getPresentationName();

    void undoOperation();

    void redoOperation();
}
