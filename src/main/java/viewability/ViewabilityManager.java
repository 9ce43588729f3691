/*
 * Coordinates app-level session state. AdSessionRegistry calls onAppActive and onAppInactive on
 * activity transitions. In response this class starts or stops window-focus detection, signals
 * SessionEvents and starts or stops the volume monitor. It also forwards volume changes to active
 * sessions and maps focus changes to active or idle signals.
 */
package viewability;

import android.content.Context;
import android.os.Handler;

import pf.PaywallSheetListener;
import rf.AudioStateListener;
import rf.Settings;
import rf.SettingsProvider;
import rf.VolumeMonitor;
import rf.VolumeMonitorFactory;
import wf.SessionEvents;

public class ViewabilityManager implements StateDetector.Listener, AudioStateListener {
    public static ViewabilityManager instance;

    public final VolumeMonitorFactory sessionFactory;
    public final SettingsProvider adEvents;
    public VolumeMonitor mediaEvents;
    public float volume = 0.0F;
    public AdSessionRegistry sessionRegistry;

    public ViewabilityManager(VolumeMonitorFactory volumeMonitorFactory, SettingsProvider adEvents) {
        this.sessionFactory = volumeMonitorFactory;
        this.adEvents = adEvents;
    }

    /**
     * Created lazily on first use, with a default factory and settings provider.
     */
    public static ViewabilityManager getInstance() {
        if (instance == null) {
            SettingsProvider adEvents = new SettingsProvider();
            VolumeMonitorFactory volumeMonitorFactory = new VolumeMonitorFactory();
            instance = new ViewabilityManager(volumeMonitorFactory, adEvents);
        }
        return instance;
    }

    @Override
    public void onVolumeChanged(float volume) {
        this.volume = volume;
        // The latest volume is stored for getVolume and pushed to every session active at this
        // moment.
        for (PaywallSheetListener session : getSessionRegistry().getActiveSessions()) {
            session.getEvents().volumeChanged(volume);
        }
    }

    public final AdSessionRegistry getSessionRegistry() {
        if (sessionRegistry == null) {
            sessionRegistry = AdSessionRegistry.getInstance();
        }
        return sessionRegistry;
    }

    /**
     * Must run before onAppActive, which calls mediaEvents.start(). new Handler() binds to the
     * calling thread's Looper and throws on a thread without one.
     */
    public void start(Context context) {
        Settings settings = adEvents.getSettings();
        mediaEvents = sessionFactory.create(new Handler(), context, settings, this);
    }

    public float getVolume() {
        return volume;
    }

    public void onAppActive() {
        // Registered as a focus listener so that later focus changes reach onStateChanged.
        WindowFocusTracker.getInstance().addListener(this);
        WindowFocusTracker.getInstance().startDetection();
        SessionEvents.getInstance().signalActive();
        mediaEvents.start();
    }

    public void onAppInactive() {
        SessionEvents.getInstance().signalInactive();
        WindowFocusTracker.getInstance().stopDetection();
        mediaEvents.stop();
    }

    @Override
    public void onStateChanged(boolean hasFocus) {
        if (hasFocus) {
            SessionEvents.getInstance().signalActive();
        } else {
            SessionEvents.getInstance().signalIdle();
        }
    }
}
