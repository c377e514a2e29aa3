package biz.melrato.cncnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * Starts the stubs/ news server on the port of labels[0] for one test, on a copy of its data that
 * the test may change, and clears the process-wide state a new process would not have.
 */
final class NewsServerRule extends ExternalResource {

    File data;
    NewsServer server;

    @Override
    protected void before() throws IOException {
        // Robolectric runs every test in the same JVM, so static state would carry over from the
        // previous test unless it is reset here.
        AppState.cacheTimestamps.clear();
        AppState.categories = null;
        AppState.subCategories = null;
        Search.lastQuery = "";
        try {
            // The map is private, so it is reached by reflection. A renamed field stops every test
            // here instead of letting entries from an earlier test leak into this one.
            java.lang.reflect.Field shown = ToastUtils.class.getDeclaredField("lastShownTimes");
            shown.setAccessible(true);
            ((java.util.Map<?, ?>) shown.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        data = Files.createTempDirectory("news-data").toFile();
        Path source = new File("stubs/server/data").toPath();
        // Files.walk yields a directory before its contents, so each directory is created before
        // any file inside it is copied.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = data.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The store starts in its own empty directory. Only the data copy comes from stubs/.
        server = new NewsServer(data, Files.createTempDirectory("news-store").toFile());
        server.start(8080);
    }

    @Override
    protected void after() {
        server.stop();
    }

    String read(String resource) throws IOException {
        return new String(Files.readAllBytes(new File(data, resource).toPath()), "UTF-8");
    }

    void write(String resource, String content) throws IOException {
        Files.write(new File(data, resource).toPath(), content.getBytes("UTF-8"));
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds while the
     * network threads answer.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass moves the looper clock 20 ms and then sleeps 20 ms, so posted delays keep pace
        // with real time. Gives up after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
        // Runs whatever is already due once the condition holds, so the caller sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's fragments; none before the first is added. */
    static java.util.List<android.support.v4.app.Fragment> fragments(android.support.v4.app.FragmentActivity activity) {
        java.util.List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments == null ? java.util.Collections.<android.support.v4.app.Fragment>emptyList() : fragments;
    }

    /** Starts Main and returns the Home it opens. */
    static Home startHome() throws Exception {
        return next(Robolectric.buildActivity(Main.class).setup().get(), Home.class);
    }

    /** Waits for the intent that from starts next. */
    static Intent nextIntent(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // only once. The array lets the lambda hand it back.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the activity that from starts next, and starts it. */
    static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        Intent started = nextIntent(from);
        assertNotNull(started.getComponent());
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Built from the started intent so that its extras reach the new activity.
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
