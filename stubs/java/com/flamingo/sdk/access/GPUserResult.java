// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public class GPUserResult {
    /** 0 登录成功, 1 登录失败 */
    public int mErrCode;
}
