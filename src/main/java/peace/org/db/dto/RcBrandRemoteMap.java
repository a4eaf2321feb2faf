/*
 * Holds one RcBrandRemoteMap row, which ties a device type and a brand to a remote, with a rank.
 * The constants give the table and column names. The device type and rank are plain ints, while
 * the brand and remote ids are kept as strings. Only the remote id offers a decoded int form
 * through EncryptionUtil.dec2Int. Every other getter returns the value as stored. equals compares
 * all four fields, checking the cheap int fields before the strings, and hashCode folds the same
 * four fields so the two agree.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

public class RcBrandRemoteMap implements Serializable, Cloneable {

    public static final String TABLENAME = "RcBrandRemoteMap";

    public static final String DEVICE_TYPE_ID = "device_type_id";
    public static final String BRAND_ID = "brand_id";
    public static final String REMOTE_ID = "remote_id";
    public static final String RANK = "rank";

    protected int deviceTypeId;

    protected String brandId;

    protected String remoteId;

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

    public String getRemoteId() {
        return this.remoteId;
    }

    public int getRemoteIdInt() throws Exception{
        return EncryptionUtil.dec2Int(this.remoteId);
    }

    public void setRemoteId(String value) {
        this.remoteId = value;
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

        // Rejects null and other runtime classes before casting, so the cast below cannot fail.
        if (o == null || getClass() != o.getClass())
            return false;

        RcBrandRemoteMap rcbrandremotemap_dto = (RcBrandRemoteMap) o;
        if (deviceTypeId != rcbrandremotemap_dto.deviceTypeId)
            return false;
        if (rank != rcbrandremotemap_dto.rank)
            return false;
        if (brandId != null ? !brandId.equals(rcbrandremotemap_dto.brandId)
                : rcbrandremotemap_dto.brandId != null)
            return false;
        if (remoteId != null ? !remoteId.equals(rcbrandremotemap_dto.remoteId)
                : rcbrandremotemap_dto.remoteId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Seeds the fold with deviceTypeId and ends with rank. For example, deviceTypeId 1, both
        // ids null and rank 2 gives 1, 31, 961, then 29793.
        int result = deviceTypeId;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
        result = 31 * result + rank;

        return result;
    }
}
