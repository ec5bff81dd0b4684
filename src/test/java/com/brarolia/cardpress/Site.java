/*
 * Starts and stops one python3 process that serves a JSON data file on port 8080, shared by all
 * tests through static fields.
 */
package com.brarolia.cardpress;

import java.io.File;
import java.net.Socket;

/** Runs the stand-in site (stubs/site/server.py) on port 8080, where the app's API strings point. */
public final class Site {

    private static Process process;
    private static String dataFile;

    /** Serves stubs/site/data.json. */
    public static void start() throws Exception {
        start(new File("stubs/site/data.json").getAbsolutePath());
    }

    public static synchronized void start(String data) throws Exception {
        // A live process already serving the same file is reused, so repeated start() calls cost
        // nothing.
        if (process != null && process.isAlive() && data.equals(dataFile)) {
            return;
        }
        stop();
        process = new ProcessBuilder("python3", "stubs/site/server.py", "8080", data)
                .redirectErrorStream(true).redirectOutput(new File("target/site.log")).start();
        dataFile = data;
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls the port up to 100 times, 50 ms apart, giving startup about five seconds before
        // failing.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the stand-in site did not start");
    }

    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waiting for exit frees the port before a following start() binds it again.
            process.waitFor();
            process = null;
        }
    }
}
