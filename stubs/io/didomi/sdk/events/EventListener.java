// Stand-in for io.didomi.sdk.events.EventListener (Didomi consent SDK, not served by Maven Central).
package io.didomi.sdk.events;

public class EventListener {
    public void consentChanged(ConsentChangedEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }
}
