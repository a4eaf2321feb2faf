/*
 * Lets the user type text and send it to the TV. The view is prefilled from input_etext when that
 * field is set, with the cursor at the end. On send, empty text shows a hint toast and nothing
 * else happens. Otherwise the text goes to TVConnectionManager for the activity saved in onAttach,
 * then the keyboard is hidden and the activity finishes.
 */
package com.letv.android.remotecontrol.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.transaction.TVConnectionManager;
import com.letv.android.remotecontrol.utils.ToastType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Package com.letv.android.remotecontrol.activity.fragment
 * @Description 发送文字信息
 */
public class LetvControlInput extends Fragment implements View.OnClickListener {

    private static final int TEXT_MAX = 200;
    public EditText input_et;
    private Button inputSend;
    /**
     * input_etext is public and, if set before the view is created, prefills the field.
     */
    public String input_etext, input_device = "", input_etNum = "";
    public Activity usAct;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        usAct = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        return inflater.inflate(R.layout.fragment_input, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        input_et = (EditText) view.findViewById(R.id.input_et);
        inputSend = (Button) view.findViewById(R.id.inputSend);
        inputSend.setOnClickListener(this);
        input_et.setFocusable(true);
        input_et.setTextColor(Color.BLACK);
        // Places the cursor after the prefilled text.
        if (input_etext != null) {
            input_et.setText(input_etext);
            input_et.setSelection(input_etext.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inputSend:
                String text = input_et.getText().toString();
                // Covers empty text; the toast uses the input hint string and the screen stays
                // open.
                if (TextUtils.isEmpty(text)){
                    ToastType.INVALID.show(usAct, R.string.input_hint);
                    return;
                }
                TVConnectionManager.getInstance(usAct).sendInput(text);
                // Closes only after sendInput has been called.
                closeFinish(v);
                break;
        }
    }

    /**
     * Hides the soft keyboard through the clicked view's window token, then finishes the host
     * activity.
     */
    private void closeFinish(View v) {
        ((InputMethodManager) usAct.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                v.getApplicationWindowToken(), 0);
        usAct.finish();
    }

    /**
     * Null input gives an empty string; otherwise every whitespace character is removed, so "a
     * b\n" becomes "ab".
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
