/*
 * Stand-in for the LogRocket session SDK (com.logrocket.core.SDK), which is not served by any
 * repository this build can reach. It carries only what the app calls: init(Application, Context,
 * OptionsConfiguration), where the configuration sets the app id on the options.
 */
package com.logrocket.core;

import android.app.Application;
import android.content.Context;

public final class SDK {

    /** Fills in the options before the SDK starts. */
    public interface OptionsConfiguration {
        void configure(Options options);
    }

    /** Settings of the session SDK. */
    public static final class Options {
        private String appID;

        public void setAppID(String appID) {
            this.appID = appID;
        }
    }

    private static Options options;
    private static Application application;

    private SDK() {
    }

    /**
     * Builds the options through the caller's configuration and starts the SDK with them; an app
     * id is required. Initialising again replaces the options.
     */
    public static synchronized void init(Application application, Context context, OptionsConfiguration configuration) {
        Options novas = new Options();
        configuration.configure(novas);
        if (novas.appID == null || novas.appID.isEmpty()) {
            throw new IllegalArgumentException("LogRocket appID is required");
        }
        SDK.application = application;
        SDK.options = novas;
    }
}
