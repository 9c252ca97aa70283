package stub;

/** The stand-in server's routes for one API family (see StubServer). */
final class NewApi {

    private NewApi() {
    }

    static void register() {
    }
}
