// Stand-in for the game server's API: runs tasks on a timer, 20 ticks a second, on a daemon thread
// that holds the server's lock, as the console's lines do, so tasks never run beside them.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final long MILLIS_PER_TICK = 50;
    private final Object mainThreadLock;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public BukkitScheduler(Object mainThreadLock) {
        this.mainThreadLock = mainThreadLock;
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        timer.scheduleAtFixedRate(() -> {
            synchronized (mainThreadLock) {
                task.run();
            }
        }, delay * MILLIS_PER_TICK, period * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
    }

    public void cancelTasks() {
        timer.shutdownNow();
    }
}
