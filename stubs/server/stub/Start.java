/*
 * The start: the host's part of running the app under Robolectric (not a test; surefire runs it only when named).
 *   mvn test -Dtest=Start -Dstart.activity=<launcher class> -Dstart.steps="click:<id>;row:<list id>=<position>;child:<id>=<n>;page:<pager id>=<n>;end:<list id>;drag:<id>=[<dx px>,]<dy px>;type:<id>=<text>;code:<id>=<address>;ime:<id>;back;restart;wait:<ms>"
 * Starts the server stand-in, creates the launcher activity, follows the activities it starts, runs the main looper
 * while replies arrive (bounded wait), and after each screen prints its visible texts and saves a PNG screenshot.
 */
package stub;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File out = new File(System.getProperty("start.out", "target/screens"));
    private final long settleMs = Long.getLong("start.settle", 4000);
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
    private int shots;
    private String lastToast;

    @Test
    public void run() throws Exception {
        StubServer.start();
        out.mkdirs();
        // The device's part: mounted external storage with free space, and a media player that knows each clip.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // App folders on external storage lie under Android/data/, as on a device (the avatar picker's paths need it).
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Files.createTempDirectory("sdcard").resolve("Android/data")));
        // Free space is a fixed figure registered for the external storage root. A device reports
        // what its storage really holds.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Every clip reports a 5000 ms duration and a preparation delay of zero, whatever its
        // source. Android's MediaPlayer takes both from the media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The user allows the permissions the app asks for (camera and storage for the avatar picker).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(launcher(), null);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
    }

    private static Intent launcher() {
        String launcher = System.getProperty("start.activity", "com.zennolor.mobile.silunews.activity.LoadingActivity");
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher);
    }

    private void open(Intent intent, Intent request) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (request != null) {
            requests.put(stack.peek().get(), request);
        }
        settle("start " + type.getSimpleName());
    }

    /** The top activity finished: hands its result to the one below and resumes that one. */
    private void close() {
        ActivityController<? extends Activity> closed = stack.pop();
        Activity done = closed.get();
        Activity caller = stack.peek().get();
        Intent request = requests.remove(done);
        if (request != null) {
            shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        closed.pause().stop().destroy();
        if (!caller.isFinishing()) {
            stack.peek().resume();
        }
    }

    private void step(String step) throws Exception {
        Activity top = stack.peek().get();
        if (step.equals("back")) {
            Dialog dialog = dialog(top);
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else if (step.equals("restart")) {
            stack.pop().pause().stop().destroy();
            while (!stack.isEmpty()) {
                stack.pop().stop().destroy();
            }
            open(launcher(), null);
            return;
        } else if (step.startsWith("wait:")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("click:")) {
            find(step.substring(6)).performClick();
        } else if (step.startsWith("row:")) {
            String[] idRow = step.substring(4).split("=", 2);
            View list = find(idRow[0]);
            int position = Integer.parseInt(idRow[1]);
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
            } else {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else if (step.startsWith("page:")) {
            String[] idPage = step.substring(5).split("=", 2);
            ((ViewPager) find(idPage[0])).setCurrentItem(Integer.parseInt(idPage[1]));
        } else if (step.startsWith("code:")) {
            String[] idAddress = step.substring(5).split("=", 2);
            ((TextView) find(idAddress[0])).setText(NewApi.issuedCode(idAddress[1]));
        } else if (step.startsWith("child:")) {
            String[] idChild = step.substring(6).split("=", 2);
            ((ViewGroup) find(idChild[0])).getChildAt(Integer.parseInt(idChild[1])).performClick();
        } else if (step.startsWith("end:")) {
            View list = find(step.substring(4));
            if (list instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) list;
                recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            } else {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                adapterView.setSelection(adapterView.getCount() - 1);
            }
        } else if (step.startsWith("drag:")) {
            String[] idMove = step.substring(5).split("=", 2);
            String[] move = idMove[1].split(",");
            drag(top, find(idMove[0]), move.length > 1 ? Float.parseFloat(move[0]) : 0, Float.parseFloat(move[move.length - 1]));
        } else if (step.startsWith("ime:")) {
            TextView field = (TextView) find(step.substring(4));
            int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            field.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_SEARCH);
        } else if (step.startsWith("type:")) {
            String[] idText = step.substring(5).split("=", 2);
            ((TextView) find(idText[0])).setText(idText[1]);
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(step);
    }

    /**
     * A finger drags over the view by dx, dy pixels (down > 0: pull to refresh; up < 0: pull for more; sideways: swipe).
     * The touches reach the view through the activity's window, as a finger's do.
     */
    private static void drag(Activity activity, View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + (dx == 0 ? view.getWidth() / 2f : dx > 0 ? view.getWidth() / 8f : view.getWidth() * 7 / 8f);
        float y = at[1] + (dy > 0 ? view.getHeight() / 4f : dy < 0 ? view.getHeight() * 3 / 4f : view.getHeight() / 2f);
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The event times are made up: ten moves 16 ms apart, then the lift at 200 ms. All of
            // them are dispatched at once, and the main looper's clock does not advance between
            // them as it would under a finger.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private View find(String idName) {
        Activity top = stack.peek().get();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        if (id == 0) {
            id = top.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = dialog(top);
        View view = dialog != null ? shown(dialog.getWindow().getDecorView(), id) : null;
        if (view == null) {
            view = shown(top.getWindow().getDecorView(), id);
        }
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + top.getClass().getSimpleName());
        }
        return view;
    }

    /** The view with this id that is on screen (e.g. the current pager page's list), if any. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog of this activity, if any. */
    private static Dialog dialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        for (Context c = dialog.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c == activity) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper for the bounded wait, follows started and finished activities, then reports the screen. */
    private void settle(String what) throws Exception {
        long end = System.currentTimeMillis() + settleMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult forResult = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (forResult != null) {
                next = forResult.intent;
            }
            if (next != null) {
                if (next.getComponent() != null) {
                    report(what);
                    open(next, forResult != null && forResult.requestCode >= 0 ? next : null);
                    return;
                }
                // An intent without a component is only logged and never opened. On a device,
                // Android would resolve it to a matching activity, possibly one of another app.
                System.out.println("[start] intent sent to the system: " + next);
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                close();
            }
            Thread.sleep(50);
        }
        report(what);
    }

    private void report(String what) throws Exception {
        Activity top = stack.peek().get();
        StringBuilder texts = new StringBuilder();
        collect(top.getWindow().getDecorView(), texts);
        Dialog dialog = dialog(top);
        if (dialog != null) {
            texts.append("\n  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            texts.append("\n  [toast] ").append(toast);
            lastToast = toast;
        }
        View decor = top.getWindow().getDecorView();
        File png = new File(out, String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x80000000);
                // The dialog is always drawn centred over a half-transparent black layer. Its own
                // gravity and dim settings are ignored, whereas Android places and dims a dialog
                // window by its layout parameters.
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        System.out.println("[start] after " + what + ": " + top.getClass().getName() + " -> " + png + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
