package com.hzy.tvmao.async;

import com.hzy.tvmao.BackgroundRunner;
import com.hzy.tvmao.async.result.ModelBean;
import com.hzy.tvmao.utils.LogUtil;

/**
 * Base of the KK SDK's requests: work runs off the main thread and its result is handed to the
 * callback on the main thread.
 */
public class ApiCallbacks {

    public interface Callback {
        void onResult(ModelBean<?> result);
    }

    /**
     * A request: subclasses give the work as doInBackground(), started with execute(). The
     * callback may be null; it gets the result as the work returned it, with the task key set.
     */
    public static class AsyncTask2 {

        private final Callback callback;
        private final String taskKey;

        public AsyncTask2(Callback callback) {
            this(callback, null);
        }

        public AsyncTask2(Callback callback, String taskKey) {
            this.callback = callback;
            this.taskKey = taskKey;
        }

        protected ModelBean doInBackground() {
            return null;
        }

        public void execute() {
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    ModelBean result = null;
                    try {
                        result = doInBackground();
                    } catch (RuntimeException e) {
                        LogUtil.w("task " + taskKey + " failed", e);
                    }
                    if (result != null) {
                        result.setTaskKey(taskKey);
                    }
                    final ModelBean answer = result;
                    if (callback != null) {
                        BackgroundRunner.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(answer);
                            }
                        });
                    }
                }
            });
        }
    }
}
