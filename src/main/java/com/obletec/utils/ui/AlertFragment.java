/*
 * Dialog fragment showing a title, a text and a row of buttons that are built at view creation
 * from string resource ids. The setters only store values and onCreateView reads them, so every
 * setter must run before the view is created. setTitle and setButtons are required, since a zero
 * title id or a null button list fails there. A tap dismisses the dialog and, if a listener is
 * set, reports the tapped button's index.
 */
package com.obletec.utils.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.Res;

import java.util.Arrays;
import java.util.List;

public class AlertFragment extends DialogFragment {

    private int _titleResId;
    private int _textResId;
    private String _text;
    private OnButtonClickListener _buttonListener;
    /**
     * A fixed-size list backed by the array given to setButtons.
     */
    private List<Integer> _buttons;

    public static interface OnButtonClickListener {
        public void onButtonClick(AlertFragment alert, int buttonIndex);
    }
    
    public AlertFragment() {
    }

    public void setTitle(int resId) {
        _titleResId = resId;
    }
    
    public void setText(int resId) {
        _textResId = resId;
        _text = null;
    }
    
    public void setText(String text) {
        _text = text;
    }
    
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        _buttonListener = listener;
    }
    
    public void setButtons(Integer[] resIDs) {
        _buttons = Arrays.asList(resIDs);
    }

    private View.OnClickListener _onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (_buttonListener != null) {
                // The tag is the button's index in setButtons' array; for example, the second id
                // gives 1.
                int i = (Integer)v.getTag();
                dismiss();
                _buttonListener.onButtonClick(AlertFragment.this, i);
            }
            else
                dismiss();
        }
    };
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Asks for no title bar while the window is still empty; the layout supplies its own title
        // view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout)inflater.inflate(Res.getLayoutId(getActivity(), "fragment_alert"), null);
        
        TextView titleView = (TextView)rootView.findViewById(Res.getId(getActivity(), "alert_title"));
        titleView.setText(_titleResId);

        TextView textView = (TextView)rootView.findViewById(Res.getId(getActivity(), "alert_text"));
        // A String text is shown unless a resource id was set after it.
        if (_text != null)
            textView.setText(_text);
        else
            textView.setText(_textResId);
        
        LinearLayout buttonsContainer = (LinearLayout)rootView.findViewById(Res.getId(getActivity(), "alert_buttons"));
        for (int i = 0 ; i < _buttons.size() ; i++) {
            Button button = new Button(getActivity());
            button.setTextSize(12);
            // This index tag is read back by _onClickListener to find out which button was tapped.
            button.setTag(i);
            button.setOnClickListener(_onClickListener);
            // An Integer passed to setText unboxes to the resource-id overload, so each entry must
            // be a string resource id.
            button.setText(_buttons.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.setMargins(5, 5, 5, 5);
            buttonsContainer.addView(button, lp);
        }
        
        return rootView;
    }

}
