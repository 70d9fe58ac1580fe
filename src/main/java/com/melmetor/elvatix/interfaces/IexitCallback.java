/*
 * The callback IUser.exit takes, receiving one int result code.
 */
package com.melmetor.elvatix.interfaces;

public interface IexitCallback {
    void onExitFinish(int ResultCode);
}
