package com.seldeno.app.data;

import java.io.Serializable;

/** An ext entry of a test key. */
public class RcRemoteKeyExt implements Serializable {

    private int tag;
    private String value;


    public void setTag(int tag) {
        this.tag = tag;
    }


    public void setValue(String value) {
        this.value = value;
    }
}
