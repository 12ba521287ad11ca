package com.belbeno.nex.domain.policy;

/**
 * The identifier of a policy: a value over its text, ordered by that text.
 */
public class PolicyID implements Comparable<PolicyID>
{
    private final String m_id;

    public PolicyID(String id)
    {
        m_id = id;
    }

    @Override
    public int compareTo(PolicyID other)
    {
        return m_id.compareTo(other.m_id);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof PolicyID && m_id.equals(((PolicyID) obj).m_id);
    }

    @Override
    public int hashCode()
    {
        return m_id.hashCode();
    }

    @Override
    public String toString()
    {
        return m_id;
    }
}
