/*
 * Holds one RcRemoteController row: a remote id string, a frequency and a short type. The
 * constants give the table and column names. All getters return stored values unchanged. equals
 * requires all three fields to match, and hashCode folds them starting from the remote id so that
 * it agrees with equals.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcRemoteController implements Serializable, Cloneable {

    public static final String TABLENAME = "RcRemoteController";

    public static final String REMOTE_ID = "remote_id";
    public static final String FREQUENCY = "frequency";
    public static final String TYPE = "type";

    protected String remoteId;

    protected int frequency;

    protected short type;

    public String getRemoteId() {
        return this.remoteId;
    }
    public void setRemoteId(String value) {
        this.remoteId = value;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public void setFrequency(int value) {
        this.frequency = value;
    }

    public short getType() {
        return this.type;
    }

    public void setType(short value) {
        this.type = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RcRemoteController rcremotecontroller_dto = (RcRemoteController) o;

        if (frequency != rcremotecontroller_dto.frequency)
            return false;
        if (type != rcremotecontroller_dto.type)
            return false;
        if (remoteId != null ? !remoteId.equals(rcremotecontroller_dto.remoteId)
                : rcremotecontroller_dto.remoteId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (remoteId != null ? remoteId.hashCode() : 0);
        result = 31 * result + frequency;
        // The short type widens to int before it is added. For example, a null remoteId, frequency
        // 10 and type 2 gives 0, then 10, then 312.
        result = 31 * result + type;

        return result;
    }
}
