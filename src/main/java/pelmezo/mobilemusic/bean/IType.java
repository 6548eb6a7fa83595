package pelmezo.mobilemusic.bean;

/**
 * Marks the items the list screens show (songs, groups, folders, singers, rings, phone numbers).
 */
public interface IType {
}
