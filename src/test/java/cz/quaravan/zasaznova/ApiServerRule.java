package cz.quaravan.zasaznova;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server, stubs/ApiServer.java, on a data folder: stubs/data, or a new folder
 * that the tests write.
 */
public class ApiServerRule extends ExternalResource {

    Path data;
    private Process process;

    ApiServerRule(Path data) {
        this.data = data;
    }

    @Override
    protected void before() throws Throwable {
        // Without a folder, each rule gets an empty temporary one that its tests fill through
        // write and image.
        if (data == null) {
            data = Files.createTempDirectory("api");
        }
        // Runs stubs/ApiServer.java as a source program, using the java executable that runs the
        // tests.
        process = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/ApiServer.java",
                data.toString()).redirectErrorStream(true).start();
        // Blocks for the first output line; with stderr merged, a startup error shows up in the
        // exception message.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("ApiServer serving")) {
            throw new IllegalStateException("ApiServer did not start: " + line);
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            // Waits so the server has exited before the next test class starts its own.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void write(String name, String json) throws Exception {
        Files.write(data.resolve(name), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves one of the app's drawables (64 x 64 for bg) as the file name. */
    void image(String name, String drawable) throws Exception {
        // Creates subfolders such as options/ or products/ on first use.
        Files.createDirectories(data.resolve(name).getParent());
        Files.copy(Paths.get("src/main/res/drawable", drawable + ".png"), data.resolve(name),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Waits for the AsyncTasks queued so far, which share one executor, then runs their results on
     * the main looper; three rounds, for the tasks that results start.
     */
    static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            FutureTask<Void> marker = new FutureTask<Void>(() -> null);
            // SERIAL_EXECUTOR runs one task at a time in order, so once the marker finishes, every
            // task queued before it has finished too.
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(20, TimeUnit.SECONDS);
            // Runs the onPostExecute calls those tasks posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
