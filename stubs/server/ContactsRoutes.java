// Stand-in API server (not the product's): contacts, lists, properties and timelines.
package server;

final class ContactsRoutes {
    private final StandInServer server;
    private final Store store;

    ContactsRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
    }
}
