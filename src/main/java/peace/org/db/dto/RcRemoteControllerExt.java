/*
 * Holds one RcRemoteControllerExt row: an int remote id, an int tag and a string value. The
 * constants give the table and column names. Only the value is decoded on read, through
 * EncryptionUtil.dec2Str, so getValue declares Exception while the id and tag come back as stored.
 * equals and hashCode use the raw stored value string, never the decoded text.
 */
package peace.org.db.dto;

import java.io.Serializable;

import peace.org.tools.EncryptionUtil;

public class RcRemoteControllerExt implements Serializable, Cloneable {

    public static final String TABLENAME = "RcRemoteControllerExt";

    public static final String REMOTE_ID = "remote_id";
    public static final String TAG = "tag";
    public static final String VALUE = "value";

    protected int remoteId;

    protected int tag;

    protected String value;

    public int getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(int value) {
        this.remoteId = value;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(int value) {
        this.tag = value;
    }

    public String getValue() throws Exception {
        return EncryptionUtil.dec2Str(this.value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RcRemoteControllerExt rcremotecontrollerext_dto = (RcRemoteControllerExt) o;

        // The two int fields are compared first, and the value string is compared only when both
        // of them match.
        if (remoteId != rcremotecontrollerext_dto.remoteId)
            return false;
        if (tag != rcremotecontrollerext_dto.tag)
            return false;
        if (value != null ? !value.equals(rcremotecontrollerext_dto.value)
                : rcremotecontrollerext_dto.value != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, remoteId 1, tag 2 and a null value gives 1, then 33, then 1023.
        int result = remoteId;
        result = 31 * result + tag;
        result = 31 * result + (value != null ? value.hashCode() : 0);

        return result;
    }
}
