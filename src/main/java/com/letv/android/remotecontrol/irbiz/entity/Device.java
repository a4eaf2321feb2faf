/*
 * Collects the contract constants for the remote-control content providers. For each of four
 * tables, a nested holder gives the authority, content URIs, MIME types, default sort column,
 * table name and column names. Callers build queries and inserts from these strings. The
 * path-position constants tell which segment of an incoming URI holds a row id. Each holder
 * implements BaseColumns, so it also inherits the _id and _count column names. Each has a private
 * constructor, so it is never instantiated.
 */
package com.letv.android.remotecontrol.irbiz.entity;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 各种供操作的表字段描述信息
 * 
 */
public class Device {
    /**
     * 已配置的设备列表
     */
    public static final class Devices implements BaseColumns {
        private Devices() {
        }

        private static final String SCHEME = "content://";
        /**
         * Each table has its own authority rather than a different path under a shared one.
         */
        public static final String AUTHORITY = "com.letv.android.RemoteControl.Device";
        private static final String PATH_DEVICES = "/devices";
        /**
         * The trailing slash marks this as the prefix that a row id is appended to.
         */
        private static final String PATH_DEIVCE_ID = "/devices/";

        // 对表进行操作的标示
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + PATH_DEVICES);
        /**
         * Prefix for single-row URIs; a caller appends the row id after the trailing slash of
         * /devices/.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + PATH_DEIVCE_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse("content://" + AUTHORITY + PATH_DEIVCE_ID + "/#");

        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device";
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device";

        /**
         * Rows sort by the sort_id column, the same name as COLUMN_NAME_DEVICE_SORTID.
         */
        public static final String DEFAULT_SORT_ORDER = "sort_id";

        public static final int DEVICE_ID_PATH_POSITION = 1;

        /**
         * 设备类型
         * 
         * @see LetvDeviceType
         */
        public static final String COLUMN_NAME_DEVICE_TYPE = "type";
        /**
         * 序号
         */
        public static final String COLUMN_NAME_DEVICE_SORTID = "sort_id";
        /**
         * 配置的设备名
         */
        public static final String COLUMN_NAME_DEVICE_NAME = "name";
        public static final String COLUMN_NAME_DEVICE_MODEL = "model";
        /**
         * 配置的品牌名
         */
        public static final String COLUMN_NAME_DEVICE_BRAND = "brand";
        /**
         * 配置的型号在遥控上的index
         */
        public static final String COLUMN_NAME_DEVICE_TYPE_INDEX = "type_index";
        public static final String COLUMN_NAME_DEVICE_CODESET = "codeset_index";
        /**
         * 配置的设备的标示
         */
        public static final String COLUMN_NAME_DEVICE_REAL_ID = "real_id";
        public static final String COLUMN_NAME_REMOTE_DEVICE_ID = "remote_id";

