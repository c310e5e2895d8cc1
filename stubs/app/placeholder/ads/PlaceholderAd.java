/*
 * Stand-in for the ad network's SDK, which can't be had here: it serves one plain placeholder ad,
 * a grey card that says it is an ad, to banners, native list rows and interstitials. It earns
 * nothing and tracks nothing.
 */
package placeholder.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlaceholderAd {

    public static final String HEADLINE = "廣告：贊助商內容";

    /**
     * The ad's text line.
     */
    public static TextView getHeadlineView(Context context) {
        TextView textView = new TextView(context);
        textView.setText(HEADLINE);
        textView.setTextColor(0xFF212121);
        textView.setBackgroundColor(0xFFE0E0E0);
        textView.setPadding(24, 16, 24, 16);
        return textView;
    }

    /**
     * The ad's picture: a plain grey block.
     */
    public static TextView getMediaView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("AD");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xFF9E9E9E);
        textView.setMinHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        return textView;
    }

    /**
     * A full-screen ad: one load serves one show; it closes with its button.
     */
    public static class Interstitial {

        private boolean loaded = false;

        public void load() {
            loaded = true;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show(Activity activity, final Runnable onClosed) {
            loaded = false;
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.addView(getMediaView(activity));
            layout.addView(getHeadlineView(activity));
            Button closeButton = new Button(activity);
            closeButton.setText("關閉廣告");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.addView(closeButton);
            dialog.setContentView(layout);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onClosed.run();
                }
            });
            dialog.show();
        }
    }
}
