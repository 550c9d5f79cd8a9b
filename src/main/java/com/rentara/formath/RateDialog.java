/*
 * Dialog asking for a star rating, with confirm and cancel buttons that report to a RateListener
 * and then close it. onCreate builds the view and starts a background thread that posts message
 * 1001 every 200 ms to a main-thread Handler. The Handler steps the rating bar upward as a short
 * animation. selectedRating follows every bar change, including the animated ones, so confirm
 * reports whatever the bar currently shows.
 */
package com.rentara.formath;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RateDialog extends Dialog {
    private Context context;
    private RatingBar ratingBar;
    int selectedRating = 0;
    private RateListener listener;

    /**
     * Incremented only by the handler; the worker thread keeps posting until it reaches 6.
     */
    private int animStep = 0;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Each message sets the bar to the current step and then increments it: 0, 1, …, 5
                // brings animStep to 6. A message arriving after that wraps the step back to 1.
                if (animStep > 5) {
                    animStep = 1;
                }
                ratingBar.setRating(animStep);
                animStep++;
            }
        }
    };

    public RateDialog(Context context, boolean showAD) {
        super(context);
        this.context = context;
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    // A listener must be set through setOnRateListener before either button is
                    // tapped, because there is no null check here.
                    listener.onRate(selectedRating);
                    dismiss();
                    break;
                case R.id.cancel:
                    listener.onCancel();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public void buildView() {
        View view = LayoutInflater.from(context).inflate(R.layout.rate_dialog_lay, null);
        setContentView(view);
        TextView textTitle = view.findViewById(R.id.tv_title);
        TextView textConfirm = view.findViewById(R.id.confirm);
        TextView textCancel = view.findViewById(R.id.cancel);
        ratingBar = view.findViewById(R.id.xing);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated, so a half-star value of 3.5 is reported as 3.
                selectedRating = (int) rating;
            }
        });
        textTitle.setText("Please give us a good comment!");

        ratingBar.setVisibility(View.VISIBLE);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        textConfirm.setOnClickListener(buttonClickListener);
        textCancel.setOnClickListener(buttonClickListener);
        RelativeLayout ads=findViewById(R.id.diag_ads);
    }

    public void setOnRateListener(RateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside do not close the dialog, so closing goes through the two buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
        buildView();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Sleeps before each post, so the first animation step appears about 200 ms after
                // the dialog is created.
                while (animStep < 6) {
                    try {
                        Thread.sleep(200);
                        handler.sendEmptyMessage(1001);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    public interface RateListener {
        void onRate(int rate);

        void onCancel();
    }
}
