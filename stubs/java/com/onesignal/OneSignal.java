// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 3.x), whose dependency tree is not
// served here. A push service is not rebuilt: the builder takes its settings, and init() registers nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Does nothing; OneSignal's init registers for push.
         */
        public void init() {
        }
    }
}
