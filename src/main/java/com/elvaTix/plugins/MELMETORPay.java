/*
 * Adapts the channel's payment to the IPay plugin contract. PluginFactory can build it by
 * reflection through its single Activity constructor. Each pay request is logged and passed, with
 * the stored activity and the untouched PayParams, to the JJYOUSDK singleton.
 */
package com.elvaTix.plugins;

import android.app.Activity;
import android.util.Log;

import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.interfaces.IPay;
import com.melmetor.elvatix.utils.Arrays;

/**
 * IPay adapter that forwards pay to the JJYOUSDK singleton, passing the activity given at
 * construction. Channel init is started by MELMETORUser.
 */
public class MELMETORPay implements IPay {

    Activity activity;
    private final String[] supportedMethods = new String[]{"pay"};

    public MELMETORPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // "pay" is the only entry in supportedMethods, so it is the one name this check is meant
        // to accept.
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams data) {
        Log.d(JJYOUSDK.TAG, "pay");
        JJYOUSDK.getInstance().onPay(activity, data);
    }
}
