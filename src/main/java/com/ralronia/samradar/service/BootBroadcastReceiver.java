/*
 * Handles every broadcast delivered to it the same way: the intent's action and extras are never
 * read, and the receiver asks the context to start MessageReceiver as a service.
 */
package com.ralronia.samradar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent ootStartIntent = new Intent(context,MessageReceiver.class);

        context.startService(ootStartIntent);

    }

}
