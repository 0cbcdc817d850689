package com.fenvarix.player.helper;

import android.content.Context;

/**
 * <p>
 * This class holds the configuration and settings of the player
 */
public class FamePlayerConfig {

    public boolean autoStart;

    private FamePlayerConfig(Context context, Builder builder) {
        this.autoStart = builder.autoStart;
    }

    /**
     * This class helps in building the configuration set
     * </p>
     */
    public static class Builder {

        /**
         * This defaults to false when autoStart(boolean) is not called.
         */
        private boolean autoStart;
        private Context mContext;

        /**
         * Instantiates a new builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder autoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        /**
         * Build method that constructs the {@link FamePlayerConfig} object
         *
         * @return the player configuration
         */
        public FamePlayerConfig build() {
            // Values are copied out of the builder, so later changes to the builder do not affect
            // a config that is already built.
            return new FamePlayerConfig(mContext, this);
        }
    }
}
