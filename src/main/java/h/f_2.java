package h;

/**
 * A query: its SQL, its argument count, and the binding of its arguments into a program.
 */
public interface f_2 {
    String a();

    int b();

    void a(e_2 statement);
}
