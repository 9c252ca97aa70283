package stub;

/** The stand-in server's routes for one API family (see StubServer). */
final class NewspaperApi {

    private NewspaperApi() {
    }

    static void register() {
    }
}
