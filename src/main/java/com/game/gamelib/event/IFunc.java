/*
 * Callback interfaces that take zero to three arguments and return a TReturn. The outer class
 * holds nothing but these interfaces.
 */
package com.game.gamelib.event;

public class IFunc
{
    public interface Zero<TReturn>
    {
        TReturn Invoke();
    }

    public interface One<TReturn, T>
    {
        TReturn Invoke(T v1);
    }

    public interface Two<TReturn, T1, T2>
    {
        TReturn Invoke(T1 v1, T2 v2);
    }

    public interface Three<TReturn, T1, T2, T3>
    {
        TReturn Invoke(T1 v1, T2 v2, T3 v3);
    }
}
