/*
 * Builds one fixed-size thread pool shared by the whole process. The pool is created the first
 * time the nested class is used, normally through getThreadPool. It has twice the processor count
 * plus one threads and an unbounded queue, and each worker drops itself to Android background
 * priority before running its tasks.
 */
package util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    public static ThreadPoolExecutor getThreadPool() {
        return Inner.pool;
    }

    static class Inner {
        /**
         * For example, 4 processors give 9, used as both core and maximum size.
         */
        public static int cores = Runtime.getRuntime().availableProcessors() * 2 + 1;

        private static ThreadPoolExecutor pool = null;

        static {
            // An unbounded queue means the pool never grows past core size.
            pool = new ThreadPoolExecutor(cores, cores, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        // Shared across calls so each worker thread gets a distinct number
                        private final AtomicInteger threadNumber = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable runnable) {
                            return new Thread(runnable, "ThreadUtil-" + threadNumber.getAndIncrement()) {
                                @Override
                                public void run() {
                                    // Set inside run so the priority applies to the worker itself,
                                    // not to its creator.
                                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                    super.run();
                                }
                            };
                        }
                    });
        }
    }
}
