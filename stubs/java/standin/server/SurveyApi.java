package standin.server;

/** Stand-in server paths: see StandInServer. */
final class SurveyApi {
    private SurveyApi() {
    }

    static void register(StandInServer s) {
    }
}
