package com.ys.winner.space;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.WinnerServer;

/**
 * The start: runs the back-end replacement on loopback, points the app at it and lets the
 * Robolectric phone open the app as a new user would (StartTest prints each screen).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        // Port 0 takes any free port, and the property carries the chosen address to the app, so
        // it must be set before the tests run.
        WinnerServer server = WinnerServer.start(0);
        System.setProperty("winner.server", server.baseUrl());
        System.out.println("back end: " + server.baseUrl());
        Result result = JUnitCore.runClasses(StartTest.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Exit 1 if any test failed, else 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
