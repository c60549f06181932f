package com.mc.scripting.ui.common.actions;

/**
 * Java files fix
 */
public class FixJavaFiles
{
}
