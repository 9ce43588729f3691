// Stand-in for io.didomi.sdk.events.ConsentChangedEvent (Didomi consent SDK, not served by Maven Central).
package io.didomi.sdk.events;

public class ConsentChangedEvent {
}
