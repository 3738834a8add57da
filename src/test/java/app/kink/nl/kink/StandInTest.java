package app.kink.nl.kink;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** A test class of the app against the stand-in server, which runs while the class does. */
public abstract class StandInTest {
    /**
     * The server is shared by every test of a class; a test that stops it must start it again
     * before it ends.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }
}
