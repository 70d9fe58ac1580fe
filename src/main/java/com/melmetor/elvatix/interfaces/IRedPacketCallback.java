/*
 * A single callback for redPacket that reports only an int status code.
 */
package com.melmetor.elvatix.interfaces;

public interface IRedPacketCallback {
    void onRedPacketCallback(int code);
}
