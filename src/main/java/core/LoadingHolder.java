/*
 * Copies view ids from the app's R.id into constants of the same name. The names come in sets that
 * share a prefix: four per card name (Action, Icon, Root, Title), plus header, popup and badge
 * sets.
 */
package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LoadingHolder {

    /**
     * The private constructor blocks instances; only the static ids are read.
     */
    private LoadingHolder() {
    }

    /**
     * badgeContainer and badgeCount form one pair. An id name can occur in several layouts, so
     * which view each finds depends on the root that is searched.
     */
    public static final int badgeContainer = com.galbevex.welloneapp.R.id.badgeContainer;
    public static final int badgeCount = com.galbevex.welloneapp.R.id.badgeCount;
    /**
     * The changePlanetFuture set has four ids: Action, Icon, Root and Title. The same four
     * suffixes repeat for firstCommunityEvent, forestersCareGrant, leadByExample,
     * secondCommunityEvent and thirdCommunityEvent, so another card in that pattern would add four
     * fields with its own prefix.
     */
    public static final int changePlanetFutureAction = com.galbevex.welloneapp.R.id.changePlanetFutureAction;
    public static final int changePlanetFutureIcon = com.galbevex.welloneapp.R.id.changePlanetFutureIcon;
    public static final int changePlanetFutureRoot = com.galbevex.welloneapp.R.id.changePlanetFutureRoot;
    public static final int changePlanetFutureTitle = com.galbevex.welloneapp.R.id.changePlanetFutureTitle;
    /**
     * contentLayout is a different id from ViewIds.contentContainer, which maps to
     * R.id.content_container.
     */
    public static final int contentLayout = com.galbevex.welloneapp.R.id.contentLayout;
    public static final int firstCommunityEventAction = com.galbevex.welloneapp.R.id.firstCommunityEventAction;
    public static final int firstCommunityEventIcon = com.galbevex.welloneapp.R.id.firstCommunityEventIcon;
    public static final int firstCommunityEventRoot = com.galbevex.welloneapp.R.id.firstCommunityEventRoot;
    public static final int firstCommunityEventTitle = com.galbevex.welloneapp.R.id.firstCommunityEventTitle;
    public static final int flag = com.galbevex.welloneapp.R.id.flag;
    public static final int forestersCareGrantAction = com.galbevex.welloneapp.R.id.forestersCareGrantAction;
    public static final int forestersCareGrantIcon = com.galbevex.welloneapp.R.id.forestersCareGrantIcon;
    public static final int forestersCareGrantRoot = com.galbevex.welloneapp.R.id.forestersCareGrantRoot;
    public static final int forestersCareGrantTitle = com.galbevex.welloneapp.R.id.forestersCareGrantTitle;
    /**
     * The header set has progress, subtitle and title ids but no root id of its own name;
     * purposeHeaderRoot further down is a separate name.
     */
    public static final int headerProgress = com.galbevex.welloneapp.R.id.headerProgress;
    public static final int headerSubtitle = com.galbevex.welloneapp.R.id.headerSubtitle;
    public static final int headerTitle = com.galbevex.welloneapp.R.id.headerTitle;
    /**
     * R.id.label is also exposed as ViewIds.section_label, so both fields hold the same value and
     * find the same view in a given root.
     */
    public static final int label = com.galbevex.welloneapp.R.id.label;
    public static final int leadByExampleAction = com.galbevex.welloneapp.R.id.leadByExampleAction;
    public static final int leadByExampleIcon = com.galbevex.welloneapp.R.id.leadByExampleIcon;
    public static final int leadByExampleRoot = com.galbevex.welloneapp.R.id.leadByExampleRoot;
    public static final int leadByExampleTitle = com.galbevex.welloneapp.R.id.leadByExampleTitle;
    /**
     * The popup set holds action, close, text and title ids.
     */
    public static final int popupAction = com.galbevex.welloneapp.R.id.popupAction;
    public static final int popupClose = com.galbevex.welloneapp.R.id.popupClose;
    public static final int popupText = com.galbevex.welloneapp.R.id.popupText;
    public static final int popupTitle = com.galbevex.welloneapp.R.id.popupTitle;
    /**
     * R.id.progressBar is also exposed as ViewIds.section_progress, with the same value.
     */
    public static final int progressBar = com.galbevex.welloneapp.R.id.progressBar;
    public static final int purposeHeaderRoot = com.galbevex.welloneapp.R.id.purposeHeaderRoot;
    public static final int secondCommunityEventAction = com.galbevex.welloneapp.R.id.secondCommunityEventAction;
    public static final int secondCommunityEventIcon = com.galbevex.welloneapp.R.id.secondCommunityEventIcon;
    public static final int secondCommunityEventRoot = com.galbevex.welloneapp.R.id.secondCommunityEventRoot;
    public static final int secondCommunityEventTitle = com.galbevex.welloneapp.R.id.secondCommunityEventTitle;
    public static final int thirdCommunityEventAction = com.galbevex.welloneapp.R.id.thirdCommunityEventAction;
    public static final int thirdCommunityEventIcon = com.galbevex.welloneapp.R.id.thirdCommunityEventIcon;
    public static final int thirdCommunityEventRoot = com.galbevex.welloneapp.R.id.thirdCommunityEventRoot;
    public static final int thirdCommunityEventTitle = com.galbevex.welloneapp.R.id.thirdCommunityEventTitle;
    public static final int toolbar = com.galbevex.welloneapp.R.id.toolbar;
}
