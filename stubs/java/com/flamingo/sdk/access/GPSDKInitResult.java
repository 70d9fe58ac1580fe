// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0 成功, 1 网络错误, 2 配置错误, 3 需要更新 */
    public int mInitErrCode;
}
