package com.letv.android.remotecontrol.utils;

import static org.junit.Assert.assertTrue;

import com.letv.android.remotecontrol.irbiz.empty.EmptyIrBiz;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionFactoryTest {

    /** The GOOGLE engine's class is not in this build: the chain steps down to the phone without IR. */
    @Test
    public void missingEngineFallsBackToEmpty() {
        assertTrue(TransactionFactory.getTransaction(CHIP_INFO.GOOGLE) instanceof EmptyIrBiz);
    }
}
