/*
 * Declares a no-argument action with no result, run through execute.
 */
package com.ellavia.util;

public interface Callback
{
    public abstract void execute();
}
