/*
 * Lets the user see and edit a stored API key. onCreate loads the "apiKey" value from the
 * PREFS_NAME preferences file into a text field, and saveApi writes the trimmed text back,
 * confirms with a toast and closes the screen.
 */
package com.dravotro.cbcollector;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class PersonalApiKey extends Activity {

	private TextView apiKey;
	private SharedPreferences settings;
	public static final String PREFS_NAME = "CBC_PrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_api_key);

		apiKey = (TextView) findViewById(R.id.txt_personal_api_key);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// An empty field is shown when no key has been saved yet.
		apiKey.setText(settings.getString("apiKey", ""));
	}

	public void saveApi(View view) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Leading and trailing whitespace is dropped so the stored key holds only the typed
		// characters.
		editor.putString("apiKey", apiKey.getText().toString().trim());
		// commit writes synchronously, so the key is stored before finish closes the screen.
		editor.commit();

		Toast.makeText(this, "API Key Saved", Toast.LENGTH_LONG).show();
		finish();
	}
}
