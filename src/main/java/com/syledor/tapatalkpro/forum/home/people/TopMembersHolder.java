package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

/**
 * The views of PeopleAdapter's top members card (top_members_layout): three member slots.
 */
final class TopMembersHolder {
    final PeopleAdapter outer;
    ImageView close;
    TextView seeMore;
    View[] dividers;
    View[] userLayouts;
    RoundedImageView[] avatars;
    TextView[] usernames;
    View[] tapatalkIcons;
    View[] vipIcons;
    ImageButton[] followButtons;

    TopMembersHolder(PeopleAdapter outer) {
        this.outer = outer;
    }
}
