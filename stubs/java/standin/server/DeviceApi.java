package standin.server;

/** Stand-in server paths: see StandInServer. */
final class DeviceApi {
    private DeviceApi() {
    }

    static void register(StandInServer s) {
    }
}
