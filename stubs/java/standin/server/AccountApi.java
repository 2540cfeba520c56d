package standin.server;

/** Stand-in server paths: see StandInServer. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
    }
}
