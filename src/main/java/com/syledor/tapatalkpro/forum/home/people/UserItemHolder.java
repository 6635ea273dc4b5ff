package com.syledor.tapatalkpro.forum.home.people;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of a PeopleAdapter user row (layout_person_item).
 */
final class UserItemHolder {
    final PeopleAdapter outer;
    RoundedImageView avatar;
    TtfTypeTextView forumName;
    TtfTypeTextView username;
    ImageView follow;
    ImageView vipImg;
    ImageView tapaUserImg;

    UserItemHolder(PeopleAdapter outer) {
        this.outer = outer;
    }
}
