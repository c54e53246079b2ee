// Stand-in API server (not the product's): the survey prompt, settings, push registrations and the update check.
package server;

final class MiscRoutes {
    private final StandInServer server;
    private final Store store;

    MiscRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
