// Stand-in API server (not the product's): social publishing, channels, broadcasts and files.
package server;

final class PublishingRoutes {
    private final StandInServer server;
    private final Store store;

    PublishingRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
