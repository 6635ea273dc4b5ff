/*
 * Bundles the settings one feed card is drawn with, set one by one by whoever builds the card. The
 * notifyDataSetChangedInterface it carries is the link back to the list holding the card. The
 * forum it holds supplies the card's follow state through isFollowedForum.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.NotifyDataSetChangedInterface;

/**
 * How one feed card is shown: its position, its forum and the list that holds it.
 */
public class TopicParameterList {
    private boolean is2Gstate;
    private NotifyDataSetChangedInterface notifyDataSetChangedInterface;
    private boolean thump;
    private boolean feedTopic;
    private boolean userFeedTopic;
    private int cardPosition;
    /**
     * May be null, in which case isFollowedForum gives false rather than throwing.
     */
    private TapatalkForum tapatalkForum;
    /**
     * hasPhoto, thump, feedTopic, userFeedTopic and is2Gstate are per-card flags, all false until
     * set.
     */
    private boolean hasPhoto;
    // cards of the search screens set these; feed cards keep the defaults
    private boolean obSearchCard;
    private boolean searchTagCard;
    /**
     * Has no setter, so getCardPositionStatus returns 0.
     */
    private int cardPositionStatus;

    public void setIs2Gstate(boolean is2Gstate) {
        this.is2Gstate = is2Gstate;
    }

    public NotifyDataSetChangedInterface getNotifyDataSetChangedInterface() {
        return notifyDataSetChangedInterface;
    }

    public void setNotifyDataSetChangedInterface(NotifyDataSetChangedInterface notifyDataSetChangedInterface) {
        this.notifyDataSetChangedInterface = notifyDataSetChangedInterface;
    }

    public void setThump(boolean thump) {
        this.thump = thump;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    /**
     * 1-based.
     */
    public int getCardPosition() {
        return cardPosition;
    }

    /**
     * Expects the 1-based position, e.g. 1 for the first card. Nothing rejects 0 or negative
     * values.
     */
    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * True when the card's forum is one the web API reports as followed.
     */
    public boolean isFollowedForum() {
        return tapatalkForum != null && tapatalkForum.isFollowed();
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean isObSearchCard() {
        return obSearchCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public int getCardPositionStatus() {
        return cardPositionStatus;
    }
}
