/*
 * Holds one City row. The constants give the table and column names, and the fields keep the
 * stored strings as set. The id-as-int and name getters pass the stored value through
 * EncryptionUtil and propagate any exception it throws, while the plain id and province id getters
 * return the raw strings. equals and hashCode both work on the raw stored strings, so two rows are
 * equal only when every field matches exactly, with null matching only null.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

public class City implements Serializable, Cloneable {

    public static final String TABLENAME = "City";

    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String PROVINCE_ID = "province_id";


    protected String cityId;

    protected String cityName;

    protected String provinceId;

    public String getCityId() {
        return this.cityId;
    }

    public int getCityIdInt() throws Exception{
        return EncryptionUtil.dec2Int(this.cityId);
    }

    public void setCityId(String value) {
        this.cityId = value;
    }

    public String getCityName() throws Exception{
        return EncryptionUtil.dec2Str(this.cityName);
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    public String getProvinceId() {
        return this.provinceId;
    }

    public void setProvinceId(String value) {
        this.provinceId = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain City.
        if (o == null || getClass() != o.getClass())
            return false;

        City city_dto = (City) o;

        if (cityId != null ? !cityId.equals(city_dto.cityId)
                : city_dto.cityId != null)
            return false;
        if (cityName != null ? !cityName.equals(city_dto.cityName)
                : city_dto.cityName != null)
            return false;
        if (provinceId != null ? !provinceId.equals(city_dto.provinceId)
                : city_dto.provinceId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiplier of 31, starting from cityId. For example, cityId "1"
        // with the other fields null gives 49, then 1519, then 47089.
        int result = 0;
        result = (cityId != null ? cityId.hashCode() : 0);
        result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
        result = 31 * result + (provinceId != null ? provinceId.hashCode() : 0);

        return result;
    }
}
