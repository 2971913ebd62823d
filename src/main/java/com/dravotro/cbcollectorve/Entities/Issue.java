/*
 * Holds one comic issue as an observable data-binding model that is also stored through the
 * greenDAO session types; the Firebase Exclude marks keep derived and relation getters out of
 * serialization. The static parsers build issues from API JSON: JsonToIssue reads a full issue
 * object, and JsonArrayToIssuesList reads a short list for one volume. Setters that call
 * notifyPropertyChanged push changes to bound views, while the others change the field silently.
 * The relation getters need __setDaoSession to attach a session first; they then load the parent
 * volume, tags and covers lazily and cache them until a reset or a key change.
 */
package com.dravotro.cbcollectorve.Entities;

import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingAdapter;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.Exclude;
import com.dravotro.cbcollectorve.BR;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue extends GreenFireEntity {

	/**
	 * Text fields as read from the API. JsonToIssue stores an empty string instead of the text
	 * null for name, number, coverDate, credits and description, and it stores coverDate already
	 * reformatted for display.
	 */
	private String name;
	private String number;
	private String coverUrl;
	private String coverThumbUrl;
	private String lastUpdated;
	private String description;
	private String credits;
	private String coverDate;
	private String siteDetail;
    private String barcode;

	/**
	 * Defaults for a new issue are a price text of 0.00, format code 0, and every collection flag
	 * off.
	 */
	private String price = "0.00";
    private String format = "0";
    private boolean read = false;
    private boolean own = false;
    private boolean pullList = false;
    private boolean signed = false;

	/**
	 * id is this entity's own string key, and volumeDbId is the string key of the parent Volume
	 * that getParentVolume loads. lastUpdate is a numeric stamp, separate from the API text held
	 * in lastUpdated.
	 */
	private String id;
    private String volumeDbId;
    private Long lastUpdate = 0L;

    /**
     * Numeric ids taken from the API id fields of the issue and of its volume.
     */
    private Integer issueId;
    private Integer volumeId;

    /**
     * Sets every stored column in one call, including the relation key and the stamp. Unlike the
     * setters, it fires no property-change notifications.
     */
    public Issue(String id, String volumeDbId, Integer issueId, Integer volumeId,
            String name, String number, String coverUrl, String coverThumbUrl,
            String lastUpdated, String description, String credits,
            String coverDate, String siteDetail, String barcode, String price,
            String format, boolean read, boolean own, boolean pullList,
            boolean signed, Long lastUpdate) {
        this.id = id;
        this.volumeDbId = volumeDbId;
        this.issueId = issueId;
        this.volumeId = volumeId;
        this.name = name;
        this.number = number;
        this.coverUrl = coverUrl;
        this.coverThumbUrl = coverThumbUrl;
        this.lastUpdated = lastUpdated;
        this.description = description;
        this.credits = credits;
        this.coverDate = coverDate;
        this.siteDetail = siteDetail;
        this.barcode = barcode;
        this.price = price;
        this.format = format;
        this.read = read;
        this.own = own;
        this.pullList = pullList;
        this.signed = signed;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Leaves every field at its declared default, so price is 0.00 and all flags are false until
     * they are set.
     */
    public Issue() {
    }

	public String getName() {
		return name;
	}

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Writes the int into the EditText only when the text shown differs, so a binding round trip
     * does not set identical text again and start another change cycle.
     */
    @BindingAdapter("android:text")
    public static void setNumber(EditText view, int value) {
        String stringValue = Integer.toString(value);
        if (!view.getText().toString().equals(stringValue)) {
            view.setText(stringValue);
        }
    }

    /**
     * Reads the EditText back as an int. Empty or non-numeric text, such as 12a, makes
     * Integer.parseInt throw NumberFormatException.
     */
    @InverseBindingAdapter(attribute = "android:text")
    public static int getNumber(EditText view) {
        return Integer.parseInt(view.getText().toString());
    }



    @Bindable
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Notifies BR.coverUrl so that views bound to the cover URL update.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        notifyPropertyChanged(BR.coverUrl);
    }

    @Bindable
    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
        notifyPropertyChanged(BR.coverThumbUrl);
    }

    /**
     * Text from the API's date_last_updated, stored exactly as received.
     */
    public String getLastUpdated() {
		return lastUpdated;
	}

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getDescription() {
		return description;
	}

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getCoverDate() {
		return coverDate;
	}

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    /**
     * Uses the same equal-text check as the number adapter, applied to the cover date binding.
     */
    @BindingAdapter("android:text")
    public static void setCoverDate(EditText view, int value) {
        String stringValue = Integer.toString(value);
        if (!view.getText().toString().equals(stringValue)) {
            view.setText(stringValue);
        }
    }

    /**
     * Parses the same way as getNumber(EditText) and throws NumberFormatException on text that is
     * not a whole number.
     */
    @InverseBindingAdapter(attribute = "android:text")
    public static int getCoverDate(EditText view) {
        return Integer.parseInt(view.getText().toString());
    }

    public String getSiteDetail() {
		return siteDetail;
	}

    public void setSiteDetail(String siteDetail) {
        this.siteDetail = siteDetail;
    }

    @Bindable
    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
        notifyPropertyChanged(BR.barcode);
    }

    @Bindable
    public boolean getRead() {
        return read;
    }

    /**
     * read and own notify observers on change.
     */
    public void setRead(boolean read) {
        this.read = read;
        notifyPropertyChanged(BR.read);
    }

    @Bindable
    public boolean getOwn() {
        return own;
    }

    public void setOwn(boolean own) {
        this.own = own;
        notifyPropertyChanged(BR.own);
    }

    /**
     * pullList and signed have plain setters that send no change notification, unlike read and
     * own.
     */
    public boolean getPullList() {
        return pullList;
    }

    public void setPullList(boolean pullList) {
        this.pullList = pullList;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public void setIssueId(Integer issueId) {
        this.issueId = issueId;
    }

    @Bindable
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
        notifyPropertyChanged(BR.price);
    }

    @Bindable
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
        notifyPropertyChanged(BR.format);
    }

    @Exclude
    public String getCleanDescription() {
        // A null description is returned as null, not as an empty string.
        String cleanDesc = description;
        if (description != null) {
            // Strip HTML tags from the description
            while (true) {
                int x = cleanDesc.indexOf("<");
                // The first ">" after that "<", so one in the text before it is kept.
                int y = cleanDesc.indexOf(">", x);
                // Removes every occurrence of the tag text from x to y inclusive, not only this
                // one, so repeated identical tags such as <br> all go in one pass. For example,
                // <p>Hi</p> becomes Hi</p> on the first pass and Hi on the second.
                if (x >= 0 && y >= 0 && x < y) {
                    cleanDesc = cleanDesc.replace(cleanDesc.substring(x, y + 1), "");
                } else if (x >= 0 && y >= 0) {
                    cleanDesc = cleanDesc.substring(x, cleanDesc.length());
                } else {
                    // Stops once there is no < left, or no > after it, so text such as a < b keeps
                    // its lone <. Entities such as &amp; are left as they are.
                    break;
                }
            }
        }
        return cleanDesc;
    }

    @Exclude
    public String getParsedCredits() {
        // Returns an empty string when credits is null or nothing parses. Credits must be a JSON
        // array of objects, each with a name and a role, and each entry becomes one line in the
        // form name - role.
        String result = "";
        if (credits != null) {
            String role;
                try {
                    JSONArray jArray = new JSONArray(credits);
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_data = jArray.getJSONObject(i);
                        // Strips brackets, braces, quotes, colons and the word role from the role
                        // text. A nested value like [{"role":"writer"}] prints as writer, and a
                        // plain string like penciler passes through unchanged.
                        role = json_data.getString("role");
                        role = role.replace("role", "");
                        role = role.replace("[", "");
                        role = role.replace("{", "");
                        role = role.replace("\"", "");
                        role = role.replace("}", "");
                        role = role.replace("]", "");
                        role = role.replace(":", "");
                        result += json_data.getString("name");
                        result += " - ";
                        result += role;
                        result += "\n";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        JSONArray jArray = new JSONArray(credits);
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);
                            role = json_data.getString("roles");
                            role = role.replace("role", "");
                            role = role.replace("[", "");
                            role = role.replace("{", "");
                            role = role.replace("\"", "");
                            role = role.replace("}", "");
                            role = role.replace("]", "");
                            role = role.replace(":", "");
                            result += json_data.getString("name");
                            result += " - ";
                            result += role;
                            result += "\n";
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
        }
        return result;
    }

    public static Issue JsonToIssue(JSONObject jsonObject) {
        // The issue is created before parsing, so a failure still returns an issue holding
        // whatever setters ran before the exception.
        Issue issue = new Issue();

        try {
            // volume and image hold nested objects. getString returns their JSON text, which is
            // then parsed again into a JSONObject.
            JSONObject json_volume = new JSONObject(jsonObject.getString("volume"));
            // If any of these keys is missing, JSONException is thrown before any setter runs, so
            // the returned issue keeps only its defaults.
            String name = jsonObject.getString("name");
            String number = jsonObject.getString("issue_number");
            String coverDate = jsonObject.getString("cover_date");
            String credits = jsonObject.getString("person_credits");
            String description = jsonObject.getString("description");

            // getString turns a JSON null into the text null, so these lines map that text to an
            // empty string.
            if (name.equals("null")) name="";
            if (number.equals("null")) number="";
            if (coverDate.equals("null")) coverDate="";
            if (credits.equals("null")) credits="";
            if (description.equals("null")) description="";

            // A non-numeric id throws into the catch below, so every field from that point on
            // keeps its default.
            issue.setIssueId(Integer.parseInt(jsonObject.getString("id")));
            issue.setVolumeId(Integer.parseInt(json_volume.getString("id")));
            // An issue without an image keeps no cover, and the fields below are still read.
            if (!jsonObject.isNull("image")) {
                issue.setCoverUrl(new JSONObject(jsonObject.getString("image")).getString("super_url"));
                issue.setCoverThumbUrl(new JSONObject(jsonObject.getString("image")).getString("thumb_url"));
            }
            issue.setName(name);
            issue.setNumber(number);
            // Turns an API date such as 2015-03-04 into the device locale's medium date before
            // storing it.
            issue.setCoverDate(convertApiDate(coverDate));
            issue.setCredits(credits);
            issue.setDescription(description);
            // date_last_updated and site_detail_url are not checked, so a JSON null here is stored
            // as the text null.
            issue.setLastUpdated(jsonObject.getString("date_last_updated"));
            issue.setSiteDetail(jsonObject.getString("site_detail_url"));

        } catch (Exception e) {
            Log.e("CBC_Parser", "Error parsing Issue: " + e.toString());
        }
        return issue;
    }

    public static List<Issue> JsonArrayToIssuesList(JSONArray jsonArray, int volumeId) {
        List<Issue> result = new ArrayList<>();
        String number = "";
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                Issue issue = new Issue();
                try {
                    // Normalizes numeric issue numbers through float: 5 and 5.0 both become 5, and
                    // 12.5 stays 12.5. Text that is not a float, such as 1/2, reaches the catch
                    // and is kept as given.
                    number = Float.toString(Float.parseFloat(json_data.getString("issue_number")));
                    if (number.endsWith(".0")) number = number.replace(".0", "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    number = json_data.getString("issue_number");
                }
                issue.setName(json_data.getString("name"));
                issue.setNumber(number);
                // A non-numeric id throws NumberFormatException, which neither catch in this
                // method handles, so the exception leaves the method.
                issue.setIssueId(Integer.parseInt(json_data.getString("id")));
                // Only the name, number and the two numeric ids are filled. The volume id comes
                // from the caller, not from the JSON.
                issue.setVolumeId(volumeId);
                result.add(issue);
            }
        } catch (JSONException e1) {
            Log.e("log_tag", "Error parsing data " + e1.toString());
        }
        return result;
    }

    public boolean getSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    @BindingAdapter(value = {"imageUrl", "imageDbId"}, requireAll = false)
    public static void setImageUrl(ImageView view, String imageUrl, String imageDbId) {
        DiskCacheStrategy strategy = DiskCacheStrategy.SOURCE;
        // Either attribute may be missing. An absent imageDbId arrives as null, which keeps SOURCE
        // caching, while an empty string turns disk caching off for this load.
        if ("".equals(imageDbId)) {
            strategy = DiskCacheStrategy.NONE;
        }

        Glide.with(view.getContext())
                .load(imageUrl)
                .diskCacheStrategy(strategy)
                .into(view);
    }

    /**
     * Cached to-many relation. Null means not loaded yet; getTags fills it and resetTags clears
     * it.
     */
    private List<Tag> tags;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Cached covers. Null means not loaded yet; getCovers fills it and resetCovers clears it.
     */
    private List<IssueCover> covers;

    /**
     * Used for active entity operations.
     */
    private transient IssueDao myDao;

    /**
     * Resets the to-many relation so the next get call queries it again.
     */
    public synchronized void resetTags() {
        tags = null;
    }

    /** Resets the to-many relation so the next get call queries it again. */
    public synchronized void resetCovers() {
        covers = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public Integer getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(Integer volumeId) {
        this.volumeId = volumeId;
    }

    @Override
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    @Bindable
    public String getId() {
        // setId below fires no change notification.
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getVolumeDbId() {
        return this.volumeDbId;
    }

    public void setVolumeDbId(String volumeDbId) {
        this.volumeDbId = volumeDbId;
    }
    /** To-one relationship, resolved on first access and whenever the key changes. */
    @Exclude
    public Volume getParentVolume() {
        // Reloads only when no key has been resolved yet or when volumeDbId differs from the
        // resolved key. The load runs outside the lock, and only the assignment is synchronized.
        String __key = this.volumeDbId;
        if (parentVolume__resolvedKey == null
                || parentVolume__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VolumeDao targetDao = daoSession.getVolumeDao();
            // When no volume row has this key, load returns null, and that null is cached as the
            // parent for this key.
            Volume parentVolumeNew = targetDao.load(__key);
            synchronized (this) {
                parentVolume = parentVolumeNew;
            	parentVolume__resolvedKey = __key;
            }
        }
        return parentVolume;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setParentVolume(Volume parentVolume) {
        synchronized (this) {
            this.parentVolume = parentVolume;
            // Keeps the foreign key in step with the object, so a null parent also clears
            // volumeDbId. It records the key as resolved, so getParentVolume returns this object
            // without a query.
            volumeDbId = parentVolume == null ? null : parentVolume.getId();
            parentVolume__resolvedKey = volumeDbId;
        }
        
    }
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Exclude
    public List<Tag> getTags() {
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagDao targetDao = daoSession.getTagDao();
            // The query runs outside the lock, so two threads may both run it. The inner null
            // check keeps the first list assigned, and both threads then return that list.
            List<Tag> tagsNew = targetDao._queryIssue_Tags(id);
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Exclude
    public List<IssueCover> getCovers() {
        if (covers == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IssueCoverDao targetDao = daoSession.getIssueCoverDao();
            // Covers are selected by this issue's own id, using the same load-then-lock pattern as
            // getTags.
            List<IssueCover> coversNew = targetDao
                    ._queryIssue_Covers(id);
            synchronized (this) {
                if (covers == null) {
                    covers = coversNew;
                }
            }
        }
        return covers;
    }

    public Long getLastUpdate() {
        return this.lastUpdate;
    }

    public static String convertApiDate(String stringDate) {
        // Parses a yyyy-MM-dd date and formats it as the default locale's medium date; for
        // example, 2015-03-04 becomes Mar 4, 2015 in US English. Text that does not parse, such as
        // an empty string, is printed as a stack trace and returned unchanged.
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = stringDate;
        try {
            Date parsedDate = apiFormat.parse(stringDate);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            formattedDate = dateFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /** Key of the currently resolved parent volume. */
    private transient String parentVolume__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, refresh, update and the
        // relation getters then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIssueDao() : null;
    }

    /**
     * Cached parent object. It is current only while parentVolume__resolvedKey matches volumeDbId.
     */
    private transient Volume parentVolume;

}
