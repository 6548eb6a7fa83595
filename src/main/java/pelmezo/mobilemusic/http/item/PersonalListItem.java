package pelmezo.mobilemusic.http.item;

import java.util.List;

/**
 * A server song list: its title and songs.
 */
public class PersonalListItem {
	public String topic;
	public List list;
}
