/*
 * Shows messages as long toasts built from the customtoast layout, using the context and inflater
 * that init stores.
 */
package www.svinfoways.com.taskkiller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Notifier {
    Context context;
    LayoutInflater layoutInflater;
    LinearLayout mainlinearlayout;

    /**
     * Must be called before alert().
     */
    public void init(Context context1, LayoutInflater layoutInflater1, LinearLayout mainlinearlayout1) {
        context = context1;
        layoutInflater = layoutInflater1;
        mainlinearlayout = mainlinearlayout1;
    }

    public void alert(String msg) {
        // Each call inflates a fresh view with no parent, so toasts share no view state; the msg
        // TextView receives the text.
        View toastRoot = layoutInflater.inflate(R.layout.customtoast, null);
        TextView name = toastRoot.findViewById(R.id.msg);
        name.setText(msg);

        Toast toast = new Toast(context);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
