/*
 * A serializable tree of set-top box brands, each with its remotes by id and name; both lists
 * start out empty rather than null.
 */
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Set-top box brands with their remotes. */
public class StbList implements Serializable {

    public List<Stb> stbList = new ArrayList<Stb>();

    public static class Stb implements Serializable {
        public int bid;
        public String bname;
        public List<Remote> remotes = new ArrayList<Remote>();
    }

    public static class Remote implements Serializable {
        public int rid;
        public String rname;
    }
}
