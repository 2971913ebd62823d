/*
 * Binds a Volume to a form of five text fields in both directions. executeBindings copies the
 * volume's cover URL, details URL, name, publisher and start year into the EditTexts, and text
 * watchers send user edits back through the volume's setters. Shared state is one volume reference
 * plus a dirty-flag word guarded by synchronized(this). setVolume, volume change callbacks and
 * invalidateAll set bits and request a rebind, and executeBindings consumes those bits. Instances
 * come from the static inflate and bind methods, which check the root's layout tag before the
 * constructor maps the views.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class VolumeUserConstraintBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by resource id and placed in array slots 6 to 9,
     * after slots 0 to 5, which mapBindings fills from the tagged views that do have expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivCover, 6);
        sViewsWithIds.put(R.id.cover_separator, 7);
        sViewsWithIds.put(R.id.volume_separator, 8);
        sViewsWithIds.put(R.id.issue_detail_label, 9);
    }
    // views
    @NonNull
    public final android.view.View coverSeparator;
    @NonNull
    public final android.widget.EditText etCoverUrl;
    @NonNull
    public final android.widget.TextView issueDetailLabel;
    @NonNull
    public final android.widget.ImageView ivCover;
    /**
     * Kept private because the root ScrollView, slot 0, is only needed to clear its tag.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    public final android.widget.EditText volumeInfoDetailUrl;
    @NonNull
    public final android.widget.EditText volumeInfoName;
    @NonNull
    public final android.widget.EditText volumeInfoPublisher;
    @NonNull
    public final android.widget.EditText volumeInfoStartYear;
    @NonNull
    public final android.view.View volumeSeparator;
    // variables
    @Nullable
    private Volume mVolume;
    // listeners
    private android.databinding.InverseBindingListener etCoverUrlandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the cover URL field's text changes, through the watcher attached in
        // executeBindings, and stores the field's current text on the bound volume.
        @Override
        public void onChange() {
            // Inverse of volume.coverUrl
            //         is volume.setCoverUrl((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCoverUrl);
            // localize variables for thread safety
            // volume
            com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;
            // volume != null
            boolean volumeJavaLangObjectNull = false;

            // With no volume bound, the typed text is kept only in the field and nothing else is
            // updated.
            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volume.setCoverUrl(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener volumeInfoDetailUrlandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern for the details URL field: its text goes to setDetailsUrl, and only when a
        // volume is bound.
        @Override
        public void onChange() {
            // Inverse of volume.detailsUrl
            //         is volume.setDetailsUrl((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(volumeInfoDetailUrl);
            // localize variables for thread safety
            // volume
            com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;
            // volume != null
            boolean volumeJavaLangObjectNull = false;

            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volume.setDetailsUrl(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener volumeInfoNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern for the name field, written through setVolumeName.
        @Override
        public void onChange() {
            // Inverse of volume.volumeName
            //         is volume.setVolumeName((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(volumeInfoName);
            // localize variables for thread safety
            // volume
            com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;
            // volume != null
            boolean volumeJavaLangObjectNull = false;

            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volume.setVolumeName(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener volumeInfoPublisherandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern for the publisher field, written through setPublisher.
        @Override
        public void onChange() {
            // Inverse of volume.publisher
            //         is volume.setPublisher((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(volumeInfoPublisher);
            // localize variables for thread safety
            // volume != null
            boolean volumeJavaLangObjectNull = false;
            // volume
            com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;

            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volume.setPublisher(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener volumeInfoStartYearandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern for the start year field, which is stored as text through setStartYear and
        // is not converted to a number here.
        @Override
        public void onChange() {
            // Inverse of volume.startYear
            //         is volume.setStartYear((String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(volumeInfoStartYear);
            // localize variables for thread safety
            // volume
            com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;
            // volume != null
            boolean volumeJavaLangObjectNull = false;

            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volume.setStartYear(callbackArg_0);
            }
        }
    };

    /**
     * The 1 passed to super reserves one observable slot, the volume that setVolume registers as
     * local field 0. mapBindings walks the view tree into 10 slots, and the casts below depend on
     * that numbering matching the layout.
     */
    public VolumeUserConstraintBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.coverSeparator = (android.view.View) bindings[7];
        this.etCoverUrl = (android.widget.EditText) bindings[1];
        // Clears the tag that mapBindings used to locate this view, so the view's tag is free
        // again.
        this.etCoverUrl.setTag(null);
        this.issueDetailLabel = (android.widget.TextView) bindings[9];
        this.ivCover = (android.widget.ImageView) bindings[6];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.volumeInfoDetailUrl = (android.widget.EditText) bindings[5];
        this.volumeInfoDetailUrl.setTag(null);
        this.volumeInfoName = (android.widget.EditText) bindings[2];
        this.volumeInfoName.setTag(null);
        this.volumeInfoPublisher = (android.widget.EditText) bindings[3];
        this.volumeInfoPublisher.setTag(null);
        this.volumeInfoStartYear = (android.widget.EditText) bindings[4];
        this.volumeInfoStartYear.setTag(null);
        this.volumeSeparator = (android.view.View) bindings[8];
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2, so the first executeBindings both fills
        // the texts (mask 0x3) and attaches the text watchers (mask 0x2).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do, because the flags are reset
            // only there.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 3 is the only id accepted here; any other id returns false, so the caller
        // can tell the value was not applied.
        boolean variableSet = true;
        switch (variableId) {
            case 3 :
                setVolume((Volume) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setVolume(@Nullable Volume Volume) {
        // Moves observation to the new volume as local field 0, so that volume's change
        // notifications reach onFieldChange.
        updateRegistration(0, Volume);
        this.mVolume = Volume;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh the five texts without adding watchers again.
            // For example, flags 0x0 become 0x1, and 0x1 & 0x3 is nonzero, while 0x1 & 0x2 is
            // zero.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 3 has a new value.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public Volume getVolume() {
        return mVolume;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the volume registered in setVolume; any other local field id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeVolume((Volume) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        // Only field id 0 marks the volume dirty. A notification with any other field id returns
        // false and does not refresh the texts.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a change that arrives
            // while the views are being updated sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String volumeDetailsUrl = null;
        java.lang.String volumePublisher = null;
        java.lang.String volumeStartYear = null;
        // localize variables for thread safety
        // volume != null
        boolean volumeJavaLangObjectNull = false;
        java.lang.String volumeVolumeName = null;
        java.lang.String volumeCoverUrl = null;
        // volume
        com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;

        // Getters run only when bit 0x1 or 0x2 is set and a volume is bound. With a null volume,
        // all five strings stay null and are still passed to setText below.
        if ((dirtyFlags & 0x3L) != 0) {
            volumeJavaLangObjectNull = (volume) != (null);
            if (volumeJavaLangObjectNull) {
                volumeDetailsUrl = volume.getDetailsUrl();
                volumePublisher = volume.getPublisher();
                volumeStartYear = volume.getStartYear();
                volumeVolumeName = volume.getVolumeName();
                volumeCoverUrl = volume.getCoverUrl();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCoverUrl, volumeCoverUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoDetailUrl, volumeDetailsUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoName, volumeVolumeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoPublisher, volumePublisher);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoStartYear, volumeStartYear);
        }
        // Watchers are attached only on a 0x2 pass from invalidateAll, so a plain setVolume pass
        // (0x1) keeps the ones already in place. Each watcher's inverse listener calls the
        // matching onChange above.
        if ((dirtyFlags & 0x2L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCoverUrl, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCoverUrlandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.volumeInfoDetailUrl, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, volumeInfoDetailUrlandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.volumeInfoName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, volumeInfoNameandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.volumeInfoPublisher, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, volumeInfoPublisherandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.volumeInfoStartYear, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, volumeInfoStartYearandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): volume
        flag 1 (0x2L): null
    flag mapping end*/

    @NonNull
    public static VolumeUserConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VolumeUserConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates volume_user_constraint and returns its binding; the cast
        // depends on that layout producing this class.
        return (VolumeUserConstraintBinding) DataBindingUtil.inflate(inflater, R.layout.volume_user_constraint, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static VolumeUserConstraintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VolumeUserConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.volume_user_constraint, null, false), bindingComponent);
    }
    @NonNull
    public static VolumeUserConstraintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VolumeUserConstraintBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. Any other value, null included, throws
        // before any view is mapped.
        if (!"layout/volume_user_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VolumeUserConstraintBinding(bindingComponent, view);
    }
}
