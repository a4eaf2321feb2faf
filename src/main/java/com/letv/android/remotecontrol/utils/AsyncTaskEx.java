package com.letv.android.remotecontrol.utils;

import android.os.AsyncTask;

/** The app's base of background tasks. */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