        /**
         * This is the SQL table name, which differs from the "devices" URI path segment, so the
         * two are not interchangeable.
         */
        public static final String TABLE_NAME = "user_devices";
    }

    /**
     * 所有替换键需要用到到的表
     */
    public static final class CustomButtons implements BaseColumns {
        private CustomButtons() {
        }

        private static final String SCHEME = "content://";
        public static final String AUTHORITY = "com.letv.android.RemoteControl.Button";
        private static final String PATH_BUTTONS = "/custombuttons";
        private static final String PATH_BUTTON_ID = "/custombuttons/";

        // 对表进行操作的标示
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTONS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTON_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTON_ID + "/#");
        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.custom_button";
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.custom_button";
        /**
         * Custom buttons sort by the _id column inherited from BaseColumns.
         */
        public static final String DEFAULT_SORT_ORDER = "_id";

        /**
         * Uses the same layout as the devices URIs. For .../custombuttons/12 the segments are
         * "custombuttons" and "12", so index 1 is the row id.
         */
        public static final int BUTTON_ID_PATH_POSITION = 1;

        /**
         * Columns for a placed button: its id, the owning device id, its label, and a grid
         * placement given by start column and row plus column and row size.
         */
        public static final String COLUMN_NAME_BUTTON_ID = "button_id";
        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        public static final String COLUMN_NAME_BUTTON_TEXT = "button_text";
        public static final String COLUMN_NAME_COLUMN_START = "column_start";
        public static final String COLUMN_NAME_ROW_START = "row_start";
        public static final String COLUMN_NAME_COLUMN_SIZE = "column_size";
        public static final String COLUMN_NAME_ROW_SIZE = "row_size";
        public static final String COLUMN_NAME_TYPE_INDEX = "type_index";
        /**
         * There are five function columns, suffixed 1 to 5, matched by five is_learned columns
         * with the same suffixes.
         */
        public static final String COLUMN_NAME_FUNCTION_1 = "function_1";
        public static final String COLUMN_NAME_FUNCTION_2 = "function_2";
        public static final String COLUMN_NAME_FUNCTION_3 = "function_3";
        public static final String COLUMN_NAME_FUNCTION_4 = "function_4";
        public static final String COLUMN_NAME_FUNCTION_5 = "function_5";
        
        public static final String COLUMN_NAME_ISLEARNED_1 = "is_learned_1";
        public static final String COLUMN_NAME_ISLEARNED_2 = "is_learned_2";
        public static final String COLUMN_NAME_ISLEARNED_3 = "is_learned_3";
        public static final String COLUMN_NAME_ISLEARNED_4 = "is_learned_4";
        public static final String COLUMN_NAME_ISLEARNED_5 = "is_learned_5";

        /**
         * The table name custom_button differs from the URI path segment custombuttons.
         */
        public static final String TABLE_NAME = "custom_button";
    }

    /**
     * 设备使用记录的相关表 这里是记录的内容
     */
    public static final class DeviceRecord implements BaseColumns {
        private DeviceRecord() {
        }

        private static final String SCHEME = "content://";
        public static final String AUTHORITY = "com.letv.android.RemoteControl.DeviceRecord";
        private static final String PATH_DEVICE_RECORD = "/device_record";
        private static final String PATH_DEVICE_RECORD_ID = "/device_record/";

        // 对表进行操作的标示
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICE_RECORD);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICE_RECORD_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICE_RECORD_ID + "/#");

        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device_record";
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device_record";

        public static final String DEFAULT_SORT_ORDER = "_id";
        public static final String TABLE_NAME = "device_record";
        /**
         * Index 1 is the segment after device_record, and index 2 is the segment after that. A URI
         * must therefore carry at least three path segments before DEVICE_ID_PATH_POSITION can be
         * read. Otherwise getPathSegments().get(2) throws IndexOutOfBoundsException.
         */
        public static final int RECORD_ID_PATH_POSITION = 1;
        public static final int DEVICE_ID_PATH_POSITION = 2;

        /**
         * 在user_devices中的id
         */
        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        /**
         * 使用次数
         */
        public static final String COLUMN_NAME_RECORD_COUNT = "record_time";
        /**
         * 最后一次使用时间
         */
        public static final String COLUMN_NAME_LAST_TIME = "last_time";
        /**
         * 设备的名字，显示用
         */
        public static final String COLUMN_NAME_DEVICE_NAME = "device_name";
    }

    /**
     * 与遥控绑定的设备
     */
    public static final class BindDevice implements BaseColumns {
        private BindDevice() {
        }

        private static final String SCHEME = "content://";
        /**
         * This separate authority keeps bound devices apart from the configured-device provider.
         */
        public static final String AUTHORITY = "com.letv.android.RemoteControl.BindDevice";
        private static final String PATH_DEVICES = "/bind_device";
        private static final String PATH_DEIVCE_ID = "/bind_device/";

        // 对表进行操作的标示
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICES);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID + "/#");
        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.bind_device";
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.bind_device";
        public static final String DEFAULT_SORT_ORDER = "_id";

        /**
         * For .../bind_device/4 the segments are "bind_device" and "4", so index 1 yields the row
         * id "4".
         */
        public static final int ID_PATH_POSITION = 1;

        public static final String COLUMN_TYPE = "device_type";
        // 设备名
        public static final String COLUMN_NAME = "device_name";
        // 设备ID
        public static final String COLUMN_UUID = "device_uuid";
        // 设备状态
        public static final String COLUMN_STATUS = "device_status";
        // 设备更新时间戳
        public static final String COLUMN_TIME = "device_time";

        /**
         * Unlike the other tables, this name matches its URI path segment.
         */
        public static final String TABLE_NAME = "bind_device";
    }
}
