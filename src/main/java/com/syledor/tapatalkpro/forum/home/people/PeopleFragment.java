package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;

/**
 * A people page among a forum home's tabs; the home hands it the results of the screens it opens.
 */
public abstract class PeopleFragment extends BaseDirectoryFragment {
}
