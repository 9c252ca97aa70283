package spa.lyh.cn.lib_https.exception;

/** Why a request failed; handed to DisposeDataListener.onFailure. */
public class OkHttpException extends Exception {
    /** No connection / IO error. */
    public static final int NETWORK_ERROR = -1;
    /** The reply could not be read as the expected JSON. */
    public static final int JSON_ERROR = -2;
    /** The server answered with a non-2xx HTTP status. */
    public static final int OTHER_ERROR = -3;
    /** The call was cancelled. */
    public static final int CANCEL = -4;

    private final int ecode;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
    }

    public int getEcode() {
        return ecode;
    }
}
