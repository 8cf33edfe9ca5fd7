// Stand-in for the MoPub SDK (ad mediation, not rebuilt here): the reward that a rewarded video grants, or its failure.
package com.mopub.common;

public class MoPubReward {
    private final boolean success;
    private final String label;
    private final int amount;

    private MoPubReward(boolean success, String label, int amount) {
        this.success = success;
        this.label = label;
        this.amount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(true, label, amount);
    }

    public static MoPubReward failure() {
        return new MoPubReward(false, "", 0);
    }

    @Override
    public String toString() {
        return success ? "success " + label + " " + amount : "failure";
    }
}
