/*
 * Holds a paged record listing: a status code, then the page number, page size, total count and
 * the items on that page. Each item is a set of video and host fields.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class Recorder {
    public int code;

    public RecorderData data;

    /**
     * Inner, non-static class, so an instance is tied to an enclosing Recorder.
     */
    public class RecorderData {
        public int page;

        public int pagesize;

        public int total;

        public List<RecorderItem> items;

        public class RecorderItem {
            public String type;

            public String utime;

            public String host;

            public String vid;

            public String htime;

            public String token;

            public String title;

            public int from;

            public String image;

            public String videoType;

            public String pid;

            public String vtime;
        }
    }
}
