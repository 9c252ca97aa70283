/*
 * Relays a language-change broadcast to a callback. register listens for an action made of the
 * package name plus a fixed suffix. onReceive calls the callback only if one was given. unregister
 * skips null receivers and ignores the IllegalArgumentException thrown for a receiver that is not
 * registered, so calling it twice is harmless.
 */
package com.zennolor.mobile.silunews.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LocaleReceiver extends BroadcastReceiver {
    private Message message;

    public interface Message {
        void onLanguageChange();
    }

    public LocaleReceiver(Message message) {
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != message) {
            message.onLanguageChange();
        }
    }

    public static void register(Context context, LocaleReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        // Prefixing the package name gives each app its own action string.
        intentFilter.addAction(context.getPackageName() + ".global.languageframework");
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(Context context, LocaleReceiver receiver) {
        if (null != receiver) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
