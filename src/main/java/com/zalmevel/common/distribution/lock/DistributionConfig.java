/*
 * Carries lock settings, at present only whether a fair lock is wanted, built through the nested
 * Builder; the flag stays false unless isFair(true) is called before build().
 */
package com.zalmevel.common.distribution.lock;

public class DistributionConfig {

    /** 是否公平锁 */
    private boolean isFairLock;

    private DistributionConfig(Builder builder) {
        // Copied by value, so later Builder calls leave configs already built unchanged.
        this.isFairLock = builder.isFairLock;
    }

    public boolean isFairLock() {
        return isFairLock;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static class Builder {

        /** 是否公平锁 */
        private boolean isFairLock;

        public Builder isFair(boolean isFair) {
            this.isFairLock = isFair;
            return this;
        }
        public DistributionConfig build() {
            return new DistributionConfig(this);
        }
    }

}
