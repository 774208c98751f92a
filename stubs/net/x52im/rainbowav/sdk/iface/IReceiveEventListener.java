/* Stand-in for the real-time audio/video SDK (net.x52im.rainbowav.sdk.iface): call events from a peer. */
package net.x52im.rainbowav.sdk.iface;

public interface IReceiveEventListener {
    void onReceiveEvent(int eventId, long fromAccount, byte[] detail);
}
