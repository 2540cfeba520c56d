package standin.server;

/** Stand-in server paths: see StandInServer. */
final class ServiceApi {
    private ServiceApi() {
    }

    static void register(StandInServer s) {
    }
}
