package spa.lyh.cn.lib_utils.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator without change animations, so a refresh does not flicker. */
public class EmptyItemAnimator extends DefaultItemAnimator {

    public EmptyItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
