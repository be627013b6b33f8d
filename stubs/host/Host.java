// The start command's interpreter (not part of the app): plays the user and the native game on the
// Robolectric host. One command a line; after each it prints what the screen shows and what the
// engine stand-in received. Session (the start) and the tests drive the app through it.
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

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
    private final Map<CharSequence, String> notificationsSeen = new java.util.HashMap<>();
    private Object scriptSeen;

    public Host() {
        // the engine stand-in, loaded by the app's class loader as the app's own start does
        System.loadLibrary("game");
        capturePrinted();
        guardExit();
        prepareServices();
        // the phone's media player: a local video file plays for the length its MP4 header gives
        ShadowMediaPlayer.setMediaInfoProvider(source -> videoInfo(
                org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")));
    }

    /** The length of an MP4 file (its mvhd box), or null (the player fails) when it is none. */
    static ShadowMediaPlayer.MediaInfo videoInfo(String path) {
        try {
            java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)));
            for (int i = 4; i + 32 < data.limit(); i++) {
                if (data.getInt(i) == 0x6d766864) { // "mvhd"
                    boolean version1 = data.get(i + 4) == 1;
                    int scale = data.getInt(i + (version1 ? 24 : 16));
                    long length = version1 ? data.getLong(i + 28) : data.getInt(i + 20) & 0xffffffffL;
                    return new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 0);
                }
            }
        } catch (Exception e) {
            // not a readable file
        }
        return null;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity activity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Starts the app as the user does from the launcher: a new process (the screens of an earlier
     * start are gone; the app's files and settings stay), then the launcher activity that the
     * manifest declares.
     */
    public String launch() {
        return run(this::startLauncher);
    }

    private boolean applicationShown;

    private void startLauncher() {
        if (!applicationShown) {
            // the application was created with the host: its class and what it logged meanwhile
            applicationShown = true;
            System.out.println("application: " + app().getClass().getSimpleName());
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                if (!item.tag.equals("OverlayConfig")) {
                    System.out.println("log: " + item.tag + ": " + item.msg);
                }
            }
        }
        endProcess();
        // this JVM keeps the app's static fields; the one that a process sets once starts unset
        try {
            findClass("shareHelper").getField("isShowAgreement").setBoolean(null, false);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // not in the build
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        startActivity(intent, -1);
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
                case "tap": if (args.size() > 1) tapRow(args.get(0), Integer.parseInt(args.get(1))); else shown(args.get(0)).performClick(); break;
                case "type": ((TextView) view(args.get(0))).setText(args.size() > 1 ? args.get(1) : ""); break;
                case "back": back(); break;
                case "key": key(args.get(0)); break;
                case "start": start(args); break;
                case "wait": waitFor(Long.parseLong(args.get(0))); break;
                case "set": for (String setting : args) set(setting); break;
                case "page": page(args); break;
                case "cookie": cookie(args); break;
                case "launch": startLauncher(); break;
                case "permissions": answerPermissions(args.get(0).equals("grant")); break;
                case "screen": break;
                default: throw new IllegalArgumentException("unknown command " + command);
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    private String run(Step body) {
        try {
            body.run();
        } catch (Throwable e) {
            report(e);
        }
        try {
            settle();
        } catch (Throwable e) {
            report(e);
        }
        printScreen();
        return takePrinted();
    }

    /** What any thread printed since the last command's text was taken; System.out still shows it. */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream tee;

    /** Sends System.out through the tee, once; what was printed before this host started is dropped. */
    private static synchronized void capturePrinted() {
        if (System.out != tee) {
            PrintStream out = System.out;
            tee = new PrintStream(new OutputStream() {
                @Override public void write(int b) { write(new byte[] {(byte) b}, 0, 1); }
                @Override public void write(byte[] b, int off, int len) {
                    synchronized (printed) { out.write(b, off, len); printed.write(b, off, len); }
                }
            }, true);
            System.setOut(tee);
        }
        synchronized (printed) { printed.reset(); }
    }

    /** The whole lines printed so far; a line that another thread is still printing waits for the next. */
    private static String takePrinted() {
        System.out.flush();
        synchronized (printed) {
            byte[] all = printed.toByteArray();
            int end = all.length;
            while (end > 0 && all[end - 1] != '\n') end--;
            printed.reset();
            printed.write(all, end, all.length - end);
            return new String(all, 0, end);
        }
    }

    /** The user answers the system's permission dialog for the top activity: permissions grant|deny. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request");
        }
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void report(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof SecurityException && String.valueOf(cause.getMessage()).startsWith("System.exit(")) {
                System.out.println("exit: the app ended its process with " + cause.getMessage());
                endProcess();
                return;
            }
        }
        Throwable cause = e.getCause() != null && e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
        System.out.println("error: " + cause);
    }

    /** The app's process ends: its activities are destroyed. */
    private void endProcess() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                if (!activities.get(i).get().isDestroyed()) {
                    activities.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // created only in part
            }
        }
        activities.clear();
        pausedFor.clear();
        awaitingResult.clear();
    }

    /**
     * System.exit called by the app (code of the Robolectric sandbox, on any thread) throws a
     * SecurityException "System.exit(N)" instead of ending this JVM (the tests' and the start's);
     * the host reports it as the end of the app's process. Other exits pass.
     */
    private static void guardExit() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission permission) { }
            @Override public void checkPermission(java.security.Permission permission, Object context) { }
            @Override public void checkExit(int status) {
                for (Class<?> cls : getClassContext()) {
                    ClassLoader loader = cls.getClassLoader();
                    if (loader != null && loader.getClass().getName().contains("SandboxClassLoader") && cls != getClass()) {
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            }
        });
    }

    /** Runs the main looper, then follows the activities and services that were started or finished. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = activity();
            ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
            Intent intent = next != null ? next.intent : shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                // Robolectric logs each start in both lists: take it off the other one too
                shadowOf(app()).getNextStartedActivity();
            }
            if (intent != null) {
                startActivity(intent, next != null ? next.requestCode : -1);
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                // Robolectric records a bind as a start too: a new binding's record starts nothing
                if (!newBinding()) {
                    startService(service);
                }
                changed = true;
            }
            Intent stopped = shadowOf(app()).getNextStoppedService();
            if (stopped != null) {
                System.out.println("service: " + stopped.getComponent().getShortClassName().replaceFirst("^\\.", "") + " stopped");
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
            if (requestCode >= 0) {
                awaitingResult.put(activity(), intent);
            }
            return;
        }
        Activity previous = activity();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<Activity>) cls, intent);
        activities.add(controller);
        controller.setup();
        pausedFor.put(controller.get(), requestCode);
        if (previous != null && !previous.isFinishing()) {
            findController(previous).pause().stop();
        }
    }

    private final Map<Activity, Integer> pausedFor = new java.util.HashMap<>();
    /** The activities that asked another app's screen (no declared activity) for a result, with its intent. */
    private final Map<Activity, Intent> awaitingResult = new java.util.HashMap<>();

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
        if (previous == null || previous.isFinishing()) {
            return;
        }
        if (requestCode != null && requestCode >= 0) {
            ShadowActivity child = shadowOf(finished);
            shadowOf(previous).receiveResult(new Intent().setComponent(finished.getComponentName()),
                    child.getResultCode(), child.getResultIntent());
        }
        findController(previous).restart().resume();
    }

    private int bindingsSeen;

    /** Whether a binding is new: Robolectric lists each live one, a connection bound twice twice. */
    private boolean newBinding() {
        int bound = shadowOf(app()).getBoundServiceConnections().size();
        bindingsSeen = Math.min(bindingsSeen, bound);
        if (bound > bindingsSeen) {
            bindingsSeen++;
            return true;
        }
        return false;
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

    /**
     * The phone's storage is mounted. Each service that the manifest declares is created with the app
     * and offers its binder, so that a bind (BIND_AUTO_CREATE) reaches the instance that a start reaches.
     */
    private void prepareServices() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo info;
        try {
            info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceInfo declared : info.services == null ? new ServiceInfo[0] : info.services) {
            try {
                Intent intent = new Intent(app(), Class.forName(declared.name));
                @SuppressWarnings("unchecked")
                ServiceController<? extends Service> controller = Robolectric.buildService(
                        (Class<Service>) Class.forName(declared.name), intent).create();
                services.put(declared.name, controller);
                IBinder binder = controller.get().onBind(intent);
                if (binder != null) {
                    shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
                }
            } catch (Throwable e) {
                // not in the build, or not made to be created before its start: created when started
            }
        }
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

    /** The host starts a declared activity: start NAME [key=value ...] (numbers and true/false typed, 'text' stays text). */
    private void start(List<String> args) {
        Intent intent = new Intent(app(), findClass(args.get(0)));
        for (String extra : args.subList(1, args.size())) {
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        startActivity(intent, -1);
    }

    /**
     * The native game calls a static Java method: call Class.method arg ...; Class.getInstance().method
     * calls the method on the object that the no-argument calls before it return.
     */
    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Object receiver = null;
        String owner = target.substring(0, dot);
        if (owner.endsWith("()")) {
            String[] steps = owner.split("\\(\\)\\.?");
            int first = steps[0].lastIndexOf('.');
            receiver = findClass(steps[0].substring(0, first)).getMethod(steps[0].substring(first + 1)).invoke(null);
            for (int i = 1; i < steps.length; i++) {
                receiver = receiver.getClass().getMethod(steps[i]).invoke(receiver);
            }
        }
        Class<?> cls = receiver != null ? receiver.getClass() : findClass(owner);
        String name = target.substring(dot + 1);
        Method[] methods = receiver != null ? cls.getMethods() : cls.getDeclaredMethods();
        // of the overloads with that many parameters, the one that takes the most words as they are (text)
        java.util.Arrays.sort(methods, java.util.Comparator.comparingLong(
                method -> -java.util.Arrays.stream(method.getParameterTypes()).filter(type -> type == String.class).count()));
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                method.setAccessible(true);
                Object result = method.invoke(receiver, values);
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

    /**
     * The page's side of the top activity's WebView (Robolectric runs no page): page loaded [url]
     * (a link to url, else the current address, finished loading), page title TEXT, page video,
     * page video-end (full-screen video), page call Interface.method arg ... (the page's script
     * calls an object that the app added, on a bridge thread).
     */
    private void page(List<String> args) throws Exception {
        WebView web = findWebView(activity().getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(web);
        switch (args.get(0)) {
            case "loaded":
                String url = args.size() > 1 ? args.get(1) : web.getUrl();
                if (args.size() > 1 || web.copyBackForwardList().getSize() == 0) {
                    shadow.pushEntryToHistory(url);
                }
                shadow.getWebViewClient().onPageStarted(web, url, null);
                shadow.getWebViewClient().onPageFinished(web, url);
                break;
            case "title": shadow.getWebChromeClient().onReceivedTitle(web, args.get(1)); break;
            case "link":
                if (!shadow.getWebViewClient().shouldOverrideUrlLoading(web, args.get(1))) web.loadUrl(args.get(1));
                break;
            case "video":
                TextView video = new TextView(web.getContext());
                video.setText("full-screen video");
                shadow.getWebChromeClient().onShowCustomView(video, () -> { });
                break;
            case "video-end": shadow.getWebChromeClient().onHideCustomView(); break;
            case "call":
                String target = args.get(1);
                Object object = shadow.getJavascriptInterface(target.substring(0, target.indexOf('.')));
                List<String> values = args.subList(2, args.size());
                for (Method method : object.getClass().getMethods()) {
                    if (method.getName().equals(target.substring(target.indexOf('.') + 1))
                            && method.isAnnotationPresent(JavascriptInterface.class) && method.getParameterCount() == values.size()) {
                        Object[] converted = new Object[values.size()];
                        for (int i = 0; i < converted.length; i++) {
                            converted[i] = convert(values.get(i), method.getParameterTypes()[i]);
                        }
                        java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> method.invoke(object, converted));
                        new Thread(task, "JavaBridge").start();
                        try {
                            Object result = task.get();
                            if (method.getReturnType() != void.class) System.out.println("returned: " + result);
                        } catch (java.util.concurrent.ExecutionException e) {
                            throw (Exception) e.getCause();
                        }
                        return;
                    }
                }
                throw new NoSuchMethodException(target + " with " + values.size() + " arguments");
            default: throw new IllegalArgumentException("unknown page event " + args.get(0));
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** cookie URL [name=value]: sets a cookie for URL (as a page's answer would), prints URL's cookies. */
    private void cookie(List<String> args) {
        if (args.size() > 1) CookieManager.getInstance().setCookie(args.get(0), args.get(1));
        System.out.println("cookies " + args.get(0) + ": " + CookieManager.getInstance().getCookie(args.get(0)));
    }

    /** Presses a key, e.g. key BACK: down and up through the showing dialog, else the top activity. */
    private void key(String name) {
        int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + name);
        Dialog dialog = showingDialog();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent event = new android.view.KeyEvent(action, code);
            if (dialog != null) dialog.dispatchKeyEvent(event); else activity().dispatchKeyEvent(event);
        }
    }

    /**
     * Back on the showing dialog; else from another app's screen that the top activity asked a
     * result of (the result: cancelled); else on the top activity.
     */
    private void back() {
        Dialog dialog = showingDialog();
        Intent request = dialog == null ? awaitingResult.remove(activity()) : null;
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (request != null) {
            shadowOf(activity()).receiveResult(request, Activity.RESULT_CANCELED, null);
        } else if (activity() != null) {
            activity().onBackPressed();
        }
    }

    /** Taps row N (from 0) of the list with that id name, as the user taps it on the screen. */
    private void tapRow(String idName, int position) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shown(idName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The dialog on top: the last shown that still shows (one shown over another may have closed). */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The view with that id name, as view() finds it, if it is shown: the user can tap only that. */
    private View shown(String idName) {
        View view = view(idName);
        if (!view.isShown()) {
            throw new IllegalArgumentException("view " + idName + " is not shown");
        }
        return view;
    }

    /** The view with that id name in the showing dialog, else in the top activity. */
    public View view(String idName) {
        String pkg = idName.startsWith("android:") ? "android" : app().getPackageName();
        int id = app().getResources().getIdentifier(idName.replace("android:", ""), "id", pkg);
        if (id == 0 && activity() != null) {
            // a screen built in code without ids: the view that the top activity holds in that field
            try {
                Object field = activity().getClass().getField(idName).get(activity());
                if (field instanceof View) return (View) field;
            } catch (ReflectiveOperationException e) {
                // no such field
            }
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = showingDialog();
        View found = null;
        if (dialog != null && dialog.getWindow() != null) {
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
        Dialog dialog = showingDialog();
        if (dialog != null) {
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
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            String text = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!text.equals(notificationsSeen.put(notification.extras.getCharSequence(Notification.EXTRA_TITLE), text))) {
                System.out.println("notification: " + text);
            }
        }
    }

    private void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.ImageView && view.getContentDescription() != null) {
            System.out.println(indent + idName(view) + ": [" + view.getContentDescription() + "]");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + idName(view) + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            int reloads = web.getReloadInvocations();
            System.out.println(indent + idName(view) + ": page " + ((WebView) view).getUrl() + (reloads > 0 ? " reloaded " + reloads : ""));
            ValueCallback<String> callback = web.getLastEvaluatedJavascriptCallback();
            Object sent = callback != null ? callback : web.getLastEvaluatedJavascript();
            if (sent != null && sent != scriptSeen) {
                scriptSeen = sent;
                System.out.println(indent + "javascript: " + web.getLastEvaluatedJavascript());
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

    /**
     * Splits a line into words; "double quotes" keep spaces, 'single quotes' too and stay in the word
     * (start's key='text'), \n in a word is a line break.
     */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        boolean singleQuoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"' && !singleQuoted) {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted && !singleQuoted) {
                if (word != null) words.add(word.toString().replace("\\n", "\n"));
                word = null;
            } else {
                if (c == '\'' && !quoted) singleQuoted = !singleQuoted;
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString().replace("\\n", "\n"));
        return words;
    }
}
