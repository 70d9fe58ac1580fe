/*
 * The callback IUser.submitExtraData takes, reporting one int code.
 */
package com.melmetor.elvatix.interfaces;

public interface IUserExtraCallback {
    void onUserExtraCallback(int code);
}
