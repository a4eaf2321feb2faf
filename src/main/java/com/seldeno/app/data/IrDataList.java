/*
 * Serializable holder of a list of IR data; the setter replaces the list, so passing null makes
 * getIrDataList return null.
 */
package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IrDataList implements Serializable {

    private List<IrData> irDataList = new ArrayList<IrData>();

    public List<IrData> getIrDataList() {
        return irDataList;
    }

    public void setIrDataList(List<IrData> irDataList) {
        this.irDataList = irDataList;
    }
}
