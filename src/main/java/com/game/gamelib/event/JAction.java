/*
 * Listener lists for the IAction shapes. Each class inherits add and remove from JDelegateBase.
 * Its Invoke calls every registered listener in the order they were added, passing each the same
 * arguments.
 */
package com.game.gamelib.event;

import java.util.ArrayList;

public interface JAction
{
    public static class Zero extends JDelegateBase<IAction.Zero>
    {
        public void Invoke()
        {
            // The loop runs over a copy, so a callback may add or remove listeners.
            for (IAction.Zero e : new ArrayList<IAction.Zero>(m_eventList))
            {
                e.Invoke();
            }
        }
    }

    public static class One<T> extends JDelegateBase<IAction.One<T>>
    {
        public void Invoke(T v)
        {
            // The copy is taken before the first call. A listener removed by an earlier listener
            // during this Invoke is still called, and a listener added during it is not called
            // until the next Invoke.
            for (IAction.One<T> e : new ArrayList<IAction.One<T>>(m_eventList))
            {
                e.Invoke(v);
            }
        }
    }

    public static class Two<T1, T2> extends JDelegateBase<IAction.Two<T1, T2>>
    {
        public void Invoke(T1 v1, T2 v2)
        {
            for (IAction.Two<T1, T2> e : new ArrayList<IAction.Two<T1, T2>>(m_eventList))
            {
                e.Invoke(v1, v2);
            }
        }
    }

    public static class Three<T1, T2, T3> extends JDelegateBase<IAction.Three<T1, T2, T3>>
    {
        public void Invoke(T1 value1, T2 value2, T3 value3)
        {
            // A listener that removes itself here does not disturb the loop. The permission
            // listener in AndroidUtils.CheckSelfPermission depends on this.
            for (IAction.Three<T1, T2, T3> e : new ArrayList<IAction.Three<T1, T2, T3>>(m_eventList))
            {
                e.Invoke(value1, value2, value3);
            }
        }
    }
}
