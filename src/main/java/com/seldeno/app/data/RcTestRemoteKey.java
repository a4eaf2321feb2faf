/*
 * A serializable bean, filled through its setters, that holds one test key's code and the remotes
 * sharing it. Ordering uses rank first, then functionId, so a sorted list tries low-rank keys
 * first and breaks ties by function id. type and remoteKeyExtList have setters only, and rank is
 * read within the class only by compareTo and toString.
 */
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * A key to test: one code (format, system and data code, pulse) shared by the remotes in
 * remoteIds. Keys sort by rank, lowest first.
 */
public class RcTestRemoteKey implements Serializable, Comparable<RcTestRemoteKey> {

    private int functionId;
    private String functionName;
    private String displayName;
    private String remoteIds;
    private String pulseData;
    private int frequency;
    private int formatId;
    private String systemCode;
    private String dataCode;
    private int remoteKeyId;
    private short type;
    private int rank;
    private List<RcRemoteKeyExt> remoteKeyExtList;

    @Override
    public int compareTo(RcTestRemoteKey other) {
        // Ranks are compared rather than subtracted, so rank 1 against rank 3 gives -1. Equal
        // ranks fall back to the functionId difference, so fid 5 against fid 2 gives 3 and places
        // fid 2 first.
        return rank != other.rank ? (rank < other.rank ? -1 : 1) : functionId - other.functionId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemoteIds() {
        return remoteIds;
    }

    public void setRemoteIds(String remoteIds) {
        this.remoteIds = remoteIds;
    }

    public String getPulseData() {
        return pulseData;
    }

    public void setPulseData(String pulseData) {
        this.pulseData = pulseData;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFormatId() {
        return formatId;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public int getRemoteKeyId() {
        return remoteKeyId;
    }

    public void setRemoteKeyId(int remoteKeyId) {
        this.remoteKeyId = remoteKeyId;
    }


    public void setType(short type) {
        this.type = type;
    }


    /**
     * rank is the primary sort key of compareTo, so it must be set before a list of keys is
     * sorted.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }


    public void setRemoteKeyExtList(List<RcRemoteKeyExt> remoteKeyExtList) {
        this.remoteKeyExtList = remoteKeyExtList;
    }

    @Override
    public String toString() {
        // Shows only the function, the remotes and the rank, not the code data.
        return "RcTestRemoteKey{fid=" + functionId + " " + functionName + ", remotes=" + remoteIds + ", rank=" + rank + "}";
    }
}
