// Stand-in for Google Play services' task factory: tasks that are already done.
package com.google.android.gms.internal.mlkit_vision_barcode;

import app.tasks.TaskImpl;

public final class TaskFactory {
    private TaskFactory() {
    }

    public static TaskImpl forResult(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    public static TaskImpl forException(Exception e) {
        TaskImpl task = new TaskImpl();
        task.setException(e);
        return task;
    }
}
