/*
 * Contract for transfer jobs, each run by one transData call.
 */
package com.lanvezo.ott.b2badapter.DataTransfer;

public abstract class BaseTransfer {
    public abstract void transData();
}
