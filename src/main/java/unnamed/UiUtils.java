/*
 * Shared UI helpers: spinner progress dialogs tracked per context class, a single reused centred
 * toast, messages run on the UI thread, and formatted logging. Each dialog that is shown is pushed
 * onto a stack keyed by its context's class in dialogStacks. dismissProgressDialog pops and
 * cancels the most recent dialog for that class, so dismissals undo shows in last-in, first-out
 * order. The stacks and the toast are static and shared by all callers.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syridor.coreslight.ui.MyApp;

import java.util.HashMap;
import java.util.Stack;

public class UiUtils {
    public static HashMap dialogStacks;
    public static Toast toast;

    public static ProgressDialog showProgressDialog(Context context,
                                                    String msg) {
        return showProgressDialogWithCancel(context, msg, true);
    }

    public static ProgressDialog showProgressDialogWithCancel(Context context,
                                                              String msg, boolean cancelOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        if (dialogStacks == null) {
            dialogStacks = new HashMap();
        }
        // Keying by class means that two live instances of the same activity share one stack.
        @SuppressWarnings("rawtypes")
        Stack dialogStack = (Stack) dialogStacks.get(context.getClass());
        if (dialogStack == null) {
            dialogStack = new Stack<>();
            dialogStacks.put(context.getClass(), dialogStack);
        }
        dialogStack.push(dialog);
        return dialog;
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showMessageOnUiThread(final Activity activity,
                                             final String message, final Object... args) {
        activity.runOnUiThread(new ToastRunnable(activity, message, args));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void dismissProgressDialog(Context context) {
        try {
            // When no dialog was ever shown, dialogStacks is null and the resulting exception is
            // caught and printed, so the call then does nothing.
            Stack dialogStack = (Stack) dialogStacks.get(context.getClass());
            if (dialogStack != null && dialogStack.size() > 0) {
                ProgressDialog dialog = (ProgressDialog) dialogStack.pop();
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                // An emptied stack is removed, so the map keeps no entries for screens with no
                // open dialogs.
                if (dialogStack.size() == 0 && context != null) {
                    dialogStacks.remove(context.getClass());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String format, Object... args) {
        String message = String.format(format, args);
        if (toast == null) {
            // The toast is created once, with the first caller's context; later calls only replace
            // its text, so messages overwrite one another instead of queueing.
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setText(message);
        toast.show();
    }

    public static void logInfo(String msg, Object... args) {
        if (args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        // The message is formatted only when arguments are given, so a bare message containing %
        // is not parsed; nothing is logged until MyApp.initialized is true.
        if (MyApp.initialized) {
            Log.i("示例灯泡", msg);
        }
    }
}
