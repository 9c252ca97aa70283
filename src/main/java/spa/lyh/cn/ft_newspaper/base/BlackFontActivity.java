package spa.lyh.cn.ft_newspaper.base;

/**
 * The module's screens draw behind the system bars with dark status-bar icons, as the app's do.
 */
public class BlackFontActivity extends com.zennolor.mobile.silunews.base.BlackFontActivity {
}
