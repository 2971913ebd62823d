/*
 * Lets the user view and change a personal API key. onCreate fills the text field from the private
 * preferences file and takes the database root and the current Firebase user; saveApi trims the
 * text, stores it in preferences and under users/<uid>/ApiKey in the Firebase database, then shows
 * a toast and closes.
 */
package com.dravotro.cbcollectorve;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PersonalApiKey extends ActionBarActivity {
    public static final String PREFS_NAME = "CBC_PrefsFile";

    private TextView apiKey;
    private SharedPreferences settings;

    private DatabaseReference firebaseDatabase;
    private FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_api_key);
        apiKey = (TextView) findViewById(R.id.txt_personal_api_key);
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Shows an empty field when no key has been saved yet.
        apiKey.setText(settings.getString("apiKey", ""));
        getSupportActionBar().setTitle("Personal API Key");

        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        // Read once here; saveApi uses its uid, so it needs a signed-in user, since getCurrentUser
        // returns null without one.
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    public void saveApi(View v) {
        SharedPreferences.Editor editor = settings.edit();
        String strApiKey = apiKey.getText().toString().trim();
        editor.putString("apiKey", strApiKey);
        // commit writes the preference synchronously, before the remote write and finish.
        editor.commit();

        // save into firebase
        DatabaseReference firebaseApiKey = firebaseDatabase.child("users").child(user.getUid()).child("ApiKey");
        firebaseApiKey.setValue(strApiKey);

        Toast.makeText(this,"API Key Saved", Toast.LENGTH_LONG).show();
        finish();
    }
}
