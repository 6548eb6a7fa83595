package pelmezo.mobilemusic.http.item;

/**
 * One tip shown with the account balance (reply element "item").
 */
public class Tip {
}
