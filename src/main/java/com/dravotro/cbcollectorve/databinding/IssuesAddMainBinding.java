/*
 * Binds a layout whose LinearLayout root holds an ad area, a frame and an included volume card,
 * exposing those views and the card's own binding; it declares no variables of its own. Its work
 * is delegation: invalidation, pending checks and each binding pass are forwarded to the included
 * card binding. That binding is observed as slot 0, so changes in it mark this binding dirty.
 */
package com.dravotro.cbcollectorve.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dravotro.cbcollectorve.R;

public class IssuesAddMainBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots in all: root slot 0 includes the volume card layout into slot 1, and slots 2
        // to 5 are id lookups.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[] {"volume_card_constraint"},
                new int[] {1},
                new int[] {R.layout.volume_card_constraint});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.issues_add_frame, 3);
        sViewsWithIds.put(R.id.adview_layout, 4);
        sViewsWithIds.put(R.id.adView, 5);
    }
    // views
    public final com.google.android.gms.ads.AdView adView;
    public final android.widget.RelativeLayout adviewLayout;
    public final android.widget.FrameLayout issuesAddFrame;
    private final android.widget.LinearLayout mboundView0;
    public final android.view.View view;
    public final VolumeCardConstraintBinding volumeCard;

    // Dirty Notifier
    private long mDirtyFlags = -1L;
    // ViewDataBinding Override Methods

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is a full refresh and 0x1 means the volume card changed; the card is
                // invalidated too so its views refresh as well.
                mDirtyFlags = 0x2L;
        }
        volumeCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding's own bits are set or the card still has outstanding
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (volumeCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    public IssuesAddMainBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed slot, used for the included card binding.
        super(bindingComponent, root, 1);
        final java.lang.Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[5];
        this.adviewLayout = (android.widget.RelativeLayout) bindings[4];
        this.issuesAddFrame = (android.widget.FrameLayout) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.view = (android.view.View) bindings[2];
        this.volumeCard = (VolumeCardConstraintBinding) bindings[1];
        // Registers the card as a binding contained in this one.
        setContainedBinding(this.volumeCard);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist here, so every id is reported as not set.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVolumeCard((VolumeCardConstraintBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolumeCard(VolumeCardConstraintBinding VolumeCard, int fieldId) {
        // A whole-object change reported by the card sets 0x1 and asks for a rebind; other field
        // ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are cleared but not otherwise used; each pass only runs the card's pending
            // bindings.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(volumeCard);
    }


    public static IssuesAddMainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssuesAddMainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<IssuesAddMainBinding>inflate(inflater, com.dravotro.cbcollectorve.R.layout.issues_add_main, root, attachToRoot, bindingComponent);
    }
    public static IssuesAddMainBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssuesAddMainBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dravotro.cbcollectorve.R.layout.issues_add_main, null, false), bindingComponent);
    }
    public static IssuesAddMainBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static IssuesAddMainBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag; otherwise binding throws instead of mapping
        // the wrong views.
        if (!"layout/issues_add_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IssuesAddMainBinding(bindingComponent, view);
    }
}
