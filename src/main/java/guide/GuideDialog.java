package guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

/**
 * A single guide step shown as a dialog: the step's text and a button. The button closes it with
 * showNext true; cancelling it (back or an outside touch, when the step allows them) closes it
 * with showNext false.
 */
public class GuideDialog extends Dialog {
    private boolean showNext;

    private GuideDialog(Activity activity, GuideBuilder guide, final GuideListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        if (guide.highlightColor != 0) {
            content.setBackgroundColor(ContextCompat.getColor(activity, guide.highlightColor));
        }
        TextView text = new TextView(activity);
        text.setText(guide.title);
        if (guide.textSize > 0) {
            text.setTextSize(guide.textSize);
        }
        if (guide.titleColor != 0) {
            text.setTextColor(ContextCompat.getColor(activity, guide.titleColor));
        }
        content.addView(text);
        Button button = new Button(activity);
        button.setText(android.R.string.ok);
        if (guide.buttonTextColor != 0) {
            button.setTextColor(ContextCompat.getColor(activity, guide.buttonTextColor));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext = true;
                dismiss();
            }
        });
        content.addView(button);
        setContentView(content);
        setCancelable(guide.cancelable);
        setCanceledOnTouchOutside(guide.outsideTouchable);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClosed(GuideDialog.this, showNext);
                }
            }
        });
    }

    public static GuideDialog show(Activity activity, GuideBuilder guide, GuideListener listener) {
        GuideDialog dialog = new GuideDialog(activity, guide, listener);
        dialog.show();
        return dialog;
    }

    /** Told when the dialog closes; showNext is true when its button closed it. */
    public static class GuideListener {
        public void onClosed(GuideDialog dialog, boolean showNext) {
        }
    }
}
