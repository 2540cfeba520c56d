package standin.server;

/** Stand-in server paths: see StandInServer. */
final class InvoiceApi {
    private InvoiceApi() {
    }

    static void register(StandInServer s) {
    }
}
