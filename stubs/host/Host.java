// The start command's interpreter (not part of the app): plays the user and the native game on the
// Robolectric host. One command a line; after each it prints what the screen shows and what the
// engine stand-in received. Session (the start) and the tests drive the app through it.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    /** Packages searched for a class named without its package. */
    private static final String[] PACKAGES = {"com.talvotra.carrotfantasy.", "com.talvotra.carrotfantasy.adwork.",
            "com.talvotra.carrotfantasy.paywork.", "com.talvotra.carrotfantasy.permission.", "com.torsavik.",
            "com.tellanor.admediation.sdk.unity3d.", "com.tellanor.admediation.sdk.ad.",
            "com.brivania.debuger.activity.", "com.brivania.service.activity.", ""};

    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int toastsSeen;
    private Dialog dialogSeen;

    public Host() {
        // the engine stand-in, loaded by the app's class loader as the app's own start does
        System.loadLibrary("game");
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity activity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Starts the launcher activity that the manifest declares. */
    public String launch() {
        return run(() -> {
            Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            startActivity(intent, -1);
        });
    }

    /** Runs one command line; returns what it printed. */
    public String exec(String line) {
        List<String> words = split(line.trim());
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return "";
        }
        String command = words.get(0);
        List<String> args = words.subList(1, words.size());
        return run(() -> {
            switch (command) {
                case "call": call(args.get(0), args.subList(1, args.size())); break;
                case "tap": view(args.get(0)).performClick(); break;
                case "type": ((TextView) view(args.get(0))).setText(args.size() > 1 ? args.get(1) : ""); break;
                case "back": back(); break;
                case "start": start(args); break;
                case "wait": waitFor(Long.parseLong(args.get(0))); break;
                case "set": for (String setting : args) set(setting); break;
                case "screen": break;
                default: throw new IllegalArgumentException("unknown command " + command);
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    private String run(Step body) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); seen.write(b); }
            @Override public void write(byte[] b, int off, int len) { out.write(b, off, len); seen.write(b, off, len); }
        }, true);
        System.setOut(tee);
        try {
            try {
                body.run();
            } catch (Throwable e) {
                Throwable cause = e.getCause() != null && e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            settle();
            printScreen();
        } finally {
            System.out.flush();
            System.setOut(out);
        }
        return seen.toString();
    }

    /** Runs the main looper, then follows the activities and services that were started or finished. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = activity();
            ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
            Intent intent = next != null ? next.intent : shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                startActivity(intent, next != null ? next.requestCode : -1);
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            top = activity();
            if (top != null && (top.isFinishing() || top.isDestroyed())) {
                finishTop();
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    private void startActivity(Intent intent, int requestCode) {
        Class<?> cls = componentClass(intent);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        Activity previous = activity();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<Activity>) cls, intent);
        activities.add(controller);
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            pausedFor.put(controller.get(), requestCode);
            findController(previous).pause().stop();
        } else {
            pausedFor.put(controller.get(), requestCode);
        }
    }

    private final Map<Activity, Integer> pausedFor = new java.util.HashMap<>();

    private ActivityController<? extends Activity> findController(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private void finishTop() {
        ActivityController<? extends Activity> controller = activities.remove(activities.size() - 1);
        Activity finished = controller.get();
        if (!finished.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        Integer requestCode = pausedFor.remove(finished);
        Activity previous = activity();
        if (previous == null) {
            return;
        }
        if (previous.isFinishing()) {
            return;
        }
        if (requestCode != null && requestCode >= 0) {
            ShadowActivity child = shadowOf(finished);
            shadowOf(previous).receiveResult(new Intent().setComponent(finished.getComponentName()),
                    child.getResultCode(), child.getResultIntent());
        }
        findController(previous).restart().resume();
    }

    private void startService(Intent intent) {
        Class<?> cls = componentClass(intent);
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            return;
        }
        ServiceController<? extends Service> controller = services.get(cls.getName());
        if (controller == null) {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> created = Robolectric.buildService((Class<Service>) cls, intent).create();
            controller = created;
            services.put(cls.getName(), controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        System.out.println("service: " + cls.getSimpleName() + " started");
    }

    private Class<?> componentClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("not in the build: " + component.getClassName());
            return null;
        }
    }

    /** The host starts a declared activity: start NAME [key=value ...] (numbers and true/false typed). */
    private void start(List<String> args) {
        Intent intent = new Intent(app(), findClass(args.get(0)));
        for (String extra : args.subList(1, args.size())) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        startActivity(intent, -1);
    }

    /** The native game calls a static Java method: call Class.method arg ... */
    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> cls = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                method.setAccessible(true);
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned: " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (text.equals("null") && !type.isPrimitive()) return null;
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == double.class || type == Double.class) return Double.parseDouble(text);
        if (type == byte[].class) return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return text;
    }

    static Class<?> findClass(String name) {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no class " + name);
    }

    /** Lets real time pass for other threads, and the same time on the main looper's clock. */
    public void waitFor(long millis) {
        long step = 50;
        for (long done = 0; done < millis; done += step) {
            try {
                Thread.sleep(Math.min(step, millis - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis - done)));
            settle();
        }
    }

    /**
     * set network=off|wifi|mobile, set operator=46000 (the SIM's operator), or any other
     * key=value as a system property (the engine's getters, the stand-ins' settings).
     */
    private void set(String setting) {
        String key = setting.substring(0, setting.indexOf('='));
        String value = setting.substring(setting.indexOf('=') + 1);
        if (key.equals("network")) {
            ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = value.equals("off") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    value.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                    NetworkInfo.State.CONNECTED);
            shadowOf(manager).setActiveNetworkInfo(info);
        } else if (key.equals("operator")) {
            TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setSimOperator(value);
            shadowOf(telephony).setSubscriberId(value + "0000000000");
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        } else {
            System.setProperty(key, value);
        }
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (activity() != null) {
            activity().onBackPressed();
        }
    }

    /** The view with that id name in the showing dialog, else in the top activity. */
    public View view(String idName) {
        String pkg = idName.startsWith("android:") ? "android" : app().getPackageName();
        int id = app().getResources().getIdentifier(idName.replace("android:", ""), "id", pkg);
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            found = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (found == null && activity() != null) {
            found = activity().getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return found;
    }

    private void printScreen() {
        Activity top = activity();
        System.out.println("activity: " + (top == null ? "none" : top.getClass().getSimpleName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName());
            if (dialog.getWindow() != null) {
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        } else if (top != null) {
            printTexts(top.getWindow().getDecorView(), "  ");
        }
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            String text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toasts.get(i)), "text");
            System.out.println("toast: " + String.valueOf(text).replace('\n', ' '));
        }
        toastsSeen = toasts.size();
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + idName(view) + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** Splits a line into words; "double quotes" keep spaces, \n in a word is a line break. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString().replace("\\n", "\n"));
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString().replace("\\n", "\n"));
        return words;
    }
}
