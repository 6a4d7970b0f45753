/*
 * Keeps the SQL text and arguments of one query in reusable objects drawn from a shared pool.
 * acquire takes the pooled statement with the smallest capacity that fits, or builds one, and sets
 * its SQL. The caller fills 1-based slots with the bind methods, and bindTo replays them onto a
 * real program. release returns the statement to the pool under its capacity and trims the pool,
 * always under the lock on sQueryPool.
 */
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RoomSQLiteQuery implements SupportSQLiteProgram, SupportSQLiteQuery {

    /**
     * Acquires a statement sized for the query's argument count, then has the query bind into it
     * through an adapter that forwards each call, so the copy holds the same SQL, count and
     * values. The adapter's close does nothing, so the copy stays usable.
     */
    public static RoomSQLiteQuery copyFrom(SupportSQLiteQuery query) {
        RoomSQLiteQuery statement = acquire(query.getSql(), query.getArgCount());
        query.bindTo(new SupportSQLiteProgram() {
            @Override
            public void bindNull(int index) {
                statement.bindNull(index);
            }

            @Override
            public void bindLong(int index, long value) {
                statement.bindLong(index, value);
            }

            @Override
            public void bindDouble(int index, double value) {
                statement.bindDouble(index, value);
            }

            @Override
            public void bindString(int index, String value) {
                statement.bindString(index, value);
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                statement.bindBlob(index, value);
            }

            @Override
            public void clearBindings() {
                statement.clearBindings();
            }

            @Override
            public void close() {
            }
        });
        return statement;
    }

    /**
     * Once release pushes the pool past 15 entries, pruning shrinks it back to 10.
     */
    @VisibleForTesting
    final static int MAX_SIZE = 15;

    @VisibleForTesting
    final static int DESIRED_POOL_SIZE = 10;

    static public RoomSQLiteQuery acquire(String query, int argCount) {
        Map.Entry<Integer, RoomSQLiteQuery> entry;
        synchronized(sQueryPool) {
            // ceilingEntry picks the smallest pooled capacity of at least argCount: for 3
            // arguments with capacities 2, 5 and 8 pooled it takes the 5, and it gives null when
            // every pooled one is too small.
            entry = sQueryPool.ceilingEntry(argCount);
            if (entry != null) {
                sQueryPool.remove(entry.getKey());
                RoomSQLiteQuery statement = entry.getValue();
                statement.init(query, argCount);
                return statement;
            }
        }
        // Built with capacity exactly argCount, so it later pools under that key.
        RoomSQLiteQuery statement = new RoomSQLiteQuery(argCount);
        statement.init(query, argCount);
        return statement;
    }

    /**
     * Type tags start at 1 so that 0, the array default, marks a slot never bound.
     */
    private static final int NULL = 1;

    private static final int LONG = 2;

    private static final int DOUBLE = 3;

    private static final int STRING = 4;

    private static final int BLOB = 5;

    /**
     * Keyed by capacity, so it holds one statement per capacity: release replaces any entry
     * already under the same key.
     */
    @VisibleForTesting
    final static TreeMap<Integer, RoomSQLiteQuery> sQueryPool = new TreeMap<>();

    private volatile String mQuery;

    @VisibleForTesting
    int mArgCount;

    @VisibleForTesting
    final int mCapacity;

    private final int[] mBindingTypes;

    @VisibleForTesting
    final long[] mLongBindings;

    @VisibleForTesting
    final double[] mDoubleBindings;

    @VisibleForTesting
    final String[] mStringBindings;

    @VisibleForTesting
    final byte[][] mBlobBindings;

    private RoomSQLiteQuery(int capacity) {
        this.mCapacity = capacity;
        // because it is 1 based, +1.
        mBindingTypes = new int[capacity + 1];
        mLongBindings = new long[capacity + 1];
        mDoubleBindings = new double[capacity + 1];
        mStringBindings = new String[capacity + 1];
        mBlobBindings = new byte[capacity + 1][];
    }

    /**
     * Sets only the SQL and count; slot values stay as last bound until rebound or cleared.
     */
    void init(String query, int argCount) {
        this.mQuery = query;
        this.mArgCount = argCount;
    }

    public void release() {
        synchronized (sQueryPool) {
            sQueryPool.put(mCapacity, this);
            prunePoolLocked();
        }
    }

    // drops the largest pooled entries once the pool grows past its limit
    private static void prunePoolLocked() {
        if(sQueryPool.size() > MAX_SIZE) {
            // With 16 entries this is 6, and walking the keys from largest down removes the six
            // biggest capacities, leaving the 10 smallest.
            int toBeRemoved = sQueryPool.size() - DESIRED_POOL_SIZE;
            final Iterator<Integer> iter = sQueryPool.descendingKeySet().iterator();
            while(toBeRemoved-- > 0) {
                iter.next();
                iter.remove();
            }
        }
    }

    @Override
    public String getSql() {
        return mQuery;
    }

    @Override
    public int getArgCount() {
        return mArgCount;
    }

    /**
     * Replays bindings for indexes 1 to mArgCount in order. A slot never bound since construction
     * has type 0 and is skipped.
     */
    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // Only the first mArgCount slots are replayed, so a pooled statement with spare capacity
        // sends nothing past the current count.
        for(int index = 1; index <= mArgCount; index++) {
            switch (mBindingTypes[index]) {
                case NULL:
                    statement.bindNull(index);
                    break;
                case LONG:
                    statement.bindLong(index, mLongBindings[index]);
                    break;
                case DOUBLE:
                    statement.bindDouble(index, mDoubleBindings[index]);
                    break;
                case STRING:
                    statement.bindString(index, mStringBindings[index]);
                    break;
                case BLOB:
                    statement.bindBlob(index, mBlobBindings[index]);
                    break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        // Indexes run from 1 to mCapacity; bindTo never reads index 0, and an index above
        // mCapacity throws ArrayIndexOutOfBoundsException.
        mBindingTypes[index] = NULL;
    }

    @Override
    public void bindLong(int index, long value) {
        mBindingTypes[index] = LONG;
        mLongBindings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        mBindingTypes[index] = DOUBLE;
        mDoubleBindings[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        mBindingTypes[index] = STRING;
        mStringBindings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mBindingTypes[index] = BLOB;
        mBlobBindings[index] = value;
    }

    @Override
    public void close() {
    }

    /**
     * Copies slots 0 to other.getArgCount(). This statement's capacity must be at least other's
     * argument count.
     */
    public void copyArgumentsFrom(RoomSQLiteQuery other) {
        int from = 0;
        // One more than the argument count because slot 0 is copied too: for 3 arguments, 4
        // entries, indexes 0 to 3.
        int to = other.getArgCount() + 1;
        System.arraycopy(other.mBindingTypes, from, mBindingTypes, from, to);
        System.arraycopy(other.mLongBindings, from, mLongBindings, from, to);
        System.arraycopy(other.mStringBindings, from, mStringBindings, from, to);
        System.arraycopy(other.mBlobBindings, from, mBlobBindings, from, to);
        System.arraycopy(other.mDoubleBindings, from, mDoubleBindings, from, to);
    }

    @Override
    public void clearBindings() {
        // Every slot, including any past mArgCount, is tagged NULL, so a later bindTo sends null
        // for each index; string and blob references are dropped, while the long and double arrays
        // keep their numbers.
        Arrays.fill(mBindingTypes, NULL);
        Arrays.fill(mStringBindings, null);
        Arrays.fill(mBlobBindings, null);
        // mArgCount is left as it was, so getArgCount still reports the old count while getSql
        // returns null.
        mQuery = null;
    }
}
