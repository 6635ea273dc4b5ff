package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

/**
 * The views of a PeopleAdapter section title.
 */
final class TitleHolder {
    final PeopleAdapter outer;
    TtfTypeTextView titleView;

    TitleHolder(PeopleAdapter outer) {
        this.outer = outer;
    }
}
