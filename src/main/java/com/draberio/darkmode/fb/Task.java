package com.draberio.darkmode.fb;

import java.util.TimerTask;

/**
 * Reloads the colour preview once the debounce delay that ColorConfigActivity schedules has passed.
 */
public class Task extends TimerTask {
    private final ColorConfigActivity activity;

    public Task(ColorConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not on the main thread.
        activity.reloadPreview();
    }
}
