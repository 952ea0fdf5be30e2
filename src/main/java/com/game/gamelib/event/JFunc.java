/*
 * Listener lists for the IFunc shapes. Invoke calls each listener in the order they were added and
 * throws away their return values, so the caller gets nothing back.
 */
package com.game.gamelib.event;

public interface JFunc
{
    public static class Zero<T> extends JDelegateBase<IFunc.Zero<T>>
    {
        public void Invoke()
        {
            // Listeners must not call add or remove on this list while Invoke runs. This loop
            // walks m_eventList itself, and an ArrayList changed during iteration throws
            // ConcurrentModificationException.
            for (IFunc.Zero<T> e : m_eventList)
            {
                e.Invoke();
            }
        }
    }

    public static class One<TReturn, T> extends JDelegateBase<IFunc.One<TReturn, T>>
    {
        public void Invoke(T v)
        {
            for (IFunc.One<TReturn, T> e : m_eventList)
            {
                e.Invoke(v);
            }
        }
    }

    public static class Two<TReturn, T1, T2> extends JDelegateBase<IFunc.Two<TReturn, T1, T2>>
    {
        public void Invoke(T1 v1, T2 v2)
        {
            for (IFunc.Two<TReturn, T1, T2> e : m_eventList)
            {
                e.Invoke(v1, v2);
            }
        }
    }

    public static class Three<TReturn, T1, T2, T3> extends JDelegateBase<IFunc.Three<TReturn, T1, T2, T3>>
    {
        public void Invoke(T1 v1, T2 v2, T3 v3)
        {
            for (IFunc.Three<TReturn, T1, T2, T3> e : m_eventList)
            {
                e.Invoke(v1, v2, v3);
            }
        }
    }
}
