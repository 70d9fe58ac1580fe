// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public class GPPayResult {
    /** 0 已支付, 1 未支付 */
    public int mErrCode;
}
