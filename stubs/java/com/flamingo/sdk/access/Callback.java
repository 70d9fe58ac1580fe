// Stand-in for the Guopan channel SDK (com.flamingo.sdk.access), which can't be had here.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
