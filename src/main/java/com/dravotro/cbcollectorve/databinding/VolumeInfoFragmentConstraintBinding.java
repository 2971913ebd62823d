/*
 * Connects the views of the volume info layout to one Issue and one Volume, both observed for
 * property changes. Setters and observed changes each OR a bit into mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits, reads only the properties whose bits
 * are set, and pushes the values into the views. Bit 0x1 marks a new issue and 0x2 a new volume;
 * 0x4, 0x8 and 0x10 mark single property changes; 0x20 is a full refresh that every view mask
 * includes. The static inflate and bind methods build the binding either from the layout resource
 * or from an already inflated root view.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class VolumeInfoFragmentConstraintBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no bound expression are found by resource ID and placed in bindings slots 11 to
     * 18. Slots 0 to 10 hold the views found by their binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvPullListLabel, 11);
        sViewsWithIds.put(R.id.volume_separator, 12);
        sViewsWithIds.put(R.id.issue_info_description, 13);
        sViewsWithIds.put(R.id.next_issue_separator, 14);
        sViewsWithIds.put(R.id.tags_label, 15);
        sViewsWithIds.put(R.id.volume_info_tags, 16);
        sViewsWithIds.put(R.id.tag_separator, 17);
        sViewsWithIds.put(R.id.issue_detail_label, 18);
    }
    /**
     * Slot 0 of the bindings array, the layout's root view.
     */
    private final android.widget.ScrollView rootScrollView;
    private Issue mIssue;
    private Volume mVolume;

    public final android.widget.TextView issueDetailLabel;
    public final android.widget.TextView issueInfoDescription;
    public final android.widget.ImageView ivBackgroundImage;
    public final android.widget.ImageView ivCover;
    public final android.widget.ImageView ivNextIssueThumbnail;
    public final android.view.View nextIssueSeparator;
    public final android.view.View tagSeparator;
    public final android.widget.TextView tagsLabel;
    public final android.widget.TextView tvPullListLabel;
    public final android.widget.TextView volumeInfoActive;
    public final android.widget.TextView volumeInfoDetailUrl;
    public final android.widget.ImageView volumeInfoFavorite;
    public final android.widget.TextView volumeInfoNextReadName;
    public final android.widget.TextView volumeInfoNextReadNumber;
    public final android.widget.TextView volumeInfoPublisher;
    public final android.widget.TextView volumeInfoStartYear;
    public final android.widget.TextView volumeInfoTags;
    public final android.view.View volumeSeparator;
    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll replaces it
     * with 0x20. It is read and written only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = -1L;

    public VolumeInfoFragmentConstraintBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 2 reserves two observable slots: slot 0 watches the issue and slot 1 the volume,
        // matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // 19 is the size of the bindings array, one slot for each view from index 0 through 18.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.issueDetailLabel = (android.widget.TextView) bindings[18];
        this.issueInfoDescription = (android.widget.TextView) bindings[13];
        this.ivBackgroundImage = (android.widget.ImageView) bindings[1];
        // Clears the tag used to locate this view, as for every tagged view below; views found by
        // ID are left as they are.
        this.ivBackgroundImage.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[2];
        this.ivCover.setTag(null);
        this.ivNextIssueThumbnail = (android.widget.ImageView) bindings[7];
        this.ivNextIssueThumbnail.setTag(null);
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.nextIssueSeparator = (android.view.View) bindings[14];
        this.tagSeparator = (android.view.View) bindings[17];
        this.tagsLabel = (android.widget.TextView) bindings[15];
        this.tvPullListLabel = (android.widget.TextView) bindings[11];
        this.volumeInfoActive = (android.widget.TextView) bindings[5];
        this.volumeInfoActive.setTag(null);
        this.volumeInfoDetailUrl = (android.widget.TextView) bindings[10];
        this.volumeInfoDetailUrl.setTag(null);
        this.volumeInfoFavorite = (android.widget.ImageView) bindings[6];
        this.volumeInfoFavorite.setTag(null);
        this.volumeInfoNextReadName = (android.widget.TextView) bindings[9];
        this.volumeInfoNextReadName.setTag(null);
        this.volumeInfoNextReadNumber = (android.widget.TextView) bindings[8];
        this.volumeInfoNextReadNumber.setTag(null);
        this.volumeInfoPublisher = (android.widget.TextView) bindings[3];
        this.volumeInfoPublisher.setTag(null);
        this.volumeInfoStartYear = (android.widget.TextView) bindings[4];
        this.volumeInfoStartYear.setTag(null);
        this.volumeInfoTags = (android.widget.TextView) bindings[16];
        this.volumeSeparator = (android.view.View) bindings[12];
        // Links the root view back to this binding object.
        setRootTag(root);
        // Schedules the first full pass, so the views are filled as soon as variables are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because 0x20 is part of every mask tested in
                // executeBindings and already covers any other pending bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the -1 left from field initialisation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 3 are the same ids that setIssue and setVolume pass to notifyPropertyChanged.
        // A variable of the wrong type fails the cast with ClassCastException.
        if (1 == variableId) {
            setIssue((Issue) variable);
        }
        else if (3 == variableId) {
            setVolume((Volume) variable);
        }
        else {
            // Unknown ids leave the binding untouched and return false, so the caller can tell the
            // variable is not used here.
            variableSet = false;
        }
            return variableSet;
    }

    public void setIssue(Issue Issue) {
        // Moves the slot-0 observer to the new issue, so its property changes reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, Issue);
        this.mIssue = Issue;
        synchronized(this) {
            // 0x1 falls in masks 0x21 and 0x25, so the next pass refreshes the issue name, the
            // number text, and the thumbnail's visibility and URL.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public Issue getIssue() {
        return mIssue;
    }
    public void setVolume(Volume Volume) {
        // Moves the slot-1 observer to the new volume, so its changes arrive with localFieldId 1.
        updateRegistration(1, Volume);
        this.mVolume = Volume;
        synchronized(this) {
            // 0x2 falls in masks 0x22, 0x2a and 0x32. A pass with flags 0x2 therefore updates the
            // cover images, the three volume texts, the active text and the favorite icon.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public Volume getVolume() {
        return mVolume;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by observer slot: 0 is the issue and 1 is the volume. Any other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeIssue((Issue) object, fieldId);
            case 1 :
                return onChangeVolume((Volume) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIssue(Issue Issue, int fieldId) {
        // Field id 0 is treated like replacing the issue and marks the same bit that setIssue
        // uses.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // only the cover thumbnail depends on this flag
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // For any other field no bit is set, and returning false means no rebind follows.
        return false;
    }
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        // Field id 0 is treated like replacing the volume and marks the same bit that setVolume
        // uses.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 4) {
            // only the active text depends on this flag
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // only the favorite icon depends on this flag
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Volume fields other than 0, 4 and 8 set no bit and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String issueName = null;
        java.lang.String volumeActiveText = null;
        int issueVisibility = 0;
        boolean issueNull = false;
        java.lang.String issueCoverThumbUrl = null;
        android.graphics.drawable.Drawable volumeInfoFavoruteSrcVolumeFavoriteTrueVolumeInfoFavoruteSrcIcStarBlack24dpVolumeInfoFavoruteSrcIcStarBorderBlack24dp = null;
        java.lang.String volumePublisher = null;
        boolean volumeFavoriteTrue = false;
        java.lang.String volumeStartYear = null;
        java.lang.String volumeInfoNextReadNumberVolumeInfoNextReadNumberIssueNumberNoUnreadIssues = null;
        java.lang.String volumeCoverUrl = null;
        boolean volumeActive = false;
        // The fields are read once, so this whole pass works from a single issue and a single
        // volume.
        Issue mIssue = this.mIssue;
        Volume mVolume = this.mVolume;
        java.lang.String volumeDetailsUrl = null;

        // The issue block runs for 0x1, 0x4 or 0x20. For example, a field-6 change sets only 0x4;
        // 0x4 & 0x21 is 0, so only the thumbnail URL is re-read.
        if ((dirtyFlags & 0x25L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                if (mIssue != null) {
                    // read mIssue.name
                    issueName = mIssue.getName();
                }
                // read mIssue == null
                issueNull = (mIssue) == (null);
                if ((dirtyFlags & 0x21L) != 0) {
                    if (issueNull) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80L;
                    }
                }


                // read mIssue == null ? "No unread issues" : String.format("#%s", mIssue.number)
                volumeInfoNextReadNumberVolumeInfoNextReadNumberIssueNumberNoUnreadIssues = ((issueNull) ? ("No unread issues") : (String.format("#%s", (mIssue != null ? mIssue.getNumber() : null))));
                // read mIssue == null ? View.INVISIBLE : View.VISIBLE
                issueVisibility = ((issueNull) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            // Read for any of 0x1, 0x4 or 0x20, so a change to issue field 6 alone still refreshes
            // the thumbnail.
            if (mIssue != null) {
                // read mIssue.coverThumbUrl
                issueCoverThumbUrl = mIssue.getCoverThumbUrl();
            }
        }
        // The volume block runs for 0x2, 0x8, 0x10 or 0x20. Each inner mask adds only the
        // single-property bit that its view depends on.
        if ((dirtyFlags & 0x3aL) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                // A null volume leaves these four strings null, so the texts are set to null and
                // the images receive a null URL.
                if (mVolume != null) {
                    // read mVolume.detailsUrl
                    volumeDetailsUrl = mVolume.getDetailsUrl();
                    // read mVolume.publisher
                    volumePublisher = mVolume.getPublisher();
                    // read mVolume.startYear
                    volumeStartYear = mVolume.getStartYear();
                    // read mVolume.coverUrl
                    volumeCoverUrl = mVolume.getCoverUrl();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // With a null volume this stays false, which selects the border star.
                if (mVolume != null) {
                    // read mVolume.favorite
                    volumeFavoriteTrue = mVolume.getFavorite();
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    if (volumeFavoriteTrue) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }


                // read mVolume.favorite ? ic_star_black_24dp : ic_star_border_black_24dp
                volumeInfoFavoruteSrcVolumeFavoriteTrueVolumeInfoFavoruteSrcIcStarBlack24dpVolumeInfoFavoruteSrcIcStarBorderBlack24dp = (volumeFavoriteTrue) ? (getDrawableFromResource(volumeInfoFavorite, R.drawable.ic_star_black_24dp)) : (getDrawableFromResource(volumeInfoFavorite, R.drawable.ic_star_border_black_24dp));
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (mVolume != null) {
                    // read mVolume.active
                    volumeActive = mVolume.getActive();
                }
                if ((dirtyFlags & 0x2aL) != 0) {
                    if (volumeActive) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read mVolume.active ? "Active" : "Not Active"
                volumeActiveText = (volumeActive) ? ("Active") : ("Not Active");
            }
        }

        // Only a new volume or a full refresh rewrites the cover images and the three texts; the
        // 0x8 and 0x10 property bits skip this block.
        if ((dirtyFlags & 0x22L) != 0) {
            // The background and the cover both show the volume cover URL, and each call passes
            // null as the third argument.
            com.dravotro.cbcollectorve.Entities.Issue.setImageUrl(this.ivBackgroundImage, volumeCoverUrl, (java.lang.String) null);
            com.dravotro.cbcollectorve.Entities.Issue.setImageUrl(this.ivCover, volumeCoverUrl, (java.lang.String) null);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoDetailUrl, volumeDetailsUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoPublisher, volumePublisher);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoStartYear, volumeStartYear);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // Visibility is applied before the thumbnail URL below. With a null issue the view is
            // hidden while its URL becomes null.
            this.ivNextIssueThumbnail.setVisibility(issueVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoNextReadName, issueName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoNextReadNumber, volumeInfoNextReadNumberVolumeInfoNextReadNumberIssueNumberNoUnreadIssues);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // Runs for the issue bits and the field-6 bit, using the URL read in the 0x25 block.
            com.dravotro.cbcollectorve.Entities.Issue.setImageUrl(this.ivNextIssueThumbnail, issueCoverThumbUrl, (java.lang.String) null);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // Runs for 0x2, 0x8 or 0x20; for example, a change to volume field 4 updates only this
            // text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoActive, volumeActiveText);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Runs for 0x2, 0x10 or 0x20, swapping between the filled and the border star.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.volumeInfoFavorite, volumeInfoFavoruteSrcVolumeFavoriteTrueVolumeInfoFavoruteSrcIcStarBlack24dpVolumeInfoFavoruteSrcIcStarBorderBlack24dp);
        }
    }

    public static VolumeInfoFragmentConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Without a component argument, the default component registered with DataBindingUtil is
        // used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VolumeInfoFragmentConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, attaching it to root only
        // when attachToRoot is true.
        return (VolumeInfoFragmentConstraintBinding) DataBindingUtil.inflate(inflater, R.layout.volume_info_fragment_constraint, root, attachToRoot, bindingComponent);
    }
    public static VolumeInfoFragmentConstraintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VolumeInfoFragmentConstraintBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds the new root view through the tag check in bind.
        return bind(inflater.inflate(R.layout.volume_info_fragment_constraint, null, false), bindingComponent);
    }
    public static VolumeInfoFragmentConstraintBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VolumeInfoFragmentConstraintBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag; any other tag, or none, throws a
        // RuntimeException that shows the tag it found.
        if (!"layout/volume_info_fragment_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VolumeInfoFragmentConstraintBinding(bindingComponent, view);
    }
}
