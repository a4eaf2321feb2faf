package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

/**
 * Province row. Both values are stored encoded; provinceName is decoded when read, provinceId is
 * kept in its stored form (it is matched against City.province_id as stored).
 */
public class Province implements Serializable {

    public static final String TABLENAME = "Province";

    protected String provinceId;

    protected String provinceName;

    public String getProvinceId() {
        return this.provinceId;
    }

    public void setProvinceId(String value) {
        this.provinceId = value;
    }

    public String getProvinceName() throws Exception {
        return EncryptionUtil.dec2Str(this.provinceName);
    }

    public void setProvinceName(String value) {
        this.provinceName = value;
    }
}
