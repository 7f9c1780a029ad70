package replacement;

/** The replacement server's Deliver actions. */
public class DeliverActions {

    private final ReplacementServer server;

    DeliverActions(ReplacementServer server) {
        this.server = server;
    }
}
