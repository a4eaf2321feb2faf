/*
 * Reports the phone's IR setup to the server as a debug message. It gathers the SDK level, phone
 * model, IR engine name, frequency and pattern into text, then posts it off the calling thread
 * with the stored user's id. getInstance creates one shared instance on first use.
 */
package com.hzy.tvmao.async;

import com.hzy.tvmao.AppInfo2;
import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.ir.IrSender;
import com.hzy.tvmao.model.database.entity.ChinaUser;
import com.hzy.tvmao.model.legacy.api.LegacyApi;

/**
 * 红外调试相关操作类。
 */
public class IrDebugControl extends ApiCallbacks {

    private static IrDebugControl instance;

    public static IrDebugControl getInstance(){
        if(instance == null){
            instance = new IrDebugControl();
        }

        return instance;
    }

    public void sendIrDebugInfo(String irFrequency, String irPattern){
        StringBuilder info = new StringBuilder();
        // Each field is one "Label: value" line ending in a newline, so the content is five lines.
        info.append("PhoneSDK: ").append(AppInfo2.phoneSdkVersion).append("\n")
                .append("PhoneModel: ").append(AppInfo2.phoneModel).append("\n")
                .append("IREnghne: ").append(IrSender.getInstance().getEngineName()).append("\n")
                .append("IRFrequency: ").append(irFrequency).append("\n")
                .append("IRPattern: ").append(irPattern).append("\n");

        String title = "CoreSDK 红外调试";

        postDebugInfo(title, info.toString(), null);
    }

    private void postDebugInfo(final String title, final String content, final Callback callback){
        // The network send runs on BackgroundRunner, so sendIrDebugInfo returns before the report
        // goes out.
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                ChinaUser user = UserControl.getUserInfoModel();
                // With no stored user the report goes out as user 0, ChinaUser's default id.
                LegacyApi.sendDebug(title, content, "", user == null ? 0 : user.id);
            }
        });
    }
}
