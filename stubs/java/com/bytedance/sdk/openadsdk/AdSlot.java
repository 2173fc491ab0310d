/* Stand-in for the Pangle SDK's AdSlot: the request values given to its Builder, from which the
 * stand-in builds its ads (stubs/, not the real SDK). */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final String codeId;
    final boolean supportDeepLink;
    final int adCount;
    final float expressWidth;
    final float expressHeight;
    final int imageWidth;
    final int imageHeight;
    final String rewardName;
    final int rewardAmount;
    final String userId;
    final int orientation;
    final String mediaExtra;
    final int downloadType;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        adCount = b.adCount;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
        userId = b.userId;
        orientation = b.orientation;
        mediaExtra = b.mediaExtra;
        downloadType = b.downloadType;
    }

    public static final class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;
        private String rewardName;
        private int rewardAmount;
        private String userId;
        private int orientation;
        private String mediaExtra;
        private int downloadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** Number of ads an express load delivers; fewer than 1 counts as 1. */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** Size of an express ad's view, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
