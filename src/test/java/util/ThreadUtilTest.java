/*
 * Checks that ThreadUtil hands out one shared, fixed-size pool whose worker threads are named, run
 * at background priority and return each submitted task's result.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {
    @Test
    public void runsEveryTaskOnOneSharedPoolOfBackgroundWorkers() throws Exception {
        ThreadPoolExecutor pool = ThreadUtil.getThreadPool();
        // Expected pool size is twice the processor count plus one; with 4 processors that is 9
        // core and 9 maximum threads.
        int cores = Runtime.getRuntime().availableProcessors() * 2 + 1;
        assertSame(pool, ThreadUtil.getThreadPool());
        assertEquals(cores, pool.getCorePoolSize());
        assertEquals(cores, pool.getMaximumPoolSize());
        assertEquals(Integer.MAX_VALUE, pool.getQueue().remainingCapacity());

        // Three times as many tasks as threads, so some tasks must queue and workers get reused.
        Future<?>[] results = new Future<?>[cores * 3];
        for (int i = 0; i < results.length; i++) {
            int input = i;
            results[i] = pool.submit(() -> {
                // An assertion failing here is thrown inside the worker and only reaches the test
                // through the Future.
                assertTrue(Thread.currentThread().getName().matches("ThreadUtil-\\d+"));
                assertEquals(Process.THREAD_PRIORITY_BACKGROUND, Process.getThreadPriority(Process.myTid()));
                return input * input;
            });
        }
        for (int i = 0; i < results.length; i++) {
            // get() blocks until the task finishes and rethrows any assertion error from the
            // worker wrapped in an ExecutionException, failing the test.
            assertEquals(i * i, results[i].get());
        }
    }
}
