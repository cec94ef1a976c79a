/*
 * A one-method callback that receives a reward as a string.
 */
package com.zeus.core.api.base;

public interface OnRewardCallback {
    void onReward(String reward);
}
