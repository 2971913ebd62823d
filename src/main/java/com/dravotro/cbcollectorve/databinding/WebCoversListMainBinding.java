/*
 * Holds the views of a LinearLayout that embeds an issue card layout as a child binding and
 * exposes a RecyclerView and a plain view by id. It has no variables of its own, so its main job
 * is to keep the child binding in step. Invalidation, pending-binding checks and executeBindings
 * all pass through to issueCard. Dirty bits are kept under synchronized(this), and the static
 * inflate and bind methods check the root tag before construction.
 */
package com.dravotro.cbcollectorve.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotro.cbcollectorve.R;

public class WebCoversListMainBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root, index 0, includes one layout, issues_card_constraint, whose binding goes into
        // slot 1; the 4 is the number of slots mapBindings fills.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"issues_card_constraint"},
            new int[] {1},
            new int[] {R.layout.issues_card_constraint});
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id view and the RecyclerView carry no expressions, so they are located by
        // id into slots 2 and 3.
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.list_issue_covers_recycler_view, 3);
    }
    // views
    @NonNull
    public final com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding issueCard;
    @NonNull
    public final android.support.v7.widget.RecyclerView listIssueCoversRecyclerView;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.view.View view;

    public WebCoversListMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Slot 1 holds the included layout's binding rather than its view, which is why it is cast
        // to IssuesCardConstraintBinding.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.issueCard = (com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding) bindings[1];
        // Links the card binding to this one as its container.
        setContainedBinding(this.issueCard);
        this.listIssueCoversRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.view = (android.view.View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the card, so the next pass rebinds both layouts.
        issueCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the card counts as pending here, even when this binding's own flags are
        // zero.
        if (issueCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is rejected.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIssueCard((com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIssueCard(com.dravotro.cbcollectorve.databinding.IssuesCardConstraintBinding IssueCard, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x1 records that field 0 of the card changed and makes
                        // hasPendingBindings report true until the next pass.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Whatever bits were set, the pass ends by handing control to the card through
        // executeBindingsOn.
        executeBindingsOn(issueCard);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): issueCard
        flag 1 (0x2L): null
    flag mapping end*/

    @NonNull
    public static WebCoversListMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WebCoversListMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates web_covers_list_main and returns its binding; the cast depends
        // on that layout producing this class.
        return (WebCoversListMainBinding) DataBindingUtil.inflate(inflater, R.layout.web_covers_list_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static WebCoversListMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WebCoversListMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.web_covers_list_main, null, false), bindingComponent);
    }
    @NonNull
    public static WebCoversListMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static WebCoversListMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, null included, throws a
        // RuntimeException.
        if (!"layout/web_covers_list_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebCoversListMainBinding(bindingComponent, view);
    }
}
