package com.letv.android.remotecontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.letv.android.remotecontrol.utils.ReportUtil;

import java.io.File;

public class ShareActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.acStart(this.getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtil.acEnd(this.getClass());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        String filePath = intent.getStringExtra("file_path");
        // The extra must hold a path; the File constructor throws on null.
        File file = new File(filePath);
        Intent sentIntent = new Intent(Intent.ACTION_SEND);
        sentIntent.setType("image/*");
        sentIntent.putExtra("leShareAppTag", "remotecontrol");
        sentIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(sentIntent);

        super.onCreate(savedInstanceState);
    }

}
