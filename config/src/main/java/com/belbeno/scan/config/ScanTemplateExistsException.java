/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.belbeno.scan.config;

public class ScanTemplateExistsException extends Exception
{

    public ScanTemplateExistsException(String msg)
    {
        super(msg);
    }

}
