package com.telvovia.commonlib.camera;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;

/**
 * Builder of the tasks that open and release the camera. The ActiveCamera a task yields stays in
 * use after the task, so its result is not closed automatically.
 */
class ActiveCameraTaskBuilder extends AsyncTask.Builder<Void, ActiveCamera> {

    ActiveCameraTaskBuilder(@NonNull final AsyncJob<Void, ActiveCamera> job) {
        super();
        setJob(job);
        setAutoCloseResult(false);
    }
}
