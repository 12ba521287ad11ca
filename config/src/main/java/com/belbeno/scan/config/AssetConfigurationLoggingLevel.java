/*
 * Maps the three asset configuration logging levels to lowercase text names and back, ignoring
 * case when parsing.
 */
package com.belbeno.scan.config;

/**
 * Java representation of the asset configuration logging level
 * 
 */
public enum AssetConfigurationLoggingLevel
{
    FULL        ("full"),
    DEFAULT     ("default"),
    NONE        ("none");
    
    private final String    m_name;
    
    /**
     * Checks the constants in declaration order and returns the first whose name matches ignoring
     * case, so "Full" gives FULL; unmatched or null input returns null.
     */
    public static AssetConfigurationLoggingLevel getType(String value)
    {
        for(AssetConfigurationLoggingLevel type : values())
        {
            if(type.m_name.equalsIgnoreCase(value) == true)
            {
                return type;
            }
        }
        
        return null;
    }

    /**
     * Returns the lowercase name, so getType(level.toString()) yields the same constant.
     */
    @Override
    public String toString()
    {
        return m_name;
    }
    
    private AssetConfigurationLoggingLevel(String name)
    {
        m_name      = name;
    }
}
