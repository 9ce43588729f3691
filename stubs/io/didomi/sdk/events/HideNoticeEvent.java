// Stand-in for io.didomi.sdk.events.HideNoticeEvent (Didomi consent SDK, not served by Maven Central).
package io.didomi.sdk.events;

public class HideNoticeEvent {
}
