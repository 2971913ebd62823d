/*
 * Handles incoming Firebase Cloud Messaging messages. Every message first records its receipt time
 * under "lastFirebaseTouch" in the default shared preferences, then its sender and payloads are
 * logged. Only a message carrying both a notification titled "Delete Request" and data is acted
 * on. When the data's deviceId differs from this device's token, the entity named by entityType
 * and entityId is loaded through the application's DaoSession. That entity is then either deleted
 * with propagation or has its children of childType removed through SaveHelper, after which a
 * FIREBASE_SYNC_COMPLETE local broadcast is sent.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.GreenFireEntity;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.VolumeDao;

public class PushListenerService extends FirebaseMessagingService {

    /**
     * Fetched from the application object only when a delete request from another device arrives.
     */
    DaoSession daoSession;
    private String TAG="PushListener";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Doesnt matter what the push is, lets just assume that if we're getting one, we're now in sync
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("lastFirebaseTouch", System.currentTimeMillis())
                .apply();

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Both parts are required: the notification supplies the title to match, and the data map
        // supplies the entity fields read below.
        if (remoteMessage.getNotification()!=null && remoteMessage.getData().size() > 0){
            if("Delete Request".equals(remoteMessage.getNotification().getTitle())){
                String entityId = remoteMessage.getData().get("entityId");
                String entityType= remoteMessage.getData().get("entityType");
                String deviceId= remoteMessage.getData().get("deviceId");
                String childType = remoteMessage.getData().get("childType");
                // A matching token means this device sent the delete, so its local data already
                // reflects it and nothing is done.
                if(!deviceId.equals(FirebaseInstanceId.getInstance().getToken())){
                    //This push was not a result of anything I did, so we need to
                    //fix the local database
                    daoSession = ((ComicBookCollectorApplication) getApplicationContext()).getDaoSession();

                    GreenFireEntity entity = null;

                    // Exactly one of the four type names can match. An unknown type, or no row
                    // with that id (unique() returns null), leaves entity null, so nothing is
                    // deleted and no broadcast is sent.
                    if("Volumes".equals(entityType)){
                        entity = daoSession.getVolumeDao().queryBuilder().where(VolumeDao.Properties.Id.eq(entityId)).unique();
                    }

                    if("Issues".equals(entityType)){
                        entity = daoSession.getIssueDao().queryBuilder().where(IssueDao.Properties.Id.eq(entityId)).unique();
                    }

                    if("IssueCovers".equals(entityType)){
                        entity = daoSession.getIssueCoverDao().queryBuilder().where(IssueCoverDao.Properties.Id.eq(entityId)).unique();
                    }

                    if("Tags".equals(entityType)){
                        entity = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.Id.eq(entityId)).unique();
                    }

                    if (entity!=null) {
                        SaveHelper saveHelper = new SaveHelper(this);
                        // An empty childType deletes the entity itself. Any other value, null
                        // included, deletes only that entity's children of the named type.
                        if("".equals(childType)){
                            saveHelper.propagateDelete(entity, false);
                        } else{
                            saveHelper.deleteChildrenOfEntity(entity, childType, false);
                        }
                        // Sent only after an entity was found and handled, telling local listeners
                        // the sync finished.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SaveHelper.FIREBASE_SYNC_COMPLETE));
                    }
                }
            }
        }
    }
}
