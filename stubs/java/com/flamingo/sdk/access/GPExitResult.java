// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1 确认退出, 其他 取消 */
    public int mResultCode;
}
