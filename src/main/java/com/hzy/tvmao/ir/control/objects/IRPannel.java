/*
 * Holds the IR code set for one remote and sends its keys through IrSender. getIRData loads the
 * code set and the stored replacement keys from IrKeyDao on first use. Most send paths resolve a
 * key name through sendReplacedIr, which swaps in a stored replacement key with the same fid when
 * one exists and passes the chosen data and key to a listener that does the sending. The keys back
 * and menu fall back to exit and homepage when the code set lacks them, and channel numbers are
 * split into digit key names.
 */
package com.hzy.tvmao.ir.control.objects;

import android.text.TextUtils;

import com.hzy.tvmao.ir.IRControl;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.model.dao.IrKeyDao;
import com.hzy.tvmao.utils.LogUtil;
import com.hzy.tvmao.utils.StringUtil;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrData.IrKey;

import java.util.List;

public class IRPannel extends Pannel {
    private static final long serialVersionUID = -776500753455006033L;
    // 该遥控器对应的IR数据
    private IrData mIRData;

    // 该遥控器对应的其他码库的替代按键
    private List<IrData> replaceIrDataList;

    /**
     * Marks the panel as Type.IR, matching the subclass that createPannel builds for that code.
     */
    public IRPannel() {
        setPannelType(Type.IR);
    }

    /**
     * Loads both the code set for getRemoteId and the replacement list for this device and remote
     * pair. It runs again on the next getIRData call whenever the loaded code set is null.
     */
    @Override
    public void init() {
        mIRData = IrKeyDao.getInstance().getIrData(getRemoteId());
        replaceIrDataList = IrKeyDao.getInstance().getBadKeys(getDeviceId(), getRemoteId());
    }

    /**
     * Saves the replacement through the DAO before adding it to the in-memory list, so
     * sendReplacedIr uses it at once and later init calls reload it. The list is only created by
     * init, which must have run first.
     */
    public void addReplaceBadKey(IrData replaceIrData) {
        IrKeyDao.getInstance().saveBadKeys(getDeviceId(), getRemoteId(), replaceIrData);
        replaceIrDataList.add(replaceIrData);
    }

    /**
     * Returns without sending when no code set is loaded. Names other than back and menu are
     * looked up as given, and a name with no matching key is only logged.
     */
    public void sendIRCommand(String fkey) {

        IrData irData = getIRData();
        if (irData == null) {
            return;
        }

        if (StringUtil.equals(fkey, "back")) {
            sendBackCommand(fkey);
        } else if (StringUtil.equals(fkey, "menu")) {
            sendMenuCommand(fkey);
        } else {
            LogUtil.d("prepare send ir key :  " + fkey);

            sendReplacedIr(irData, fkey, new OnIrDataReplacedListener() {
                @Override
                public void onReplaced(IrData irData, IrKey irKey) {
                    IrSender.getInstance().sendCode(irData.fre, irKey.pulse);
                }
            });
        }
    }

    private void sendMenuCommand(String fkey) {
        IrData irData = getIRData();
        if (irData == null) {
            return;
        }

        if (StringUtil.equals(fkey, "menu")) {
            // 先尝试找menu
            String menuCode = IRControl.getPulseByKey(irData.keys, fkey);

            if (TextUtils.isEmpty(menuCode)) {
                // If homepage is missing too, sendReplacedIr finds no key and only logs, so
                // nothing is transmitted.
                fkey = "homepage";  // 即使为空也发
            }

            LogUtil.d("prepare send ir key :  " + fkey);

            sendReplacedIr(irData, fkey, new OnIrDataReplacedListener() {
                @Override
                public void onReplaced(IrData irData, IrKey irKey) {
                    IrSender.getInstance().sendCode(irData.fre, irKey.pulse);
                }
            });

        }
    }

    private void sendBackCommand(String fkey) {

        IrData irData = getIRData();
        if (irData == null) {
            return;
        }

        if (StringUtil.equals(fkey, "back")) {
            // 先尝试找back
            String backCode = IRControl.getPulseByKey(irData.keys, fkey);

            if (TextUtils.isEmpty(backCode)) {
                // If exit is missing too, sendReplacedIr finds no key and only logs, so nothing is
                // transmitted.
                fkey = "exit";  // 即使为空也发
            }

            LogUtil.d("prepare send ir key :  " + fkey);

            sendReplacedIr(irData, fkey, new OnIrDataReplacedListener() {
                @Override
                public void onReplaced(IrData irData, IrKey irKey) {
                    IrSender.getInstance().sendCode(irData.fre, irKey.pulse);
                }
            });
        }
    }

