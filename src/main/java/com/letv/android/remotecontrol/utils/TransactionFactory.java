/*
 * Picks an infrared control implementation by chip key, loading the vendor classes by reflection.
 * If loading or creating one fails, getTransaction hands off to getLowIRControlBiz. That method
 * steps the shared static _key down one level and calls getTransaction again, recursing until an
 * implementation is created or no lower option remains. _key is the only state, and getTransaction
 * must set it before the fallback reads it.
 */
package com.letv.android.remotecontrol.utils;

import android.util.Log;

import com.letv.android.remotecontrol.commons_utils.IR_Log;
import com.letv.android.remotecontrol.irbiz.IIRControlBiz;
import com.letv.android.remotecontrol.irbiz.empty.EmptyIrBiz;
import com.letv.android.remotecontrol.irbiz.entity.CHIP_INFO;

public class TransactionFactory {
    /**
     * Set on each getTransaction call and rewritten by each fallback step; null means no further
     * fallback.
     */
    private static CHIP_INFO _key; // 当前获取的 BIZ 方案
    

    /**
     * 根据key 获取相应的 IRBiz 方案
     * @param key
     * @return
     */
    public static IIRControlBiz getTransaction(CHIP_INFO key) {
        // Recorded before the switch so the fallback knows which key failed. A null key makes the
        // switch throw a NullPointerException, which the generic catch handles; the fallback then
        // finds _key null and throws NotHaveLowIR.
        _key = key; // 记录当前key 方便 降级处理
        try {
            switch (key) {
                case UEI: // 方案1
	                return (IIRControlBiz) Class.forName("com.elvora.biz.UEI_IRBiz").newInstance();
                case IXTETRO: // 方案2
	                return (IIRControlBiz) Class.forName("com.letv.ixtetro.biz.TQ_IRBiz").newInstance();
                case SOLTARIO:
	                return (IIRControlBiz) Class.forName("com.soltario.ir_biz.SeldenoBiz").newInstance();
                case GOOGLE:
	                return (IIRControlBiz) Class.forName("com.jalrador.JalraDorBiz").newInstance();
                // EMPTY and any key without a case get the no-IR implementation directly, without
                // reflection.
                default:
	                return new EmptyIrBiz();
            }
        } catch (ClassNotFoundException e) {
	        Log.e("ss", "没有找到 红外业务biz --> " + e.getMessage());
        } catch (Exception e) {
	        Log.e("ss", "红外业务 error " + e.getMessage(), e);
        }
        // Reached only when one of the cases above threw.
        return getLowIRControlBiz();
    }

    /**
     * The chain is SOLTARIO to GOOGLE to EMPTY, and UEI or any other key goes to EMPTY. EMPTY has no
     * fallback and throws. Each step calls getTransaction again, which may step down further.
     */
    public static IIRControlBiz getLowIRControlBiz() {
        IR_Log.e("降级处理 红外--" + " ");
        if (_key != null) {
            switch (_key) {
                case UEI:
                case GOOGLE:// 目前只有部分带红外的设备采用google方案，如果失败降级方案则进行无红外方案没有降级方案
                    _key = CHIP_INFO.EMPTY;
                    IR_Log.e("ir init 采用无红外模块方案 ------------------------  ╮（╯＿╰）╭没有红外模块吧。。。");
                    break;
                case SOLTARIO:// (个别)酷控方案很多不支持，因此不支持降级方案,直接进行降级google方案
                    _key = CHIP_INFO.GOOGLE;
                    break;
                case EMPTY:
                    IR_Log.e("ir init empty ir 没有可降级方案");
                    _key = null;
                    break;
                default:
                    IR_Log.e("ir init 未知方案降级 " + _key);
                    _key = CHIP_INFO.EMPTY;
                    break;
            }
        }
        IR_Log.e("降级方案 -- " + _key);
        if (_key == null) {
            throw new NotHaveLowIR("没有更low的红外方案。");
        } else {
            return getTransaction(_key);
        }
    }

    /**
     * Unchecked, so callers of getTransaction need not declare it; it escapes once every step of
     * the chain has failed.
     */
    public static class NotHaveLowIR extends RuntimeException {
		public NotHaveLowIR(String detailMessage) {
			super(detailMessage);
        }
    }
}
