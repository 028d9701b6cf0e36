/*
 * Declares a one-method callback that receives a String result through Over.
 */
package com.dormetec.custom.JGesturLock;

public interface OnJGesturLockOver {
    void Over(String result);
}
