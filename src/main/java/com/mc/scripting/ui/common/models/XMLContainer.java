/*
 * Container model that exposes the file model of its descriptor.
 */
package com.mc.scripting.ui.common.models;

public interface XMLContainer extends ContainerModel
{
    FileModel getDescriptorFile();
}
