/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived reads the
 * "message", "image" and "link" entries of the data payload. With no image it posts a plain
 * notification that opens LoginActivity. With an image it first stores the tap target in the field
 * path, then starts generatePictureStyleNotification, which downloads the image on a background
 * thread and posts a big-picture notification from onPostExecute. The inner task reads path from
 * the enclosing service when it builds its intent, so path has to be set before execute() is
 * called.
 */
package com.zennotec.firebase;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zennotec.R;
import com.zennotec.activity.LoginActivity;
import com.zennotec.constants.AppConstants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Tap target for picture notifications: the "link" entry when the payload has one, otherwise
     * the image URL itself.
     */
    private String path;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        String message = data.get("message");
        Log.e("ContentValues", "Notification Message MSG:::: " + message);
        // Only the data map is read; a payload without "image" takes the plain branch even if it
        // carries a "link".
        if (data.get("image") != null) {
            path = data.get("link") != null ? data.get("link") : data.get("image");
            new generatePictureStyleNotification(this, getString(R.string.app_name), message, data.get("image")).execute();
        } else
        sendNotification(message);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        String title = getString(R.string.app_name);
        // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998. The same number serves as
        // the PendingIntent request code, so each notification keeps its own intent rather than
        // sharing one with an earlier notification.
        int notificationId = new Random().nextInt(8999) + 1000;

        Intent intent = new Intent(this, LoginActivity.class);
        // Marks the LoginActivity launch as coming from a notification.
        intent.putExtra(AppConstants.NOTIFICTION_ALERT, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification.Builder(this)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setTicker(messageBody)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(false)
                .setSound(defaultSoundUri)
                .setContentText(messageBody)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Adding FLAG_AUTO_CANCEL after build overrides setAutoCancel(false), so tapping the
        // notification removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Declared as an inner class, not a static one, so it can read the service's path field.
     */
    public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;

        public generatePictureStyleNotification(Context context,
                                                String title, String message,
                                                String imageUrl) {
            super();
            this.mContext = context;
            this.title = title;
            this.message = message;
            this.imageUrl = imageUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // On MalformedURLException or IOException the stack trace is printed and null is
            // returned; onPostExecute still posts the notification, with a null large icon and
            // picture.
            InputStream in;
            try {
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            int notificationId = new Random().nextInt(8999) + 1000;
            // ACTION_VIEW hands path to whatever installed app handles that URL.
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, launchIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = new Notification.Builder(mContext)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSound(defaultSoundUri)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(result)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(result))
                    .build();
            // The notification is built as ongoing, so it can't be swiped away, but this flag
            // still clears it when tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(notificationId, notification);
        }
    }
}
