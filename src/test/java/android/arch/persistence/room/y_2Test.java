package android.arch.persistence.room;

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
public class y_2Test {

    /** A program that writes down every binding it receives. */
    private static class Recorder implements h.e_2 {
        final List<String> calls = new ArrayList<>();

        @Override public void a(int index) { calls.add(index + "=null"); }
        @Override public void a(int index, long value) { calls.add(index + "=long " + value); }
        @Override public void a(int index, double value) { calls.add(index + "=double " + value); }
        @Override public void a(int index, String value) { calls.add(index + "=string " + value); }
        @Override public void a(int index, byte[] value) { calls.add(index + "=blob " + Arrays.toString(value)); }
        @Override public void c() { calls.add("clear"); }
        @Override public void close() { }
    }

    @Before
    public void emptyPool() {
        y_2.i.clear();
    }

    private static List<String> replay(y_2 statement) {
        Recorder recorder = new Recorder();
        statement.a(recorder);
        return recorder.calls;
    }

    @Test
    public void acquireTakesTheSmallestPooledStatementWithRoom() {
        y_2 two = y_2.a("q", 2);
        y_2 five = y_2.a("q", 5);
        y_2 nine = y_2.a("q", 9);
        two.d();
        five.d();
        nine.d();

        y_2 got = y_2.a("SELECT ?, ?, ?", 3);
        assertSame(five, got);
        assertEquals("SELECT ?, ?, ?", got.a());
        assertEquals(3, got.b());
        assertEquals(Arrays.asList(2, 9), new ArrayList<>(y_2.i.keySet()));

        y_2 fresh = y_2.a("q", 10);
        assertNotSame(nine, fresh);
        assertEquals(10, fresh.g);
    }

    @Test
    public void bindingsReplayInIndexOrderAndSkipUnboundSlots() {
        y_2 source = y_2.a("q", 6);
        source.a(6, new byte[]{1, 2});
        source.a(5, "s");
        source.a(3, 1.5);
        source.a(2);
        source.a(1, 7L);

        // acquiring from a query replays its bindings into the new statement
        y_2 copy = y_2.a((h.f_2) source);
        assertNotSame(source, copy);
        assertEquals(Arrays.asList("1=long 7", "2=null", "3=double 1.5", "5=string s", "6=blob [1, 2]"),
                replay(copy));
    }

    @Test
    public void copyTakesTheOtherStatementsSlots() {
        y_2 source = y_2.a("q", 3);
        source.a(1, 5L);
        source.a(2, "x");
        source.a(3);
        y_2 target = y_2.a("r", 4);
        target.a(source);
        assertEquals(Arrays.asList("1=long 5", "2=string x", "3=null"), replay(target));
    }

    @Test
    public void clearNullsEverySlotAndForgetsTheQuery() {
        y_2 statement = y_2.a("q", 2);
        statement.a(1, 5L);
        statement.a(2, "x");
        statement.c();
        assertNull(statement.a());
        assertNull(statement.e[2]);
        assertEquals(Arrays.asList("1=null", "2=null"), replay(statement));
    }

    @Test
    public void releaseKeepsOnePerCapacityAndTrimsPastFifteen() {
        y_2 first = y_2.a("q", 3);
        y_2 second = y_2.a("q", 3);
        first.d();
        second.d();
        assertEquals(1, y_2.i.size());
        assertSame(second, y_2.i.get(3));

        y_2.i.clear();
        List<y_2> statements = new ArrayList<>();
        for (int capacity = 1; capacity <= 16; capacity++) {
            statements.add(y_2.a("q", capacity));
        }
        for (int capacity = 1; capacity <= 15; capacity++) {
            statements.get(capacity - 1).d();
        }
        assertEquals(15, y_2.i.size());
        statements.get(15).d();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), new ArrayList<>(y_2.i.keySet()));
        assertFalse(y_2.i.containsValue(statements.get(15)));
    }
}
