// Stand-in routes for the SDK core's servers (part of the local server stand-in, see StubServer).
package stubserver;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(StubServer server) {
    }
}
