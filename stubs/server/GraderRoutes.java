// Stand-in API server (not the product's): the website grader.
package server;

final class GraderRoutes {
    private final StandInServer server;
    private final Store store;

    GraderRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
