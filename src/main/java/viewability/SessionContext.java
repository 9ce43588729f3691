/*
 * Immutable bundle of the session's wrapped video view, that view's class name, the partner and a
 * custom id, all fixed at construction.
 */
package viewability;

import android.view.View;

import pf.Partner;
import yf.ViewWrapper;

public class SessionContext {
    public final String viewClassName;
    public final ViewWrapper view;
    public final Partner partner;
    public final String customId;

    public SessionContext(View video, Partner partner, String customId) {
        this.view = new ViewWrapper(video);
        // video must not be null, since getClass is called on it. getCanonicalName returns null
        // for anonymous and local classes.
        this.viewClassName = video.getClass().getCanonicalName();
        this.partner = partner;
        this.customId = customId;
    }

    public String getCustomId() {
        return customId;
    }

    public Partner getPartner() {
        return partner;
    }

    public ViewWrapper getView() {
        return view;
    }

    public String getViewClassName() {
        return viewClassName;
    }
}
