// Stand-in for io.didomi.sdk.Didomi (Didomi consent SDK, not served by Maven Central).
// A consent SDK that is ready at once and holds no consent: onReady runs its callable immediately, onError never
// does, the user status enables no purpose or vendor and its consent string is empty, and no vendor is known.
// The notice counts as always due; setupUI shows no UI and tells the event listeners at once that the notice was
// hidden. No configuration is fetched and nothing is stored.
package io.didomi.sdk;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.user.UserAuthWithEncryptionParams;

public class Didomi {
    private static Didomi instance;

    // A copy-on-write list, so a listener may remove itself while events are sent.
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;

    private Didomi() {
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUser(UserAuthWithEncryptionParams userAuthParams) {
    }

    public void setUser(io.didomi.sdk.user.UserAuthWithHashParams userAuthParams) {
    }

    public void onReady(DidomiCallable callable) throws Exception {
        callable.call();
    }

    public void onError(DidomiCallable callable) {
    }

    public void setupUI(Activity activity) {
        if (shouldUserStatusBeCollected()) {
            for (EventListener listener : eventListeners) {
                listener.hideNotice(new HideNoticeEvent());
            }
        }
    }

    public void showPreferences(Activity activity) {
    }

    public boolean shouldUserStatusBeCollected() {
        return true;
    }

    public boolean isNoticeVisible() {
        return false;
    }

    public void hideNotice() {
    }

    public UserStatus getUserStatus() {
        return new UserStatus();
    }

    public CurrentUserStatus getCurrentUserStatus() {
        return new CurrentUserStatus();
    }

    public Vendor getVendor(String vendorId) {
        return null;
    }

    public String getJavaScriptForWebView() {
        return "";
    }

    public String getQueryStringForWebView() {
        return "didomiConfig.user.externalConsent.value="
                + Uri.encode("{\"purposes\":{\"enabled\":[]},\"vendors\":{\"enabled\":[]}}");
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }
}
