package standin.server;

/** Stand-in server paths: see StandInServer. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer s) {
    }
}
