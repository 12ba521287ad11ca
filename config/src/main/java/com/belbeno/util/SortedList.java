package com.belbeno.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps its elements in ascending natural order: add and addAll insert each element
 * after any equal ones already held.
 */
public class SortedList<E extends Comparable<? super E>> extends ArrayList<E>
{
    public SortedList()
    {
    }

    /**
     * Inserts the element at its place in the order; always returns true.
     */
    @Override
    public boolean add(E element)
    {
        int low = 0;
        int high = size();
        while (low < high)
        {
            int mid = (low + high) >>> 1;
            if (get(mid).compareTo(element) <= 0)
            {
                low = mid + 1;
            }
            else
            {
                high = mid;
            }
        }
        super.add(low, element);
        return true;
    }

    /**
     * Inserts each element of the collection at its place in the order.
     */
    @Override
    public boolean addAll(Collection<? extends E> elements)
    {
        for (E element : elements)
        {
            add(element);
        }
        return elements.isEmpty() == false;
    }
}
