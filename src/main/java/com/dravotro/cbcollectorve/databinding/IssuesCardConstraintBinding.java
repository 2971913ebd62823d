/*
 * Binds one card of the issues layout to an Issue and a Volume. The volume supplies the title and
 * publisher text, and the issue supplies the number, small name, cover thumbnail and two icon
 * buttons. Setters and observed property changes only OR bits into mDirtyFlags under a lock and
 * request a rebind. executeBindings later takes and clears those bits and rewrites only the views
 * whose masks they hit. Each icon is chosen in a fixed order: a null issue id comes first, then an
 * empty id, then the issue's read or own value.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

public class IssuesCardConstraintBinding extends ViewDataBinding  {

    /**
     * Both tables are null because every bound view is found through its binding tag, with no
     * included layouts and no views mapped by id alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Views are captured once in the constructor. The two button image views show icons picked in
     * executeBindings, and the text views receive volume and issue strings.
     */
    public final CardView cardView;
    public final ImageView ivCoverThumbnail;
    public final ImageView ivIssueButton1;
    public final ImageView ivIssueButton2;
    public final TextView listIssuesBigName;
    public final TextView listIssuesNumber;
    public final TextView listIssuesPublisher;
    public final TextView listIssuesSmallName;
    /**
     * Either variable may be null; executeBindings then leaves the matching strings null and
     * treats a null issue like one whose id is null.
     */
    private Issue mIssue;
    private Volume mVolume;

    /**
     * Passes 2 to the superclass as the number of observable slots, matching slot 0 for the issue
     * and slot 1 for the volume in updateRegistration. mapBindings returns the 8 bound views by
     * binding index: 0 is the card, 1 the cover, 2 to 5 the texts, and 6 and 7 the buttons. Each
     * tag is cleared once its view is captured, and invalidateAll ends construction so the first
     * pass fills every view.
     */
    public IssuesCardConstraintBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.ivCoverThumbnail = (ImageView) bindings[1];
        this.ivCoverThumbnail.setTag(null);
        this.ivIssueButton1 = (ImageView) bindings[6];
        this.ivIssueButton1.setTag(null);
        this.ivIssueButton2 = (ImageView) bindings[7];
        this.ivIssueButton2.setTag(null);
        this.listIssuesBigName = (TextView) bindings[2];
        this.listIssuesBigName.setTag(null);
        this.listIssuesNumber = (TextView) bindings[3];
        this.listIssuesNumber.setTag(null);
        this.listIssuesPublisher = (TextView) bindings[5];
        this.listIssuesPublisher.setTag(null);
        this.listIssuesSmallName = (TextView) bindings[4];
        this.listIssuesSmallName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 is in every mask that tests stored bits, so it
                // alone forces every view to be rewritten; it also replaces the all-ones starting
                // value of mDirtyFlags.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones value present before the constructor calls
            // invalidateAll, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setIssue((Issue) variable);
                break;
            case 3 :
                setVolume((Volume) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setIssue(Issue Issue) {
        // Moves observation in slot 0 to the new issue, so its later property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Issue);
        this.mIssue = Issue;
        synchronized(this) {
            // Bit 0x1 marks the whole issue as replaced and is in every issue mask, so all
            // issue-driven views are recomputed on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its variable 1 changed; requestRebind then
        // schedules executeBindings instead of binding inline.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public Issue getIssue() {
        return mIssue;
    }
    public void setVolume(Volume Volume) {
        // Same steps as setIssue, using slot 1, bit 0x2 and property id 3. Bit 0x2 appears only in
        // mask 0x42, so only the title and publisher texts are refreshed.
        updateRegistration(1, Volume);
        this.mVolume = Volume;
        synchronized(this) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeIssue((Issue) object, fieldId);
            case 1 :
                return onChangeVolume((Volume) object, fieldId);
        }
        return false;
    }
    /**
     * Each known field id ORs one bit, narrowing which views refresh. Id 0 sets 0x1, which marks
     * everything. Id 6 sets 0x4 for the cover mask 0x4d. Id 10 sets 0x8, which every id-dependent
     * mask tests. Id 11 sets 0x20 for the second button, and id 13 sets 0x10 for the first.
     * Returning true makes the binding request a rebind; unknown ids return false.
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
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 10: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 11: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        // Only field id 0, the whole volume, is tracked; a change to a single volume property
        // returns false and leaves the texts unchanged.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // set adds fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String issueId = null;
        String issueNumber = null;
        String issueName = null;
        String issueCoverThumbUrl = null;
        String stringFormatIssueNumber = null;
        String volumePublisher = null;
        String volumeName = null;
        Issue issue = mIssue;
        Volume volume = mVolume;
        boolean issueIdNull = false;
        boolean issueIdEmpty = false;
        boolean issueRead = false;
        boolean issueOwn = false;
        Drawable issueReadIvIssueButton1 = null;
        Drawable issueOwnIvIssueButton2 = null;
        Drawable issueIdEmptyIvIssueButton1 = null;
        Drawable issueIdEmptyIvIssueButton2 = null;
        Drawable issueIdNullIvIssueButton1 = null;
        Drawable issueIdNullIvIssueButton2 = null;

        // getId is read only when an issue-driven bit is set. Otherwise issueId stays null, and
        // every later use of it sits behind a mask containing those same bits.
        if ((dirtyFlags & 0x7dL) != 0) {

                if (issue != null) {
                    // read issue.Id
                    issueId = issue.getId();
                }
            if ((dirtyFlags & 0x79L) != 0) {

                    // read issue.Id == null
                    issueIdNull = (issueId) == (null);
                // The null test is recorded once per button: the second button uses the 0x69 path
                // into 0x1000/0x800, and the first uses the 0x59 path into 0x4000/0x2000. Each
                // chain continues only when that button needs rebinding.
                if((dirtyFlags & 0x69L) != 0) {
                    if(issueIdNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x59L) != 0) {
                    if(issueIdNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            // Number and small name depend only on 0x1 or 0x40, so a single-field change such as
            // 0x8 does not rewrite them.
            if ((dirtyFlags & 0x41L) != 0) {

                    if (issue != null) {
                        // read issue.Number
                        issueNumber = issue.getNumber();
                        // read issue.Name
                        issueName = issue.getName();
                    }


                    // A number "12" becomes "#12"; with no issue or a null number, %s prints
                    // "null", giving "#null".
                    stringFormatIssueNumber = String.format("#%s", issueNumber);
            }
            if ((dirtyFlags & 0x4dL) != 0) {

                    if (issue != null) {
                        // read issue.CoverThumbUrl
                        issueCoverThumbUrl = issue.getCoverThumbUrl();
                    }
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {

                if (volume != null) {
                    // read volume.Publisher
                    volumePublisher = volume.getPublisher();
                    // read volume.VolumeName
                    volumeName = volume.getVolumeName();
                }
        }
        // Emptiness is checked only when a non-null id reached a button's chain (0x800 or 0x2000).
        // A null id leaves issueIdEmpty false, but the null branch wins anyway.
        if ((dirtyFlags & 0x2800L) != 0) {

                if (issueId != null) {
                    // read issue.Id.empty
                    issueIdEmpty = issueId.equals("");
                }
            if((dirtyFlags & 0x800L) != 0) {
                if(issueIdEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x2000L) != 0) {
                if(issueIdEmpty) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }
        // Read and own are fetched only when the id is non-null and non-empty for that button
        // (0x8000 for the first, 0x200 for the second), so an issue without a usable id never has
        // them queried.
        if ((dirtyFlags & 0x8200L) != 0) {

            if ((dirtyFlags & 0x8000L) != 0) {

                    if (issue != null) {
                        // read issue.Read
                        issueRead = issue.getRead();
                    }
                if((dirtyFlags & 0x8000L) != 0) {
                    if(issueRead) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // read issue.Read ? @drawable/ic_visibility_black_24dp : @drawable/ic_visibility_off_black_24dp
                    issueReadIvIssueButton1 = issueRead ? getDrawableFromResource(ivIssueButton1, R.drawable.ic_visibility_black_24dp) : getDrawableFromResource(ivIssueButton1, R.drawable.ic_visibility_off_black_24dp);
            }
            if ((dirtyFlags & 0x200L) != 0) {

                    if (issue != null) {
                        // read issue.Own
                        issueOwn = issue.getOwn();
                    }
                if((dirtyFlags & 0x200L) != 0) {
                    if(issueOwn) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    // read issue.Own ? @drawable/ic_attach_money_black_24dp : @drawable/ic_money_off_black_24dp
                    issueOwnIvIssueButton2 = issueOwn ? getDrawableFromResource(ivIssueButton2, R.drawable.ic_attach_money_black_24dp) : getDrawableFromResource(ivIssueButton2, R.drawable.ic_money_off_black_24dp);
            }
        }

            // Icons are built from the inside out: first the empty-id or read/own icon, then the
            // null-id choice on top. A null issue gives ic_add_box and ic_more_vert. Id "" gives
            // ic_check_box and ic_more_vert. A non-empty id with read true and own false gives
            // ic_visibility and ic_money_off.
            if ((dirtyFlags & 0x800L) != 0) {

                    // read issue.Id.empty ? @drawable/ic_more_vert_black_24dp : issue.Own ? @drawable/ic_attach_money_black_24dp : @drawable/ic_money_off_black_24dp
                    issueIdEmptyIvIssueButton2 = issueIdEmpty ? getDrawableFromResource(ivIssueButton2, R.drawable.ic_more_vert_black_24dp) : issueOwnIvIssueButton2;
            }
            if ((dirtyFlags & 0x2000L) != 0) {

                    // read issue.Id.empty ? @drawable/ic_check_box_black_24dp : issue.Read ? @drawable/ic_visibility_black_24dp : @drawable/ic_visibility_off_black_24dp
                    issueIdEmptyIvIssueButton1 = issueIdEmpty ? getDrawableFromResource(ivIssueButton1, R.drawable.ic_check_box_black_24dp) : issueReadIvIssueButton1;
            }
            if ((dirtyFlags & 0x69L) != 0) {

                    // read issue.Id == null ? @drawable/ic_more_vert_black_24dp : issue.Id.empty ? @drawable/ic_more_vert_black_24dp : issue.Own ? @drawable/ic_attach_money_black_24dp : @drawable/ic_money_off_black_24dp
                    issueIdNullIvIssueButton2 = issueIdNull ? getDrawableFromResource(ivIssueButton2, R.drawable.ic_more_vert_black_24dp) : issueIdEmptyIvIssueButton2;
            }
            if ((dirtyFlags & 0x59L) != 0) {

                    // read issue.Id == null ? @drawable/ic_add_box_black_24dp : issue.Id.empty ? @drawable/ic_check_box_black_24dp : issue.Read ? @drawable/ic_visibility_black_24dp : @drawable/ic_visibility_off_black_24dp
                    issueIdNullIvIssueButton1 = issueIdNull ? getDrawableFromResource(ivIssueButton1, R.drawable.ic_add_box_black_24dp) : issueIdEmptyIvIssueButton1;
            }
        // The cover URL and the id go together to Volume.setImageUrl whenever the issue is
        // replaced, field 6 or 10 changes, or everything is invalidated.
        if ((dirtyFlags & 0x4dL) != 0) {

                // read com.dravotro.cbcollectorve.Entities.Volume.setImageUrl(ivCoverThumbnail, issue.CoverThumbUrl, issue.Id)
                Volume.setImageUrl(ivCoverThumbnail, issueCoverThumbUrl, issueId);
        }
        // Each button is rewritten only under its own mask, so a change that sets only 0x10
        // touches the first button and leaves the second as it was.
        if ((dirtyFlags & 0x59L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(ivIssueButton1, issueIdNullIvIssueButton1);
        }
        if ((dirtyFlags & 0x69L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(ivIssueButton2, issueIdNullIvIssueButton2);
        }
        // With no volume, both null strings are passed on to the text views.
        if ((dirtyFlags & 0x42L) != 0) {

                // read TextViewBindingAdapter.setText(listIssuesBigName, volume.VolumeName)
                TextViewBindingAdapter.setText(this.listIssuesBigName, volumeName);
                // read TextViewBindingAdapter.setText(listIssuesPublisher, volume.Publisher)
                TextViewBindingAdapter.setText(this.listIssuesPublisher, volumePublisher);
        }
        if ((dirtyFlags & 0x41L) != 0) {

                // read TextViewBindingAdapter.setText(listIssuesNumber, String.format("#%s", issue.Number))
                TextViewBindingAdapter.setText(this.listIssuesNumber, stringFormatIssueNumber);
                // read TextViewBindingAdapter.setText(listIssuesSmallName, issue.Name)
                TextViewBindingAdapter.setText(this.listIssuesSmallName, issueName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overloads without a component use DataBindingUtil's default component; this pair inflates
     * through DataBindingUtil with the given parent and attach choice.
     */
    public static IssuesCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IssuesCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<IssuesCardConstraintBinding>inflate(inflater, R.layout.issues_card_constraint, root, attachToRoot, bindingComponent);
    }
    public static IssuesCardConstraintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and binds the detached view directly, so bind checks the root's tag.
     */
    public static IssuesCardConstraintBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.issues_card_constraint, null, false), bindingComponent);
    }
    public static IssuesCardConstraintBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the layout's root carrying the tag "layout/issues_card_constraint_0". Any
     * other view, including one with no tag, throws RuntimeException before a binding is built.
     */
    public static IssuesCardConstraintBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/issues_card_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IssuesCardConstraintBinding(bindingComponent, view);
    }
}
