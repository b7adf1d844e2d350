/*
 * Builds and posts a system notification for one TorromexNotification as an AsyncTask.
 * doInBackground loads the big picture, the large icon and the carousel images through ImageCache
 * off the main thread. onPostExecute then builds the notification with NotificationCompat: a
 * carousel custom view, big picture, big text or inbox style, an accent color, a tap intent,
 * action buttons and a delete intent. It posts the result under the notification's own ID. Taps
 * and buttons go to IntermediateActivity, carousel arrows broadcast to CarrousselClick, and
 * swiping away broadcasts to NotificationDismissed.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.torromex.flowsensesdk.Helpers.TorromexStrings;
import com.torromex.flowsensesdk.Network.ImageCache;
import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.Receivers.NotificationDismissed;
import com.torromex.flowsensesdk.TorromexLog;

import java.util.ArrayList;
import java.util.Random;

/**
 * The class that bundles the operation to create a notification from a TorromexNotification object.
 *
 */
public class TorromexPresentNotification extends AsyncTask<String, Void, Void> {

    /**
     * The bitmap fields are written only in doInBackground and read only in showNotification.
     * AsyncTask runs the two in that order, so the images are present only when the task is
     * started with execute.
     */
    private Context context;
    private TorromexNotification notification;
    private Bitmap bigPicture, bigIcon;
    private ArrayList<Bitmap> carrousselBitmaps = new ArrayList<>();
    /**
     * Read only on devices below Android O. From O on, the notification's channel controls sound.
     */
    private boolean silent = false;

    /**
     * ImageCache is initialised in both constructors, before doInBackground reads from it.
     */
    public TorromexPresentNotification(TorromexNotification notification, Context context) {
        ImageCache.init(context);
        this.notification = notification;
        this.context = context;
    }

    public TorromexPresentNotification(TorromexNotification notification, boolean silent, Context context) {
        ImageCache.init(context);
        this.silent = silent;
        this.notification = notification;
        this.context = context;
    }

    @Override
    protected void onPostExecute(Void v) {
        showNotification();
    }

    private void showNotification() {

        int pushID = notification.getNotificationID();

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, notification.getChannelId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);

            if (!silent) {
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }

