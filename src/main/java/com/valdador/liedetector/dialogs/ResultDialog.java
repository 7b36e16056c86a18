/*
 * Shows a full-screen translucent dialog with the verdict text and an OK button, both colored by
 * the result. It tells a listener when OK is tapped.
 */
package com.valdador.liedetector.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valdador.liedetector.R;
import com.valdador.liedetector.enums.ETellResult;

public class ResultDialog extends Dialog {
    ResultDialogListner m_listener;
    Context m_context;
    TextView tv_result;
    Button btn_ok;

    public ResultDialog(Context context, ETellResult result, ResultDialogListner listner) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(R.layout.result_dialog);


        tv_result = findViewById(R.id.tv_result);
        btn_ok = findViewById(R.id.btn_ok);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickBtnBack();
            }
        });


        this.m_listener = listner;

        m_context = context;

        // Only LIE selects the lie text and red colors; TRUTH and UNKNOWN both show the true text
        // in green.
        if(result== ETellResult.LIE)
        {
            tv_result.setText(R.string.lie_result);
            tv_result.setTextColor(m_context.getResources().getColor(R.color.red));
            btn_ok.setTextColor(m_context.getResources().getColor(R.color.pink));
        }
        else
        {
            tv_result.setText(R.string.true_result);
            tv_result.setTextColor(m_context.getResources().getColor(R.color.green));
            btn_ok.setTextColor(m_context.getResources().getColor(R.color.light_blue));
        }
    }

    void onClickBtnBack(){
        // The dialog closes before the listener runs, so the callback sees it already dismissed.
        dismiss();
        m_listener.send();
    }

    /**
     * A single callback, fired after the OK button closes the dialog.
     */
    public interface ResultDialogListner {
        void send();
    }
}
