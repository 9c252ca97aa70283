/*
 * Stand-in for MobTech's com.mob.MobSDK (not the real SDK): the privacy-consent call the splash makes does nothing.
 */
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
