package replacement;

/** The replacement server's message and campaign actions (app_shop). */
public class MessageActions {

    private final ReplacementServer server;

    MessageActions(ReplacementServer server) {
        this.server = server;
    }
}
