package com.syledor.tapatalkpro.forum.sso;

import java.io.Serializable;

/**
 * The viewer's sign-on state in a forum, as the web API reports it; 0 when nothing stands in the way.
 */
public final class SsoStatus implements Serializable {
    private final int value;

    public SsoStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * States in which the forum does not let the viewer post yet.
     */
    public enum ErrorStatus {
        FORUM_APPROVAL_REQUIRED(2), FORUM_AUTHENTICATION_REQUIRED(3), FORUM_VALIDATING_REQUIRED(4);

        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
