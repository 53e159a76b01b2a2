/*
 * Event carrying an ad load's error code; errorCode stays -1 unless set.
 */
package app.ads;

import rs.lib.mp.event.Event;

public final class AdLoadEvent extends Event {
    public int errorCode = -1;

    public AdLoadEvent() {
        super("AdLoadEvent");
    }
}
