package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One round of a key test: the keys to try, the candidate remote ids, and the remote chosen when
 * the test ends (0 while it goes on).
 */
public class RcTestRemoteKeyList implements Serializable {

    private List<RcTestRemoteKey> remoteKeyList = new ArrayList<RcTestRemoteKey>();
    private String allRemoteIds = "";
    private int defaultRemoteId;

    public List<RcTestRemoteKey> getRemoteKeyList() {
        return remoteKeyList;
    }

    public void setRemoteKeyList(List<RcTestRemoteKey> remoteKeyList) {
        this.remoteKeyList = remoteKeyList;
    }

    public String getAllRemoteIds() {
        return allRemoteIds;
    }

    public void setAllRemoteIds(String allRemoteIds) {
        this.allRemoteIds = allRemoteIds;
    }

    public int getDefaultRemoteId() {
        return defaultRemoteId;
    }

    public void setDefaultRemoteId(int defaultRemoteId) {
        this.defaultRemoteId = defaultRemoteId;
    }

    @Override
    public String toString() {
        return "RcTestRemoteKeyList{keys=" + remoteKeyList + ", all=" + allRemoteIds + ", default=" + defaultRemoteId + "}";
    }
}
