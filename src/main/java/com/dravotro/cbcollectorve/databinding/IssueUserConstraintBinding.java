/*
 * Connects an issue-editing screen's views to an Issue and a Volume with two-way binding. Seven
 * EditText fields push edits back into the held Issue through text-change listeners, and
 * executeBindings copies Issue and Volume values into the views. Setters and observed property
 * changes OR bits into mDirtyFlags and request a rebind; executeBindings then takes and clears
 * those bits and updates only the views whose bits are set. The constructor's invalidateAll is
 * what attaches the text listeners, so edits flow back only once a binding has been built through
 * inflate or bind.
 */
package com.dravotro.cbcollectorve.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class IssueUserConstraintBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to binding slots 9 to 16: views looked up by id that carry no bound
        // expression.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_separator, 9);
        sViewsWithIds.put(R.id.ivCover, 10);
        sViewsWithIds.put(R.id.cover_separator, 11);
        sViewsWithIds.put(R.id.issue_info_separator, 12);
        sViewsWithIds.put(R.id.description_separator, 13);
        sViewsWithIds.put(R.id.credits_label, 14);
        sViewsWithIds.put(R.id.credits_separator, 15);
        sViewsWithIds.put(R.id.issue_detail_label, 16);
    }
    // views
    public final android.view.View coverSeparator;
    /**
     * Slots 9 to 16 of the mapped bindings fill the separators, labels and cover image; slots 0 to
     * 8 hold the bound views.
     */
    public final android.widget.TextView creditsLabel;
    public final android.view.View creditsSeparator;
    public final android.view.View descriptionSeparator;
    public final android.widget.EditText etCoverUrl;
    public final android.widget.TextView issueDetailLabel;
    public final android.widget.EditText issueInfoDate;
    public final android.widget.EditText issueInfoDescription;
    public final android.widget.EditText issueInfoDetailUrl;
    public final android.widget.EditText issueInfoNumber;
    public final android.widget.EditText issueInfoPersonCredits;
    public final android.view.View issueInfoSeparator;
    public final android.widget.TextView issueInfoVolumeName;
    public final android.widget.ImageView ivCover;
    public final android.widget.ScrollView scrollView1;
    public final android.view.View titleSeparator;
    public final android.widget.EditText volumeInfoName;
    // variables
    private Issue mIssue;
    /**
     * The Volume only feeds the read-only issueInfoVolumeName text; no listener writes back into
     * it.
     */
    private Volume mVolume;
    // listeners
    private android.databinding.InverseBindingListener etCoverUrlandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs on each text change in etCoverUrl, storing the current text as the Issue's cover
        // URL; with no Issue set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of issue.coverUrl
            //         is issue.setCoverUrl(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCoverUrl);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setCoverUrl(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener issueInfoDateandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the date field's text into the Issue's cover date, or drops it when no Issue is
        // set.
        @Override
        public void onChange() {
            // Inverse of issue.coverDate
            //         is issue.setCoverDate(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(issueInfoDate);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setCoverDate(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener issueInfoDescriptionandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the description field's text into the Issue, or drops it when no Issue is set.
        @Override
        public void onChange() {
            // Inverse of issue.description
            //         is issue.setDescription(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(issueInfoDescription);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setDescription(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener issueInfoDetailUrlandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the detail URL field's text into the Issue's site detail, or drops it when no
        // Issue is set.
        @Override
        public void onChange() {
            // Inverse of issue.siteDetail
            //         is issue.setSiteDetail(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(issueInfoDetailUrl);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setSiteDetail(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener issueInfoNumberandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the number field's text into the Issue, or drops it when no Issue is set.
        @Override
        public void onChange() {
            // Inverse of issue.number
            //         is issue.setNumber(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(issueInfoNumber);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setNumber(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener issueInfoPersonCreditsandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Writes the credits field's text into the Issue, or drops it when no Issue is set.
        @Override
        public void onChange() {
            // Inverse of issue.credits
            //         is issue.setCredits(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(issueInfoPersonCredits);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setCredits(callbackArg_0);
            }
        }
    };
    private android.databinding.InverseBindingListener volumeInfoNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Despite the view's name, edits here go to the Issue's name, not to the Volume.
        @Override
        public void onChange() {
            // Inverse of issue.name
            //         is issue.setName(((java.lang.String) callbackArg_0))
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(volumeInfoName);
            // localize variables for thread safety
            // issue
            Issue issue = mIssue;
            // issue != null
            boolean issueJavaLangObjectNull = false;



            issueJavaLangObjectNull = (issue) != (null);
            if (issueJavaLangObjectNull) {




                issue.setName(callbackArg_0);
            }
        }
    };
    // Dirty Notifier
    private long mDirtyFlags = -1L;
    // ViewDataBinding Override Methods

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 means the Issue was replaced or fully changed, 0x2 the Volume,
                // 0x4 Issue field id 7, and 0x8 a full refresh. Assigning 0x8 instead of OR-ing
                // still reaches every view, because each mask in executeBindings includes 0x8. It
                // is also the only bit that attaches the text listeners.
                mDirtyFlags = 0x8L;
        }
        // Defers the view updates to a later executeBindings pass instead of updating them here.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including right after construction, since
            // invalidateAll leaves 0x8.
            return mDirtyFlags != 0L;
        }
    }


    public IssueUserConstraintBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observed objects: slot 0 holds the Issue and slot 1 the Volume, matching the
        // updateRegistration calls.
        super(bindingComponent, root, 2);
        // Walks the view tree into 17 slots: tagged bound views land at 0 to 8, and id-listed
        // views at 9 to 16.
        final java.lang.Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.coverSeparator = (android.view.View) bindings[11];
        this.creditsLabel = (android.widget.TextView) bindings[14];
        this.creditsSeparator = (android.view.View) bindings[15];
        this.descriptionSeparator = (android.view.View) bindings[13];
        this.etCoverUrl = (android.widget.EditText) bindings[2];
        // Clears the marker tag that mapping used on each bound view.
        this.etCoverUrl.setTag(null);
        this.issueDetailLabel = (android.widget.TextView) bindings[16];
        this.issueInfoDate = (android.widget.EditText) bindings[5];
        this.issueInfoDate.setTag(null);
        this.issueInfoDescription = (android.widget.EditText) bindings[6];
        this.issueInfoDescription.setTag(null);
        this.issueInfoDetailUrl = (android.widget.EditText) bindings[8];
        this.issueInfoDetailUrl.setTag(null);
        this.issueInfoNumber = (android.widget.EditText) bindings[3];
        this.issueInfoNumber.setTag(null);
        this.issueInfoPersonCredits = (android.widget.EditText) bindings[7];
        this.issueInfoPersonCredits.setTag(null);
        this.issueInfoSeparator = (android.view.View) bindings[12];
        this.issueInfoVolumeName = (android.widget.TextView) bindings[1];
        this.issueInfoVolumeName.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[10];
        this.scrollView1 = (android.widget.ScrollView) bindings[0];
        this.scrollView1.setTag(null);
        this.titleSeparator = (android.view.View) bindings[9];
        this.volumeInfoName = (android.widget.EditText) bindings[4];
        this.volumeInfoName.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Sets the full-refresh bit so the first pass fills every view and attaches the text
        // listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 routes to setIssue and 3 to setVolume; any other id returns false, telling
        // the caller this layout has no such variable. A wrong object type for a known id fails
        // with ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setIssue((Issue) variable);
        }
        else if (3 == variableId) {
            setVolume((Volume) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIssue(Issue Issue) {
        // Moves change observation to the new Issue under slot 0, so its later property changes
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Issue);
        this.mIssue = Issue;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread every Issue field, the cover URL included.
            mDirtyFlags |= 0x1L;
        }
        // Notifies this binding's own listeners under variable id 1, the same id setVariable uses
        // for the Issue.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public Issue getIssue() {
        return mIssue;
    }
    public void setVolume(Volume Volume) {
        // Observes the new Volume under slot 1.
        updateRegistration(1, Volume);
        this.mVolume = Volume;
        synchronized(this) {
            // Bit 0x2 limits the next pass to the volume name view.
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
        // localFieldId is the slot given to updateRegistration: 0 for the Issue, 1 for the Volume.
        // Returns true only when a dirty bit was set, meaning a rebind is wanted.
        switch (localFieldId) {
            case 0 :
                return onChangeIssue((Issue) object, fieldId);
            case 1 :
                return onChangeVolume((Volume) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIssue(Issue Issue, int fieldId) {
        // fieldId 0 means any property may have changed, so this takes the same path as replacing
        // the Issue.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        // Only a whole-object change of the Volume (fieldId 0) refreshes its view; individual
        // property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes arriving while views update
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts null, so a null Issue or Volume blanks its views instead of leaving
        // old text.
        java.lang.String issueSiteDetail = null;
        java.lang.String issueNumber = null;
        java.lang.String issueName = null;
        java.lang.String issueDescription = null;
        java.lang.String volumeVolumeName = null;
        java.lang.String issueCoverDate = null;
        Issue issue = mIssue;
        java.lang.String issueCoverUrl = null;
        Volume volume = mVolume;
        java.lang.String issueCredits = null;

        // 0xd covers Issue replaced, field 7 and full refresh. Example: a field 7 notice gives
        // 0x4; 0x4 & 0xd is nonzero, but 0x4 & 0x9 is zero, so only the cover URL is read.
        if ((dirtyFlags & 0xdL) != 0) {


            // 0x9 covers Issue replaced or full refresh; only then are the other six Issue values
            // reread.
            if ((dirtyFlags & 0x9L) != 0) {

                if (issue != null) {
                    // read issue.siteDetail
                    issueSiteDetail = issue.getSiteDetail();
                    // read issue.number
                    issueNumber = issue.getNumber();
                    // read issue.name
                    issueName = issue.getName();
                    // read issue.description
                    issueDescription = issue.getDescription();
                    // read issue.coverDate
                    issueCoverDate = issue.getCoverDate();
                    // read issue.credits
                    issueCredits = issue.getCredits();
                }
            }

            // Read under the outer mask, so field 7 alone still refreshes the cover URL.
            if (issue != null) {
                // read issue.coverUrl
                issueCoverUrl = issue.getCoverUrl();
            }
        }
        // Example: setVolume alone leaves 0x2, which fails both Issue masks, so only the volume
        // name is read and set.
        if ((dirtyFlags & 0xaL) != 0) {



                if (volume != null) {
                    // read volume.volumeName
                    volumeVolumeName = volume.getVolumeName();
                }
        }
        // Same mask as the cover URL read, so the view never gets a value the pass skipped
        // reading.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCoverUrl, issueCoverUrl);
        }
        // Only a full refresh attaches the watchers: on the first pass and again after each later
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCoverUrl, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCoverUrlandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.issueInfoDate, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, issueInfoDateandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.issueInfoDescription, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, issueInfoDescriptionandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.issueInfoDetailUrl, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, issueInfoDetailUrlandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.issueInfoNumber, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, issueInfoNumberandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.issueInfoPersonCredits, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, issueInfoPersonCreditsandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.volumeInfoName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, volumeInfoNameandroidTextAttrChanged);
        }
        // Pushes the six values read under the same 0x9 mask.
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDate, issueCoverDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDescription, issueDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDetailUrl, issueSiteDetail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoNumber, issueNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoPersonCredits, issueCredits);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoName, issueName);
        }
        // Pushes the volume name read under the same 0xa mask.
        if ((dirtyFlags & 0xaL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoVolumeName, volumeVolumeName);
        }
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated layout is
     * added to root.
     */
    public static IssueUserConstraintBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssueUserConstraintBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<IssueUserConstraintBinding>inflate(inflater, com.dravotro.cbcollectorve.R.layout.issue_user_constraint, root, attachToRoot, bindingComponent);
    }
    public static IssueUserConstraintBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssueUserConstraintBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind for the tag check.
        return bind(inflater.inflate(com.dravotro.cbcollectorve.R.layout.issue_user_constraint, null, false), bindingComponent);
    }
    public static IssueUserConstraintBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssueUserConstraintBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag; any other view, or one with no tag, throws
        // instead of binding the wrong layout.
        if (!"layout/issue_user_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IssueUserConstraintBinding(bindingComponent, view);
    }
}
