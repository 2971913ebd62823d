/*
 * Binds an issue and its volume to the views of the issue_info_constraint layout, updating text,
 * images and visibility as the data changes. The static inflate and bind methods create an
 * instance, and the constructor looks up each view and schedules a full binding. setIssue,
 * setVolume and observed property changes each set a bit in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the object's lock and pushes values only
 * to the views whose bits are set. mDirtyFlags is shared between callers and the binding pass, so
 * every access to it is synchronized on this.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

/**
 * Holds one final reference per view of the layout, plus the current Issue and Volume. mDirtyFlags
 * uses bit 0x1 for the whole issue, 0x2 for the volume, 0x4 for cover url, 0x8 for price, 0x10 for
 * barcode, 0x20 for read, 0x40 for own, 0x80 for format and 0x100 for a full invalidation. Higher
 * bits exist only in the local copy inside executeBindings.
 */
public class IssueInfoConstraintBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 16 to 39 of the bindings array are views found by id alone; none of them receive a
     * value in executeBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.scrollView1, 16);
        sViewsWithIds.put(R.id.title_separator, 17);
        sViewsWithIds.put(R.id.cover_separator, 18);
        sViewsWithIds.put(R.id.issue_info_separator, 19);
        sViewsWithIds.put(R.id.description_separator, 20);
        sViewsWithIds.put(R.id.covers_label, 21);
        sViewsWithIds.put(R.id.copies_covers_separator, 22);
        sViewsWithIds.put(R.id.credits_label, 23);
        sViewsWithIds.put(R.id.credits_separator, 24);
        sViewsWithIds.put(R.id.value_label, 25);
        sViewsWithIds.put(R.id.value_separator, 26);
        sViewsWithIds.put(R.id.tags_label, 27);
        sViewsWithIds.put(R.id.issue_info_tags, 28);
        sViewsWithIds.put(R.id.tags_separator, 29);
        sViewsWithIds.put(R.id.barcode_label, 30);
        sViewsWithIds.put(R.id.barcode_separator, 31);
        sViewsWithIds.put(R.id.issue_detail_label, 32);
        sViewsWithIds.put(R.id.clButtons, 33);
        sViewsWithIds.put(R.id.buttons_separator, 34);
        sViewsWithIds.put(R.id.issue_info_tag_it, 35);
        sViewsWithIds.put(R.id.issue_info_bar_code, 36);
        sViewsWithIds.put(R.id.info_issue_share, 37);
        sViewsWithIds.put(R.id.adview_layout, 38);
        sViewsWithIds.put(R.id.adView, 39);
    }
    // views
    @NonNull
    public final com.google.android.gms.ads.AdView adView;
    @NonNull
    public final android.widget.RelativeLayout adviewLayout;
    @NonNull
    public final android.widget.TextView barcodeLabel;
    @NonNull
    public final android.view.View barcodeSeparator;
    @NonNull
    public final android.view.View buttonsSeparator;
    @NonNull
    public final android.support.constraint.ConstraintLayout clButtons;
    @NonNull
    public final android.view.View copiesCoversSeparator;
    @NonNull
    public final android.view.View coverSeparator;
    @NonNull
    public final android.widget.TextView coversLabel;
    @NonNull
    public final android.widget.TextView creditsLabel;
    @NonNull
    public final android.view.View creditsSeparator;
    @NonNull
    public final android.view.View descriptionSeparator;
    @NonNull
    public final android.widget.ImageView infoIssueShare;
    @NonNull
    public final android.widget.TextView issueDetailLabel;
    @NonNull
    public final android.widget.ImageView issueInfoBarCode;
    @NonNull
    public final android.widget.TextView issueInfoBarcodeNumber;
    @NonNull
    public final android.widget.TextView issueInfoCovers;
    @NonNull
    public final android.widget.TextView issueInfoDate;
    @NonNull
    public final android.widget.TextView issueInfoDescription;
    @NonNull
    public final android.widget.TextView issueInfoDetailUrl;
    @NonNull
    public final android.widget.ImageView issueInfoFormat;
    @NonNull
    public final android.widget.TextView issueInfoNumber;
    @NonNull
    public final android.widget.ImageView issueInfoOwnIt;
    @NonNull
    public final android.widget.TextView issueInfoPersonCredits;
    @NonNull
    public final android.widget.ImageView issueInfoReadIt;
    @NonNull
    public final android.view.View issueInfoSeparator;
    @NonNull
    public final android.widget.ImageView issueInfoTagIt;
    @NonNull
    public final android.widget.TextView issueInfoTags;
    @NonNull
    public final android.widget.TextView issueInfoValue;
    @NonNull
    public final android.widget.TextView issueInfoVolumeName;
    @NonNull
    public final android.widget.ImageView ivCover;
    @NonNull
    public final android.widget.ImageView ivMoreCovers;
    /**
     * The layout root, kept private; it is only looked up and has its tag cleared, and no
     * expression writes to it.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.ScrollView scrollView1;
    @NonNull
    public final android.widget.TextView tagsLabel;
    @NonNull
    public final android.view.View tagsSeparator;
    @NonNull
    public final android.view.View titleSeparator;
    @NonNull
    public final android.widget.TextView valueLabel;
    @NonNull
    public final android.view.View valueSeparator;
    @NonNull
    public final android.widget.TextView volumeInfoName;
    // variables
    @Nullable
    private Issue mIssue;
    @Nullable
    private Volume mVolume;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public IssueInfoConstraintBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observable slots: local field id 0 tracks the issue and id 1 tracks
        // the volume, matching updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Fills a 40-entry array with the views of the hierarchy: tagged views land in slots 0 to
        // 15 and the views listed in sViewsWithIds land in their mapped slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[39];
        this.adviewLayout = (android.widget.RelativeLayout) bindings[38];
        this.barcodeLabel = (android.widget.TextView) bindings[30];
        this.barcodeSeparator = (android.view.View) bindings[31];
        this.buttonsSeparator = (android.view.View) bindings[34];
        this.clButtons = (android.support.constraint.ConstraintLayout) bindings[33];
        this.copiesCoversSeparator = (android.view.View) bindings[22];
        this.coverSeparator = (android.view.View) bindings[18];
        this.coversLabel = (android.widget.TextView) bindings[21];
        this.creditsLabel = (android.widget.TextView) bindings[23];
        this.creditsSeparator = (android.view.View) bindings[24];
        this.descriptionSeparator = (android.view.View) bindings[20];
        this.infoIssueShare = (android.widget.ImageView) bindings[37];
        this.issueDetailLabel = (android.widget.TextView) bindings[32];
        this.issueInfoBarCode = (android.widget.ImageView) bindings[36];
        this.issueInfoBarcodeNumber = (android.widget.TextView) bindings[11];
        // Each view in slots 0 to 15 has its tag cleared once it has been fetched; slots 16 and
        // above keep theirs.
        this.issueInfoBarcodeNumber.setTag(null);
        this.issueInfoCovers = (android.widget.TextView) bindings[7];
        this.issueInfoCovers.setTag(null);
        this.issueInfoDate = (android.widget.TextView) bindings[5];
        this.issueInfoDate.setTag(null);
        this.issueInfoDescription = (android.widget.TextView) bindings[6];
        this.issueInfoDescription.setTag(null);
        this.issueInfoDetailUrl = (android.widget.TextView) bindings[12];
        this.issueInfoDetailUrl.setTag(null);
        this.issueInfoFormat = (android.widget.ImageView) bindings[15];
        this.issueInfoFormat.setTag(null);
        this.issueInfoNumber = (android.widget.TextView) bindings[3];
        this.issueInfoNumber.setTag(null);
        this.issueInfoOwnIt = (android.widget.ImageView) bindings[14];
        this.issueInfoOwnIt.setTag(null);
        this.issueInfoPersonCredits = (android.widget.TextView) bindings[9];
        this.issueInfoPersonCredits.setTag(null);
        this.issueInfoReadIt = (android.widget.ImageView) bindings[13];
        this.issueInfoReadIt.setTag(null);
        this.issueInfoSeparator = (android.view.View) bindings[19];
        this.issueInfoTagIt = (android.widget.ImageView) bindings[35];
        this.issueInfoTags = (android.widget.TextView) bindings[28];
        this.issueInfoValue = (android.widget.TextView) bindings[10];
        this.issueInfoValue.setTag(null);
        this.issueInfoVolumeName = (android.widget.TextView) bindings[1];
        this.issueInfoVolumeName.setTag(null);
        this.ivCover = (android.widget.ImageView) bindings[2];
        this.ivCover.setTag(null);
        this.ivMoreCovers = (android.widget.ImageView) bindings[8];
        this.ivMoreCovers.setTag(null);
        // Slot 0 is the root of the inflated layout, cast to RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView1 = (android.widget.ScrollView) bindings[16];
        this.tagsLabel = (android.widget.TextView) bindings[27];
        this.tagsSeparator = (android.view.View) bindings[29];
        this.titleSeparator = (android.view.View) bindings[17];
        this.valueLabel = (android.widget.TextView) bindings[25];
        this.valueSeparator = (android.view.View) bindings[26];
        this.volumeInfoName = (android.widget.TextView) bindings[4];
        this.volumeInfoName.setTag(null);
        // Marks the root with this binding so the binding can later be found again from the view.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x100, so the first pass binds
        // every view even if setIssue and setVolume are never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. This loses nothing, because 0x100 is part of every mask
                // that executeBindings tests, so all views get rebound anyway.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports work as pending whenever any dirty bit is set, including bits set by observable
     * changes that have not yet been bound.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by variable id. A matching id with a value of the wrong type fails at
     * the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the issue variable, 3 the volume variable
        if (1 == variableId) {
            setIssue((Issue) variable);
        }
        else if (3 == variableId) {
            setVolume((Volume) variable);
        }
        else {
            // Unknown ids are not an error; the false result lets the caller know this layout has
            // no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replacing the issue refreshes every issue-dependent view, because 0x1 is included in every
     * issue mask in executeBindings. A null issue is accepted, and the text views then get null or
     * default values.
     */
    public void setIssue(@Nullable Issue Issue) {
        // Moves the observable listener in slot 0 to the new issue so that its later property
        // changes reach onChangeIssue; the old issue stops being observed.
        updateRegistration(0, Issue);
        this.mIssue = Issue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that variable 1 changed, which is the same id
        // setVariable uses for the issue.
        notifyPropertyChanged(1);
        // Only schedules the work; the views change when executeBindings runs, not inside this
        // call.
        super.requestRebind();
    }
    @Nullable
    public Issue getIssue() {
        return mIssue;
    }

    /**
     * Same sequence as setIssue, but for slot 1, dirty bit 0x2 and variable id 3. Only the
     * issueInfoVolumeName text depends on the volume.
     */
    public void setVolume(@Nullable Volume Volume) {
        // Listens to the new volume so that whole-object change notifications arrive through
        // onFieldChange with local id 1.
        updateRegistration(1, Volume);
        this.mVolume = Volume;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public Volume getVolume() {
        return mVolume;
    }

    /**
     * Routes a change notification from an observed object to the handler for its slot. A true
     * result means a view depends on that change and a rebind is needed; unknown slots return
     * false.
     */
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
    // Maps a changed issue property to the dirty flag of the views depending on it
    private boolean onChangeIssue(Issue Issue, int fieldId) {
        // Id 0 reports the whole issue as changed and raises the same bit as setIssue, so every
        // issue-bound view is redone. Each other id below raises only its own bit; any id not
        // listed is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // barcode
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 7) {
            // cover url
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // format
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 11) {
            // own
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 12) {
            // price
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // read
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only the whole-object notification (id 0) is acted on. A single-property change on the
     * volume returns false and does not refresh issueInfoVolumeName.
     */
    private boolean onChangeVolume(Volume Volume, int fieldId) {
        // Sets 0x2, the bit tested by the 0x102 masks that read volumeName and set
        // issueInfoVolumeName.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases: first it reads values from mIssue and mVolume into locals, guarded by
     * the dirty bits; then it writes those locals to the views under the same masks. Each mask is
     * the property's own bit plus 0x1 and 0x100, so a property is redone when it alone changed,
     * when the whole issue changed, or after invalidateAll.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the bits and clears them while holding the lock. A change that
        // arrives during this pass sets fresh bits and triggers a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String issueSiteDetail = null;
        java.lang.String issueBarcode = null;
        java.lang.String issueFormat = null;
        java.lang.String issueBarcodeText = null;
        int issueCoversSize = 0;
        java.util.List<com.dravotro.cbcollectorve.Entities.IssueCover> issueCovers = null;
        // Reads mIssue and mVolume once, so the whole pass works on the same objects even if a
        // setter runs in the middle of it.
        com.dravotro.cbcollectorve.Entities.Issue issue = mIssue;
        java.lang.String issueNumber = null;
        java.lang.String issueName = null;
        boolean issueCoversNotNull = false;
        java.lang.String stringValueOfIssueCoversSize = null;
        android.graphics.drawable.Drawable issueFormatDrawable = null;
        java.lang.String issueCleanDescription = null;
        java.lang.String volumeVolumeName = null;
        boolean issueRead = false;
        java.lang.String issueCoverDate = null;
        int moreCoversVisibility = 0;
        java.lang.String issueParsedCredits = null;
        boolean issueCoversNull = false;
        boolean issueBarcodeNull = false;
        boolean issueFormatEqualsPrint = false;
        java.lang.String stringFormatIssueNumber = null;
        java.lang.String issuePrice = null;
        android.graphics.drawable.Drawable issueOwnDrawable = null;
        java.lang.String issueCoversCountText = null;
        com.dravotro.cbcollectorve.Entities.Volume volume = mVolume;
        boolean issueOwn = false;
        java.lang.String issueCoverUrl = null;
        java.lang.String stringFormatPublishedOnIssueCoverDate = null;
        int issueCoversSizeVisibility = 0;
        android.graphics.drawable.Drawable issueReadDrawable = null;

        // 0x1fd is every issue bit (0x1, 0x4 to 0x80) plus 0x100, leaving out only the volume bit.
        // For example, a lone volume change (0x2) skips this whole block.
        if ((dirtyFlags & 0x1fdL) != 0) {

                // These fields have no bit of their own, so they are read again only when the
                // whole issue changed or after invalidateAll.
                if ((dirtyFlags & 0x101L) != 0) {

                        if (issue != null) {
                            issueSiteDetail = issue.getSiteDetail();
                            issueCovers = issue.getCovers();
                            issueNumber = issue.getNumber();
                            issueName = issue.getName();
                            issueCleanDescription = issue.getCleanDescription();
                            issueCoverDate = issue.getCoverDate();
                            issueParsedCredits = issue.getParsedCredits();
                        }

                        // read issue.covers != null
                        issueCoversNotNull = (issueCovers) != (null);
                        // read issue.covers == null
                        issueCoversNull = (issueCovers) == (null);
                        // String.format prints a null number as text: a number of 12 gives "#12 -
                        // ", and a missing one gives "#null - ".
                        stringFormatIssueNumber = java.lang.String.format("#%s - ", issueNumber);
                        // A cover date that is null is printed as "Published on: null", not left
                        // blank.
                        stringFormatPublishedOnIssueCoverDate = java.lang.String.format("Published on: %s", issueCoverDate);
                    // Records which branch the covers take: bit 0x40000 for non-null and 0x20000
                    // for null. The size is later read only under 0x40000 or 0x2000, and both of
                    // those mean covers is not null.
                    if((dirtyFlags & 0x101L) != 0) {
                        if(issueCoversNotNull) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                    // 0x2000 (covers present) allows the size-under-2 check further down; 0x4000
                    // marks null covers, which give a hidden more-covers icon.
                    if((dirtyFlags & 0x101L) != 0) {
                        if(issueCoversNull) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                }
                // Barcode changes (0x10) re-read only the barcode; the null test feeds the
                // empty-string substitution made after this block.
                if ((dirtyFlags & 0x111L) != 0) {

                        if (issue != null) {
                            // read issue.barcode
                            issueBarcode = issue.getBarcode();
                        }

                        // read issue.barcode == null
                        issueBarcodeNull = (issueBarcode) == (null);
                    if((dirtyFlags & 0x111L) != 0) {
                        // The 0x400 and 0x200 bits only record which branch was taken; the choice
                        // of text itself is made through issueBarcodeNull.
                        if(issueBarcodeNull) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
                }
                if ((dirtyFlags & 0x181L) != 0) {

                        if (issue != null) {
                            // read issue.format
                            issueFormat = issue.getFormat();
                        }

                        // A null format leaves issueFormatEqualsPrint false, so both a null format
                        // and any value other than "0" show ic_digital.
                        if (issueFormat != null) {
                            // read issue.format.equals("0")
                            issueFormatEqualsPrint = issueFormat.equals("0");
                        }
                    if((dirtyFlags & 0x181L) != 0) {
                        // The bits for each branch are set only on the local copy and are never
                        // written back to mDirtyFlags.
                        if(issueFormatEqualsPrint) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                        // read issue.format.equals("0") ? @drawable/ic_print : @drawable/ic_digital
                        issueFormatDrawable = issueFormatEqualsPrint ? getDrawableFromResource(this.issueInfoFormat, R.drawable.ic_print) : getDrawableFromResource(this.issueInfoFormat, R.drawable.ic_digital);
                }
                // With no issue, issueRead stays false and the ic_unread drawable is shown; own
                // below behaves the same way and falls back to ic_wish_list.
                if ((dirtyFlags & 0x121L) != 0) {

                        if (issue != null) {
                            // read issue.read
                            issueRead = issue.getRead();
                        }
                    if((dirtyFlags & 0x121L) != 0) {
                        if(issueRead) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }

                        // read issue.read ? @drawable/ic_read : @drawable/ic_unread
                        issueReadDrawable = issueRead ? getDrawableFromResource(this.issueInfoReadIt, R.drawable.ic_read) : getDrawableFromResource(this.issueInfoReadIt, R.drawable.ic_unread);
                }
                // Price has no derived value; it is read only when 0x8, 0x1 or 0x100 is set and
                // passed as-is to issueInfoValue.
                if ((dirtyFlags & 0x109L) != 0) {

                        if (issue != null) {
                            // read issue.price
                            issuePrice = issue.getPrice();
                        }
                }
                // A change to own alone (0x40) re-reads this field and rebinds issueInfoOwnIt
                // without touching the other views.
                if ((dirtyFlags & 0x141L) != 0) {

                        if (issue != null) {
                            // read issue.own
                            issueOwn = issue.getOwn();
                        }
                    if((dirtyFlags & 0x141L) != 0) {
                        if(issueOwn) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }

                        // read issue.own ? @drawable/ic_own_it : @drawable/ic_wish_list
                        issueOwnDrawable = issueOwn ? getDrawableFromResource(this.issueInfoOwnIt, R.drawable.ic_own_it) : getDrawableFromResource(this.issueInfoOwnIt, R.drawable.ic_wish_list);
                }
                // The cover url is read under 0x4 or a whole-issue change, and it is used only for
                // the ivCover call at the end.
                if ((dirtyFlags & 0x105L) != 0) {

                        if (issue != null) {
                            // read issue.coverUrl
                            issueCoverUrl = issue.getCoverUrl();
                        }
                }
        }
        // Outside the issue block because the volume is observed separately; a null volume leaves
        // the text null.
        if ((dirtyFlags & 0x102L) != 0) {

                if (volume != null) {
                    // read volume.volumeName
                    volumeVolumeName = volume.getVolumeName();
                }
        }
        // Turns a null barcode into "", so the view is cleared instead of receiving null.
        if ((dirtyFlags & 0x111L) != 0) {

                // read issue.barcode == null ? "" : issue.barcode
                issueBarcodeText = issueBarcodeNull ? "" : issueBarcode;
        }
        // Entered only when covers is not null, since both 0x40000 and 0x2000 come from the
        // non-null branches above. This means size() is never called on a null list.
        if ((dirtyFlags & 0x42000L) != 0) {

                if (issueCovers != null) {
                    // read issue.covers.size()
                    issueCoversSize = issueCovers.size();
                }
                if ((dirtyFlags & 0x40000L) != 0) {

                        stringValueOfIssueCoversSize = java.lang.String.valueOf(issueCoversSize);
                }
                // Fewer than two covers hide the more-covers icon: 1 cover gives GONE, 3 give
                // VISIBLE, and an empty list gives GONE.
                if ((dirtyFlags & 0x2000L) != 0) {

                        // read issue.covers.size() < 2
                        boolean issueCoversSizeLessThanTwo = issueCoversSize < 2;
                    if((dirtyFlags & 0x2000L) != 0) {
                        if(issueCoversSizeLessThanTwo) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }

                        // read issue.covers.size() < 2 ? View.GONE : View.VISIBLE
                        issueCoversSizeVisibility = issueCoversSizeLessThanTwo ? android.view.View.GONE : android.view.View.VISIBLE;
                }
        }
        // Both results depend on whether covers is null. Three covers give "3" and VISIBLE, an
        // empty list gives "0" and GONE, and null gives "1" and GONE.
        if ((dirtyFlags & 0x101L) != 0) {

                // read issue.covers == null ? View.GONE : (issue.covers.size() < 2 ? View.GONE : View.VISIBLE)
                moreCoversVisibility = issueCoversNull ? android.view.View.GONE : issueCoversSizeVisibility;

                // read issue.covers != null ? String.valueOf(issue.covers.size()) : "1"
                issueCoversCountText = issueCoversNotNull ? stringValueOfIssueCoversSize : "1";
        }
        // batch finished
        if ((dirtyFlags & 0x111L) != 0) {

                    // From here on, views are written only under the same masks used to compute
                    // their values, so a value left unread is never pushed to a view.
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoBarcodeNumber, issueBarcodeText);
        }
        // The texts that have no bit of their own are rewritten together after a whole-issue
        // change or invalidateAll.
        if ((dirtyFlags & 0x101L) != 0) {

                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoCovers, issueCoversCountText);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDate, stringFormatPublishedOnIssueCoverDate);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDescription, issueCleanDescription);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoDetailUrl, issueSiteDetail);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoNumber, stringFormatIssueNumber);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoPersonCredits, issueParsedCredits);
                    this.ivMoreCovers.setVisibility(moreCoversVisibility);
                    // volumeInfoName receives the issue's name, while issueInfoVolumeName further
                    // down receives the volume's name.
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.volumeInfoName, issueName);
        }
        // 0x181 is the format bit plus the whole-issue and invalidate bits, the same mask under
        // which issueFormatDrawable was chosen.
        if ((dirtyFlags & 0x181L) != 0) {

                    android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.issueInfoFormat, issueFormatDrawable);
        }
        if ((dirtyFlags & 0x141L) != 0) {

                    android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.issueInfoOwnIt, issueOwnDrawable);
        }
        if ((dirtyFlags & 0x121L) != 0) {

                    android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.issueInfoReadIt, issueReadDrawable);
        }
        // Updates the value text under the same 0x109 mask used to read issuePrice.
        if ((dirtyFlags & 0x109L) != 0) {

                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoValue, issuePrice);
        }
        // This is the only write that depends on the volume, so setVolume and whole-volume changes
        // affect only this view.
        if ((dirtyFlags & 0x102L) != 0) {

                    android.databinding.adapters.TextViewBindingAdapter.setText(this.issueInfoVolumeName, volumeVolumeName);
        }
        if ((dirtyFlags & 0x105L) != 0) {

                    // Passes the cover url and a null third argument to the static
                    // Issue.setImageUrl to fill ivCover; a null url is passed through unchanged.
                    com.dravotro.cbcollectorve.Entities.Issue.setImageUrl(this.ivCover, issueCoverUrl, (java.lang.String) null);
        }
    }
    /**
     * Uses the default binding component; the overloads with a component let the caller supply one
     * for the binding adapters.
     */
    @NonNull
    public static IssueInfoConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IssueInfoConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root and returns this binding type for it;
        // attachToRoot decides whether the result is added to root.
        return DataBindingUtil.<IssueInfoConstraintBinding>inflate(inflater, com.dravotro.cbcollectorve.R.layout.issue_info_constraint, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static IssueInfoConstraintBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then builds the binding through bind, so the
     * tag check there applies.
     */
    @NonNull
    public static IssueInfoConstraintBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, layout parameters of the root tag are not resolved against any
        // container.
        return bind(inflater.inflate(com.dravotro.cbcollectorve.R.layout.issue_info_constraint, null, false), bindingComponent);
    }
    @NonNull
    public static IssueInfoConstraintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Checks the view's tag before building the binding, so only a root inflated from
     * issue_info_constraint is accepted.
     */
    @NonNull
    public static IssueInfoConstraintBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal means a null tag also fails the check, with the message
        // ending in "null", instead of throwing NullPointerException.
        if (!"layout/issue_info_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IssueInfoConstraintBinding(bindingComponent, view);
    }
}
