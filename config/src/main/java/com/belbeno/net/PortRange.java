package com.belbeno.net;

/**
 * A single port or an inclusive range of ports, ordered by its first port, then its last.
 */
public class PortRange implements Comparable<PortRange>
{
    private final int m_low;
    private final int m_high;

    /**
     * The range holding the one port.
     */
    public PortRange(int port)
    {
        this(port, port);
    }

    /**
     * The ports from low to high, both included.
     */
    public PortRange(int low, int high)
    {
        m_low = low;
        m_high = high;
    }

    @Override
    public int compareTo(PortRange other)
    {
        int result = Integer.compare(m_low, other.m_low);
        return result != 0 ? result : Integer.compare(m_high, other.m_high);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PortRange == false)
        {
            return false;
        }
        PortRange other = (PortRange) obj;
        return m_low == other.m_low && m_high == other.m_high;
    }

    @Override
    public int hashCode()
    {
        return 31 * m_low + m_high;
    }

    /**
     * "80" for a single port, "1-1040" for a range.
     */
    @Override
    public String toString()
    {
        return m_low == m_high ? Integer.toString(m_low) : m_low + "-" + m_high;
    }
}