    // 按fkey找到按键，若有相同fid的替代按键则改用替代按键
    public void sendReplacedIr(final IrData originIrData, String fkey, OnIrDataReplacedListener listener) {

        // 先找fkey对应的key
        IrKey foundKey = null;
        // Name matching ignores case, and the first non-null key with that name wins. A null keys
        // list is handled as no match.
        List<IrKey> irKeys = originIrData.keys;
        if (irKeys != null) {
            for (IrKey irKey : irKeys) {
                if (irKey == null) {
                    continue;
                }
                if (StringUtil.equalsIgnoreCase(fkey, irKey.fkey)) {
                    foundKey = irKey;
                    break;
                }
            }
        }

        // 如果有fkey对应的irKey，遍历后续循环找出对应fid的代替品
        if (foundKey != null) {
            // Each replacement entry is expected to carry its key as the first element. The first
            // entry whose first key has the found key's fid is sent instead, so list order decides
            // between duplicates. Only fid is compared, not the key name.
            for (IrData alternativeIrData : replaceIrDataList) {
                List<IrKey> alternativeIrKeys = alternativeIrData.keys;
                if (alternativeIrKeys == null || alternativeIrKeys.size() == 0) {
                    continue;
                }

                IrKey alternativeKey = alternativeIrKeys.get(0);
                if (alternativeKey.fid == foundKey.fid) {
                    if (listener != null) {
                        listener.onReplaced(alternativeIrData, alternativeKey);
                    }
                    LogUtil.d("replace from:" + originIrData.fre + "," + foundKey.pulse);
                    LogUtil.d("replace to:" + alternativeIrData.fre + "," + alternativeKey.pulse);
                    return;
                }
            }
            // Reached only when no replacement matched, so the original key is sent. The listener
            // runs synchronously on the caller's thread.
            if (listener != null) {
                listener.onReplaced(originIrData, foundKey);
            }
        } else {
            LogUtil.d("fkey->" + fkey + "not found");
        }
    }

    public interface OnIrDataReplacedListener {
        void onReplaced(IrData irData, IrKey irKey);
    }

    /**
     * Once data is set here, getIRData no longer calls init, so the replacement list is not loaded
     * by this path.
     */
    public void setIRdata(IrData data) {
        mIRData = data;
    }

    public IrData getIRData() {
        if (mIRData == null) {
            init();
        }
        return mIRData;
    }

    /**
     * Splits num into hundreds, tens and units and sends each digit as a key name. For 105:
     * hundredth 1, tenth (105 - 100) / 10 = 0, number 5. For 7 only 7 is sent. A value of 1000 or
     * more, such as 1234, gives a two-digit hundredth (12) that is looked up as the name "12".
     */
    public void sendChannelNum(int num) {
        // 获取百位，十位 个位
        IrData irData = getIRData();
        if (irData == null) {
            return;
        }

        final int hundredth = num / 100;
        final int tenth = (num - hundredth * 100) / 10;
        final int number = num % 10;

        LogUtil.d("sending channel num :" + num);

        // 发送百位，如果百位为0则不发，如果十位为0，并且百位没数据则不发，
        if (hundredth != 0) {
            LogUtil.d("sending channel num seperately: " + hundredth);
            sendReplacedIr(irData, String.valueOf(hundredth), new OnIrDataReplacedListener() {
                @Override
                public void onReplaced(IrData irData, IrKey irKey) {
                    // Leading digits are sent with a 300 ms gap after them. The last digit uses sendCode.
                    IrSender.getInstance().sendCodeDelayed(irData.fre, irKey.pulse, 300L);
                }
            });
        }

        // The tens digit is sent even when it is 0 if a hundreds digit came before it, so 105 goes
        // out as 1, 0, 5 rather than 1, 5.
        if (tenth != 0 || hundredth != 0) {
            // 发送十位
            LogUtil.d("sending channel num seperately: " + tenth);
            sendReplacedIr(irData, String.valueOf(tenth), new OnIrDataReplacedListener() {
                @Override
                public void onReplaced(IrData irData, IrKey irKey) {
                    IrSender.getInstance().sendCodeDelayed(irData.fre, irKey.pulse, 300L);
                }
            });
        }

        // 发送个位，就算个位为0也发送
        LogUtil.d("sending channel num seperately: " + number);
        sendReplacedIr(irData, String.valueOf(number), new OnIrDataReplacedListener() {
            @Override
            public void onReplaced(IrData irData, IrKey irKey) {
                IrSender.getInstance().sendCode(irData.fre, irKey.pulse);
            }
        });
    }

    /**
     * Returns false when no code set is loaded or no key has this fid. Otherwise it returns
     * IrSender's result. Replacement keys are not consulted here.
     */
    public boolean sendIRFid(int keyID) {

        if (getIRData() == null) {
            return false;
        }

        String pulse = getPulseByFid(keyID);
        if (!TextUtils.isEmpty(pulse)) {
            LogUtil.d("prepare send ir fid :  " + keyID);

            return IrSender.getInstance().sendCode(getIRData().fre, getPulseByFid(keyID));
        }
        return false;
    }

    /**
     * Returns the pulse of the first non-null key whose fid equals keyID, or null if there is
     * none. It expects getIRData to return a loaded code set, which sendIRFid checks before
     * calling.
     */
    public String getPulseByFid(int keyID) {
        IrData irData = getIRData();
        if (irData.keys != null) {
            for (IrKey irKey : irData.keys) {
                if (irKey != null) {
                    if (keyID == irKey.fid) {
                        return irKey.pulse;
                    }
                }
            }
        }
        return null;
    }
}
