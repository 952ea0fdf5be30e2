/*
 * Callback interfaces that take zero to four arguments and return nothing. JAction lists hold them
 * as listeners, and the Android helpers take them as callbacks.
 */
package com.game.gamelib.event;

public interface IAction
{
    public interface Zero
    {
        void Invoke();
    }

    public interface One<T>
    {
        void Invoke(T value);
    }

    public interface Two<T1, T2>
    {
        void Invoke(T1 value1, T2 value2);
    }

    public interface Three<T1, T2, T3>
    {
        void Invoke(T1 value1, T2 value2, T3 value3);
    }

    public interface Four<T1, T2, T3, T4>
    {
        void Invoke(T1 value1, T2 value2, T3 value3, T4 value4);
    }
}
