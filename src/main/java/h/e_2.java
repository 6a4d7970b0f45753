package h;

/**
 * A program that takes bind arguments by 1-based index (what y_2 records and replays).
 */
public interface e_2 {
    void a(int index);

    void a(int index, long value);

    void a(int index, double value);

    void a(int index, String value);

    void a(int index, byte[] value);

    /**
     * Clears every binding.
     */
    void c();

    void close();
}
