/*
 * Holds one row of the RcRemoteKey table and names that table and its columns as string constants
 * for query code. The system code, data code and pulse data are stored exactly as set. Their
 * getters pass the stored value through EncryptionUtil.dec2Str on every read, so reading them can
 * throw. equals and hashCode work on the stored values of all seven fields, and the pulse bytes
 * are compared by content.
 */
package peace.org.db.dto;

import java.io.Serializable;
import java.util.Arrays;

import peace.org.tools.EncryptionUtil;

/**
 * RcRemoteKey - 遥控器编码表
 */
public class RcRemoteKey implements Serializable, Cloneable {

    public static final String TABLENAME = "RcRemoteKey";

    // Column names
    public static final String REMOTE_KEY_ID = "remote_key_id";
    public static final String REMOTE_ID = "remote_id";
    public static final String FUNCTION_ID = "function_id";
    public static final String FORMAT_ID = "format_id";
    public static final String SYSTEM_CODE = "system_code";
    public static final String DATA_CODE = "data_code";
    public static final String PULSE_DATA = "pulse_data";

    // Constructors
    /** default constructor */
    public RcRemoteKey() {
    }

    public int getRemoteKeyId() {
        return remoteKeyId;
    }

    public void setRemoteKeyId(int remoteKeyId) {
        this.remoteKeyId = remoteKeyId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    /**
     * Converts on each call without caching, and setSystemCode does no conversion, so the value
     * read back is dec2Str's result rather than the string that was set.
     */
    public String getSystemCode() throws Exception {
        return EncryptionUtil.dec2Str(systemCode);
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getDataCode() throws Exception {
        return EncryptionUtil.dec2Str(dataCode);
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    /**
     * The pulse data is kept as a byte array, unlike the two string code fields, and that array is
     * what goes to dec2Str; any exception from it propagates to the caller.
     */
    public String getPulseData() throws Exception {
        return EncryptionUtil.dec2Str(pulseData);
    }

    public void setPulseData(byte[] pulseData) {
        this.pulseData = pulseData;
    }

    /** 遥控器编码ID */
    protected int remoteKeyId;

    /** 遥控器id */
    protected String remoteId;

    /** 功能ID */
    protected int functionId;

    /** 编码格式 */
    protected String formatId;

    /**系统码*/
    protected String systemCode;

    /**数据码*/
    protected String dataCode;

    /**脉冲数据*/
    protected byte[] pulseData;

    /**
     * Compares the raw stored fields, not getter output, so testing equality never calls dec2Str.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        RcRemoteKey that = (RcRemoteKey) o;

        if (remoteKeyId != that.remoteKeyId)
            return false;
        if (functionId != that.functionId)
            return false;
        if (remoteId != null ? !remoteId.equals(that.remoteId) : that.remoteId != null)
            return false;
        if (formatId != null ? !formatId.equals(that.formatId) : that.formatId != null)
            return false;
        if (systemCode != null ? !systemCode.equals(that.systemCode) : that.systemCode != null)
            return false;
        if (dataCode != null ? !dataCode.equals(that.dataCode) : that.dataCode != null)
            return false;
        // Arrays.equals compares the bytes element by element, so two keys holding separate arrays
        // with the same bytes are equal, and two null arrays also match.
        return Arrays.equals(pulseData, that.pulseData);

    }

    /**
     * Combines the same seven fields as equals in a 31-based chain, using 0 for null strings and
     * Arrays.hashCode for the bytes, so equal objects get equal hashes; a fresh object with every
     * field at its default hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = remoteKeyId;
        result = 31 * result + (remoteId != null ? remoteId.hashCode() : 0);
        result = 31 * result + functionId;
        result = 31 * result + (formatId != null ? formatId.hashCode() : 0);
        result = 31 * result + (systemCode != null ? systemCode.hashCode() : 0);
        result = 31 * result + (dataCode != null ? dataCode.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(pulseData);
        return result;
    }
}
