/*
 * Holds the layout ratios and flags that a screen passes to BaseScreen, built through a fluent
 * Builder because the constructor is private.
 */
package com.miriro.matexo.screens;

class ScreenProperties {
    /**
     * BaseScreen reads these package-private fields directly. Each RATIO is a band's share of the
     * UI height, and each EXTRA_HEIGHT_RATIO is its share of the extra screen height.
     */
    float TOP_GROUP_RATIO;
    float CENTER_GROUP_RATIO;
    float BOTTOM_GROUP_RATIO;
    float TOP_GROUP_EXTRA_HEIGHT_RATIO;
    float CENTER_GROUP_EXTRA_HEIGHT_RATIO;
    float BOTTOM_GROUP_EXTRA_HEIGHT_RATIO;
    float TOP_GROUP_BANNER_AD_OFFSET_RATIO;
    float CENTER_GROUP_BANNER_AD_OFFSET_RATIO;
    float BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO;
    boolean SCREEN_ALLOWS_BANNER_ADS = false;
    /**
     * A FADE_IN_TIME of 0 or less turns off the UI fade-in in BaseScreen.
     */
    float FADE_IN_TIME = 0f;


    private ScreenProperties() {}

    public static class Builder {

        /**
         * Defaults split both heights 15/70/15. When each set of three sums to 1 the bands fill
         * the stage exactly; no setter checks that sum.
         */
        private float topGroupRatio = 0.15f;
        private float centerGroupRatio = 0.7f;
        private float bottomGroupRatio = 0.15f;
        private float topGroupExtraHeightRatio = 0.15f;
        private float centerGroupExtraHeightRatio = 0.7f;
        private float bottomGroupExtraHeightRatio = 0.15f;
        private float topGroupBannerAdOffsetRatio = 0.2f;
        private float centerGroupBannerAdOffsetRatio = 0.6f;
        private float bottomGroupBannerAdOffsetRatio = 0.2f;

        private float fadeInTime = 0f;
        private boolean screenAllowsBannerAd = false;

        /**
         * Each setter returns the builder so that calls can be chained.
         */
        public Builder setTopGroupRatio(float topGroupRatio) {
            this.topGroupRatio = topGroupRatio;
            return this;
        }

        public Builder setCenterGroupRatio(float centerGroupRatio) {
            this.centerGroupRatio = centerGroupRatio;
            return this;
        }

        public Builder setBottomGroupRatio(float bottomGroupRatio) {
            this.bottomGroupRatio = bottomGroupRatio;
            return this;
        }

        public Builder setTopGroupExtraHeightRatio(float topGroupExtraHeightRatio) {
            this.topGroupExtraHeightRatio = topGroupExtraHeightRatio;
            return this;
        }

        public Builder setCenterGroupExtraHeightRatio(float centerGroupExtraHeightRatio) {
            this.centerGroupExtraHeightRatio = centerGroupExtraHeightRatio;
            return this;
        }

        public Builder setBottomGroupExtraHeightRatio(float bottomGroupExtraHeightRatio) {
            this.bottomGroupExtraHeightRatio = bottomGroupExtraHeightRatio;
            return this;
        }

        public ScreenProperties build() {
            // Every call creates a new object and copies the current primitive values, so later
            // builder changes never alter an object already built.
            ScreenProperties sp = new ScreenProperties();

            sp.TOP_GROUP_RATIO = topGroupRatio;
            sp.CENTER_GROUP_RATIO = centerGroupRatio;
            sp.BOTTOM_GROUP_RATIO = bottomGroupRatio;
            sp.TOP_GROUP_EXTRA_HEIGHT_RATIO = topGroupExtraHeightRatio;
            sp.CENTER_GROUP_EXTRA_HEIGHT_RATIO = centerGroupExtraHeightRatio;
            sp.BOTTOM_GROUP_EXTRA_HEIGHT_RATIO = bottomGroupExtraHeightRatio;
            sp.TOP_GROUP_BANNER_AD_OFFSET_RATIO = topGroupBannerAdOffsetRatio;
            sp.CENTER_GROUP_BANNER_AD_OFFSET_RATIO = centerGroupBannerAdOffsetRatio;
            sp.BOTTOM_GROUP_BANNER_AD_OFFSET_RATIO = bottomGroupBannerAdOffsetRatio;
            sp.SCREEN_ALLOWS_BANNER_ADS = screenAllowsBannerAd;
            sp.FADE_IN_TIME = fadeInTime;

            return sp;
        }



    }
}
