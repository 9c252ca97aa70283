package spa.lyh.cn.ft_httpcenter.exception;

/** An error the server reported: its code and message. */
public class BaseException extends Exception {
    public final int code;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
