/*
 * Holds a scan template's language ID, title and description; after construction, only the
 * description can be changed.
 */
package com.belbeno.scan.config;

/**
 * ScanTemplateDescriptor holds the language ID, title and description of a scan template.
 * 
 */
public class ScanTemplateDescriptor
{
    private String  m_langID;
    private String  m_title;
    private String  m_description;
    
    public ScanTemplateDescriptor(String langID, String title, String description)
    {
        m_langID       = langID;
        m_title        = title;
        m_description  = description;
    }
    
    /**
     * Leaves all three fields null, and because they are private, a subclass can afterwards fill
     * in only the description, through setDescription.
     */
    protected ScanTemplateDescriptor()
    {
    }

    public String getLanguageID()
    {
        return m_langID;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getDescription()
    {
        return m_description;
    }
    
    public void setDescription(String desc)
    {
        m_description = desc;
    }
}
