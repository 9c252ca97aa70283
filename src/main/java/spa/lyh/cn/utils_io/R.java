package spa.lyh.cn.utils_io;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f11002e;

        private string() {}
    }

}
