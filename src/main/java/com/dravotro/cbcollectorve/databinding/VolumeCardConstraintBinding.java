/*
 * Binds one Volume to the views of a volume card layout and keeps them in step with it. The
 * constructor looks up the views and marks everything stale. setVolume registers the volume for
 * change notices, and onFieldChange turns those notices into bits in mDirtyFlags. Each pass of
 * executeBindings takes and clears those bits, then re-reads the getters and updates the views
 * that the set bits cover. The static inflate and bind methods create instances, either from a
 * fresh inflation or from an already inflated view whose root tag matches the layout.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class VolumeCardConstraintBinding extends ViewDataBinding {
    /**
     * The label is the one view placed into slot 10 of the bindings array by its id rather than by
     * a binding tag, and no value is ever bound to it.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvVolumeTotalIssuesLabel, 10);
    }

    // views
    public final android.support.v7.widget.CardView cardView;
    public final android.widget.ImageView ivCoverThumbnail;
    public final android.widget.ImageView ivVolumeFavorite;
    public final android.widget.ImageView ivVolumeMoreMenu;
    public final android.widget.TextView tvVolumeName;
    public final android.widget.TextView tvVolumePublisher;
    public final android.widget.TextView tvVolumeTotalIssues;
    public final android.widget.TextView tvVolumeTotalIssuesLabel;
    public final android.widget.TextView tvVolumeYear;
    public final android.widget.TextView tvVolumeYourIssues;
    public final android.widget.TextView tvVolumeYourIssuesLabel;
    // variables
    private Volume mVolume;
    // dirty flag
    private long mDirtyFlags = -1L;

    public VolumeCardConstraintBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; the Volume occupies slot 0, which matches
        // updateRegistration(0, ...) and case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // Eleven slots are filled: indices 0 to 9 come from the tagged views, and index 10 comes
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.ivCoverThumbnail = (android.widget.ImageView) bindings[1];
        this.ivCoverThumbnail.setTag(null);
        this.ivVolumeFavorite = (android.widget.ImageView) bindings[8];
        this.ivVolumeFavorite.setTag(null);
        this.ivVolumeMoreMenu = (android.widget.ImageView) bindings[9];
        this.ivVolumeMoreMenu.setTag(null);
        this.tvVolumeName = (android.widget.TextView) bindings[2];
        this.tvVolumeName.setTag(null);
        this.tvVolumePublisher = (android.widget.TextView) bindings[4];
        this.tvVolumePublisher.setTag(null);
        this.tvVolumeTotalIssues = (android.widget.TextView) bindings[7];
        this.tvVolumeTotalIssues.setTag(null);
        // Unlike the other views, the label keeps its tag because it was found by id and not by a
        // binding tag.
        this.tvVolumeTotalIssuesLabel = (android.widget.TextView) bindings[10];
        this.tvVolumeYear = (android.widget.TextView) bindings[3];
        this.tvVolumeYear.setTag(null);
        this.tvVolumeYourIssues = (android.widget.TextView) bindings[6];
        this.tvVolumeYourIssues.setTag(null);
        this.tvVolumeYourIssuesLabel = (android.widget.TextView) bindings[5];
        this.tvVolumeYourIssuesLabel.setTag(null);
        setRootTag(root);
        // Marking everything dirty makes the first pass fill every bound view even if no Volume
        // has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Dirty bits are 0x1 for a replaced volume or a whole-object change, 0x2 for field id
            // 6, 0x4 for field id 8, and 0x8 for everything. Every mask tested in executeBindings
            // includes 0x8, so assigning rather than OR-ing loses nothing.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A rebind is pending whenever any dirty bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 3 is accepted. A non-null argument that is not a Volume fails the
            // cast with a ClassCastException.
            case 3:
                setVolume((Volume) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setVolume(Volume Volume) {
        // Registering under slot 0 replaces any earlier registration in that slot, so change
        // notices from the new volume arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Volume);
        this.mVolume = Volume;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified using the same id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public Volume getVolume() {
        return mVolume;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVolume((Volume) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 marks the whole volume dirty, while ids 6 and 8 set narrower bits. Returning true
     * asks for a rebind; any other field id is ignored.
     */
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 6) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String volumeId = null;
        java.lang.Integer issuesCount = null;
        java.lang.String issuesCountJavaLangObjectNullString = null;
        java.lang.String volumePublisher = null;
        boolean hasVolumeId = false;
        boolean volumeFavorite = false;
        java.lang.String volumeCoverThumbUrl = null;
        java.lang.String volumeStartYear = null;
        java.lang.String volumeName = null;
        java.lang.Long ownedIssuesCount = null;
        Volume volume = mVolume;
        java.lang.String ownedIssuesCountJavaLangObjectNullString = null;
        int volumeIdVisibility = 0;
        java.lang.String ownedIssuesCountJavaLangObjectNullJavaLangStringJavaLangObjectNullString = null;
        android.graphics.drawable.Drawable volumeFavoriteBooleanIvVolumeFavoriteAndroidDrawableIcStarBlack24dpIvVolumeFavoriteAndroidDrawableIcStarBorderBlack24dp = null;

        // 0xf is true if any of the four dirty bits is set.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0x9 covers only replacement and full invalidation, so a notice for field 6 or 8
            // alone leaves the text views untouched.
            if ((dirtyFlags & 0x9L) != 0) {
                    if (volume != null) {
                        // read volume.publisher
                        volumePublisher = volume.getPublisher();
                        // read volume.startYear
                        volumeStartYear = volume.getStartYear();
                        // read volume.volumeName
                        volumeName = volume.getVolumeName();
                        // read volume.issuesCount
                        issuesCount = volume.getIssuesCount();
                    }


                    // A null count leaves the text null; a count of 42 becomes "42".
                    if (issuesCount != null) {
                        // read volume.issuesCount.toString()
                        issuesCountJavaLangObjectNullString = issuesCount.toString();
                    }
            }
            // 0xd adds the field-8 bit, so the favorite icon is refreshed on that notice as well.
            // With a null volume, favorite stays false and the border star is chosen.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (volume != null) {
                        // read volume.favorite
                        volumeFavorite = volume.getFavorite();
                    }
                if ((dirtyFlags & 0xdL) != 0) {
                    if(volumeFavorite) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read volume.favorite ? @drawable/ic_star_black_24dp : @drawable/ic_star_border_black_24dp
                    volumeFavoriteBooleanIvVolumeFavoriteAndroidDrawableIcStarBlack24dpIvVolumeFavoriteAndroidDrawableIcStarBorderBlack24dp = ((volumeFavorite) ? (getDrawableFromResource(ivVolumeFavorite, R.drawable.ic_star_black_24dp)) : (getDrawableFromResource(ivVolumeFavorite, R.drawable.ic_star_border_black_24dp)));
            }
            // 0xb adds the field-6 bit, so the id and thumbnail URL are re-read on that notice as
            // well.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (volume != null) {
                        // read volume.id
                        volumeId = volume.getId();
                        // read volume.coverThumbUrl
                        volumeCoverThumbUrl = volume.getCoverThumbUrl();
                    }

                // Visibility is recomputed only under 0x9, so a field-6 notice alone reloads the
                // image but keeps the current visibility.
                if ((dirtyFlags & 0x9L) != 0) {

                    // read (volume.id) != null
                    hasVolumeId = (volumeId) != (null);
                if((dirtyFlags & 0x9L) != 0) {
                    if(hasVolumeId) {
                            // Bit 0x200 exists only in the local copy, and it gates the
                            // owned-count read below.
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read (volume.id) != null ? View.VISIBLE : View.GONE
                    volumeIdVisibility = ((hasVolumeId) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
        }
        // The owned count is read only when the volume has an id. safeUnbox turns a null count
        // into 0, so null gives "0" and 7 gives "7".
        if ((dirtyFlags & 0x200L) != 0) {

                if (volume != null) {
                    // read volume.ownedIssuesCount
                    ownedIssuesCount = volume.getOwnedIssuesCount();
                }


                // read String.valueOf(volume.ownedIssuesCount), a missing count reads as 0
                ownedIssuesCountJavaLangObjectNullString = java.lang.String.valueOf(DynamicUtil.safeUnbox(ownedIssuesCount));
        }
        // Without an id the owned-issues text is set to "", so a count from an earlier volume is
        // not left showing.
        if ((dirtyFlags & 0x9L) != 0) {

                // read (volume.id) != null ? String.valueOf(volume.ownedIssuesCount) : ""
                ownedIssuesCountJavaLangObjectNullJavaLangStringJavaLangObjectNullString = ((hasVolumeId) ? (ownedIssuesCountJavaLangObjectNullString) : (""));
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // This runs on replacement, a field-6 notice or full invalidation. Both arguments stay
            // null when the volume is null.
            Volume.setImageUrl(this.ivCoverThumbnail, volumeCoverThumbUrl, volumeId);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // A null id hides the favorite icon, the menu icon, the owned count and its label
            // together with GONE, which takes them out of the layout rather than leaving blank
            // space.
            this.ivVolumeFavorite.setVisibility(volumeIdVisibility);
            this.ivVolumeMoreMenu.setVisibility(volumeIdVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumeName, volumeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumePublisher, volumePublisher);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumeTotalIssues, issuesCountJavaLangObjectNullString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumeYear, volumeStartYear);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvVolumeYourIssues, ownedIssuesCountJavaLangObjectNullJavaLangStringJavaLangObjectNullString);
            this.tvVolumeYourIssues.setVisibility(volumeIdVisibility);
            this.tvVolumeYourIssuesLabel.setVisibility(volumeIdVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The star drawable chosen above is applied only when the favorite-related bits are
            // set.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivVolumeFavorite, volumeFavoriteBooleanIvVolumeFavoriteAndroidDrawableIcStarBlack24dpIvVolumeFavoriteAndroidDrawableIcStarBorderBlack24dp);
        }
    }

    public static VolumeCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static VolumeCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding for this layout, and the result is cast to this
        // class; attachToRoot decides whether the card is added to root.
        return (VolumeCardConstraintBinding) DataBindingUtil.inflate(inflater, R.layout.volume_card_constraint, root,
                attachToRoot, bindingComponent);
    }

    public static VolumeCardConstraintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static VolumeCardConstraintBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and not attached, then bound through the tag check
        // in bind.
        return bind(inflater.inflate(R.layout.volume_card_constraint, null, false), bindingComponent);
    }

    public static VolumeCardConstraintBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static VolumeCardConstraintBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, so a view from any other layout fails here with a
        // RuntimeException instead of a cast error later.
        if (!"layout/volume_card_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VolumeCardConstraintBinding(bindingComponent, view);
    }
}
