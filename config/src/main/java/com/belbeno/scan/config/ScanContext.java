/*
 * Abstract base that combines the plugin context it extends with the scan context and result
 * manager contracts, leaving their methods to subclasses.
 */
package com.belbeno.scan.config;

import com.belbeno.assessment.plugin.DefaultPluginContext;
import com.belbeno.assessment.plugin.IPluginPropertyProvider;
import com.belbeno.extension.IExtensionManager;
import com.belbeno.framework.vulnck.IResultManager;
import com.belbeno.log.ILogSink;

import java.io.File;

public abstract class ScanContext extends DefaultPluginContext implements IScanContext, IResultManager
{
    /**
     * Passes every argument unchanged to the plugin context and adds no state of its own.
     */
    public ScanContext(IExtensionManager extensionManager, IPluginPropertyProvider pluginPropertyProvider, ILogSink logSink, File extDir)
    {
        super(extensionManager, pluginPropertyProvider, logSink, extDir);
    }

}
