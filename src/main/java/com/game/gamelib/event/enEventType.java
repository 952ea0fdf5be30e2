/*
 * These are the keys of ContextHelper's per-event listener table, named after Activity lifecycle
 * steps.
 */
package com.game.gamelib.event;

public enum enEventType
{
    eNewIntent,
    eStart,
    eRestart,
    eDestroy,
    eStop,
    ePause,
    eResume
}
