/*
 * Binds an Issue to the views of the issue_info_preview_constraint layout. The static inflate and
 * bind factories create or check the layout and build the binding. Its constructor takes the views
 * out of the array that mapBindings fills and schedules a first bind. setIssue, onFieldChange and
 * onChangeIssue only set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits under the object's lock, reads only the Issue getters that the set bits need,
 * and pushes the values into the TextViews and the cover ImageView.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class IssueInfoPreviewConstraintBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These ids mark views that have no binding expression and place them in array slots 8 to
        // 16; the tagged, bound views fill slots 0 to 7 of the same array.
        sViewsWithIds.put(R.id.issue_info_preview_loading, 8);
        sViewsWithIds.put(R.id.issue_info_preview_scroll, 9);
        sViewsWithIds.put(R.id.title_separator, 10);
        sViewsWithIds.put(R.id.cover_separator, 11);
        sViewsWithIds.put(R.id.date_separator, 12);
        sViewsWithIds.put(R.id.description_separator, 13);
        sViewsWithIds.put(R.id.credits_label, 14);
        sViewsWithIds.put(R.id.credits_separator, 15);
        sViewsWithIds.put(R.id.issue_detail_label, 16);
    }
    // views
    @NonNull
    public final android.view.View coverSeparator;
    @NonNull
    public final android.widget.TextView creditsLabel;
    @NonNull
    public final android.view.View creditsSeparator;
    @NonNull
    public final android.view.View dateSeparator;
    @NonNull
    public final android.view.View descriptionSeparator;
    @NonNull
    public final android.widget.TextView issueDetailLabel;
    @NonNull
    public final android.widget.TextView issueInfoPersonPreviewCredits;
    @NonNull
    public final android.widget.TextView issueInfoPreviewDate;
    @NonNull
    public final android.widget.TextView issueInfoPreviewDescription;
    @NonNull
    public final android.widget.TextView issueInfoPreviewDetailUrl;
    @NonNull
    public final android.widget.ProgressBar issueInfoPreviewLoading;
    @NonNull
    public final android.widget.TextView issueInfoPreviewName;
    @NonNull
    public final android.widget.TextView issueInfoPreviewNumber;
    @NonNull
    public final android.widget.ScrollView issueInfoPreviewScroll;
    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.view.View titleSeparator;
    // variables
    @Nullable
    private Issue mIssue;
    // dirty flags, all set until the first binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public IssueInfoPreviewConstraintBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The 1 is the count of observed local fields; slot 0 is the Issue, which matches
        // updateRegistration(0, ...) and case 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // 17 is the array size, covering slots 0 through 16, the highest index read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.coverSeparator = (android.view.View) bindings[11];
        this.creditsLabel = (android.widget.TextView) bindings[14];
        this.creditsSeparator = (android.view.View) bindings[15];
        this.dateSeparator = (android.view.View) bindings[12];
        this.descriptionSeparator = (android.view.View) bindings[13];
        this.issueDetailLabel = (android.widget.TextView) bindings[16];
        this.issueInfoPersonPreviewCredits = (android.widget.TextView) bindings[6];
        // Bound views have their layout tags cleared once they are found; views without bindings,
        // such as the separators, are left as they are.
        this.issueInfoPersonPreviewCredits.setTag(null);
        this.issueInfoPreviewDate = (android.widget.TextView) bindings[4];
        this.issueInfoPreviewDate.setTag(null);
        this.issueInfoPreviewDescription = (android.widget.TextView) bindings[5];
        this.issueInfoPreviewDescription.setTag(null);
        this.issueInfoPreviewDetailUrl = (android.widget.TextView) bindings[7];
        this.issueInfoPreviewDetailUrl.setTag(null);
        this.issueInfoPreviewLoading = (android.widget.ProgressBar) bindings[8];
        this.issueInfoPreviewName = (android.widget.TextView) bindings[2];
        this.issueInfoPreviewName.setTag(null);
        this.issueInfoPreviewNumber = (android.widget.TextView) bindings[1];
        this.issueInfoPreviewNumber.setTag(null);
        this.issueInfoPreviewScroll = (android.widget.ScrollView) bindings[9];
        this.ivCover = (android.widget.ImageView) bindings[3];
        this.ivCover.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleSeparator = (android.view.View) bindings[10];
        // setRootTag links the root view to this binding, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 stands for a full refresh: 0x8 & 0x9 and 0x8 & 0xf are both nonzero, so
                // executeBindings updates both the texts and the cover.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the 0x2 and 0x4 bits that touch only the cover.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is the issue, the same id passed to notifyPropertyChanged in setIssue;
            // any other id returns false so the caller knows it was not taken.
            case 1 :
                setIssue((Issue) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setIssue(@Nullable Issue Issue) {
        // Moves the change listener in slot 0 to the new Issue, so its notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Issue);
        this.mIssue = Issue;
        synchronized(this) {
            // Bit 0x1 means the whole issue changed, so both the text block (mask 0x9) and the
            // cover (mask 0xf) are redone.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 1 changed, then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public Issue getIssue() {
        return mIssue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other local id is ignored and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIssue((Issue) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-object change and sets 0x1, which redoes everything. Fields 6 and 10
     * set 0x2 and 0x4, which lie inside 0xf but not 0x9. For example, 0x2 & 0x9 = 0 while 0x2 &
     * 0xf = 2, so those changes refresh only the cover.
     */
    private boolean onChangeIssue(Issue Issue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 6: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 10: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        // Other property ids return false, so no rebind is scheduled for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so a change that arrives while binding
        // runs sets new bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String issueId = null;
        java.lang.String issueSiteDetail = null;
        java.lang.String issueNumber = null;
        java.lang.String issueName = null;
        java.lang.String issueCleanDescription = null;
        java.lang.String issueCoverDate = null;
        java.lang.String issueParsedCredits = null;
        java.lang.String stringFormatIssueNumber = null;
        // mIssue is read once into a local, so every getter in this pass uses the same object even
        // if setIssue runs at the same time.
        com.dravotro.cbcollectorve.Entities.Issue issue = mIssue;
        java.lang.String issueCoverThumbUrl = null;

        if ((dirtyFlags & 0xfL) != 0) {

                // The id and cover URL are read for any dirty bit, because every bit in 0xf leads
                // to the cover update below.
                if (issue != null) {
                    // read issue.id
                    issueId = issue.getId();
                    // read issue.coverThumbUrl
                    issueCoverThumbUrl = issue.getCoverThumbUrl();
                }

                // The text getters and the number format run only for bit 0x1 or 0x8, so 0x2 or
                // 0x4 alone skips them.
                if ((dirtyFlags & 0x9L) != 0) {

                        if (issue != null) {
                            // read issue.siteDetail
                            issueSiteDetail = issue.getSiteDetail();
                            // read issue.number
                            issueNumber = issue.getNumber();
                            // read issue.name
                            issueName = issue.getName();
                            // read issue.cleanDescription
                            issueCleanDescription = issue.getCleanDescription();
                            // read issue.coverDate
                            issueCoverDate = issue.getCoverDate();
                            // read issue.parsedCredits
                            issueParsedCredits = issue.getParsedCredits();
                        }

                        // read String.format("#%s", issue.number)
                        stringFormatIssueNumber = java.lang.String.format("#%s", issueNumber);
                }
        }

        // Uses the same 0x9 mask as the reads above, so the texts are set only after their values
        // have been read; with a null issue the text views receive null.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.issueInfoPersonPreviewCredits, issueParsedCredits);
            TextViewBindingAdapter.setText(this.issueInfoPreviewDate, issueCoverDate);
            TextViewBindingAdapter.setText(this.issueInfoPreviewDescription, issueCleanDescription);
            TextViewBindingAdapter.setText(this.issueInfoPreviewDetailUrl, issueSiteDetail);
            TextViewBindingAdapter.setText(this.issueInfoPreviewName, issueName);
            TextViewBindingAdapter.setText(this.issueInfoPreviewNumber, stringFormatIssueNumber);
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // Hands the cover view, thumbnail URL and issue id to Volume.setImageUrl on any
                // dirty bit.
                Volume.setImageUrl(this.ivCover, issueCoverThumbUrl, issueId);
        }
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it if attachToRoot is set, and
        // returns its binding.
        return (IssueInfoPreviewConstraintBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.issue_info_preview_constraint, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form below, using the default DataBindingComponent.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the view through bind, which
        // checks its tag.
        return bind(inflater.inflate(R.layout.issue_info_preview_constraint, null, false), bindingComponent);
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding bind(@NonNull android.view.View view) {
        // Same as the two-argument bind, using the default DataBindingComponent.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IssueInfoPreviewConstraintBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag string; any other view throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/issue_info_preview_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IssueInfoPreviewConstraintBinding(bindingComponent, view);
    }
}
