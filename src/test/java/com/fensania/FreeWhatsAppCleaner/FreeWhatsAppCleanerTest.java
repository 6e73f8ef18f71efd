/*
 * Robolectric tests that drive MainActivity, Executing and Results through their screens and check
 * what they show, write and start. Helpers create zero-filled media files under external storage,
 * backdated through their modified time. MainActivity writes script.sh into its files dir and,
 * only when sure and permitted, starts Executing; Executing turns list files in the external files
 * dir into float extras for Results, which shows them and cleans in a background task. Tests share
 * the Application's started-activity queue, so most of them clear it or take the next entry in a
 * set order.
 */
package com.fensania.FreeWhatsAppCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreeWhatsAppCleanerTest {

    /**
     * One day in milliseconds, 86,400,000; for example, 40 * DAY backdates a file forty days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Permissions granted on this object and activities started from it stay visible to later
     * steps of the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves a path under the media folder of external storage without creating it;
     * media("gone.mp4") below stays a file that never exists.
     */
    private File media(String path) {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/" + path);
    }

    /**
     * Parents are made first so the write does not fail, and the time is set after writing, which
     * would otherwise reset it to now.
     */
    private File write(String path, int bytes, long ageMillis) throws IOException {
        File file = media(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /**
     * Without this grant, sizes keep their layout labels and Execute toasts and closes instead of
     * starting Executing.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Executing starts Results after work that may not finish at once, so this polls 600 times at
     * 100 ms, up to 60 seconds; on timeout it returns null and a caller reading its component
     * fails there.
     */
    private Intent waitForStarted() throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Clicks Execute on a sure MainActivity, duplicate images on, and returns the Results intent that Executing starts. */
    private Intent executeToResults() throws InterruptedException {
        // Clearing after setup drops whatever setup queued, such as the permission request, so the
        // next entry read is the Executing start; the image switch is set before Execute because
        // the script records its state at that click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ((Switch) main.findViewById(R.id.ToggleIMAGE)).setChecked(true);
        main.findViewById(R.id.ToggleSURE).performClick();
        main.findViewById(R.id.ExecuteButton).performClick();
        Intent executing = shadowOf(app).getNextStartedActivity();
        assertEquals(Executing.class.getName(), executing.getComponent().getClassName());
        // Setup runs Executing's lifecycle with the intent, which leads to the Results start that
        // is then awaited.
        Robolectric.buildActivity(Executing.class, executing).setup();
        return waitForStarted();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensScreenWithAdAndAsksStoragePermission() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // With no permission granted, the first started activity is the system permission request.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // The days bar starts at 10, which the explanation text shows.
        assertEquals(app.getString(R.string.OldFilesExplained, "10"), text(main, R.id.OlderFilesExplained));
    }

    @Test
    public void mediaSizesAreShownOnlyWithPermission() throws IOException {
        write("WhatsApp Images/a.jpg", 1024, 0);
        write("WhatsApp Images/sub/b.jpg", 1024, 0);
        write("WhatsApp Video/v.mp4", 3 * 1024 * 1024, 0);
        write("WhatsApp Audio/s.mp3", 512, 0);

        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without permission the size view keeps its layout label.
        assertEquals(app.getString(R.string.Images), text(denied, R.id.MSImagesSize));

        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two 1024-byte images, one in a subfolder, sum to 2.00 KB, so subfolders count; 512
        // bytes gives 0.50 KB and the absent documents folder 0.00 KB.
        assertEquals("2.00 KB", text(main, R.id.MSImagesSize));
        assertEquals("3.00 MB", text(main, R.id.MsVideoSize));
        assertEquals("0.50 KB", text(main, R.id.MSAudioSize));
        assertEquals("0.00 KB", text(main, R.id.MSDocumentsSize));
    }

    @Test
    public void daysChosenOnDaysBarAreShownAndDecideOldFiles() throws Exception {
        File recent = write("WhatsApp Documents/recent.doc", 10, 5 * DAY);
        File old = write("WhatsApp Documents/old.doc", 20, 40 * DAY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SeekBar) main.findViewById(R.id.DaysBar)).setProgress(30);
        assertEquals(app.getString(R.string.OldFilesExplained, "30"), text(main, R.id.OlderFilesExplained));

        main.findViewById(R.id.ExecuteButton).performClick();
        // Execute without sure only writes the script, so the test runs it with sh itself to get
        // OLD_list.txt.
        new ProcessBuilder("sh", new File(main.getFilesDir(), "script.sh").getPath()).start().waitFor();
        List<String> oldList = Files.readAllLines(new File(main.getExternalFilesDir(null), "OLD_list.txt").toPath());
        // Only the 40-day file passes the 30-day limit; the 5-day one stays off the list.
        assertTrue(oldList.contains(old.getPath()));
        assertFalse(oldList.contains(recent.getPath()));
    }

    @Test
    public void toggleSureLightsExecuteButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button execute = main.findViewById(R.id.ExecuteButton);
        // The button is dimmed at 0.3 until sure is on and back at 0.3 when toggled off.
        assertEquals(0.3f, execute.getAlpha(), 0.001f);
        main.findViewById(R.id.ToggleSURE).performClick();
        assertEquals(1f, execute.getAlpha(), 0.001f);
        main.findViewById(R.id.ToggleSURE).performClick();
        assertEquals(0.3f, execute.getAlpha(), 0.001f);
    }

    @Test
    public void executeWritesScriptAndOpensExecutingWhenSure() throws IOException {
        grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.ExecuteButton).performClick();
        String script = new String(Files.readAllBytes(new File(main.getFilesDir(), "script.sh").toPath()));
        // The script holds each switch's state as a literal compared with "on", so an off switch
        // skips its update.
        assertTrue(script.contains("if [ \"off\" = \"on\" ]; then\n    update IMAGE"));
        // Not sure: the script is still written, but nothing starts and the screen stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.isFinishing());

        ((Switch) main.findViewById(R.id.ToggleIMAGE)).setChecked(true);
        main.findViewById(R.id.ToggleSURE).performClick();
        main.findViewById(R.id.ExecuteButton).performClick();
        script = new String(Files.readAllBytes(new File(main.getFilesDir(), "script.sh").toPath()));
        assertTrue(script.contains("if [ \"on\" = \"on\" ]; then\n    update IMAGE"));
        assertEquals(Executing.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void executeWithoutPermissionToastsAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.ToggleSURE).performClick();
        main.findViewById(R.id.ExecuteButton).performClick();
        // Sure but without permission: a toast, no Executing, and the screen finishes.
        assertEquals(app.getString(R.string.MainScreenNoPermission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelToastsAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.CancelButton).performClick();
        assertEquals(app.getString(R.string.MainScreenCancelButton), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void executingRunsScriptAndOpensResultsWithListSizes() throws Exception {
        grant();
        write("WhatsApp Images/a.jpg", 1000, 0);
        write("WhatsApp Images/b.jpg", 1000, 0);
        write("WhatsApp Video/v.mp4", 3000, 0);
        write("WhatsApp Animated Gifs/g.mp4", 4000, 0);
        write("WhatsApp Audio/s.mp3", 2000, 0);
        write("WhatsApp Documents/d.doc", 500, 40 * DAY);
        write("WhatsApp Documents/copy of d.doc", 500, 0);

        // The two images are identical zero-filled files, so one counts as a duplicate and
        // imagesSize is 1000; the 40-day document gives oldSize 500.
        Intent results = executeToResults();
        assertEquals(Results.class.getName(), results.getComponent().getClassName());
        assertEquals(1000f, results.getExtras().getFloat("imagesSize"), 0f);
        assertEquals(500f, results.getExtras().getFloat("documentSize"), 0f);
        assertEquals(500f, results.getExtras().getFloat("oldSize"), 0f);
        assertEquals(4000f, results.getExtras().getFloat("gifSize"), 0f);
        assertEquals(2000f, results.getExtras().getFloat("audioCleanSize"), 0f);
        // Video was not scanned, and -1 is what getListSize returns for a missing list.
        assertEquals(-1f, results.getExtras().getFloat("videoSize"), 0f);
        File dir = app.getExternalFilesDir(null);
        // The counts are read from files Executing leaves behind: two images, one duplicate.
        assertEquals("2", Files.readAllLines(new File(dir, "IMAGE_QTD.txt").toPath()).get(0));
        assertEquals("1", Files.readAllLines(new File(dir, "IMAGE_DUP.txt").toPath()).get(0));
        assertTrue(new File(dir, "limpa_IMAGE.sh").exists());

        // A second run over the same files finds the same, not the first run's hashes again.
        results = executeToResults();
        assertEquals(1000f, results.getExtras().getFloat("imagesSize"), 0f);
        assertEquals("2", Files.readAllLines(new File(dir, "IMAGE_QTD.txt").toPath()).get(0));
        assertEquals("1", Files.readAllLines(new File(dir, "IMAGE_DUP.txt").toPath()).get(0));
    }

    @Test
    public void resultsShowFindingsDeleteDuplicateImagesAndReturn() throws Exception {
        grant();
        // Names with spaces must survive the script for exactly one of the pair to be deleted
        // below.
        File a = write("WhatsApp Images/a a a.jpg", 1000, 0);
        File b = write("WhatsApp Images/b b b.jpg", 1000, 0);
        write("WhatsApp Video/v.mp4", 3000, 0);
        Intent intent = executeToResults();
        File dir = app.getExternalFilesDir(null);

        // Holds the cleaning task back until the screen is up.
        Semaphore gate = new Semaphore(0);
        // The serial executor runs tasks one at a time in order; this one blocks on a zero-permit
        // semaphore until release, so the cleaning task queued behind it waits.
        AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
        Results results = Robolectric.buildActivity(Results.class, intent).setup().get();
        // 1000 / 1024 = 0.9766, shown as 0.98 KB; video's -1 leaves the layout label.
        assertEquals("0.98 KB", text(results, R.id.ImagesSize));
        assertEquals(app.getString(R.string.Video), text(results, R.id.VideoSize));
        // Counts are shown as read from their files, newline included.
        assertEquals("2\n", text(results, R.id.ImagesQTD));
        assertEquals("1\n", text(results, R.id.ImagesDUP));
        assertEquals("1\n", text(results, R.id.VideoQTD));
        // The video row stays at full alpha because one video was counted.
        assertEquals(1f, results.findViewById(R.id.videosRow).getAlpha(), 0f);

        Button ok = results.findViewById(R.id.OKButton);
        // Once the cleaning task's background work is done, OK lights only on the UI thread.
        gate.release();
        CountDownLatch cleaned = new CountDownLatch(1);
        // Queued after the cleaning task, this countdown runs only once that task's background
        // work ends; the wait allows 30 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(cleaned::countDown);
        assertTrue(cleaned.await(30, TimeUnit.SECONDS));
        // The main looper has not run yet, so OK is still dimmed; idling it delivers the task's
        // result.
        assertEquals(0.3f, ok.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, ok.getAlpha(), 0f);
        // Exactly one copy of the duplicate pair is left, and the external files dir with its
        // lists and scripts is gone.
        assertTrue(a.exists() ^ b.exists());
        assertFalse(dir.exists());

        // OK toasts, returns to MainActivity and finishes Results.
        ok.performClick();
        assertEquals(app.getString(R.string.ResultsScreenOKButtonToast), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void buyOpensStorePage() {
        Intent intent = new Intent(app, Results.class);
        // Every extra set to -1 stands for a list that was not found.
        for (String key : new String[] {"videoSize", "audioSize", "imagesSize", "documentSize", "oldSize", "gifSize", "audioCleanSize"}) {
            intent.putExtra(key, -1f);
        }
        Results results = Robolectric.buildActivity(Results.class, intent).setup().get();
        results.findViewById(R.id.RSBuyButton).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fensania.whatsappcleaner"), view.getData());
        // Nothing was found, so every row is dimmed and every size keeps its layout text.
        assertEquals("-", text(results, R.id.oldQTD));
        assertEquals(0.4f, results.findViewById(R.id.oldFilesRow).getAlpha(), 0f);
        assertEquals(app.getString(R.string.OldFiles), text(results, R.id.OLDSize));
    }

    @Test
    public void sizesChangeUnitOnlyAbove1024() {
        // 500 / 1024 = 0.488 rounds to 0.49 KB in both classes.
        assertEquals("0.49 KB", MainActivity.retornaTamanhoHumano(500f));
        assertEquals("0.49 KB", Results.retornaTamanhoHumano(500f));
        // Exactly 1048576 bytes is 1024 KB and stays in KB, since the unit changes only above
        // 1024; one KB more gives 1025 / 1024 = 1.00 MB.
        assertEquals("1024.00 KB", MainActivity.retornaTamanhoHumano(1048576f));
        assertEquals("1.00 MB", MainActivity.retornaTamanhoHumano(1048576f + 1024));
        // The same rule holds for GB: 1024 MB stays in MB, and 1025 MB shows as 1.00 GB.
        assertEquals("1.00 GB", MainActivity.retornaTamanhoHumano(1024f * 1024 * 1024 + 1024 * 1024));
        assertEquals("1024.00 MB", Results.retornaTamanhoHumano(1024f * 1024 * 1024));
        assertEquals("2.00 GB", Results.retornaTamanhoHumano(2048f * 1024 * 1024));
    }

    @Test
    public void missingFolderAndMissingListCountAsNothing() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A folder that does not exist counts as zero bytes.
        assertEquals(0f, main.dirSize(media("nowhere")), 0f);

        // Built without setup, so no lifecycle runs and getListSize can be called directly.
        Executing executing = Robolectric.buildActivity(Executing.class).get();
        File dir = app.getExternalFilesDir(null);
        assertEquals(-1f, executing.getListSize("MISSING_list"), 0f);
        File listed = write("WhatsApp Video/v.mp4", 1000, 0);
        Files.write(new File(dir, "SOME_list.txt").toPath(), (listed.getPath() + "\n" + media("gone.mp4").getPath() + "\n").getBytes());
        // The missing path in the list is skipped, leaving only the 1000 bytes of the file that
        // exists.
        assertEquals(1000f, executing.getListSize("SOME_list"), 0f);
    }
}
