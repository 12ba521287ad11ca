package com.belbeno.assessment.plugin;

import com.belbeno.extension.IExtensionManager;
import com.belbeno.log.ILogSink;

import java.io.File;

/**
 * The context a plugin runs in: the extension manager, the plugin properties, the log sink and
 * the extension directory, kept for subclasses.
 */
public class DefaultPluginContext
{
    protected final IExtensionManager m_extensionManager;
    protected final IPluginPropertyProvider m_pluginPropertyProvider;
    protected final ILogSink m_logSink;
    protected final File m_extDir;

    public DefaultPluginContext(IExtensionManager extensionManager, IPluginPropertyProvider pluginPropertyProvider, ILogSink logSink, File extDir)
    {
        m_extensionManager = extensionManager;
        m_pluginPropertyProvider = pluginPropertyProvider;
        m_logSink = logSink;
        m_extDir = extDir;
    }
}
