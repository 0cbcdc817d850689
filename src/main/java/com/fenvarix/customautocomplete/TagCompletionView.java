/*
 * Token field for Model items. Each token is inflated from content_token_textview and shows the
 * name of a Genre or GenreSubTag. Completion text that matches no item is turned into a new
 * GenreSubTag.
 */
package com.fenvarix.customautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.Genre;
import com.fenvarix.model.GenreSubTag;
import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

public class TagCompletionView extends TokenCompleteTextView<Model> {
    public TagCompletionView(Context context) {
        super(context);
    }

    public TagCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Model model) {

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the row is not added to the parent here. getParent() only
        // supplies layout parameters for inflation.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.content_token_textview, (ViewGroup)getParent(), false);
        // This cast throws ClassCastException if the layout's root element is not a TokenLayout.
        TokenLayout layout = (TokenLayout) view;

        String tag = null;

        if (model instanceof Genre) {
            Genre genre = (Genre) model;
            tag = genre.getName();
        } else if (model instanceof GenreSubTag) {
            GenreSubTag genreSubTag = (GenreSubTag) model;
            tag = genreSubTag.getName();
        }

        // Any other Model subclass leaves tag null, so token_name_tv keeps whatever text the
        // layout gives it.
        if (tag != null) {
            ((TextView) view.findViewById(R.id.token_name_tv)).setText(tag);
        }
        return view;
    }

    @Override
    protected Model defaultObject(String completionText) {
        Logger.e("completion text",""+completionText);
        GenreSubTag genreSubTag ;
        genreSubTag = new GenreSubTag();
        // All spaces are removed, so typing "hip hop" creates a tag named "hiphop".
        genreSubTag.setName(completionText.replace(" ",""));
        return genreSubTag;
    }
}
