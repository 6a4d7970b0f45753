/*
 * Checks RoomSQLiteQuery's statement pool and its argument bindings under Robolectric. Each test
 * starts from an empty sQueryPool, whose keys are capacities and read back in ascending order.
 * Bindings are checked by replaying them into a Recorder, whose list shows the index and kind of
 * each bind call in the order bindTo makes them.
 */
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RoomSQLiteQueryTest {

    /** A program that writes down every binding it receives. */
    private static class Recorder implements SupportSQLiteProgram {
        final List<String> calls = new ArrayList<>();

        @Override public void bindNull(int index) { calls.add(index + "=null"); }
        @Override public void bindLong(int index, long value) { calls.add(index + "=long " + value); }
        @Override public void bindDouble(int index, double value) { calls.add(index + "=double " + value); }
        @Override public void bindString(int index, String value) { calls.add(index + "=string " + value); }
        @Override public void bindBlob(int index, byte[] value) { calls.add(index + "=blob " + Arrays.toString(value)); }
        @Override public void clearBindings() { calls.add("clear"); }
        @Override public void close() { }
    }

    @Before
    public void emptyPool() {
        // The pool is static and shared across tests, so statements released by an earlier test
        // would otherwise change what acquire returns.
        RoomSQLiteQuery.sQueryPool.clear();
    }

    private static List<String> replay(RoomSQLiteQuery statement) {
        Recorder recorder = new Recorder();
        statement.bindTo(recorder);
        return recorder.calls;
    }

    @Test
    public void acquireTakesTheSmallestPooledStatementWithRoom() {
        RoomSQLiteQuery two = RoomSQLiteQuery.acquire("q", 2);
        RoomSQLiteQuery five = RoomSQLiteQuery.acquire("q", 5);
        RoomSQLiteQuery nine = RoomSQLiteQuery.acquire("q", 9);
        two.release();
        five.release();
        nine.release();

        // The pool holds capacities 2, 5 and 9. A request for 3 arguments gets the smallest
        // capacity of at least 3, which is 5, reset to the new SQL and argument count and taken
        // out of the pool, so 2 and 9 remain.
        RoomSQLiteQuery got = RoomSQLiteQuery.acquire("SELECT ?, ?, ?", 3);
        assertSame(five, got);
        assertEquals("SELECT ?, ?, ?", got.getSql());
        assertEquals(3, got.getArgCount());
        assertEquals(Arrays.asList(2, 9), new ArrayList<>(RoomSQLiteQuery.sQueryPool.keySet()));

        // No pooled capacity reaches 10, so acquire builds a new statement sized exactly to the
        // request.
        RoomSQLiteQuery fresh = RoomSQLiteQuery.acquire("q", 10);
        assertNotSame(nine, fresh);
        assertEquals(10, fresh.mCapacity);
    }

    @Test
    public void bindingsReplayInIndexOrderAndSkipUnboundSlots() {
        // Slots are bound out of order and slot 4 is left unbound; the replay comes back in
        // ascending index order with nothing for 4, so an unbound slot is skipped, not bound to
        // null.
        RoomSQLiteQuery source = RoomSQLiteQuery.acquire("q", 6);
        source.bindBlob(6, new byte[]{1, 2});
        source.bindString(5, "s");
        source.bindDouble(3, 1.5);
        source.bindNull(2);
        source.bindLong(1, 7L);

        // acquiring from a query replays its bindings into the new statement
        RoomSQLiteQuery copy = RoomSQLiteQuery.copyFrom(source);
        assertNotSame(source, copy);
        assertEquals(Arrays.asList("1=long 7", "2=null", "3=double 1.5", "5=string s", "6=blob [1, 2]"),
                replay(copy));
    }

    @Test
    public void copyTakesTheOtherStatementsSlots() {
        RoomSQLiteQuery source = RoomSQLiteQuery.acquire("q", 3);
        source.bindLong(1, 5L);
        source.bindString(2, "x");
        source.bindNull(3);
        // The target has room for 4, but the replay shows exactly the source's three bound slots.
        RoomSQLiteQuery target = RoomSQLiteQuery.acquire("r", 4);
        target.copyArgumentsFrom(source);
        assertEquals(Arrays.asList("1=long 5", "2=string x", "3=null"), replay(target));
    }

    @Test
    public void clearNullsEverySlotAndForgetsTheQuery() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("q", 2);
        statement.bindLong(1, 5L);
        statement.bindString(2, "x");
        // Afterwards the SQL is gone, the stored string is cleared, and each slot up to the
        // argument count replays as bindNull, unlike the never-bound slot skipped in the earlier
        // test.
        statement.clearBindings();
        assertNull(statement.getSql());
        assertNull(statement.mStringBindings[2]);
        assertEquals(Arrays.asList("1=null", "2=null"), replay(statement));
    }

    @Test
    public void releaseKeepsOnePerCapacityAndTrimsPastFifteen() {
        RoomSQLiteQuery first = RoomSQLiteQuery.acquire("q", 3);
        RoomSQLiteQuery second = RoomSQLiteQuery.acquire("q", 3);
        // Two releases at the same capacity leave one pool entry for 3, the statement released
        // last.
        first.release();
        second.release();
        assertEquals(1, RoomSQLiteQuery.sQueryPool.size());
        assertSame(second, RoomSQLiteQuery.sQueryPool.get(3));

        RoomSQLiteQuery.sQueryPool.clear();
        List<RoomSQLiteQuery> statements = new ArrayList<>();
        for (int capacity = 1; capacity <= 16; capacity++) {
            statements.add(RoomSQLiteQuery.acquire("q", capacity));
        }
        for (int capacity = 1; capacity <= 15; capacity++) {
            statements.get(capacity - 1).release();
        }
        assertEquals(15, RoomSQLiteQuery.sQueryPool.size());
        // The sixteenth release pushes the pool past 15, so it is trimmed to the ten smallest
        // capacities, 1 through 10, and the statements for 11 to 16 are gone, including the one
        // just released.
        statements.get(15).release();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), new ArrayList<>(RoomSQLiteQuery.sQueryPool.keySet()));
        assertFalse(RoomSQLiteQuery.sQueryPool.containsValue(statements.get(15)));
    }
}
