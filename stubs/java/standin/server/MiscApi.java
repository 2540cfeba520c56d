package standin.server;

/** Stand-in server paths: see StandInServer. */
final class MiscApi {
    private MiscApi() {
    }

    static void register(StandInServer s) {
    }
}
