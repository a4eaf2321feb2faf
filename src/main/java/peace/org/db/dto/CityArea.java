/*
 * Holds one CityArea row, which links an area to both its province and its city. The constants
 * give the table and column names, and the four fields keep the strings exactly as set.
 * getAreaIdInt and getAreaName route the stored value through EncryptionUtil and declare
 * Exception, while the raw area id, province id and city id come back unchanged. equals and
 * hashCode compare the raw strings field by field, so they stay consistent with each other. They
 * never compare decoded values.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

public class CityArea implements Serializable, Cloneable {

    public static final String TABLENAME = "CityArea";

    public static final String AREA_ID = "area_id";
    public static final String AREA_NAME = "area_name";
    public static final String PROVINCE_ID = "province_id";
    public static final String CITY_ID = "city_id";

    protected String areaId;

    protected String areaName;

    protected String provinceId;

    protected String cityId;

    public String getAreaId() {
        return this.areaId;
    }

    public int getAreaIdInt() throws Exception {
        return EncryptionUtil.dec2Int(this.areaId);
    }

    public void setAreaId(String value) {
        this.areaId = value;
    }

    public String getAreaName() throws Exception{
        return EncryptionUtil.dec2Str(this.areaName);
    }

    public void setAreaName(String value) {
        this.areaName = value;
    }

    public String getProvinceId() {
        return this.provinceId;
    }

    public void setProvinceId(String value) {
        this.provinceId = value;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String value) {
        this.cityId = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Objects of different runtime classes are never equal, even if they are subclasses of
        // CityArea.
        if (o == null || getClass() != o.getClass())
            return false;

        CityArea cityarea_dto = (CityArea) o;

        if (areaId != null ? !areaId.equals(cityarea_dto.areaId)
                : cityarea_dto.areaId != null)
            return false;
        if (areaName != null ? !areaName.equals(cityarea_dto.areaName)
                : cityarea_dto.areaName != null)
            return false;
        if (provinceId != null ? !provinceId.equals(cityarea_dto.provinceId)
                : cityarea_dto.provinceId != null)
            return false;
        if (cityId != null ? !cityId.equals(cityarea_dto.cityId)
                : cityarea_dto.cityId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier fold, taking the fields in declaration order. For example, areaId
        // "a" with the rest null gives 97, then 3007, then 93217, then 2889727.
        int result = 0;
        result = (areaId != null ? areaId.hashCode() : 0);
        result = 31 * result + (areaName != null ? areaName.hashCode() : 0);
        result = 31 * result + (provinceId != null ? provinceId.hashCode() : 0);
        result = 31 * result + (cityId != null ? cityId.hashCode() : 0);

        return result;
    }
}
