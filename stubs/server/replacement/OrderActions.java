package replacement;

/** The replacement server's Order actions. */
public class OrderActions {

    private final ReplacementServer server;

    OrderActions(ReplacementServer server) {
        this.server = server;
    }
}
