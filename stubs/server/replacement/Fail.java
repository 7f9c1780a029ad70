package replacement;

/** A refused request: the reply's code (-1 = lost session) and message. */
public class Fail extends RuntimeException {

    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }

    public Fail(String message) {
        this(1, message);
    }
}
