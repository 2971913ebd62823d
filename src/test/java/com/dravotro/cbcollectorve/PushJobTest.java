/*
 * Exercises the Firebase side of the app: the token service, the push listener, and SaveHelper's
 * delete record and sync. readTree turns a single-value listener into a blocking read by polling a
 * done flag. devicesPath builds paths from the signed-in user's uid, so it needs a current user.
 * Each test sets the paths it reads to null before writing, so earlier data does not affect its
 * checks.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Helpers.MyFirebaseInstanceIdService;
import com.dravotro.cbcollectorve.Helpers.PushListenerService;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 13: the device token is registered under users/uid/devices (an old token replaced), and a
 * "Delete Request" push from another device deletes the entity locally and broadcasts
 * "FirebaseSyncComplete", while the same push from this device deletes nothing. The paid side that
 * feeds it: a delete record names the entity's type, and a sync stores its cursor only after all
 * four collections are in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Reads the Firebase stand-in at a path through a single-value listener, as the app does. */
    static Object readTree(String path) throws Exception {
        // One-element arrays let the anonymous listener write results the enclosing method reads,
        // since captured locals must be effectively final.
        final Object[] value = new Object[1];
        final boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            // A cancelled read leaves done false, so the poll below never sees completion.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.waitUntil("the Firebase stand-in", () -> done[0]);
        return value[0];
    }

    static String devicesPath() {
        // Reads the current user's uid, so a user must be signed in.
        return "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/devices";
    }

    static void refreshToken() {
        // Creates the service through Robolectric and calls onTokenRefresh directly, the callback
        // invoked when the token changes.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
    }

    @Test
    public void tokenIsStoredAndAnOldTokenRemoved() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Clears every registered device, so the first wait can only be satisfied by this refresh.
        FirebaseDatabase.getInstance().getReference().child(devicesPath()).setValue(null);
        refreshToken();
        TestSupport.waitUntil("the token stored", () -> readTree(devicesPath() + "/" + token) != null);

        // as if this device had registered "old-token" before its token changed
        FirebaseDatabase.getInstance().getReference().child(devicesPath()).setValue(null);
        FirebaseDatabase.getInstance().getReference().child(devicesPath() + "/old-token").setValue(true);
        // Stores the old token under "deviceId", the preference the refresh reads to find the
        // token it removes; commit writes it before the refresh runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("deviceId", "old-token").commit();
        refreshToken();
        TestSupport.waitUntil("the new token stored", () -> readTree(devicesPath() + "/" + token) != null);
        assertNull(readTree(devicesPath() + "/old-token"));
    }

    @Test
    public void deleteRequestFromAnotherDeviceDeletesLocally() throws Exception {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        DataLayerTest.saveIssue(volume, "1", true);
        // Counts broadcasts in an array cell so the receiver can increment it.
        final int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("FirebaseSyncComplete"));
        PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();

        // A push carrying this device's own token must be ignored, so the volume stays and no
        // broadcast is sent.
        service.onMessageReceived(deleteRequest(volume.getId(), FirebaseInstanceId.getInstance().getToken()));
        // A fixed wait, since there is nothing to poll for when nothing should change.
        TestSupport.settle(100);
        assertNotNull(DataLayerTest.session().getVolumeDao().load(volume.getId()));
        assertEquals(0, broadcasts[0]);

        service.onMessageReceived(deleteRequest(volume.getId(), "another-device"));
        TestSupport.waitUntil("the broadcast", () -> broadcasts[0] == 1);
        assertEquals(0, DataLayerTest.session().getVolumeDao().count());
        // Deleting the volume locally also removes its issue.
        assertEquals(0, DataLayerTest.session().getIssueDao().count());
    }

    @Test
    public void deletingAVolumesTagsRecordsTheVolumeForTheOtherDevices() throws Exception {
        Volume volume = StartJobTest.saveVolume("Lantern Street");
        DataLayerTest.saveTag("noir", volume, null);
        // Delete records live under users/uid/Deleted, a sibling of devices.
        String deleted = devicesPath().replace("/devices", "/Deleted");
        FirebaseDatabase.getInstance().getReference().child(deleted).setValue(null);
        // Two other device entries are registered for the delete record to be meant for.
        FirebaseDatabase.getInstance().getReference().child(devicesPath() + "/one").setValue(true);
        FirebaseDatabase.getInstance().getReference().child(devicesPath() + "/two").setValue(true);
        SaveHelper saveHelper = new SaveHelper(RuntimeEnvironment.getApplication());
        // Turns on SaveHelper's private paid flag by reflection, so the delete runs with paid
        // behaviour.
        Field paid = SaveHelper.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(saveHelper, true);

        saveHelper.deleteChildrenOfEntity(volume, "Tags", true);
        TestSupport.waitUntil("the delete record", () -> readTree(deleted) != null);
        // Takes the first child under Deleted, whose key the test does not know, and checks that
        // it names the parent type "Volumes" and the child type "Tags".
        Map<?, ?> record = (Map<?, ?>) ((Map<?, ?>) readTree(deleted)).values().iterator().next();
        assertEquals("Volumes Tags", record.get("entityType") + " " + record.get("childType"));
    }

    @Test
    public void syncMovesItsCursorOnlyOnceEveryCollectionIsIn() throws Exception {
        // The user root users/uid/ with a trailing slash, to which collection names are appended.
        String user = devicesPath().replace("/devices", "/");
        Volume volume = new Volume();
        volume.setId("remote-volume");
        // The volume was last updated at 2000 and the issue at 1500; after the sync the stored
        // cursor is 2000, not the 3000 passed to syncFirebaseToLocal.
        volume.setLastUpdate(2000L);
        Issue issue = new Issue();
        issue.setId("remote-issue");
        issue.setVolumeDbId("remote-volume");
        issue.setLastUpdate(1500L);
        FirebaseDatabase.getInstance().getReference().child(user + "Volumes/remote-volume").setValue(volume);
        FirebaseDatabase.getInstance().getReference().child(user + "Issues/remote-issue").setValue(issue);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Runs the queued main-looper tasks before the sync begins.
        shadowOf(Looper.getMainLooper()).idle();

        new SaveHelper(RuntimeEnvironment.getApplication()).syncFirebaseToLocal(3000L);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the volumes pass alone, as if the app stopped then
        // After the volumes pass alone no cursor is stored, and lastSync still reads its default
        // 0.
        assertEquals(0, prefs.getLong("lastSync", 0));
        TestSupport.waitUntil("the issue", () -> DataLayerTest.session().getIssueDao().load("remote-issue") != null);
        assertEquals(2000, prefs.getLong("lastSync", 0));
        // Removes the remote records so later tests do not sync them.
        FirebaseDatabase.getInstance().getReference().child(user + "Volumes/remote-volume").setValue(null);
        FirebaseDatabase.getInstance().getReference().child(user + "Issues/remote-issue").setValue(null);
    }

    private static RemoteMessage deleteRequest(String volumeId, String deviceId) {
        Map<String, String> data = new HashMap<>();
        data.put("entityId", volumeId);
        data.put("entityType", "Volumes");
        data.put("deviceId", deviceId);
        data.put("childType", "");
        // Builds a delete push for a whole volume: childType is empty, entityType is "Volumes",
        // and deviceId names the sender that the listener compares with its own token.
        return new RemoteMessage("push-server", data, "Delete Request", "Lantern Street");
    }
}
