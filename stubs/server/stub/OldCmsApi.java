package stub;

/** The stand-in server's routes for one API family (see StubServer). */
final class OldCmsApi {

    private OldCmsApi() {
    }

    static void register() {
    }
}
