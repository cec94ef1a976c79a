/*
 * Told whether the player accepted or refused the privacy policy.
 */
package com.zeus.policy.api;

public interface OnPrivacyPolicyListener {
    void onAccept();

    void onRefuse();
}
