package com.dravotro.cbcollectorve.Fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;
import com.dravotro.cbcollectorve.Helpers.ComicBookCollectorApplication;
import com.dravotro.cbcollectorve.R;
import com.dravotro.cbcollectorve.databinding.VolumeInfoFragmentConstraintBinding;

import java.util.List;

/**
 * Shows one volume, its first unread issue and its tags. It needs a VOLUME_ID argument:
 * volume.getId() is called unguarded in getNextUnread and loadTags.
 */
public class VolumeMainInfoFragment extends Fragment {

    private TextView txtTags;
    private Volume volume;
    private Issue issue;
    private DaoSession daoSession;
    private IssueDao issueDao;
    private VolumeDao volumeDao;
    private TagDao tagDao;
    public static final String VOLUME_ID = "volumeDbId";

    VolumeInfoFragmentConstraintBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daoSession = ( (ComicBookCollectorApplication) getActivity().getApplicationContext()).getDaoSession();
        volumeDao = daoSession.getVolumeDao();
        issueDao = daoSession.getIssueDao();
        tagDao = daoSession.getTagDao();

        if (getArguments() != null) {
            //get the id of the volume to see info
            String volumeDbId = getArguments().getString(VOLUME_ID);
            // If no row matches the id, unique() returns null and the later getId() calls throw.
            volume = volumeDao.queryBuilder().where(VolumeDao.Properties.Id.eq(volumeDbId)).unique();
            // A no-op here because mBinding is not yet inflated. onCreateView makes the effective
            // call.
            getNextUnread();
        }
    }

    /**
     * Binds the unread issue with the lowest Number. The binding gets null when every issue is
     * read, and nothing happens before the view is inflated.
     */
    public void getNextUnread(){
        if(mBinding != null) {
            issue = issueDao.queryBuilder()
                    .where(IssueDao.Properties.VolumeDbId.eq(volume.getId()),
                            IssueDao.Properties.Read.eq(false))
                    .orderAsc(IssueDao.Properties.Number).limit(1).unique();

            mBinding.setIssue(issue);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mBinding = DataBindingUtil.inflate(inflater, R.layout.volume_info_fragment_constraint , container, false);
        mBinding.setVolume(volume);
        getNextUnread();
        View view = mBinding.getRoot();
        txtTags = (TextView) view.findViewById(R.id.volume_info_tags);
        loadTags();
        return view;
    }

    public void loadTags() {
        StringBuilder sb = new StringBuilder();
        String separator = "";

        // Volume tags (IssueDbId null) come first, then issue tags, each group sorted by name on
        // its own. Names are not merged or deduplicated: volume [B] and issues [A, B] give "B, A,
        // B".
        List<Tag> tagsFromVolume = tagDao.queryBuilder()
                .where(TagDao.Properties.VolumeDbId.eq(volume.getId()),TagDao.Properties.IssueDbId.isNull())
                .orderAsc(TagDao.Properties.Name)
                .list();

        for (Tag tag : tagsFromVolume) {
            sb.append(separator);
            sb.append( tag.getName() );
            // The separator is empty only before the first name, so the text has no leading comma.
            separator = ", ";
        }

        List<Tag> tagsFromIssues = tagDao.queryBuilder()
                .where(TagDao.Properties.VolumeDbId.eq(volume.getId()),TagDao.Properties.IssueDbId.isNotNull())
                .orderAsc(TagDao.Properties.Name)
                .list();

        for (Tag tag : tagsFromIssues) {
            sb.append(separator);
            sb.append( tag.getName() );
            separator = ", ";
        }

        txtTags.setText(sb.toString());

    }
}
