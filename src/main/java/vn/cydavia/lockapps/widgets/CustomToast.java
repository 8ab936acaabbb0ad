/*
 * Static helpers that each show a short or long toast; one puts the message into a custom layout,
 * while the others use the platform's standard toast.
 */
package vn.cydavia.lockapps.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.applockvn.R;

public class CustomToast {

    public static void showToast(Context context, String msg) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then set as the toast's whole view; the layout must hold a
        // TextView with id toast_msg, or the lookup or setText below fails.
        View layout = inflater.inflate(R.layout.toast_widget, null);

        TextView text = (TextView) layout.findViewById(R.id.toast_msg);
        text.setText(msg);

        Toast t = new Toast(context);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(layout);
        t.show();
    }

    public static void normalToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
