// The start command's run (not part of the app): the app on the Robolectric host, from its
// manifest. Starts the launcher activity, then runs the commands (Host) one a line from the file
// that the property host.input names, or from standard input, until quit or the end.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Session {
    @Test
    public void run() throws IOException {
        Host host = new Host();
        System.out.println("> start");
        host.launch();
        String input = System.getProperty("host.input");
        BufferedReader reader = new BufferedReader(input != null ? new FileReader(input) : new InputStreamReader(System.in));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.trim().equals("quit")) {
                break;
            }
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                System.out.println("> " + line.trim());
                host.exec(line);
            }
        }
    }
}
