package com.evnotro;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.server.StandInServer;

/** The app's "start" command: the stand-in server on 127.0.0.1:8080 (the app's default SERVER_URL), then one launch. */
public final class StartApp {
    private StartApp() {
    }

    public static void main(String[] args) throws Exception {
        // The Robolectric property is set only when absent, so a value given with -D on the
        // command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 8080));
        System.out.println("[start] stand-in server " + server.baseUrl());
        // runClasses blocks until every test in LaunchHost has finished, so the server stays up
        // for the whole run.
        Result result = JUnitCore.runClasses(LaunchHost.class);
        for (Failure f : result.getFailures()) {
            System.err.println("[start] FAILED: " + f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("[start] " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        // The server is stopped before System.exit, since nothing after exit runs.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
