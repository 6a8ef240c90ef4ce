/*
 * Handles broadcasts by their integer "action" code; other codes are ignored. For 10001 it decodes
 * the byte payload as JSON and posts a notification from its "title", "message" and "Id" fields.
 * For 10002 it stores the "clientid" string in preferences under "cid". Tapping the notification
 * opens the main screen with the id as an extra.
 */
package com.example.teacher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.example.teacher.ui.activity.AskForLeaveActivity;
import com.example.teacher.utils.PrefUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {


		case 10001:		// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset.
				String data = new String(payload);
				try {
					JSONObject json = new JSONObject(data);
					// getString throws JSONException if any of the three keys is missing, so such
					// a payload is only logged and no notification appears.
					show(context, json.getString("title"), json.getString("message"), json.getString("Id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 10002:		// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			PrefUtils.saveLastUpdateDataTime("cid", cid, context);
			break;
		}
	}

	private void show(Context context, String title, String message,String Id) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.push)
				.setContentTitle(title)
				.setContentText(message);
		mBuilder.setAutoCancel(true);
		// DEFAULT_ALL turns on the default sound, vibration and lights together.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		Intent resultIntent = new Intent(context, MainActivity.class);
		resultIntent.putExtra("id", Id);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The stack is built from the parent chain declared for AskForLeaveActivity, with the
		// main-screen intent placed on top.
		stackBuilder.addParentStack(AskForLeaveActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// A random id keeps notifications from replacing each other unless the same number is
		// drawn twice; as the request code it gives each notification its own tap action.
		int id = new Random().nextInt(Integer.MAX_VALUE);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				id,
				resultIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent); 
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, mBuilder.build());  
	}
	
}
