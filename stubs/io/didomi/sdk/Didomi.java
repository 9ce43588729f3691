// Stand-in for io.didomi.sdk.Didomi (Didomi consent SDK, not served by Maven Central).
// A consent SDK that is ready at once and shows no UI of its own. It keeps the consent the user gives
// (setUserAgreeToAll, setUserDisagreeToAll, setUserStatus) in the app's shared preferences, and tells the event
// listeners: consentChanged on every answer, and hideNotice when the answer closes the notice. Until the user has
// answered, the notice counts as due: setupUI marks it visible, and it stays so until an answer. The stand-in knows
// no vendor list, so "agree to all" enables every purpose and vendor id the app asks about. onError never runs.
package io.didomi.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.user.UserAuthWithEncryptionParams;

public class Didomi {
    private static final String STORE_NAME = "didomi_stand_in";
    private static final String KEY_ANSWERED = "answered";
    private static final String KEY_ALL_PURPOSES = "all_purposes";
    private static final String KEY_ALL_VENDORS = "all_vendors";
    private static final String KEY_PURPOSES = "purposes";
    private static final String KEY_VENDORS = "vendors";

    private static Didomi instance;

    // A copy-on-write list, so a listener may remove itself while events are sent.
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private volatile boolean noticeVisible;
    private volatile boolean preferencesVisible;
    // Where the user's answer is kept; null before initialize, when no answer can be given or read.
    private SharedPreferences store;

    private Didomi() {
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        store = application.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        noticeVisible = false;
        preferencesVisible = false;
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
            noticeVisible = true;
        }
    }

    public void showPreferences(Activity activity) {
        preferencesVisible = true;
    }

    public boolean isPreferencesVisible() {
        return preferencesVisible;
    }

    public void hidePreferences() {
        preferencesVisible = false;
    }

    public boolean shouldUserStatusBeCollected() {
        return store == null || !store.getBoolean(KEY_ANSWERED, false);
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public void hideNotice() {
        if (noticeVisible) {
            noticeVisible = false;
            for (EventListener listener : eventListeners) {
                listener.hideNotice(new HideNoticeEvent());
            }
        }
    }

    /** The user accepts every purpose and vendor. Returns whether the stored consent changed. */
    public boolean setUserAgreeToAll() {
        return answer(true, true, Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    /** The user refuses every purpose and vendor. Returns whether the stored consent changed. */
    public boolean setUserDisagreeToAll() {
        return answer(false, false, Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    /** All purposes and/or all vendors at once (legitimate-interest choices are not kept). */
    public boolean setUserStatus(boolean purposesConsentStatus, boolean purposesLIStatus,
                                 boolean vendorsConsentStatus, boolean vendorsLIStatus) {
        return answer(purposesConsentStatus, vendorsConsentStatus,
                Collections.<String>emptySet(), Collections.<String>emptySet());
    }

    /** The purposes and vendors the user enabled by id; everything else counts as refused. */
    public boolean setUserStatus(Set<String> enabledConsentPurposeIds, Set<String> disabledConsentPurposeIds,
                                 Set<String> enabledLIPurposeIds, Set<String> disabledLIPurposeIds,
                                 Set<String> enabledConsentVendorIds, Set<String> disabledConsentVendorIds,
                                 Set<String> enabledLIVendorIds, Set<String> disabledLIVendorIds) {
        return answer(false, false, orEmpty(enabledConsentPurposeIds), orEmpty(enabledConsentVendorIds));
    }

    private boolean answer(boolean allPurposes, boolean allVendors, Set<String> purposes, Set<String> vendors) {
        if (store == null) {
            return false;
        }
        boolean changed = !store.getBoolean(KEY_ANSWERED, false)
                || store.getBoolean(KEY_ALL_PURPOSES, false) != allPurposes
                || store.getBoolean(KEY_ALL_VENDORS, false) != allVendors
                || !enabledPurposes().equals(purposes)
                || !enabledVendors().equals(vendors);
        store.edit()
                .putBoolean(KEY_ANSWERED, true)
                .putBoolean(KEY_ALL_PURPOSES, allPurposes)
                .putBoolean(KEY_ALL_VENDORS, allVendors)
                .putStringSet(KEY_PURPOSES, new HashSet<>(purposes))
                .putStringSet(KEY_VENDORS, new HashSet<>(vendors))
                .commit();
        preferencesVisible = false;
        // The answer closes the notice first, then reports the new consent.
        hideNotice();
        if (changed) {
            for (EventListener listener : eventListeners) {
                listener.consentChanged(new ConsentChangedEvent());
            }
        }
        return changed;
    }

    private static Set<String> orEmpty(Set<String> ids) {
        return ids == null ? Collections.<String>emptySet() : ids;
    }

    private Set<String> enabledPurposes() {
        return store == null ? Collections.<String>emptySet()
                : store.getStringSet(KEY_PURPOSES, Collections.<String>emptySet());
    }

    private Set<String> enabledVendors() {
        return store == null ? Collections.<String>emptySet()
                : store.getStringSet(KEY_VENDORS, Collections.<String>emptySet());
    }

    private boolean allPurposes() {
        return store != null && store.getBoolean(KEY_ALL_PURPOSES, false);
    }

    private boolean allVendors() {
        return store != null && store.getBoolean(KEY_ALL_VENDORS, false);
    }

    public UserStatus getUserStatus() {
        return new UserStatus(allPurposes(), enabledPurposes(), allVendors(), enabledVendors(), consentString());
    }

    private String consentString() {
        if (shouldUserStatusBeCollected()) {
            return "";
        }
        return "standin:" + (allPurposes() ? "*" : String.join(",", new java.util.TreeSet<>(enabledPurposes())))
                + ";" + (allVendors() ? "*" : String.join(",", new java.util.TreeSet<>(enabledVendors())));
    }

    public CurrentUserStatus getCurrentUserStatus() {
        return new CurrentUserStatus(enabledPurposes(), enabledVendors());
    }

    /** A vendor is known to the stand-in once the user's answer enabled it. */
    public Vendor getVendor(String vendorId) {
        if (vendorId == null || !(allVendors() || enabledVendors().contains(vendorId))) {
            return null;
        }
        return new Vendor(vendorId);
    }

    public String getJavaScriptForWebView() {
        return "";
    }

    public String getQueryStringForWebView() {
        return "didomiConfig.user.externalConsent.value="
                + Uri.encode("{\"purposes\":{\"enabled\":" + jsonIds(allPurposes(), enabledPurposes())
                + "},\"vendors\":{\"enabled\":" + jsonIds(allVendors(), enabledVendors()) + "}}");
    }

    // With "all" the stand-in has no id list to name, so it sends "*".
    private static String jsonIds(boolean all, Set<String> ids) {
        if (all) {
            return "[\"*\"]";
        }
        StringBuilder json = new StringBuilder("[");
        for (String id : new java.util.TreeSet<>(ids)) {
            if (json.length() > 1) json.append(',');
            json.append('"').append(id.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append(']').toString();
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }
}
