/*
 * Drives the API-key screen end to end. It opens the screen from the settings list, types a key,
 * presses the save button, then reads the result back from shared preferences and from the
 * Firebase tree.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravotro.cbcollectorve.Fragments.SettingsFragment;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: Settings "apiKey" opens PersonalApiKey, whose save button stores the typed key, trimmed,
 * in CBC_PrefsFile "apiKey" and under users/uid/ApiKey in the Firebase stand-in; an empty field
 * saves an empty key.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiKeyJobTest {

    /**
     * Builds a fresh PersonalApiKey from the same intent each time and presses every Button beside
     * the text field, which reaches the save button without needing its id.
     */
    private static PersonalApiKey saveKey(Intent intent, String typed) {
        PersonalApiKey screen = Robolectric.buildActivity(PersonalApiKey.class, intent).setup().get();
        TextView field = (TextView) screen.findViewById(R.id.txt_personal_api_key);
        field.setText(typed);
        ViewGroup form = (ViewGroup) field.getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
        return screen;
    }

    @Test
    public void keyIsSavedTrimmedAndAnEmptyFieldSavesAnEmptyKey() throws Exception {
        SettingsFragment settings = SettingsJobTest.openSettings();
        SettingsJobTest.tap(settings, "apiKey");
        Intent intent = shadowOf(settings.getActivity()).getNextStartedActivity();
        // The expected Firebase path depends on the signed-in user's uid, so a user must already
        // be signed in at this point.
        String path = "users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/ApiKey";

        // Leading and trailing spaces are expected to be gone: "  my-key " is stored as "my-key".
        PersonalApiKey screen = saveKey(intent, "  my-key ");
        assertEquals("my-key", screen.getSharedPreferences("CBC_PrefsFile", 0).getString("apiKey", null));
        assertEquals("my-key", PushJobTest.readTree(path));
        assertTrue(screen.isFinishing());

        // A second screen built from the same intent overwrites the key with an empty string
        // rather than keeping the old one.
        screen = saveKey(intent, "");
        assertEquals("", screen.getSharedPreferences("CBC_PrefsFile", 0).getString("apiKey", null));
        assertEquals("", PushJobTest.readTree(path));
    }
}
