package replacement;

/** The replacement server's Income actions. */
public class IncomeActions {

    private final ReplacementServer server;

    IncomeActions(ReplacementServer server) {
        this.server = server;
    }
}
