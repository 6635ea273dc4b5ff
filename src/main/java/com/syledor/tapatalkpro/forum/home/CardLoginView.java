/*
 * A card with a title and two buttons, login-or-register and cancel, that passes their taps to an
 * optional CardActionListener. The constructor inflates the layout into the view itself and sends
 * both buttons to this view's own onClick, which tells them apart by id.
 */
package com.syledor.tapatalkpro.forum.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapatalk.golfwrxcomforums.R;

public class CardLoginView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private View loginOrRegisterView;
    private View cancelView;
    
    /**
     * Optional. While it is null, taps on either button do nothing.
     */
    private CardActionListener actionListener;
    public CardLoginView(Context context) {
        this(context, null);
    }
    
    private CardLoginView(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }
    
    public CardLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the root attaches the layout's children to this FrameLayout,
        // so the lookups below search the card's own views.
        View rootView = inflate(context, R.layout.card_login_layout, this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        
        loginOrRegisterView = rootView.findViewById(R.id.login_or_register);
        cancelView = rootView.findViewById(R.id.cancel);
        loginOrRegisterView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                break;
            case R.id.login_or_register:
                if (actionListener != null) {
                    actionListener.onLoginOrRegister();
                }
                break;
        }
    }
    
    /**
     * The listener can be set or replaced at any time, because onClick reads the field on each
     * tap.
     */
    public void setOnActionClickListener(CardActionListener listener) {
        actionListener = listener;
    }
}
