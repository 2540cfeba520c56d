/*
 * Builds a search bar from an inflated layout holding a text field, a clear icon, a back icon and
 * a search label. Typing shows or hides the clear icon through a text watcher. The keyboard's
 * search action and a tap on the search label both go through notifyStartSearching, which passes
 * the current text to the registered listener and then hides the soft keyboard. The back icon
 * casts the context to Activity and finishes it. The listener is read on each search, so it can be
 * set at any time, and with none set a search only hides the keyboard.
 */
package com.evnotro.common.custview.searchView;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    private ImageView ivDelete;
    private EditText etInput;
    private Context mContext;
    private ArrayAdapter<String> mHintAdapter;
    private ArrayAdapter<String> mAutoCompleteAdapter;
    private ImageView img_back;
    private TextView txt_search;
    /**
     * Optional receiver of search events; while null, searches only hide the keyboard.
     */
    private SearchViewListener mListener;

    public void setSearchViewListener(SearchViewListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Inflates the layout with this view as its parent, so the child views exist before initViews
     * looks them up by id.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initViews();
    }

    private void initViews() {
        etInput = findViewById(R.id.search_et_input);
        ivDelete = findViewById(R.id.search_iv_delete);
        img_back = findViewById(R.id.img_back);
        txt_search = findViewById(R.id.txt_search);

        ivDelete.setOnClickListener(this);
        img_back.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, but returning true marks every editor
                // action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });
        txt_search.setOnClickListener(this);
    }

    /**
     * Passes the field's text, which may be empty, to the listener, then asks the input method
     * manager to toggle the soft keyboard.
     */
    private void notifyStartSearching() {
        if (mListener != null) {
            mListener.onSearch(etInput.getText().toString());
        }
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, and HIDE_NOT_ALWAYS leaves it open
        // if the user forced it open explicitly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //自定义监听器
    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);
    }

    @Override
    public void onClick(View v) {
        // Picks the branch by view id; a tap on the text field itself matches no branch and does
        // nothing here.
        int id = v.getId();
        if (id == R.id.search_iv_delete) {
            // Setting empty text also fires onTextChanged, which hides the icon as well.
            etInput.setText("");
            ivDelete.setVisibility(GONE);
        } else if (id == R.id.img_back) {
            ((Activity) mContext).finish();
        } else if (id == R.id.txt_search) {
            notifyStartSearching();
        }

    }

    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the clear icon while the field holds any text, for example after typing "a",
            // and hides it once the text is empty again.
            if (!s.toString().equals("")) {
                ivDelete.setVisibility(VISIBLE);
            } else {
                ivDelete.setVisibility(GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
