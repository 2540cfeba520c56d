package standin.server;

/** Stand-in server paths: see StandInServer. */
final class WalletApi {
    private WalletApi() {
    }

    static void register(StandInServer s) {
    }
}
