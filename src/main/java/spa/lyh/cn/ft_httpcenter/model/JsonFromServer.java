package spa.lyh.cn.ft_httpcenter.model;

/** The server's reply envelope: code 200 = OK, 201 = no more pages, others = error with msg. */
public class JsonFromServer<T> {
    public int code;
    public String msg;
    public T info;
}
