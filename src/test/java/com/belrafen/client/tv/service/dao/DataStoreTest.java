/*
 * Calls the DAOs the way the screens do, through the DBProvider that Robolectric registers from
 * the manifest. Queries take a selection with "?" and an argument array in the same order. Each
 * test writes rows, reads them back and checks one rule: member rows follow their user, records
 * are kept per user, deletes remove only what they select, and updateAll writes back changed rows.
 */
package com.belrafen.client.tv.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.BaseEntity;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.EpisodeRecordEntity;
import com.belrafen.client.tv.service.entity.HomeCacheEntity;
import com.belrafen.client.tv.service.entity.PageEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.util.CommonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAOs as the screens call them, over the DBProvider that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Sign-in saves the parsed user with its member row; an update reaches the member; sign-out clears both. */
    @Test
    public void savesReadsUpdatesAndClearsSignedInUser() {
        // The parser takes the whole reply with errorCode and content; the user is the first entry
        // of its data list.
        UserInfoEntity user = (UserInfoEntity) new UserInfoParser().parse("{\"errorCode\":\"0\",\"content\":{\"id\":42,"
                + "\"phone\":\"13800000000\",\"member\":{\"id\":5,\"userId\":42,\"status\":2,\"isWarn\":1}}}").getDataList().get(0);
        UserInfoDao dao = new UserInfoDao(context);
        // The nested member is saved with the user; the member fields read back below show it.
        dao.insert(user);

        UserInfoEntity saved = (UserInfoEntity) dao.query(null, null, null, null).get(0);
        assertEquals("13800000000", saved.getPhone());
        assertEquals(2, saved.getMember().getStatus());
        assertEquals(1, saved.getMember().getIsWarn());

        saved.getMember().setStatus(3);
        // Only the nested member was changed, so reading back status 3 shows that update reaches
        // the member row.
        dao.update(saved, "id = ?", new String[]{"42"});
        assertEquals(3, ((UserInfoEntity) dao.query(null, null, null, null).get(0)).getMember().getStatus());

        // A null selection deletes every user; the member DAO is queried afterwards to show its
        // rows are gone too.
        dao.delete(null, null);
        assertTrue(dao.query(null, null, null, null).isEmpty());
        assertTrue(new UserMemberDao(context).query(null, null, null, null).isEmpty());
    }

    /** The player's resume point: a title record and an episode record, found by id and user, then updated. */
    @Test
    public void keepsPlayAndEpisodeRecordsPerUser() {
        AlbumPlayRecordDao records = new AlbumPlayRecordDao(context);
        EpisodeRecordDao episodes = new EpisodeRecordDao(context);
        AlbumPlayRecordEntity record = new AlbumPlayRecordEntity();
        record.setId(305);
        record.setUserId(42);
        record.setIs_type(2);
        record.setPlayLength("120");
        record.setEpisode_playIndex(3);
        records.insert(record);
        EpisodeRecordEntity episode = new EpisodeRecordEntity();
        episode.setId(9001);
        episode.setUserId(42);
        episode.setPlayLength(120);
        episodes.insert(episode);

        record.setPlayLength("600");
        // The arguments follow the selection's order: id first, then userId.
        records.update(record, "id = ? and userId = ?", new String[]{"305", "42"});
        AlbumPlayRecordEntity saved = records.query(null, "id = ? and userId = ?", new String[]{"305", "42"}, null).get(0);
        assertEquals("600", saved.getPlayLength());
        // The episode index stays 3, so update kept fields that were not changed.
        assertEquals(3, saved.getEpisode_playIndex());
        // The episode record keeps its own 120 after the title record changed to 600.
        assertEquals(120, episodes.query(null, "id = ? and userId = ?", new String[]{"9001", "42"}, null).get(0).getPlayLength());
        // The same id under user 7 finds nothing, so records are kept per user.
        assertTrue(records.query(null, "id = ? and userId = ?", new String[]{"305", "7"}, null).isEmpty());
    }

    /** A local favourite is made from the parsed title detail, found by id and user, and removed. */
    @Test
    public void addsAndRemovesFavourite() {
        // This parser is given errorCode "000", where the user parser was given "0".
        AlbumDetailEntity detail = (AlbumDetailEntity) new AlbumDetailParser().parse("{\"errorCode\":\"000\",\"content\":"
                + "{\"id\":305,\"name\":\"Film\",\"is_type\":1,\"vip_movie\":1}}").getDataList().get(0);
        AlbumCollectionDao dao = new AlbumCollectionDao(context);
        // toCollectionEntity builds the favourite from the detail for user 42; the name and VIP
        // flag read back below come from it.
        dao.insert(CommonUtils.toCollectionEntity(detail, 42));
        String[] args = {"305", "42"};

        CollectionEntity saved = dao.query(null, "id = ? and userId = ?", args, null).get(0);
        assertEquals("Film", saved.getName());
        assertEquals(1, saved.getVip_movie());
        // delete takes only the selection and its arguments, with no entity.
        dao.delete("id = ? and userId = ?", args);
        assertTrue(dao.query(null, "id = ? and userId = ?", args, null).isEmpty());
    }

    /** Saving the home feed replaces the cached copy. */
    @Test
    public void replacesHomeCache() {
        HomeCacheDao dao = new HomeCacheDao(context);
        for (String content : new String[]{"[1]", "[2]"}) {
            HomeCacheEntity entity = new HomeCacheEntity();
            entity.setContent(content);
            // Deleting before each insert leaves one row; after both rounds it holds "[2]".
            dao.delete(null, null);
            dao.insert(entity);
        }
        assertEquals(1, dao.query(null, null, null, null).size());
        assertEquals("[2]", ((HomeCacheEntity) dao.query(null, null, null, null).get(0)).getContent());
    }

    /** updateAll writes back the cached home feed and page info that were read and changed. */
    @Test
    public void updateAllRewritesCachedRows() {
        HomeCacheDao homeCache = new HomeCacheDao(context);
        HomeCacheEntity feed = new HomeCacheEntity();
        feed.setContent("[1]");
        homeCache.insert(feed);
        ArrayList<? extends BaseEntity> feeds = homeCache.query(null, null, null, null);
        ((HomeCacheEntity) feeds.get(0)).setContent("[3]");
        // updateAll gets the queried rows back, changed in place, and writes them.
        homeCache.updateAll(feeds);
        assertEquals("[3]", ((HomeCacheEntity) homeCache.query(null, null, null, null).get(0)).getContent());

        PageDao pages = new PageDao(context);
        PageEntity page = new PageEntity();
        page.setTotalPage(2);
        // The same entity is saved under two paths, giving two rows with 2 pages each.
        pages.insertWithPath(page, "/list?id=1");
        pages.insertWithPath(page, "/list?id=2");
        ArrayList<PageEntity> first = pages.query(null, "pageForPath = ? ", new String[]{"/list?id=1"}, null);
        first.get(0).setTotalPage(5);
        pages.updateAll(first);
        // The path-1 row now has 5 pages, while the path-2 row keeps 2, so updateAll changed only
        // the row it was given.
        assertEquals(5, pages.query(null, "pageForPath = ? ", new String[]{"/list?id=1"}, null).get(0).getTotalPage());
        assertEquals(2, pages.query(null, "pageForPath = ? ", new String[]{"/list?id=2"}, null).get(0).getTotalPage());
    }
}
