/*
 * Exercises task completion, object pools and the line reader through the calls a caller makes on
 * them. TaskCompletionSource is the only writer of its Task: a listener given an executor runs on
 * that executor, a listener given none runs on the main looper, and a second completion is
 * refused. Pools hand a released object back on the next acquire and flag pooled items through
 * their JobServiceState. LineReader's constructor and methods are reached by reflection and made
 * accessible, and a tiny buffer forces refills in the middle of a line.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.util.Pools.Pool;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pool.JobServiceState;
import pool.Pools;
import task.IllegalCompletionException;
import task.Task;
import task.TaskCompletionSource;

/** Tasks, pools and the line reader: the calls a caller makes on them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTaskPoolTest {

    @Test
    public void taskCompletedThroughSourceNotifiesListenersOnTheirExecutors() {
        TaskCompletionSource source = new TaskCompletionSource();
        List<String> calls = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        // Storing the Runnables instead of running them shows that the listener is handed to its
        // executor and not called inline.
        Executor later = queued::add;
        source.getTask().addOnCompleteListener(later, t -> calls.add("later:" + t.getResult()));
        source.getTask().addOnCompleteListener(t -> calls.add("main:" + t.isSuccessful()));

        source.setResult("done");
        // setResult only dispatches, so neither listener has run until the queued runnables and
        // the main looper are drained.
        assertTrue(calls.isEmpty());
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The queued executor's listener is run before the looper is idled, which fixes this
        // order.
        assertEquals(List.of("later:done", "main:true"), calls);

        // A listener added after completion is told too.
        source.getTask().addOnCompleteListener(Runnable::run, t -> calls.add("after"));
        // Runnable::run executes inline, so the late listener's call is already the third entry.
        assertEquals("after", calls.get(2));

        // trySetResult reports an already completed task with false, while setResult throws.
        assertFalse(source.trySetResult("again"));
        try {
            source.setResult("again");
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e instanceof IllegalCompletionException);
            // The message names the result already held, "done", not the rejected one.
            assertEquals("Complete with: result done", e.getMessage());
        }
    }

    @Test
    public void failedTaskReportsItsException() {
        TaskCompletionSource source = new TaskCompletionSource();
        Exception failure = new Exception("no");
        // On a fresh source this succeeds and completes the task as failed.
        assertTrue(source.trySetException(failure));
        Task task = source.getTask();
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertSame(failure, task.getException());
        try {
            task.getResult();
            fail();
        } catch (RuntimeException e) {
            assertSame(failure, e.getCause());
        }
    }

    /**
     * Minimal Poolable whose JobServiceState lets the test read the released flag the pool sets.
     */
    static final class Pooled implements Pools.Poolable {
        final JobServiceState state = new JobServiceState();

        @Override
        public JobServiceState getPoolState() {
            return state;
        }
    }

    @Test
    public void poolHandsBackWhatWasReleased() {
        // Capacity 2, with Pooled::new as the factory for acquires when the pool holds nothing.
        Pool pool = Pools.create(2, Pooled::new);
        Pooled first = (Pooled) pool.acquire();
        assertFalse(first.state.isReleased());
        assertTrue(pool.release(first));
        assertTrue(first.state.isReleased());
        // The released instance comes back first, and its released flag is cleared again on
        // acquire.
        assertSame(first, pool.acquire());
        assertFalse(first.state.isReleased());
        // The pool is empty again, so this acquire builds a new instance from the factory.
        assertNotSame(first, pool.acquire());

        Pool lists = Pools.createDefaultPool();
        List list = (List) lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The same list comes back emptied, so the next user never sees the previous user's items.
        assertTrue(list.isEmpty());
    }

    @Test
    public void lineReaderSplitsLinesAndReportsTheEnd() throws Exception {
        Class<?> type = Class.forName("app.io.lines.LineReader");
        Constructor<?> ctor = type.getDeclaredConstructor(java.io.InputStream.class, int.class, Charset.class);
        ctor.setAccessible(true);
        Method readLine = type.getMethod("readLine");
        Method isEof = type.getMethod("isEof");
        readLine.setAccessible(true);
        isEof.setAccessible(true);

        // A 4-byte buffer makes the second line span refills.
        Object reader = ctor.newInstance(new ByteArrayInputStream(
                "ab\r\nlonger line\r\ntail".getBytes(StandardCharsets.US_ASCII)), 4, StandardCharsets.US_ASCII);
        // "ab" ends at the CRLF and is returned without the line terminator.
        assertEquals("ab", readLine.invoke(reader));
        assertEquals("longer line", readLine.invoke(reader));
        // "tail" has no terminator, so reading it ends in EOFException instead of a partial line;
        // the reflective call wraps that in InvocationTargetException.
        try {
            readLine.invoke(reader);
            fail();
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertTrue(e.getCause() instanceof EOFException);
        }
        // isEof reports true after that failed read.
        assertTrue((Boolean) isEof.invoke(reader));

        try {
            // This construction, with UTF-8 and a buffer of 8, is rejected by the constructor with
            // IllegalArgumentException.
            ctor.newInstance(new ByteArrayInputStream(new byte[0]), 8, StandardCharsets.UTF_8);
            fail();
        } catch (java.lang.reflect.InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
