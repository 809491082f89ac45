package com.evsaria.hinditextonphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evsaria.hinditextonphoto.Activities.NDES_EditPhotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Drives the app from its launcher entry, playing the part of the gallery and other apps. */
public final class AppFlow {
    private AppFlow() {
    }

    /** Starts the activity that the manifest's launcher entry names. */
    public static Activity launch() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launcher intent, so the test follows whatever activity the
        // manifest names.
        Class<? extends Activity> type = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /** A file of the given solid colour that the gallery hands back. */
    public static Uri photo(int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the next activity the given one started for a result. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // An activity started for a result is also queued as a plain start. Dropping that copy
        // makes the next getNextStartedActivity() return whatever opens after the answer.
        shadow.getNextStartedActivity();
        shadow.receiveResult(request.intent, resultCode, data);
        idle();
        return request.intent;
    }

    /** Home → gallery pick of a photo of the given colour → the editor, created and shown. */
    public static ActivityController<NDES_EditPhotoActivity> openEditor(int color) throws Exception {
        Activity home = launch();
        home.findViewById(R.id.gallery).performClick();
        answer(home, Activity.RESULT_OK, new Intent().setData(photo(color, 200, 150)));
        Intent editor = shadowOf(home).getNextStartedActivity();
        // setup() takes the editor through create, start, resume and shown, as on a real launch.
        return Robolectric.buildActivity(NDES_EditPhotoActivity.class, editor).setup();
    }

    /** Lays the activity's window out on a 480 x 800 screen, so its views have sizes. */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the root at 480 x 800 whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    public static void idle() {
        // This runs tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
