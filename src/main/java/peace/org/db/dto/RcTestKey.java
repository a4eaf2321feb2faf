/*
 * Holds only the RcTestKey table name and its column names as constants for query code; it has no
 * fields or instance behaviour.
 */
package peace.org.db.dto;

/**
 * RcTestKey - 检测码格式映射表
 */
public class RcTestKey {

    public static final String TABLENAME = "RcTestKey";

    // Column names
    public static final String TYPE = "type";
    /** 功能ID */
    public static final String FUNCTION_ID = "function_id";
    /** 电器类型ID */
    public static final String DEVICE_TYPE_ID = "device_type_id";
    /** 排列顺序 */
    public static final String RANK = "rank";

}
