// Stand-in API server (not the product's): sources and social reach reports.
package server;

final class AnalyticsRoutes {
    private final StandInServer server;
    private final Store store;

    AnalyticsRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
