/*
 * Builds version-12 databases and preferences on disk, starts a content provider with Robolectric
 * so the old data is carried over, and reads the result back through the app's DAOs. Each test
 * writes and closes its files before setupContentProvider, and the DAOs read only after the
 * provider exists.
 */
package com.belrafen.client.tv.service.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.DefinitionEntity;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.SettingsPreference;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** An old vcinematv2.db at version 12, opened through OldDBProvider, hands its records, user and settings on. */
    @Test
    public void migratesVersion12Database() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("vcinematv2.db");
        // A fresh Robolectric sandbox may not have the databases directory yet, and the file
        // cannot be created without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table VIDEO_PLAY_RECORDS(_id integer primary key, USER_ID text, VIDEO_ID text, VIDEO_NAME text,"
                + " PLAY_LENGTH text, IMAGE_URL text, PLAY_FINISH text, PLAY_TIME text, GETHER_INDEX integer, VIP_MOVIE integer)");
        // Rows 1 and 2 belong to USER_ID '-1' and row 3 to '7'. Only two records are expected
        // afterwards, with the values of rows 1 and 2, so the row of user '7' is not expected to
        // arrive.
        old.execSQL("insert into VIDEO_PLAY_RECORDS values (1, '-1', '305', 'Film', '1200', 'a.png', '0', '', 0, 1)");
        old.execSQL("insert into VIDEO_PLAY_RECORDS values (2, '-1', '306', 'Seen', '3000', 'b.png', '1', '', 2, 0)");
        old.execSQL("insert into VIDEO_PLAY_RECORDS values (3, '7', '307', 'Other', '10', 'c.png', '0', '', 0, 0)");
        // Version 12 is the state under test. Closing releases the file before the provider opens
        // it.
        old.setVersion(12);
        old.close();
        context.getSharedPreferences("loginUserKey", Context.MODE_PRIVATE).edit()
                .putString("uid", "42").putString("phone", "13800000000").commit();
        // Old settings are expected to come back one higher: player type 1 as setting type 2, and
        // stream index 2 as definition position 3.
        context.getSharedPreferences("player_data", Context.MODE_PRIVATE).edit().putInt("type", 1).commit();
        context.getSharedPreferences("stream_data", Context.MODE_PRIVATE).edit().putInt("index", 2).commit();

        Robolectric.setupContentProvider(OldDBProvider.class, "com.belrafen.client.tv.old");

        List<AlbumPlayRecordEntity> records = new AlbumPlayRecordDao(context).query(null, null, null, "id");
        assertEquals(2, records.size());
        // Row 1 traced: play length '1200' stays, GETHER_INDEX 0 becomes episode index 1,
        // VIP_MOVIE 1 stays, and USER_ID '-1' becomes the int -1.
        assertEquals("1200", records.get(0).getPlayLength());
        assertEquals(1, records.get(0).getEpisode_playIndex());
        assertEquals(1, records.get(0).getVip_movie());
        assertEquals(-1, records.get(0).getUserId());
        // Row 2 has PLAY_FINISH '1', so this finished record is expected with play length '-1' and
        // duration -1, and its GETHER_INDEX of 2 becomes 3.
        assertEquals("-1", records.get(1).getPlayLength());
        assertEquals(-1, records.get(1).getDuration());
        assertEquals(3, records.get(1).getEpisode_playIndex());
        UserInfoEntity user = (UserInfoEntity) new UserInfoDao(context).query(null, null, null, null).get(0);
        assertEquals(42, user.getId());
        assertEquals("13800000000", user.getPhone());
        assertEquals(2, SettingsPreference.getInstance(context).getSettingType());
        assertEquals(3, ((DefinitionEntity) new NewDefinitionDao(context).query(null, null, null, null).get(0)).getDefinitionPosition());
    }

    /** The app's own store at version 12 is upgraded in place: its rows stay, and the favourites table is added. */
    @Test
    public void upgradesVersion12Store() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("cinvema_base_db.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table is created with SplashDao's own SQL, so its shape matches what the DAO later
        // reads.
        old.execSQL(new SplashDao(context).createTableSql());
        old.execSQL("insert into DB_TABLE_NEW_SPLASH (md5) values ('kept')");
        old.setVersion(12);
        old.close();

        // The splash row must survive the upgrade, and the favourite insert and query succeed only
        // if the collection table exists afterwards.
        Robolectric.setupContentProvider(DBProvider.class, "belrafen_dev_author");

        assertEquals("kept", ((SplashEntity) new SplashDao(context).query(null, null, null, null).get(0)).getMd5());
        CollectionEntity favourite = new CollectionEntity();
        favourite.setId(101);
        favourite.setUserId(-1);
        new AlbumCollectionDao(context).insert(favourite);
        assertEquals(1, new AlbumCollectionDao(context).query(null, null, null, null).size());
    }
}
