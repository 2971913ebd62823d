package com.dravotro.cbcollectorve.Entities;

import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.Exclude;
import com.dravotro.cbcollectorve.BR;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;
import org.json.JSONException;
import org.json.JSONObject;

@Entity(nameInDb="VOLUME")
public class Volume extends GreenFireEntity {

    @Id
    private String id;
    @Index
    private Integer volumeId;
        // JSON keys: results>id
    private String volumeName;
        // JSON keys: results>name
    private Integer issuesCount;
        // JSON keys: results>count_of_issues
    private String dateLastUpdate;
        // JSON keys: results>date_last_updated
    private String coverUrl;
        // JSON keys: results>image>super_url
    private String coverThumbUrl;
        // JSON keys: results>image>thumb_url
    private String detailsUrl;
        //JSON keys: results>site_detail_url
    private String startYear;
        // JSON keys: results>start_year
    private String publisher;
        // JSON keys: results>publisher>name
    private String issuesJSON;
        // JSON keys: results>issues
    private boolean favorite;
    private boolean active;
    private Long lastUpdate = 0L;

    @ToMany(joinProperties = {
            @JoinProperty(name = "volumeDbId", referencedName = "id")
    })
    @OrderBy("issueNumber ASC")
    private List<Issue> issues;

    @ToMany(joinProperties = {
            @JoinProperty(name = "volumeDbId", referencedName = "id")
    })
    private List<Tag> tags;


    @Generated(hash = 541075278)
    public Volume() {
    }

    @Generated(hash = 1501696654)
    public Volume(String id, Integer volumeId, Integer issuesCount,
            String volumeName, String dateLastUpdate, String coverUrl,
            String coverThumbUrl, String detailsUrl, String startYear,
            String publisher, String issuesJSON, boolean favorite, boolean active,
            Long lastUpdate) {
        this.id = id;
        this.volumeId = volumeId;
        this.issuesCount = issuesCount;
        this.volumeName = volumeName;
        this.dateLastUpdate = dateLastUpdate;
        this.coverUrl = coverUrl;
        this.coverThumbUrl = coverThumbUrl;
        this.detailsUrl = detailsUrl;
        this.startYear = startYear;
        this.publisher = publisher;
        this.issuesJSON = issuesJSON;
        this.favorite = favorite;
        this.active = active;
        this.lastUpdate = lastUpdate;
    }


    public Integer getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(Integer volumeId) {
        this.volumeId = volumeId;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public Integer getIssuesCount() {
        return issuesCount;
    }

    public void setIssuesCount(Integer issuesCount) {
        this.issuesCount = issuesCount;
    }

    public String getDateLastUpdate() {
        return dateLastUpdate;
    }

    public void setDateLastUpdate(String dateLastUpdate) {
        this.dateLastUpdate = dateLastUpdate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Bindable
    public String getCoverThumbUrl() {
        return coverThumbUrl;
    }

    public void setCoverThumbUrl(String coverThumbUrl) {
        this.coverThumbUrl = coverThumbUrl;
        notifyPropertyChanged(BR.coverThumbUrl);
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    @Bindable
    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        notifyPropertyChanged(BR.favorite);
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Bindable
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyPropertyChanged(BR.active);
    }

    public String getIssuesJSON() {
        return issuesJSON;
    }

    public void setIssuesJSON(String issuesJSON) {
        this.issuesJSON = issuesJSON;
    }

    public static Volume JsonToVolume(JSONObject jsonVolume) {
        Volume volume = new Volume();

        try {
            volume.setVolumeId(Integer.parseInt(jsonVolume.getString("id")));
            // A volume without an image keeps no cover, and the fields below are still read.
            if (!jsonVolume.isNull("image")) {
                volume.setCoverUrl(new JSONObject(jsonVolume.getString("image")).getString("super_url"));
                volume.setCoverThumbUrl(new JSONObject(jsonVolume.getString("image")).getString("thumb_url"));
            }
            volume.setIssuesCount(Integer.parseInt(jsonVolume.getString("count_of_issues")));
            volume.setDateLastUpdate(jsonVolume.getString("date_last_updated"));

            if (!jsonVolume.isNull("issues")) {
                volume.setIssuesJSON(jsonVolume.getJSONArray("issues").toString());
            }
            volume.setVolumeName(jsonVolume.getString("name"));
            volume.setDetailsUrl(jsonVolume.getString("site_detail_url"));
            volume.setStartYear(jsonVolume.getString("start_year"));

            if (!jsonVolume.isNull("publisher")) {
                volume.setPublisher(jsonVolume.getJSONObject("publisher").getString("name"));
            } else {
                volume.setPublisher("");
            }
            volume.setActive(true);
            volume.setFavorite(false);
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex.toString());
        }
        return volume;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    @Override
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @BindingAdapter("imageUrl")
    public static void setImageUrl(ImageView view, String imageUrl) {
        Glide.with(view.getContext()).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    @BindingAdapter(value = {"imageThumbUrl", "imageDbId"}, requireAll = false)
    public static void setImageUrl(ImageView view, String imageUrl, String imageDbId) {

        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
        if ("".equals(imageDbId)) {
            // no database id: do not cache the image on disk
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        Glide.with(view.getContext()).load(imageUrl)
                .diskCacheStrategy(diskCacheStrategy).into(view);
    }


    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 806293336)
    public synchronized void resetIssues() {
        issues = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1012869510)
    public synchronized void resetTags() {
        tags = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    @Generated(hash = 128553479)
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
    @Generated(hash = 1942392019)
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
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Exclude
    @Generated(hash = 555929458)
    public List<Issue> getIssues() {
        if (issues == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IssueDao targetDao = daoSession.getIssueDao();
            List<Issue> issuesNew = targetDao._queryVolume_Issues(id);
            synchronized (this) {
                if (issues == null) {
                    issues = issuesNew;
                }
            }
        }
        return issues;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Exclude
    @Generated(hash = 573565467)
    public List<Tag> getTags() {
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagDao targetDao = daoSession.getTagDao();
            List<Tag> tagsNew = targetDao._queryVolume_Tags(id);
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    @Generated(hash = 1120740965)
    private transient VolumeDao myDao;

    /** Used for active entity operations. */
    @Generated(hash = 1909028745)
    private transient DaoSession daoSession;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 1791181864)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVolumeDao() : null;
    }

    @Exclude
    public Long getOwnedIssuesCount() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        IssueDao targetDao = daoSession.getIssueDao();
        return targetDao.queryBuilder().where(
            IssueDao.Properties.VolumeDbId.eq(this.id),
            IssueDao.Properties.Own.eq(true)).count();
    }
}
