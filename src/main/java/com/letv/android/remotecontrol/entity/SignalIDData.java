/*
 * Holds an error code and a list of signal groups. Each group has a type id and name plus a list
 * of TV entries, each with a name, id, video URL and alias.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class SignalIDData {

    public int errorCode;
    
    public List<SignalID> data;
    
    public class SignalID{
        public String typeId;
        public String typeName;
        public List<ListData> list;
        
        public class ListData {
              public String tvNmae;
              public String tvId;
              public String videoUrl;
              public String aliasName;
        }
    }
}
