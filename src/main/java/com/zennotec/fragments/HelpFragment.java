/*
 * Shows the help text, kept as an HTML string resource, in a text view that scrolls. setupControls
 * parses it with fromHtml, which picks the Html.fromHtml overload that suits the running API
 * level.
 */
package com.zennotec.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennotec.R;
import com.zennotec.utils.CustomPoppinsTextView;

public class HelpFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupControls(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupControls(View view) {
        CustomPoppinsTextView help = view.findViewById(R.id.help);
        // Without a movement method a long text would be cut off at the view's height instead of
        // scrolling inside it.
        help.setMovementMethod(new ScrollingMovementMethod());
        help.setText(fromHtml(getString(R.string.help_data)));
    }


    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        // N is API 24. Older devices only have the one-argument form, which is deprecated from N
        // on; that is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
