package stubserver;

/**
 * Starts the stand-in server (StubServer) on 127.0.0.1 at the port of the system property
 * stubserver.port (default 8089), prints its base URL and serves until the process ends.
 */
public class StubServerMain {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(Integer.getInteger("stubserver.port", 8089));
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
