package replacement;

/** The replacement server's Goods actions. */
public class GoodsActions {

    private final ReplacementServer server;

    GoodsActions(ReplacementServer server) {
        this.server = server;
    }
}
