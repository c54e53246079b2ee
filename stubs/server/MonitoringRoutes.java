// Stand-in API server (not the product's): social monitoring streams and Twitter.
package server;

final class MonitoringRoutes {
    private final StandInServer server;
    private final Store store;

    MonitoringRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
