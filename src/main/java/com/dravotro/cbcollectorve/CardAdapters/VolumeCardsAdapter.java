/*
 * Binds Volume entities to card views in a RecyclerView and lets the user open, favorite, update
 * or delete each volume. A bind clears the volume's cached issues, pushes the volume into the
 * card's data binding and, when the thumbnail URL is missing, asks ComicsWebAdapter for web data
 * that FetchWebVolume saves back. A card click opens VolumeMain when the volume has a stored id,
 * and otherwise opens ListAllIssuesMain with the web data carried in extras. Favorite toggles
 * report to ListVolumesFragment, while deletes remove the volume from the list and notify the
 * adapter directly.
 */
package com.dravotro.cbcollectorve.CardAdapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.dravotro.cbcollectorve.BR;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Fragments.ListVolumesFragment;
import com.dravotro.cbcollectorve.Helpers.ComicsWebAdapter;
import com.dravotro.cbcollectorve.Helpers.Downloader;
import com.dravotro.cbcollectorve.Helpers.SaveHelper;
import com.dravotro.cbcollectorve.ListAllIssuesMain;
import com.dravotro.cbcollectorve.R;
import com.dravotro.cbcollectorve.VolumeMain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeCardsAdapter extends RecyclerView.Adapter<VolumeCardsAdapter.VolumeViewHolder> {

    /**
     * Intent extra key for the stored volume id passed to VolumeMain.
     */
    public final static String VOLUME_ID = "volumeDbId";

    /**
     * Held by reference; the delete path removes entries from this same list.
     */
    private List<Volume> mVolumes;
    private Context mContext;
    private ComicsWebAdapter comicsWA;
    /**
     * Receives volumeUpdated callbacks and supplies the activity that the delete dialog is built
     * on.
     */
    private ListVolumesFragment mListVolumesFragment;
    private SaveHelper mSaveHelper;

    // Provide a suitable constructor (depends on the kind of dataset)
    public VolumeCardsAdapter(List<Volume> dataSet, Context context, ListVolumesFragment listVolumesFragment) {
        // No DAO is opened here; every storage write goes through SaveHelper.
        mVolumes = dataSet;
        mContext = context;
        comicsWA = new ComicsWebAdapter(mContext);
        mListVolumesFragment = listVolumesFragment;
        mSaveHelper = new SaveHelper(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VolumeCardsAdapter.VolumeViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.volume_card_constraint, parent, false);

        return new VolumeViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(VolumeViewHolder holder, final int position) {
        final Volume volume = mVolumes.get(position);

        // Clears the volume's cached issue list, so anything the binding reads from it is loaded
        // again rather than kept from an earlier bind.
        volume.resetIssues();

        // data binding variable id 3 = volume
        holder.getBinding().setVariable(BR.Volume, volume);
        holder.getBinding().executePendingBindings();

        //fetch missing cover image
        if (volume.getCoverThumbUrl()==null) {
            // Repeated on every bind while the thumbnail stays null; FetchWebVolume updates this
            // same volume object.
            FetchWebVolume myWebVolumeSuccess = new FetchWebVolume(volume);
            comicsWA.fetchVolume(volume.getVolumeId(), myWebVolumeSuccess);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A stored id marks a collection volume. A null id marks a web volume, whose
                // details travel as extras with "webissues" set to true.
                if (volume.getId() != null) {
                    Intent i = new Intent(mContext, VolumeMain.class);
                    i.putExtra(VOLUME_ID, volume.getId());
                    mContext.startActivity(i);
                } else {
                    //launch detail activity
                    Intent i = new Intent(mContext, ListAllIssuesMain.class);

                    i.putExtra("id", volume.getVolumeId());
                    i.putExtra("name", volume.getVolumeName());
                    i.putExtra("year", volume.getStartYear());
                    i.putExtra("issues", volume.getIssuesCount());
                    i.putExtra("publisher", volume.getPublisher());
                    i.putExtra("cover_thumb_url", volume.getCoverThumbUrl());
                    i.putExtra("webissues", true);
                    mContext.startActivity(i);
                }
            }
        });

        holder.ivVolumeFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the favorite flag, saves it, then reports the position captured when this
                // card was bound.
                volume.setFavorite(!volume.getFavorite());
                mSaveHelper.saveEntity(volume);
                mListVolumesFragment.volumeUpdated(position);
            }
        });

        holder.ivVolumeMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_volume_list_item_update:
                                // Only volumes with a web volume id can be refreshed; manually
                                // entered ones have none and get a toast instead.
                                if (volume.getVolumeId()!=null) {
                                    Downloader downloader = new Downloader(mContext);
                                    downloader.updateVolume(volume.getVolumeId());
                                } else {
                                    Toast.makeText(mContext, "Manually entered titles can't be updated", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.menu_volume_list_item_delete:
                                // The dialog cannot be dismissed by tapping outside it, and Cancel
                                // simply closes it.
                                new AlertDialog.Builder(mListVolumesFragment.getActivity())
                                        .setMessage("Do you want to remove this title and all its issues from your collection?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The volume is deleted from storage first. Then it
                                                // is removed from the list by object, and the
                                                // removal is announced at its current position.
                                                mSaveHelper.deleteEntity(volume);

                                                int current = mVolumes.indexOf(volume);
                                                mVolumes.remove(volume);
                                                notifyItemRemoved(current);
                                            }
                                        })
                                        .setNegativeButton("Cancel", null)
                                        .show();
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_volume_list_item, popup.getMenu());
                popup.show();
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mVolumes.size();
    }

    /**
     * Fills in missing cover URLs for a volume. Parsing and saving run on AsyncTask's background
     * executor, which keeps the database write off the main thread. A parse failure leaves webVolume
     * null, and nothing is saved.
     */
    private class FetchWebVolume implements Response.Listener<JSONObject> {
        /**
         * The list's own volume object, which the background runnable updates in place.
         */
        Volume volume;

        public FetchWebVolume(Volume myVolume) {
            this.volume = myVolume;
        }

        @Override
        public void onResponse(final JSONObject response) {

            AsyncTask.execute(new Runnable() {

                // A field of the Runnable, so that the try block and the check after it share one
                // value.
                Volume webVolume = null;

                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = response.getJSONObject("results");
                        webVolume = Volume.JsonToVolume(jsonObject);
                    } catch (JSONException e) {
                        Log.e("CBC_WebAdapter", "Error parsing data " + e.toString());
                    }

                    if (webVolume != null) {
                        if (webVolume != null) {
                            // Only the two cover URLs come from the web volume; every other field
                            // of the stored volume is left as it was.
                            volume.setCoverUrl(webVolume.getCoverUrl());
                            volume.setCoverThumbUrl(webVolume.getCoverThumbUrl());
                            mSaveHelper.saveEntity(volume);
                        }
                    }
                }
            });
        }
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class VolumeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once per holder; onBindViewHolder replaces their listeners on every bind.
         */
        public ImageView ivVolumeFavorite;
        public ImageView ivVolumeMoreMenu;

        private ViewDataBinding binding;

        public VolumeViewHolder(View view) {
            super(view);
            // The binding comes from the inflated card, so the card layout must be a data-binding
            // layout.
            binding = DataBindingUtil.bind(itemView);

            // each data item is just a card in that case
            ivVolumeFavorite = (ImageView) view.findViewById(R.id.ivVolumeFavorite);
            ivVolumeMoreMenu = (ImageView) view.findViewById(R.id.ivVolumeMoreMenu);

        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

}
