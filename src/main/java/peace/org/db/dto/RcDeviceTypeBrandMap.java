/*
 * Holds one RcDeviceTypeBrandMap row: a device type, a brand id and a rank. The constants give the
 * table and column names. Unlike the encoded rows, every getter here returns the stored value
 * unchanged and none declares an exception. equals requires all three fields to match, with
 * brandId compared as a string and null matching only null, and hashCode combines the same three
 * fields.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcDeviceTypeBrandMap implements Serializable, Cloneable {

    public static final String TABLENAME = "RcDeviceTypeBrandMap";

    public static final String DEVICE_TYPE_ID = "device_type_id";
    public static final String BRAND_ID = "brand_id";
    public static final String RANK = "rank";

    protected int deviceTypeId;

    protected String brandId;

    protected int rank;

    public int getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public void setDeviceTypeId(int value) {
        this.deviceTypeId = value;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public void setBrandId(String value) {
        this.brandId = value;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RcDeviceTypeBrandMap rcdevicetypebrandmap_dto = (RcDeviceTypeBrandMap) o;
        if (deviceTypeId != rcdevicetypebrandmap_dto.deviceTypeId)
            return false;
        if (rank != rcdevicetypebrandmap_dto.rank)
            return false;
        if (brandId != null ? !brandId.equals(rcdevicetypebrandmap_dto.brandId)
                : rcdevicetypebrandmap_dto.brandId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, deviceTypeId 2, a null brandId and rank 3 gives 2, then 62, then 1925.
        int result = deviceTypeId;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + rank;

        return result;
    }
}
