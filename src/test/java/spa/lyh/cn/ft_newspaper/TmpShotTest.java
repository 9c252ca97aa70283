package spa.lyh.cn.ft_newspaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import spa.lyh.cn.ft_newspaper.activity.NewspaperDetailActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotTest extends PaperScreens {
    @Test
    public void shot() throws Exception {
        Intent i = new Intent().setClassName("com.zennolor.mobile.silunews", NewspaperDetailActivity.class.getName())
            .putExtra("issueTitle", "2026-12-16").putExtra("issueId", 1049).putExtra("journalId", 1);
        Activity a = Robolectric.buildActivity(NewspaperDetailActivity.class, i).setup().get();
        for (int k = 0; k < 30; k++) waitFor(() -> true);
        save(a, "/tmp/npshots/detail.png");
        i.putExtra("issueId", 5);
        a = Robolectric.buildActivity(NewspaperDetailActivity.class, i).setup().get();
        for (int k = 0; k < 10; k++) waitFor(() -> true);
        save(a, "/tmp/npshots/detail-empty.png");
    }
    static void save(Activity a, String f) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
