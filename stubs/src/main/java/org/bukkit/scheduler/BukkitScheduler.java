// Stand-in for the Bukkit API's scheduler: a real main thread that ticks every 50 ms and runs the
// tasks that are due, and a pool for asynchronous tasks.
package org.bukkit.scheduler;

import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long due, long order, Runnable runnable) {
    }

    private final PriorityQueue<Task> queue = new PriorityQueue<>((a, b) ->
            a.due != b.due ? Long.compare(a.due, b.due) : Long.compare(a.order, b.order));
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread mainThread = new Thread(this::tickLoop, "Server thread");
    private long tick;
    private long order;

    public BukkitScheduler() {
        mainThread.setDaemon(true);
        mainThread.start();
    }

    private void tickLoop() {
        while (true) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            long now;
            synchronized (queue) {
                now = ++tick;
            }
            while (true) {
                Task task;
                synchronized (queue) {
                    if (queue.isEmpty() || queue.peek().due > now) break;
                    task = queue.poll();
                }
                try {
                    task.runnable.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        synchronized (queue) {
            queue.add(new Task(tick + Math.max(1, delayTicks), order++, task));
        }
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(task);
    }
}
