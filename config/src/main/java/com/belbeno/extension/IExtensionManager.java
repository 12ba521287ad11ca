package com.belbeno.extension;

/**
 * Manages the extensions available to plugins.
 */
public interface IExtensionManager
{
}
