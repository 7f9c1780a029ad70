package replacement;

/** The replacement server's Distribution actions. */
public class DistributionActions {

    private final ReplacementServer server;

    DistributionActions(ReplacementServer server) {
        this.server = server;
    }
}
