/*
 * Keeps an ordered list of listeners with no duplicates. add ignores an item that is already
 * present by equals, and remove drops the single matching item.
 */
package com.game.gamelib.event;

import java.util.ArrayList;
import java.util.List;

public abstract class JDelegateBase<T>
{
    /**
     * This field is package-private so the JAction and JFunc subclasses can iterate it directly.
     */
    List<T> m_eventList = new ArrayList<T>();

    public void add(T action)
    {
        if (!m_eventList.contains(action))
        {
            m_eventList.add(action);
        }
    }

    public void remove(T action)
    {
        if (m_eventList.contains(action))
        {
            m_eventList.remove(action);
        }
    }
}
