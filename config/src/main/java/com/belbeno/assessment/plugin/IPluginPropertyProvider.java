package com.belbeno.assessment.plugin;

/**
 * Supplies the properties of plugins.
 */
public interface IPluginPropertyProvider
{
}
