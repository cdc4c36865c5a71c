/*
 * Posts the evening reminder through MorningReceiver.showReminder, with id 2 so it stays separate
 * from the morning one.
 */
package com.zenratia.electricdrum.pad.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Daily 18:00 reminder to play the drum pad.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.showReminder(context, 2, "Good evening!", "Unwind with a jam session on the drum pad.");
    }
}
