/*
 * Builds the app's settings screen entirely in code: a plain vertical layout holding the list that
 * PreferenceActivity needs, then a preference screen of four titled categories. The three checkbox
 * options read their starting state from a private preferences file, and each one writes its new
 * value back through its own click listener. The tool and backup entries start other activities
 * through intents, and the about entries either only show text, open a web address, or open a
 * message dialog. Helper methods create plain preferences and add a category only when it has at
 * least one item.
 */
package com.dravotro.cbcollector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CollectorSettings extends PreferenceActivity {
	/**
	 * Private preferences file (mode 0) holding the "wifi", "readit" and "ownit" booleans; any
	 * code reading these flags must open this same file name and use the same keys.
	 */
	public static final String PREFS_NAME = "CBC_PrefsFile";

	
	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Hack to add a list view in the preference screen
		LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        LinearLayout.LayoutParams params = 
              new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                             LinearLayout.LayoutParams.WRAP_CONTENT,
                                             1);
        // Weight 1 with WRAP_CONTENT height lets the list take all free vertical space in the
        // layout.
        listView.setLayoutParams(params);
        layout.addView(listView);
        setContentView(layout);
		
		String version_name;
        PackageInfo pInfo;
        
        // If the package lookup below fails, version_name stays null and the version texts show
        // "null".
        version_name = null;
        
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            version_name = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		// Declared final so that the anonymous click listeners below can write to it.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		// A null intent gives a row that only shows its title and summary; a non-null intent makes
		// a click start that intent.
		Preference about1 = getPreference("Comic Books Collector", "Version "+version_name,null);
		Preference about2 = getPreference("Author", "Alex Sample",null);
		Preference about3 = getPreference("API","Comic Vine",new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.comicvine.com")));
		Preference about5 = getPreference("Variant Edition", "Upgrade to Variant Edition for more features, no ads and support future development.",
                      new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dravotro.cbcollectorve")));           
				
		Preference about6 = getPreference("Buy developer a drink", "Make the development of this app even more fun",
                      new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-app.example/drink/")));
		
		final DialogPreference about4 = new MyDialogPreference(this, "Acknowledgments",
				"This is the piece of app that was born from the need of the author to gather and control all his comics collections, so enjoy the fruit of my need!\nAlso take in consideration that all the information both text and images are from our friends of Comic Vine, so visit their website as well.\nAnd finally all the work and effor from the artist that give us so much, great comic books to read. Thanks Guys!");
		final DialogPreference about7 = new MyDialogPreference(this, "What's new",
				"Version "+version_name+getString(R.string.whats_new));
		
		// These checkboxes have no key, so the framework does not save them; each listener stores
		// the value in the named file itself.
		final CheckBoxPreference onlyWiFi = new CheckBoxPreference(this);
        onlyWiFi.setTitle("Use WiFi Only");
        onlyWiFi.setSummary("Avoid the use of 3G network to add titles.");
        onlyWiFi.setChecked(settings.getBoolean("wifi", false));
        
        // Preference.performClick toggles the checkbox before it calls this listener, so
        // isChecked() is already the new value; commit() writes synchronously and returning true
        // ends click handling.
        onlyWiFi.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {   
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("wifi", onlyWiFi.isChecked());
                editor.commit();
                return true;
            }
        });
        
        // Same pattern as the WiFi option, stored under "readit".
        final CheckBoxPreference read_it = new CheckBoxPreference(this);
        read_it.setTitle("Read It");
        read_it.setSummary("Set the added titles as read by default.");
        read_it.setChecked(settings.getBoolean("readit", false));
        
        read_it.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference) {
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putBoolean("readit", read_it.isChecked());
                editor.commit();
                return true;
        	}
        });
        
        // Same pattern again, stored under "ownit".
        final CheckBoxPreference own_it = new CheckBoxPreference(this);
        own_it.setTitle("Own It");
        own_it.setSummary("Set the added titles as own by default.");
        own_it.setChecked(settings.getBoolean("ownit", false));
        
        own_it.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	@Override
        	public boolean onPreferenceClick(Preference preference){
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putBoolean("ownit", own_it.isChecked());
                editor.commit();
                return true;
        	}
        });
        
        Preference api_key = getPreference("Set personal API key", "set your own key from Comic Vine",
                new Intent(CollectorSettings.this, PersonalApiKey.class));
        // These four entries open the same activity and differ only in the "type" extra:
        // "all_own", "covers", "backup" or "restore".
        Preference all_own = getPreference("Set all issues as Own", "can\u00b4t be undone", 
        		new Intent(CollectorSettings.this, BackUpDB.class).putExtra("type", "all_own"));
        Preference missed_covers = getPreference("Download", "all missed covers", 
        		new Intent(CollectorSettings.this, BackUpDB.class).putExtra("type", "covers"));
        Preference backUpbt = getPreference("Back up DB", "to SD card", 
        		new Intent(CollectorSettings.this, BackUpDB.class).putExtra("type", "backup"));
        Preference restorebt = getPreference("Restore", "from SD", 
        		new Intent(CollectorSettings.this, BackUpDB.class).putExtra("type", "restore"));
        
        PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);

        // Categories appear in call order and items in argument order, so on screen the about
        // items follow the order given here, not their variable numbering.
        addPreferenceCategory(prefScreen,"Settings:", onlyWiFi, read_it, own_it);
        addPreferenceCategory(prefScreen,"Tools:", api_key, all_own, missed_covers);
        addPreferenceCategory(prefScreen,"Back Up Data Base:", backUpbt, restorebt);
        addPreferenceCategory(prefScreen,"About:", about1, about2, about6, about7, about5, about3, about4);

        this.setPreferenceScreen(prefScreen);
	}
	
    /**
     * Inner class built with a null AttributeSet, so no XML attributes apply; it keeps no value
     * and only shows its message in a dialog when clicked.
     */
    public class MyDialogPreference extends DialogPreference {
    	   public MyDialogPreference(Context context, String title, String text){
    		   super(context, null);
    		   setTitle(title);
    		   setDialogMessage(text);
    	   }
    }
    
    private boolean addPreferenceCategory(PreferenceScreen prefScreen,
            String titleCategory, Preference... prefs) {

        // Becomes true as soon as any non-null preference is found; with no arguments or only
        // nulls, nothing is added and false is returned.
        boolean realizado = false;
        
        for (Preference p: prefs) {
            if (p != null){realizado=true;}
        }
        
        if (realizado) {
            PreferenceCategory prefCategory = new PreferenceCategory(this);
            prefCategory.setTitle(titleCategory);
            // The category is added to the screen before its children are added to it, so it is
            // already part of the screen's hierarchy when they are attached.
            prefScreen.addPreference(prefCategory);
            
            for (Preference pref: prefs) {
                // Null entries are skipped here as well, so a category holds only its real
                // preferences.
                if (pref != null){prefCategory.addPreference(pref);}
            }
            return true;
        }
        return realizado;
    }
    
    private Preference getPreference(String title, String summary, Intent intent){
    	Preference pref;
    	
    	pref = new Preference(this);
    	pref.setTitle(title);
    	pref.setSummary(summary);
    	
    	if(intent != null){
    		pref.setIntent(intent);
    	}

    	return pref;
    }
}
