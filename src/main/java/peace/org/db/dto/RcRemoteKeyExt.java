/*
 * Holds one tag/value row tied to a remote key id in the RcRemoteKeyExt table, with the table and
 * column names as constants. The value is kept as set and passed through EncryptionUtil.dec2Str
 * each time getValue is called. equals and hashCode use the id, the tag and the raw stored value.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

/**
 * RcRemoteKeyExt - 遥控器编码属性表
 */
public class RcRemoteKeyExt implements Serializable,Cloneable {

    public static final String TABLENAME = "RcRemoteKeyExt";

    // Column names
    /** 遥控器编码ID */
    public static final String REMOTE_KEY_ID = "remote_key_id";

    // Constructors
    /** default constructor */
    public RcRemoteKeyExt() {
    }

    public int getRemoteKeyId() {
        return remoteKeyId;
    }

    public void setRemoteKeyId(int remoteKeyId) {
        this.remoteKeyId = remoteKeyId;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Converts on each call and can throw whatever dec2Str throws; setValue stores its argument
     * unchanged.
     */
    public String getValue() throws Exception {
        return EncryptionUtil.dec2Str(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static final String TAG = "tag";
    public static final String VALUE = "value";

    /** 遥控器编码ID */
    protected int remoteKeyId;

    /** 标签 */
    protected int tag;

    /** 加密数据 */
    protected String value;


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RcRemoteKeyExt that = (RcRemoteKeyExt) o;

        if (remoteKeyId != that.remoteKeyId)
            return false;
        if (tag != that.tag)
            return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    /**
     * Example: remoteKeyId 3, tag 2 and value null give 31*3+2 = 95, then 31*95+0 = 2945.
     */
    @Override
    public int hashCode() {
        int result = remoteKeyId;
        result = 31 * result + tag;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
