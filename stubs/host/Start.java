// The start command's entry point (not part of the app): runs Session, the app on the Robolectric
// host, with the commands of the file named on the command line or of standard input.
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("host.input", args[0]);
        }
        Result result = new JUnitCore().run(Request.aClass(Session.class));
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
