// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    /** 0 上报成功 */
    public int mResultCode;
}
