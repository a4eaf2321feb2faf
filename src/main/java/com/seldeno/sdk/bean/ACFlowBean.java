package com.seldeno.sdk.bean;

import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.IrData;

/** An air conditioner remote under test, with the state its test frames are encoded from. */
public class ACFlowBean {

    private final IrData irData;
    private ACStateV2 acStateV2;

    public ACFlowBean(IrData irData) {
        this.irData = irData;
    }

    public IrData getIrData() {
        return irData;
    }

    /** The remote's code type: 1 stored pulses, 2 encoded from the AC state. */
    public int getIrType() {
        return irData.type;
    }

    public int getRemoteId() {
        return irData.rid;
    }

    public ACStateV2 getAcStateV2() {
        return acStateV2;
    }

    public void setAcStateV2(ACStateV2 acStateV2) {
        this.acStateV2 = acStateV2;
    }
}