        // Auto-cancel removes the notification when its content intent fires. The delete intent
        // reports swipes to NotificationDismissed.
        notificationBuilder.setSmallIcon(notification.smallIconID(context))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getSmallMessage())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDeleteIntent(createDismissIntent());

        // Use BigText style when a big message is present
        if (TorromexStrings.isNotEmpty(notification.getBigMessage())) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBigMessage()));
        } else {
            // Only the last setStyle call takes effect, so the carousel and big-picture branches
            // below replace this style.
            notificationBuilder.setStyle(new NotificationCompat.InboxStyle(notificationBuilder));
        }

        // A non-empty carousel takes priority: the big picture and the large icon are then never
        // applied. getCurrentIndex picks the bitmap at the same position as its URL in the
        // carousel list.
        if (!carrousselBitmaps.isEmpty()) {

            TorromexLog.log(1, "Carroussel Message");

            PendingIntent leftPendingIntent = createCarrousselIntent(notification, false);
            PendingIntent rightPendingIntent = createCarrousselIntent(notification, true);

            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.fs_carroussel);
            remoteViews.setImageViewBitmap(R.id.carousel_landscape_image, carrousselBitmaps.get(notification.getCurrentIndex()));
            remoteViews.setOnClickPendingIntent(R.id.left, leftPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.right, rightPendingIntent);
            remoteViews.setTextViewText(R.id.notificationTitle, notification.getTitle());
            remoteViews.setTextViewText(R.id.notificationText, notification.getBigMessage());

            // DecoratedCustomViewStyle replaces the earlier style, so the custom big view is shown
            // inside the system's standard header.
            notificationBuilder.setWhen(notification.getWhen())
                    .setCustomBigContentView(remoteViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());

        } else {

            TorromexLog.log(1, "NOT Carroussel Message");

            if (bigPicture != null) {
                TorromexLog.log(1, "Big Picture Message");
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPicture)
                        .setBigContentTitle(notification.getTitle())
                        .setSummaryText(notification.getBigMessage()));
            }

            if (bigIcon != null) {
                TorromexLog.log(1, "Big Icon URL Message");
                try {
                    notificationBuilder.setLargeIcon(bigIcon);
                } catch (Exception e) {
                    Log.e("TorromexSDK", e.toString());
                }
            } else if (TorromexStrings.isNotEmpty(notification.getBigIconResource())) {
                TorromexLog.log(1, "Big Icon Res Message");
                try {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(notification.getBigIconResource(), "drawable", context.getPackageName())));
                } catch (Exception e) {
                    Log.e("TorromexSDK", e.toString());
                }
            }
        }

        // "fs_no_action" posts the notification with no tap intent at all. An empty action, or a
        // failure while building the intent, falls back to "fs_no_activity_flag", which
        // IntermediateActivity treats as opening the app when it is in the background.
        if (!notification.getAction().equals("fs_no_action")) {
            if (!notification.getAction().equals("")) {

                try {
                    notificationBuilder.setContentIntent(createActivityIntent(notification.getAction()));
                } catch (Exception e) {
                    Log.i("TorromexSDK", e.toString());
                    notificationBuilder.setContentIntent(createActivityIntent("fs_no_activity_flag"));
                }

            } else {
                notificationBuilder.setContentIntent(createActivityIntent("fs_no_activity_flag"));
            }
        }

        // The color is resolved in order: the explicit background color string, then the app's
        // ic_push_color_fs color resource, then the Firebase default notification color from
        // manifest meta-data, then black. The value -1 marks each step as unresolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean hasBgColor = TorromexStrings.isNotEmpty(notification.getBgColor());
            int color = -1;

            try {
                if (hasBgColor) {
                    color = Color.parseColor(notification.getBgColor());
                } else {
                    // getIdentifier returns 0 for a missing resource, so getColor throws. The
                    // empty catch then leaves color at -1, and the next step runs.
                    color = ContextCompat.getColor(context, context.getResources().getIdentifier("ic_push_color_fs", "color", context.getPackageName()));
                }
            } catch (Exception e) {
            }

            if (color == -1) {
                try {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    color = ContextCompat.getColor(context, bundle.getInt("com.google.firebase.messaging.default_notification_color"));
                    TorromexLog.log(1, "Using firebase color.");
                } catch (Exception e) {
                }
            }

            if (color == -1) {
                Log.e("TorromexSDK", "Please specify the default color according to docs: ic_push_color_fs!");
                Log.i("TorromexSDK", "Using torromex default color");
                color = Color.BLACK;
            }

            notificationBuilder.setColor(color);

        }

        // Each button gets its own PendingIntent carrying the full notification plus that button's
        // bundle. A random request code from 0 to 9999 keeps buttons apart, because these intents
        // share the same action and class, and extras do not count when PendingIntents are
        // matched.
        if (notification.getActionButtons() != null && notification.getActionButtons().size() > 0) {

            for (Bundle bundle : notification.getActionButtons()) {

                Intent intent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");
                intent.setClass(context, IntermediateActivity.class);
                intent.putExtra("notification", this.notification);
                intent.putExtra("actionButton", bundle);
                // Resolves the button's icon name to a drawable ID, or 0 when there is no such
                // drawable.
                int drawable = context.getResources().getIdentifier(bundle.getString("icon", ""), "drawable", context.getPackageName());

                int flags = PendingIntent.FLAG_UPDATE_CURRENT;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE exists from API 23, so it is added only there.
                    flags = flags | PendingIntent.FLAG_IMMUTABLE;
                }

                notificationBuilder.addAction(drawable, bundle.getString("text"), PendingIntent.getActivity(context, new Random().nextInt(10000), intent, flags));
            }
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Posting under an ID that is already shown replaces that notification instead of adding a
        // new one.
        notificationManagerCompat.notify(pushID, notificationBuilder.build());
    }

    /**
     * A labelRes of 0 means the label is stored as a plain nonLocalizedLabel; otherwise the
     * localized string resource is returned.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    protected Void doInBackground(String... strings) {
        if (TorromexStrings.isNotEmpty(notification.getBigPictureURL())) {
            bigPicture = ImageCache.getBitmap(notification.getBigPictureURL(), false);
        }
        if (TorromexStrings.isNotEmpty(notification.getBigIconURL())) {
            bigIcon = ImageCache.getBitmap(notification.getBigIconURL(), false);
        }
        if (notification.getCarroussel() != null && !notification.getCarroussel().isEmpty()) {
            // On a cache miss the image is downloaded and then read again. Bitmaps are added in
            // URL order, one per URL, so the list indexes match the carousel positions.
            for (String url : notification.getCarroussel()) {
                if (ImageCache.getBitmap(url, true) == null) {
                    ImageCache.download(url);
                }
                carrousselBitmaps.add(ImageCache.getBitmap(url, true));
            }
        }
        return null;
    }

    /**
     * Encodes the notification state for CarrousselClick. It passes a copy without bundles, the
     * direction (increment is true for the right arrow), and the buttons as "actionButton0",
     * "actionButton1" and so on, with their count in "nActionButtons".
     */
    private PendingIntent createCarrousselIntent(TorromexNotification notification, boolean increment) {

        Intent intent = new Intent();
        ArrayList<Bundle> buttons = notification.getActionButtons();

        intent.putExtra("notification", notification.copyWithoutBundles());
        intent.putExtra("increment", increment);

        if (buttons != null) {

            int i = 0;
            intent.putExtra("nActionButtons", buttons.size());

            for (Bundle bundle : buttons) {
                intent.putExtra("actionButton" + i, bundle);
                i++;
            }
        }

        intent.setClass(context, CarrousselClick.class);
        // A time-based action makes this intent differ from those of earlier notifications. Both
        // arrows are built in the same millisecond, so only the random request code tells them
        // apart.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        // ONE_SHOT lets each arrow PendingIntent fire only once.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getBroadcast(context, new Random().nextInt(10000), intent, flags);
    }

    /**
     * The broadcast carries only the push UUID, which the receiver uses to report the dismissal.
     */
    private PendingIntent createDismissIntent() {
        Intent intent = new Intent(context, NotificationDismissed.class);
        intent.putExtra("push_uuid", notification.getPushUUID());
        intent.setAction(Long.toString(System.currentTimeMillis()));
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, new Random().nextInt(10000), intent, flags);
    }

    private PendingIntent createActivityIntent(String action) {
        Intent intent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");
        intent.setClass(context, IntermediateActivity.class);
        intent.putExtra("activity", action);
        intent.putExtra("notification", notification);
        // Replaces the action given in the constructor with a time-based one so each PendingIntent
        // is distinct. The explicit class still routes it to IntermediateActivity.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, new Random().nextInt(10000), intent, flags);
    }

}
