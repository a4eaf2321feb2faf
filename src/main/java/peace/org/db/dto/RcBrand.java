/*
 * Holds one RcBrand row: a brand id, an initial, and a Chinese and an English name. Only the brand
 * id has a getter that returns the stored string unchanged. It also has an int form through
 * EncryptionUtil.dec2Int. The initial and both names can only be read through
 * EncryptionUtil.dec2Str, so every one of those reads declares Exception. equals and hashCode work
 * on the raw stored strings, so two brands whose stored strings differ are unequal even if those
 * strings decode to the same text.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

public class RcBrand implements Serializable, Cloneable {

    public static final String TABLENAME = "RcBrand";

    public static final String BRAND_ID = "brand_id";

    public static final String INITIAL = "initial";

    public static final String CHINESE_NAME = "chinese_name";

    public static final String ENGLISH_NAME = "english_name";

    protected String brandId;

    protected String initial;

    protected String chineseName;

    protected String englishName;

    public String getBrandId() {
        return this.brandId;
    }

    /**
     * Propagates any exception from EncryptionUtil, including when brandId is null, if the helper
     * rejects that.
     */
    public int getBrandIdInt() throws Exception{
        return EncryptionUtil.dec2Int(this.brandId);
    }

    public void setBrandId(String value) {
        this.brandId = value;
    }

    public String getInitial() throws Exception{
        return EncryptionUtil.dec2Str(this.initial);
    }

    public void setInitial(String value) {
        this.initial = value;
    }

    public String getChineseName() throws Exception{
        return EncryptionUtil.dec2Str(this.chineseName);
    }

    public void setChineseName(String value) {
        this.chineseName = value;
    }

    public String getEnglishName() throws Exception{
        return EncryptionUtil.dec2Str(this.englishName);
    }

    public void setEnglishName(String value) {
        this.englishName = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // A null argument or a different runtime class ends the comparison before any field is
        // read.
        if (o == null || getClass() != o.getClass())
            return false;

        RcBrand rcbrand_dto = (RcBrand) o;

        if (brandId != null ? !brandId.equals(rcbrand_dto.brandId)
                : rcbrand_dto.brandId != null)
            return false;
        if (initial != null ? !initial.equals(rcbrand_dto.initial)
                : rcbrand_dto.initial != null)
            return false;
        if (chineseName != null ? !chineseName.equals(rcbrand_dto.chineseName)
                : rcbrand_dto.chineseName != null)
            return false;
        if (englishName != null ? !englishName.equals(rcbrand_dto.englishName)
                : rcbrand_dto.englishName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier fold over brandId, initial, chineseName and englishName in that
        // order. For example, only brandId "1" set gives 49, then 1519, 47089 and 1459759.
        int result = 0;
        result = (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (initial != null ? initial.hashCode() : 0);
        result = 31 * result + (chineseName != null ? chineseName.hashCode() : 0);
        result = 31 * result + (englishName != null ? englishName.hashCode() : 0);

        return result;
    }
}
