package android.arch.persistence.room;

import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class y_2 implements h.e_2, h.f_2 {

    /**
     * Acquires a pooled statement sized for the query's argument count, then has the query bind
     * its arguments into it. The forwarding binder's close() does nothing, so it never closes the
     * statement.
     */
    public static y_2 a(h.f_2 query) {
        y_2 statement = a(query.a(), query.b());
        query.a(new h.e_2() {
            @Override
            public void a(int index) {
                statement.a(index);
            }

            @Override
            public void a(int index, long value) {
                statement.a(index, value);
            }

            @Override
            public void a(int index, double value) {
                statement.a(index, value);
            }

            @Override
            public void a(int index, String value) {
                statement.a(index, value);
            }

            @Override
            public void a(int index, byte[] value) {
                statement.a(index, value);
            }

            @Override
            public void c() {
                statement.c();
            }

            @Override
            public void close() {
            }
        });
        return statement;
    }

    /**
     * The pool is trimmed only when it grows past this size.
     */
    @VisibleForTesting
    final static int a = 15;

    /**
     * The pool size left after a trim. For example, with 16 entries, 6 are dropped.
     */
    @VisibleForTesting
    final static int b = 10;

    /**
     * Reuses the smallest pooled statement whose capacity is at least argCount, or creates a new
     * one. The returned statement is no longer in the pool.
     */
    static public y_2 a(String query, int argCount) {
        Map.Entry<Integer, y_2> entry;
        synchronized(i) {
            entry = i.ceilingEntry(argCount);
            if (entry != null) {
                i.remove(entry.getKey());
                y_2 statement = entry.getValue();
                statement.b(query, argCount);
                return statement;
            }
        }
        y_2 statement = new y_2(argCount);
        statement.b(query, argCount);
        return statement;
    }

    private static final int l = 1;

    private static final int m = 2;

    private static final int n = 3;

    private static final int o = 4;

    private static final int p = 5;

    /**
     * Maps capacity to a free statement, so only one pooled statement is kept per capacity.
     */
    @VisibleForTesting
    final static TreeMap<Integer, y_2> i = new TreeMap<>();

    private volatile String j;

    @VisibleForTesting
    int h;

    @VisibleForTesting
    final int g;

    private final int[] k;

    @VisibleForTesting
    final long[] c;

    @VisibleForTesting
    final double[] d;

    @VisibleForTesting
    final String[] e;

    @VisibleForTesting
    final byte[][] f;

    /**
     * Bind indexes are 1-based, so slot 0 of each array is never bound.
     */
    private y_2(int capacity) {
        this.g = capacity;
        // because it is 1 based, +1.
        k = new int[capacity + 1];
        c = new long[capacity + 1];
        d = new double[capacity + 1];
        e = new String[capacity + 1];
        f = new byte[capacity + 1][];
    }

    void b(String query, int argCount) {
        this.j = query;
        this.h = argCount;
    }

    /**
     * Returns this statement to the pool. A pooled statement with the same capacity is replaced by
     * this one.
     */
    public void d() {
        synchronized (i) {
            i.put(g, this);
            e();
        }
    }

    // drops the largest pooled entries once the pool grows past its limit
    private static void e() {
        if(i.size() > a) {
            int toBeRemoved = i.size() - b;
            final Iterator<Integer> iter = i.descendingKeySet().iterator();
            while(toBeRemoved-- > 0) {
                iter.next();
                iter.remove();
            }
        }
    }

    @Override
    public String a() {
        return j;
    }

    @Override
    public int b() {
        return h;
    }

    /**
     * Replays bindings for indexes 1 to h in order. A slot never bound since construction has type
     * 0 and is skipped.
     */
    @Override
    public void a(h.e_2 statement) {
        for(int index = 1; index <= h; index++) {
            switch (k[index]) {
                case l:
                    statement.a(index);
                    break;
                case m:
                    statement.a(index, c[index]);
                    break;
                case n:
                    statement.a(index, d[index]);
                    break;
                case o:
                    statement.a(index, e[index]);
                    break;
                case p:
                    statement.a(index, f[index]);
                    break;
            }
        }
    }

    @Override
    public void a(int index) {
        k[index] = l;
    }

    @Override
    public void a(int index, long value) {
        k[index] = m;
        c[index] = value;
    }

    @Override
    public void a(int index, double value) {
        k[index] = n;
        d[index] = value;
    }

    @Override
    public void a(int index, String value) {
        k[index] = o;
        e[index] = value;
    }

    @Override
    public void a(int index, byte[] value) {
        k[index] = p;
        f[index] = value;
    }

    @Override
    public void close() {
    }

    /**
     * Copies slots 0 to other.b(). This statement's capacity must be at least other's argument
     * count.
     */
    public void a(y_2 other) {
        int from = 0;
        int to = other.b() + 1;
        System.arraycopy(other.k, from, k, from, to);
        System.arraycopy(other.c, from, c, from, to);
        System.arraycopy(other.e, from, e, from, to);
        System.arraycopy(other.f, from, f, from, to);
        System.arraycopy(other.d, from, d, from, to);
    }

    /**
     * Marks every slot as null and drops string and blob references. The long and double values
     * are left in place because the type tag hides them.
     */
    @Override
    public void c() {
        Arrays.fill(k, l);
        Arrays.fill(e, null);
        Arrays.fill(f, null);
        j = null;
    }
}
