/*
 * Holds an error code and one record per TV id. Each record carries the current program: its begin
 * time, name, ids, source, short description and category.
 */
package com.letv.android.remotecontrol.entity;

import java.util.List;

public class SignalProgremData {
    public int errorCode;
    public List<SignalData> data;
    
    public class SignalData {
        public int tvId;
        
        public Current current;
        
        public class Current {
             /**
              * A long, unlike the String and int fields around it.
              */
             public long beginTime;
             public String programName;
             public String aid;
             public int src;
             public String programId;
             public String shortDesc;
             public String categoryName;
        }
    }
}
