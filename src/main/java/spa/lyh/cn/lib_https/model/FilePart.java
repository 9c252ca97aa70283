package spa.lyh.cn.lib_https.model;

import okhttp3.RequestBody;

/** One file of a multipart upload; a part without a body is not sent. */
public class FilePart {
    public String name;
    public String filename;
    public RequestBody body;
}
