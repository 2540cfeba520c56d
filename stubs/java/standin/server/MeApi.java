package standin.server;

/** Stand-in server paths: see StandInServer. */
final class MeApi {
    private MeApi() {
    }

    static void register(StandInServer s) {
    }
}
