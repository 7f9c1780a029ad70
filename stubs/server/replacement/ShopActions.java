package replacement;

/** The replacement server's Shop actions. */
public class ShopActions {

    private final ReplacementServer server;

    ShopActions(ReplacementServer server) {
        this.server = server;
    }
}
