/*
 * A single callback that returns a status code together with a UToken.
 */
package com.melmetor.elvatix.interfaces;

import com.melmetor.elvatix.bean.UToken;

public interface IRealNameCallback {
    void onRealNameCallback(int code, UToken uToken);
}
