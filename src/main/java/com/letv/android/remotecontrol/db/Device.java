/*
 * Column names, table names and content URIs for four tables, grouped as nested contract classes:
 * Devices for saved remotes, CustomButtons for each remote's layout buttons, DeviceRecord with
 * name, last-time and count columns, and BindDevice for bound TVs. ControlerDBHelper builds its
 * CREATE TABLE statements from these names, and the data classes query and write through the
 * CONTENT_URI values of Devices, CustomButtons and BindDevice. Changing a value therefore alters
 * both the schema for new databases and every query. Each class implements BaseColumns for the _id
 * key, builds its URIs from its own authority, and has a private constructor, so it only holds
 * constants.
 */
package com.letv.android.remotecontrol.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class Device {

    /**
     * DeviceDataTransaction looks rows up by real_id, stored as TEXT, while _id is only the local
     * row key; DeviceLoader reads _id, sort_id, name and remote_id back from a found row.
     */
    public static final class Devices implements BaseColumns {
        //通用字段
        /* 设备在sharesdk中的id*/
        public static final String COLUMN_NAME_DEVICE_REAL_ID = "real_id";
        /*app 中的id*/
        public static final String COLUMN_NAME_REMOTE_DEVICE_ID = "remote_id";
        /*设备名称*/
        public static final String COLUMN_NAME_DEVICE_NAME = "name";
        /*设备的类型号码*/
        public static final String COLUMN_NAME_DEVICE_TYPE_INDEX = "type_index";
        /*设备的类型*/
        public static final String COLUMN_NAME_DEVICE_TYPE = "type";
          /*设备排序的id*/
        public static final String COLUMN_NAME_DEVICE_SORTID = "sort_id";
        //红外专用
        /*设备品牌*/
        public static final String COLUMN_NAME_DEVICE_BRAND = "brand";
        /*设备型号*/
        public static final String COLUMN_NAME_DEVICE_MODEL="model";
        /**
         * Stored as INTEGER in user_devices, like type_index and sort_id; brand, model, name,
         * type, real_id and remote_id are TEXT.
         */
        public static final String COLUMN_NAME_DEVICE_CODESET = "codeset_index";
        
        /**
         * No direction is given, so SQL sorts ascending: a device with sort_id 1 comes before one
         * with sort_id 2.
         */
        public static final String DEFAULT_SORT_ORDER = Devices.COLUMN_NAME_DEVICE_SORTID ;

        private static final String SCHEME = "content://";
        /**
         * Each contract class uses a different authority string, so URIs for the four tables never
         * share a prefix.
         */
        public static final String AUTHORITY = "com.letv.android.RemoteControl.Device";
        public static final String TABLE_NAME = "user_devices";
        private static final String PATH_DEVICES = "/devices";
        private static final String PATH_DEIVCE_ID = PATH_DEVICES + "/";
        public static final int DEVICE_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICES);
        /**
         * Same as CONTENT_URI plus a trailing slash, so a row id can be appended to address one
         * device.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID + "/#");
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of devices.
         */
        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single device.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device";

        private Devices() {
        }
    }

    /**
     * One row per placed button: device_id links it to a device, the row and column start and size
     * fields place it on a grid, and function_n with is_learned_n hold up to five commands, paired
     * by number as DeviceDataTransaction reads them.
     */
    public static final class CustomButtons implements BaseColumns {
        /*当前button需要的功能id*/
        public static final String COLUMN_NAME_BUTTON_ID = "button_id";
        /*设备的type*/
        public static final String COLUMN_NAME_TYPE_INDEX = "type_index";
        /*button的文字显示*/
        public static final String COLUMN_NAME_BUTTON_TEXT = "button_text";
        /*button占据的列数*/
        public static final String COLUMN_NAME_COLUMN_SIZE = "column_size";
        /*button从第几列开始*/
        public static final String COLUMN_NAME_COLUMN_START = "column_start";
        /*button占据的行数*/
        public static final String COLUMN_NAME_ROW_SIZE = "row_size";
        /*button从第几行开始*/
        public static final String COLUMN_NAME_ROW_START = "row_start";
        /*当前加入的设备的id*/
        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        /*红外足迹指令* 具体设备指令id*/
        public static final String COLUMN_NAME_FUNCTION_1 = "function_1";
        public static final String COLUMN_NAME_FUNCTION_2 = "function_2";
        public static final String COLUMN_NAME_FUNCTION_3 = "function_3";
        public static final String COLUMN_NAME_FUNCTION_4 = "function_4";
        public static final String COLUMN_NAME_FUNCTION_5 = "function_5";
        /*判断此足迹指令id是否是已习得的指令，1表示已习得，0表示未习得*/
        public static final String COLUMN_NAME_ISLEARNED_1 = "is_learned_1";
        public static final String COLUMN_NAME_ISLEARNED_2 = "is_learned_2";
        public static final String COLUMN_NAME_ISLEARNED_3 = "is_learned_3";
        public static final String COLUMN_NAME_ISLEARNED_4 = "is_learned_4";
        public static final String COLUMN_NAME_ISLEARNED_5 = "is_learned_5";
        /**
         * Rows default to ascending _id.
         */
        public static final String DEFAULT_SORT_ORDER = CustomButtons._ID;

        private static final String SCHEME = "content://";
        /**
         * This authority differs from the Devices authority, so buttons are addressed through a
         * URI space of their own.
         */
        public static final String AUTHORITY = "com.letv.android.RemoteControl.Button";
        public static final String TABLE_NAME = "custom_button";
        private static final String PATH_BUTTONS = "/custombuttons";
        private static final String PATH_BUTTON_ID = PATH_BUTTONS + "/";
        public static final int BUTTON_ID_PATH_POSITION = 1;

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTONS);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTON_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_BUTTON_ID + "/#");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of buttons.
         */
        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.custom_button";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single button.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.custom_button";

        private CustomButtons() {
        }
    }
    
    /**
     * Record rows keyed by a text device_id, with a name, a last-access time and a count column;
     * the count is held in the SQL column named record_time.
     */
    public static final class DeviceRecord implements BaseColumns{
    	public static final String COLUMN_NAME_DEVICE_ID = "device_id";
    	/*当前设备的名称*/
    	public static final String COLUMN_NAME_DEVICE_NAME = "device_name";
    	/*最后访问当前设备时间*/
    	public static final String COLUMN_NAME_LAST_TIME = "last_time";
    	/*当前设备绑定的次数*/
    	public static final String COLUMN_NAME_RECORD_COUNT = "record_time";
    	
    	public static final String DEFAULT_SORT_ORDER = DeviceRecord._ID;
    	
    	private static final String SCHEME = "content://";
    	public static final String AUTHORITY = "com.letv.android.RemoteControl.DeviceRecord";
    	public static final String TABLE_NAME = "device_record";
    	/**
    	 * Unlike Devices, the path is derived from the table name, giving /device_record.
    	 */
    	private static final String PATH_DEVICE_RECORD = "/" + TABLE_NAME;
    	private static final String PATH_DEVICE_RECORD_ID = PATH_DEVICE_RECORD+"/";
    	public static final int RECORD_ID_PATH_POSITION = 1;
    	public static final int DEVICE_ID_PATH_POSITION = 2;
    	
    	public static final Uri CONTENT_URI = Uri.parse(SCHEME+AUTHORITY+PATH_DEVICE_RECORD);
    	public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME+AUTHORITY+PATH_DEVICE_RECORD_ID);
    	public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME+AUTHORITY+PATH_DEVICE_RECORD_ID+"/#");
    	
    	/**
    	 * The MIME type of {@link #CONTENT_URI} providing a directory of records.
    	 */
    	public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device_record";
    	/**
    	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single record.
    	 */
    	public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.device_record";
    	
    	private DeviceRecord(){
    		
    	}
    }
    
    /**
     * Bound TVs with name, uuid, type, time in milliseconds and status; BindLetvDeviceUtils
     * matches on device_uuid to avoid duplicate rows and writes status 1 on insert.
     */
    public static final class BindDevice implements BaseColumns{
        public static final String COLUMN_NAME = "device_name";
        public static final String COLUMN_UUID = "device_uuid";
        public static final String COLUMN_TYPE = "device_type";
        public static final String COLUMN_TIME = "device_time";
        public static final String COLUMN_STATUS="device_status";
        
        public static final String DEFAULT_SORT_ORDER = BindDevice._ID ;
        
        private static final String SCHEME = "content://";
        public static final String AUTHORITY = "com.letv.android.RemoteControl.BindDevice";
        public static final String TABLE_NAME = "bind_device";
        private static final String PATH_DEVICES = "/" + TABLE_NAME;
        private static final String PATH_DEIVCE_ID = PATH_DEVICES + "/";
        public static final int ID_PATH_POSITION = 1;
        
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_DEVICES);
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_DEIVCE_ID + "/#");
        
        public static final String CONTENT_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.bind_device";
        /**
         * Holds the same string as CONTENT_TYPE, so a single bound device and the whole table
         * report one MIME type.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.letv.android.remotecontrol/vnd.letv.android.bind_device";
        
        private BindDevice(){
        }
    }
}
