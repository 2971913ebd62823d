/*
 * Copies every row of an old SQLite database's volume, issue and tag tables into entities saved
 * through SaveHelper, then removes that database and the cached cover folders. migrateAllVolumes
 * drives the whole run. For each volume row it builds and saves a Volume. It then uses the row's
 * old numeric id to select that volume's tags and issues, and passes along the id the saved Volume
 * reports so each child links to its new parent. Each issue in turn passes its old and new ids
 * down to copy its own tags. Each column is read in its own try block, so a missing or unreadable
 * column leaves that one field at its default instead of dropping the row. The shared database
 * handle is closed only after the last volume, so every private query must run before that point.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.R;

import java.io.File;

public class MigrateDatabase {
    /**
     * Source database, read by all four migrate methods and closed at the end of
     * migrateAllVolumes, so an instance can run only one migration.
     */
    private SQLiteDatabase mDb;
    private Context mContext;
    /**
     * Created once in the constructor and reused for every entity save and for the final server
     * call.
     */
    private SaveHelper mSaveHelper;

    public MigrateDatabase(SQLiteDatabase db, Context context) {
        mDb=db;
        mContext=context;
        mSaveHelper=new SaveHelper(mContext);
    }

    /**
     * Reads all volume rows with no filter or order and migrates each one together with its tags
     * and issues. After the loop it always runs the cleanup, even when the table is empty and
     * getCount is 0.
     */
    public void migrateAllVolumes(){
        Cursor cursor=mDb.query(
                //FROM
                "tblVolumes",
                //SELECT
                new String[] {
                        "_id", "count_of_issues", "date_last_updated", "issues", "name", "publisher", "site_detail_url", "start_year", "favorite", "active"
                },
                //WHERE
                null,
                //Value Of WHERE
                null,
                //GROUP BY
                null,
                //HAVING
                null,
                //ORDER BY
                null
        );
        //Tell cursor to start
        for (int i=0; i<cursor.getCount();i++){
            // A fresh cursor sits before the first row at position -1, so move(1) at the top of
            // each pass lands on row i; bounding the loop by getCount keeps it from moving past
            // the last row.
            cursor.move(1);

            Volume volume=new Volume();

            // Defaults kept when a read throws: id 0, count 0, empty strings, not favorite, and
            // active. Cursor.getString returns null for an SQL NULL, which replaces the
            // empty-string default.
            int volumeId=0;
            int count=0;
            String lastUpdate="";
            String issuesJSON="";
            String name="";
            String publisher="";
            String site="";
            String startyear="";
            boolean favorite=false;
            boolean active=true;

            try {//Column 0: _id
                // Read by fixed index 0 because _id is first in the projection; the other columns
                // are looked up by name.
                volumeId=cursor.getInt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {//Column 1: count_of_issues
                count=cursor.getInt(cursor.getColumnIndexOrThrow("count_of_issues"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 2: date_last_updated
                lastUpdate=cursor.getString(cursor.getColumnIndexOrThrow("date_last_updated"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 3: issues
                issuesJSON=cursor.getString(cursor.getColumnIndexOrThrow("issues"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 4: name
                name=cursor.getString(cursor.getColumnIndexOrThrow("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 5: publisher
                publisher=cursor.getString(cursor.getColumnIndexOrThrow("publisher"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 6: site_detail_url
                site=cursor.getString(cursor.getColumnIndexOrThrow("site_detail_url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 7: start_year
                startyear=cursor.getString(cursor.getColumnIndexOrThrow("start_year"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 8: favorite
                // True only when the stored text is exactly "1", so "0" or "true" give false. A
                // NULL makes equals throw, which is caught and leaves the default, false here and
                // true for active below.
                favorite=cursor.getString(cursor.getColumnIndexOrThrow("favorite")).equals("1") ? true: false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//Column 9: active
                active=cursor.getString(cursor.getColumnIndexOrThrow("active")).equals("1") ? true: false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            volume.setVolumeId(volumeId);
            volume.setIssuesCount(count);
            volume.setDateLastUpdate(lastUpdate);
            volume.setIssuesJSON(issuesJSON);
            volume.setVolumeName(name);
            volume.setPublisher(publisher);
            volume.setDetailsUrl(site);
            volume.setStartYear(startyear);
            volume.setFavorite(favorite);
            volume.setActive(active);

            // Children are migrated only after this save and receive volume.getId(), the id they
            // link to.
            mSaveHelper.saveEntity(volume);

            try {
                // Each call has its own try, so a failure in the tags still lets the issues
                // migrate, and neither failure stops the remaining volumes.
                migrateVolumeTags(volume.getVolumeId(), volume.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                migrateVolumeIssues(volume.getVolumeId(), volume.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Order matters here: the cursor closes before the database, and the handle closes before
        // deleteDatabase removes the database named "data". After that the cover folders are
        // cleared and the key is sent to the server.
        cursor.close();
        mDb.close();
        mContext.deleteDatabase("data");
        deleteCovers();
        mSaveHelper.saveApiKeyToServer();
    }

    /**
     * Selects the issue rows whose volume column equals the old volume id, saves an Issue for
     * each, then copies its tags. The WHERE text is built from an int, so it contains only digits.
     * volumeDbId is stored on each issue to point it at the new volume.
     */
    private void migrateVolumeIssues(int volumeId, String volumeDbId){

        Cursor mComicsCursor=mDb.query(
                //FROM
                "tblIssues",
                //SELECT
                new String[] {
                        "_id", "barcode_number", "own_it", "price", "format", "read_it", "pull_list", "description", "issue_number", "name", "person_credits", "publish_date", "site_detail_url"
                },
                //WHERE
                "volume="+volumeId,
                //Value Of WHERE
                null,
                //GROUP BY
                null,
                //HAVING
                null,
                //ORDER BY
                null
        );

        // Declared once and reset at the start of each pass, so a failed read on one row never
        // carries the previous row's value forward.
        Issue issue;
        int issueId=0;
        String description="";
        String number="";
        String name="";
        String credits="";
        String published="";
        String site="";
        String barcode="";
        String price="";
        String format="";
        Boolean read=false;
        Boolean own=false;
        Boolean pull=false;

        for (int i=0; i<mComicsCursor.getCount();i++){
            mComicsCursor.move(1);

            issue=new Issue();
            issueId=0;
            description="";
            number="";
            name="";
            credits="";
            published="";
            site="";
            barcode="";
            price="";
            format="";
            read=false;
            own=false;
            pull=false;

            try {//_id
                issueId=mComicsCursor.getInt(mComicsCursor.getColumnIndexOrThrow("_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//description
                description=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("description"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//issue_number
                number=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("issue_number"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//name
                name=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//person_credits
                credits=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("person_credits"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//publish_date
                published=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("publish_date"));
                // Converted only when the value is neither Java null nor the text "null". If
                // convertApiDate throws, the assignment is skipped and the raw stored text is
                // kept.
                if (published!=null && !"null".equals(published)) {
                    published = Issue.convertApiDate(published);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//site_detail_url
                site=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("site_detail_url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//barcode_number
                barcode=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("barcode_number"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//price
                price=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("price"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//format
                format=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("format"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//read_it
                read=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("read_it")).equals("1") ? true: false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//own_it
                own=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("own_it")).equals("1") ? true: false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {//pull_list
                pull=mComicsCursor.getString(mComicsCursor.getColumnIndexOrThrow("pull_list")).equals("1") ? true: false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            issue.setIssueId(issueId);
            // Fields holding the literal text "null" are skipped and the Issue keeps its own
            // value. Java null still passes this check and is set. Site, barcode, price and format
            // are set with no check.
            if (!"null".equals(description)) {
                issue.setDescription(description);
            }
            if (!"null".equals(number)) {
                issue.setNumber(number);
            }
            if (!"null".equals(name)) {
                issue.setName(name);
            }
            if (!"null".equals(credits)) {
                issue.setCredits(credits);
            }
            if (!"null".equals(published)) {
                issue.setCoverDate(published);
            }
            issue.setSiteDetail(site);
            issue.setBarcode(barcode);
            issue.setRead(read);
            issue.setOwn(own);
            issue.setPullList(pull);
            issue.setPrice(price);
            issue.setFormat(format);
            issue.setVolumeDbId(volumeDbId);
            mSaveHelper.saveEntity(issue);

            try {
                // Issue tags link to both the new volume id and the new issue id. A failure is
                // caught so the remaining issues still migrate.
                migrateIssueTags(issue.getIssueId(), volumeDbId, issue.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mComicsCursor.close();
    }

    /**
     * Selects the tag rows for one old issue id and saves a Tag for each with its name and the two
     * new ids. If the name read fails, the tag is still saved with an empty name.
     */
    private void migrateIssueTags(int issue_id, String volumeDbId, String issueDbId){
        Cursor mIssueTagsCursor=mDb.query(
                //FROM
                "tblIssueTags",
                //SELECT
                new String[] {
                        "issue_id", "tag_name"
                },
                //WHERE
                "issue_id="+issue_id,
                //Value Of WHERE
                null,
                //GROUP BY
                null,
                //HAVING
                null,
                //ORDER BY
                null
        );

        Tag tag;
        String name="";

        for (int i=0; i<mIssueTagsCursor.getCount();i++) {
            mIssueTagsCursor.move(1);
            tag = new Tag();
            name="";
            try {//Column 1: tag_name
                name = mIssueTagsCursor.getString(mIssueTagsCursor.getColumnIndexOrThrow("tag_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tag.setName(name);
            tag.setVolumeDbId(volumeDbId);
            tag.setIssueDbId(issueDbId);

            mSaveHelper.saveEntity(tag);
        }
        mIssueTagsCursor.close();
    }

    /**
     * Copies the tags for one old volume id, linking each only to the new volume. No read here is
     * wrapped, so an exception goes to the try in migrateAllVolumes and ends this volume's tag
     * copying.
     */
    private void migrateVolumeTags(int volume_id, String volumeDbId){
        Cursor mVolumeTagsCursor=mDb.query(
                //FROM
                "tblTags",
                //SELECT
                new String[] {
                        "volume_id", "tag_name"
                },
                //WHERE
                "volume_id="+volume_id,
                //Value Of WHERE
                null,
                //GROUP BY
                null,
                //HAVING
                null,
                //ORDER BY
                null
        );

        Tag tag;

        for (int i=0; i<mVolumeTagsCursor.getCount();i++) {
            mVolumeTagsCursor.move(1);
            tag = new Tag();
            tag.setName(mVolumeTagsCursor.getString(mVolumeTagsCursor.getColumnIndexOrThrow("tag_name")));
            tag.setVolumeDbId(volumeDbId);
            mSaveHelper.saveEntity(tag);
        }
        mVolumeTagsCursor.close();
    }

    /**
     * The folder name comes from R.string.software_folder under external storage. File.delete
     * removes a directory only when it is empty, so its files are deleted first.
     */
    private void deleteCovers() {
        Resources res = mContext.getResources();
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String softwareFolder = res.getString(R.string.software_folder);
        // Builds external storage/folder/cache/. The covers folder below gets the same treatment:
        // contents first, then the folder itself. Return values of delete are ignored, so a
        // missing folder is passed over silently.
        File cacheDirectory = new File(extStorageDirectory+"/"+softwareFolder+"/cache/");
        deleteFiles(cacheDirectory);
        cacheDirectory.delete();
        File postersDirectory = new File(extStorageDirectory+"/"+softwareFolder+"/covers/");
        deleteFiles(postersDirectory);
        postersDirectory.delete();
    }

    private static void deleteFiles(File directory) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted. Only direct entries are removed; File.delete returns false for a nonempty
        // subdirectory.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
