/*
 * Runs SSDao on Robolectric's application context against a store named mecache, shaped by
 * MeCache's public fields. The same object is written twice under one _id, then read back by that
 * id and counted.
 */
package com.letv.android.remotecontrol.commons_utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSDaoTest {

    /** The shape of the chat's cached user (ChatFragment.MeCache): one row under _id 0. */
    public static class MeCache {
        /**
         * A fixed id means every insertOrUpdate of this object targets the same row.
         */
        public int _id = 0;
        public String sso_token;
        public String me_json;
    }

    @Test
    public void insertOrUpdateKeepsOneRowAndReadsBack() {
        SSDao dao = new SSDao(RuntimeEnvironment.getApplication(), "mecache");
        // Given the row class before any row is written or read.
        dao.initUseClazz(MeCache.class);
        MeCache me = new MeCache();
        me.sso_token = "t1";
        me.me_json = "{\"name\":\"a\"}";
        dao.insertOrUpdate(me);
        me.sso_token = "t2";
        // The _id is still 0, so this call replaces t1 with t2 instead of adding a row; the count
        // of 1 below confirms it.
        dao.insertOrUpdate(me);

        MeCache read = dao.queryDataById(MeCache.class, 0);
        assertEquals("t2", read.sso_token);
        assertEquals("{\"name\":\"a\"}", read.me_json);
        assertEquals(1, dao.count(MeCache.class));
    }
}
