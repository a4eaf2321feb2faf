/*
 * Holds one pairing of a service provider id with a city id from the SpCityMap table, with the
 * table and column names as constants. Equality and hashing use both ids, and either id may be
 * null.
 */
package peace.org.db.dto;

import java.io.Serializable;

/**
 * SpCityMap - 服务提供商/城市映射表
 */
public class SpCityMap implements Serializable,Cloneable {

    public static final String TABLENAME = "SpCityMap";

    public static final String SP_ID = "sp_id";
    public static final String CITY_ID = "city_id";

    // Constructors

    /** default constructor */
    public SpCityMap() {
    }

    /** 服务提供商ID */
    protected String spId;

    /** 城市ID */
    protected String cityId;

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

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SpCityMap spCityMap = (SpCityMap) o;

        if (spId != null ? !spId.equals(spCityMap.spId) : spCityMap.spId != null)
            return false;
        return cityId != null ? cityId.equals(spCityMap.cityId) : spCityMap.cityId == null;

    }

    @Override
    public int hashCode() {
        // A null id adds 0 at its step, so two maps with both ids null are equal and share hash 0;
        // spId "a" with cityId null gives "a".hashCode() times 31.
        int result = spId != null ? spId.hashCode() : 0;
        result = 31 * result + (cityId != null ? cityId.hashCode() : 0);
        return result;
    }
}
