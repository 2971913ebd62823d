/*
 * Binds an IssueCover to a card of text views and a thumbnail, showing each text only when its
 * value is non-null. Setting a cover, or a change reported by it, sets a dirty bit under a lock
 * and requests a rebind. executeBindings later takes and clears those bits, reads the cover's
 * alias, artist, name and cover URL, and applies texts and visibilities to the views. The static
 * inflate and bind methods build an instance from the covers_list_card_constraint layout, and the
 * constructor ends by invalidating so that a first binding pass runs.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.R;

public class CoversListCardConstraintBinding extends ViewDataBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views that are located by their resource id rather than by a binding tag; the value 7 is the
     * slot they take in the array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvSetCover, 7);
    }

    /**
     * Bit 0x1 marks the issueCover variable as changed and bit 0x2 marks a full invalidation. The
     * initial -1 is replaced by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1;

    public final TextView artistLabel;

    public final TextView coversAlias;

    public final TextView coversListArtist;

    public final TextView coversName;

    public final ImageView ivCoverThumbnail;

    /**
     * The layout's root view, kept so its binding tag can be cleared.
     */
    private final ConstraintLayout mboundView0;

    public final TextView tvNavUser;

    public final TextView tvSetCover;

    /**
     * May be null, in which case every bound text is null and every bound view is GONE.
     */
    private IssueCover mIssueCover;

    /**
     * The 1 passed to super reserves one observable slot, which setIssueCover fills as local field
     * id 0.
     */
    public CoversListCardConstraintBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);

        // Collects the 8 views into slots 0 to 7, using binding tags or sViewsWithIds; the casts
        // below depend on that slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.artistLabel = (TextView) bindings[5];
        this.artistLabel.setTag(null);
        this.coversAlias = (TextView) bindings[2];
        this.coversAlias.setTag(null);
        this.coversListArtist = (TextView) bindings[6];
        this.coversListArtist.setTag(null);
        this.coversName = (TextView) bindings[4];
        this.coversName.setTag(null);
        this.ivCoverThumbnail = (ImageView) bindings[1];
        this.ivCoverThumbnail.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNavUser = (TextView) bindings[3];
        this.tvNavUser.setTag(null);
        // tvSetCover is the only view here whose tag is not cleared, since it was found by id
        // through sViewsWithIds.
        this.tvSetCover = (TextView) bindings[7];
        setRootTag(root);
        // invalidate flag to invoke bindings
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x2 rather than OR-ing them in; executeBindings tests the
     * mask 0x3, so either bit forces a complete rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                    mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 2 is accepted, and it must be an IssueCover or the cast throws; any other
     * id returns false so the caller knows nothing was bound.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 2 :
                setIssueCover((IssueCover) variable);
                return true;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setIssueCover(IssueCover IssueCover) {
        // Registers the new cover as observable in slot 0, so its change callbacks reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, IssueCover);
        this.mIssueCover = IssueCover;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the change under id 2, the same id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public IssueCover getIssueCover() {
        return mIssueCover;
    }

    /**
     * Slot 0 is the only registered slot; any other slot returns false and no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIssueCover((IssueCover) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the cover dirty; a change with any other field id returns false and
     * leaves the views as they are.
     */
    private boolean onChangeIssueCover(IssueCover IssueCover, int fieldId) {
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

    /**
     * Runs when a rebind requested by invalidateAll or setIssueCover is carried out.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change that arrives during this
        // pass sets a fresh bit and leads to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String issueCoverAlias = null;
        int issueCoverArtistJavaLangObjectNullViewVISIBLEViewGONE = 0;
        int issueCoverAliasJavaLangObjectNullViewVISIBLEViewGONE = 0;
        int issueCoverAliasJavaLangObjectNullIssueCoverNameJavaLangObjectNullViewVISIBLEViewGONEViewGONE = 0;
        boolean issueCoverAliasJavaLangObjectNull = false;
        java.lang.String issueCoverArtist = null;
        java.lang.String issueCoverCoverURL = null;
        java.lang.String issueCoverName = null;
        boolean issueCoverArtistJavaLangObjectNull = false;
        int issueCoverNameJavaLangObjectNullViewVISIBLEViewGONE = 0;
        // Read once into a local variable, so the whole pass uses the same cover even if
        // setIssueCover runs meanwhile.
        com.dravotro.cbcollectorve.Entities.IssueCover issueCover = mIssueCover;
        boolean issueCoverNameJavaLangObjectNull = false;

        // Any change to the cover or a full invalidation recomputes every value below; when no bit
        // is set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {



                if (issueCover != null) {
                    // read issueCover.alias
                    issueCoverAlias = issueCover.getAlias();
                    // read issueCover.artist
                    issueCoverArtist = issueCover.getArtist();
                    // read issueCover.coverURL
                    issueCoverCoverURL = issueCover.getCoverURL();
                    // read issueCover.name
                    issueCoverName = issueCover.getName();
                }


                // read issueCover.alias != null
                issueCoverAliasJavaLangObjectNull = (issueCoverAlias) != (null);
                // read issueCover.artist != null
                issueCoverArtistJavaLangObjectNull = (issueCoverArtist) != (null);
                // read issueCover.name != null
                issueCoverNameJavaLangObjectNull = (issueCoverName) != (null);
            // The bits set here are on the local copy only and choose nothing that follows. Each
            // visibility is VISIBLE for a non-null string and GONE otherwise; tvNavUser needs both
            // alias and name. Example: alias "X" with a null name gives coversAlias VISIBLE,
            // coversName GONE and tvNavUser GONE.
            if((dirtyFlags & 0x3L) != 0) {
                if(issueCoverAliasJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(issueCoverArtistJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // 0x83 includes 0x80, which the alias branch above has just set, so this test already
            // passes through its 0x3 bits.
            if((dirtyFlags & 0x83L) != 0) {
                if(issueCoverNameJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read issueCover.alias != null ? View.VISIBLE : View.GONE
                issueCoverAliasJavaLangObjectNullViewVISIBLEViewGONE = ((issueCoverAliasJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read issueCover.artist != null ? View.VISIBLE : View.GONE
                issueCoverArtistJavaLangObjectNullViewVISIBLEViewGONE = ((issueCoverArtistJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read issueCover.name != null ? View.VISIBLE : View.GONE
                issueCoverNameJavaLangObjectNullViewVISIBLEViewGONE = ((issueCoverNameJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read issueCover.alias != null ? (issueCover.name != null ? View.VISIBLE : View.GONE) : View.GONE
                issueCoverAliasJavaLangObjectNullIssueCoverNameJavaLangObjectNullViewVISIBLEViewGONEViewGONE = ((issueCoverAliasJavaLangObjectNull) ? (issueCoverNameJavaLangObjectNullViewVISIBLEViewGONE) : (android.view.View.GONE));
        }
        // Same condition as the computation block, so views are updated only after their values
        // have been recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            // artistLabel and coversListArtist share the artist's visibility, so the label is
            // hidden whenever the artist text is hidden.
            this.artistLabel.setVisibility(issueCoverArtistJavaLangObjectNullViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.coversAlias, issueCoverAlias);
            this.coversAlias.setVisibility(issueCoverAliasJavaLangObjectNullViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.coversListArtist, issueCoverArtist);
            this.coversListArtist.setVisibility(issueCoverArtistJavaLangObjectNullViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.coversName, issueCoverName);
            this.coversName.setVisibility(issueCoverNameJavaLangObjectNullViewVISIBLEViewGONE);
            // Passes the cover URL, which is null when there is no cover, together with a null
            // third argument to the static helper on Issue.
            com.dravotro.cbcollectorve.Entities.Issue.setImageUrl(this.ivCoverThumbnail, issueCoverCoverURL, (java.lang.String) null);
            // GONE unless both alias and name are non-null.
            this.tvNavUser.setVisibility(issueCoverAliasJavaLangObjectNullIssueCoverNameJavaLangObjectNullViewVISIBLEViewGONEViewGONE);
        }
    }
    /**
     * Inflates through DataBindingUtil with the default component, optionally attaching the result
     * to root.
     */
    public static CoversListCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CoversListCardConstraintBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CoversListCardConstraintBinding>inflate(inflater, com.dravotro.cbcollectorve.R.layout.covers_list_card_constraint, root, attachToRoot, bindingComponent);
    }
    /**
     * Builds a binding without a parent view: the layout is inflated unattached and passed to
     * bind.
     */
    public static CoversListCardConstraintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CoversListCardConstraintBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dravotro.cbcollectorve.R.layout.covers_list_card_constraint, null, false), bindingComponent);
    }
    public static CoversListCardConstraintBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CoversListCardConstraintBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag marks it as the root of this layout; any other view, or
        // one with no tag, gets a RuntimeException that shows the tag it found.
        if (!"layout/covers_list_card_constraint_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CoversListCardConstraintBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): issueCover
        flag 1 (0x2L): null
    flag mapping end*/
}
