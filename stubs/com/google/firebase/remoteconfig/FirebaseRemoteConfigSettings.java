// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config is not
// served by the registry): what ApiStreamService sets, read by the FirebaseRemoteConfig stand-in.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    // A fetch within this many seconds of the last good one reuses the values it brought
    final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * Zero by default here; the real default is 12 hours.
         */
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
