/*
 * Handles incoming Firebase data messages whose "message" entry holds a JSON object. A "tag" of 3
 * becomes a chat notification built in callNotificationForChatMsg, unless the preference key
 * isPushNotificationsOff exists. Any other tag opens MainActivityAfterLogin at once and marks the
 * launch as an incoming call. Both paths pass on the saved "data" preference string and the
 * message JSON as extras. Notification sound and vibration follow the getSound and getVibration
 * preferences, both of which default to on.
 */
package map.com.icleaner.Activity.GoogleFiles;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dailyearningsonline.thequizmoney.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFCMListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFCMListenerService";
    public int idForNotification = 0;

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i(TAG, "From: " + message.getData().toString());


        // Messages without a "message" key are dropped, with no notification and no activity
        // start.
        if (!message.getData().containsKey("message")) {
            return ;
        }
        String messageJson =  message.getData().get("message");
        Log.d(TAG,  "Message: " + messageJson);

        idForNotification = 0;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored "data" preference, or an empty string if nothing was stored, is passed
        // unchanged in every intent built below.
        String dataSaved = sharedPreferences.getString("data","");



        try {
            // Incoming message notification
            JSONObject requestObject = new JSONObject(messageJson);

            if(requestObject.optInt("tag") == 3){
                // Only the key's presence is checked, not its stored value.
                if(!sharedPreferences.contains("isPushNotificationsOff"))
                    callNotificationForChatMsg(requestObject,dataSaved);
                return;
            }

            if(requestObject.optInt("tag") == 3 && MainActivityAfterLogin.activityStatus){
                Intent intent = new Intent(MyFCMListenerService.this, MainActivityAfterLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data",dataSaved);
                intent.putExtra("notification2",requestObject.toString());
                startActivity(intent);
            }
            else if(requestObject.optInt("tag") != 3){

                Intent intent = new Intent(MyFCMListenerService.this, MainActivityAfterLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data",dataSaved);
                intent.putExtra("isIncomingCall",true);
                // Tag 2 adds incomingCall=1 on top of isIncomingCall, which every tag other than 3
                // sets in this branch.
                if(requestObject.optInt("tag") == 2){
                    intent.putExtra("incomingCall",1);
                }
                intent.putExtra("notification2",requestObject.toString());
                startActivity(intent);
            }



        } catch (JSONException e) {
            // A message that is not valid JSON is only logged, and nothing is shown.
            e.printStackTrace();
        }
    }


    /**
     * Posts one notification per call, titled with firstName passed through capFirst and showing
     * lastName as its text. Tapping it opens MainActivityAfterLogin with the message JSON, chat=1,
     * fromNotification=true and the saved data string.
     */
    public void callNotificationForChatMsg(JSONObject object,String receiverData){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String name = capFirst(object.optString("firstName"));
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("TheQuizMoney");

        Intent resultIntent = new Intent(this, MainActivityAfterLogin.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("notification2",object.toString());
        resultIntent.putExtra("chat",1);
        resultIntent.putExtra("chat",1);
        resultIntent.putExtra("fromNotification",true);
        resultIntent.putExtra("data",receiverData);

        // The notification's id is also its request code, so each chat notification has its own
        // PendingIntent and tapping an older one delivers that message's extras.
        int notificationId = getRandomNumber(0,1000000);
        PendingIntent resultPendingIntent =  PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.quiz);
        String channelId = "my_channel_01";
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this,channelId)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(bitmap)
                        .setContentTitle(name)
                        .setContentText(object.optString("lastName"))
                        .setAutoCancel(true);

        if (sharedPreferences.getBoolean("getSound", true)) {
            mBuilder.setSound(sound);
        } else {
            // Setting the sound to null explicitly keeps the notification silent when getSound is
            // false.
            mBuilder.setSound(null);
        }

        if (sharedPreferences.getBoolean("getVibration", true)) {
            // Android reads this as alternating off and on times in milliseconds, starting with a
            // delay: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
        }

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


    /**
     * Returns a value from min to max inclusive: nextInt(max-min+1) gives 0 to max-min, and min is
     * then added. For (0, 1000000) the result runs from 0 to 1000000.
     */
    public int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Upper-cases only the first character, and only for names longer than two characters, so
     * "quiz" becomes "Quiz" while "ab" is returned as it was given.
     */
    public String capFirst(String name) {
        try{
            if(name.length()> 2){
                return name.substring(0, 1).toUpperCase() + name.substring(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.drawable.icon;
    }

}
