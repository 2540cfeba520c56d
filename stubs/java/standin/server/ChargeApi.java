package standin.server;

/** Stand-in server paths: see StandInServer. */
final class ChargeApi {
    private ChargeApi() {
    }

    static void register(StandInServer s) {
    }
}
