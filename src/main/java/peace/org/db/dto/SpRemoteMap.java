/*
 * Holds one row of SpRemoteMap, which places a remote id under a service provider, a city and an
 * area together with an integer rank. It also names the table and its columns as constants. All
 * five fields take part in equals and hashCode, so two rows that differ only in rank are not
 * equal.
 */
package peace.org.db.dto;

import java.io.Serializable;

/**
 * SpRemoteMap - 服务提供商/遥控器映射表
 */
public class SpRemoteMap implements Serializable,Cloneable {

    public static final String TABLENAME = "SpRemoteMap";

    public static final String SP_ID = "sp_id";
    public static final String CITY_ID = "city_id";
    public static final String AREA_ID = "area_id";
    public static final String REMOTE_ID = "remote_id";
    public static final String RANK = "rank";

    // Constructors
    /** default constructor */
    public SpRemoteMap() {
    }

    /** 服务提供商ID */
    protected String spId;

    /** 城市ID */
    protected String cityId;

    /** 区域ID */
    protected String areaId;

    /** 遥控器ID */
    protected String remoteId;

    /**排列顺序*/
    protected int rank;

    public String getSpId() {
        return spId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SpRemoteMap that = (SpRemoteMap) o;

        // rank is compared with == first. Each string id then counts two nulls as a match and a
        // null against a non-null as a mismatch.
        if (rank != that.rank)
            return false;
        if (spId != null ? !spId.equals(that.spId) : that.spId != null)
            return false;
        if (cityId != null ? !cityId.equals(that.cityId) : that.cityId != null)
            return false;
        if (areaId != null ? !areaId.equals(that.areaId) : that.areaId != null)
            return false;
        return remoteId != null ? remoteId.equals(that.remoteId) : that.remoteId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal rows get equal hashes. Example: all ids
        // null and rank 4 stay at 0 through the string steps, then 31*0+4 = 4.
        int result = spId != null ? spId.hashCode() : 0;
        result = 31 * result + (cityId != null ? cityId.hashCode() : 0);
        result = 31 * result + (areaId != null ? areaId.hashCode() : 0);
        result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
        result = 31 * result + rank;
        return result;
    }
}
