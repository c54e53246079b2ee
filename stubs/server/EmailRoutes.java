// Stand-in API server (not the product's): email reports.
package server;

final class EmailRoutes {
    private final StandInServer server;
    private final Store store;

    EmailRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
