/*
 * Drives TRActivity interactively inside a single Robolectric test method that makes no
 * assertions. play prepares the permission data and the activity, then handles stdin lines one at
 * a time, sending each to press, a permission answer, a lifecycle step or the reflective call.
 * After the first setup and after every line, report runs the looper two seconds ahead and prints
 * only what has appeared since the previous report. The fields mLogs, mDialog and mToasts are the
 * marks that report keeps between calls. An exception on one line is printed and the loop goes on
 * with the next line.
 */
package tr.brisarex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start, not a test: launches TRActivity and plays the engine's scripts from standard input.
 * Each line "Class.method arg..." calls that public static method of tr.brisarex, as Unity does;
 * "press <text>" presses that button of the dialog on screen. What follows is printed: the return
 * value, each UnitySendMessage, the texts of a dialog that opens, toasts and started intents.
 * It plays the device's part too: "grant" and "deny" answer the permission request, "back" presses
 * the back key, "leave" sends the game to the background and "return" brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * How many ShadowLog items have already been scanned, so that each report prints only new
     * UnitySendMessage lines.
     */
    private int mLogs;
    /**
     * The latest dialog at the previous report. A dialog is printed only when the latest dialog
     * differs from it.
     */
    private Dialog mDialog;
    /**
     * Toast count at the previous report.
     */
    private int mToasts;

    @Test
    public void play() throws Exception {
        // The device knows that READ_PHONE_STATE is dangerous; Robolectric's package manager does not.
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = Manifest.permission.READ_PHONE_STATE;
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        // setup takes the activity through create, start, resume and visible, so any permission
        // request made during start-up has already been recorded.
        ActivityController<TRActivity> controller = Robolectric.buildActivity(TRActivity.class).setup();
        System.out.println("started " + controller.get().getClass().getName());
        // Only this first request is ever answered. If it is null, "grant" and "deny" fall through
        // to call, and the error that follows is printed.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (request != null) {
            System.out.println("permission request: " + String.join(" ", request.requestedPermissions));
        }
        report(controller.get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("press ")) {
                    press(line.substring(6));
                } else if ((line.equals("grant") || line.equals("deny")) && request != null) {
                    // A new int array is all zeros, which is PERMISSION_GRANTED. "grant" also
                    // grants in the shadow application so later permission checks pass, while
                    // "deny" overwrites every result with PERMISSION_DENIED.
                    int[] results = new int[request.requestedPermissions.length];
                    if (line.equals("grant")) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    } else {
                        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    }
                    // Delivered straight to the activity with the original request code.
                    controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                } else if (line.equals("back")) {
                    controller.get().onBackPressed();
                    if (controller.get().isFinishing()) {
                        System.out.println("activity finishing");
                    }
                } else if (line.equals("leave")) {
                    // pause then stop leaves the activity stopped. "return" then runs restart and
                    // resume, which also calls onStart.
                    controller.pause().stop();
                } else if (line.equals("return")) {
                    controller.restart().resume();
                } else {
                    // Words are split on whitespace, so no argument can contain a space.
                    call(line.split("\\s+"));
                }
            } catch (Exception e) {
                // Method.invoke wraps what the called method throws in InvocationTargetException,
                // so its cause is printed when there is one.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report(controller.get());
        }
    }

    /**
     * The text before the last dot names a class in tr.brisarex and the text after it names a
     * method. For "Util.f 5 abc", this loads tr.brisarex.Util and takes the first public static f
     * with two parameters. getMethods returns methods in no set order, so overloads with the same
     * parameter count cannot be chosen between.
     */
    private void call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = Class.forName("tr.brisarex." + words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(words[0].substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(method.getParameterTypes()[i], args[i]);
                }
                // The receiver is null because only static methods get this far.
                Object result = method.invoke(null, values);
                // Only void methods print nothing; a null return prints "= null".
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no such method: " + words[0] + " with " + args.length + " arguments");
    }

    /**
     * Only int, long and boolean are parsed; every other parameter gets the String itself, with
     * the word "null" passed as null. parseBoolean gives false for anything but "true" in any
     * case, and a non-numeric value for an int or long throws NumberFormatException, which play
     * prints.
     */
    private static Object convert(Class<?> type, String arg) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return "null".equals(arg) ? null : arg;
    }

    /**
     * Only the latest dialog is searched, and only when it is a showing AlertDialog. The text must
     * equal the label of its positive or negative button exactly; the neutral button is not
     * checked.
     */
    private static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("no button " + text);
    }

    private void report(TRActivity activity) {
        // Each report moves fake time on two seconds, so delayed work started by the last line has
        // run before its output is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the items added since the last report, marked by mLogs, are scanned.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(mLogs, ShadowLog.getLogs().size())) {
            if (item.tag.equals("UnitySendMessage")) {
                System.out.println("UnitySendMessage " + item.msg);
            }
        }
        mLogs = ShadowLog.getLogs().size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed once, when it first becomes the latest one. Showing the same dialog
        // object again prints nothing.
        if (dialog != mDialog && dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            StringBuilder text = new StringBuilder("dialog: " + shadowOf(alert).getTitle() + " | "
                    + ((TextView) alert.findViewById(android.R.id.message)).getText());
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = alert.getButton(which);
                // Buttons with no label are left out.
                if (button != null && button.getText().length() > 0) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println(text);
        }
        mDialog = dialog;
        // When several toasts appear between two reports, only the text of the latest one is
        // printed.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains every intent started since the last report. A chooser is unwrapped to the intent
        // it carries, and the data is printed, or the MIME type when there is no data.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction())
                    ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            System.out.println("intent: " + shown.getAction() + " " + (shown.getData() != null ? shown.getData() : shown.getType()));
        }
    }
}
