/*
 * Holds one RcFunctions row: a numeric function id with its function name and display name. The
 * constants give the table and column names. The getters return stored values unchanged, with no
 * decoding step and no declared exceptions. Equality requires the id and both strings to match,
 * and a null string equals only another null. hashCode folds the same three fields in declaration
 * order, so equal rows share a hash.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcFunctions implements Serializable, Cloneable {

    public static final String TABLENAME = "RcFunctions";

    public static final String FUNCTION_ID = "function_id";
    public static final String FUNCTION_NAME = "function_name";
    public static final String DISPLAY_NAME = "display_name";

    protected int functionId;

    protected String functionName;

    protected String displayName;

    public int getFunctionId() {
        return this.functionId;
    }

    public void setFunctionId(int value) {
        this.functionId = value;
    }

    public String getFunctionName() {
        return this.functionName;
    }

    public void setFunctionName(String value) {
        this.functionName = value;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RcFunctions rcfunctions_dto = (RcFunctions) o;
        // The int id is checked first, so rows with different ids are rejected without comparing
        // strings.
        if (functionId != rcfunctions_dto.functionId)
            return false;
        if (functionName != null ? !functionName.equals(rcfunctions_dto.functionName)
                : rcfunctions_dto.functionName != null)
            return false;
        if (displayName != null ? !displayName.equals(rcfunctions_dto.displayName)
                : rcfunctions_dto.displayName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, functionId 5 with both names null gives 5, then 155, then 4805.
        int result = functionId;
        result = 31 * result + (functionName != null ? functionName.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);

        return result;
    }
}
