package pelmezo.mobilemusic.http.item;

/**
 * One result of a ring-tone gift (reply element "item").
 */
public class PresentResultItem {
}
