/*
 * Checks the greenDAO session and DaoProductManager against a real SQLite file under Robolectric.
 * Rows are inserted, found with raw where clauses that name the F-prefixed columns, and read back
 * by the _id key. A download status is updated and read back after the session cache is cleared. A
 * plain Application is used, so none of the app's own start-up runs.
 */
package com.tencent.qrobotmini.model.support.db.factorys.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.tencent.qrobotmini.model.support.db.factorys.product.DaoProductManager;
import com.tencent.qrobotmini.model.support.db.factorys.product.IBaseDaoProduct;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The greenDAO mapping as DaoSessionFactory ("GrennDao", my_db.db) and DaoProductManager use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrennDaoSessionTest {

    @SuppressWarnings("unchecked")
    @Test
    public void rawWhereClausesUseFieldNamedColumnsAndIdKey() {
        // Each test opens its own session on the same file name.
        GrennDaoSession session = new GrennDaoSession(RuntimeEnvironment.getApplication(), "my_db.db");
        IBaseDaoProduct<T_Track> tracks = new DaoProductManager().getProductObject(T_Track.class, session);
        // A null id lets the insert assign the key; track id 5, album 12, duration 120.
        T_Track track = new T_Track(null, 5, "小星星", 12, 0, 120, "", 1, "mid", "", 0, 0, 0, "", "", "");
        tracks.inster(track);
        tracks.inster(new T_Track(null, 6, "两只老虎", 12, 0, 90, "", 2, "mid2", "", 0, 0, 0, "", "", ""));

        // The two clauses match only the first track, so exactly one row comes back.
        List<T_Track> found = tracks.getWhereForList(Arrays.asList("Ftrack_id = 5", "Ftrack_name = '小星星'"));
        assertEquals(1, found.size());
        assertEquals(Integer.valueOf(120), found.get(0).getFduration());
        // Both inserted tracks share album 12, so the album clause matches two rows.
        assertEquals(2, tracks.getWhereForList(Collections.singletonList("Falbum_id = 12")).size());

        // The insert writes the generated key back into the entity it was given.
        assertNotNull(track.getId());
        // A raw query by _id shows the key column and the F-prefixed column name as stored in the
        // table.
        Cursor cursor = session.getDaoSession().getDatabase().rawQuery("SELECT Ftrack_id FROM T_TRACK WHERE _id = ?",
                new String[] {String.valueOf(track.getId())});
        assertTrue(cursor.moveToFirst());
        assertEquals(5, cursor.getInt(0));
        // The raw cursor is closed here; greenDAO does not manage it.
        cursor.close();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void downloadStatusIsUpdatedAndReadBack() {
        GrennDaoSession session = new GrennDaoSession(RuntimeEnvironment.getApplication(), "my_db.db");
        IBaseDaoProduct<T_Download_Status> downloads = new DaoProductManager()
                .getProductObject(T_Download_Status.class, session);
        // Status 0 with null path fields at insert; the update below must replace them.
        T_Download_Status status = new T_Download_Status(null, "5", 20, 0, 0L, 0L, "http://x/5", 0, null, null);
        downloads.inster(status);
        status.setStatus(4);
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647), so the column has to hold a
        // full long.
        status.setTotal_length(3000000000L);
        status.setFile_path("/sdcard/miniqqmusic/5");
        downloads.update(status);

        // Clearing the session's cached entities forces the query to read the row from the
        // database instead of returning the updated object.
        session.getDaoSession().clear();
        // The status table's column is named plain "name", without the F prefix.
        List<T_Download_Status> all = downloads.getWhereForList(Collections.singletonList("name = '5'"));
        assertEquals(1, all.size());
        assertEquals(Integer.valueOf(4), all.get(0).getStatus());
        assertEquals(Long.valueOf(3000000000L), all.get(0).getTotal_length());
        assertEquals("/sdcard/miniqqmusic/5", all.get(0).getFile_path());
    }
}
