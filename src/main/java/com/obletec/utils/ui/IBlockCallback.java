/*
 * Callback that reports a selected value together with its section and element indexes.
 */
package com.obletec.utils.ui;

public interface IBlockCallback {
    public void blockDidSelect(int section, int element, Object value);
}
