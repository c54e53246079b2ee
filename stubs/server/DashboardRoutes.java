// Stand-in API server (not the product's): the dashboard (katamari) and its settings and goals.
package server;

final class DashboardRoutes {
    private final StandInServer server;
    private final Store store;

    DashboardRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
