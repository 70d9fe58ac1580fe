package com.melmetor.elvatix.bean.api;

/**
 * /scada/active 返回的 data，SDK 只看 BaseResponse 的 code，不读其中字段
 */
public class InitBean {
}
