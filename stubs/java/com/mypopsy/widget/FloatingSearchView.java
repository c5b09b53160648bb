// Stand-in for FloatingSearchView (mypopsy, not served): a search bar (an EditText and an
// ActionMenuView holding the menu named by app:fsv_menu) over a results RecyclerView. The view is
// activated while the text field has focus; results show only while it is activated.
package com.mypopsy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;

public class FloatingSearchView extends LinearLayout {

    public interface OnSearchListener {
        void onSearchAction(CharSequence text);
    }

    public interface OnSearchFocusChangedListener {
        void onFocusChanged(boolean focused);
    }

    private final EditText searchText;
    private final ActionMenuView menuView;
    private final RecyclerView results;
    private OnSearchListener searchListener;
    private OnSearchFocusChangedListener focusListener;

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The view itself takes focus from the text field when it is deactivated.
        setFocusableInTouchMode(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFFFFFFF);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menuView = new ActionMenuView(context);
        bar.addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        results = new RecyclerView(context);
        results.setLayoutManager(new LinearLayoutManager(context));
        results.setBackgroundColor(0xFFFFFFFF);
        results.setVisibility(GONE);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSearchView);
        searchText.setHint(a.getText(R.styleable.FloatingSearchView_android_hint));
        int menuRes = a.getResourceId(R.styleable.FloatingSearchView_fsv_menu, 0);
        a.recycle();
        if (menuRes != 0) {
            new SupportMenuInflater(context).inflate(menuRes, menuView.getMenu());
        }

        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setActivated(hasFocus);
                if (focusListener != null) {
                    focusListener.onFocusChanged(hasFocus);
                }
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                    if (searchListener != null) {
                        searchListener.onSearchAction(searchText.getText());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /** Activated: the text field takes focus and results show; deactivated: focus, keyboard and results go. */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        results.setVisibility(activated ? VISIBLE : GONE);
        if (activated) {
            if (!searchText.hasFocus()) {
                searchText.requestFocus();
            }
        } else {
            if (searchText.hasFocus()) {
                requestFocus();
            }
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnSearchFocusChangedListener(OnSearchFocusChangedListener listener) {
        this.focusListener = listener;
    }

    public void setOnMenuItemClickListener(ActionMenuView.OnMenuItemClickListener listener) {
        menuView.setOnMenuItemClickListener(listener);
    }

    public Menu getMenu() {
        return menuView.getMenu();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        results.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        results.setItemAnimator(animator);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        searchText.addTextChangedListener(watcher);
    }

    public void setText(CharSequence text) {
        searchText.setText(text);
    }

    public Editable getText() {
        return searchText.getText();
    }
}
